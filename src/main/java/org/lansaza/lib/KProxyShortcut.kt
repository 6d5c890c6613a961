/*
 * Acts as a headless activity that handles each incoming intent and then closes. A URI with the
 * app's configured scheme becomes a broadcast that sets a named global to a value for the current
 * preset variant. Any other intent may carry an embedded intent URI. That URI is parsed, stripped
 * of its selector, clip data and URI-grant flags, and broadcast unless it would reach one of this
 * app's non-exported receivers. Both onCreate and onNewIntent go through handleIntent.
 */
package org.lansaza.lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.R

class KProxyShortcut : Activity() {

    private fun handleIntent(intent: Intent) {
        // Only the configured data scheme takes the global path; every other intent, including one
        // without data, goes to sendIntent.
        if (intent.data?.scheme == getString(R.string.data_uri_scheme)) {
            handleGlobalIntent(intent)
        } else {
            sendIntent(this, intent)
        }
        // Called after both branches, so the activity closes once each intent is handled.
        finish()
    }

    private fun handleGlobalIntent(intent: Intent) {
        AppLog.i(logTag, "Handling kustom intent ${intent.data}")
        val uriVariant = BuildEnv.getEnv().presetVariant
        val scheme = intent.data?.host?.lowercase()?.trim()

        // The host picks the command. For example, <scheme>://G/Theme/Dark gives host "g", name
        // "theme" and value "dark", since all three are lowercased and trimmed.
        if (scheme in arrayOf("global", "g")) {
            val globalName = intent.data?.pathSegments?.getOrNull(0)?.lowercase()?.trim()
            val globalValue = intent.data?.pathSegments?.getOrNull(1)?.lowercase()?.trim()
            // If either path segment is missing, the intent does nothing.
            if (globalName != null && globalValue != null) {
                AppLog.i(logTag, "Setting global $globalName to $globalValue")
                val broadcastIntent =
                    Intent(UpdateReceiver.switchGlobalAction(uriVariant))
                broadcastIntent.putExtra(
                    "org.lansaza.extra.GLOBAL_NAME",
                    globalName
                )
                broadcastIntent.putExtra(
                    "org.lansaza.extra.GLOBAL_VALUE",
                    globalValue
                )
                sendBroadcast(broadcastIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        handleIntent(intent)
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    companion object {
        private const val EXTRA_INTENT_URI = "org.lansaza.lib.extra.INTENT_URI"
        private val TAG = AppLog.tagFor(KProxyShortcut::class.java)

        @JvmStatic
        fun sendIntent(context: Context, intent: Intent) {
            // Without the extra, nothing is sent.
            if (intent.hasExtra(EXTRA_INTENT_URI)) {
                val proxyIntentUri = intent.getStringExtra(EXTRA_INTENT_URI)
                try {
                    val proxyIntent =
                        Intent.parseUri(proxyIntentUri, Intent.URI_INTENT_SCHEME)
                    // Clearing the selector and clip data, and masking off the four URI-grant
                    // flags, means the broadcast is matched by its own fields and carries no URI
                    // access grants.
                    proxyIntent.selector = null
                    proxyIntent.clipData = null
                    proxyIntent.flags = proxyIntent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                    // Flags 0 resolves every matching receiver; if any is in this package and not
                    // exported, nothing is sent.
                    val reachesPrivate = context.packageManager
                        .queryBroadcastReceivers(proxyIntent, 0)
                        .any { it.activityInfo.packageName == context.packageName && !it.activityInfo.exported }
                    if (reachesPrivate) {
                        AppLog.w(TAG, "Intent not sent: targets a non-exported receiver")
                        return
                    }
                    context.sendBroadcast(proxyIntent)
                } catch (e: Exception) {
                    // Parse or send failures, including a null extra value, are logged and
                    // dropped.
                    AppLog.w(TAG, "Unable to start intent", e)
                }
            }
        }
    }
}
