/*
 * Time range request whose key, computed once on first access, joins epoch minutes and the
 * aggregate flag.
 */
package app.fitness

import java.time.Instant

data class FitnessRequest(
    val start: Instant,
    val end: Instant,
    val aggregate: Boolean = false
) {

    val key: String by lazy {
        "${start.epochSecond / 60}-${
            end.epochSecond / 60
        }-$aggregate"
    }
}
