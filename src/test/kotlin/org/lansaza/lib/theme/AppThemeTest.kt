/*
 * Renders the privacy policy screen under a named theme and checks that a pixel inside its Close
 * button matches the theme's primary colour. closeButtonColor finds the Compose root in the decor
 * view and locates the Close node by its text. It then draws the whole window into a bitmap and
 * samples one pixel. Native graphics mode lets the drawing produce real pixels.
 */
package org.lansaza.lib.theme

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.PrivacyPolicyActivity
import org.lansaza.app.ThemedActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppThemeTest {

    /**
     * A depth-first search for the first view that is a Compose root. It returns null when no such
     * view is under this one.
     */
    private fun View.composeRoot(): ViewRootForTest? =
        this as? ViewRootForTest ?: (this as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() }
        }

    /** Opens the privacy screen with the given theme and reads the colour of its Close button */
    private fun closeButtonColor(theme: String): Int {
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity::class.java)
            .putExtra(ThemedActivity.THEME_EXTRA, theme)
        val decor = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, intent).setup().get().window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        // Merged semantics put the button's text on the button node itself, so that node's bounds
        // are the button's bounds.
        val button = decor.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .first { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "Close" } == true }
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val bounds = button.boundsInWindow
        // Samples one eighth of the way in from the left edge, at mid-height. For a button from x
        // 100 to 180, the sample is at x 110.
        return bitmap.getPixel((bounds.left + bounds.width / 8).toInt(), bounds.center.y.toInt())
    }

    /** True when the two colours differ by at most 2 in each channel (blending rounds) */
    private fun near(expected: Int, actual: Int) =
        (0..24 step 8).all { abs((expected shr it and 0xFF) - (actual shr it and 0xFF)) <= 2 }

    @Test
    fun screenIsDrawnInTheColoursOfTheChosenTheme() {
        // Under the dark theme, the sampled pixel must equal the primary colour exactly.
        assertEquals(darkBlueAppColors.primary.toArgb(), closeButtonColor("DARK_NEW"))
        // The light palette's primary is translucent: it shows over the light background
        val light = lightBlueAppColors.primary.compositeOver(lightBlueAppColors.backgroundColor).toArgb()
        assertTrue(near(light, closeButtonColor("LIGHT")))
    }
}
