/*
 * Checks how OnboardingViewModel picks slides. filter runs filterSlides on a fresh view model and
 * waits for the result. The asserts show that slides already shown are dropped, that the storage
 * slide whose enabledCheck returns false is left out by default, and that a request list names the
 * slides to show.
 */
package org.lansaza.lib.onboarding.viewmodel

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.lansaza.lib.onboarding.OnboardingSlide
import org.lansaza.waitUntil
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private val slides = listOf(
        OnboardingSlide("welcome", R.layout.k_onboarding_slide_welcome, R.string.support_onboarding_welcome_title),
        OnboardingSlide("terms", R.layout.k_onboarding_slide_terms, R.string.settings_privacy_policy),
        OnboardingSlide("storage", R.layout.k_onboarding_slide_pick_storage, R.string.action_pick_folder,
            enabledCheck = { _, _ -> false }),
    )

    private fun filter(shown: Set<String>, requested: Array<String>): List<String?> {
        // A new view model per call, so slides never holds a previous result.
        val viewModel = OnboardingViewModel()
        viewModel.filterSlides(app, shown, requested, slides)
        waitUntil("the filtered slides") { viewModel.slides.value != null }
        return viewModel.slides.value!!.map { it.slideId }
    }

    @Test
    fun showsTheSlidesNotYetShownOrOnlyTheRequestedOnes() {
        assertEquals(listOf("welcome", "terms"), filter(emptySet(), emptyArray()))
        assertEquals(listOf("terms"), filter(setOf("welcome"), emptyArray()))
        // A requested slide is shown even though its enabledCheck returns false.
        assertEquals(listOf("storage"), filter(setOf("welcome", "terms"), arrayOf("storage")))
    }
}
