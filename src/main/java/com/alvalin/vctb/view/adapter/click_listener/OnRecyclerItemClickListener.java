/*
 * Turns raw touches on a RecyclerView into per-item tap and long-press callbacks. Each touch event
 * passed to this listener is fed to one gesture detector. Its inner listener finds the child view
 * under the touch point and hands that child's ViewHolder to the subclass's onItemClick or
 * onItemLongClick.
 */
package com.alvalin.vctb.view.adapter.click_listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat gestureDetector;

    private final RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector =
                new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false means the listener never takes over the gesture, so scrolling and the
        // children's own click handling keep working while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    /**
     * Optional hook; by default long presses are ignored.
     */
    public void onItemLongClick(RecyclerView.ViewHolder holder) { }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Touches over empty space between or around items find no child and produce no
            // callback.
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                OnRecyclerItemClickListener.this.onItemLongClick(holder);
            }
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                OnRecyclerItemClickListener.this.onItemClick(holder);
            }
            return true;
        }
    }
}
