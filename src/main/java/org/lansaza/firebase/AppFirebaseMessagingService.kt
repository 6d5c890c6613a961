package org.lansaza.firebase

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.lansaza.config.BuildEnv
import org.lansaza.config.WeatherTokenSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * Service for handling Firebase Cloud Messaging.
 * Forwards received message data as variable broadcasts
 * and stores new message tokens in the settings.
 */
class AppFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when a message from Firebase Cloud Messaging is received.
     *
     * Each entry of the message data is converted into a broadcast intent
     * that can be processed by the variables system.
     *
     * @param remoteMessage The message received from Firebase Cloud Messaging
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logTag()
        val from = remoteMessage.from

        // Messages without data entries produce no broadcasts.
        if (remoteMessage.data.isNotEmpty()) {
            AppLog.info(logTag(), "Message data from ${remoteMessage.from}: ${remoteMessage.data}")
            // If message data exist, then send each entry over for variables evaluation
            remoteMessage.data.forEach { (key, value) ->
                val msgIntent = Intent("org.lansaza.action.SEND_VAR").apply {
                    // All entries are sent under the fixed extension name "remote", with the data
                    // key as the variable name.
                    putExtra("org.lansaza.action.EXT_NAME", "remote")
                    putExtra("org.lansaza.action.VAR_NAME", key)
                    putExtra("org.lansaza.action.VAR_VALUE", value)
                }
                // One broadcast per data entry, in the map's iteration order.
                applicationContext.sendBroadcast(msgIntent)
            }
        }
    }

    /**
     * Called when a new Firebase Cloud Messaging token is generated.
     *
     * @param token The new FCM registration token for this device
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token itself is kept out of the log.
        AppLog.info(logTag(), "New Firebase message token received")

        // Store the prefixed token in the settings
        WeatherTokenSettings.getInstance(applicationContext).weatherMessagingToken = BuildEnv.tokenPrefix() + token
    }
}
