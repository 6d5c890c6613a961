package org.lansaza.feature.fitness.model

/**
 * State of the fitness data client
 */
enum class FitnessClientStatus {
    OK,
    INVALID,
    CLIENT_UNAVAILABLE,
    UPDATE_REQUIRED,
    MISSING_PERMISSIONS
}
