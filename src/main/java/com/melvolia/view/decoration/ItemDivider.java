/*
 * Reserves a gap under every row equal to the drawable's intrinsic height and paints the drawable
 * into that gap, spanning the list between its left and right paddings.
 */
package com.melvolia.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the given drawable under each row of a vertical list. */
public class ItemDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public ItemDivider(Context context, int drawableId) {
        divider = context.getResources().getDrawable(drawableId, context.getTheme());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so there is no line above the first row; this gap is exactly
        // where onDraw paints.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so rows scrolled off screen get no line. getBottom
        // is the laid-out edge and ignores translation, so a row being animated keeps its line at
        // its layout position.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            divider.setBounds(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
