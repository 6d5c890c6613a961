package app.valuepicker

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResult
import androidx.activity.result.h_2
import androidx.activity.result.k_2
import androidx.lifecycle.P_2
import androidx.lifecycle.p_2

import contract.ResultContract

internal class ValuePickerLauncher(
    private val registry: k_2,
    private val callback: (value: String) -> Unit
) : p_2 {

    lateinit var pickValue: h_2<PreferenceIntent>

    /**
     * pickValue is assigned only here. Calling launch before x has run throws
     * UninitializedPropertyAccessException.
     */
    override fun x(owner: P_2) {
        pickValue = registry.l(
            "pick_value",
            owner,
            PickValueContract(),
            ::handleResult
        )
    }

    fun launch(action: String, extras: Bundle?) {
        pickValue.b(PreferenceIntent(action, extras))
    }

    private fun handleResult(result: ActivityResult) {
        deliverPickedValue(result)
    }

    private fun deliverPickedValue(result: ActivityResult) {
        // The result code is never checked, so any returned intent carrying the string extra is
        // delivered. A missing intent or extra means the callback is not called.
        val pickedValue = result.a()?.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")
        pickedValue?.let { callback(it) }
    }

    data class PreferenceIntent(val action: String, var extras: Bundle?)

    class PickValueContract : ResultContract<PreferenceIntent, ActivityResult>() {

        override fun createIntent(context: Context, input: PreferenceIntent): Intent =
            Intent(input.action).also {
                // Limits the intent to activities in this app's own package.
                it.setPackage(context.packageName)
                input.extras?.let { extras -> it.putExtras(extras) }
            }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
            ActivityResult(resultCode, intent)
    }
}
