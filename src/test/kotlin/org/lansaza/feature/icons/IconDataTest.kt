/*
 * Checks two things. IconData.applyColors rewrites an SVG's colours according to an
 * IconConfiguration and returns the new SVG with a map from each original colour to its
 * replacement. IconCollectionIcons.search finds names across categories, uncategorized icons and
 * aliases.
 */
package org.lansaza.feature.icons

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconDataTest {
    @Test
    fun currentColorTakesTheDefaultAndOtherColorsTakeThePalette() {
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 24 24">""" +
            """<path fill="currentColor" d="M0 0h12v12H0z"/><path fill="#ff0000" d="M12 12h12v12H12z"/>""" +
            """<path stroke="none" fill="none" d="M0 0h1v1H0z"/></svg>"""
        // currentColor takes the default colour, blue. The first other colour takes the first
        // palette entry, green. A fill of none is left as it is.
        val configured = IconData.applyColors(
            svg,
            IconConfiguration(defaultColor = Color.BLUE, colors = listOf(Color.GREEN)),
        )
        // Map values are upper-case #RRGGBB strings, while the keys keep the SVG's original
        // spelling.
        assertEquals("#0000FF", configured.colorMap["currentColor"])
        assertEquals("#00FF00", configured.colorMap["#ff0000"])
        assertTrue(configured.svg.contains("fill=\"#00FF00\""))
        assertTrue(configured.svg.contains("fill=\"none\""))
    }

    @Test
    fun saturationScalesTheSvgColors() {
        val configured = IconData.applyColors(
            """<svg xmlns="http://www.w3.org/2000/svg"><path fill="#ff0000" d="M0 0h1v1H0z"/></svg>""",
            IconConfiguration(saturation = 0f),
        )
        // The colour map shows what saturation 0 makes of pure red: #FFFFFF.
        assertEquals("#FFFFFF", configured.colorMap["#ff0000"])
    }

    @Test
    fun searchMatchesCategoriesAliasesAndAllWords() {
        val icons = IconCollectionIcons(
            prefix = "mdi",
            uncategorized = listOf("left-arrow", "star"),
            categories = mapOf("Weather" to listOf("sun", "cloud")),
            aliases = mapOf("favourite" to "star"),
        )
        // With no query every icon is listed, categorized ones first.
        assertEquals(listOf("sun", "cloud", "left-arrow", "star"), icons.search(null))
        // A query that matches a category returns the category name itself, not its icons, and the
        // match ignores case.
        assertEquals(listOf("Weather"), icons.search("weather"))
        // Every word of the query must occur in the name, in any order.
        assertEquals(listOf("left-arrow"), icons.search("arrow left"))
        // A prefix of an alias returns the icon the alias points to.
        assertEquals(listOf("star"), icons.search("fav"))
    }
}
