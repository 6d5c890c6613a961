package org.lansaza.feature.fitness.model

import app.fitness.InstantSerializer
import java.time.Instant
import kotlinx.serialization.Serializable

/** A recorded workout session. */
@Serializable
data class FitnessExercise(
    @Serializable(with = InstantSerializer::class) val start: Instant,
    @Serializable(with = InstantSerializer::class) val end: Instant,
    val type: String,
)
