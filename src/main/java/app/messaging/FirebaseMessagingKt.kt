/*
 * Firebase Cloud Messaging helpers: a property returning the default FirebaseMessaging instance
 * and a builder DSL for RemoteMessage.
 */
package app.messaging

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage

inline val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()

@Deprecated(
    "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration.",
    ReplaceWith("")
)
/**
 * Runs init on the builder before build(), so its settings end up in the returned message.
 */
inline fun remoteMessage(to: String, init: RemoteMessage.Builder.() -> Unit): RemoteMessage {
    return RemoteMessage.Builder(to).run {
        init.invoke(this)
        build()
    }
}
