/*
 * Sorts plain clicks into single or double clicks by the time since the previous click.
 */
package com.fenneza.appcore.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A second click within DOUBLE_CLICK_TIME of the first is a double click; any other is single.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 300;

    /**
     * Starting at -300 makes the first click always single, since uptime is never negative.
     */
    private long mLastClickTime = -DOUBLE_CLICK_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime < DOUBLE_CLICK_TIME) {
            // Reset so that a third quick click starts over: clicks at 1000, 1200 and 1400 ms give
            // single, double, single.
            mLastClickTime = -DOUBLE_CLICK_TIME;
            onDoubleClick(v);
        } else {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);
}
