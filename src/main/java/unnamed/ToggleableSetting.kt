package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Represents a single toggleable setting item in a bottom sheet.
 *
 * @param id The identifier of the setting.
 * @param titleResId The string resource ID for the setting's title.
 * @param iconResId The drawable resource ID for the setting's icon.
 * @param checked The current state of the setting (true if enabled, false if disabled).
 */
data class ToggleableSetting(
    val id: String,
    @StringRes val titleResId: Int,
    @DrawableRes val iconResId: Int,
    val checked: Boolean
)
