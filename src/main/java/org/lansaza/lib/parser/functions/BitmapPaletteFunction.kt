/*
 * Evaluates the bp template function, which picks one colour from an image's palette. evaluate
 * reads a mode, a bitmap source and an optional default, requests a palette for that source
 * through RequestManager, and passes the palette and mode to resolveColor in the companion object.
 * A colour found there is returned through UnitHelper.convertToARGB; otherwise the default text is
 * returned. The init block only registers the arguments and the documentation examples.
 */
package org.lansaza.lib.parser.functions

import android.graphics.Color
import androidx.palette.graphics.Palette
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.extensions.compositeColor
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.utils.UnitHelper
import org.lansaza.lib.R

class BitmapPaletteFunction : DocumentedFunction(
    NAME,
    R.string.function_bitmappalette_title,
    R.string.function_bitmappalette_desc,
    2,
    3
) {

    init {
        addArg(
            ArgType.OPTION,
            "mode",
            R.string.function_bitmappalette_arg_mode,
            false
        )
        addArg(
            ArgType.OPTION,
            "bitmap",
            R.string.function_bitmappalette_arg_bitmap,
            false
        )
        addArg(
            ArgType.OPTION,
            "default",
            R.string.function_bitmappalette_arg_default,
            true
        )

        addExample(
            "muted, mi(cover)",
            R.string.function_bitmappalette_example_muted
        )
        addExample(
            "vibrant, mi(cover)",
            R.string.function_bitmappalette_example_vibrant
        )
        addExample(
            "dominant, mi(cover)",
            R.string.function_bitmappalette_example_dominant
        )
        addExample(
            "mutedbc, mi(cover)",
            R.string.function_bitmappalette_example_mutedbc
        )
        addExample(
            "vibrantbc, mi(cover)",
            R.string.function_bitmappalette_example_vibrantbc
        )
        addExample(
            "mutedtc, mi(cover)",
            R.string.function_bitmappalette_example_mutedtc
        )
        addExample(
            "vibranttc, mi(cover)",
            R.string.function_bitmappalette_example_vibranttc
        )
        addExample(
            "dmuted, mi(cover)",
            R.string.function_bitmappalette_example_dmuted
        )
        addExample(
            "dvibrant, mi(cover)",
            R.string.function_bitmappalette_example_dvibrant
        )
        addExample(
            "dmutedbc, mi(cover)",
            R.string.function_bitmappalette_example_dmutedbc
        )
        addExample(
            "dvibrantbc, mi(cover)",
            R.string.function_bitmappalette_example_dvibrantbc
        )
        addExample(
            "dmutedtc, mi(cover)",
            R.string.function_bitmappalette_example_dmutedtc
        )
        addExample(
            "dvibranttc, mi(cover)",
            R.string.function_bitmappalette_example_dvibranttc
        )
        addExample(
            "lmuted, mi(cover)",
            R.string.function_bitmappalette_example_lmuted
        )
        addExample(
            "lvibrant, mi(cover)",
            R.string.function_bitmappalette_example_lvibrant
        )
        addExample(
            "lmutedbc, mi(cover)",
            R.string.function_bitmappalette_example_lmutedbc
        )
        addExample(
            "lvibrantbc, mi(cover)",
            R.string.function_bitmappalette_example_lvibrantbc
        )
        addExample(
            "lmutedtc, mi(cover)",
            R.string.function_bitmappalette_example_lmutedtc
        )
        addExample(
            "lvibranttc, mi(cover)",
            R.string.function_bitmappalette_example_lvibranttc
        )
        addExample("dominanttc, mi(cover)", R.string.function_bitmappalette_example_dominanttc
        )
        addExample("dominantbc, mi(cover)", R.string.function_bitmappalette_example_dominantbtc
        )
    }

    @Throws(FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParseState): Any {
        // These are declared outside the first try so that the second try and the final fallback
        // can read them once argument parsing has finished.
        var rb: Palette? = null
        var mode: String? = null
        var defValue: String? = null
        try {
            if (c.hasSource()) {
                c.setSource(UpdateFlags.PRESET_PALETTE)
            }
            mode = nextSanitizedString(arguments)
            // The bitmap argument is read as raw text through toString. The trim removes every
            // leading and trailing character at or below a space, not just ordinary spaces.
            val bitmapSource = arguments.next().toString().trim { it <= ' ' }
            // When there is no third argument, the default becomes an empty string.
            defValue = if (arguments.hasNext()) nextSanitizedString(arguments) else ""
            // An empty source skips the request and leaves the palette null. resolveColor turns
            // that into Color.TRANSPARENT, so the call returns the default.
            rb = if (!StringUtils.isEmpty(bitmapSource)) {
                // The request is fixed at an exact 1024 by 1024 size with scaling 1. Its listener
                // reports load errors to the parse state, and the request is disabled whenever the
                // parse state holds an object under ParseState.noFetchKey.
                RequestManager.newPaletteBuilder(bitmapSource)
                    .setSourceName(bitmapSource)
                    .setContext(c.context)
                    .addOptions(UpdateFlags.PRESET_PALETTE)
                    .setScaling(1)
                    .setWidth(1024)
                    .setHeight(1024)
                    .setExactSize(true)
                    .setListener { e -> c.addError(e) }
                    .setDisabled(c.getObject(ParseState.noFetchKey) != null)
                    .build(c.androidContext)
                    .loadOutput(c.androidContext)
            } else {
                null
            }
        } catch (ex: NumberFormatException) {
            throw FunctionException("Invalid type of arguments: ${ex.message}")
        } catch (msg: NoSuchElementException) {
            throw FunctionException("Invalid number of arguments")
        } catch (ex: NullPointerException) {
            // A NullPointerException raised while building or loading the palette is reported as a
            // missing or unloaded bitmap instead of being propagated.
            throw FunctionException("Bitmap not found or not loaded")
        }
        // Any exception from colour resolution or ARGB conversion is swallowed, so evaluation
        // falls back to the default value instead of failing.
        try {
            val color = resolveColor(rb, mode)
            // Color.TRANSPARENT serves as the not-found marker. A null palette, an unknown mode or
            // a missing swatch all end here as that value and return the default.
            if (color != Color.TRANSPARENT) {
                return UnitHelper.convertToARGB(color)
            }
        } catch (ignore: Exception) {
        }
        return defValue!!
    }

    override fun getIconRes(): Int = R.drawable.ic_function_bp

    companion object {
        private const val NAME = "bp"

        /**
         * Maps a mode to a swatch property. A plain name gives the swatch's rgb, a bc suffix its
         * bodyTextColor and a tc suffix its titleTextColor, while the d and l prefixes select the
         * dark and light variants. Only vibrant and muted fall back to the dominant swatch when
         * their own swatch is absent. dominantbc and dominantbtc both read the dominant body text
         * colour.
         */
        private fun resolveColor(
            palette: Palette?,
            mode: String?
        ): Int {
            // Any non-null result is passed through compositeColor(255). A null from an unknown
            // mode, a null palette or an absent swatch becomes Color.TRANSPARENT instead.
            return when (mode) {
                "dominant" -> palette?.dominantSwatch?.rgb
                "dominantbc" -> palette?.dominantSwatch?.bodyTextColor
                "dominantbtc" -> palette?.dominantSwatch?.bodyTextColor
                "dominanttc" -> palette?.dominantSwatch?.titleTextColor
                "vibrant" -> (palette?.vibrantSwatch ?: palette?.dominantSwatch)?.rgb
                "vibrantbc" -> palette?.vibrantSwatch?.bodyTextColor
                "vibranttc" -> palette?.vibrantSwatch?.titleTextColor
                "dvibrant" -> palette?.darkVibrantSwatch?.rgb
                "dvibrantbc" -> palette?.darkVibrantSwatch?.bodyTextColor
                "dvibranttc" -> palette?.darkVibrantSwatch?.titleTextColor
                "lvibrant" -> palette?.lightVibrantSwatch?.rgb
                "lvibrantbc" -> palette?.lightVibrantSwatch?.bodyTextColor
                "lvibranttc" -> palette?.lightVibrantSwatch?.titleTextColor
                "muted" -> (palette?.mutedSwatch ?: palette?.dominantSwatch)?.rgb
                "mutedbc" -> palette?.mutedSwatch?.bodyTextColor
                "mutedtc" -> palette?.mutedSwatch?.titleTextColor
                "dmuted" -> palette?.darkMutedSwatch?.rgb
                "dmutedbc" -> palette?.darkMutedSwatch?.bodyTextColor
                "dmutedtc" -> palette?.darkMutedSwatch?.titleTextColor
                "lmuted" -> palette?.lightMutedSwatch?.rgb
                "lmutedbc" -> palette?.lightMutedSwatch?.bodyTextColor
                "lmutedtc" -> palette?.lightMutedSwatch?.titleTextColor
                else -> null
            }?.compositeColor(255) ?: Color.TRANSPARENT
        }
    }
}
