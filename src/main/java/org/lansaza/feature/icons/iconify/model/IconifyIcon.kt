package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData

/**
 * Represents a single icon from the Iconify collections.
 */
@Keep
data class IconifyIcon(
    @SerializedName("body") private val body: String,
    @SerializedName("width") private val width: Double = DEFAULT_ICONIFY_SIZE,
    @SerializedName("height") private val height: Double = DEFAULT_ICONIFY_SIZE,
    @SerializedName("left") private val left: Float = 0f,
    @SerializedName("top") private val top: Float = 0f,
    @SerializedName("rotate") private val rotate: Int = 0,
    @SerializedName("hFlip") private val hFlip: Boolean = false,
    @SerializedName("vFlip") private val vFlip: Boolean = false,
) {

    companion object {
        /**
         * Removes class attributes whether double-quoted, single-quoted or unquoted, e.g. class="a
         * b" or class=a; the whitespace before the attribute is kept.
         */
        val stripClassPattern = """class\s*=\s*("[^"]*"|'[^']*'|[^\s>]*)""".toRegex()
        const val DEFAULT_ICONIFY_SIZE = 16.0
    }

    /**
     * @return the SVG string representation of the icon.
     */
    @Suppress("DefaultLocale")
    private fun getSvg(): String {
        // The viewBox always starts at 0 0, and Doubles print with a fraction, so default sizes
        // give "0 0 16.0 16.0".
        return """<svg 
            xmlns="http://www.w3.org/2000/svg" 
            viewBox="0 0 $width $height"
        >${body.replace(stripClassPattern, "")}</svg>""".trimMargin()
    }

    /**
     * Converts the IconifyIcon to a IconPack Icon.
     * @param pack Name of the Iconify pack.
     * @param name Name of the icon.
     * @param configuration Configuration options for the icon.
     */
    fun toIconData(
        pack: String,
        name: String,
        configuration: IconConfiguration = IconConfiguration()
    ) = IconData.createFromSvg(
        pack,
        name,
        configuration,
        getSvg()
    )
}
