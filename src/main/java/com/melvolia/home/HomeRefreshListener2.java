/*
 * Handles the home page's pull-to-refresh gesture. With a connection it starts locating the user,
 * which leads to a reload; without one it ends the spinner and shows a toast.
 */
package com.melvolia.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melvolia.net.http.core.NetworkUtils;

class HomeRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    final HomeFragment2 homeFragment;

    HomeRefreshListener2(HomeFragment2 homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * When online, locates the user and reloads. When offline, no reply will arrive to stop the
     * spinner, so it is stopped here at once.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(homeFragment.context)) {
            homeFragment.locateUser();
        } else {
            homeFragment.refreshLayout.setRefreshing(false);
            homeFragment.showToast(homeFragment.context, "网络未连接", 2000);
        }
    }
}
