package com.rp.wallpaperreligiousavatar.base.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list whose items shrink as they move away from the centre.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {
    private static final float SHRINK_AMOUNT = 0.15f;
    private static final float SHRINK_DISTANCE = 0.9f;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    /**
     * A child at the centre keeps its size; one SHRINK_DISTANCE of the width away or further is
     * scaled down by SHRINK_AMOUNT.
     */
    private void scaleChildren() {
        float midpoint = getWidth() / 2.f;
        float maxDistance = SHRINK_DISTANCE * midpoint;
        if (maxDistance <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
            float distance = Math.min(maxDistance, Math.abs(midpoint - childMidpoint));
            float scale = 1.f - SHRINK_AMOUNT * distance / maxDistance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
