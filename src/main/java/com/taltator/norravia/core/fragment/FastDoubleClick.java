package com.taltator.norravia.core.fragment;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener unless it comes within MIN_INTERVAL ms of the last
 * click passed on, so a quick double tap opens one screen or sends one request.
 */
public class FastDoubleClick implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private final View.OnClickListener listener;
    /**
     * Starting at -MIN_INTERVAL lets the first click through even when elapsedRealtime is near
     * zero. For example, 100 - (-500) = 600 ≥ 500.
     */
    private long lastClick = -MIN_INTERVAL;

    public FastDoubleClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime does not jump when the user changes the wall clock.
        long now = SystemClock.elapsedRealtime();
        // A dropped click does not move lastClick, so the window counts from the last click passed
        // on.
        if (now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onClick(v);
    }
}
