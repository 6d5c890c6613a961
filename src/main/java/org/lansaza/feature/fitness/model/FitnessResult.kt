package org.lansaza.feature.fitness.model

import app.fitness.InstantSerializer
import java.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
sealed class FitnessResult {

    abstract val timestamp: Instant

    /**
     * Unless passed explicitly, duration is end minus start in whole seconds (10:00 to 11:30 gives
     * 5400). inactiveCalories defaults to total minus active (2000 - 500 = 1500).
     */
    @Serializable
    data class Aggregate(
        @Serializable(with = InstantSerializer::class)
        val start: Instant,
        @Serializable(with = InstantSerializer::class)
        val end: Instant,
        @SerialName("min_hr")
        val minHr: Int = 0,
        @SerialName("max_hr")
        val maxHr: Int = 0,
        @SerialName("avg_hr")
        val avgHr: Int = 0,
        @SerialName("distance")
        val distance: Float = 0f,
        @SerialName("floors")
        val floors: Int = 0,
        @SerialName("elevation")
        val elevation: Float = 0f,

        @SerialName("sleep_duration")
        val sleepDuration: Long = 0,

        @SerialName("active_calories")
        val activeCalories: Float = 0f,
        @SerialName("active_duration")
        val activeDuration: Long = 0,
        @SerialName("total_calories")
        val totalCalories: Float = 0f,
        @SerialName("inactive_calories")
        val inactiveCalories: Float = totalCalories - activeCalories,
        @SerialName("steps_count")
        val stepsCount: Int = 0,
        @SerialName("duration")
        val duration: Long = end.epochSecond - start.epochSecond,
        @SerialName("timestamp")
        @Serializable(with = InstantSerializer::class)
        override val timestamp: Instant = Instant.now(),
    ) : FitnessResult() {

        /**
         * Merges this Aggregate with another, combining their values.
         */
        fun merge(other: Aggregate): Aggregate {
            // start, end and timestamp come from this one only. duration is summed rather than
            // recomputed from start and end. inactiveCalories is not passed, so it is re-derived
            // from the summed totals.
            return Aggregate(
                start = this.start,
                end = this.end,
                minHr = when {
                    this.minHr == 0 -> other.minHr
                    other.minHr == 0 -> this.minHr
                    else -> minOf(this.minHr, other.minHr)
                },
                maxHr = maxOf(this.maxHr, other.maxHr),
                avgHr = when {
                    this.avgHr == 0 -> other.avgHr
                    other.avgHr == 0 -> this.avgHr
                    else -> (this.avgHr + other.avgHr) / 2
                },
                distance = this.distance + other.distance,
                floors = this.floors + other.floors,
                elevation = this.elevation + other.elevation,
                sleepDuration = other.sleepDuration + this.sleepDuration,
                activeCalories = this.activeCalories + other.activeCalories,
                activeDuration = this.activeDuration + other.activeDuration,
                totalCalories = this.totalCalories + other.totalCalories,
                stepsCount = this.stepsCount + other.stepsCount,
                duration = this.duration + other.duration,
                timestamp = this.timestamp
            )
        }
    }

    @Serializable
    data class ExerciseList(
        val exercises: List<FitnessExercise>,
        @Serializable(with = InstantSerializer::class)
        override val timestamp: Instant = Instant.now(),
    ) : FitnessResult() {

        /**
         * Filters the list to only include exercises whose type name matches the given regular expression.
         * @param regex The regular expression to filter exercise type names.
         * @return A new ExerciseList containing only matching exercises.
         */
        fun filterByRegex(regex: String?): ExerciseList {
            // A null or blank pattern keeps every exercise. A malformed pattern makes toRegex
            // throw.
            val pattern = regex?.takeIf { it.isNotBlank() }?.toRegex()
            // containsMatchIn accepts a match anywhere in the name, not only a full match.
            return copy(exercises = exercises.filter { pattern?.containsMatchIn(it.type) ?: true })
        }

        /**
         * Selects a single exercise from the list at the specified index.
         * Indices can be positive (from start) or negative (from end).
         * Returns an empty list if the index is out of bounds.
         *
         *  @param index The index of the exercise to select.
         *  @return A new ExerciseList containing only the exercise at the specified index.
         */
        fun selectAt(index: Int?): ExerciseList {
            // Both Int extremes mean "no selection", the same as null.
            if (index == null || index == Int.MAX_VALUE || index == Int.MIN_VALUE) {
                return this
            }
            // Negative indices count from the end: with 3 exercises, -1 maps to 2, and -4 maps to
            // -1.
            val actualIndex = if (index >= 0) index else exercises.size + index
            // Any index outside the list yields an empty list rather than throwing.
            return copy(exercises = exercises.getOrNull(actualIndex)?.let { listOf(it) } ?: emptyList())
        }

        /**
         * Calculates the total duration of all exercises in the list.
         * @return The total duration in seconds.
         */
        fun getTotalDuration(): Long {
            // epochSecond drops sub-second parts, so each exercise adds whole seconds.
            return exercises.sumOf { it.end.epochSecond - it.start.epochSecond }
        }

    }

    /**
     * This encodes through the sealed base serializer, so the subtype is recorded and
     * decodeFromString can restore it.
     */
    fun toJson(): String = FitnessJson.json.encodeToString(serializer(), this)

    companion object {
        fun decodeFromString(data: String): FitnessResult =
            FitnessJson.json.decodeFromString(serializer(), data)

        /**
         * Decode a Map<String, FitnessResult> from a String.
         * This is useful for converting JSON data back to a map of FitnessResult objects.
         * Call in the JSON:
         * jsonString.decodeMapFromString()
         */
        fun String.decodeMapFromString(): Map<String, FitnessResult> =
            FitnessJson.json.decodeFromString(
                MapSerializer(String.serializer(), FitnessResult.serializer()),
                this
            )

        /**
         * Encode a Map<String, FitnessResult> to a String.
         * This is useful for converting a map of FitnessResult objects to a JSON string.
         * Call in the Map<String, FitnessResult>:
         * mapOfFitnessResults.encodeMapToString()
         */
        fun Map<String, FitnessResult>.encodeMapToString(): String {
            // Values go through the sealed serializer, so each entry keeps its own subtype.
            val serializer = MapSerializer(String.serializer(), FitnessResult.serializer())
            return FitnessJson.json.encodeToString(serializer, this)
        }
    }
}
