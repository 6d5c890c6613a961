package org.lansaza.lib.visualizer

open class FftSample(
    val data: ByteArray,
    val samplingRate: Int
) : TimedSample() {

    // Log-scaled magnitude of the FFT bin picked for the given level, clamped to 0..1
    open fun levelAt(pos: Int, levels: Int): Double {
        // Empty data yields 0. A zero magnitude gives log10(0) = -Infinity, which the clamp turns
        // into 0.
        return (if (data.isNotEmpty()) {
            val divide = data.size / levels
            // Bins are spaced size/levels apart, so 1024 bytes with 32 levels and pos 5 reads
            // bytes 160 and 161.
            val level = divide * pos.coerceIn(0, levels - 1)
            val real = data[level].toDouble()
            val imag = data[level + 1].toDouble()
            Math.log10(real * real + imag * imag) * 3.0 * 0.1
        } else {
            0.0
        }).coerceAtLeast(0.0).coerceAtMost(1.0)
    }
}
