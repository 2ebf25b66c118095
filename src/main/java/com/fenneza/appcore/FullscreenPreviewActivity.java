/*
 * Shows one downloaded wallpaper full screen in a zoomable TouchImageView. Callers build the
 * intent extras with prepareExtras. onCreate reads them, and each onResume finds the downloaded
 * file for that wallpaper id and angle through FileManager. Glide then decodes that file to the
 * display's size and puts the result into the view. onDestroy releases the bitmap and asks for a
 * garbage collection.
 */
package com.fenneza.appcore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.fenneza.appcore.controls.TouchImageView;
import com.fenneza.appcore.managers.FileManager;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.core.models.Wallpaper;

import java.io.File;

public class FullscreenPreviewActivity extends BaseActivity {
    /**
     * prepareExtras writes these keys and onCreate reads them, so both sides must keep using the
     * same constants.
     */
    private static final String ARGS_ANGLE = "args_angle";
    private static final String ARGS_WALLPAPER = "args_wallpaper";

    private Wallpaper mWallpaper = null;
    private int mAngle = 0;
    private TouchImageView mTouchImageVIew;
    private Bitmap mCurrentBitmap;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out without the status bar from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_preview);
        mTouchImageVIew = ((TouchImageView) findViewById(R.id.imageView));

        Bundle extras = getIntent().getExtras();
        // configureImage reads mWallpaper.mId on every resume, so the activity must be started
        // with the extras from prepareExtras.
        if (extras != null) {
            mWallpaper = extras.getParcelable(ARGS_WALLPAPER);
            // Falls back to angle 0 when the extra is absent.
            mAngle = extras.getInt(ARGS_ANGLE, 0);
        }

        ApplicationBase.tracker().send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.app_name))
                .setAction("FullscreenPreviewActivity")
                .setLabel("test").build());
    }

    public static Bundle prepareExtras(Wallpaper wallpaper, int angle) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_WALLPAPER, wallpaper);
        args.putInt(ARGS_ANGLE, angle);
        return args;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded again on every resume, so returning to the screen decodes the file
        // again.
        configureImage();
    }

    private void configureImage() {
        int[] screenSizeInPx = ApplicationBase.getScreenSizeInPx();
        int screenDimen = Math.max(screenSizeInPx[0], screenSizeInPx[1]);
        FileManager fileManager = new FileManager();
        File file = fileManager.getDownloadedWallpaperFile(mWallpaper.mId, mAngle);

        // Glide is asked for the display's width and height, for example 1080 by 1920, instead of
        // the file's full resolution. This keeps the decoded bitmap near screen size.
        Point mensure = mensure();
        Glide.with(this)
                .load(file)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(mensure.x, mensure.y) {
                    @Override
                    public void onResourceReady(final Bitmap resource, final GlideAnimation glideAnimation) {
                        // Glide calls this on the main thread, so the view can be updated
                        // directly.
                        mTouchImageVIew.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Returns the default display's size in pixels. API 13 and later fill a Point through getSize;
     * older versions read getWidth and getHeight.
     */
    public Point mensure() {
        Point mensure = new Point();
        Point displaySize = new Point();
        WindowManager wm = getWindowManager();
        if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(displaySize);
            mensure.set(displaySize.x, displaySize.y);
        } else {
            Display display = wm.getDefaultDisplay();
            mensure.set(display.getWidth(), display.getHeight());
        }
        return mensure;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBitmap();
    }

    /**
     * Zwolnienie wykorzystywanego bitmapy
     */
    public void releaseBitmap() {
        // Recycling happens only when a wallpaper was passed in. Setting the field to null
        // afterwards stops a second call from recycling the same bitmap twice.
        if (mWallpaper != null) {
            if (mCurrentBitmap != null) {
                mCurrentBitmap.recycle();
                mCurrentBitmap = null;
            }
        }
        // Runtime.gc is only a hint, and the VM may ignore it.
        Runtime.getRuntime().gc();
    }

}
