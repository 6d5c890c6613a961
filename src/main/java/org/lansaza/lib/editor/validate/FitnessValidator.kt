/*
 * Requirement that the fitness broker reach OK status, applied to presets whose update flags
 * include FITNESS. isFulfilled and fix both fetch the broker from BrokerManager. isFulfilled
 * refreshes it before checking status, while fix reads its status and config intent to pick a
 * recovery step. onResult maps a RESULT_OK return to PRESET_FITNESS. One request code, drawn once
 * from RequestCodes, is the id and the code for both kinds of request fix makes.
 */
package org.lansaza.lib.editor.validate

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import androidx.core.app.ActivityCompat
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.lib.AppLog
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.render.Preset
import org.lansaza.lib.utils.RequestCodes

class FitnessValidator(context: Context) : Requirement(
    context,
    R.string.function_fitness_title,
    R.string.dialog_fitness_desc,
    R.drawable.ic_heart_pulse
) {

    override fun getId(): Int = REQUEST_CODE

    /**
     * The as cast throws ClassCastException if the FITNESS service is not a FitnessBroker; fix
     * catches that, isFulfilled does not.
     */
    private fun getBroker(context: Context): FitnessBroker =
        BrokerManager.getInstance(context).getService(BrokerType.FITNESS) as FitnessBroker

    override fun isFulfilled(context: Context): Boolean {
        val broker = getBroker(context)
        // Status is read only after refresh() has run on the same broker instance.
        broker.refresh()
        return broker.status == FitnessClientStatus.OK
    }

    /**
     * Only the result code is checked; data is ignored.
     */
    override fun onResult(context: Context, resultCode: Int, data: Any?): UpdateFlags {
        return if (resultCode == Activity.RESULT_OK) {
            UpdateFlags.PRESET_FITNESS
        } else {
            UpdateFlags.PRESET_NONE
        }
    }

    /**
     * Depends solely on the preset's flags; activity and force are unused.
     */
    override fun isRequired(activity: Activity, preset: Preset, force: Boolean): Boolean {
        return preset.getUpdateFlags().hasFlag(UpdateFlags.FITNESS)
    }

    @WorkerThread
    override fun fix(activity: Activity) {
        try {
            val broker = getBroker(activity)
            val intent = broker.configIntent
            // INVALID, CLIENT_UNAVAILABLE and UPDATE_REQUIRED open the config intent when there is
            // one and otherwise post a toast; only INVALID is also logged.
            when (broker.status) {
                FitnessClientStatus.INVALID -> {
                    AppLog.warning(this.logTag(), "Fitness client not available or invalid")
                    if (intent != null) {
                        activity.startActivity(intent)
                    } else {
                        activity.postToast("Fitness client not available or invalid")
                    }
                }
                FitnessClientStatus.CLIENT_UNAVAILABLE,
                FitnessClientStatus.UPDATE_REQUIRED -> {
                    if (intent != null) {
                        activity.startActivity(intent)
                    } else {
                        activity.postToast("Fitness client not available")
                    }
                }
                FitnessClientStatus.MISSING_PERMISSIONS -> {
                    // This branch needs a non-null config intent even on the path that never
                    // starts it.
                    if (intent != null) {
                        // On Android 14 and later the broker's sources are requested as runtime
                        // permissions, so the answer comes through the permission-result callback
                        // rather than an activity result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            val sources = broker.sources
                            ActivityCompat.requestPermissions(
                                activity,
                                sources,
                                REQUEST_CODE
                            )
                        } else {
                            activity.startActivityForResult(intent, REQUEST_CODE)
                        }
                    } else {
                        activity.postToast("Fitness permissions not granted, check fitness app")
                    }
                }
                // Nothing to repair; the branch only evaluates the log tag.
                FitnessClientStatus.OK -> this.logTag()
            }
        } catch (e: Exception) {
            // Any failure, including the broker cast, is logged and shown as a toast instead of
            // propagating to the caller.
            AppLog.warningWithThrowable(this.logTag(), "Unable to resolve fitness connection", e)
            activity.postToast("Unable to resolve fitness connection: ${e.message}")
        }
    }

    companion object {
        private val REQUEST_CODE = RequestCodes.nextCode()
    }
}
