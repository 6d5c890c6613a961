/*
 * Handles the plugin fire broadcast by reading its extras bundle and either forwarding a variable
 * name and value to the broadcast broker as a "tasker" service message, or loading a named preset
 * for a widget. The variable check runs first and rejects any bundle that holds a preset key, so a
 * bundle with both kinds of key goes down the preset path.
 */
package org.lansaza.lib.tasker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.lansaza.lib.KFile
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.CoreServiceBroker
import org.lansaza.lib.extensions.logTag

class FireReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING" != intent.action) {
            logTag()
            intent.action
            return
        }

        val bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")

        if (TaskerBundles.isValidVariableBundle(bundle)) {
            val name = bundle?.getString(TaskerBundles.VAR_NAME_KEY) ?: ""
            // The value is read untyped and converted with toString, so non-string extras are
            // still forwarded, and a null value becomes "".
            val value = bundle?.get(TaskerBundles.VAR_VALUE_KEY) ?: ""

            val broker = BrokerManager.getInstance(context).getService(BrokerType.BROADCAST) as CoreServiceBroker
            broker.sendServiceMessage("tasker", name, value.toString())

        } else if (TaskerBundles.isValidPresetBundle(bundle)) {
            val id = bundle?.getInt(TaskerBundles.WIDGET_ID_KEY, -1) ?: -1
            val presetName = bundle?.getString(TaskerBundles.PRESET_KEY) ?: ""
            // A preset name that fails the KFile check is ignored without logging.
            if (KFile.isKfileString(presetName)) {
                PresetLoadTask(context, id).execute(KFile.KFileBuilder(presetName).build())
            }
        }
    }
}
