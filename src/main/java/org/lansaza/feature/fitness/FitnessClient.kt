package org.lansaza.feature.fitness

import android.content.Intent
import android.content.pm.PackageManager
import app.fitness.FitnessRequest
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.feature.fitness.model.FitnessResult

/**
 * Defaults that subclasses may override: a change time of 0 (no change seen) and no resolution
 * intent. query, getLastChangeMillis and checkStatus suspend, so they must be called from a
 * coroutine.
 */
abstract class FitnessClient {

    /**
     * Executes a query against the underlying fitness data source based on the provided request.
     *
     * @param request The [FitnessRequest] object containing the specific query parameters.
     * @return A [FitnessResult] object containing the result of the query.
     */
    abstract suspend fun query(request: FitnessRequest): FitnessResult

    /**
     * Returns the time in epoch milliseconds at which the source was found to hold new data, or 0
     * when it reports no change.
     */
    open suspend fun getLastChangeMillis(): Long? = 0

    /**
     * Get scopes required to access the data.
     *
     * @return The [Set] of scopes required for the operation.
     */
    abstract fun getScopes(): Set<String>

    /**
     * Get client's account name
     *
     * @return account name.
     */
    abstract fun getAccountName(): String

    /**
     * Get client's package name
     *
     * @return package name.
     */
    abstract fun getPackageName(): String

    /**
     * Return a resolution intent or null if none are available.
     * */
    open fun getResolutionIntent(): Intent? = null

    /**
     * Get the current status of the client.
     * @return the current status of the client.
     */
    abstract fun getStatus(): FitnessClientStatus

    /**
     * Check the status of the client.
     * @return the current status of the client.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    abstract suspend fun checkStatus(): FitnessClientStatus

    /**
     * Static helper, usable without a client instance.
     */
    companion object {
        /**
         * Determines if a field is considered "unset" or "default".
         *
         * A field is considered unset if its string representation is null, and its integer
         * representation is null or one of the defined "default" integer values
         * (`Integer.MAX_VALUE`, `Integer.MIN_VALUE`).
         *
         * @param textValue The string value of the field.
         * @param intValue The integer value of the field.
         * @return `true` if the field is considered unset, `false` otherwise.
         */
        fun isUnset(textValue: String?, intValue: Int?): Boolean {
            // Both values must be absent. Any non-null text, even "", counts as set. Examples:
            // (null, Integer.MIN_VALUE) is unset, (null, 0) is set, ("", null) is set.
            return textValue == null && (intValue == null || intValue == Integer.MAX_VALUE || intValue == Integer.MIN_VALUE)
        }
    }
}
