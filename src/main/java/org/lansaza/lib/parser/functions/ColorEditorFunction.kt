/*
 * Edits a color with a named filter. It parses a color, then either applies a fixed transform
 * (inverse, contrasting or complementary color) or reads an optional percent amount to change
 * alpha, HSV saturation, HSV value or hue. A filter that matches none of these names is parsed as
 * a second color and blended with the first. Every result goes through UnitHelper.convertToARGB.
 */
package org.lansaza.lib.parser.functions

import android.graphics.Color
import java.util.NoSuchElementException
import kotlin.math.roundToInt
import org.lansaza.lib.extensions.pickContrastingColor
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.utils.Colour
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.utils.UnitHelper
import org.lansaza.lib.R

class ColorEditorFunction : DocumentedFunction(
    "ce",
    R.string.function_coloreditor_title,
    R.string.function_coloreditor_desc,
    2, 3
) {

    /**
     * Scratch buffer for hue, saturation and value, shared by all calls. Each HSV branch refills
     * it with Color.colorToHSV before reading it, so no values carry over from one evaluation to
     * the next.
     */
    private val hsv: FloatArray = FloatArray(3)

    init {
        addArg(ArgType.COLOR, "color", R.string.function_coloreditor_arg_color, false)
        addArg(ArgType.OPTION, "filter", R.string.function_coloreditor_arg_filter, false)
        addArg(ArgType.NUMBER, "amount", R.string.function_coloreditor_arg_amount, true)
        addExample("#FF0000, invert", R.string.function_coloreditor_example_invert)
        addExample("#FF0000, comp", R.string.function_coloreditor_example_compl)
        addExample("#FF0000, contrast", R.string.function_coloreditor_example_contr)
        addExample("#FF0000, alpha, 50", R.string.function_coloreditor_example_alpha)
        addExample("#FF0000, sat, 0", R.string.function_coloreditor_example_sat)
        addExample("#FF0000, lum, 50", R.string.function_coloreditor_example_lum)
        addExample("#FF0000, lum, a50", R.string.function_coloreditor_example_alum)
        addExample("#FF0000, alpha, r50", R.string.function_coloreditor_example_ralpha)
        addExample("#FF0000, #FF0000, 50", R.string.function_coloreditor_example_gradient)
        addExample("#FF0000, hue, 120", R.string.function_coloreditor_example_hue)
    }

    override fun evaluate(it: Iterator<Any>, state: ParseState): Any {
        try {
            // Arguments are taken from the iterator in order. When it runs out, the
            // NoSuchElementException is turned into a FunctionException at the end of the method.
            val color = UnitHelper.parseColor(nextSanitizedString(it), Color.BLACK)
            val filter = nextSanitizedString(it)
            // Filter names match regardless of case. These first three filters return before the
            // amount argument is read.
            if (filter.equals("invert", ignoreCase = true)) {
                // Alpha is kept and each channel is mirrored, so #FF0000 becomes #00FFFF.
                return UnitHelper.convertToARGB(Color.argb(
                    Color.alpha(color),
                    255 - Color.red(color),
                    255 - Color.green(color),
                    255 - Color.blue(color)))
            }
            if (filter.equals("contrast", ignoreCase = true)) {
                return UnitHelper.convertToARGB(color.pickContrastingColor())
            }
            if (filter.equals("comp", ignoreCase = true)) {
                return UnitHelper.convertToARGB(Colour.getComplementary(color))
            }
            // Lowercasing lets the mode letter be written as 'A' or 'R'. With no third argument
            // the amount is 100, so the blend branch returns the first color unchanged.
            var sAmount = (if (it.hasNext()) nextSanitizedString(it) else "100").lowercase()
            // A leading letter selects a relative change: 'a' adds, 'r' removes
            var cMod = 'e'
            // Any leading non-digit becomes the mode, but only 'a' and 'r' are handled; other
            // letters fall through to the absolute branches. For example, 'r50' gives mode 'r' and
            // amount text '50'. The length check keeps a single character as the number.
            if (sAmount.length > 1 && !Character.isDigit(sAmount[0])) {
                cMod = sAmount[0]
                sAmount = sAmount.substring(1)
            }
            // The amount is limited to 0..100, with 0 as the parse fallback. The hue branch gets
            // the same limit, so 120 arrives there as 100.
            val amount = MathUtils.clampInt(0, 100, MathUtils.parseIntOr(sAmount, 0))
            if (filter.equals("alpha", ignoreCase = true)) {
                // An absolute amount is a percent scaled to 0..255: 50 × 2.55 = 127.5, which
                // rounds to 128. The 'a' and 'r' modes add or subtract the amount directly in
                // 0..255 units, so 'r50' on an opaque color gives 205.
                return UnitHelper.convertToARGB(Color.argb(
                    when (cMod) {
                        'a' -> MathUtils.clampInt(0, 255, Color.alpha(color) + amount)
                        'r' -> MathUtils.clampInt(0, 255, Color.alpha(color) - amount)
                        else -> (amount * 2.55f).roundToInt()
                    },
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)))
            }
            if (filter.equals("sat", ignoreCase = true)) {
                Color.colorToHSV(color, hsv)
                // Saturation is stored as 0..1, so it is scaled to a percent, shifted, clamped and
                // scaled back. HSVToColor gets the original alpha because the HSV array holds
                // none. Example: #FF0000 with 'sat, 0' has saturation 0 and value 1, which gives
                // white.
                when (cMod) {
                    'a' -> hsv[1] = MathUtils.clampFloat(0f, 100f, hsv[1] * 100 + amount) / 100f
                    'r' -> hsv[1] = MathUtils.clampFloat(0f, 100f, hsv[1] * 100 - amount) / 100f
                    else -> hsv[1] = amount / 100f
                }
                return UnitHelper.convertToARGB(Color.HSVToColor(Color.alpha(color), hsv))
            }
            if (filter.equals("lum", ignoreCase = true)) {
                Color.colorToHSV(color, hsv)
                // Brightness uses the same percent handling, applied to HSV value. 'lum, 50' on
                // #FF0000 sets value to 0.5 and keeps hue 0 and saturation 1.
                when (cMod) {
                    'a' -> hsv[2] = MathUtils.clampFloat(0f, 100f, hsv[2] * 100 + amount) / 100f
                    'r' -> hsv[2] = MathUtils.clampFloat(0f, 100f, hsv[2] * 100 - amount) / 100f
                    else -> hsv[2] = amount / 100f
                }
                return UnitHelper.convertToARGB(Color.HSVToColor(Color.alpha(color), hsv))
            }
            if (filter.equals("hue", ignoreCase = true)) {
                Color.colorToHSV(color, hsv)
                // Hue is in degrees. The modulo wraps additions past 360, and adding 360 before
                // the modulo keeps subtractions non-negative: hue 30 with 'r50' gives (30 − 50 +
                // 360) % 360 = 340.
                when (cMod) {
                    'a' -> hsv[0] = (hsv[0] + amount) % 360f
                    'r' -> hsv[0] = (hsv[0] - amount + 360f) % 360f
                    else -> hsv[0] = amount.toFloat() % 360f
                }
                return UnitHelper.convertToARGB(Color.HSVToColor(Color.alpha(color), hsv))
            }
            // The amount weights the first color in the blend, so an 'a' or 'r' prefix has no
            // effect here.
            return UnitHelper.convertToARGB(mixColors(color, UnitHelper.parseColor(filter, Color.BLACK), amount))
        } catch (e: NumberFormatException) {
            throw FunctionException("Invalid type of arguments: " + e.message)
        } catch (e: NoSuchElementException) {
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_function_ce
    }

    /**
     * A 50 mix of #FF0000 and #0000FF gives red 128 and blue 128.
     */
    private fun mixColors(color1: Int, color2: Int, amount: Int): Int {
        val weight1 = amount / 100f
        val weight2 = (100 - amount) / 100f
        val a = (Color.alpha(color1) * weight1 + Color.alpha(color2) * weight2).roundToInt()
        val r = (Color.red(color1) * weight1 + Color.red(color2) * weight2).roundToInt()
        val g = (Color.green(color1) * weight1 + Color.green(color2) * weight2).roundToInt()
        val b = (Color.blue(color1) * weight1 + Color.blue(color2) * weight2).roundToInt()
        return Color.argb(a, r, g, b)
    }
}
