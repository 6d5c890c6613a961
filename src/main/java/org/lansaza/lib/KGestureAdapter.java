/*
 * Turns raw touch events into pan-offset changes and touch callbacks for a rendered view.
 * handleTouch feeds each MotionEvent to a GestureDetector that calls back into this same object.
 * Down, long-press, tap and double-tap events go to the TouchListener, and scrolls move the pan
 * offset in the context's RenderState. A scroll locks to one axis on its first callback and
 * records its start point; on up or cancel, handleTouch reports the whole scroll delta plus a
 * TOUCH_UP and clears the scroll state. Offset changes and handled touches reach the optional
 * GestureListener as UpdateFlags, and animateOffset drives the same offset setters through an
 * ObjectAnimator.
 */
package org.lansaza.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.TouchListener;

public class KGestureAdapter implements
		GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
		Animator.AnimatorListener {

	private final static String logTag = AppLog.tagFor(KGestureAdapter.class);

	/**
	 * Built with this object as its listener, so every detector callback below lands in this
	 * class.
	 */
	private final GestureDetector gestureDetector;
	private final GestureListener listener;
	private final KContext context;
	private final TouchListener touchListener;

	/**
	 * True from the first usable onScroll of a gesture until handleTouch sees up or cancel; while
	 * it is true, the axis and start point stay fixed.
	 */
	private boolean scrolling = false;
    private int startX = 0;
    private int startY = 0;
    /**
     * Axis chosen once per gesture; only that axis is panned until the gesture ends.
     */
    private boolean verticalScroll = false;

	public interface GestureListener {
		/**
		 * Requested from the adapter to redraw view
		 */
		void onGestureResult(@NonNull UpdateFlags res);

		/**
		 * Requested from the view when animation completes
		 */
		void onAnimationDone();

		/**
		 * Requested when a scroll gesture is completed
		 */
		void onGestureFinished();
	}

	public KGestureAdapter(@NonNull KContext context, @Nullable GestureListener listener, @Nullable TouchListener touchListener) {
		this.gestureDetector = new GestureDetector(context.getApplicationContext(), this);
		this.listener = listener;
		this.context = context;
		this.touchListener = touchListener;
	}

	/**
	 * All offset reads and writes go through the RenderState held by the shared context.
	 */
	private KContext.RenderState getOffsetState() {
		return this.context.getRenderState();
	}

	/**
	 * The listener is optional; with a null listener, results are dropped without notice.
	 */
	private void notifyResult(UpdateFlags res) {
		if (this.listener != null) {
			this.listener.onGestureResult(res);
		}
	}

	public void animateOffset(int screenX, int screenY, int durationMs) {
		ObjectAnimator offsetAnim = ObjectAnimator.ofPropertyValuesHolder(
				this,
				PropertyValuesHolder.ofFloat("XOffset", getOffsetState().getPanX(), screenX * getOffsetState().getPanStepX()),
				PropertyValuesHolder.ofFloat("YOffset", getOffsetState().getPanY(), screenY * getOffsetState().getPanStepY())
		);
		offsetAnim.addListener(this);
		offsetAnim.setDuration(durationMs).start();
	}

	public UpdateFlags handleTouch(MotionEvent event) {
		// onDown and onScroll return true, so down and move events return here. onSingleTapUp,
		// onFling and onDoubleTapEvent return false, so the up event that ends a scroll is left
		// for the check below.
		if (this.gestureDetector.onTouchEvent(event)) {
			return UpdateFlags.PRESET_OFFSET;
        }

		// The delta runs from the first scroll event's position to this one, e.g. a start at (100,
		// 400) and an up at (130, 250) give deltaX 30 and deltaY -150.
		if (this.scrolling &&  (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            event.toString();
            int deltaX = (int) (event.getX() - this.startX);
            int deltaY = (int) (event.getY() - this.startY);
            // Collects flags from both listener calls and is returned even when neither call
            // handled the event.
            UpdateFlags result = new UpdateFlags();
            if (this.touchListener != null) {
                boolean scrollHandled = this.touchListener.handleScroll(
                        this.startX, this.startY,
                        deltaX, deltaY,
                        result);
                boolean touchHandled = this.touchListener.handleTouch(
                        event.getX(), event.getY(),
                        TouchType.TOUCH_UP,
                        result);
                // Both calls have already run, so TOUCH_UP is delivered even when handleScroll
                // succeeded, and a single notify covers both.
                if (scrollHandled | touchHandled) {
                    notifyResult(result);
                }
            }
            if (this.listener != null) {
                this.listener.onGestureFinished();
            }
            // Reset so the next gesture picks its axis and start point afresh.
            this.scrolling = false;
            return result;
        }

		return UpdateFlags.PRESET_NONE;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
        if (this.listener != null) {
            this.listener.onAnimationDone();
        }
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Android also calls onAnimationEnd after a cancel, so onAnimationDone still follows this
		// empty update.
		notifyResult(UpdateFlags.PRESET_NONE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public boolean onDown(MotionEvent event) {
		UpdateFlags result = new UpdateFlags();
		if (this.touchListener != null && this.touchListener.handleTouch(event.getX(), event.getY(), TouchType.TOUCH_DOWN, result)) {
			notifyResult(result);
		}
		// Always true, so handleTouch reports every down event as consumed, whether or not the
		// touch listener handled it.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings add no momentum; the pan stays where the last scroll left it.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		UpdateFlags result = new UpdateFlags();
		if (this.touchListener != null && this.touchListener.handleTouch(event.getX(), event.getY(), TouchType.LONG_PRESS, result)) {
			notifyResult(result);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		KContext.RenderState state = getOffsetState();
		// If either event is null on the first callback, scrolling stays false and the axis left
		// over from the previous gesture is used for this step.
		if (!this.scrolling && e1 != null && e2 != null) {
			this.scrolling = true;
			// Ties go horizontal: equal distances on both axes pan X.
			this.verticalScroll = Math.abs(distanceY) > Math.abs(distanceX);
            this.startX = (int)e1.getX();
            this.startY = (int)e1.getY();
        }

		if (verticalScroll) {
			// Pixel distance becomes a fraction of the full scrollable extent, e.g. distanceY 60
			// on a 1200 px view with 2 screens adds 60/2400 = 0.025 to panY. GestureDetector
			// reports previous minus current, so dragging upward increases panY.
			setYOffset(state.getPanY() + (distanceY / (state.getHeight() * state.getScreenCountY())));
        } else {
			setXOffset(state.getPanX() + (distanceX / (state.getWidth() * state.getScreenCountX())));
        }
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		UpdateFlags result = new UpdateFlags();
		if (this.touchListener != null && this.touchListener.handleTouch(e.getX(), e.getY(), TouchType.DOUBLE_TAP, result)) {
			notifyResult(result);
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// GestureDetector calls this only after ruling out a double tap, so a double tap never
		// also produces a SINGLE_TAP.
		UpdateFlags result = new UpdateFlags();
		if (this.touchListener != null && this.touchListener.handleTouch(e.getX(), e.getY(), TouchType.SINGLE_TAP, result)) {
			notifyResult(result);
			return true;
		}
		return false;
	}

	/**
	 * A true result from setPanX selects the screen-offset preset; otherwise the plain offset
	 * preset is sent.
	 */
	@SuppressWarnings("unused")
	@Keep
	protected void setXOffset(float offset) {
		if (getOffsetState().setPanX(offset)) {
			notifyResult(UpdateFlags.PRESET_SCREEN_OFFSET);
		} else {
            notifyResult(UpdateFlags.PRESET_OFFSET);
        }
	}

	@SuppressWarnings("unused")
	@Keep
	protected void setYOffset(float offset) {
		if (getOffsetState().setPanY(offset)) {
			notifyResult(UpdateFlags.PRESET_SCREEN_OFFSET);
		} else {
            notifyResult(UpdateFlags.PRESET_OFFSET);
        }
	}
}
