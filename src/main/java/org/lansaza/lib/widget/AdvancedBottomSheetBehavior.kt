/*
 * Extends the material bottom sheet behavior in two ways: drag handling is limited to gestures
 * that begin inside an optional target view, and a slide offset is reported to a listener. Slide
 * callbacks and settled states both feed updateSlideOffset, which maps collapsed, hidden and
 * expanded to 0, -1 and 1. applySlideOffset then stores the value and pushes it through a
 * throttled subject onto the main thread. Layout passes re-emit the stored offset, and
 * computeOffsetY turns it into a height for callers.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class AdvancedBottomSheetBehavior<T : View> : BottomSheetBehavior<T> {

    /**
     * Starts at 1, so the first derived offset is emitted unless the sheet also starts expanded.
     */
    private var slideOffset = 1f
    /**
     * Serialized so onNext may be called from any thread; a PublishSubject keeps no value, so only
     * values sent while a subscription exists reach the listener.
     */
    private val offsetSubject = PublishSubject.create<Float>().toSerialized()
    private var subscription: Disposable? = null
    /**
     * Reused on each ACTION_DOWN; it holds the target's bounds in screen coordinates so they can
     * be compared with rawX and rawY.
     */
    var touchRect = Rect()
    /**
     * Whether the current gesture began inside the target; it is cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    var touchInside = false
    var lastParentHeight: Int? = null
    var targetView: View? = null
    var offsetListener: ((Float) -> Unit)? = null

    constructor()
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, newOffset: Float) {
                updateSlideOffset(newOffset)
            }

            // Only collapsed, hidden and expanded map to an offset; other states leave the stored
            // offset unchanged.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                updateSlideOffset(null)
            }
        })
        updateSlideOffset()
    }

    private fun observeOffsetChanges() {
        // True when there is no subscription yet (null != false) or the previous one was disposed,
        // so at most one live subscription is kept.
        if (subscription?.isDisposed != false) {
            // throttleLatest passes at most one value per 10 ms window, keeping the newest, so
            // rapid onSlide calls don't flood the listener; errors are swallowed by the empty
            // handler.
            subscription = offsetSubject
                .throttleLatest(10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = this::ignoreOffsetError,
                    onNext = { notifyOffsetListener(it) }
                )
        }
    }

    private fun notifyOffsetListener(it: Float?) {
        // Reads slideOffset rather than the emitted value, so the listener always gets the newest
        // stored offset.
        offsetListener?.invoke(slideOffset)
    }

    private fun ignoreOffsetError(it: Throwable) {
    }

    // Only gestures that started inside the target view (if any) are handled by the sheet
    private fun isTouchInsideTarget(event: MotionEvent): Boolean {
        // Without a target, every event reaches the sheet.
        val target = targetView ?: return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                target.getGlobalVisibleRect(touchRect)
                val rootLocation = IntArray(2)
                // getGlobalVisibleRect gives bounds relative to the root view; adding the root's
                // screen position makes them screen coordinates like rawX and rawY.
                target.rootView.getLocationOnScreen(rootLocation)
                touchRect.offset(rootLocation[0], rootLocation[1])
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                touchInside = touchRect.contains(x, y)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Returns whether the gesture began inside, then resets the flag so the next
                // gesture starts fresh.
                val wasInside = touchInside
                touchInside = false
                return wasInside
            }
        }
        // Moves and other actions keep the answer decided at ACTION_DOWN.
        return touchInside
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean {
        if (isTouchInsideTarget(event)) {
            return super.onInterceptTouchEvent(parent, child, event)
        }
        // Returning false keeps the sheet from intercepting, so the child handles the event.
        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean {
        if (isTouchInsideTarget(event)) {
            return super.onTouchEvent(parent, child, event)
        }
        return false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: T, layoutDirection: Int): Boolean {
        val containerHeight = parent.measuredHeight - child.measuredHeight
        val layout = super.onLayoutChild(parent, child, layoutDirection)
        // Unless lastParentHeight equals the space above the child, the offset is re-derived and
        // re-emitted after layout.
        if (lastParentHeight == null || containerHeight != lastParentHeight) {
            updateSlideOffset()
            offsetSubject.onNext(slideOffset)
        }
        return layout
    }

    private fun updateSlideOffset(newOffset: Float? = null) {
        var offset = newOffset
        if (offset == null && state == STATE_COLLAPSED) {
            offset = 0f
        } else if (offset == null && state == STATE_HIDDEN) {
            offset = -1f
        } else if (offset == null && state == STATE_EXPANDED) {
            offset = 1f
        }
        offset?.let { applySlideOffset(it) }
    }

    private fun applySlideOffset(offset: Float) {
        // Equal values are skipped, so a repeated state or duplicate slide value emits nothing.
        if (offset == this.slideOffset) {
            return
        }
        slideOffset = offset
        // Subscribing before onNext matters, because the subject drops values that arrive with no
        // subscriber.
        observeOffsetChanges()
        offsetSubject.onNext(offset)
    }

    /**
     * With peekHeight 200 and containerHeight 1000: offset -0.5 gives 100, -1 gives 0, 0 gives
     * 200, 0.5 gives 800 * 0.5 + 200 = 600, and 1 gives 1000.
     */
    fun computeOffsetY(containerHeight: Int): Float {
        return if (slideOffset < 0) {
            peekHeight * (1 + slideOffset)
        } else if (slideOffset == 0f) {
            peekHeight.toFloat()
        } else {
            (containerHeight - peekHeight) * slideOffset + peekHeight
        }
    }
}
