/*
 * An ImageView that clears its drawable whenever it leaves the window.
 */
package com.fenneza.appcore.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Lets go of its drawable when detached, so pages out of sight free their bitmaps.
 */
public class RecycledImageView extends ImageView {

    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattaching, the view stays empty until the caller sets an image again.
        setImageDrawable(null);
    }
}
