/*
 * Advances the shared bannerIndex by one and asks the main-thread helper to show that page.
 */
package com.melvolia.home;

/**
 * One tick of the banner timer: the next banner, wrapping round, shown through pagerHelper.
 */
class BannerTimerTask implements Runnable {

    final HomeFragment2 homeFragment;

    BannerTimerTask(HomeFragment2 homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        int size = homeFragment.bannerImages.size();
        // With no banners nothing changes, which also avoids a modulo by zero.
        if (size > 0) {
            // Wraps around: with 3 banners, index 2 becomes 0.
            homeFragment.bannerIndex = (homeFragment.bannerIndex + 1) % size;
            // run may execute off the main thread, so the pager move is handed to pagerHelper.
            homeFragment.pagerHelper.sendEmptyMessage(0);
        }
    }
}
