package com.fenneza.hdwallpapersbycategory;

import android.content.Intent;
import android.os.SystemClock;

import com.fenneza.appcore.SplashscreenActivity;
import com.fenneza.core.Callback;
import com.fenneza.core.ServerConfigAction;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.enums.EAdsActivities;
import com.fenneza.core.models.enums.EAdsOrientation;
import com.fenneza.core.models.enums.EDevice;
import com.fenneza.core.models.response.EAdsHelperWhenShow;
import com.fenneza.core.models.response.EAdsHelperWhereShow;
import com.fenneza.core.models.response.ServerResponse;
import com.fenneza.core.ping.PingHelper;
import com.fenneza.core.ping.PingTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private int port;

    @Before
    public void setUp() throws Exception {
        port = TestHost.start().port();
    }

    private static SplashscreenActivity launchSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
    }

    @Test
    public void splashTakesTheServersSettingsAndStartsTheMainScreen() {
        int configs = TestHost.count("/android/serwery.php");
        SplashscreenActivity splash = launchSplash();
        Intent[] started = new Intent[1];
        assertTrue(TestHost.waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(configs + 1, TestHost.count("/android/serwery.php"));
        assertEquals("http://127.0.0.1:" + port + "/android", StaticValues.getServerRequestAddress());
        assertEquals(EAdsHelperWhereShow.BOTTOM, StaticValues.getWhereShow(EAdsActivities.MAIN_ACTIVITY, EDevice.PHONE, EAdsOrientation.PORTRAIT));
        assertEquals(EAdsHelperWhereShow.TOP, StaticValues.getWhereShow(EAdsActivities.MAIN_ACTIVITY, EDevice.TABLET, EAdsOrientation.LANDSCAPE));
        assertEquals(EAdsHelperWhereShow.NONE, StaticValues.getWhereShow(EAdsActivities.PREVIEW_ACTIVITY, EDevice.PHONE, EAdsOrientation.LANDSCAPE));
        assertEquals(5, StaticValues.getFullAdsInterval());
        assertEquals(EAdsHelperWhenShow.BEFORE, StaticValues.getDownloadAdsState());
    }

    @Test
    public void withoutAnAppCategoryTheSplashLoadsCategoriesAndWaitsFiveSeconds() throws Exception {
        StaticValues.AppCategoryId = 0;
        int requests = TestHost.count("lista_kategorii");
        long launched = SystemClock.uptimeMillis();
        SplashscreenActivity splash = launchSplash();
        // The clock stands still while the reply comes in; the 5 s count from the load's end.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(requests + 1, TestHost.count("lista_kategorii"));
        long wait = shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(SystemClock.uptimeMillis() + wait - launched >= 5000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(wait - 1));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pingTaskChoosesAListedServerOrFallsBackToTheDefault() throws Exception {
        PingHelper helper = new PingHelper();
        assertTrue(helper.getServersPings(helper.getServersList(helper.getBaseServer()).serverAddressList.get(0))[0] < 10000);
        assertEquals("http://127.0.0.1:" + port, new PingTask().doInBackground());
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        assertEquals("http://cdn.example", new PingTask().doInBackground());
    }

    @Test
    public void serverConfigFallsBackToTheAlternativeThenToTheDefaultList() throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        boolean[] alternativeUp = {true};
        proxy.createContext("/", exchange -> {
            boolean answer = alternativeUp[0] && exchange.getRequestHeaders().getFirst("Host").startsWith("secondary.example");
            byte[] body = "{\"serwery\":[{\"adres\":\"alt.example\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer ? 200 : 503, answer ? body.length : -1);
            exchange.getResponseBody().write(answer ? body : new byte[0]);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            assertEquals("alt.example", fetchConfig().serverAddressList.get(0).address);
            alternativeUp[0] = false;
            assertEquals("http://mirror.example", fetchConfig().serverAddressList.get(0).address);
        } finally {
            proxy.stop(0);
        }
    }

    private static ServerResponse fetchConfig() {
        ServerResponse[] result = new ServerResponse[1];
        new ServerConfigAction(new Callback<ServerResponse, Object>() {
            @Override
            public void onSuccess(ServerResponse success) {
                result[0] = success;
            }

            @Override
            public void onFailure(Object failure) {
            }
        }).execute(null);
        assertTrue(TestHost.waitFor(() -> result[0] != null));
        return result[0];
    }

    private static int deadPort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
