/*
 * A FrameLayout that inflates a row with a title, text, suffix, icon and optional controls,
 * configures them from styled attributes once in init, and then looks each child up by id on every
 * property or setter call. Taps on the inner content container go through onContentClick, which
 * runs onClickAction and then any click listener set on the item itself. setCheckBox and setSwitch
 * put a toggle action there, so a tap flips the controls. Checked state is spread over a switch,
 * radio button and check box. setActive governs clickability and background, while
 * setContentEnabled governs the enabled flag and alpha.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import org.lansaza.lib.extensions.formatItemText
import org.lansaza.lib.extensions.formatSuffixText
import org.lansaza.lib.extensions.getThemeDrawable
import org.lansaza.lib.R

/**
 * List item with an icon, a title, a text, a suffix and an optional
 * switch, check box, radio button or progress bar.
 */
@SuppressLint("DefaultLocale")
class IconListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    var onClickAction: (() -> Unit)? = null,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Checkable {

    /**
     * Holds the last value given to setActive. It starts true, so an item is treated as active
     * unless itemActive is false.
     */
    private var active = true
    /**
     * Resolved from the theme on first use, which is the first setContentEnabled call. The
     * attribute is read as a float alpha.
     */
    private val disabledAlpha by lazy {
        // Alpha the theme uses for disabled content
        TypedValue().also { context.theme.resolveAttribute(android.R.attr.disabledAlpha, it, true) }.float
    }

    /**
     * Reads and writes the title view directly, with no formatting. The itemTitle attribute in
     * init is passed through formatItemText instead.
     */
    var title: CharSequence
        get() = findViewById<TextView>(R.id.list_item_title).text
        set(value) {
            findViewById<TextView>(R.id.list_item_title).text = value
        }

    var descMaxLines: Int
        get() = findViewById<TextView>(R.id.list_item_text).maxLines
        set(value) {
            findViewById<TextView>(R.id.list_item_text).maxLines = value
        }

    var leftControlVisibility: Int
        get() = findViewById<View>(R.id.list_item_control_left).visibility
        set(value) {
            findViewById<View>(R.id.list_item_control_left).visibility = value
        }

    var showProgressBar: Boolean
        get() = findViewById<ContentLoadingProgressBar>(R.id.list_item_progress).isVisible
        set(value) {
            findViewById<ContentLoadingProgressBar>(R.id.list_item_progress).isVisible = value
        }

    /**
     * Visibility follows the value. A blank value such as "  " hides the suffix view so it takes
     * no room, while the itemSuffix attribute in init only sets the text.
     */
    var suffix: CharSequence
        get() = findViewById<TextView>(R.id.list_item_suffix).text
        set(value) {
            findViewById<TextView>(R.id.list_item_suffix).apply {
                text = value
                isVisible = value.isNotBlank()
            }
        }

    /**
     * Like title, this property sets raw text, while the itemText attribute is passed through
     * formatItemText.
     */
    var text: CharSequence
        get() = findViewById<TextView>(R.id.list_item_text).text
        set(value) {
            findViewById<TextView>(R.id.list_item_text).text = value
        }

    var textEnabled: Boolean
        get() = findViewById<TextView>(R.id.list_item_text).isVisible
        set(value) {
            findViewById<TextView>(R.id.list_item_text).isVisible = value
        }

    val isActive: Boolean
        get() = active

    val isCheckBoxVisible: Boolean
        get() = findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).isVisible

    val isContentEnabled: Boolean
        get() = findViewById<ConstraintLayout>(R.id.list_item_content).isEnabled

    val isRadioButtonVisible: Boolean
        get() = findViewById<MaterialRadioButton>(R.id.list_item_radio_button).isVisible

    val isSwitchVisible: Boolean
        get() = findViewById<Switch>(R.id.list_item_switch).isVisible

    init {
        // Must run first: the non-null findViewById calls in the property setters used below would
        // fail before the children exist.
        View.inflate(context, R.layout.k_icon_list_item, this)

        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.IconListItem,
            defStyleAttr,
            defStyleRes
        )

        // -1 marks an absent resource id. The appearance is applied before the colour, so an
        // explicit itemTitleColor overrides the colour from the appearance.
        findViewById<TextView>(R.id.list_item_title)?.let { titleTextView ->
            array.getResourceId(R.styleable.IconListItem_itemTitleAppearance, -1)
                .takeIf { it != -1 }
                ?.let { setTitleAppearance(it) }
            array.getColorStateList(R.styleable.IconListItem_itemTitleColor)
                ?.let { titleTextView.setTextColor(it) }
            array.getString(R.styleable.IconListItem_itemTitle)
                ?.let {
                    titleTextView.text = formatItemText(it)
                }
        }

        findViewById<TextView>(R.id.list_item_suffix)?.let { suffixTextView ->
            array.getResourceId(R.styleable.IconListItem_itemSuffixAppearance, -1)
                .takeIf { it != -1 }
                ?.let { setItemSuffixAppearance(it) }
            array.getColorStateList(R.styleable.IconListItem_itemSuffixColor)
                ?.let { suffixTextView.setTextColor(it) }
            array.getString(R.styleable.IconListItem_itemSuffix)
                ?.let {
                    suffixTextView.text = formatSuffixText(it)
                }
        }

        findViewById<TextView>(R.id.list_item_text)?.let { labelTextView ->
            array.getResourceId(R.styleable.IconListItem_itemTextAppearance, -1)
                .takeIf { it != -1 }
                ?.let { setTextAppearance(it) }
            array.getColorStateList(R.styleable.IconListItem_itemTextColor)
                ?.let { labelTextView.setTextColor(it) }
            // Defaults: the text is shown, and it wraps to at most 3 lines.
            textEnabled = array.getBoolean(R.styleable.IconListItem_itemTextEnabled, true)
            descMaxLines = array.getInt(R.styleable.IconListItem_itemTextMaxLines, 3)
            array.getString(R.styleable.IconListItem_itemText)
                ?.let {
                    labelTextView.text = formatItemText(it)
                }
        }

        // A size of 0f means the attribute is absent. The icon is made square and truncated to
        // whole pixels, so 24.7f becomes 24 by 24.
        findViewById<AppCompatImageView>(R.id.list_item_icon)?.let { iconView ->
            array.getDimension(R.styleable.IconListItem_itemIconSize, 0f)
                .takeIf { it != 0f }
                ?.let {
                    iconView.layoutParams =
                        iconView.layoutParams.also { params ->
                            params.width = it.toInt()
                            params.height = it.toInt()
                        }
                }
            array.getResourceId(R.styleable.IconListItem_itemIcon, -1)
                .takeIf { it != -1 }
                ?.let { iconView.setImageResource(it) }
            // A colour of 0 counts as unset, so a fully transparent colour cannot be chosen here.
            // A set colour tints both the icon and the progress bar.
            array.getColor(R.styleable.IconListItem_itemIconColor, 0)
                .takeIf { it != 0 }
                ?.let {
                    ImageViewCompat.setImageTintList(
                        iconView,
                        ColorStateList.valueOf(it),
                    )
                    setProgressColor(it)
                }
        }

        // Absent padding attributes default to 0, so the layout's content padding is replaced on
        // all four sides. The horizontal call then reuses the vertical values just set.
        setContentPaddingVertical(
            array.getDimension(R.styleable.IconListItem_itemContentPaddingVertical, 0f).toInt()
        )

        setContentPaddingHorizontal(
            array.getDimension(R.styleable.IconListItem_itemContentPaddingHorizontal, 0f).toInt()
        )

        // 1 shows the radio button, 2 the progress bar, 3 the check box and 4 the switch; 3 and 4
        // also install a toggle action. 0 or any other value adds no control.
        when (array.getInt(R.styleable.IconListItem_itemType, 0)) {
            1 -> setRadioButton(true)
            2 -> showProgressBar = true
            3 -> setCheckBox(true)
            4 -> setSwitch(true)
        }

        // The listener sits on the content container, not on this FrameLayout, so taps reach
        // onContentClick only while the container is clickable.
        findViewById<ConstraintLayout>(R.id.list_item_content).setOnClickListener { onContentClick() }

        // setActive runs only for false, so an active item keeps the background from the inflated
        // layout.
        val isActive = array.getBoolean(R.styleable.IconListItem_itemActive, true)
        if (!isActive) {
            setActive(false)
        }

        // Runs after the control type is chosen. setChecked writes all three controls whichever
        // one is visible.
        val checked = array.getBoolean(R.styleable.IconListItem_itemChecked, false)
        if (checked) {
            setChecked(true)
        }

        // Every attribute read above must happen before this recycle.
        array.recycle()
    }

    fun setTitle(@StringRes titleRes: Int) {
        findViewById<TextView>(R.id.list_item_title).setText(titleRes)
    }

    /**
     * onClickAction runs first. Click listeners registered on the item itself are then fired
     * through callOnClick, and only if one exists.
     */
    private fun onContentClick() {
        onClickAction?.invoke()
        if (hasOnClickListeners()) {
            callOnClick()
        }
    }

    /**
     * Padding applies to the content container, not to this FrameLayout.
     */
    fun setContentPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) = findViewById<ConstraintLayout>(R.id.list_item_content).setPadding(left, top, right, bottom)

    /**
     * A null iconRes clears the image, so callers must pass the icon on every update. A null
     * colour or size leaves the earlier tint or size in place. iconSize is a dimen resource id,
     * resolved and truncated to pixels. An Animatable drawable is started after the icon is set
     * up.
     */
    fun updateIcon(
        @DrawableRes iconRes: Int? = null,
        @ColorInt iconColor: Int? = null,
        @DimenRes iconSize: Int? = null,
    ) {
        findViewById<AppCompatImageView>(R.id.list_item_icon)?.let { iconView ->
            when {
                iconRes != null -> iconView.setImageResource(iconRes)
                else -> iconView.setImageDrawable(null)
            }
            iconColor?.let {
                ImageViewCompat.setImageTintList(
                    iconView,
                    ColorStateList.valueOf(it),
                )
                setProgressColor(it)
            }
            iconSize?.let {
                iconView.layoutParams = iconView.layoutParams.also { params ->
                    resources.getDimension(it).toInt().also { intValue ->
                        params.width = intValue
                        params.height = intValue
                    }
                }
            }
            (iconView.drawable as? Animatable)?.start()
        }
    }

    /**
     * The first visible control wins, in the order switch, check box, radio button. With none
     * visible the result is false, even after setChecked(true).
     */
    override fun isChecked(): Boolean {
        return when {
            isSwitchVisible -> findViewById<Switch>(R.id.list_item_switch).isChecked
            isCheckBoxVisible -> findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).isChecked
            isRadioButtonVisible -> findViewById<MaterialRadioButton>(R.id.list_item_radio_button).isChecked
            else -> false
        }
    }

    /**
     * An inactive item gets a transparent background and stops receiving taps or focus on its
     * content. Its alpha and enabled state do not change; setContentEnabled handles those.
     */
    fun setActive(active: Boolean) {
        this.active = active
        findViewById<ConstraintLayout>(R.id.list_item_content).apply {
            isClickable = active
            isFocusable = active
            background = when {
                !active -> ColorDrawable(Color.TRANSPARENT)
                else -> this@IconListItem.context.getThemeDrawable(R.attr.selectableItemBackground)
            }
        }
    }

    /**
     * Showing the check box replaces any existing onClickAction. Hiding it leaves the toggle
     * action in place.
     */
    fun setCheckBox(value: Boolean) {
        findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).isVisible = value
        if (value) {
            onClickAction = CheckBoxToggle()
        }
    }

    /**
     * All three controls are written, including hidden ones, so the state survives a later change
     * of which control is visible.
     */
    override fun setChecked(checked: Boolean) {
        findViewById<Switch>(R.id.list_item_switch).isChecked = checked
        findViewById<MaterialRadioButton>(R.id.list_item_radio_button).isChecked = checked
        findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).isChecked = checked
    }

    /**
     * Disabled content is drawn at the theme's disabledAlpha; for example, 0.5 makes it half
     * transparent.
     */
    fun setContentEnabled(enabled: Boolean) {
        findViewById<ConstraintLayout>(R.id.list_item_content).apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else disabledAlpha
        }
    }

    /**
     * Keeps the current top and bottom padding and sets left and right to the same value.
     */
    fun setContentPaddingHorizontal(value: Int) {
        findViewById<ConstraintLayout>(R.id.list_item_content).let {
            setContentPadding(value, it.paddingTop, value, it.paddingBottom)
        }
    }

    /**
     * Keeps the current left and right padding and sets top and bottom to the same value.
     */
    fun setContentPaddingVertical(value: Int) {
        findViewById<ConstraintLayout>(R.id.list_item_content).let {
            setContentPadding(it.paddingLeft, value, it.paddingRight, value)
        }
    }

    fun setItemSuffixAppearance(@StyleRes style: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.list_item_suffix), style)
    }

    /**
     * A null colour is ignored. SRC_ATOP tints the indeterminate drawable while keeping its shape.
     */
    fun setProgressColor(@ColorInt color: Int?) {
        color?.let {
            with(findViewById<ContentLoadingProgressBar>(R.id.list_item_progress)) {
                indeterminateTintList = ColorStateList.valueOf(it)
                indeterminateTintMode = PorterDuff.Mode.SRC_ATOP
            }
        }
    }

    /**
     * Unlike setCheckBox and setSwitch, no toggle action is installed, so tapping the row does not
     * change the radio button.
     */
    fun setRadioButton(value: Boolean) {
        findViewById<MaterialRadioButton>(R.id.list_item_radio_button).isVisible = value
    }

    /**
     * Passes the selected state on to the title, text and icon so their state lists can react. The
     * suffix is left out.
     */
    public override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<TextView>(R.id.list_item_title).isSelected = isSelected
        findViewById<TextView>(R.id.list_item_text).isSelected = isSelected
        findViewById<AppCompatImageView>(R.id.list_item_icon).isSelected = isSelected
    }

    fun setSwitch(value: Boolean) {
        findViewById<Switch>(R.id.list_item_switch).isVisible = value
        if (value) {
            onClickAction = SwitchToggle()
        }
    }

    fun setTextAppearance(@StyleRes style: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.list_item_text), style)
    }

    fun setTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.list_item_text).setTextColor(color)
    }

    fun setTitleAppearance(@StyleRes style: Int) {
        TextViewCompat.setTextAppearance(findViewById<TextView>(R.id.list_item_title), style)
    }

    fun setTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.list_item_title).setTextColor(color)
    }

    /**
     * Flips each control on its own, hidden ones included. The radio button is negated by hand
     * because RadioButton.toggle does not uncheck an already checked button.
     */
    override fun toggle() {
        findViewById<Switch>(R.id.list_item_switch).toggle()
        findViewById<MaterialRadioButton>(R.id.list_item_radio_button).apply { isChecked = !isChecked }
        findViewById<MaterialCheckBox>(R.id.list_item_check_box_button).toggle()
    }

    /**
     * The action installed by setCheckBox. It flips all three controls through toggle, not only
     * the check box.
     */
    private inner class CheckBoxToggle : () -> Unit {
        override fun invoke() {
            this@IconListItem.toggle()
        }
    }

    /**
     * The action installed by setSwitch. Like CheckBoxToggle, it flips every control through
     * toggle.
     */
    private inner class SwitchToggle : () -> Unit {
        override fun invoke() {
            this@IconListItem.toggle()
        }
    }
}
