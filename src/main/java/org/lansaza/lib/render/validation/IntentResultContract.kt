/*
 * Launches one fixed intent whatever the input, and returns the raw result code; the result data
 * intent is ignored.
 */
package org.lansaza.lib.render.validation

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class IntentResultContract(private val intent: Intent) : ActivityResultContract<Unit?, Int>() {

    override fun createIntent(context: Context, input: Unit?): Intent = intent

    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
