package app.util

/**
 * A simple data class to hold the delta counter value.
 *
 * @property count The current delta counter value.
 */
data class DeltaCounter(var count: Int = 0) {

    /** Adds [delta] to the current count. */
    fun increment(delta: Int) {
        // A negative delta lowers the count, and Int addition wraps silently on overflow.
        count += delta
    }
}
