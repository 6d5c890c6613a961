/*
 * Guides the user through lifting the app's battery restriction: it shows numbered steps, a skip
 * button that closes the screen, and a button that requests the exemption through
 * NotificationSettings. onResume finishes the screen as soon as the app is no longer
 * background-restricted, so coming back after granting the exemption dismisses it automatically.
 */
package org.lansaza.app

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import org.lansaza.config.NotificationSettings
import org.lansaza.lib.R

class BatteryOptimizationActivity : ComposeThemedActivity() {
    companion object {
        private fun onSkipClick(
            activity: BatteryOptimizationActivity,
            view: View,
        ) {
            activity.finish()
        }

        private fun onOpenSettingsClick(activity: BatteryOptimizationActivity, view: View) {
            NotificationSettings.requestBatteryExemption(activity)
        }

        /**
         * Joins four localized steps into one HTML string, numbered 1 to 4 and separated by <br/>
         * tags. Html.fromHtml renders it in onCreate, so any markup in the string resources is
         * interpreted too.
         */
        fun buildWarningMessage(context: Context) =
            "1. ${context.getString(R.string.settings_battery_optimization_warning_settings)}" +
                "<br/>2. ${context.getString(R.string.settings_battery_optimization_warning_config)}" +
                "<br/>3. ${context.getString(R.string.settings_battery_optimization_warning_unrestricted)}" +
                "<br/>4. ${context.getString(R.string.settings_battery_optimization_warning_toggle)}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_battery_optimization_activity)
        setToolBarTitle(getString(R.string.settings_category_settings))
        // Each view is looked up with ?.apply, so if the layout lacks an id, that view's setup is
        // skipped without an error.
        findViewById<MaterialButton>(R.id.battery_optimization_skip)?.apply {
            setOnClickListener {
                onSkipClick(this@BatteryOptimizationActivity, it)
            }
        }
        findViewById<MaterialButton>(R.id.battery_optimization_open_settings)?.apply {
            setOnClickListener {
                onOpenSettingsClick(this@BatteryOptimizationActivity, it)
            }
        }
        findViewById<TextView>(R.id.slide_text)?.apply {
            text =
                Html.fromHtml(
                    buildWarningMessage(this@BatteryOptimizationActivity),
                )
        }
    }

    /**
     * onResume also runs right after the first onCreate, so if the app is not restricted at
     * launch, the screen closes immediately.
     */
    override fun onResume() {
        super.onResume()
        if (!NotificationSettings.isBackgroundRestricted(applicationContext)) {
            finish()
        }
    }

    override val settingsName = "battery_optimization"
}
