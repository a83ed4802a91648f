/*
 * Copies the page the user or the timer lands on into the shared bannerIndex. It then gives that
 * page's dot the selected drawable and every other dot the normal one.
 */
package com.melvolia.home;

import android.support.v4.view.ViewPager;

import com.melvolia.R;

/**
 * Keeps bannerIndex on the page shown and marks its dot.
 */
class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final HomeFragment2 homeFragment;

    BannerPageChangeListener(HomeFragment2 homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onPageSelected(int position) {
        homeFragment.bannerIndex = position;
        // Assumes one dot for each banner. A position beyond the last dot leaves every dot normal.
        for (int i = 0; i < homeFragment.bannerDots.size(); i++) {
            homeFragment.bannerDots.get(i).setBackgroundResource(
                    i == position ? R.drawable.pager_dot_selected : R.drawable.pager_dot_normal);
        }
    }
}
