/*
 * Wraps a horizontal ProgressBar in a frame that starts hidden. Callers can set and read its
 * progress, and show or hide it with a half-second alpha fade.
 */
package com.alvalin.vctb.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alvalin.dnv.vetrust.R;

public class WebProgressBar extends FrameLayout {
    private ProgressBar progressBar;

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame makes the inflated layout its child, so findViewById below can
        // reach the bar.
        inflater.inflate(R.layout.webview_progressbar, this, true);

        progressBar = findViewById(R.id.progress_horizontal);
        // Stays hidden until fadeIn is called.
        setVisibility(View.GONE);
    }

    public void fadeIn() {
        animateAlpha(View.VISIBLE, 0.0f, 1.0f);
    }

    public void fadeOut() {
        animateAlpha(View.GONE, 1.0f, 0.0f);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    /**
     * Starts a 500 ms fade between the two alpha values. It sets the new visibility on both the
     * frame and the inner bar at once, so fadeIn (alpha 0 to 1) makes both VISIBLE.
     */
    private void animateAlpha(int visibility, float from, float to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(500);
        startAnimation(alphaAnimation);
        setVisibility(visibility);
        progressBar.setVisibility(visibility);
    }
}
