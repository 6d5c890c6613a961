/*
 * Builds a card from an inflated layout with a title, a description, an icon and a switch, and
 * fills these from XML attributes during construction. The card does not store a checked state:
 * isChecked, setChecked and toggle all read or write the switch directly. Clicks land on the inner
 * content layout. While the card is inactive they do nothing; otherwise they run onClickAction and
 * then pass the click to any listener set on the card itself. In switch mode, setCheckBox installs
 * a toggle as onClickAction, so a tap anywhere on the content flips the switch, and assigning
 * onClickAction afterwards replaces that toggle.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

import com.google.android.material.switchmaterial.SwitchMaterial

import org.lansaza.lib.extensions.capitalizeFirst
import org.lansaza.lib.extensions.getThemeDrawable
import org.lansaza.lib.R

class CheckableIconActionCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), Checkable {

    /**
     * Gates the content click listener; setActive keeps it in step with clickability and the
     * background.
     */
    private var active: Boolean = true
    /**
     * Runs first on each content click while the card is active; setCheckBox(true) overwrites it
     * with a toggle of the switch.
     */
    var onClickAction: (() -> Unit)? = null
    /**
     * Reads and writes the description view card_desc, not the title.
     */
    var text: CharSequence
        get() = findViewById<TextView>(R.id.card_desc).text
        set(value) = findViewById<TextView>(R.id.card_desc).setText(value)
    /**
     * Delegates to the description's maxLines; init sets it from cardTextMaxLines, with a default
     * of 3.
     */
    var textMaxLines: Int
        get() = findViewById<TextView>(R.id.card_desc).maxLines
        set(value) = findViewById<TextView>(R.id.card_desc).setMaxLines(value)
    /**
     * Read-only here; the setTitle overloads change the title.
     */
    val title: CharSequence
        get() = findViewById<TextView>(R.id.card_text).text

    override fun isChecked(): Boolean {
        return findViewById<SwitchMaterial>(R.id.card_switch).isChecked
    }
    fun isActive(): Boolean {
        return active
    }
    /**
     * True only for VISIBLE; setCheckBox(false) uses GONE, so it then returns false.
     */
    fun isCheckBoxVisible(): Boolean {
        return findViewById<SwitchMaterial>(R.id.card_switch).visibility == View.VISIBLE
    }

    init {
        // Inflation must come first, because every findViewById below and in the accessors looks
        // up children of this layout.
        inflate(context, R.layout.k_checkable_icon_action_card, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.CheckableIconActionCard)

        findViewById<TextView>(R.id.card_text)?.run {
            // A value of -1 means the attribute is absent, so the layout's own appearance stays.
            array.getResourceId(R.styleable.CheckableIconActionCard_cardTitleAppearance, -1).also {
                if (it != -1) {
                    setTitleAppearance(it)
                }
            }
            // A color of 0 is treated as unset, and this includes a fully transparent color given
            // in XML.
            array.getColor(R.styleable.CheckableIconActionCard_cardTitleColor, 0).also {
                if (it != 0) {
                    setTextColor(it)
                }
            }
            array.getString(R.styleable.CheckableIconActionCard_cardTitle)?.also {
                setText(it.capitalizeFirst())
            }
        }
        findViewById<TextView>(R.id.card_desc)?.run {
            array.getResourceId(R.styleable.CheckableIconActionCard_cardTextAppearance, -1).also {
                if (it != -1) {
                    // Calls the card's own setTextAppearance, which applies the style to
                    // card_desc, the same view as this receiver.
                    this@CheckableIconActionCard.setTextAppearance(it)
                }
            }
            array.getColor(R.styleable.CheckableIconActionCard_cardTextColor, 0).also {
                if (it != 0) {
                    setTextColor(it)
                }
            }
            // Resolves to the card's textMaxLines property rather than a TextView member, so it
            // goes through the card_desc getter and setter.
            textMaxLines = array.getInt(R.styleable.CheckableIconActionCard_cardTextMaxLines, 3)
            array.getString(R.styleable.CheckableIconActionCard_cardText)?.also {
                setText(it.capitalizeFirst())
            }
        }
        findViewById<AppCompatImageView>(R.id.card_icon)?.run {
            // getDimension returns pixels, and 0 keeps the layout's size; 24dp at density 2 gives
            // 48px for both width and height.
            array.getDimension(R.styleable.CheckableIconActionCard_cardIconSize, 0f).also {
                if (it != 0f) {
                    val size = it.toInt()
                    val params = layoutParams
                    params.width = size
                    params.height = size
                    // Reassigning layoutParams makes the new size take effect.
                    layoutParams = params
                }
            }
            array.getResourceId(R.styleable.CheckableIconActionCard_cardIcon, -1).also {
                if (it != -1) {
                    setImageResource(it)
                }
            }
            array.getColor(R.styleable.CheckableIconActionCard_cardIconColor, 0).also {
                if (it != 0) {
                    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
                }
            }
        }
        // Mode 1 shows the switch and makes content clicks toggle it; any other value leaves the
        // switch as the layout defines it.
        if (array.getInt(R.styleable.CheckableIconActionCard_cardMode, 0) == 1 ) {
            setCheckBox(true)
        }
        // The card is deactivated only when the attribute is explicitly false.
        if (!array.getBoolean(R.styleable.CheckableIconActionCard_cardActive, true)) {
            setActive(false)
        }
        // Runs after the mode is set, and writes the switch whether or not it is visible.
        if (array.getBoolean(R.styleable.CheckableIconActionCard_cardChecked, false)) {
            this.isChecked = true
        }
        // Recycled only after every attribute has been read; the typed array must not be used
        // after this point.
        array.recycle()
        findViewById<ConstraintLayout>(R.id.card_content).setOnClickListener {
            if (!active) return@setOnClickListener
            onClickAction?.invoke()
            // hasOnClickListeners and callOnClick refer to the card, so a listener set with the
            // card's setOnClickListener fires after onClickAction.
            if (hasOnClickListeners()) {
                callOnClick()
            }
        }
    }

    fun setTitleAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.card_text), resId)
    }

    fun setTitle(@StringRes resId: Int) {
        findViewById<TextView>(R.id.card_text).setText(resId)
    }

    fun setTitle(value: CharSequence) {
        findViewById<TextView>(R.id.card_text).text = value
    }

    fun setTextAppearance(@StyleRes resId: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.card_desc), resId)
    }

    /**
     * Passing no icon clears the image, a null color keeps the current tint, and a null dimen
     * keeps the current size. Here dimen is a dimension resource id, unlike the pixel value read
     * in init. An animatable drawable is started after each update.
     */
    fun updateIcon(
        @DrawableRes icon: Int? = null,
        @ColorInt color: Int? = null,
        @DimenRes dimen: Int? = null
    ) {
        findViewById<AppCompatImageView>(R.id.card_icon)?.run {
            icon?.also {
                setImageResource(it)
            } ?: run {
                setImageDrawable(null)
            }
            color?.also {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
            }
            dimen?.also {
                val size = this.resources.getDimension(it).toInt()
                layoutParams.let { params ->
                    params.width = size
                    params.height = size
                    layoutParams = params
                }
            }
            (drawable as? Animatable)?.apply {
                this.start()
            }
        }
    }

    /**
     * An inactive card gets a transparent ColorDrawable in place of the ripple and stops being
     * clickable and focusable; an active card gets the theme's selectableItemBackground.
     */
    fun setActive(active: Boolean) {
        this.active = active
        this.isClickable = active
        this.isFocusable = active
        findViewById<ConstraintLayout>(R.id.card_content).setBackground(
            if (!active) ColorDrawable(0)
            else context.getThemeDrawable(R.attr.selectableItemBackground)
        )
    }

    /**
     * Disabling hides the switch with GONE but leaves onClickAction as it is, so an earlier toggle
     * action stays installed.
     */
    fun setCheckBox(enabled: Boolean) {
        findViewById<SwitchMaterial>(R.id.card_switch).visibility = if (enabled) View.VISIBLE else View.GONE
        if (enabled) {
            onClickAction = { toggle() }
        }
    }

    override fun setChecked(checked: Boolean) {
        // No state is kept here; the switch holds it, and isChecked reads it back.
        findViewById<SwitchMaterial>(R.id.card_switch).isChecked = checked
    }
    override fun toggle() {
        findViewById<SwitchMaterial>(R.id.card_switch).toggle()
    }
}
