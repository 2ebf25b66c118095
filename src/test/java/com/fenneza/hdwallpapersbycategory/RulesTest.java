/*
 * Plain JUnit tests, run without Robolectric, for the pure helpers. They check choosing a server
 * from ping times, turning parallel comma-separated fields into wallpapers, building URLs in
 * normal and low-memory mode, and mapping the server's config words to ad enums. StaticValues
 * keeps the server address, the low-memory flag and the server config as shared static state.
 * These tests set it directly, so the low-memory test resets its flag in a finally block.
 */
package com.fenneza.hdwallpapersbycategory;

import com.fenneza.core.StaticValues;
import com.fenneza.core.models.enums.EAdsActivities;
import com.fenneza.core.models.enums.EAdsOrientation;
import com.fenneza.core.models.enums.EAdsState;
import com.fenneza.core.models.enums.EDevice;
import com.fenneza.core.models.response.CategoryWallpapersResponse;
import com.fenneza.core.models.response.EAdsHelperWhenShow;
import com.fenneza.core.models.response.EAdsHelperWhereShow;
import com.fenneza.core.models.response.ServerResponse;
import com.fenneza.core.ping.PingHelper;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, outside the host. */
public class RulesTest {

    /**
     * getBestServer pairs addresses with pings by index, so the addresses keep their given order.
     */
    private static ServerResponse.ServerAddress[] servers(String... addresses) {
        ServerResponse.ServerAddress[] result = new ServerResponse.ServerAddress[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            result[i] = new ServerResponse.ServerAddress(addresses[i]);
        }
        return result;
    }

    @Test
    public void bestServerIsTheFastestAndAFirstFailureStillBeatsLaterOnes() {
        PingHelper helper = new PingHelper();
        double max = Double.MAX_VALUE;
        assertEquals("b", helper.getBestServer(servers("a", "b", "c"), new Double[]{max, 40d, max}));
        // When every ping failed, the ties keep the first server, "a".
        assertEquals("a", helper.getBestServer(servers("a", "b"), new Double[]{max, max}));
        assertEquals("b", helper.getBestServer(servers("a", "b"), new Double[]{30d, 20d}));
        // An empty array gives null.
        assertNull(helper.getBestServer(servers(), new Double[0]));
        // These are real pings. Loopback must answer in under 10000, and a host in the reserved
        // .invalid domain never resolves, so it gives exactly MAX_VALUE.
        Double[] pings = helper.getServersPings(servers("127.0.0.1", "no-such-host.invalid"));
        assertTrue(pings[0] >= 0 && pings[0] < 10000);
        assertEquals(max, pings[1], 0);
    }

    @Test
    public void wallpaperListsSkipIncompleteOrMalformedEntries() {
        // WallpapersList is an inner class, so it needs an outer CategoryWallpapersResponse
        // instance.
        CategoryWallpapersResponse.WallpapersList list = new CategoryWallpapersResponse().new WallpapersList();
        list.listaId = "5,x,7,9";
        list.listUp = "1,2,3";
        list.listDown = "0,0,4,6";
        list.listXY = "10x20,1x1,30x40,5x5";
        // Entry 0 (5) is complete and kept. Entry 1 ("x") is not a number and is skipped. Entry 2
        // (7) has up 3, down 4 and 30x40 and is kept. Entry 3 (9) has no up value and is dropped.
        assertEquals(Arrays.asList(5, 7), TestHost.ids(list.getWallpapers()));
        assertEquals("30x40", list.getWallpapers().get(1).mXY);
        assertEquals(4, list.getWallpapers().get(1).mDown);
    }

    @Test
    public void urlsFollowTheServerAndTheLowMemoryMode() {
        StaticValues.setServerAddress("http://s.example");
        assertEquals("http://s.example/zdjecia/prop_300x300/7.jpg", StaticValues.getWallpaperThumb(7));
        assertEquals("http://s.example/android/img_big_7,1080.jpg", StaticValues.getWallpaperUrlInch(7, 1080));
        // Angle 0 uses the 4k path, and any other angle uses obrot_<angle>.
        assertEquals("http://s.example/zdjecia/4k/7.jpg", StaticValues.getWallpaperMAX(7, 0));
        assertEquals("http://s.example/zdjecia/obrot_90/7.jpg", StaticValues.getWallpaperMAX(7, 90));
        assertEquals("http://s.example/android/img_share_7.jpg", StaticValues.getWallpaperShare(7));
        StaticValues.setIsLowMemory(true);
        try {
            // Low-memory mode adds maloram to the request address. Full images become
            // img_max_<id>, with ",r<angle>" only for a non-zero angle.
            assertEquals("http://s.example/android/maloram", StaticValues.getServerRequestAddress());
            assertEquals("http://s.example/android/maloram/img_max_7.jpg", StaticValues.getWallpaperMAX(7, 0));
            assertEquals("http://s.example/android/maloram/img_max_7,r270.jpg", StaticValues.getWallpaperMAX(7, 270));
            assertEquals("http://s.example/android/maloram/img_share_7.jpg", StaticValues.getWallpaperShare(7));
            // Thumbnails ignore low-memory mode.
            assertEquals("http://s.example/zdjecia/prop_300x300/7.jpg", StaticValues.getWallpaperThumb(7));
        } finally {
            // The flag is static and shared, so it is reset here even if an assertion fails.
            StaticValues.setIsLowMemory(false);
        }
    }

    @Test
    public void adSettingsMapTheServersWordsAndNulls() {
        for (EAdsState state : EAdsState.values()) {
            // Each state name must split into activity, device and orientation. A part that is not
            // an EDevice or EAdsOrientation name makes valueOf throw, and getValue must give back
            // the same state.
            String[] parts = state.name().split("_");
            EAdsActivities activity = parts[0].equals("MAIN") ? EAdsActivities.MAIN_ACTIVITY : EAdsActivities.PREVIEW_ACTIVITY;
            assertEquals(state, EAdsState.getValue(activity, EDevice.valueOf(parts[1]), EAdsOrientation.valueOf(parts[2])));
        }
        assertNull(EAdsState.getValue(null, EDevice.PHONE, EAdsOrientation.PORTRAIT));
        // Matching ignores case, and an unknown word or null gives null.
        assertEquals(EAdsHelperWhereShow.TOP, EAdsHelperWhereShow.fromString("GORA"));
        assertEquals(EAdsHelperWhereShow.BOTTOM, EAdsHelperWhereShow.fromString("dol"));
        assertEquals(EAdsHelperWhereShow.NONE, EAdsHelperWhereShow.fromString("brak"));
        assertNull(EAdsHelperWhereShow.fromString(null));
        assertNull(EAdsHelperWhereShow.fromString("x"));
        assertEquals(EAdsHelperWhenShow.BEFORE, EAdsHelperWhenShow.fromString("Przed"));
        assertEquals(EAdsHelperWhenShow.AFTER, EAdsHelperWhenShow.fromString("po"));
        // Unlike EAdsHelperWhereShow, a null word here gives NONE.
        assertEquals(EAdsHelperWhenShow.NONE, EAdsHelperWhenShow.fromString(null));

        // Gson fills a ServerResponse from JSON, which is then installed as the shared config.
        StaticValues.setServerConfig(new Gson().fromJson(
                "{\"reklama_tel_glowna_pion\":\"gora\",\"reklama_tab_glowna_pion\":\"zle\",\"reklama_full_podglad_co\":\"x\"}",
                ServerResponse.class));
        assertEquals(EAdsHelperWhereShow.TOP, StaticValues.getWhereShow(EAdsActivities.MAIN_ACTIVITY, EDevice.PHONE, EAdsOrientation.PORTRAIT));
        // The unrecognised word "zle" falls back to BOTTOM.
        assertEquals(EAdsHelperWhereShow.BOTTOM, StaticValues.getWhereShow(EAdsActivities.MAIN_ACTIVITY, EDevice.TABLET, EAdsOrientation.PORTRAIT));
        assertEquals(EAdsHelperWhereShow.NONE, StaticValues.getWhereShow(null, EDevice.PHONE, EAdsOrientation.PORTRAIT));
        // An interval that is not a number gives 0.
        assertEquals(0, StaticValues.getFullAdsInterval());
        // With no download setting present, the state is NONE.
        assertEquals(EAdsHelperWhenShow.NONE, StaticValues.getDownloadAdsState());
    }
}
