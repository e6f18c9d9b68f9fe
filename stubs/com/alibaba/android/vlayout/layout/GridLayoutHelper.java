/*
 * Stand-in for vlayout's GridLayoutHelper (library not served): the items in rows of spanCount
 * columns; a SpanSizeLookup lets an item take several columns; gaps between columns and rows.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    /** Columns taken by the item at an adapter position (the position in the whole DelegateAdapter). */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private int spanCount;
    private int hGap;
    private int vGap;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutHelper(int spanCount) {
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getSpanSize(int position) {
        if (spanSizeLookup == null) {
            return 1;
        }
        return Math.max(1, Math.min(spanCount, spanSizeLookup.getSpanSize(position)));
    }

    /** The same gap between columns and between rows. */
    public void setGap(int gap) {
        setHGap(gap);
        setVGap(gap);
    }

    public void setHGap(int hGap) {
        this.hGap = Math.max(0, hGap);
    }

    public void setVGap(int vGap) {
        this.vGap = Math.max(0, vGap);
    }

    @Override
    public int getHGap() {
        return hGap;
    }

    @Override
    public int getVGap() {
        return vGap;
    }
}
