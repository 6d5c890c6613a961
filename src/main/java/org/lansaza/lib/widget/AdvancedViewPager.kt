/*
 * A ViewPager whose swiping can be turned off by the swipeable style attribute, which reports
 * selected pages to a callback and whose page-change animation duration can be scaled. The
 * constructor reads the attribute and registers a listener that forwards onPageSelected. It also
 * reflectively swaps a pager field for a DurationScroller, whose factor setScrollDurationFactor
 * later changes. The page helpers use the adapter count, or childCount when there is no adapter.
 */
package org.lansaza.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.reflect.Field
import org.lansaza.lib.R

class AdvancedViewPager : ViewPager {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdvancedViewPager)
        swipeEnabled = a.getBoolean(R.styleable.AdvancedViewPager_swipeable, true)
        a.recycle()
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                this@AdvancedViewPager.onPageSelected?.invoke(position)
            }
        })
        // If any reflective step throws, the exception is swallowed and setScrollDurationFactor
        // has no effect on scrolling.
        try {
            val viewPager: Field = ViewPager::class.java.getDeclaredField("y")
            viewPager.isAccessible = true
            val interpolatorField: Field = ViewPager::class.java.getDeclaredField("s2")
            interpolatorField.isAccessible = true
            // get(null) reads a static field.
            val interpolator = interpolatorField.get(null) as Interpolator
            scroller = DurationScroller(context, interpolator)
            viewPager.set(this, scroller)
        } catch (e: Exception) {
        }
    }

    private var swipeEnabled: Boolean = true

    var onPageSelected: ((Int) -> Unit)? = null
    private var scroller: DurationScroller? = null

    /**
     * Scales every scroll duration, truncating the result: 600 ms with factor 2.0 becomes 1200.
     */
    private class DurationScroller @JvmOverloads constructor(
        context: Context?,
        interpolator: Interpolator,
        var durationFactor: Double = 1.0
    ) : Scroller(context, interpolator) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, (duration * durationFactor).toInt())
        }
    }

    val isLastPage: Boolean
        get() = currentItem + 1 >= (adapter?.count ?: childCount)

    fun advancePage() {
        // Wraps to the first page: with 3 pages, item 2 goes to 0; a count of zero throws
        // ArithmeticException.
        currentItem = (currentItem + 1) % (adapter?.count ?: childCount)
    }

    // override onInterceptTouchEvent to enable or disable swipe gestures
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // When disabled, returning false means the pager never intercepts, so children keep the
        // events.
        return if (swipeEnabled) super.onInterceptTouchEvent(event) else false
    }

    // override onTouchEvent to enable or disable swipe gestures
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeEnabled) super.onTouchEvent(event) else false
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // A null adapter yields -1, so only a non-empty adapter reports page 0.
        if ((adapter?.count ?: -1) > 0) {
            onPageSelected?.invoke(0)
        }
    }

    fun setScrollDurationFactor(scrollFactor: Double) {
        // Does nothing while scroller is null.
        scroller?.durationFactor = scrollFactor
    }


}
