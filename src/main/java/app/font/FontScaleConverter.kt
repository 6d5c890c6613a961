package app.font

import androidx.annotation.RestrictTo
import androidx.annotation.n0_2
import kotlin.math.abs
import kotlin.math.sign

/**
 * Used to convert between sp and dp, using a non-linear scale defined by lists in [fromSpValues] and [toDpValues] as
 * both the x and y axis for interpolation.
 *
 * The [fromSpValues] should be in sp units and in ascending order, and the [toDpValues] should be
 * the dp response to the corresponding sp values defined in [fromSpValues].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class FontScaleConverter @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP) constructor(
    @property:n0_2 val fromSpValues: FloatArray,
    @property:n0_2 val toDpValues: FloatArray,
) : FontScaleMapper {
    /**
     * Both arrays are read with the same index, and the edge cases read the first and last points,
     * so the lengths must match and be nonzero.
     */
    init {
        require(
            fromSpValues.size == toDpValues.size &&
                fromSpValues.size != 0,
        ) { "Array lengths must match and be nonzero" }
    }

    override fun convertDpToSp(dp: Float) = interpolateLinear(dp, toDpValues, fromSpValues)

    override fun convertSpToDp(sp: Float) = interpolateLinear(sp, fromSpValues, toDpValues)

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other == null -> false
        other !is FontScaleConverter -> false
        !fromSpValues.contentEquals(other.fromSpValues) -> false
        !toDpValues.contentEquals(other.toDpValues) -> false
        else -> true
    }

    override fun hashCode() = 31 * fromSpValues.contentHashCode() + toDpValues.contentHashCode()

    override fun toString() = "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, " +
        "toDpValues=${toDpValues.contentToString()}}"

    companion object Constants {
        /**
         * Interpolates linearly between the two nearest known points if an exact match can't be found.
         *
         * Targets past the last point in [xVals] are scaled by the ratio of the last point, targets
         * below the first point are interpolated between zero and the first point. Negative targets
         * are mirrored.
         */
        private fun interpolateLinear(
            target: Float,
            xVals: FloatArray,
            yVals: FloatArray,
        ): Float {
            val abs = abs(target)
            val signum = sign(target)
            val yValue: Float
            // binarySearch needs ascending input: fromSpValues for sp to dp, and toDpValues for dp
            // to sp.
            var index = xVals.binarySearch(abs)
            if (index >= 0) {
                yValue = yVals[index]
            } else {
                // A miss returns -(insertion point) - 1, so this is the index of the last point
                // below the target. E.g. xVals [10, 20], target 15: search gives -2, lowerIndex 0.
                index = (-(index + 1) - 1).let { lowerIndex ->
                    when {
                        // Tried to extrapolate past the end, but no upper point to use
                        lowerIndex >= xVals.size - 1 -> {
                            // scale by the ratio of the last point
                            val x = xVals[xVals.size - 1]
                            val y = yVals[yVals.size - 1]
                            // A zero last x would divide by zero. E.g. last point (100, 200),
                            // target 150: 150 * 2 = 300.
                            return if (x == 0f) 0f else abs * (y / x) * signum
                        }
                        lowerIndex == -1 -> {
                            // interpolate between zero and the lowest point
                            return RangeMapper.map(0f, yVals[0], 0f, xVals[0], abs) * signum
                        }
                        else -> lowerIndex
                    }
                }
                yValue = RangeMapper.map(
                    yVals[index],
                    yVals[index + 1],
                    xVals[index],
                    xVals[index + 1],
                    abs,
                )
            }

            // The search used the absolute value, so the sign is restored here. Zero stays zero
            // since sign(0) is 0.
            return yValue * signum
        }
    }
}
