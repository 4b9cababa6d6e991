/*
 * Wraps a content view and tracks a rightward drag that starts within leftEdgeSize of the left
 * edge. Touch interception starts the drag, onTouchEvent turns the finger's travel into a progress
 * from 0 to 1, and dispatchDraw slides and fades the left drawable in by that progress over the
 * content. On release at full progress the listener gets onFullSwipe(LEFT). Otherwise close
 * animates the progress back to 0.
 */
package com.alvalin.vctb.view.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Frame put around a content view that watches for a swipe to the right starting at the left
 * edge. The left drawable slides in with the finger; a swipe over a third of the width is a full
 * swipe and is reported to the listener.
 */
public class SwipePanel extends FrameLayout {
    /**
     * This is the only direction value that is passed to OnFullSwipeListener.
     */
    public static final int LEFT = 0;

    private int leftEdgeSize;
    private Drawable leftDrawable;
    private OnFullSwipeListener listener;
    private final int touchSlop;
    private float downX;
    /**
     * Set on each ACTION_DOWN; it gates both interception and the handling in onTouchEvent.
     */
    private boolean fromLeftEdge;
    /**
     * Ranges from 0 (drawable hidden) to 1 (fully shown, a full swipe).
     */
    private float progress;
    private ValueAnimator closeAnimator;

    public SwipePanel(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setLeftEdgeSize(int size) {
        this.leftEdgeSize = size;
    }

    public void setLeftDrawable(@DrawableRes int drawableId) {
        this.leftDrawable = ContextCompat.getDrawable(getContext(), drawableId);
    }

    public void setOnFullSwipeListener(OnFullSwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Puts this panel in the view's place in its parent, with the view inside it.
     */
    public void wrapView(View view) {
        // The view's index and layout params are kept, so the panel takes the view's exact slot.
        // The view must leave its parent before addView, because a view with a parent cannot be
        // added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(this, index, params);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the left drawable back out, sliding when animated is true.
     */
    public void close(boolean animated) {
        if (closeAnimator != null) {
            // Cancelling a running close first keeps two animators from writing progress at the
            // same time.
            closeAnimator.cancel();
        }
        // At progress 0 nothing is drawn, so the change is applied at once.
        if (animated && progress > 0) {
            closeAnimator = ValueAnimator.ofFloat(progress, 0);
            closeAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
            closeAnimator.start();
        } else {
            setProgress(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                fromLeftEdge = downX <= leftEdgeSize;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Stealing the gesture only after a rightward move beyond touchSlop lets children
                // still receive taps and small moves.
                return fromLeftEdge && ev.getX() - downX > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!fromLeftEdge) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For example, with a width of 900 the full distance is 300. A 150 px drag gives a
                // progress of 0.5, and a 450 px drag is clamped to 1. A leftward drag is clamped
                // to 0.
                setProgress(Math.min(1f, Math.max(0f, (event.getX() - downX) / fullSwipeDistance())));
                return true;
            case MotionEvent.ACTION_UP:
                fromLeftEdge = false;
                // When a full swipe is reported, the panel stays at progress 1. Resetting it is
                // left to the listener or a later close call.
                if (progress >= 1f && listener != null) {
                    listener.onFullSwipe(LEFT);
                } else {
                    close(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                fromLeftEdge = false;
                close(true);
                return true;
            default:
                return true;
        }
    }

    private float fullSwipeDistance() {
        // The floor of 1 keeps the division finite while the width is still 0.
        return Math.max(1, getWidth() / 3f);
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (leftDrawable == null || progress <= 0) {
            return;
        }
        int size = leftDrawable.getIntrinsicWidth() > 0 ? leftDrawable.getIntrinsicWidth() : leftEdgeSize / 2;
        // For example, with size 60 and progress 0.5, left is -30, so half the drawable shows. At
        // progress 1, left is 0 and the drawable is fully on screen.
        int left = (int) (size * progress) - size;
        int top = (getHeight() - size) / 2;
        leftDrawable.setBounds(left, top, left + size, top + size);
        // The alpha follows the progress, for example 127 at 0.5.
        leftDrawable.setAlpha((int) (255 * progress));
        leftDrawable.draw(canvas);
    }

    public interface OnFullSwipeListener {
        void onFullSwipe(int direction);
    }
}
