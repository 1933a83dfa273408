/*
 * Converts a spacing in dp to pixels once and gives every item that same inset on all four sides.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts half the spacing on every side of each cell, so neighbouring cells are the whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, float dp) {
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Halved and then rounded: 4 dp at mdpi is 4 px, so 2 per side; at 1.25x density 5 px
        // halves to 2.5, which rounds to 3.
        halfSpacing = Math.round(pixels / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
