/*
 * Binds rows that have no stored value. The version row shows the app name with the version name
 * and code. The weather-plugin row shows an install text and opens a store link on click. Divider
 * rows stay as inflated, and unbind removes the click listener that bind set.
 */
package org.lansaza.lib.appsettings.model

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import org.lansaza.app.BuildConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.R

/**
 * Divider, version and weather-plugin rows: fixed content, no stored value.
 */
class SimpleViewHolder(view: View, private val entryType: AppSettingsEntryType) : SettingsViewHolder(view) {

    override fun getItemView(): View = itemView

    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (entry: AppSettingsEntry) -> Unit) {
        val context = itemView.context
        when (entryType) {
            // After the app name, version name 2.1 and code 210 show as "v2.1 (210)".
            AppSettingsEntryType.SETTINGS_VERSION_INFO -> itemView.findViewById<TextView>(R.id.text).text =
                "${context.getString(R.string.app_name)} v${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
            AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN -> {
                itemView.findViewById<TextView>(R.id.text).text = context.getString(R.string.settings_weather_plugin_install)
                itemView.setOnClickListener { onWeatherInstallClick(it) }
            }
            else -> Unit
        }
    }

    override fun unbind() {
        itemView.setOnClickListener(null)
    }

    companion object {
        /**
         * Opens the store page of the weather plugin app.
         */
        fun onWeatherInstallClick(view: View) {
            try {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start when the view's context is not an
                // Activity.
                view.context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.lansaza.weather"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                // No installed app handles store links.
            }
        }
    }
}
