/*
 * Validation check for the fitness broker. isValidFor decides whether a preset needs the check,
 * and validateActivity maps the broker's client status to a ValidationResult. Both get the same
 * FitnessBroker from BrokerManager, but only validateActivity refreshes it before reading the
 * status.
 */
package org.lansaza.lib.render.validation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.result.contract.ActivityResultContract
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.lib.AppLog
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.permission.FitnessPermission
import org.lansaza.lib.render.Preset
import org.lansaza.lib.R

object FitnessValidationCheck : RenderValidator {
    /**
     * Wraps a prepared intent as an activity-result contract: the input is ignored, and any result
     * code other than RESULT_OK gives false.
     */
    private class FitnessIntentContract(private val intent: Intent) : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent = intent

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
    }

    /**
     * Any exception, including a failed cast of the service to FitnessBroker, becomes an Error
     * result instead of propagating.
     */
    override suspend fun validateActivity(activity: Activity): ValidationResult {
        return try {
            val mgr = BrokerManager.getInstance(activity)
            val broker = mgr.getService(BrokerType.FITNESS) as FitnessBroker
            broker.refresh()

            // The config intent may be null, and each branch that uses it falls back to an Error
            // when it is.
            val intent = broker.getConfigIntent()

            when (broker.getStatus()) {
                FitnessClientStatus.OK -> ValidationResult.Success
                FitnessClientStatus.NOT_FOUND -> ValidationResult.Error("Fitness client not available or invalid")
                // On API 34 and above, missing permissions are returned as a FitnessPermission
                // built from the broker's sources; below that, the config intent is offered
                // instead.
                FitnessClientStatus.PERMISSIONS_REQUIRED -> if (Build.VERSION.SDK_INT >= 34) {
                    // Android 14 (UPSIDE_DOWN_CAKE) and above
                    broker.getSources().let { sources ->
                        ValidationResult.Permissions(FitnessPermission(sources))
                    }
                } else {
                    intent?.let { ValidationResult.NeedsPermission(it) }
                        ?: ValidationResult.Error("Fitness client needs permissions, please open the app and grant them")
                }

                else -> intent?.let { ValidationResult.NeedsUpdate("Fitness client needs update", it) }
                    ?: ValidationResult.Error("Fitness client unavailable or needs update")
            }
        } catch (e: Exception) {
            // Only the exception's message reaches the returned Error; the exception itself is not
            // logged.
            AppLog.warning(logTag(), "Unable to resolve fitness connection")
            ValidationResult.Error("Unable to connect to fitness service: ${e.message}")
        }
    }

    override fun getTitleRes(context: Context): Int = R.drawable.ic_google_fit

    override fun getMessage(context: Context): String = context.getString(R.string.dialog_fitness_title)

    /**
     * Applies only when the preset has the update flag and the status is not OK but is marked
     * resolvable.
     */
    override suspend fun isValidFor(context: Context, preset: Preset): Boolean {
        // Fitness update flag
        if (!preset.updateFlags.hasFlag(4194304L)) {
            return false
        }

        val mgr = BrokerManager.getInstance(context)
        val broker = mgr.getService(BrokerType.FITNESS) as FitnessBroker
        val status = broker.getStatus()

        return status != FitnessClientStatus.OK && status.resolvable
    }
}
