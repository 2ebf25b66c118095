/*
 * Robolectric tests checking that the banner slot that requests an ad matches the placement text
 * configured for each screen and device key.
 */
package com.fenneza.hdwallpapersbycategory;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /**
     * Every slot is expected to be hidden. An ad listener on a slot is taken as the sign that an
     * ad was requested for it.
     */
    private static void assertSlot(MainActivity main, int id, boolean requested) {
        AdView slot = (AdView) main.findViewById(id);
        assertEquals(View.GONE, slot.getVisibility());
        if (requested) {
            assertNotNull(slot.getAdListener());
        } else {
            assertNull(slot.getAdListener());
        }
    }

    @Test
    public void phoneRequestsTheConfiguredSlotOrNone() throws Exception {
        // "gora" maps to TOP through EAdsHelperWhereShow, so only the top phone slot may request.
        // The phone layout has no tablet views.
        TestHost.config("reklama_tel_glowna_pion", "gora");
        MainActivity main = TestHost.launchMain();
        assertSlot(main, R.id.adViewPhoneTop, true);
        assertSlot(main, R.id.adViewPhoneBottom, false);
        assertNull(main.findViewById(R.id.adViewTabletTop));

        // "brak" maps to NONE: no slot requests, and both stay hidden.
        TestHost.config("reklama_tel_glowna_pion", "brak");
        main = TestHost.launchMain();
        assertSlot(main, R.id.adViewPhoneTop, false);
        assertSlot(main, R.id.adViewPhoneBottom, false);
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletRequestsItsOwnSlot() throws Exception {
        // "dol" maps to BOTTOM.
        TestHost.config("reklama_tab_glowna_pion", "dol");
        MainActivity main = TestHost.launchMain();
        assertSlot(main, R.id.adViewTabletBottom, true);
        assertSlot(main, R.id.adViewTabletTop, false);
        assertNull(main.findViewById(R.id.adViewPhoneBottom));
    }
}
