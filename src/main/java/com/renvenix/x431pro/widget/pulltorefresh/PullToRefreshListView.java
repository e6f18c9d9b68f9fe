/*
 * Supplies the ListView that PullToRefreshBase wraps and the two edge tests the base declares,
 * each read from the list's visible rows and padding. setAdapter and setOnItemClickListener pass
 * straight through to that inner list.
 */
package com.renvenix.x431pro.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import core.base.pro.widget.refresh.PullToRefreshBase;

/** A ListView that reports pulls past its first and last rows as refresh requests. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Gives the inner list the platform's standard list id, so lookups by android.R.id.list
        // find it.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list counts as at the top; otherwise the first row must be visible and its top
        // not above the top padding, and the short-circuit means getChildAt(0) is read only when
        // there is a child.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        // Here emptiness is judged by the adapter's item count, not by the visible children as at
        // the start.
        if (count == 0) {
            return true;
        }
        int last = list.getLastVisiblePosition();
        // The adapter's last row must be visible and end within the bottom padding; getChildAt
        // counts visible rows, so with rows 10 to 14 visible the last is child 4.
        return last == count - 1
                && list.getChildAt(last - list.getFirstVisiblePosition()).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
