/*
 * Redraws the battery-pack test's menu and info items on the UI thread: the left-hand menu
 * (selectMenuAdapter, made and bound to the menu list the first time, taps going to the
 * fragment), the info items beside it, one cell each with name above value and unit, and the
 * screen title.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionDataBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;

import java.util.ArrayList;

/**
 * Holds one snapshot of the menu rows and the info items and, each time it runs, replaces what the
 * fragment shows with that snapshot, so the last task run decides the screen. It reads and writes
 * the fragment's fields directly (menuListView, selectMenuAdapter, infoLayout, itemContainer,
 * title), so it has to run on the UI thread after the fragment's views exist.
 */
public class BatteryMenuRefreshTask implements Runnable {
    public final BatteryPackCheck2Fragment fragment;
    public final ArrayList<FunctionDataBean> dataList;
    public final ArrayList<FunctionInfoDataBean> infoList;

    public BatteryMenuRefreshTask(BatteryPackCheck2Fragment fragment, ArrayList<FunctionDataBean> dataList,
                                  ArrayList<FunctionInfoDataBean> infoList) {
        this.fragment = fragment;
        this.dataList = dataList;
        this.infoList = infoList;
    }

    @Override
    public void run() {
        // The fragment may be detached, or its views not yet made, by the time the task runs; then
        // nothing is drawn and this snapshot is dropped.
        if (!fragment.isAdded() || fragment.menuListView == null) {
            return;
        }
        // The adapter and the tap listener are set only on the first run; later runs only swap the
        // rows.
        if (fragment.selectMenuAdapter == null) {
            fragment.selectMenuAdapter = fragment.new SelectMenuAdapter();
            fragment.menuListView.setAdapter(fragment.selectMenuAdapter);
            fragment.menuListView.setOnItemClickListener(fragment);
        }
        // The adapter takes the caller's list object itself, not a copy.
        fragment.selectMenuAdapter.items = dataList;
        fragment.selectMenuAdapter.notifyDataSetChanged();

        // The info row is made once and added to itemContainer; without this check each run would
        // stack another row under the last.
        if (fragment.infoLayout == null) {
            fragment.infoLayout = new LinearLayout(fragment.mContext);
            fragment.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            fragment.itemContainer.addView(fragment.infoLayout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Cells of the previous run are cleared first; a null or empty infoList leaves the row
        // empty.
        fragment.infoLayout.removeAllViews();
        for (int i = 0; infoList != null && i < infoList.size(); i++) {
            FunctionInfoDataBean info = infoList.get(i);
            TextView cell = new TextView(fragment.mContext);
            cell.setGravity(Gravity.CENTER);
            String name = info.getName() == null ? "" : info.getName();
            // A missing name or unit prints as nothing, and the unit gets its leading space only
            // when present. Example: name Voltage, value 3.7, unit V gives Voltage above 3.7 V; an
            // empty value shows NULL_VALUE with no unit.
            String unit = info.getUnit() == null ? "" : " " + info.getUnit();
            cell.setText(name + "\n" + (info.isValueEmpty() ? FunctionInfoDataBean.NULL_VALUE : info.getValue() + unit));
            // Width 0 with weight 1 gives every cell an equal share of the row, so four items take
            // a quarter each.
            fragment.infoLayout.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // An empty or null title leaves the title bar as it was.
        if (!TextUtils.isEmpty(fragment.title)) {
            fragment.setTitle(fragment.title);
        }
    }
}
