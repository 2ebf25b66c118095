/*
 * Opens the system chooser for ACTION_ATTACH_DATA, passing the file as a file uri typed
 * image/jpeg, both as data type and as a mimeType extra.
 */
package com.fenneza.appcore.managers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenneza.appcore.R;

import java.io.File;

/**
 * Hands a file to the system's set-as screen; the activity hears of the return with
 * REQUEST_SET_AS.
 */
public class WallpaperHelper {

    public static final int REQUEST_SET_AS = 12311;

    private final Activity mActivity;

    public WallpaperHelper(Activity activity) {
        mActivity = activity;
    }

    public void setFileAsWallpaper(File file) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
        intent.putExtra("mimeType", "image/jpeg");
        // The chooser title comes from R.string.set_as; the result reaches the activity's
        // onActivityResult.
        mActivity.startActivityForResult(Intent.createChooser(intent, mActivity.getString(R.string.set_as)), REQUEST_SET_AS);
    }
}
