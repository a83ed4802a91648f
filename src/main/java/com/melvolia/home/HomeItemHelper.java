/*
 * A main-thread Handler that ignores the message content. It moves the banner pager to the shared
 * bannerIndex, which BannerTimerTask has already advanced.
 */
package com.melvolia.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the banner pager to bannerIndex on the main thread, for the banner timer.
 */
class HomeItemHelper extends Handler {

    final HomeFragment2 homeFragment;

    HomeItemHelper(HomeFragment2 homeFragment, HomeFragment2 fragment) {
        // Bound to the main looper whatever thread builds it, so the pager is always moved on the
        // UI thread.
        super(Looper.getMainLooper());
        this.homeFragment = homeFragment;
    }

    @Override
    public void handleMessage(Message message) {
        homeFragment.bannerPager.setCurrentItem(homeFragment.bannerIndex);
    }
}
