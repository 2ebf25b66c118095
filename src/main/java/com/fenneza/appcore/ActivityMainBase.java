/*
 * Schedules the notification alarm when the activity is created and adds two behaviours that other
 * screens inherit. A back press shows a quit dialog, and an app ad is filled into that dialog once
 * a network request answers. Tapping the ad opens its link in a browser and closes this screen.
 * The webpage menu action opens ActivityWebPage.
 */
package com.fenneza.appcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenneza.appcore.managers.PrefsManager;
import com.fenneza.appcore.managers.ShareManager;
import com.fenneza.appcore.services.NotificationService;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.core.managers.AppAdManager;
import com.fenneza.core.models.response.AppAdResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityMainBase extends BaseActivity {

    private boolean mIsFirstBackClick = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate also runs when the activity is recreated, for example after a rotation, so the
        // alarm is requested again each time.
        NotificationService.runNewAlarm(this);
    }

    @Override
    public void onBackPressed() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because setView below gives the layout to the dialog, not to
        // this activity's view tree.
        View dialoglayout = inflater.inflate(R.layout.view_app_ad, null);
        final ImageView imgAppAd = (ImageView) dialoglayout.findViewById(R.id.imgAppAd);
        // INVISIBLE keeps the image's space in the layout, so the dialog keeps the same size when
        // the ad later appears.
        imgAppAd.setVisibility(View.INVISIBLE);
        AppAdManager appAdManager = new AppAdManager();
        // The request runs asynchronously. The dialog below is built and shown at once, and this
        // callback fills the image into a dialog that is already visible. Each back press starts a
        // new request and creates a new dialog.
        appAdManager.getAppAd(new Callback<AppAdResponse>() {
            @Override
            public void success(final AppAdResponse appAdResponse, final Response response) {
                // An answer that comes after this activity is destroyed has no dialog left to fill,
                // and Glide refuses a load for a destroyed activity.
                if (appAdResponse != null && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
                    Glide.with(ActivityMainBase.this)
                            .load(appAdResponse.mImageURL)
                            .into(imgAppAd);
                    imgAppAd.setVisibility(View.VISIBLE);

                    imgAppAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            goToWallpaperUrl(appAdResponse.mLink);
                        }
                    });
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                imgAppAd.setVisibility(View.INVISIBLE);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.dialog_button_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener still dismisses the dialog, so Cancel only closes it.
        builder.setNegativeButton(R.string.dialog_btn_cancel, null);
        // Rate is offered only while the stored run count is 999 or less. On run 1000 the dialog
        // has only Quit and Cancel.
        if (PrefsManager.getRunCount(this) <= 999) {
            builder.setNeutralButton(R.string.dialog_button_rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // finish only marks the activity to close, so it is still a usable context for
                    // the rate call that follows.
                    finish();
                    ShareManager.rateApp(ActivityMainBase.this);
                }
            });
        }

        builder.setView(dialoglayout);
        builder.create().show();
    }

    /**
     * Closes this screen first and then hands the link to whatever app handles ACTION_VIEW for
     * that URI.
     */
    private void goToWallpaperUrl(final String link) {
        // link must be non-null because Uri.parse throws on null.
        finish();
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsFirstBackClick = true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        // Only the webpage action is handled here and it reports true. Every other item goes to
        // the superclass, whose result is returned.
        if (item.getItemId() == R.id.action_webpage) {
            Intent intent = new Intent(this, ActivityWebPage.class);
            startActivity(intent);
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
