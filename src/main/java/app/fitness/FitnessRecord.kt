/*
 * Fitness sample whose key is built from minute-truncated start and end times plus its lowercase
 * type.
 */
package app.fitness

import org.lansaza.feature.fitness.model.FitnessRecordType
import java.util.Locale

data class FitnessRecord(
    val startTimeUtc: Long,
    val endTimeUtc: Long,
    val type: FitnessRecordType,
    val value: Long
) {
    /**
     * Integer division truncates, so a start of 125000 ms becomes minute 2.
     */
    fun toKey(): String {
        return "%s-%s-%s".format(
            startTimeUtc / 1000 / 60,
            endTimeUtc / 1000 / 60,
            type.toString().lowercase(Locale.US),
        )
    }

}
