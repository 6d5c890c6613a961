/*
 * Lets the user pick a color with a hue wheel or a saturation/value box plus hue slider, an
 * opacity slider, a typed ARGB field and a row of suggested colors, and returns the choice as an
 * ARGB string in the activity result. The chosen color lives in two fields, an HSV color and a 0–1
 * opacity, which are changed only through setCurrentColor and setOpacity. Both skip equal values
 * and otherwise call refreshViews, which pushes the state into every widget. The picker mode, the
 * suggestion source and the recent colors are kept in preferences, and commitResult adds the
 * chosen color to the recent colors before finishing.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.button.MaterialButton
import org.lansaza.app.SettingsActivityBase.IntPreference
import org.lansaza.app.SettingsActivityBase.StringPreference
import org.lansaza.app.SettingsActivityBase.StringSetPreference
import org.lansaza.lib.extensions.compositeColor
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.parseColorOrNull
import org.lansaza.lib.extensions.setKeyboardVisibilityListener
import org.lansaza.lib.extensions.toArgbString
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.utils.applyWindowInsetsToViews
import org.lansaza.lib.widget.ColorBoxView
import org.lansaza.lib.widget.ColorPickerSVBoxView
import org.lansaza.lib.widget.ColorPickerWheelView
import org.lansaza.lib.widget.ColorSliderView
import org.lansaza.lib.widget.ColorSuggestionView
import org.lansaza.lib.widget.HorizontalChipGroup
import org.lansaza.lib.widget.HorizontalChipGroup.Entry
import colors.ColorHarmony
import colors.HsvColor
import colors.toColorInt
import colors.toHsv
import java.util.Locale

class ColorPickerActivity : ComposeThemedActivity(), TextWatcher {

    /**
     * onCreate replaces this with the color from the intent; until then it only sets the starting
     * value that setCurrentColor compares against.
     */
    private var currentColor: HsvColor = 0xFFFF0000.toInt().toHsv()
    /**
     * Fraction from 0 to 1, turned into an alpha byte as (opacity * 255).toInt() wherever a color
     * is composited.
     */
    private var opacity: Float = 1.0f
    /**
     * Stored as ARGB strings; recentColorInts drops any entry that parseColorOrNull cannot read.
     */
    private var recentColorsArgb: Set<String> by StringSetPreference(
        RECENT_COLORS_KEY,
        setOf(
            "#7700FF00",
            "#FFFF00FF",
            "#99FF0000"
        ),
        MAX_RECENT_COLORS
    )
    /**
     * Holds "wheel" or "spectrum", written by the mode chip callback and compared
     * case-insensitively when the chip is restored.
     */
    private var lastColorMode: String by StringPreference(
        LAST_COLOR_MODE_KEY,
        "wheel"
    )
    /**
     * Stores an enum ordinal, so reordering ColorSuggestionsSource changes which source a saved
     * value selects.
     */
    private var lastSuggestionSourceOrdinal: Int by IntPreference(
        LAST_SUGGESTION_SOURCE_KEY,
        0
    )

    private val suggestionLimit: Int = 10

    override val settingsName: String
        get() = "color_picker"

    /**
     * The equality check stops a widget callback from triggering another refresh when the slider
     * reports the value it was just given.
     */
    private fun setOpacity(opacity: Float) {
        if (this.opacity == opacity) {
            return
        }
        this.opacity = opacity
        refreshViews()
    }

    /**
     * Alpha editing stays on unless the caller passes false explicitly.
     */
    private val isAlphaEnabled: Boolean
        get() = intent.getBooleanExtra("org.lansaza.extra.COLOR_PICKER_ENABLE_ALPHA", true)

    /**
     * Screens shorter than 800dp hide the mode chips and use spectrum mode only.
     */
    private val isWideScreen: Boolean
        get() = DisplayUtils.getScreenHeightDp(this) >= 800

    /**
     * A stored ordinal outside the enum's range falls back to RECENT instead of throwing.
     */
    private val lastSuggestionSource: ColorSuggestionsSource
        get() = ColorSuggestionsSource.values().getOrNull(lastSuggestionSourceOrdinal) ?: ColorSuggestionsSource.RECENT

    /**
     * Strings that differ but parse to the same color collapse into one entry here.
     */
    private val recentColorInts: Set<Int>
        get() = recentColorsArgb.mapNotNull { it.parseColorOrNull() }.toSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_color_picker_activity)
        applyWindowInsetsToViews(
            window.decorView.rootView,
            R.id.appbar,
            R.id.color_picker_apply_container,
            R.id.color_picker_apply_container
        )

        setToolBarTitle(getString(R.string.editor_settings_color), KActivityToolbarTitleStyle.SMALL)

        findViewById<MaterialButton?>(R.id.color_picker_apply)?.setOnClickListener {
            commitResult()
        }

        findViewById<ColorBoxView?>(R.id.color_picker_before_after)?.apply {
            setLabels(
                getString(R.string.action_before),
                getString(R.string.action_after)
            )
            setColors(getInitialColor(), getInitialColor())
        }

        findViewById<View?>(R.id.color_picker_opacity)?.let {
            it.fadeInOrOut(isAlphaEnabled)
        }

        // Chip ids are string resource ids turned into text, and the callback matches against the
        // same conversion. Wheel mode shows the wheel; spectrum mode shows the SV box and the hue
        // slider instead.
        findViewById<HorizontalChipGroup?>(R.id.color_picker_style)?.apply {
            val entries = listOf(
                Entry(
                    id = R.string.dialog_color_mode_wheel.toString(),
                    title = getString(R.string.dialog_color_mode_wheel)
                ),
                Entry(
                    id = R.string.dialog_color_mode_spectrum.toString(),
                    title = getString(R.string.dialog_color_mode_spectrum)
                )
            )
            setEntries(entries)
            setOnChipCheckedStateChangeCallback { chip ->
                val isWheel = chip?.id == R.string.dialog_color_mode_wheel.toString()
                this@ColorPickerActivity.findViewById<ColorPickerWheelView?>(R.id.color_picker_wheel)?.let {
                    it.fadeInOrOut(isWheel)
                }
                this@ColorPickerActivity.findViewById<ColorPickerSVBoxView?>(R.id.color_picker_svbox)?.let {
                    it.fadeInOrOut(!isWheel)
                }
                this@ColorPickerActivity.findViewById<View?>(R.id.color_picker_hue)?.let {
                    it.fadeInOrOut(!isWheel)
                }
                lastColorMode = if (isWheel) "wheel" else "spectrum"
            }
            // A saved "spectrum" always wins; otherwise a narrow screen forces spectrum. For
            // example, a saved "wheel" on a 700dp-tall screen still opens in spectrum mode.
            checkChip(
                when {
                    lastColorMode.lowercase(
                        Locale.US
                    ) == "spectrum" -> R.string.dialog_color_mode_spectrum.toString()
                    !isWideScreen -> R.string.dialog_color_mode_spectrum.toString()
                    else -> R.string.dialog_color_mode_wheel.toString()
                }
            )
            // On narrow screens the whole mode row stays hidden, so spectrum cannot be switched
            // off there.
            fadeInOrOut(isWideScreen)
        }


        // Each chip id is the enum constant's name, so valueOf in the callback turns it back into
        // a source.
        findViewById<HorizontalChipGroup?>(R.id.color_picker_suggestions_section)?.apply {
            setEntries(
                ColorSuggestionsSource.values().map { src ->
                    Entry(
                        id = src.name,
                        title = getString(src.titleRes)
                    )
                }
            )
            setOnChipCheckedStateChangeCallback { chip ->
                chip?.id?.let {
                    val source = ColorSuggestionsSource.valueOf(it)
                    lastSuggestionSourceOrdinal = source.ordinal
                    populateSuggestions(source)
                }
            }
            checkChip(lastSuggestionSource.name)
        }

        // View visibility based on keyboard events
        setKeyboardVisibilityListener { visible ->
            findViewById<View?>(R.id.color_picker_style)?.let {
                // The mode row comes back when the keyboard closes only on wide screens, matching
                // the rule used at creation.
                it.fadeInOrOut(!visible && isWideScreen)
            }
            findViewById<View?>(R.id.color_picker_suggestions)?.let {
                it.fadeInOrOut(!visible)
            }
            findViewById<HorizontalChipGroup?>(R.id.color_picker_suggestions_section)?.let {
                it.fadeInOrOut(!visible)
            }
            findViewById<View?>(R.id.color_picker_suggestions_divider)?.let {
                it.fadeInOrOut(!visible)
            }
            // Dropping focus lets refreshViews write into the input field again, because it skips
            // the field while it has focus.
            if (!visible) {
                findViewById<AppCompatEditText?>(R.id.color_picker_input)?.clearFocus()
            }
        }

        // The alpha byte is scaled by 1/255; for example an alpha of 0x80 (128) gives an opacity
        // of about 0.502. When alpha is disabled, getInitialColor passes 255 to compositeColor, so
        // the opacity is 1.
        setCurrentColor(getInitialColor().toHsv())
        setOpacity((getInitialColor() ushr 24 and 0xFF) * 0.003921569f)
    }

    /**
     * If the initial color equals the field's starting values, both setters in onCreate return
     * early without refreshing, so this call is what fills the widgets on first show.
     */
    override fun onResume() {
        super.onResume()
        refreshViews()
    }

    /**
     * A missing or unreadable extra falls back to magenta. With alpha disabled, the color is
     * passed through compositeColor with 255, the value this class uses elsewhere for full
     * opacity.
     */
    private fun getInitialColor(): Int {
        val colorStr = intent.getStringExtra("org.lansaza.extra.COLOR_PICKER_COLOR")
        val baseColor = colorStr?.parseColorOrNull() ?: Color.MAGENTA
        return if (isAlphaEnabled) baseColor else baseColor.compositeColor(255)
    }

    private fun refreshViews() {
        // Color typed
        findViewById<AppCompatEditText?>(R.id.color_picker_input)?.removeTextChangedListener(this)
        findViewById<AppCompatEditText?>(R.id.color_picker_input)?.let { input ->
            if (!input.hasFocus()) {
                input.setText(currentColor.toColorInt().compositeColor(((opacity * 255).toInt())).toArgbString())
            }
        }
        findViewById<AppCompatEditText?>(R.id.color_picker_input)?.addTextChangedListener(this)

        // Opacity
        findViewById<TextView?>(R.id.color_picker_opacity_percentage)?.apply {
            // For example, an opacity of 0.5 is shown as "50%".
            text = String.format("%d%%", (opacity * 100).toInt())
        }

        findViewById<ColorSliderView?>(R.id.color_picker_opacity_slider)?.apply {
            // The callback is cleared before setSliderPosition so that moving the slider from code
            // does not report back into setOpacity.
            setPositionChangedCallback(null)
            // The slider's end color follows the current color, so the bar previews that color at
            // each opacity.
            setEndColor(currentColor.toColorInt())
            setSliderPosition(opacity)
            setPositionChangedCallback {
                setOpacity(it.toFloat())
            }
        }

        // Color wheel
        findViewById<ColorPickerWheelView?>(R.id.color_picker_wheel)?.apply {
            // The same detach, write, reattach order is used here as for the sliders, to avoid
            // feedback from setting currentColor.
            colorChangedCallback = null
            currentColor = this@ColorPickerActivity.currentColor
            colorChangedCallback = {
                this@ColorPickerActivity.setCurrentColor(it)
            }
        }
        // Color SV Box
        findViewById<ColorPickerSVBoxView?>(R.id.color_picker_svbox)?.apply {
            colorChangedCallback = null
            currentColor = this@ColorPickerActivity.currentColor
            colorChangedCallback = {
                this@ColorPickerActivity.setCurrentColor(it)
            }
        }

        // Hue
        findViewById<TextView?>(R.id.color_picker_hue_value)?.apply {
            text = String.format("%d", currentColor.hue.toInt())
        }

        findViewById<ColorSliderView?>(R.id.color_picker_hue_slider)?.apply {
            setPositionChangedCallback(null)
            // Maps a hue of 0–359 onto a slider range of 0–1; hue 180 gives about 0.501. The
            // callback reverses this by multiplying by 359.
            setSliderPosition(currentColor.hue * 0.0027855153f) // 1 / 359
            setPositionChangedCallback {
                setCurrentColor(currentColor.copy(hue = it.toFloat() * 359f))
            }
        }

        // Before-After
        findViewById<ColorBoxView?>(R.id.color_picker_before_after)?.apply {
            // The "before" color is reread from the intent, and the "after" color is the current
            // color with the opacity applied.
            setColors(
                getInitialColor(),
                currentColor.toColorInt().compositeColor(((opacity * 255).toInt()))
            )
        }

        // Suggestions are rebuilt on every refresh because the harmony sources depend on the
        // current color.
        populateSuggestions()
    }

    @SuppressLint("InflateParams")
    private fun populateSuggestions(source: ColorSuggestionsSource? = null) {
        // A null source means the saved one is used. The list is cut to suggestionLimit entries,
        // which can drop colors from the RECENT source.
        val colors = (source ?: lastSuggestionSource).fetchColors(
            currentColor.toColorInt(),
            recentColorInts
        ).take(suggestionLimit)
        findViewById<LinearLayout?>(R.id.color_picker_suggestions_list)?.apply {
            removeAllViews()
            colors.forEach { argbColor ->
                val colorItemView = layoutInflater.inflate(R.layout.k_color_suggestion_entry, null) as LinearLayout
                colorItemView.setOnClickListener {
                    setColorFromArgb(argbColor)
                }
                colorItemView.findViewById<ColorSuggestionView>(R.id.color_suggestion).setBoxColor(argbColor)
                colorItemView.findViewById<TextView>(R.id.color_value).text = argbColor.toArgbString()
                addView(
                    colorItemView,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }
        }
    }

    private fun setColorFromArgb(@ColorInt color: Int) {
        setCurrentColor(color.toHsv())
        // With alpha disabled, the color's alpha byte is ignored and the opacity is reset to 1.
        setOpacity(if (isAlphaEnabled) ((color ushr 24) and 0xFF) * 0.003921569f else 1.0f)
    }

    private fun setCurrentColor(color: HsvColor) {
        if (currentColor != color) {
            currentColor = color
            refreshViews()
        }
    }

    private fun commitResult() {
        // Builds the same composited color that the "after" box shows.
        val selectedColor = currentColor.toColorInt()
            .compositeColor(((opacity * 255).toInt()))
        val resultColor = selectedColor.toArgbString()
        setResult(RESULT_OK, Intent().apply {
            putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", resultColor)
        })
        // The new color is put first. take runs before toSet, and toSet keeps the first occurrence
        // of each string, so a color chosen again moves to the front; its older duplicate still
        // uses one of the ten slots before the set removes it.
        recentColorsArgb = recentColorsArgb.toMutableList().apply {
            add(0, resultColor)
        }.run {
            take(MAX_RECENT_COLORS).toSet()
        }
        finish()
    }

    /**
     * Text that does not parse, such as a half-typed value, leaves the color unchanged.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.toString()?.parseColorOrNull()?.let {
            setColorFromArgb(it)
        }
    }

    override fun beforeTextChanged(
        sequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        sequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The text turns to the theme's error color while the typed text does not parse and
        // returns to the normal color once it does.
        sequence?.toString()?.parseColorOrNull()?.let { _ ->
            findViewById<AppCompatEditText?>(R.id.color_picker_input)
                ?.setTextColor(getThemeColor(R.attr.kColorHighEmphasis))
        } ?: run {
            findViewById<AppCompatEditText?>(R.id.color_picker_input)
                ?.setTextColor(getThemeColor(R.attr.kColorError))
        }
    }

    /**
     * Any touch while a view has focus hides the soft keyboard. The event is still passed on, so
     * the touched view handles it as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Constant names serve as chip ids and are read back with valueOf, and ordinals are stored in
     * preferences, so both names and order must stay stable.
     */
    @Keep
    private enum class ColorSuggestionsSource(
        val titleRes: Int,
        val fetchColors: (color: Int, recentColors: Set<Int>) -> List<Int>
    ) {

        /**
         * Ignores the current color and returns the parsed recent colors in the set's order.
         */
        RECENT(
            titleRes = R.string.dialog_color_mode_recent,
            fetchColors = { _, recentColors -> recentColors.toList() }
        ),

        /**
         * Returns the complement first, followed by the results of ColorHarmony.triadic.
         */
        COMPLIMENTARY(
            titleRes = R.string.dialog_color_mode_complementary,
            fetchColors = { color, _ ->
                mutableListOf(ColorHarmony.complement(color)).apply {
                    addAll(ColorHarmony.triadic(color))
                }
            }
        ),

        /**
         * Returns the left analogous colors, then the right ones.
         */
        ANALOGOUS(
            titleRes = R.string.dialog_color_mode_analogous,
            fetchColors = { color, _ ->
                ColorHarmony.analogousLeft(color).toList().toMutableList().apply {
                    addAll(ColorHarmony.analogousRight(color).toList())
                }
            }
        )
    }

    companion object {
        /**
         * Preference keys for the three delegated properties above.
         */
        const val RECENT_COLORS_KEY = "colorpicker_recent_colors"
        const val LAST_COLOR_MODE_KEY = "colorpicker_last_color_mode"
        const val LAST_SUGGESTION_SOURCE_KEY = "colorpicker_last_suggestion_source"
        /**
         * Passed to the recent-colors preference and used by commitResult to cap the saved list.
         */
        const val MAX_RECENT_COLORS = 10
    }
}
