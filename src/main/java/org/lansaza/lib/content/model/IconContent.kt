/*
 * Turns an SVG string into two drawable forms: a lazily loaded AndroidSVG document, and a list of
 * Android Path objects, each carrying color, alpha and stroke settings, plus the root viewBox.
 * getPaths and getViewBox both trigger parsePaths, which walks the markup once with a pull parser
 * and keeps a stack of inherited style for svg and g elements. It converts each supported shape
 * element into path data text before building the Path. getSvg triggers loadSvg on its own path.
 * Both loaders are synchronized and flag-guarded, so each does its work at most once per instance;
 * on failure, callers get EMPTY's results or an empty path list.
 */
package org.lansaza.lib.content.model

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.caverock.androidsvg.SVG
import java.io.StringReader
import java.util.Stack
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * When svgData is null, neither loader does anything, so getPaths returns an empty array and
 * getSvg and getViewBox fall back to EMPTY.
 */
data class IconContent(val svgData: String?) {
    /**
     * Set from the root svg element's viewBox attribute during parsePaths; it stays null when that
     * attribute is absent or malformed, and getViewBox then answers with EMPTY's box.
     */
    private var viewBox: RectF? = null
    private var svg: SVG? = null
    /**
     * parsed and svgLoaded are set when the matching loader finishes, whether it succeeded or
     * failed, so a failed parse is never retried on this instance.
     */
    private var parsed = false
    private var svgLoaded = false
    /**
     * Filled only by parsePaths, in document order; getPaths hands out a new array each time, so
     * callers cannot change this list.
     */
    private val paths: MutableList<IconContentPath> = ArrayList()

    companion object {
        // Matches a fill or stroke attribute or style property whose value starts with '#', such
        // as fill="#fff" or style="stroke: #000", allowing spaces and an optional quote; values
        // like currentColor or none do not match.
        private val fillRegex = Regex("(fill|stroke)\\s*[:=]\\s*['\"]?\\s*#")

        fun hasFill(data: String?): Boolean =
            data?.let { fillRegex.containsMatchIn(it) } ?: false

        // Fallback instance used when another instance has no usable svg document or viewBox.
        private val EMPTY =
            IconContent(
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1em\" height=\"1em\" viewBox=\"0 0 24 24\">\n" +
                    "    <path fill=\"currentColor\" d=\"M15.333 9.5A3.5 3.5 0 0 0 8.8 7.75a1 1 0 0 0 1.733 \n" +
                    "        1a1.5 1.5 0 0 1 1.3-.75a1.5 1.5 0 1 1 0 3h-.003a1 1 0 0 0-.19.039a1 1 0 0 \n" +
                    "        0-.198.04a1 1 0 0 0-.155.105a1 1 0 0 0-.162.11a1 1 0 0 0-.117.174a1 1 0 0 \n" +
                    "        0-.097.144a1 1 0 0 0-.043.212a1 1 0 0 0-.035.176v1l.002.011v.491a1 1 0 0 0 \n" +
                    "        1 .998h.003a1 1 0 0 0 .998-1.002l-.002-.662A3.49 3.49 0 0 0 15.333 9.5m-4.203 \n" +
                    "        6.79a1 1 0 0 0 .7 1.71a1.04 1.04 0 0 0 .71-.29a1.015 1.015 0 0 0 0-1.42a1.034 \n" +
                    "        1.034 0 0 0-1.41 0\" />\n" +
                    "</svg>",
            ).apply {
                // Runs parsePaths when the companion is created, so EMPTY's paths and viewBox are
                // ready; its viewBox text "0 0 24 24" parses to RectF(0, 0, 24, 24).
                getViewBox()
            }

        val emptyContent: IconContent get() = EMPTY

        // Expects exactly four numbers separated by single spaces, and turns width and height into
        // right and bottom: "2 4 10 20" gives left 2, top 4, right 12, bottom 24. Text such as
        // "0,0,24,24" splits into one part and returns null.
        private fun parseRect(viewBox: String?): RectF? {
            if (viewBox == null) return null
            val parts = viewBox.trim().split(" ")
            if (parts.size != 4) return null
            return try {
                val x = parts[0].toFloat()
                val y = parts[1].toFloat()
                val w = parts[2].toFloat()
                val h = parts[3].toFloat()
                RectF(x, y, x + w, y + h)
            } catch (_: NumberFormatException) {
                null
            }
        }
    }

    /**
     * Draws the circle as two half-circle arcs, from the leftmost point to the rightmost and back.
     * For example, cx 12, cy 12 and r 5 give "M 7.0,12.0 A 5.0,5.0 0 1,1 17.0,12.0 A 5.0,5.0 0 1,1
     * 7.0,12.0". Missing or non-numeric attributes count as 0.
     */
    private fun circlePath(parser: XmlPullParser): String {
        val cx = parser.getAttributeValue(null, "cx")?.toFloatOrNull() ?: 0f
        val cy = parser.getAttributeValue(null, "cy")?.toFloatOrNull() ?: 0f
        val r = parser.getAttributeValue(null, "r")?.toFloatOrNull() ?: 0f
        return "M ${cx - r},$cy A $r,$r 0 1,1 ${cx + r},$cy A $r,$r 0 1,1 ${cx - r},$cy"
    }

    /**
     * Uses the same two-arc shape with separate radii; unlike rectPath, a missing ry is not copied
     * from rx.
     */
    private fun ellipsePath(parser: XmlPullParser): String {
        val cx = parser.getAttributeValue(null, "cx")?.toFloatOrNull() ?: 0f
        val cy = parser.getAttributeValue(null, "cy")?.toFloatOrNull() ?: 0f
        val rx = parser.getAttributeValue(null, "rx")?.toFloatOrNull() ?: 0f
        val ry = parser.getAttributeValue(null, "ry")?.toFloatOrNull() ?: 0f
        return "M ${cx - rx},$cy A $rx,$ry 0 1,1 ${cx + rx},$cy A $rx,$ry 0 1,1 ${cx - rx},$cy"
    }

    /**
     * x1 0, y1 0, x2 24, y2 24 give "M0.0,0.0 L24.0,24.0".
     */
    private fun linePath(parser: XmlPullParser): String {
        val x1 = parser.getAttributeValue(null, "x1")?.toFloatOrNull() ?: 0f
        val y1 = parser.getAttributeValue(null, "y1")?.toFloatOrNull() ?: 0f
        val x2 = parser.getAttributeValue(null, "x2")?.toFloatOrNull() ?: 0f
        val y2 = parser.getAttributeValue(null, "y2")?.toFloatOrNull() ?: 0f
        return "M$x1,$y1 L$x2,$y2"
    }

    /**
     * Parses with AndroidSVG; if that throws, EMPTY's document is stored instead, and svgLoaded is
     * set after either branch.
     */
    @Synchronized
    private fun loadSvg() {
        if (svgLoaded || svgData == null) return

        try {
            logTag()
            svg = SVG.getFromString(svgData)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(logTag(), "Failed to parse SVG with Picture renderer", e)
            svg = EMPTY.getSvg()
        }
        svgLoaded = true
    }

    /**
     * Style inheritance follows the element tree: a START_TAG for svg pushes a style built from a
     * blank parent, and one for g pushes a style derived from the stack top. Shape elements read
     * the top without pushing, and an END_TAG for g or svg pops.
     */
    @Synchronized
    private fun parsePaths() {
        if (parsed || svgData == null) return
        logTag()

        val styleStack = Stack<StyleState>()

        try {
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(StringReader(svgData))

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // Falls back to a default style when a g or shape appears before any svg
                        // element has pushed one.
                        val currentStyle = if (styleStack.isEmpty()) StyleState() else styleStack.peek()
                        when (parser.name) {
                            "svg" -> {
                                // Every svg element, nested ones included, overwrites viewBox, so
                                // the last one seen wins.
                                viewBox =
                                    parseRect(
                                        parser.getAttributeValue(
                                            null,
                                            "viewBox",
                                        ),
                                    )
                                // Push a clean state for the SVG root itself
                                styleStack.push(StyleState.parseStyle(parser, StyleState()))
                            }

                            "g" -> {
                                styleStack.push(StyleState.parseStyle(parser, currentStyle))
                            }

                            "path", "circle", "ellipse", "polygon", "rect", "polyline", "line" -> {
                                // Each property comes from the element's attribute first, then
                                // from its inline style, and then from the inherited style.
                                val style = StyleState.parseStyle(parser, currentStyle)

                                val d =
                                    when (parser.name) {
                                        "path" -> {
                                            // Because StyleState.path inherits, a path element
                                            // with no d of its own takes a d attribute found on an
                                            // enclosing g or svg.
                                            style.path
                                        }

                                        "circle" -> {
                                            circlePath(parser)
                                        }

                                        "ellipse" -> {
                                            ellipsePath(parser)
                                        }

                                        "line" -> {
                                            linePath(parser)
                                        }

                                        "polygon" -> {
                                            polygonPath(parser)
                                        }

                                        "polyline" -> {
                                            polylinePath(parser)
                                        }

                                        "rect" -> {
                                            rectPath(parser)
                                        }

                                        else -> {
                                            style.path
                                        }
                                    }

                                // A null d, such as a polygon without points, adds nothing to the
                                // list.
                                d?.let { pathData ->
                                    val strokeWidth = style.strokeWidth?.toFloatOrNull() ?: 0f
                                    // Stroke mode needs a width that parses above zero and a
                                    // stroke that is set and not "none". With stroke="#000" but no
                                    // stroke-width, the width is 0, so the element is drawn as a
                                    // fill using its fill color.
                                    val hasStroke = strokeWidth > 0f && style.stroke != null && style.stroke != "none"

                                    val targetColorString =
                                        if (hasStroke) {
                                            style.stroke
                                        } else {
                                            style.fill
                                        }
                                    val pathColor =
                                        targetColorString?.let {
                                            try {
                                                // currentColor, a missing color or an unparsable one
                                                // all yield a null color. A three-digit "#abc" is
                                                // first widened to "#aabbcc", which is a form
                                                // Color.parseColor accepts.
                                                if (!it.equals("currentColor", true)) Color.parseColor(expandShortHex(it)) else null
                                            } catch (_: IllegalArgumentException) {
                                                null
                                            }
                                        }

                                    // Only the opacity property is read here; text that is not
                                    // numeric gives a null alpha.
                                    val alpha = style.opacity?.toFloatOrNull()

                                    val path = androidx.core.graphics.PathParser.createPathFromPathData(pathData)
                                    paths.add(
                                        IconContentPath(
                                            path = path,
                                            color = pathColor,
                                            alpha = alpha,
                                            stroke = if (hasStroke) strokeWidth else 0f,
                                            strokeCap = style.strokeLineCap.toCap(),
                                            strokeJoin = style.strokeLineJoin.toJoin(),
                                        ),
                                    )
                                }
                            }
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        when (parser.name) {
                            "g", "svg" -> {
                                // The emptiness check keeps an unmatched closing tag from throwing
                                // on an empty stack.
                                if (styleStack.isNotEmpty()) styleStack.pop()
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            // An exception from any step ends the whole walk, so callers get either every path or
            // none. Clearing viewBox also sends getViewBox to EMPTY's box.
            AppLog.errorWithThrowable(logTag(), "Failed to parse SVG with XML parser", e)
            paths.clear()
            viewBox = null
        }
        // Set after a failure as well, so later calls reuse the empty result.
        parsed = true
    }

    /**
     * Splits on runs of whitespace or commas and pairs the pieces as coordinates, copying them as
     * text. For example, "0,0 10,0 10,10" gives "M0,0 L10,0 L10,10", plus " Z" when close is true.
     */
    private fun pointsToPath(
        points: String?,
        close: Boolean,
    ): String? {
        if (points.isNullOrBlank()) return null
        val coordinates = points.trim().split(Regex("[\\s,]+"))
        // Fewer than two pieces cannot form a start point, so no path is produced.
        if (coordinates.size < 2) return null

        val sb = StringBuilder("M${coordinates[0]},${coordinates[1]}")
        for (i in 2 until coordinates.size step 2) {
            sb.append(" L${coordinates[i]},${coordinates[i + 1]}")
        }
        if (close) sb.append(" Z")
        return sb.toString()
    }

    /**
     * Only a four-character "#rgb" is widened; any other value, including named colors, passes
     * through unchanged.
     */
    private fun expandShortHex(color: String): String =
        if (color.length == 4 && color[0] == '#') {
            "#" + color.substring(1).map { "$it$it" }.joinToString("")
        } else {
            color
        }

    private fun polygonPath(parser: XmlPullParser): String? = pointsToPath(parser.getAttributeValue(null, "points"), true)

    private fun polylinePath(parser: XmlPullParser): String? = pointsToPath(parser.getAttributeValue(null, "points"), false)

    private fun rectPath(parser: XmlPullParser): String {
        val x = parser.getAttributeValue(null, "x")?.toFloatOrNull() ?: 0f
        val y = parser.getAttributeValue(null, "y")?.toFloatOrNull() ?: 0f
        val width = parser.getAttributeValue(null, "width")?.toFloatOrNull() ?: 0f
        val height = parser.getAttributeValue(null, "height")?.toFloatOrNull() ?: 0f

        // Handle rx/ry (corner radius)
        var rx = parser.getAttributeValue(null, "rx")?.toFloatOrNull() ?: 0f
        var ry = parser.getAttributeValue(null, "ry")?.toFloatOrNull() ?: 0f
        // SVG spec: if only one is provided, both are set to that value
        if (rx == 0f && ry != 0f) rx = ry
        if (ry == 0f && rx != 0f) ry = rx

        // Limit radius so it doesn't overlap
        rx = minOf(rx, Math.abs(width) / 2f)
        ry = minOf(ry, Math.abs(height) / 2f)

        // With width 10, height 4 and rx 3, ry is first copied to 3 and then clamped to 2, so the
        // rounded branch draws with radii 3 and 2. Only radii of zero on both axes take the plain
        // branch, where x 2, y 2, width 20 and height 10 give "M2.0,2.0 h20.0 v10.0 h-20.0 Z".
        if (rx == 0f && ry == 0f) {
            // Plain rectangle
            return "M$x,$y h$width v$height h${-width} Z"
        }

        // Rounded rectangle
        val right = x + width
        val bottom = y + height

        // Every corner arc uses large-arc 0 and sweep 1, which turns clockwise in Android's y-down
        // coordinates; this matches the path's clockwise order of top edge, right edge, bottom
        // edge and then left edge.
        return buildString {
            // Start top-left corner (after the curve)
            append("M${x + rx},$y ")
            // Top edge to start of top-right curve
            append("L${right - rx},$y ")
            // Top-right corner
            append("A$rx,$ry 0 0,1 $right,${y + ry} ")
            // Right edge to start of bottom-right curve
            append("L$right,${bottom - ry} ")
            // Bottom-right corner
            append("A$rx,$ry 0 0,1 ${right - rx},$bottom ")
            // Bottom edge to start of bottom-left curve
            append("L${x + rx},$bottom ")
            // Bottom-left corner
            append("A$rx,$ry 0 0,1 $x,${bottom - ry} ")
            // Left edge back to start of top-left curve
            append("L$x,${y + ry} ")
            // Top-left corner (arc back to start)
            append("A$rx,$ry 0 0,1 ${x + rx},$y")
            append(" Z")
        }
    }

    /**
     * A null or unknown value maps to BUTT, and toJoin below maps one to MITER; these are the SVG
     * initial values.
     */
    private fun String?.toCap(): Paint.Cap =
        when (this) {
            "round" -> Paint.Cap.ROUND
            "square" -> Paint.Cap.SQUARE
            else -> Paint.Cap.BUTT
        }

    private fun String?.toJoin(): Paint.Join =
        when (this) {
            "round" -> Paint.Join.ROUND
            "bevel" -> Paint.Join.BEVEL
            else -> Paint.Join.MITER
        }

    /**
     * Holds inherited presentation values as raw strings; they are converted to numbers, colors,
     * caps and joins only when a path is built.
     */
    private data class StyleState(
        val path: String? = null,
        val fill: String? = null,
        val opacity: String? = null,
        val stroke: String? = null,
        val strokeWidth: String? = null,
        val strokeLineCap: String? = null,
        val strokeLineJoin: String? = null,
    ) {
        companion object {
            // Reads a property value from an inline "style" attribute
            private fun findInStyle(
                style: String?,
                prop: String,
            ): String? {
                if (style == null) return null
                // The property name must begin the string or follow a semicolon or whitespace. As
                // a result, looking up "stroke" in "stroke-width:2; stroke:red" skips the first
                // entry and returns "red", and the value stops at a semicolon or quote.
                val match = Regex("(?:^|[;\\s])$prop\\s*:\\s*([^;\"]+)").find(style)
                return match?.groupValues?.get(1)?.trim()
            }

            fun parseStyle(
                parser: XmlPullParser,
                parent: StyleState,
            ): StyleState {
                // Each property is resolved separately, so an element can override its fill while
                // still inheriting its stroke.
                val styleAttribute = parser.getAttributeValue(null, "style")

                return StyleState(
                    path = parser.getAttributeValue(null, "d") ?: parent.path,
                    fill =
                        parser.getAttributeValue(null, "fill")
                            ?: findInStyle(styleAttribute, "fill")
                            ?: parent.fill,
                    opacity =
                        parser.getAttributeValue(null, "opacity")
                            ?: findInStyle(styleAttribute, "opacity")
                            ?: parent.opacity,
                    stroke =
                        parser.getAttributeValue(null, "stroke")
                            ?: findInStyle(styleAttribute, "stroke")
                            ?: parent.stroke,
                    strokeWidth =
                        parser.getAttributeValue(null, "stroke-width")
                            ?: findInStyle(styleAttribute, "stroke-width")
                            ?: parent.strokeWidth,
                    strokeLineCap =
                        parser.getAttributeValue(null, "stroke-linecap")
                            ?: findInStyle(styleAttribute, "stroke-linecap")
                            ?: parent.strokeLineCap,
                    strokeLineJoin =
                        parser.getAttributeValue(null, "stroke-linejoin")
                            ?: findInStyle(styleAttribute, "stroke-linejoin")
                            ?: parent.strokeLineJoin,
                )
            }
        }
    }

    /**
     * A null color means no color could be resolved, for example for currentColor, and the drawer
     * must choose one; a null alpha means no opacity was given.
     */
    data class IconContentPath(
        val path: Path,
        val color: Int?,
        val alpha: Float?,
        val stroke: Float = 0f,
        val strokeCap: Paint.Cap = Paint.Cap.BUTT,
        val strokeJoin: Paint.Join = Paint.Join.MITER,
    )

    /**
     * Triggers the one-time parse before copying the list.
     */
    fun getPaths(): Array<IconContentPath> {
        parsePaths()
        return paths.toTypedArray()
    }

    /**
     * Never returns null: a missing document falls back to EMPTY's.
     */
    fun getSvg(): SVG {
        loadSvg()
        return svg ?: EMPTY.getSvg()
    }

    /**
     * Also triggers the one-time parse, because the viewBox is read during that same walk over the
     * markup.
     */
    fun getViewBox(): RectF {
        parsePaths()
        return viewBox ?: EMPTY.getViewBox()
    }
}
