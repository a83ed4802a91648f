/*
 * Binds a list of ShopBean to plain text rows in a RecyclerView. One shared click listener is set
 * on every row when the row is made.
 */
package com.melvolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvolia.bean.ShopBean;

import java.util.List;

/** One row a shop, showing its name; a tap on a row goes to the listener. */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopHolder> {
    private final Context context;
    /**
     * Held by reference, so later changes to the caller's list show after the adapter is notified.
     */
    private final List<ShopBean> shops;
    private final View.OnClickListener listener;

    public ShopListAdapter(Context context, List<ShopBean> shops, View.OnClickListener listener) {
        this.context = context;
        this.shops = shops;
        this.listener = listener;
    }

    @Override
    public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Padding is in pixels, while setTextSize below takes sp.
        row.setPadding(24, 32, 24, 32);
        row.setTextSize(16);
        // The listener receives the row view, not a position, so it must look the position up
        // itself, as ShopItemClickListener does.
        row.setOnClickListener(listener);
        return new ShopHolder(row);
    }

    /**
     * Rows are recycled, so only the text changes for each position; the listener set at creation
     * stays.
     */
    @Override
    public void onBindViewHolder(ShopHolder holder, int position) {
        ((TextView) holder.itemView).setText(shops.get(position).getCmpsName());
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    static class ShopHolder extends RecyclerView.ViewHolder {
        ShopHolder(View itemView) {
            super(itemView);
        }
    }
}
