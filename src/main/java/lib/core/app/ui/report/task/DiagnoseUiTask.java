/*
 * Redraws one page of the battery-pack test (BatteryPackCheck2Fragment) on the UI thread from the
 * lists its callback stored. The mode names the page: 0 cell groups, 1 flat data list, 2
 * sub-function menu, 3 fault codes, 4 special-function table, 5 multi-input form, 6 pack overview
 * (voltage and temperature grids on two tabs). A page's views are made the first time and reused
 * while the same page stays shown; live-data pushes only refresh their adapters.
 */
package lib.core.app.ui.report.task;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BatteryPackCheck2Fragment;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.upgrade.list.ViewPagerAdapter;

/**
 * A Runnable the fragment posts to the UI thread; each run reads the fragment's lists and stores
 * the views and adapters it builds back in the fragment's fields, so a later run of the same mode
 * can find them and reuse them.
 */
public class DiagnoseUiTask implements Runnable {
    /** listMode of the overview: neither groups (0) nor list (1), so scrolling reads the grids. */
    public static final int LIST_MODE_GRIDS = 2;

    public final BatteryPackCheck2Fragment fragment;
    /**
     * Selects the page to draw; a value outside 0 to 6 makes run return without touching any view
     * or the bottom-right label.
     */
    public final int mode;

    public DiagnoseUiTask(BatteryPackCheck2Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        // By the time the posted task runs, the fragment may already be detached or may not have
        // built its container yet; drawing would then have no context or target, so the run does
        // nothing.
        if (!fragment.isAdded() || fragment.pageContainer == null) {
            return;
        }
        switch (mode) {
            case 0:
                showGroups();
                break;
            case 1:
                showDataList();
                break;
            case 2:
                showSubMenu();
                break;
            case 3:
                showFaultCodes();
                break;
            case 4:
                showSpecialTable();
                break;
            case 5:
                showMultiInput();
                break;
            case 6:
                showOverview();
                break;
            default:
                return;
        }
        // The bottom-right reference label is visible only on the overview (mode 6) while its
        // first tab, the voltage grid (pageIndex 0), is showing; every other page hides it.
        fragment.resetBottomRightVisibilityByText(fragment.getString(R.string.reference_v),
                mode == 6 && fragment.pageIndex == 0);
    }

    private Context context() {
        return fragment.mContext;
    }

    /** Puts page in the page container unless it is already the page shown. */
    private void showPage(View page) {
        ViewGroup container = fragment.pageContainer;
        // A live-data push redraws the page that is already on screen; returning early here keeps
        // that view attached instead of removing it and adding it back on every refresh.
        if (container.getChildCount() == 1 && container.getChildAt(0) == page) {
            return;
        }
        container.removeAllViews();
        // A view can have only one parent, and addView throws IllegalStateException when the page
        // is still attached somewhere else, so a reused page is detached from its old parent
        // first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout vertical() {
        LinearLayout layout = new LinearLayout(context());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private void showGroups() {
        // listMode tells the shared scroll listener which view is showing: 0 for the groups, 1 for
        // the data list, LIST_MODE_GRIDS for the overview.
        fragment.listMode = 0;
        if (fragment.expandableList == null) {
            fragment.expandableList = new ExpandableListView(context());
            fragment.expandableList.setGroupIndicator(null);
            fragment.expandableList.setOnScrollListener(fragment.scrollListener);
            fragment.groupAdapter = fragment.new GroupAdapter(fragment.groupBatteryList);
            fragment.expandableList.setAdapter(fragment.groupAdapter);
        } else {
            // Later runs hand the current list to the existing adapter instead of building a new
            // adapter.
            fragment.groupAdapter.groups = fragment.groupBatteryList;
            fragment.groupAdapter.notifyDataSetChanged();
        }
        // Every group is expanded on each run, so groups that arrived since the last push also
        // appear open.
        for (int i = 0; i < fragment.groupAdapter.getGroupCount(); i++) {
            fragment.expandableList.expandGroup(i);
        }
        showPage(fragment.expandableList);
    }

    private void showDataList() {
        fragment.listMode = 1;
        if (fragment.dataListView == null) {
            fragment.dataListView = new ListView(context());
            fragment.dataListView.setOnScrollListener(fragment.scrollListener);
        }
        // The check compares references. A new adapter is made only when voltageTempList was
        // replaced by another list object; if the same list was changed in place, notifying the
        // adapter is enough.
        if (fragment.packInfoAdapter == null || fragment.packInfoAdapter.items != fragment.voltageTempList) {
            fragment.packInfoAdapter = fragment.new PackInfoAdapter(fragment.voltageTempList);
            fragment.dataListView.setAdapter(fragment.packInfoAdapter);
        } else {
            fragment.packInfoAdapter.notifyDataSetChanged();
        }
        showPage(fragment.dataListView);
    }

    private void showSubMenu() {
        // The sub-menu, fault-code and multi-input pages are rebuilt from scratch on every run, so
        // showPage always swaps them in as new views.
        LinearLayout page = vertical();
        fragment.listSubItems = new ListView(context());
        fragment.menuAdapter = fragment.new MenuAdapter(fragment.subMenuDataList);
        fragment.listSubItems.setAdapter(fragment.menuAdapter);
        // A height of 0 with weight 1 gives the list all the height left over after the button
        // area below it.
        page.addView(fragment.listSubItems, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        fragment.buttonLayout = vertical();
        // A null button list counts as zero buttons.
        fragment.fillButtonGrid(fragment.buttonLayout,
                fragment.subMenuButtons == null ? 0 : fragment.subMenuButtons.size(), 2);
        page.addView(fragment.buttonLayout);
        showPage(page);
    }

    private void showFaultCodes() {
        fragment.listSecond = new ListView(context());
        fragment.faultCodeAdapter = fragment.new FaultCodeAdapter(fragment.faultCodeList);
        fragment.listSecond.setAdapter(fragment.faultCodeAdapter);
        showPage(fragment.listSecond);
    }

    private void showSpecialTable() {
        // True only when the table page built earlier is the container's single child; if another
        // page has replaced it, refreshing its adapter would change nothing on screen.
        boolean shown = fragment.contentView != null && fragment.pageContainer.getChildCount() == 1
                && fragment.pageContainer.getChildAt(0) == fragment.contentView;
        // The table is rebuilt when redrawFlag is set, when there is no adapter yet, or when the
        // table is not on screen. For example, the first run finds specialAdapter null and builds
        // the page; a later push with redrawFlag false while the table is showing only swaps in
        // valueList.
        if (fragment.redrawFlag || fragment.specialAdapter == null || !shown) {
            LinearLayout page = vertical();
            LinearLayout titleRow = new LinearLayout(context());
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            // The header row gets one cell per entry of titleList, in list order.
            for (BasicSpeciaFunctionBean title : fragment.titleList) {
                titleRow.addView(BatteryPackCheck2Fragment.createTitleCell(fragment, title.getTitle(), title.getIntScale(), true));
            }
            page.addView(titleRow);
            ListView rows = new ListView(context());
            fragment.specialAdapter = fragment.new SpecialAdapter(fragment.titleList, fragment.valueList);
            rows.setAdapter(fragment.specialAdapter);
            page.addView(rows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            fragment.gridLayout = vertical();
            page.addView(fragment.gridLayout);
            fragment.contentView = page;
            showPage(page);
        } else {
            fragment.specialAdapter.items = fragment.valueList;
            fragment.specialAdapter.notifyDataSetChanged();
        }
        // The button grid is refilled on both paths, so changed buttons appear even when the table
        // itself is only refreshed.
        fragment.fillButtonGrid(fragment.gridLayout,
                fragment.specialButtonList == null ? 0 : fragment.specialButtonList.size(), 4);
    }

    private void showMultiInput() {
        LinearLayout page = vertical();
        LinearLayout inputs = vertical();
        for (View row : fragment.buildInputViews(fragment.inputBeans)) {
            inputs.addView(row);
        }
        // A ScrollView accepts only one direct child, so the input rows are collected in a single
        // vertical layout first.
        ScrollView scroll = new ScrollView(context());
        scroll.addView(inputs);
        page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        fragment.buttonLayout = vertical();
        fragment.fillButtonGrid(fragment.buttonLayout,
                fragment.buttonBeans == null ? 0 : fragment.buttonBeans.size(), 5);
        page.addView(fragment.buttonLayout);
        showPage(page);
    }

    private void showOverview() {
        fragment.listMode = LIST_MODE_GRIDS;
        // All overview views are created together, so a non-null viewPager means the grids, tab
        // strip and rootView exist as well.
        if (fragment.viewPager == null) {
            fragment.gridVol = grid();
            fragment.gridTemp = grid();
            fragment.layoutVol = vertical();
            fragment.layoutVol.addView(fragment.gridVol);
            fragment.layoutTemp = vertical();
            fragment.layoutTemp.addView(fragment.gridTemp);
            List<View> pages = new ArrayList<>();
            pages.add(fragment.layoutVol);
            pages.add(fragment.layoutTemp);
            fragment.pageAdapter = new ViewPagerAdapter(pages,
                    fragment.getString(R.string.voltage), fragment.getString(R.string.temperature));
            fragment.viewPager = new ViewPager(context());
            // A generated id keeps the pager's id distinct from the ids of other views.
            fragment.viewPager.setId(View.generateViewId());
            fragment.viewPager.setAdapter(fragment.pageAdapter);
            fragment.tabStrip = new PagerSlidingTabStrip(context());
            fragment.tabStrip.setViewPager(fragment.viewPager);
            // Page changes from the tab strip are reported to the fragment itself.
            fragment.tabStrip.setOnPageChangeListener(fragment);
            LinearLayout page = vertical();
            page.addView(fragment.tabStrip);
            page.addView(fragment.viewPager, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            fragment.rootView = page;
        }
        // The adapters are checked apart from the views; only voltageAdapter is tested, because
        // both adapters are always created together.
        if (fragment.voltageAdapter == null) {
            fragment.voltageAdapter = fragment.new VoltageAdapter(fragment.voltageList);
            fragment.temperatureAdapter = fragment.new VoltageAdapter(fragment.temperatureList);
            fragment.gridVol.setAdapter(fragment.voltageAdapter);
            fragment.gridTemp.setAdapter(fragment.temperatureAdapter);
        } else {
            fragment.voltageAdapter.items = fragment.voltageList;
            fragment.temperatureAdapter.items = fragment.temperatureList;
            fragment.voltageAdapter.notifyDataSetChanged();
            fragment.temperatureAdapter.notifyDataSetChanged();
        }
        showPage(fragment.rootView);
    }

    /** A cell grid of the overview; its id is the one the scroll listener checks. */
    private GridView grid() {
        GridView grid = new GridView(context());
        // Both grids get this same id.
        grid.setId(R.id.grid_view_vol_tem);
        grid.setNumColumns(fragment.columns);
        grid.setOnScrollListener(fragment.scrollListener);
        return grid;
    }
}
