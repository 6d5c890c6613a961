package org.lansaza.lib.onboarding

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import org.lansaza.lib.R

/**
 * One onboarding page: its layout and texts, how its button looks and acts, and the check that
 * decides whether it is shown (told whether the slide was already shown).
 */
class OnboardingSlide(
    val slideId: String?,
    @LayoutRes val layoutRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int = 0,
    val contentText: String? = null,
    val showsToolbar: Boolean = true,
    val showsDots: Boolean = true,
    val isButtonVisible: Boolean = true,
    @StringRes val buttonText: Int = R.string.action_next,
    val enabledCheck: (Context, Boolean) -> Boolean = { _, isFinished -> !isFinished },
    val buttonClickListener: (() -> Boolean)? = null
) {
    fun filter(context: Context, isFinished: Boolean): Boolean = enabledCheck(context, isFinished)
}
