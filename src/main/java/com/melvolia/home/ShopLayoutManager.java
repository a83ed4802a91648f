/*
 * A linear layout that reports it cannot scroll vertically. Vertical drags therefore pass to the
 * enclosing scroll view of the page.
 */
package com.melvolia.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The shop list lies inside the page's scroll view, so it leaves vertical scrolling to the page.
 */
class ShopLayoutManager extends LinearLayoutManager {

    final HomeFragment2 homeFragment;

    ShopLayoutManager(HomeFragment2 homeFragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
