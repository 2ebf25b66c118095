/*
 * Lets the user swipe through wallpapers in a ViewPager, building one
 * SingleWallpaperFragmentRecycle page per wallpaper when the activity is created. After the pages
 * are built, the wallpaper list is dropped. The start page is the saved index if there is one,
 * otherwise the selected wallpaper's position. A full-screen ad is shown after every configured
 * number of page changes. Another ad is shown after the set-as request returns, when the download
 * ads state is AFTER.
 */
package com.fenneza.appcore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenneza.appcore.actions.ShowFullscreenAdsAction;
import com.fenneza.appcore.adapters.PictureAdapterFragment;
import com.fenneza.appcore.fragments.SingleWallpaperFragmentRecycle;
import com.fenneza.appcore.managers.WallpaperHelper;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Wallpaper;
import com.fenneza.core.models.response.EAdsHelperWhenShow;

import java.util.ArrayList;
import java.util.List;

/**
 * Poakzuje wiele tapet w ramach Activity przez co mamy mozliwosc trzymania
 * wiele z nich w pamieci i miedzy nimi przewijać dzieki ViewPager
 */
public class NewMultipleWallpaperActivity extends BaseActivity {

    private static final String ARGS_CURRENT_WALLPAPER = "args_current_wallpaper";
    /**
     * prepareExtras writes these keys and onCreate reads them, so both must use the same
     * constants.
     */
    private static final String ARGS_WALLPAPERS = "args_wallpaper_list";

    private static final String STATE_LAST_WALLPAPER = "stat_last_wallpaper";

    private ViewPager mViewPager;

    private Wallpaper mCurrentWallpaper;
    private ArrayList<Wallpaper> mWallpapers;

    /**
     * -1 means no saved page. onResume sets it back to -1 once it has reapplied a saved page.
     */
    private int mLastWallpeperIndex = -1;

    /**
     * Counts page selections in a counter owned by this listener, so the count starts again at 0
     * for every new activity instance. With an interval of 3, ads appear on the 3rd, 6th and later
     * multiples. The counter is at least 1 when compared, so an interval of 0 or less never
     * matches.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        int interval = 0;

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            interval++;
            // The interval is read on each selection, so a new value from StaticValues applies at
            // the next page change.
            if (interval == StaticValues.getFullAdsInterval()) {
                new ShowFullscreenAdsAction(NewMultipleWallpaperActivity.this).execute(false);
                interval = 0;
            }
        }
    };

    public static Bundle prepareExtras(Wallpaper currentWallpaper, List<Wallpaper> wallpaperList) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_CURRENT_WALLPAPER, currentWallpaper);
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException.
        bundle.putParcelableArrayList(ARGS_WALLPAPERS, (ArrayList<? extends Parcelable>) wallpaperList);
        return bundle;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LAST_WALLPAPER, mViewPager.getCurrentItem());
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_wallpapers);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCurrentWallpaper = extras.getParcelable(ARGS_CURRENT_WALLPAPER);
            mWallpapers = extras.getParcelableArrayList(ARGS_WALLPAPERS);
        }
        if (savedInstanceState != null) {
            mLastWallpeperIndex = savedInstanceState.getInt(STATE_LAST_WALLPAPER, -1);
        }
        mViewPager = ((ViewPager) findViewById(R.id.viewPager));

        // Runs before the first onResume, so onResume always finds an adapter already set.
        configureViewPager();


    }

    private void configureViewPager() {
        List<Fragment> fragments = new ArrayList<>();

        int initIndex = 0;
        // mWallpapers and mCurrentWallpaper come only from the extras, so without them this loop
        // throws.
        for (int i = 0; i < mWallpapers.size(); i++) {
            final Wallpaper item = mWallpapers.get(i);
            // Matches by id, and the last match wins. For ids 5, 8 and 9 with the selected id 8,
            // initIndex becomes 1.
            if (mLastWallpeperIndex == -1 && item.mId == mCurrentWallpaper.mId) {
                // pozycja startowa na wybranej tapecie
                initIndex = i;
            }
            fragments.add(SingleWallpaperFragmentRecycle.newInstance(item));
        }
        PictureAdapterFragment adapter = new PictureAdapterFragment(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        // Keeps up to three pages on each side of the current one alive, so nearby swipes do not
        // rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.addOnPageChangeListener(onPageChangeListener);

        // Index 0 is skipped because a new adapter already starts on the first page.
        if (initIndex > 0 && mLastWallpeperIndex < 0) {
            mViewPager.setCurrentItem(initIndex, false);
        }
        // A saved index overrides the selected wallpaper.
        if (mLastWallpeperIndex >= 0) {
            mViewPager.setCurrentItem(mLastWallpeperIndex, false);
        }
        // zwolnienie listy tapet
        mWallpapers = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After recreation the first resume reapplies the saved page once, so later resumes keep
        // the page the user moved to. On a fresh launch the index is -1 and nothing changes.
        if (mViewPager.getAdapter() != null && mLastWallpeperIndex >= 0) {
            mViewPager.setCurrentItem(mLastWallpeperIndex, false);
            mLastWallpeperIndex = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runtime.gc is only a hint, and the VM may ignore it.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The ad after a result appears only for the set-as request, and only when the download
        // ads state is AFTER.
        if (StaticValues.getDownloadAdsState() == EAdsHelperWhenShow.AFTER) {
            if (requestCode == WallpaperHelper.REQUEST_SET_AS) {
                new ShowFullscreenAdsAction(this).execute(true);
            }
        }
    }
}
