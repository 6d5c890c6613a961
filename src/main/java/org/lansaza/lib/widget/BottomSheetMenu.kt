/*
 * Implements a bottom-sheet menu as a FrameLayout that inflates its own layout, reads styled
 * attributes once, and builds a row for each MenuItem passed to addItem. Header settings (title
 * and subtitle) go straight onto the inflated text views. Item settings are only stored in private
 * fields, which each MenuItem.createView reads at the moment the item is added. Item styling
 * setters therefore must be called before adding the items they should affect. Clicks reach
 * itemClickAction for ListItem and SwitchItem rows, or the item's own action for
 * BottomSheetMenuItemAction. dismiss only forwards to dismissAction.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.resolveText
import org.lansaza.lib.R

@SuppressLint("DefaultLocale")
class BottomSheetMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * init overwrites this with the menuDividerColor attribute, whose fallback is 0, so the LTGRAY
     * initializer only holds until init runs.
     */
    @ColorInt
    private var dividerColor: Int = Color.LTGRAY

    @ColorInt
    private var itemTextColor: Int = Color.WHITE

    @StyleRes
    private var itemTextAppearance: Int = 0

    @StyleRes
    private var itemTitleAppearance: Int = 0

    @StyleRes
    private var itemTextSuffixAppearance: Int = 0

    /**
     * Pixel values applied both to each row's content padding and to every side of a DividerItem's
     * padding.
     */
    private var itemContentPaddingVertical: Int = 0
    private var itemContentPaddingHorizontal: Int = 0
    /**
     * Used as the description text color of BottomSheetMenuItemAction rows; nothing in this class
     * assigns it after construction.
     */
    @ColorInt private var defaultTextColor: Int = Color.LTGRAY

    /**
     * Receives the ListItem or SwitchItem whose row was tapped; BottomSheetMenuItemAction rows
     * call their own action instead.
     */
    var itemClickAction: ((ListItem) -> Unit)? = null
    /**
     * The menu does not hide itself; when this is null, dismiss does nothing.
     */
    var dismissAction: (() -> Unit)? = null

    init {
        // Must come first: every setter below finds its target child by id, and before inflation
        // those lookups return null and the setting is lost.
        inflate(context, R.layout.k_menu_bottom_sheet, this)

        // Values resolve from the XML attributes first, then defStyleAttr, then defStyleRes.
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetMenu, defStyleAttr, defStyleRes)

        // Defaults to true; disabling hides the subtitle as well as the title.
        setTitleEnabled(
            a.getBoolean(
                R.styleable.BottomSheetMenu_menuTitleEnabled,
                true
            )
        )

        setTitleAppearance(
            a.getResourceId(
                R.styleable.BottomSheetMenu_menuTitleAppearance,
                0
            )
        )

        // Applied after the appearance so an explicit color wins over the appearance's color; the
        // fallback 0 makes setTitleColor skip and keep the appearance color.
        setTitleColor(
            a.getColor(
                R.styleable.BottomSheetMenu_menuTitleColor,
                0
            )
        )

        setTitlePaddingVertical(
            a.getDimensionPixelSize(
                R.styleable.BottomSheetMenu_menuTitlePaddingVertical,
                0
            )
        )

        setTitlePaddingHorizontal(
            a.getDimensionPixelSize(
                R.styleable.BottomSheetMenu_menuTitlePaddingHorizontal,
                0
            )
        )

        setTitle(a.getString(R.styleable.BottomSheetMenu_menuTitle))

        setSubTitleAppearance(
            a.getResourceId(
                R.styleable.BottomSheetMenu_menuSubTitleAppearance,
                0
            )
        )

        // The fallback is WHITE and setSubTitleColor has no zero check, so the subtitle is always
        // recolored, overriding any color from the appearance set just above.
        setSubTitleColor(
            a.getColor(
                R.styleable.BottomSheetMenu_menuSubTitleColor,
                Color.WHITE
            )
        )

        setSubTitle(a.getString(R.styleable.BottomSheetMenu_menuSubTitle))

        setItemTextAppearance(a.getResourceId(R.styleable.BottomSheetMenu_menuItemAppearance, 0))

        setItemTextSuffixAppearance(a.getResourceId(R.styleable.BottomSheetMenu_menuItemSuffixAppearance, 0))

        setItemTextColor(a.getColor(R.styleable.BottomSheetMenu_menuItemColor, Color.WHITE))

        setItemContentPaddingVertical(
            a.getDimensionPixelSize(R.styleable.BottomSheetMenu_menuItemPaddingVertical, 0)
        )

        setItemContentPaddingHorizontal(
            a.getDimensionPixelSize(R.styleable.BottomSheetMenu_menuItemPaddingHorizontal, 0)
        )

        setDividerColor(a.getColor(R.styleable.BottomSheetMenu_menuDividerColor, 0))

        // The TypedArray goes back to the pool here, so no attribute may be read from it after
        // this line.
        a.recycle()

    }

    // A new instance for every added item
    private val itemLayoutParams: LayoutParams
        get() = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    /**
     * The row is built now from the current style fields; later setter calls do not restyle rows
     * already added. If the items container is missing, the item is dropped without error.
     */
    fun addItem(item: MenuItem) {
        val list = findViewById<LinearLayout>(R.id.bottom_sheet_menu_items)
        list?.let {
            list.addView(
                item.createView(
                    context,
                    this
                ), itemLayoutParams
            )
        }
    }

    fun dismiss() {
        dismissAction?.invoke()
    }

    /**
     * Shows either the content or the progress view, never both; for example, true sets the
     * content to GONE and the progress to VISIBLE.
     */
    fun setLoading(loading: Boolean) {
        val list = findViewById<View>(R.id.bottom_sheet_menu_content)
        list?.visibility = if (loading) View.GONE else View.VISIBLE

        val progress = findViewById<View?>(R.id.bottom_sheet_menu_progress)
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * This and the following item setters only store values; they take effect for items added
     * afterwards.
     */
    fun setDividerColor(@ColorInt color: Int) {
        dividerColor = color
    }

    fun setItemContentPaddingHorizontal(padding: Int) {
        itemContentPaddingHorizontal = padding
    }

    fun setItemContentPaddingVertical(padding: Int) {
        itemContentPaddingVertical = padding
    }

    fun setItemTextAppearance(@StyleRes appearance: Int) {
        itemTextAppearance = appearance
    }

    fun setItemTextColor(@ColorInt color: Int) {
        itemTextColor = color
    }

    fun setItemTextSuffixAppearance(@StyleRes appearance: Int) {
        itemTextSuffixAppearance = appearance
    }

    /**
     * A null subtitle clears the text but leaves the view's visibility as it is.
     */
    fun setSubTitle(subTitle: String?) {
        findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_subtitle)?.text = subTitle
    }

    /**
     * 0 means no style resource, so the current appearance is kept.
     */
    fun setSubTitleAppearance(subTitleAppearance: Int) {
        if (subTitleAppearance != 0) {
            val tv = findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_subtitle)
            tv?.let {
                TextViewCompat.setTextAppearance(it, subTitleAppearance)
            }
        }
    }

    fun setSubTitleColor(subTitleColor: Int) {
        findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_subtitle)?.let {
            it.setTextColor(subTitleColor)
        }
    }

    fun setTitle(title: String?) {
        findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_title)?.let {
            it.text = title
        }
    }

    fun setTitleAppearance(titleAppearance: Int) {
        if (titleAppearance != 0) {
            findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_title)?.let {
                TextViewCompat.setTextAppearance(it, titleAppearance)
            }
        }
    }

    /**
     * 0 is treated as "not set", so fully transparent black cannot be applied through this method.
     */
    fun setTitleColor(titleColor: Int) {
        if (titleColor != 0) {
            findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_title)?.let {
                it.setTextColor(titleColor)
            }
        }
    }

    fun setTitleEnabled(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        findViewById<View?>(R.id.bottom_sheet_menu_title)?.visibility = visibility
        findViewById<View?>(R.id.bottom_sheet_menu_subtitle)?.visibility = visibility
    }

    /**
     * The title gets the padding on its left with right set to 0, the subtitle gets it on its
     * right with left set to 0; for example, 16 gives the title (16, top, 0, bottom) and the
     * subtitle (0, top, 16, bottom).
     */
    fun setTitlePaddingHorizontal(horizontalPadding: Int) {
        findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_title)?.let {
            val p = it
            p.setPadding(horizontalPadding, p.getPaddingTop(), 0, p.getPaddingBottom())
        }

        findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_subtitle)?.let {
            val p = it
            p.setPadding(0, p.getPaddingTop(), horizontalPadding, p.getPaddingBottom())
        }
    }

    /**
     * Only the title is padded, with the same value at top and bottom; the subtitle keeps its own
     * vertical padding.
     */
    fun setTitlePaddingVertical(verticalPadding: Int) {
        findViewById<AppCompatTextView>(R.id.bottom_sheet_menu_title)?.let {
            val p = it
            p.setPadding(p.getPaddingLeft(), verticalPadding, p.getPaddingRight(), verticalPadding)
        }
    }

    /**
     * Open so SwitchItem can reuse this row setup and then change the click behavior.
     */
    open class ListItem constructor(
        @DrawableRes val iconResId: Int,
        @StringRes val textResId: Int? = null,
        val text: String? = null,
        @StringRes val descResId: Int? = null,
        val desc: CharSequence? = null,
        @StringRes val suffixResId: Int = 0,
    ) : MenuItem() {
        override fun createView(context: Context, menu: BottomSheetMenu): View {
            return IconListItem(context).apply {
                // The description is hidden first and re-enabled at 270 only when descResId or
                // desc is given.
                textEnabled = false
                title = context.resolveText(textResId, this@ListItem.text)
                updateIcon(iconResId, menu.itemTextColor)
                setTitleAppearance(menu.itemTextAppearance)
                setItemSuffixAppearance(menu.itemTextSuffixAppearance)
                setTitleColor(menu.itemTextColor)
                setContentPaddingVertical(menu.itemContentPaddingVertical)
                setContentPaddingHorizontal(menu.itemContentPaddingHorizontal)
                textEnabled = descResId != null || desc != null
                descResId?.let { text = context.getString(it) }
                // Runs after the resource lookup, so if both are given the desc value wins.
                this@ListItem.desc?.let { text = it }
                onClickAction = {
                    menu.itemClickAction?.invoke(this@ListItem)
                }
            }
        }
    }

    /**
     * isChecked is read once when the view is built. The action gets the menu so it can, for
     * example, call dismiss.
     */
    data class BottomSheetMenuItemAction(
        @DrawableRes val iconResId: Int? = null,
        @StringRes val textResId: Int? = null,
        val text: CharSequence? = null,
        @StringRes val descResId: Int? = null,
        val desc: CharSequence? = null,
        val suffix: CharSequence? = null,
        val isRadioButton: Boolean = false,
        val isCheckBox: Boolean = false,
        var isChecked: Boolean = false,
        val action: ((menu: BottomSheetMenu) -> Unit)? = null
    ) : MenuItem() {
        override fun createView(context: Context, menu: BottomSheetMenu): View {
            return IconListItem(context).apply {
                textEnabled = false
                title = context.resolveText(textResId, this@BottomSheetMenuItemAction.text)
                // A null suffix becomes an empty string, so the row always receives a non-null
                // suffix.
                suffix = this@BottomSheetMenuItemAction.suffix ?: ""
                updateIcon(iconResId, menu.itemTextColor)
                setTitleAppearance(menu.itemTextAppearance)
                setTextAppearance(menu.itemTitleAppearance)
                setItemSuffixAppearance(menu.itemTextSuffixAppearance)
                setTitleColor(menu.itemTextColor)
                setTextColor(menu.defaultTextColor)
                textEnabled = descResId != null || desc != null
                descResId?.let { text = context.getString(it) }
                this@BottomSheetMenuItemAction.desc?.let { text = it }
                setContentPaddingVertical(menu.itemContentPaddingVertical)
                setContentPaddingHorizontal(menu.itemContentPaddingHorizontal)
                // Only the item's own action runs; the menu's itemClickAction is not invoked for
                // these rows.
                onClickAction = {
                    action?.invoke(menu)
                }
                setRadioButton(this@BottomSheetMenuItemAction.isRadioButton)
                setCheckBox(this@BottomSheetMenuItemAction.isCheckBox)
                setChecked(this@BottomSheetMenuItemAction.isChecked)
            }
        }
    }

    class DividerItem : MenuItem() {
        override fun createView(context: Context, menu: BottomSheetMenu): View {
            return ListDividerView(context).apply {
                // Each divider is at least 16dp tall, with a 1dp line in the menu's divider color,
                // padded like the item content.
                minimumHeight = 16.dpToPx().toInt()
                setDividerHeight(1.dpToPx())
                setDividerColor(menu.dividerColor)
                setPadding(
                    menu.itemContentPaddingHorizontal,
                    menu.itemContentPaddingVertical,
                    menu.itemContentPaddingHorizontal,
                    menu.itemContentPaddingVertical
                )
            }
        }
    }

    /**
     * Takes no description arguments, so the inherited row setup leaves the description hidden;
     * isChecked is a val and only sets the initial switch state.
     */
    class SwitchItem(
        @DrawableRes iconResId: Int,
        @StringRes textResId: Int? = null,
        text: String? = null,
        @StringRes suffixResId: Int = 0,
        val isChecked: Boolean = false,
    ) : ListItem(
        iconResId = iconResId,
        textResId = textResId,
        text = text,
        suffixResId = suffixResId,
    ) {
        override fun createView(context: Context, menu: BottomSheetMenu): View {
            // The cast holds because ListItem.createView returns an IconListItem.
            return super.createView(context, menu).also {
                (it as IconListItem).apply {
                    setSwitch(true)
                    setChecked(this@SwitchItem.isChecked)
                    textEnabled = false
                    // Replaces the click handler set by ListItem so the switch flips before
                    // itemClickAction receives this SwitchItem, whose isChecked still holds the
                    // initial value.
                    onClickAction = {
                        toggle()
                        menu.itemClickAction?.invoke(this@SwitchItem)
                    }
                }
            }
        }
    }

    /**
     * Each call to createView builds a new view. The menu is passed in so subclasses can read its
     * private style fields.
     */
    abstract class MenuItem {
        abstract fun createView(context: Context, menu: BottomSheetMenu): View
    }
}
