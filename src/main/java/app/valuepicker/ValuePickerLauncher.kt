/*
 * Lets a caller start an activity by action string inside the app's own package and get a string
 * back from its result. The class must be added as a lifecycle observer, because the launcher is
 * registered in onCreate and launch cannot work before that. A launch wraps the action and extras
 * in a PreferenceIntent, and the contract turns that into an Intent. The result goes through
 * handleResult to deliverPickedValue, which reads one string extra and passes it to the callback.
 */
package app.valuepicker

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ValuePickerLauncher(
    private val registry: ActivityResultRegistry,
    private val callback: (value: String) -> Unit
) : DefaultLifecycleObserver {

    lateinit var pickValue: ActivityResultLauncher<PreferenceIntent>

    /**
     * pickValue is assigned only here. Calling launch before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Registration uses a fixed key and is tied to the owner's lifecycle, so the registry ends
        // it when the owner is destroyed.
        pickValue = registry.register(
            "pick_value",
            owner,
            PickValueContract(),
            ::handleResult
        )
    }

    fun launch(action: String, extras: Bundle?) {
        pickValue.launch(PreferenceIntent(action, extras))
    }

    private fun handleResult(result: ActivityResult) {
        deliverPickedValue(result)
    }

    private fun deliverPickedValue(result: ActivityResult) {
        // The result code is not checked. A result with no data or without this extra, such as a
        // cancelled pick, never calls the callback.
        val pickedValue = result.data?.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")
        pickedValue?.let { callback(it) }
    }

    data class PreferenceIntent(val action: String, var extras: Bundle?)

    class PickValueContract : ActivityResultContract<PreferenceIntent, ActivityResult>() {

        override fun createIntent(context: Context, input: PreferenceIntent): Intent =
            Intent(input.action).also {
                // Limiting the intent to this app's package means only the app's own activities
                // can match the action.
                it.setPackage(context.packageName)
                input.extras?.let { extras -> it.putExtras(extras) }
            }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
            ActivityResult(resultCode, intent)
    }
}
