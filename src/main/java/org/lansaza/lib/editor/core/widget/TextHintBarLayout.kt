/*
 * Shows a row of equal-width buttons, one per hint string, and reports the tapped button's text to
 * a callback. Styling (text appearance and colour) is read from XML attributes first, and only
 * then are entries from the comma-separated attribute built. Buttons copy the current styling when
 * setEntries creates them, so styling changed later only affects the next setEntries call.
 */
package org.lansaza.lib.editor.core.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import org.lansaza.lib.extensions.applyMaterialDefaults
import org.lansaza.lib.R as KR
class TextHintBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes){
    /**
     * Null keeps each button's default Material text appearance; it is set only when the attribute
     * is present.
     */
    @StyleRes var textAppearance: Int? = null
    @ColorInt var textColor: Int = Color.WHITE

    /**
     * Set through setTextAction; while null, button taps do nothing.
     */
    private var action: ((String) -> Unit)? = null

    init {
        context.obtainStyledAttributes(
            attrs,
            KR.styleable.TextHintBarLayout, defStyleAttr, defStyleRes
        ).let { a ->
            if (a.hasValue(KR.styleable.TextHintBarLayout_textHintStyleRes)) {
                textAppearance =
                    a.getResourceId(KR.styleable.TextHintBarLayout_textHintStyleRes, 0)
            }
            // The property initializers above run before this block, so the attribute value
            // overrides the white default, falling back to white when absent.
            textColor = a.getColor(KR.styleable.TextHintBarLayout_textHintColor, Color.WHITE)
            // Entries are given as a comma separated list
            if(a.getString(KR.styleable.TextHintBarLayout_textHintEntries) != null) {
                // "a,b,c" yields three buttons; split does not trim, so "a, b" produces a button
                // whose text starts with a space.
                setEntries(a.getString(KR.styleable.TextHintBarLayout_textHintEntries)!!.split(","))
            }
            a.recycle()
        }
    }

    fun reset() {
    }

    fun setTextAction(action: ((String) -> Unit)?) {
        this.action = action
    }

    private fun invokeAction(button: MaterialButton) {
        // A button with null text reports an empty string.
        action?.invoke(button.text?.toString() ?: "")
    }

    /**
     * Replaces every existing child, so calling it again rebuilds the row with the current
     * textAppearance and textColor.
     */
    fun setEntries(entries: List<String>) {
        removeAllViews()
        entries.forEach {
            val button = MaterialButton(context)
            textAppearance?.let {
                TextViewCompat.setTextAppearance(button, it)
            }
            button.setTextColor(textColor)
            button.text = it
            button.gravity = Gravity.CENTER
            button.applyMaterialDefaults()
            button.setOnClickListener {
                invokeAction(button)
            }
            // Zero width with weight 1 splits the row equally in a horizontal layout; with four
            // entries each button gets a quarter of the width.
            val lp = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER
            lp.weight = 1f
            addView(button, lp)
        }
    }
}
