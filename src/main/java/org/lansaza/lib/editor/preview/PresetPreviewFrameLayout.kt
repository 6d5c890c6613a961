/*
 * A FrameLayout subclass that hosts the editor preview; its constructor passes context, attributes
 * and style straight to FrameLayout, and attaching to a window runs only the default FrameLayout
 * behaviour.
 */
package org.lansaza.lib.editor.preview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import org.lansaza.lib.AppLog

/**
 * FrameLayout to handle the editor preview
 */
class PresetPreviewFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = AppLog.tagFor(PresetPreviewFrameLayout::class.java)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }
}
