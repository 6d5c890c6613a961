/*
 * Bridges Firebase Remote Config into the shared RemoteConfigManager store. Construction
 * initialises Firebase, logging rather than throwing on failure, and sets a minimum fetch interval
 * of 3600 seconds, one hour. When the base class calls onKeysLoaded, values are fetched and
 * activated. On completion every active entry is copied as a string into the local keys.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import javax.inject.Singleton

@Singleton
class FirebaseRemoteConfigImpl
    constructor(
        context: Context,
    ) : RemoteConfigManager(context) {
        init {
            AppLog.info(logTag(), "Init firebase remote config")
            try {
                FirebaseApp.initializeApp(context)
            } catch (e: Exception) {
                AppLog.warningWithThrowable(logTag(), "Unable to init firebase", e)
            }
            firebaseConfig().setConfigSettingsAsync(
                FirebaseRemoteConfigSettings
                    .Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build(),
            )
        }

        private fun firebaseConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        override fun onKeysLoaded() {
            val config = firebaseConfig()
            config
                .fetchAndActivate()
                .addOnCompleteListener { applyActiveConfig(it) }
        }

        // The task outcome is not checked, so on failure the values already active are copied
        // instead of fresh ones.
        fun applyActiveConfig(task: Task<*>) {
            AppLog.info("RemoteConfig", "Remote config active")
            val config = firebaseConfig()
            val map = config.all
            for ((key, value) in map) {
                val keyValue = value.asString()
                super.putLocalKey(key, keyValue)
            }
        }
    }
