/*
 * Picks the grid's span count once the RecyclerView has a width. onAttachedToWindow keeps a weak
 * reference to the view and recomputes from the last span count set. If the view has not been laid
 * out yet, a one-shot global layout listener repeats the work after layout. On tablets the count
 * can rise by up to eight so that each column's width stays closest to the screen width divided by
 * the starting count; on other devices the count is left unchanged.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

// An extension to GridLayoutManager that attempts to calculate the number of
// columns to use based on the screen width vs the column width.
// It only works when attached to a RecyclerView.
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak, so this manager does not keep the view reachable; it is cleared on detach, and then
     * computeSpanCount returns its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /**
     * Mirrors the value last passed to setSpanCount and is the starting point for each
     * recomputation.
     */
    protected int spanCount;

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it fires once; removeOnGlobalLayoutListener
            // exists only from Jelly Bean on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(spanCount));
        }
    }

    protected final int computeSpanCount(int initialSpanCount) {
        int i = 0;
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return initialSpanCount;
        }
        // A zero width means no layout has happened yet, so the initial count is used for now and
        // the listener corrects it later.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return initialSpanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.isTablet(context)) {
            int minDiff = Integer.MAX_VALUE;
            int optCount = initialSpanCount;
            int previousDiff = Integer.MAX_VALUE;
            int idealWidth = ScreenUtils.getScreenWidth(context) / initialSpanCount;
            int width = recyclerView.getWidth();
            // Tries counts from the initial one up to initial+8, stopping once the gap starts to
            // grow. E.g. screen 1200 and initial 3 give an ideal of 400; at width 1000, 3 columns
            // are off by 67 and 4 by 150, so 3 is returned.
            while (i < 9) {
                int newCount = initialSpanCount + i;
                int diff = Math.abs((width / newCount) - idealWidth);
                if (diff < minDiff) {
                    minDiff = diff;
                    optCount = newCount;
                } else if (diff > previousDiff) {
                    return optCount;
                }
                previousDiff = diff;
                i++;
            }
            return optCount;
        } else {
            return initialSpanCount;
        }
    }

    public ColumnGridLayoutManager(Context context, int initialSpanCount) {
        super(context, initialSpanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
