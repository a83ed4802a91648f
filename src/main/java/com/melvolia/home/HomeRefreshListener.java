/*
 * Handles pull-to-refresh for HomeFragment. With a network it reloads the index without the
 * progress dialog; without one it stops the spinner at once and shows a toast.
 */
package com.melvolia.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melvolia.net.http.core.NetworkUtils;

class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final HomeFragment homeFragment;

    HomeRefreshListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(homeFragment.context)) {
            homeFragment.loadIndexData(false);
        } else {
            homeFragment.refreshLayout.setRefreshing(false);
            homeFragment.showToast(homeFragment.context, "网络未连接", 2000);
        }
    }
}
