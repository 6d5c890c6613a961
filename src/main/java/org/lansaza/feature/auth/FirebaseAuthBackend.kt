/*
 * Reads the user currently signed in to Firebase and turns it into an AuthUser, returning null
 * when nobody is signed in or the lookup throws.
 */
package org.lansaza.feature.auth

import com.google.firebase.auth.FirebaseAuth
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class FirebaseAuthBackend : AuthBackend {
    private val TAG = logTag()

    override fun getCurrentUser(): AuthUser? {
        return try {
            // A missing display name or email becomes an empty string, while the uid is copied
            // unchanged.
            FirebaseAuth.getInstance().currentUser?.let { firebaseUser ->
                AuthUser(
                    userId = firebaseUser.uid,
                    displayName = firebaseUser.displayName ?: "",
                    email = firebaseUser.getEmail() ?: ""
                )
            }
        } catch (e: Exception) {
            // Any exception is logged and turned into null, so callers cannot tell it apart from
            // having no signed-in user.
            AppLog.w(TAG, "Unable to get current logged in user")
            null
        }
    }
}
