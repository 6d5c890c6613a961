package app.orientation

import kotlin.math.atan2

/**
 * Orientation data in degrees, each value normalized to the range (-180°, 180°].
 *
 * @property roll Rotation computed from the attitude quaternion around the x axis.
 * @property pitch Rotation computed from the attitude quaternion around the y axis.
 * @property yaw Rotation computed from the attitude quaternion around the z axis.
 * @property heading Heading given alongside the attitude.
 */
class OrientationData(
    roll: Float,
    pitch: Float,
    yaw: Float,
    heading: Float,
) {
    val roll: Float = roll.normalizeAngle()
    val pitch: Float = pitch.normalizeAngle()
    val yaw: Float = yaw.normalizeAngle()
    val heading: Float = heading.normalizeAngle()

    /**
     * Kotlin's % keeps the sign of the dividend, so both ends need correction. For example, 540
     * gives 180, -540 gives 180, and 270 gives -90.
     */
    private fun Float.normalizeAngle(): Float {
        val modulo = this % 360f
        return when {
            modulo > 180f -> modulo - 360f
            modulo <= -180f -> modulo + 360f
            else -> modulo
        }
    }

    override fun toString(): String =
        "OrientationData(roll=$roll, pitch=$pitch, yaw=$yaw, heading=$heading)"

    companion object {
        private const val RAD_TO_DEG = 180.0 / kotlin.math.PI

        /**
         * Creates [OrientationData] from a quaternion attitude array.
         * The array contains `[x, y, z, w]` values.
         */
        fun fromAttitude(attitude: FloatArray, heading: Float): OrientationData {
            // The array needs at least four elements, or indexing throws.
            val x = attitude[0]
            val y = attitude[1]
            val z = attitude[2]
            val w = attitude[3]

            // Standard quaternion-to-Euler conversion; roll and yaw use atan2 over the full
            // circle.
            val roll = (atan2((2f * (w * x + y * z)).toDouble(), (1f - 2f * (x * x + y * y)).toDouble()) * RAD_TO_DEG).toFloat()
            // Rounding can push the value past ±1, where asin gives NaN, so it is clamped to
            // exactly ±90°.
            val pitch = ((2f * (w * y - z * x)).let {
                    if (kotlin.math.abs(it) >= 1.0f) kotlin.math.PI / 2 * kotlin.math.sign(it) else kotlin.math.asin(it.toDouble())
                } * RAD_TO_DEG).toFloat()
            val yaw = (atan2((2f * (w * z + x * y)).toDouble(), (1f - 2f * (y * y + z * z)).toDouble()) * RAD_TO_DEG).toFloat()

            return OrientationData(roll, pitch, yaw, heading)
        }
    }
}
