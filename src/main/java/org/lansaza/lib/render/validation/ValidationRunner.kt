package org.lansaza.lib.render.validation

import android.app.Activity
import android.content.Context
import org.lansaza.lib.render.Preset

class ValidationRunner(private val validationCheckList: ValidationCheckList) {

    /**
     * Run the validation checks for the given [preset].
     * @return true if any check applies to the given [preset], false otherwise.
     */
    suspend fun runChecks(context: Context, preset: Preset): Boolean {
        // any stops at the first check that applies, so isValidFor is not called on later checks.
        return validationCheckList.checks.any { it.isValidFor(context, preset) }
    }

    /**
     * Collect all failures for the given [preset] and [activity].
     * @return list of ValidationFailure objects.
     */
    suspend fun collectFailures(activity: Activity, preset: Preset): List<ValidationFailure> {
        // One entry per applicable check, in list order, whatever validateActivity returns; empty
        // when no check applies.
        val failures = validationCheckList.checks
            .filter { it.isValidFor(activity, preset) }
            .map { check ->
                ValidationFailure(check.getMessage(activity), check.validateActivity(activity))
            }
        return failures
    }

}
