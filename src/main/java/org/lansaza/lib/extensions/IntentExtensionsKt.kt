@file:JvmName("IntentExtensionsKt")

package org.lansaza.lib.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

public fun Intent.createActivityPendingIntent(context: Context, randomRequestCode: Boolean = true): PendingIntent {
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    // A random code from 0 to 99999 keeps PendingIntents apart under FLAG_UPDATE_CURRENT; with
    // false, all share code 1 and the newest extras replace earlier ones.
    val requestCode = if (randomRequestCode) (Math.random() * 100000).toInt() else 1
    return PendingIntent.getActivity(context, requestCode, this, flags)
}

public fun String.urlToIntent(): Intent? = try {
    // Only a link without a scheme (a letter, then letters, digits, "+", "-" or ".", then ":")
    // is taken as a web address; "tel:" or "mailto:" keep their own.
    val url = if (!this.contains(Regex("^[A-Za-z][A-Za-z0-9+.-]*:"))) "https://$this" else this
    val uri = Uri.parse(url)
    when (uri.scheme) {
        "tel" -> Intent(Intent.ACTION_DIAL, uri)
        "mailto" -> Intent(Intent.ACTION_SENDTO, uri)
        "intent" -> Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        "android-app" -> Intent.parseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME)
        else -> Intent(Intent.ACTION_VIEW, uri)
    }
} catch (e: Exception) {
    // Any parse failure yields null.
    null
}
