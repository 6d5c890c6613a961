/*
 * Index and range checks that throw on bad input, plus equality and hashing that depend on
 * iteration order.
 */
package app.util

object CollectionChecks {
    /**
     * Index 3 with size 3 throws; valid indices stop at size - 1.
     */
    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
    }

    /**
     * Unlike checkElementIndex, index may equal size: 3 with size 3 passes.
     */
    @JvmStatic
    fun checkPositionIndex(index: Int, size: Int) {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
    }

    @JvmStatic
    fun checkRangeBounds(
        fromIndex: Int,
        toIndex: Int,
        size: Int
    ) {
        // Bounds are checked first: from 3, to 1, size 4 passes here, then throws
        // IllegalArgumentException.
        if (fromIndex < 0 || toIndex > size) {
            throw IndexOutOfBoundsException(
                "fromIndex: $fromIndex, toIndex: $toIndex, size: $size"
            )
        }
        if (fromIndex > toIndex) {
            throw IllegalArgumentException(
                "fromIndex: $fromIndex > toIndex: $toIndex"
            )
        }
    }

    @JvmStatic
    fun contentEquals(a: Collection<*>, b: Collection<*>): Boolean {
        // Needed because zip stops at the shorter sequence.
        if (a.size != b.size) return false

        return a.asSequence().zip(b.asSequence())
            .all { it.first == it.second }
    }

    @JvmStatic
    fun orderedHashCode(a: Collection<*>): Int {
        // Null elements count as 0.
        var result = 1
        for (e in a) {
            result = 31 * result + (e?.hashCode() ?: 0)
        }

        return result
    }
}
