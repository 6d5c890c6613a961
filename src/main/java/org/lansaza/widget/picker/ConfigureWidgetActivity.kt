/*
 * Handles a widget configure request by turning the widget id into a space id extra before the
 * base onboarding code runs, and does this once per request. Widgets whose stored config needs no
 * setup get an OK result, and the activity finishes.
 */
package org.lansaza.widget.picker

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import org.lansaza.app.OnBoardingActivity
import org.lansaza.config.GridConfigStore
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant

class ConfigureWidgetActivity : OnBoardingActivity() {

    // Turns the widget configure request into a space id extra for the editor
    private fun handleWidgetConfigIntent() {
        if (intent?.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
            && getSpace() == null
        ) {
            // -1 means no id was sent, and removing the extra makes a repeat call, as in onResume,
            // skip this block.
            val widgetId: Int =
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
            intent.removeExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)
            if (widgetId != -1) {
                val store = GridConfigStore.get(this, widgetId)
                if (store.shouldConfigure().not()) {
                    // Tells the widget host that configuration succeeded.
                    setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
                    finish()
                }
                intent.putExtra(
                    "kustom.extra.SPACE_ID",
                    PresetSpace(
                        PresetVariant.widget,
                        widgetId
                    ).toUri().toString()
                )
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super, so the rewritten intent is in place for the base class.
        handleWidgetConfigIntent()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        handleWidgetConfigIntent()
        super.onResume()
    }
}
