package org.lansaza.feature.auth

import org.lansaza.lib.R
import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class GoogleAuthClient @javax.inject.Inject constructor(
    private val authBackend: AuthBackend,
    private val activity: Activity
) : AuthClient {
    private val logTag = logTag()

    /**
     * Built once per client from the activity's default_web_client_id string resource.
     */
    private var signInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail()
            .requestProfile()
            .build()

    /**
     * onComplete always receives success right away; nothing from the preceding call is checked or
     * awaited.
     */
    override fun signOut(onComplete: (Result<Unit>) -> Unit) {
        FirebaseAuth.getInstance().signOut()
        onComplete(Result.success(Unit))
    }

    /**
     * Handles the result of a Google Sign-In attempt.
     *
     * This function takes an intent, parses the result from the Google Sign-In process,
     * and attempts to authenticate the user with Firebase using the obtained credentials.
     * It also handles potential errors during the sign-in and authentication process.
     *
     * @param intent The intent containing the result of the Google Sign-In activity.
     * @param onComplete A callback function that receives a [Result] object.
     *                   - On success: [Result.success] containing the authenticated [AuthUser].
     *                   - On failure: [Result.failure] containing the exception that occurred.
     *
     * @see GoogleSignInAccount
     * @see AuthCredential
     * @see FirebaseAuth
     */
    override fun handleSignInResult(intent: Intent?, onComplete: (Result<AuthUser>) -> Unit) {
        val completedTask = GoogleSignIn.getSignedInAccountFromIntent(intent)

        try {
            // A failed Google sign-in is rethrown here as ApiException and passed to onComplete as
            // a failure.
            val account = completedTask.getResult(ApiException::class.java) ?: throw IllegalArgumentException("Account is not valid")
            AppLog.i(logTag, "FirebaseAuthWithGoogle: ${account.id}")

            // Only the first token is supplied; the second argument to getCredential is passed as
            // null.
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            // On this path onComplete runs later from the listener, not before this method
            // returns; the catches below only cover errors raised synchronously.
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener { task -> onSignInTaskComplete(this, onComplete, task) }
        } catch (e: ApiException) {
            AppLog.w(logTag, "Unable to perform login", e)
            onComplete(Result.failure(e))
        } catch (e: Exception) {
            AppLog.w(logTag, "Unable to perform login", e)
            onComplete(Result.failure(e))
        }
    }

    /**
     * Each call creates a new sign-in client bound to the activity with the options above.
     */
    override fun getSignInIntent(): Intent {
        return GoogleSignIn.getClient(activity, signInOptions).signInIntent
    }

    override fun getTitleResId(): Int = R.drawable.ic_google

    companion object {
        /**
         * Handles the result of the Firebase sign-in attempt.
         *
         * This function is called when the sign-in process completes. It checks the task's success
         * and retrieves the current user from the client's [AuthBackend].
         * It then invokes the [onComplete] callback with a [Result] indicating the outcome.
         *
         * @param client The [GoogleAuthClient] instance used for authentication.
         * @param onComplete A callback function that is invoked with the result of the sign-in
         *                   attempt.
         * @param task The [Task] representing the sign-in operation.
         * An unsuccessful task is reported to [onComplete] as an [IllegalArgumentException] failure.
         */
        fun onSignInTaskComplete(
            client: GoogleAuthClient,
            onComplete: (Result<AuthUser>) -> Unit,
            task: Task<*>
        ) {
            if (!task.isSuccessful) {
                onComplete(Result.failure(IllegalArgumentException("Invalid credentials", task.exception)))
                return
            }
            // Once the task succeeds, the user is read back from the backend; a null user becomes
            // a failure result rather than an exception.
            val authResult = client.authBackend.getCurrentUser()?.let {
                Result.success(it)
            } ?: Result.failure(Exception("Unable to perform login, unknown error"))
            onComplete(authResult)
        }
    }
}
