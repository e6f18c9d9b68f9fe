/*
 * A page of function tiles: the subclass builds the tiles (buildMenuItems), this class lays them
 * out in rows of three that share each row equally.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

import app.home.listeners.HomeItemView;

import java.util.List;

public abstract class MutiIconFragment extends BaseFragment {
    private static final int COLUMNS = 3;

    /** The tiles of the page, in order. */
    public abstract List<HomeItemView> buildMenuItems();

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l_muti_icon_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout rows = (LinearLayout) mContentView.findViewById(R.id.l_icon_rows);
        rows.removeAllViews();
        int margin = (int) getResources().getDimension(R.dimen.l_icon_margin);
        List<HomeItemView> items = buildMenuItems();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            HomeItemView item = items.get(i);
            item.applyWeightAndMargin(1f, margin);
            row.addView(item.getView());
        }
    }
}
