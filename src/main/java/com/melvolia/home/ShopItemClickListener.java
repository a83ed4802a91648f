/*
 * Turns a tap on a shop row into a choice of that shop's company id, followed by a request for its
 * receive dates.
 */
package com.melvolia.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A tap on a shop row picks that shop and asks for its receive dates.
 */
class ShopItemClickListener implements View.OnClickListener {

    final HomeFragment2 homeFragment;
    final RecyclerView recyclerView;

    ShopItemClickListener(HomeFragment2 homeFragment, RecyclerView recyclerView) {
        this.homeFragment = homeFragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        int position = recyclerView.getChildAdapterPosition(v);
        // NO_POSITION is returned for a row that is not bound to an adapter position, and such
        // taps are ignored rather than used to index the list.
        if (position != RecyclerView.NO_POSITION) {
            // companyId must be set before requestReceiveDate, because that call takes no
            // argument.
            homeFragment.companyId = homeFragment.shopList.get(position).getCmpsId();
            homeFragment.requestReceiveDate();
        }
    }
}
