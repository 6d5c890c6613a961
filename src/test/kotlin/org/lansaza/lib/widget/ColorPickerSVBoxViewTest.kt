/*
 * Checks how ColorPickerSVBoxView turns a touch into saturation, read left to right, and value,
 * read bottom to top, while keeping the hue. The box helper measures and lays out a 200 by 100
 * view with optional right padding, so touch coordinates have a fixed meaning. The touch helper
 * sends one MotionEvent straight to onTouchEvent.
 */
package org.lansaza.lib.widget

import android.app.Application
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import colors.HsvColor
import colors.toColorInt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorPickerSVBoxViewTest {

    /**
     * With the default padding of 0 the whole 200 px width is the box.
     */
    private fun box(paddingRight: Int = 0): ColorPickerSVBoxView = ColorPickerSVBoxView(RuntimeEnvironment.getApplication()).apply {
        setPadding(0, 0, paddingRight, 0)
        measure(
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, 200, 100)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(0, 0, action, x, y, 0)
        view.onTouchEvent(event)
        event.recycle()
    }

    @Test
    fun touchPicksSaturationAcrossAndValueDown() {
        val view = box()
        view.currentColor = HsvColor(120f, 1f, 1f)
        var picked: HsvColor? = null
        view.colorChangedCallback = { picked = it }

        // x 150 of 200 gives saturation 0.75; y 25 of 100 from the top gives value 1 - 0.25 =
        // 0.75.
        touch(view, MotionEvent.ACTION_DOWN, 150f, 25f)

        // Hue is kept; right is more saturated, top is brighter
        assertEquals(HsvColor(120f, 0.75f, 0.75f), picked)
    }

    @Test
    fun dragOutsideTheBoxStaysOnItsEdge() {
        val view = box()
        view.currentColor = HsvColor(0f, 0.5f, 0.5f)
        // x 400 is held at the right edge (saturation 1) and y -50 at the top (value 1), so hue 0
        // becomes pure red.
        touch(view, MotionEvent.ACTION_MOVE, 400f, -50f)
        assertEquals(Color.RED, view.currentColor.toColorInt())
    }

    @Test
    fun touchMapsOntoTheBoxInsideItsPadding() {
        // 40 px of right padding leave a 160 px box, so x 120 is three quarters across it
        val view = box(paddingRight = 40)
        view.currentColor = HsvColor(120f, 1f, 1f)
        var picked: HsvColor? = null
        view.colorChangedCallback = { picked = it }

        touch(view, MotionEvent.ACTION_DOWN, 120f, 25f)

        assertEquals(HsvColor(120f, 0.75f, 0.75f), picked)
    }
}
