/*
 * Uses the same page-to-list mapping as AdapterFragment, but on FragmentStatePagerAdapter, which
 * removes pages far from the current one after saving their state. When such a page comes back,
 * getItem hands back the same list entry.
 */
package com.fenneza.appcore.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, saving the state of those out of reach and freeing their views.
 */
public class PictureAdapterFragment extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public PictureAdapterFragment(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
