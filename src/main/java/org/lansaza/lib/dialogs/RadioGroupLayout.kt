/*
 * Builds a vertical dialog body of titles, clickable text, spacers and a radio group through
 * chained calls that each return the layout. Text views and spacers are appended as soon as they
 * are added, so they appear in call order. Radio options are only collected by addRadioOption and
 * reach the screen when addRadioGroup is called afterwards, which places every collected button in
 * one RadioGroup at that point. Each option's id is its position, so selectedRadioButton holds the
 * zero-based index of the checked option.
 */
package org.lansaza.lib.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import org.lansaza.lib.extensions.applyClickAction
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.toSpannable

/**
 * LinearLayout that can show mixed radio options with regular titles and spacers
 */
class RadioGroupLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        this.orientation = VERTICAL
        this.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only top and bottom get padding, 16 dp each.
        setPadding(dpToPx(0).toInt(), dpToPx(16).toInt(), dpToPx(0).toInt(), dpToPx(16).toInt())
    }

    /**
     * Starts at 0 to match the first option, which addRadioOption checks by default; updated by
     * the group's listener.
     */
    var selectedRadioButton: Int = 0

    private val radioButtons = ArrayList<RadioButton>()

    /**
     * Shared by addTitle and addClickableText; the view is added immediately with 24 dp side
     * padding.
     */
    private fun createTextView(): TextView {
        val textView = TextView(context)
        @Suppress("DEPRECATION")
        textView.setTextAppearance(context, android.R.style.TextAppearance_Theme_Dialog)
        textView.setPadding(dpToPx(24).toInt(), 0, dpToPx(24).toInt(), 0)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return textView
    }

    fun addSpacer(): RadioGroupLayout {
        val spacerView = View(context)
        addView(spacerView, LayoutParams(dpToPx(16).toInt(), dpToPx(16).toInt()))
        return this
    }

    fun addTitle(@StringRes textRes: Int): RadioGroupLayout {
        createTextView().setText(textRes)
        return this
    }

    fun addClickableText(@StringRes textRes: Int, click: () -> Unit): RadioGroupLayout {
        val textView = createTextView()
        val text = textView.context.getString(textRes)
        // The whole string becomes one clickable span, and the view gets the same listener, so a
        // tap on either runs click.
        val clickable = text.toSpannable().applyClickAction(0, text.length) { click() }
        textView.text = clickable
        textView.setOnClickListener { click() }
        return this
    }

    @SuppressLint("SetTextI18n")
    fun addRadioOption(title: String, description: String): RadioGroupLayout {
        val radioButton = RadioButton(context, null, android.R.attr.radioButtonStyle)
        radioButton.text = Html.fromHtml("$description <b>$title<b>")
        // The first option added starts checked, and each id equals the option's index, e.g. the
        // third option gets id 2.
        radioButton.isChecked = radioButtons.size == 0
        radioButton.id = radioButtons.size
        radioButtons.add(radioButton)
        return this
    }

    fun addRadioGroup(): RadioGroupLayout {
        val radioGroup = RadioGroup(context)
        radioGroup.orientation = RadioGroup.VERTICAL
        // checkedId is the index assigned as the id in addRadioOption.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedRadioButton = checkedId
        }
        radioGroup.setPadding(dpToPx(24).toInt(), 0, dpToPx(24).toInt(), 0)
        for (button in radioButtons) {
            radioGroup.addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        addView(radioGroup, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        return this
    }
}
