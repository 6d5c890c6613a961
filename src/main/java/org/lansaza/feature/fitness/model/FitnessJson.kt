package org.lansaza.feature.fitness.model

import app.fitness.InstantSerializer
import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * Shared kotlinx.serialization [Json] configuration for all fitness models.
 *
 * Uses:
 * - Polymorphic [FitnessResult] subclasses
 * - Contextual serializers for [Instant] via [InstantSerializer]
 * - Lenient parsing, ignored unknown keys and coerced input values
 */
object FitnessJson {
    private val module =
        SerializersModule {
            // Decoding fails for any FitnessResult subclass not listed here.
            polymorphic(FitnessResult::class) {
                subclass(FitnessResult.ExerciseList::class, FitnessResult.ExerciseList.serializer())
                subclass(FitnessResult.Aggregate::class, FitnessResult.Aggregate.serializer())
            }
            contextual(Instant::class, InstantSerializer)
        }

    val json: Json =
        Json {
            serializersModule = module
            // Properties equal to their defaults are left out of encoded output.
            encodeDefaults = false
            ignoreUnknownKeys = true
            isLenient = true
            // A null for a non-null property with a default, or an unknown enum value, decodes as
            // that default.
            coerceInputValues = true
        }
}
