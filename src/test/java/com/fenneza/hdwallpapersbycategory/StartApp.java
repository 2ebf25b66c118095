package com.fenneza.hdwallpapersbycategory;

import android.content.Intent;
import android.widget.GridView;

import com.fenneza.appcore.SplashscreenActivity;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, as the launcher would: mvn -B test -Dtest=StartApp
 * (not part of the ordinary test run). Prints what the main screen shows and saves a PNG of
 * each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("API replacement on port " + TestHost.start().port());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
        TestHost.idle(300);
        TestHost.screenshot(splash, "1-splash");

        Intent[] next = new Intent[1];
        assertTrue("the splash started nothing", TestHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        System.out.println("Chosen server: " + StaticValues.getServerRequestAddress());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue("the first tab did not load", TestHost.waitFor(() -> {
            GridView grid = TestHost.grid(main, 0);
            return grid != null && grid.getAdapter() != null;
        }));
        TestHost.idle(1500);
        GridView grid = TestHost.grid(main, 0);
        System.out.println("Main screen, first tab (newest):");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Wallpaper wallpaper = (Wallpaper) grid.getAdapter().getItem(i);
            if (wallpaper != null) {
                System.out.println("  wallpaper " + wallpaper.mId + "  up " + wallpaper.mUp + "  down " + wallpaper.mDown);
            }
        }
        TestHost.screenshot(main, "2-main");
    }
}
