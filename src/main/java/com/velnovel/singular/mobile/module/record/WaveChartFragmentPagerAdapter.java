/*
 * Backs a ViewPager with the caller's list of fragments; getItem and getCount read that list
 * directly. clear removes every listed fragment from the manager in one transaction and then
 * empties the same list, so the caller's list is emptied too.
 */
package com.velnovel.singular.mobile.module.record;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Pages through the wave chart fragments of the given list, in list order.
 */
public class WaveChartFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    /**
     * The caller's list itself, not a copy; changes made to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Fragment> mFragments;

    public WaveChartFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragmentManager = fm;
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

    /**
     * Removes the pages from the fragment manager and empties the adapter.
     */
    public void clear() {
        if (!mFragments.isEmpty()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets clear run even after the host's state is saved, though
            // the removal can then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
            mFragments.clear();
        }
        // Called even when the list is already empty, so the pager is refreshed on every clear.
        notifyDataSetChanged();
    }
}
