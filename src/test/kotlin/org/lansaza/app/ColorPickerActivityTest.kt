/*
 * Opens the colour picker with the action and extras a caller sends, types a colour into its text
 * field and taps apply. It then reads the result code and result intent the activity set, through
 * its Robolectric shadow. The second test runs under the wallpaper app class with alpha turned
 * off, so a translucent typed colour must come back with full alpha.
 */
package org.lansaza.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ColorPickerActivityTest {

    @Test
    fun typedColorIsReturnedAsPickerResult() {
        val intent = Intent("org.lansaza.DIALOG_COLOR_PICKER")
            .putExtra("org.lansaza.extra.COLOR_PICKER_COLOR", "#FF00FF00")
        val activity = Robolectric.buildActivity(ColorPickerActivity::class.java, intent).setup().get()

        // The picker opens on the colour it was given
        val input = activity.findViewById<EditText>(R.id.color_picker_input)
        // Both sides are uppercased, so the check does not depend on the letter case of the hex
        // digits the field shows.
        assertEquals("#FF00FF00", input.text.toString().uppercase())

        input.setText("#800000FF")
        activity.findViewById<android.view.View>(R.id.color_picker_apply).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result travels as a string extra holding the typed hex value. The safe call keeps a
        // missing extra as a null that fails the comparison instead of throwing.
        assertEquals("#800000FF", result.resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")?.uppercase())
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun withAlphaOffATypedTranslucentColorIsReturnedOpaque() {
        val intent = Intent("org.lansaza.DIALOG_COLOR_PICKER")
            .putExtra("org.lansaza.extra.COLOR_PICKER_COLOR", "#FF00FF00")
            .putExtra("org.lansaza.extra.COLOR_PICKER_ENABLE_ALPHA", false)
        val activity = Robolectric.buildActivity(ColorPickerActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.color_picker_input).setText("#800000FF")
        activity.findViewById<android.view.View>(R.id.color_picker_apply).performClick()

        // With alpha off, the alpha byte 80 of the typed #800000FF becomes FF while the colour
        // bytes 0000FF are kept, giving #FF0000FF.
        assertEquals("#FF0000FF", shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")?.uppercase())
    }
}
