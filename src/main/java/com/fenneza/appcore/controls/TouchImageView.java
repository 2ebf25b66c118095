/*
 * Moves the image in two ways through one shared mMatrix: touch gestures and a timed side-to-side
 * pan. onTouchEvent switches the view to the MATRIX scale type on the first touch, feeds the pinch
 * detector and applies drags as translations. animateLeftRigth instead rebuilds the matrix from
 * scratch every PAN_STEP_MS until the view is detached. mZoom tracks only the pinch zoom, relative
 * to the image as first fitted.
 */
package com.fenneza.appcore.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that pans with a drag and zooms with a pinch, between 1x and MAX_ZOOM.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    /**
     * Time for one sweep in a single direction; a full back-and-forth cycle takes twice this.
     */
    private static final long PAN_DURATION_MS = 10000;
    private static final long PAN_STEP_MS = 40;

    private final Matrix mMatrix = new Matrix();
    private final PointF mLast = new PointF();
    private final ScaleGestureDetector mScaleDetector;
    private float mZoom = 1f;
    private float mPanScale;
    private long mPanStart;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so mZoom stays within 1..MAX_ZOOM. At mZoom 3 a factor of 2 is
                // cut to 4/3, ending at exactly 4. At mZoom 1 a factor of 0.5 becomes 1, so the
                // image never shrinks below its fitted size.
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the fitted image as the layout showed it.
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        mScaleDetector.onTouchEvent(event);
        int pointer = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch are left to the scale detector, but mLast is still updated
                // so the drag does not jump when the pinch ends.
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                }
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int other = pointer == 0 ? 1 : 0;
                mLast.set(event.getX(other), event.getY(other));
                break;
            default:
                // DOWN and other actions only reset the reference point, so a new drag starts from
                // where the finger lands.
                mLast.set(event.getX(), event.getY());
                break;
        }
        setImageMatrix(mMatrix);
        return true;
    }

    /**
     * Shows the image enlarged by scale and pans it slowly from side to side until detached.
     */
    public void animateLeftRigth(float scale) {
        mPanScale = scale;
        mPanStart = SystemClock.uptimeMillis();
        // Removing the runnable first keeps a repeated call from running two loops at once.
        removeCallbacks(mPanStep);
        post(mPanStep);
    }

    private final Runnable mPanStep = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
                // The larger of the width and height ratios makes the image cover the view, and
                // that is then multiplied by mPanScale. E.g. a 2000x1000 image in a 1080x1920 view
                // gives max(0.54, 1.92)=1.92, which becomes 2.304 with scale 1.2.
                float base = mPanScale * Math.max(getWidth() / (float) drawable.getIntrinsicWidth(),
                        getHeight() / (float) drawable.getIntrinsicHeight());
                // How far the scaled image sticks out past the view's width; the pan travels this
                // distance.
                float extra = drawable.getIntrinsicWidth() * base - getWidth();
                long time = (SystemClock.uptimeMillis() - mPanStart) % (2 * PAN_DURATION_MS);
                // Triangle wave over 0..1: at 5000 ms the position is 0.5 going right, and at
                // 15000 ms it is 2-1.5=0.5 coming back.
                float position = time < PAN_DURATION_MS ? time / (float) PAN_DURATION_MS : 2f - time / (float) PAN_DURATION_MS;
                mMatrix.setScale(base, base);
                // Position 0 puts the image's left edge at the view's left edge and position 1
                // puts its right edge at the view's right edge. Vertically the image is centred.
                mMatrix.postTranslate(-extra * position, (getHeight() - drawable.getIntrinsicHeight() * base) / 2f);
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(mMatrix);
            }
            // Reposts even when nothing could be drawn, so the pan starts once the drawable and
            // the layout size are there.
            postDelayed(this, PAN_STEP_MS);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this removal, the posted runnable would keep rescheduling itself.
        removeCallbacks(mPanStep);
    }
}
