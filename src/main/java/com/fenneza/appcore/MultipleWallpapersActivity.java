/*
 * Lets the user swipe through a list of wallpapers in a ViewPager, with one
 * SingleWallpaperFragmentRecycle page per wallpaper. Callers pass the selected wallpaper and the
 * list through prepareExtras. onCreate reads those extras and any saved page index. The first
 * onResume builds the adapter and picks the start page: the saved index if there is one, otherwise
 * the selected wallpaper's position. The home button behaves like back.
 */
package com.fenneza.appcore;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.fenneza.appcore.adapters.PictureAdapterFragment;
import com.fenneza.appcore.fragments.SingleWallpaperFragmentRecycle;
import com.fenneza.appcore.util.BaseActivity;
import com.fenneza.core.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class MultipleWallpapersActivity extends BaseActivity {
    private static final String ARGS_CURRENT_WALLPAPER = "args_current_wallpaper";
    private static final String ARGS_WALLPAPERS = "args_wallpaper_list";

    /**
     * Holds the page that was showing across recreation, so a rotation returns to the same
     * wallpaper.
     */
    private static final String STATE_LAST_WALLPAPER = "stat_last_wallpaper";

    private ViewPager mViewPager;

    private Wallpaper mCurrentWallpaper;
    private ArrayList<Wallpaper> mWallpapers;

    /**
     * -1 means no saved page, in which case the selected wallpaper decides the start page.
     */
    private int mLastWallpeperIndex = -1;

    public static Bundle prepareExtras(Wallpaper currentWallpaper, List<Wallpaper> wallpaperList) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_CURRENT_WALLPAPER, currentWallpaper);
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        bundle.putParcelableArrayList(ARGS_WALLPAPERS, (ArrayList<? extends Parcelable>) wallpaperList);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_wallpapers);

        ApplicationBase.tracker().send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.app_name))
                .setAction("MultipleWallpapersActivity")
                .setLabel("test").build());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCurrentWallpaper = extras.getParcelable(ARGS_CURRENT_WALLPAPER);
            mWallpapers = extras.getParcelableArrayList(ARGS_WALLPAPERS);
        }
        if (savedInstanceState != null) {
            mLastWallpeperIndex = savedInstanceState.getInt(STATE_LAST_WALLPAPER, -1);
        }
        mViewPager = ((ViewPager) findViewById(R.id.viewPager));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mViewPager is assigned in onCreate, so it exists whenever the state is saved.
        outState.putInt(STATE_LAST_WALLPAPER, mViewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check makes sure the pages are built only once per activity instance; later
        // resumes leave the pager as it is.
        if (mViewPager.getAdapter() == null) {
            int initIndex = 0;
            List<Fragment> fragments = new ArrayList<>();
            // mWallpapers and mCurrentWallpaper come only from the extras, so without them this
            // loop throws.
            for (int i = 0; i < mWallpapers.size(); i++) {
                final Wallpaper item = mWallpapers.get(i);
                // Matches by id, and if several wallpapers share the id the last match wins. For
                // ids 5, 8 and 9 with the selected id 8, initIndex becomes 1.
                if (mLastWallpeperIndex == -1 && item.mId == mCurrentWallpaper.mId) {
                    // pozycja startowa na wybranej tapecie
                    initIndex = i;
                }
                fragments.add(SingleWallpaperFragmentRecycle.newInstance(item));
            }
            PictureAdapterFragment adapter = new PictureAdapterFragment(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);

            // Keeps up to three pages on each side of the current one alive, so nearby swipes do
            // not rebuild their fragments.
            mViewPager.setOffscreenPageLimit(3);
            // Index 0 is skipped because a new adapter already starts on the first page.
            if (initIndex > 0 && mLastWallpeperIndex < 0) {
                mViewPager.setCurrentItem(initIndex, false);
            }
            // A saved index overrides the selected wallpaper. If the activity was rotated on page
            // 4, it reopens on page 4.
            if (mLastWallpeperIndex >= 0) {
                mViewPager.setCurrentItem(mLastWallpeperIndex, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
