package com.melvolia.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the banner pager to bannerIndex on the main thread, for the banner timer.
 */
class HomeItemHelper extends Handler {

    final HomeFragment2 homeFragment;

    HomeItemHelper(HomeFragment2 object, HomeFragment2 fragment) {
        super(Looper.getMainLooper());
        homeFragment = object;
    }

    @Override
    public void handleMessage(Message message) {
        homeFragment.bannerPager.setCurrentItem(homeFragment.bannerIndex);
    }
}
