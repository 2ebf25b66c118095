/*
 * Holds process-wide state: onCreate stores the instance in sInstance, starts the ActiveAndroid
 * database, counts a run and records whether the device is low on RAM. Every static helper below
 * reads sInstance, so they work only after onCreate has run. The tracker is built on first use and
 * then shared by every caller.
 */
package com.fenneza.appcore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.activeandroid.ActiveAndroid;
import com.fenneza.appcore.managers.PrefsManager;
import com.fenneza.core.StaticValues;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application of every wallpaper app. The subclass names the main screen in mMainIntentClass.
 */
public class ApplicationBase extends Application {

    /**
     * Read only by getMainIntent; it stays null until a subclass assigns it.
     */
    protected static Class mMainIntentClass;

    private static ApplicationBase sInstance;
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Runs before any other work in the process, so Favorites queries made later through
        // FavoritesManager find the database set up.
        ActiveAndroid.initialize(this);
        PrefsManager.updateRunCount(this);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice exists from API 19 on; the && skips the call on older releases, which
        // count as not low on memory.
        StaticValues.setIsLowMemory(Build.VERSION.SDK_INT >= 19 && activityManager.isLowRamDevice());
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * One analytics tracker per process.
     */
    public static synchronized Tracker tracker() {
        if (sTracker == null) {
            sTracker = GoogleAnalytics.getInstance(sInstance).newTracker(sInstance.getString(R.string.analytics_tracking_id));
        }
        return sTracker;
    }

    /**
     * Width and height of the display in pixels.
     */
    public static int[] getScreenSizeInPx() {
        // These values follow the current orientation, so width and height swap when the device
        // rotates.
        DisplayMetrics metrics = sInstance.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The image width asked of the server: the shorter screen side in pixels.
     */
    public static int getScreenInch() {
        int[] size = getScreenSizeInPx();
        // Taking the smaller side gives the same value in both orientations, e.g. 1080x1920 and
        // 1920x1080 both give 1080.
        return Math.min(size[0], size[1]);
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, and that case counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(sInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Intent getMainIntent(Context context) {
        return new Intent(context, mMainIntentClass);
    }
}
