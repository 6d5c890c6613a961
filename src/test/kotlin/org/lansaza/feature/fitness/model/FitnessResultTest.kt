/*
 * Plain JUnit checks of FitnessResult. For the exercise list they cover regex filtering, selection
 * by index and the total duration. For aggregates they cover how two are merged and how a merged
 * one round-trips through JSON.
 */
package org.lansaza.feature.fitness.model

import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class FitnessResultTest {

    private val start = Instant.parse("2024-05-01T00:00:00Z")

    /**
     * Every exercise starts at the same instant and lasts the given number of minutes.
     */
    private fun exercise(type: String, minutes: Long) =
        FitnessExercise(start, start.plusSeconds(minutes * 60), type)

    @Test
    fun exercisesFilterSelectAndSum() {
        val list = FitnessResult.ExerciseList(listOf(exercise("running", 30), exercise("biking", 60), exercise("running_treadmill", 10)))
        // The regex matches anywhere in the type, so running_treadmill counts along with running,
        // giving 2 of 3.
        assertEquals(2, list.filterByRegex("running").exercises.size)
        // A negative index counts from the end, with -1 the last entry. An index past the end
        // gives an empty list instead of failing.
        assertEquals("running_treadmill", list.selectAt(-1).exercises.single().type)
        assertEquals(0, list.selectAt(5).exercises.size)
        // 30 + 60 + 10 = 100 minutes, returned in seconds.
        assertEquals(100 * 60L, list.getTotalDuration())
    }

    @Test
    fun aggregateMergesAndSurvivesJson() {
        val end = start.plusSeconds(3600)
        // Merging takes the lower minimum and the higher maximum and sums steps and distance,
        // giving 55, 120, 1500 and 2.0 here.
        val a = FitnessResult.Aggregate(start, end, minHr = 60, maxHr = 120, stepsCount = 1000, distance = 1.5f)
        val b = FitnessResult.Aggregate(start, end, minHr = 55, maxHr = 100, stepsCount = 500, distance = 0.5f)
        val merged = a.merge(b)
        assertEquals(55, merged.minHr)
        assertEquals(120, merged.maxHr)
        assertEquals(1500, merged.stepsCount)
        assertEquals(2f, merged.distance, 0f)
        val back = FitnessResult.decodeFromString(merged.toJson()) as FitnessResult.Aggregate
        // Equality after decoding shows that every merged field survives toJson.
        assertEquals(merged, back)
    }

    @Test
    fun mergingAnEmptyAggregateKeepsTheHeartRate() {
        val end = start.plusSeconds(3600)
        val a = FitnessResult.Aggregate(start, end, minHr = 60, maxHr = 120, avgHr = 80)
        // What a failed query leaves in the cache.
        val merged = a.merge(FitnessResult.Aggregate(start, end))
        // Fields left unset in the other aggregate do not overwrite the heart-rate values already
        // held.
        assertEquals(60, merged.minHr)
        assertEquals(80, merged.avgHr)
    }
}
