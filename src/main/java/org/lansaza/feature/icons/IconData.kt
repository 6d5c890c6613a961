/*
 * Turns either SVG text or one font glyph into an icon record that holds a recorded Picture, its
 * box and a map from source color strings to hex output. SVG input first goes through applyColors,
 * which rewrites fill and stroke values via resolveHexColor and scaleSaturation; AndroidSVG then
 * renders the result. If any step throws, pathsToPicture draws only the raw path elements instead.
 * Glyph input is traced to a path and centered in a square sized from the font metrics.
 */
package org.lansaza.feature.icons

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.graphics.RectF
import android.graphics.Typeface
import androidx.annotation.Keep
import androidx.core.graphics.PathParser
import androidx.annotation.WorkerThread
import com.caverock.androidsvg.SVG
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.lansaza.feature.icons.iconify.model.IconifyIconList
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.w3c.dom.Element
import org.xml.sax.SAXException

/**
 * The constructor is private, so instances come only from the companion's factory functions.
 */
@Keep
data class IconData private constructor(
    val pack: String,
    val name: String,
    val picture: Picture,
    val box: RectF,
    val colorMap: Map<String, String>,
    val data: String? = null,
) {
    /**
     * For example "arrow_left" gives the label "arrow left".
     */
    val label: String = name.replace("_", " ")

    companion object {

        // Built on first access and then reused.
        val sample: Map<String, IconData> by lazy {
            IconifyIconList.sample.getIconsMap()
        }

        // Fallback renderer that draws only path elements. Groups, transforms and other shapes are
        // ignored, and any exception is logged instead of thrown.
        private fun pathsToPicture(
            data: String,
        ) = Picture().apply {
            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
            try {
                val doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(ByteArrayInputStream(StringReader(data).readText().toByteArray()))
                val svgTag = doc.getElementsByTagName("svg").item(0) as Element
                // The viewBox is split on single spaces and unreadable numbers become 0, so "0 0
                // 24 24" gives a 24 by 24 recording taken from the third and fourth entries.
                val viewBox = svgTag.getAttribute("viewBox").split(" ")
                    .map { it.toFloatOrNull() ?: 0f }

                val canvas = beginRecording(
                    viewBox[2].toInt(),
                    viewBox[3].toInt()
                )

                val pathElements = doc.getElementsByTagName("path")
                for (i in 0 until pathElements.length) {
                    val element = pathElements.item(i) as Element
                    val pathData = element.getAttribute("d")
                    if (pathData.isNotEmpty()) {
                        val path = PathParser.createPathFromPathData(pathData)
                        // Fill is drawn before stroke, so the stroke lands on top. A path with
                        // neither attribute, or with both set to "none", draws nothing. Values
                        // that do not start with "#", such as currentColor or named colors, are
                        // drawn white.
                        if (element.hasAttribute("fill") && element.getAttribute("fill") != "none") {
                            val fillAttr = element.getAttribute("fill")
                            paint.color = if (fillAttr.isNotEmpty() && fillAttr.startsWith("#")) {
                                Color.parseColor(fillAttr)
                            } else {
                                Color.WHITE
                            }
                            paint.style = Paint.Style.FILL
                            canvas.drawPath(path, paint)
                        }
                        if (element.hasAttribute("stroke") && element.getAttribute("stroke") != "none") {
                            val strokeAttr = element.getAttribute("stroke")
                            paint.color = if (strokeAttr.isNotEmpty() && strokeAttr.startsWith("#")) {
                                Color.parseColor(strokeAttr)
                            } else {
                                Color.WHITE
                            }
                            paint.style = Paint.Style.STROKE
                            // A missing or non-numeric stroke-width falls back to 1.
                            val strokeWidth = element.getAttribute("stroke-width").toFloatOrNull() ?: 1f
                            paint.strokeWidth = strokeWidth
                            canvas.drawPath(path, paint)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.e(this@Companion.logTag(), "Error parsing paths from SVG: ${e.message}")
            } finally {
                // Runs in finally so the recording is closed even when parsing fails partway.
                endRecording()
            }
        }

        /**
         * Multiplies the saturation of [color] by [saturation].
         */
        private fun scaleSaturation(
            color: Int,
            saturation: Float,
        ): Int {
            // A factor of 1 returns the input untouched and skips the HSV round trip.
            if (saturation == 1f) {
                return color
            }
            val hsv = FloatArray(3)
            android.graphics.Color.colorToHSV(color, hsv)
            // For example, 0.5 halves the saturation and 0 gives gray. HSVToColor returns an
            // opaque color, so alpha is not kept on this path.
            hsv[1] *= saturation
            return android.graphics.Color.HSVToColor(hsv)
        }

        private fun resolveHexColor(
            color: String,
            configuration: IconConfiguration,
            index: Int,
        ): String {
            // "currentColor" and "defaultColor" map to the configured default. Any other value
            // takes a palette entry by index when a palette is set, or is parsed as a color
            // otherwise. Parse failures fall back to the default.
            val resolvedColor = when (color) {
                "currentColor",
                "defaultColor",
                -> configuration.defaultColor
                "none" -> Color.TRANSPARENT
                else -> try {
                    if (configuration.colors.isNotEmpty()) {
                        // The index cycles through the palette. applyColors passes the map size,
                        // which starts at 1, so with two palette colors the calls with indices 1,
                        // 2 and 3 pick entries 0, 1 and 0.
                        configuration.colors[(index - 1) % configuration.colors.size]
                    } else {
                        Color.parseColor(color)
                    }
                } catch (e: Exception) {
                    configuration.defaultColor
                }
            }.let {
                scaleSaturation(it, configuration.saturation)
            }
            return formatHex(resolvedColor)
        }

        // The alpha byte is masked off, so 0xFF336699 becomes "#336699".
        private fun formatHex(value: Int) = String.format("#%06X", value and 0x00FFFFFF)

        // Pairs the rewritten SVG text with the mapping used to produce it.
        data class ConfiguredSVG(
            val svg: String,
            val colorMap: Map<String, String>,
        )

        @WorkerThread
        @Throws(
            IOException::class,
            ParserConfigurationException::class,
            TransformerException::class,
            SAXException::class,
        )
        // Walks every element in document order and replaces each non-"none" fill or stroke with a
        // resolved hex value. The DOM is then serialized back to text.
        fun applyColors(
            svg: String,
            configuration: IconConfiguration,
        ): ConfiguredSVG {
            val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(ByteArrayInputStream(StringReader(svg).readText().toByteArray()))
            val nodeList = document.getElementsByTagName("*")

            // Seeded with currentColor, so that value is never resolved through the palette, and
            // palette indexing starts at 1.
            val colors: MutableMap<String, String> = mutableMapOf("currentColor" to formatHex(scaleSaturation(configuration.defaultColor, configuration.saturation)))
            for (i in 0 until nodeList.length) {
                val node = nodeList.item(i) as Element
                var attribute: String? = null
                var attributeValue: String? = null
                if (node.hasAttribute("fill") && node.getAttribute("fill") != "none") {
                    attribute = "fill"
                    attributeValue = node.getAttribute("fill")
                }
                if (node.hasAttribute("stroke") && node.getAttribute("stroke") != "none") {
                    // When an element has both attributes, the fill is resolved and written here
                    // before the stroke takes over the shared variables. Without this step, only
                    // the stroke would be rewritten.
                    if (attribute != null && attributeValue != null) {
                        // getOrPut resolves each distinct source string once, so repeated colors
                        // share one output and one palette slot.
                        val fillHex = colors.getOrPut(attributeValue) { resolveHexColor(attributeValue, configuration, colors.size) }
                        node.setAttribute(attribute, fillHex)
                    }
                    attribute = "stroke"
                    attributeValue = node.getAttribute("stroke")
                }
                if (attribute != null && attributeValue != null) {
                    val hex = colors.getOrPut(attributeValue) { resolveHexColor(attributeValue, configuration, colors.size) }
                    node.setAttribute(attribute, hex)
                }
            }
            val transformerFactory = TransformerFactory.newInstance()
            // A transformer with no stylesheet copies the modified DOM to the writer unchanged.
            val transformer = transformerFactory.newTransformer()
            val source = DOMSource(document)
            val stringWriter = StringWriter()
            val streamResult = StreamResult(stringWriter)
            transformer.transform(source, streamResult)
            val updatedSvg = streamResult.writer.toString()
            return ConfiguredSVG(
                svg = updatedSvg,
                colorMap = colors,
            )
        }

        internal fun createFromSvg(
            pack: String,
            name: String,
            configuration: IconConfiguration,
            svg: String,
        ): IconData {
            // The box takes the rendered picture's size. data keeps the caller's original,
            // unrecolored SVG.
            return try {
                val configuredSvg = applyColors(svg, configuration)
                val picture = SVG.getFromString(configuredSvg.svg).renderToPicture()
                IconData(
                    pack = pack,
                    name = name,
                    picture = picture,
                    box = RectF(
                        0f,
                        0f,
                        picture.width.toFloat(),
                        picture.height.toFloat()
                    ),
                    colorMap = configuredSvg.colorMap,
                    data = svg,
                )
            } catch (e: Exception) {
                // In the fallback, the configured colors are not applied. The map records only the
                // default color.
                AppLog.w(logTag(), "Using paths since SVG parsing failed", e)
                val picture = pathsToPicture(svg)
                IconData(
                    pack = pack,
                    name = name,
                    picture = picture,
                    box = RectF(
                        0f,
                        0f,
                        picture.width.toFloat(),
                        picture.height.toFloat()
                    ),
                    colorMap = mapOf("defaultColor" to formatHex(configuration.defaultColor)),
                    data = svg,
                )
            }
        }

        internal fun createFromFont(
            pack: String,
            name: String,
            configuration: IconConfiguration,
            typeface: Typeface,
            char: Char,
        ): IconData {
            val paint = Paint().apply {
                isAntiAlias = true
                this.typeface = typeface
                style = Paint.Style.FILL
                textAlign = Paint.Align.LEFT
            }
            val glyphPath = Path()
            // The glyph is laid out with its baseline at y = 0, so parts above the baseline have
            // negative top bounds.
            paint.getTextPath(char.toString(), 0, 1, 0f, 0f, glyphPath)

            val bounds = RectF()
            glyphPath.computeBounds(bounds, true)

            val picture = Picture()
            // The recording is sized to the glyph bounds, while the returned box is the larger
            // metrics square.
            val canvas = picture.beginRecording(bounds.width().toInt(), bounds.height().toInt())
            val color = scaleSaturation(configuration.defaultColor, configuration.saturation)
            paint.color = color
            val fm = paint.fontMetrics
            // Ascent is negative, so ascent -80 and descent 20 give a 100-unit square.
            val metricsWidth = fm.descent - fm.ascent

            // Centers the glyph in that square. Bounds with left 5, top -70, width 60 and height
            // 80 give offsetX = (100 - 60)/2 - 5 = 15 and offsetY = (100 - 80)/2 + 70 = 80.
            val offsetX = (metricsWidth - bounds.width())/2 - bounds.left
            val offsetY = (metricsWidth - bounds.height())/2 - bounds.top
            canvas.translate(offsetX, offsetY)
            canvas.drawPath(glyphPath, paint)
            picture.endRecording()
            return IconData(
                pack = pack,
                name = name,
                picture = picture,
                box = RectF(
                    0f,
                    0f,
                    metricsWidth,
                    metricsWidth
                ),
                colorMap = mapOf("currentColor" to formatHex(color)),
                data = null
            )
        }
    }
}
