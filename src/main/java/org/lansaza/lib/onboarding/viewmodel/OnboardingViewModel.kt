/*
 * Works out which onboarding slides to show on a background dispatcher and publishes the list to
 * LiveData on the main thread. Each call launches a new job in viewModelScope and returns it, so
 * results from several calls may arrive in any order.
 */
package org.lansaza.lib.onboarding.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.lib.onboarding.OnboardingSlide
import org.lansaza.config.DebugFlagSettings

public class OnboardingViewModel : ViewModel() {

    public val slides: MutableLiveData<List<OnboardingSlide>?> = MutableLiveData(null)

    public fun filterSlides(
        context: Context,
        shownSlides: Set<String>,
        requestedSlideIds: Array<String>,
        slides: List<OnboardingSlide>,
    ): Job {
        return viewModelScope.launch(context = Dispatchers.Default) {
            val isAlwaysIntro = DebugFlagSettings.get(context).isAlwaysIntro
            // When IDs are requested, only those slides pass; otherwise each slide's own filter
            // decides, told it was already shown unless the always-intro debug flag is set.
            val slidesToShow = slides.filter {
                (
                        requestedSlideIds.isEmpty() &&
                                it.filter(context, it.slideId in shownSlides && !isAlwaysIntro)
                        ) ||
                        it.slideId in requestedSlideIds
            }
            launch(Dispatchers.Main) {
                // Skips the assignment when the list is equal, so observers are not notified again
                // for the same slides.
                if (this@OnboardingViewModel.slides.value != slidesToShow) {
                    this@OnboardingViewModel.slides.value = slidesToShow
                }
            }
        }
    }
}
