/*
 * Stand-in for vlayout's LayoutHelper (library not served): how the items of one sub-adapter of a
 * DelegateAdapter are laid out. The DelegateAdapter gives each helper the range of adapter
 * positions it covers; the VirtualLayoutManager asks it for the spans of each item.
 */
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    private int startPosition;
    private int itemCount;

    /** Sets the adapter positions [start, start + count) this helper lays out. */
    void setRange(int start, int count) {
        startPosition = start;
        itemCount = count;
    }

    public int getItemCount() {
        return itemCount;
    }

    boolean covers(int position) {
        return position >= startPosition && position < startPosition + itemCount;
    }

    int getStartPosition() {
        return startPosition;
    }

    /** Columns of this helper's rows. */
    public int getSpanCount() {
        return 1;
    }

    /** Columns the item at the adapter position takes, out of getSpanCount(). */
    public int getSpanSize(int position) {
        return getSpanCount();
    }

    /** Space between columns, in pixels. */
    public int getHGap() {
        return 0;
    }

    /** Space between rows, in pixels. */
    public int getVGap() {
        return 0;
    }
}
