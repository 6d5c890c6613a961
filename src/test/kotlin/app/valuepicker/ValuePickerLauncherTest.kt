/*
 * Checks ValuePickerLauncher against a fake ActivityResultRegistry that answers each launch at
 * once with a fixed result and records the intent it would start. The launch helper registers the
 * launcher as an observer of a lifecycle owner, moves the owner from CREATED to RESUMED, fires one
 * launch and returns what the callback received. One test reads a picked value back and checks the
 * intent; the other checks that a cancelled result without data gives nothing.
 */
package app.valuepicker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValuePickerLauncherTest {

    /** A registry that answers every launch at once with the given result */
    private class AnsweringRegistry(private val resultCode: Int, private val data: Intent?) : ActivityResultRegistry() {
        var launched: Intent? = null

        override fun <I, O> onLaunch(
            requestCode: Int,
            contract: ActivityResultContract<I, O>,
            input: I,
            options: ActivityOptionsCompat?,
        ) {
            // The contract builds the intent just as for a real launch, so the tests can check its
            // action, package and extras.
            launched = contract.createIntent(RuntimeEnvironment.getApplication(), input)
            // Answers synchronously, so the callback has run before launch returns.
            dispatchResult(requestCode, resultCode, data)
        }
    }

    private class Owner : LifecycleOwner {
        /**
         * createUnsafe skips LifecycleRegistry's main-thread checks.
         */
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }

    private fun launch(registry: AnsweringRegistry): String? {
        var picked: String? = null
        val owner = Owner().apply { this.registry.currentState = Lifecycle.State.CREATED }
        val launcher = ValuePickerLauncher(registry) { picked = it }
        // Added as observer while CREATED and then moved to RESUMED, so the launcher sees its
        // lifecycle events before launch is called.
        owner.lifecycle.addObserver(launcher)
        owner.registry.currentState = Lifecycle.State.RESUMED
        launcher.launch("org.lansaza.action.PICK_TEST", Bundle().apply { putString("key", "k1") })
        return picked
    }

    @Test
    fun pickedValueIsReadBack() {
        val registry = AnsweringRegistry(
            Activity.RESULT_OK,
            Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", "#FF00FF00"),
        )
        assertEquals("#FF00FF00", launch(registry))
        // The picker is opened by its action, inside this app, with the caller's extras
        val intent = registry.launched!!
        assertEquals("org.lansaza.action.PICK_TEST", intent.action)
        assertEquals(RuntimeEnvironment.getApplication().packageName, intent.`package`)
        assertEquals("k1", intent.getStringExtra("key"))
    }

    @Test
    fun resultWithoutValueIsNotDelivered() {
        // RESULT_CANCELED with null data: the callback is not called and picked stays null.
        assertNull(launch(AnsweringRegistry(Activity.RESULT_CANCELED, null)))
    }
}
