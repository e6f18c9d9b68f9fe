/*
 * Stand-in for vlayout's VirtualLayoutManager (library not served): a vertical list whose
 * positions are laid out by the LayoutHelpers the DelegateAdapter hands it (grids of their own
 * column count, or one item per row). Built on GridLayoutManager (a LinearLayoutManager): the
 * column count is the least common multiple of the helpers' column counts, each helper starts
 * on a new row, and the helpers' gaps are applied as item offsets. Positions no helper covers
 * take a full row.
 */
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualLayoutManager extends GridLayoutManager {
    private List<LayoutHelper> layoutHelpers = Collections.emptyList();

    private final SpanSizeLookup helperSpans = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            LayoutHelper helper = findHelper(position);
            if (helper == null) {
                return getSpanCount();
            }
            int unit = getSpanCount() / helper.getSpanCount();
            int own = helper.getSpanSize(position) * unit;
            if (position == helper.getStartPosition() + helper.getItemCount() - 1) {
                // The last item fills the rest of its row, so the next helper starts a new row;
                // GapDecoration keeps it at its own width.
                own += (helper.getSpanCount() - usedInLastRow(helper)) * unit;
            }
            return own;
        }
    };

    private final RecyclerView.ItemDecoration gapDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            LayoutHelper helper = position == RecyclerView.NO_POSITION ? null : findHelper(position);
            if (helper == null || !(view.getLayoutParams() instanceof LayoutParams)) {
                return;
            }
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            int total = getSpanCount();
            int unit = total / helper.getSpanCount();
            int spanIndex = params.getSpanIndex();
            int own = helper.getSpanSize(position) * unit;
            int hGap = helper.getHGap();
            outRect.left = spanIndex * hGap / total;
            outRect.right = hGap - (spanIndex + own) * hGap / total;
            if (params.getSpanSize() > own) {
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                outRect.right += (params.getSpanSize() - own) * width / total;
            }
            int start = helper.getStartPosition();
            if (helperSpans.getSpanGroupIndex(position, total) > helperSpans.getSpanGroupIndex(start, total)) {
                outRect.top = helper.getVGap();
            }
        }
    };

    public VirtualLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public VirtualLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public VirtualLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        helperSpans.setSpanIndexCacheEnabled(false);
        setSpanSizeLookup(helperSpans);
    }

    /** The helpers, in position order; called by the DelegateAdapter whenever its items change. */
    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        layoutHelpers = helpers == null ? Collections.<LayoutHelper>emptyList() : new ArrayList<>(helpers);
        int total = 1;
        for (LayoutHelper helper : layoutHelpers) {
            total = lcm(total, helper.getSpanCount());
        }
        if (total != getSpanCount()) {
            setSpanCount(total);
        }
        helperSpans.invalidateSpanIndexCache();
        requestLayout();
    }

    public List<LayoutHelper> getLayoutHelpers() {
        return Collections.unmodifiableList(layoutHelpers);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(gapDecoration);
        view.addItemDecoration(gapDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(gapDecoration);
    }

    private LayoutHelper findHelper(int position) {
        for (LayoutHelper helper : layoutHelpers) {
            if (helper.covers(position)) {
                return helper;
            }
        }
        return null;
    }

    /** Columns (of the helper's own count) taken in the helper's last row. */
    private static int usedInLastRow(LayoutHelper helper) {
        int columns = helper.getSpanCount();
        int used = 0;
        int end = helper.getStartPosition() + helper.getItemCount();
        for (int position = helper.getStartPosition(); position < end; position++) {
            int size = helper.getSpanSize(position);
            if (used + size > columns) {
                used = 0;
            }
            used += size;
        }
        return used;
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }
}
