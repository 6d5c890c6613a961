/*
 * Registers an activity-result launcher when the lifecycle owner is created. It then starts an
 * intent built from an action and optional extras, aimed at the app's own package, and passes a
 * returned string extra to the callback. onCreate must run before launchPreference, because
 * pickValue is lateinit and throws if it is used before it is assigned. A result with no data or
 * no string extra is dropped, and the callback is not called.
 */
package org.lansaza.lib.editor.lifecycle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class EditorPreferenceLifecycleObserver(
    private val registry: ActivityResultRegistry,
    private val callback: (value: String) -> Unit,
) : DefaultLifecycleObserver {
    lateinit var pickValue: ActivityResultLauncher<PreferenceIntent>

    override fun onCreate(owner: LifecycleOwner) {
        pickValue =
            registry.register(
                "pick_value",
                owner,
                PreferenceIntentContract(),
                ::onPickValueResult,
            )
    }

    private fun onPickValueResult(result: ActivityResult) {
        result.data?.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")?.also(callback)
    }

    fun launchPreference(
        action: String,
        extras: Bundle?,
    ) {
        pickValue.launch(PreferenceIntent(action, extras))
    }

    data class PreferenceIntent(val action: String, var extras: Bundle?)

    class PreferenceIntentContract : ActivityResultContract<PreferenceIntent, ActivityResult>() {
        override fun createIntent(
            context: Context,
            preferenceIntent: PreferenceIntent,
        ): Intent =
            Intent(preferenceIntent.action).apply {
                // Setting the package limits resolution to components inside this app, so the
                // action alone cannot match another app.
                setPackage(context.packageName)
                // When extras are null, the intent carries only the action and the package.
                preferenceIntent.extras?.let { putExtras(it) }
            }

        override fun parseResult(
            resultCode: Int,
            intent: Intent?,
        ): ActivityResult = ActivityResult(resultCode, intent)
    }
}
