/*
 * Backs a ViewPager with one fragment per slide, built from the slide's id, layout and texts; only
 * the current fragment is resumed.
 */
package org.lansaza.lib.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import org.lansaza.lib.onboarding.widget.OnBoardingSlideFragment

/**
 * One OnBoardingSlideFragment per slide.
 */
class OnboardingPagerAdapter(
    fm: FragmentManager,
    private val slides: List<OnboardingSlide>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = slides.size

    /**
     * position has to be inside slides, or the list lookup throws.
     */
    override fun getItem(position: Int): Fragment = slides[position].let {
        OnBoardingSlideFragment.create(it.slideId, it.layoutRes, it.titleRes, it.textRes, it.contentText)
    }
}
