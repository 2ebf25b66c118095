/*
 * Places a short toast beside a view: execute reads the view's on-screen position and moves the
 * toast up by one view height.
 */
package com.fenneza.appcore.actions;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a short toast with the text just above the given view.
 */
public class ShowToastAboveButtonAction {

    private final Activity activity;
    private final View view;
    private final String text;

    public ShowToastAboveButtonAction(Activity activity, View view, String text) {
        this.activity = activity;
        this.view = view;
        this.text = text;
    }

    public void execute() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        // E.g. a view at y=50 that is 120 px tall gives 50-120=-70, which is clamped to 0 so the
        // toast stays on screen.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], Math.max(0, location[1] - view.getHeight()));
        toast.show();
    }
}
