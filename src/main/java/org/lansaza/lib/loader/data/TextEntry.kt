package org.lansaza.lib.loader.data

import android.content.Context

/**
 * Entry having just text as content
 */
class TextEntry(
    val text: String,
    val title: String,
    val collapsed: Boolean = false,
    val enabled: Boolean = true,
    val order: Int = 0
) : LabelProvider() {

    /**
     * The label is always the text; title plays no part in it.
     */
    override fun getLabel(context: Context): String {
        return text
    }

    /**
     * Two entries are equal when their text matches; title, collapsed, enabled and order are not
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        return other is TextEntry && text == other.text
    }

    /**
     * Hashes the text only, matching the fields compared by equals.
     */
    override fun hashCode(): Int {
        return this.text.hashCode()
    }
}
