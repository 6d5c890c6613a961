package filter

import android.graphics.ColorMatrixColorFilter

/**
 * Inverts the colours of what it draws, keeping alpha (previews of light presets on dark themes)
 */
object InvertColorFilter : ColorMatrixColorFilter(
    floatArrayOf(
        -1f, 0f, 0f, 0f, 255f,
        0f, -1f, 0f, 0f, 255f,
        0f, 0f, -1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f,
    )
)
