/*
 * Adapts the AndroidX multiple-permissions request so that callers pass a set of permission names
 * and get back only the granted ones. Each override turns the set into an array for the wrapped
 * RequestMultiplePermissions contract. Where a name-to-boolean map comes back, it keeps only the
 * keys whose value is true.
 */
package permissions

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class MultiplePermissionsContract : ActivityResultContract<Set<String>, Set<String>>() {

    private val contract = RequestMultiplePermissions()

    override fun createIntent(context: Context, input: Set<String>): Intent {
        return contract.createIntent(context, input.toTypedArray())
    }

    // Only the permissions that are already granted are reported back
    override fun getSynchronousResult(
        context: Context,
        input: Set<String>
    ): SynchronousResult<Set<String>>? {
        val result = contract.getSynchronousResult(context, input.toTypedArray())
        return if (result != null) {
            SynchronousResult(result.value.filter { it.value }.keys)
        } else {
            // A null result means nothing is answered yet, so the system permission dialog still
            // has to be launched through createIntent.
            null
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Set<String> {
        val result = contract.parseResult(resultCode, intent)
        // For example, a map of {CAMERA=true, RECORD_AUDIO=false} becomes the set {CAMERA}.
        return result.filter { it.value }.keys
    }

}
