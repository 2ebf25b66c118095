/*
 * Feeds a pager from the caller's list: page n is list entry n and the page count is the list
 * size. The list is held as given, not copied, so later changes to it show in the pager.
 */
package com.fenneza.appcore.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, keeping each one once created.
 */
public class AdapterFragment extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public AdapterFragment(FragmentManager fm, List<Fragment> fragments) {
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
