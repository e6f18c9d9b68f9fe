/*
 * Stand-in for vlayout's LinearLayoutHelper (library not served): one item per row, the full
 * width, with an optional space between rows.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    private int dividerHeight;

    public LinearLayoutHelper() {
        this(0);
    }

    public LinearLayoutHelper(int dividerHeight) {
        this.dividerHeight = Math.max(0, dividerHeight);
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = Math.max(0, dividerHeight);
    }

    @Override
    public int getVGap() {
        return dividerHeight;
    }
}
