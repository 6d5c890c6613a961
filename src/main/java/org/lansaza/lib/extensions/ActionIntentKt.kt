package org.lansaza.lib.extensions

import android.content.Context
import android.content.Intent

/**
 * Starts this app's screen for [action]; [configure] may add extras or flags first.
 */
fun Context.startActionIntent(action: String, configure: ((Intent) -> Unit)? = null) {
    val intent = Intent(action).setPackage(packageName)
    configure?.invoke(intent)
    startActivity(intent)
}

fun Context.startActivityForAction(action: String, configure: ((Intent) -> Unit)? = null) =
    startActionIntent(action, configure)
