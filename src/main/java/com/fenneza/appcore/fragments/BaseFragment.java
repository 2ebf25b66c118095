/*
 * Base fragment that places banner ads in its view by the placements StaticValues gives, with
 * separate phone and tablet slots. confugureAds works out the orientation, which screen applies
 * and the reveal delay, then asks for one placement per device type. configureAdsWhere applies
 * each placement: it loads the chosen top or bottom banner and destroys and hides the other. This
 * runs once the view is created and again on every resume, and onDestroyView hides all four slots.
 */
package com.fenneza.appcore.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenneza.appcore.R;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.enums.EAdsActivities;
import com.fenneza.core.models.enums.EAdsOrientation;
import com.fenneza.core.models.enums.EDevice;
import com.fenneza.core.models.response.EAdsHelperWhereShow;

public class BaseFragment extends Fragment {

    /**
     * A state other than BOTTOM, TOP or NONE leaves both slots as they are.
     */
    private void configureAdsWhere(View view, EAdsHelperWhereShow state, int adViewBottomId, int adViewTopId,int delayMS){
        if (state == EAdsHelperWhereShow.BOTTOM) {
            showAds(view, adViewBottomId,delayMS);
            hideAds(view, adViewTopId);
        }
        if (state == EAdsHelperWhereShow.TOP) {
            showAds(view, adViewTopId,delayMS);
            hideAds(view, adViewBottomId);
        }
        if (state == EAdsHelperWhereShow.NONE) {
            hideAds(view, adViewBottomId);
            hideAds(view, adViewTopId);
        }
    }

    private void confugureAds(View view) {
        int phoneBottom = R.id.adViewPhoneBottom;
        int phoneTop = R.id.adViewPhoneTop;
        int tabletBottom = R.id.adViewTabletBottom;
        int tabletTop = R.id.adViewTabletTop;
        // Any orientation other than portrait counts as landscape.
        EAdsOrientation orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? EAdsOrientation.PORTRAIT : EAdsOrientation.LANDSCAPE;
        int delayMS = 2000;
        EAdsActivities activity = EAdsActivities.MAIN_ACTIVITY;

        // The preview screen shows its banner as soon as it loads; other subclasses wait 2000 ms
        // after loading.
        if (this instanceof SingleWallpaperFragmentRecycle) {
            delayMS = 0;
            activity = EAdsActivities.PREVIEW_ACTIVITY;
        }


        EAdsHelperWhereShow phone = StaticValues.getWhereShow(activity,EDevice.PHONE, orientation);
        EAdsHelperWhereShow tablet = StaticValues.getWhereShow(activity,EDevice.TABLET, orientation);

        // Both slot pairs are configured; a slot id missing from the layout is skipped, because
        // its lookup returns null.
        configureAdsWhere(view,phone,phoneBottom,phoneTop,delayMS);
        configureAdsWhere(view,tablet,tabletBottom,tabletTop,delayMS);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confugureAds(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a fresh banner on every resume.
        confugureAds(getView());
    }

    @Override
    public void onDestroyView() {
        // The banners end with the view that holds them; a view made anew requests its own.
        configureAdsWhere(getView(), EAdsHelperWhereShow.NONE, R.id.adViewPhoneBottom, R.id.adViewPhoneTop, 0);
        configureAdsWhere(getView(), EAdsHelperWhereShow.NONE, R.id.adViewTabletBottom, R.id.adViewTabletTop, 0);
        super.onDestroyView();
    }

    public void hideAds(View view, int adViewId) {
        // Destroys the banner before hiding it; an id that is not in the view does nothing.
        final AdView adView = (AdView) view.findViewById(adViewId);
        if (adView != null) {
            adView.destroy();
            adView.setVisibility(View.GONE);
        }
    }

    public void showAds(View view, int adViewId,final int delayMS) {
        final AdView adView = (AdView) view.findViewById(adViewId);
        if (adView != null) {
            // The banner stays hidden until a load succeeds, so a failed request leaves no empty
            // banner space.
            adView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The reveal is posted delayMS after the load; with a delay of 0 it still runs
                    // as a later message on the Handler's looper.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }, delayMS);
                }
            });
        }
    }
}
