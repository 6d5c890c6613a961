/*
 * Holds the orientation sampling period in milliseconds and derives the microsecond value the
 * sensor request needs; the builder and the lazily built default both use 40 ms.
 */
package app.orientation

import kotlin.jvm.JvmStatic

data class OrientationProviderConfig(
    val refreshMillis: Int = 40, // 25Hz
) {
    /**
     * Refresh period in microseconds.
     */
    val refreshMicros: Int = refreshMillis * 1000

    companion object {
        @JvmStatic
        val default: OrientationProviderConfig by lazy { Builder().build() }

        /**
         * Builder for [OrientationProviderConfig].
         */
        class Builder {
            private var refreshMillis = 40

            fun setRefreshMillis(value: Int) = apply { refreshMillis = value }

            fun build() = OrientationProviderConfig(refreshMillis)
        }
    }
}
