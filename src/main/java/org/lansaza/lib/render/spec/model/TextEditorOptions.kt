/*
 * Immutable text editor settings, made through the nested mutable builder: create runs a
 * configuration lambda on a fresh builder with default values, then build copies its four fields.
 */
package org.lansaza.lib.render.spec.model

import androidx.annotation.StringRes

/**
 * Private constructor, so outside code creates instances through the builder.
 */
data class TextEditorOptions private constructor(
    val richTextEnabled: Boolean = false,
    @StringRes val editorTextTipRes: Int? = null,
    val parserConstants: Map<String, Any>? = null,
    val editorRawMode: Boolean = false,
) {
    data class TextEditorOptionsBuilder(
        var richTextEnabled: Boolean = false,
        @StringRes var editorTextTipRes: Int? = null,
        var parserConstants: Map<String, Any>? = null,
        var editorRawMode: Boolean = false,
    ) {

        fun build() = TextEditorOptions(
            richTextEnabled,
            editorTextTipRes,
            parserConstants,
            editorRawMode
        )

        companion object {
            inline fun create(
                init: TextEditorOptionsBuilder.() -> Unit
            ) = TextEditorOptionsBuilder().apply(init).build()
        }
    }
}
