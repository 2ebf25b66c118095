package com.fenneza.hdwallpapersbycategory;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Wallpaper;
import com.fenneza.core.models.response.CategoryWallpapersResponse;
import com.fenneza.core.models.response.ServerResponse;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part shared by the tests and StartApp: the API replacement (one per process, reached
 * through the proxy settings), storage mounted as on a phone, and waiting on the looper.
 */
public final class TestHost {

    private static ApiServer server;
    private static Properties defaults;

    private TestHost() {
    }

    public static synchronized ApiServer start() throws IOException {
        if (server == null) {
            server = new ApiServer(Paths.get("stubs/server/apiserver"), 0);
            defaults = (Properties) server.settings().clone();
        }
        server.settings().clear();
        server.settings().putAll(defaults);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone grants these at install; Robolectric grants none from the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        return server;
    }

    /** Changes the replacement's settings and puts its answer in force, as the splash does. */
    public static void config(String... keyValues) throws IOException {
        for (int i = 0; i < keyValues.length; i += 2) {
            server.settings().setProperty(keyValues[i], keyValues[i + 1]);
        }
        StaticValues.setServerConfig(new Gson().fromJson(get("/android/serwery.php"), ServerResponse.class));
    }

    /** The replacement's answer to a path, read directly. */
    public static String get(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The wallpaper ids of the replacement's list of category 12 in that order. */
    public static List<Integer> serverIds(String type) throws IOException {
        CategoryWallpapersResponse response = new Gson().fromJson(get("/android/PL,wall,12," + type + ".html"),
                CategoryWallpapersResponse.class);
        return ids(response.Items[0].getWallpapers());
    }

    public static List<Integer> ids(List<?> wallpapers) {
        List<Integer> ids = new ArrayList<>();
        for (Object wallpaper : wallpapers) {
            if (wallpaper != null) {
                ids.add(((Wallpaper) wallpaper).mId);
            }
        }
        return ids;
    }

    public static List<Integer> shown(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add(grid.getAdapter().getItem(i));
        }
        return ids(items);
    }

    public static int count(String request) {
        int count = 0;
        synchronized (server.requests()) {
            for (String line : server.requests()) {
                if (line.contains(request)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The main screen as the splash starts it, once its first tab has loaded. */
    public static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        if (!waitFor(() -> grid(main, 0) != null && grid(main, 0).getAdapter() != null)) {
            throw new AssertionError("the first tab did not load");
        }
        return main;
    }

    /** Runs the looper, its clock moved on with real time, until the condition holds or 30 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The main screen's tab page at position, in the content fragment's child fragment manager. */
    public static Fragment page(FragmentActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /** The grid of the main screen's tab at position. */
    public static GridView grid(FragmentActivity activity, int position) {
        Fragment page = page(activity, position);
        return page == null || page.getView() == null ? null : (GridView) page.getView().findViewById(R.id.gridView);
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file);
    }
}
