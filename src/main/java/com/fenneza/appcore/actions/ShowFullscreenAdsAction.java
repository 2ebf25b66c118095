/*
 * Loads one interstitial ad and shows it as soon as it has loaded, optionally behind a
 * non-cancelable progress dialog while it loads. execute builds the dialog, the ad and an
 * AdListener. The listener's callbacks share the mPrepareDialog field, and each one dismisses the
 * dialog and clears the field before going on. The outcome goes to the callback: onSuccess once
 * the shown ad is closed, onFailure if loading fails.
 */
package com.fenneza.appcore.actions;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenneza.appcore.R;
import com.fenneza.core.Callback;
import com.fenneza.core.ParamAction;

public class ShowFullscreenAdsAction implements ParamAction<Boolean> {

    private final Activity activity;
    /**
     * Set on each execute call and cleared to null by whichever listener event first dismisses it,
     * so the null checks stop a second dismiss.
     */
    private ProgressDialog mPrepareDialog;
    private final Callback<Void, Void> callback;

    public ShowFullscreenAdsAction(Activity activity) {
        this.activity = activity;
        // The default callback ignores both outcomes, so callers that need no result can use the
        // one-argument constructor.
        callback = new Callback<Void, Void>() {
            @Override
            public void onSuccess(Void success) {

            }

            @Override
            public void onFailure(Void failure) {

            }
        };
    }

    public ShowFullscreenAdsAction(Activity activity, Callback<Void,Void> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void execute(Boolean param) {
        mPrepareDialog = null;
        // param is unboxed here, so a null Boolean throws a NullPointerException; true shows the
        // dialog until the ad loads, fails or leaves the app, and false loads the ad with no
        // visible wait.
        if (param) {
            mPrepareDialog = new ProgressDialog(activity);
            mPrepareDialog.setMessage(activity.getString(R.string.dialog_message_prepare));
            mPrepareDialog.setCancelable(false);
            mPrepareDialog.setIndeterminate(true);
            mPrepareDialog.show();
        }

        // Create an ad.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.adMobFullscreen));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

        // Set an AdListener so the callback is notified when the interstitial ad is
        // closed or fails to load.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (mPrepareDialog != null) {
                    mPrepareDialog.dismiss();
                    mPrepareDialog = null;
                }
                callback.onFailure(null);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (mPrepareDialog != null) {
                    mPrepareDialog.dismiss();
                    mPrepareDialog = null;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onAdLoaded() {
                if (mPrepareDialog != null) {
                    mPrepareDialog.dismiss();
                    mPrepareDialog = null;
                }
                super.onAdLoaded();
                // The dismissal above runs first, so the dialog is gone before the ad is shown;
                // the ad is shown only when it reports itself loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (mPrepareDialog != null) {
                    mPrepareDialog.dismiss();
                    mPrepareDialog = null;
                }
            }
        });

    }
}
