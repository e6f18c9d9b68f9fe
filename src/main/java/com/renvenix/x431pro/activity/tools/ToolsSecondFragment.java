/*
 * Builds a row of tool tiles for one tool family, picked by the "packageName" bundle argument, and
 * starts the matching tool when a tile is tapped. onActivityCreated reads the argument, sets the
 * title and measurements, and prepares the container and tool list. onResume,
 * onConfigurationChanged and onMultiWindowChange each call clearLayouts and then populateLayouts,
 * so the rows are rebuilt from scratch for the current orientation and window share.
 * populateLayouts checks which related apps are installed, makes one HomeItemView per installed
 * app, pads the list with placeholders and hands it to SignUtils.fillItems with a callback into
 * launchTool. launchTool tells tiles apart only by their displayed text, so tile titles and its
 * title table must stay in step.
 */
package com.renvenix.x431pro.activity.tools;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.adas.diag.StringUtils;
import app.core.client.feature.tools.ToolLauncher;
import app.core.pro.module.grid.SignUtils;
import app.adas.diag.AppUtils;
import app.home.listeners.HomeItemView;
import app.home.listeners.ItemClickCallback;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工具页
 */
public class ToolsSecondFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 工具列表
     */
    public List<HomeItemView> toolItems;
    /**
     * 展示列表
     */
    public List<HomeItemView> displayItems;
    /**
     * Receives every display item through SignUtils.fillItems; a new instance is made on each
     * populateLayouts call.
     */
    public LinearLayout primaryLayout;        // 普通布局--第一排
    /**
     * Made with the same weight-1 params and added to the container right after primaryLayout;
     * populateLayouts puts no tiles into it.
     */
    public LinearLayout secondaryLayout;        // 普通布局--第二排
    /**
     * Both spacer rows are created and added only in portrait, after the other rows, with weight 1
     * like them.
     */
    public LinearLayout spacerLayoutFirst;    // 竖屏占位--第一个
    public LinearLayout spacerLayoutSecond;    // 竖屏占位--第二个
    /**
     * Holds five empty HomeItemView tiles under a weight sum of 5; it is built and added to the
     * container only when GDApplication.s is false.
     */
    public LinearLayout bottomRowLayout;
    /**
     * Looked up once in onActivityCreated from R.id.container; clearLayouts empties it before each
     * rebuild.
     */
    public LinearLayout containerLayout;
    /**
     * The text fields here and below are passed to setTextStyle only for tiles built while
     * GDApplication.G is true; other tiles keep HomeItemView's own style.
     */
    public int textGravity;
    public int textSize;
    public Typeface typeface;
    public int textPadding;

    /**
     * Horizontal margin for real tool tiles: 0 when GDApplication.s is true, otherwise the
     * home_page_item_margin_value dimension. Placeholders read that dimension directly and ignore
     * this field.
     */
    public int itemMargin;
    /**
     * Applied with setTopMargin only to tiles built while GDApplication.G is true.
     */
    public int topMargin;
    /**
     * 启动工具
     */
    public final void launchTool(View v) {
        // 启动对应的工具，参数为各工具的启动标志
        TextView title = (TextView) (v.findViewById(R.id.text));
        // Titles are compared in order and the first match wins; each title maps to its own launch
        // flag passed to ToolLauncher. A tile whose text matches none of them, such as a
        // placeholder, starts nothing.
        if (StringUtils.textEquals(title, getString(R.string.sensor_name1))) {
            ToolLauncher.getInstance().launch(mContext, 2097152);
        } else if (StringUtils.textEquals(title, getString(AppUtils.isMatco() ? R.string.tool_item_name_matco_maxsensor : R.string.sensor_name2))) {
            ToolLauncher.getInstance().launch(mContext, 6291456);
        } else if (StringUtils.textEquals(title, getString(R.string.multimeter_name1))) {
            ToolLauncher.getInstance().launch(mContext, 4194304);
        } else if (StringUtils.textEquals(title, getString(R.string.multimeter_name2))) {
            ToolLauncher.getInstance().launch(mContext, 12582912);
        } else if (StringUtils.textEquals(title, getString(R.string.battery_name1))) {
            ToolLauncher.getInstance().launch(mContext, 8388608);
        } else if (StringUtils.textEquals(title, getString(R.string.battery_name2))) {
            ToolLauncher.getInstance().launch(mContext, 3145728);
        } else if (StringUtils.textEquals(title, getString(R.string.oscilloscope_name1))) {//old
            ToolLauncher.getInstance().launch(mContext, 262144);
        } else if (StringUtils.textEquals(title, getString(AppUtils.isMatco() ? R.string.tool_item_name_matco_max4cscope : R.string.oscilloscope_name2))) {//new
            ToolLauncher.getInstance().launch(mContext, 25165824);
        } else if (StringUtils.textEquals(title, getString(AppUtils.isMatco() ? R.string.tool_item_name_matco_maxbattery : R.string.battery_name3))) {
            ToolLauncher.getInstance().launch(mContext, 50331648);
        } else if (StringUtils.textEquals(title, getString(R.string.oscilloscope_name3))) {
            ToolLauncher.getInstance().launch(mContext, Integer.MIN_VALUE);
        }
    }

    /**
     * Runs once before the first onResume, so it must create toolItems and look up
     * containerLayout, both of which populateLayouts uses without null checks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the argument is absent, targetPackage is null; every equals check here and in
        // populateLayouts is then false, so the title stays R.string.management and the grid shows
        // only placeholders plus the "not installed" toast.
        targetPackage = getBundle().getString("packageName");
        // Default title; any package not named below, including the oscilloscope packages, keeps
        // it.
        int titleStringId = R.string.management;
        String packageName = targetPackage;
        if ("com.renvenix.sensor".equals(packageName) || "com.renvenix.signal".equals(packageName)) {
            titleStringId = R.string.tool_item_name_sensor;
        } else if ("com.renvenix.batterytest".equals(packageName)
                || "com.renvenix.battery".equals(packageName)
                || "com.renvenix.bst360".equals(packageName)) {
            titleStringId = R.string.tool_item_name_battery_detection;
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals((packageName))) {
            titleStringId = R.string.tool_item_name_multimeter;
        }
        setTitle(titleStringId);
        // With GDApplication.s true, real tiles get no horizontal margin, while placeholders still
        // use the dimension.
        itemMargin = GDApplication.s ? 0 :
                (int) getActivity().getResources().getDimension(R.dimen.home_page_item_margin_value);
        topMargin = (int) mContext.getResources().getDimension(R.dimen.home_page_margin_top);
        mContext.getResources().getDimension(R.dimen.dp_35);
        textGravity = Gravity.CENTER;
        typeface = Typeface.DEFAULT;
        textSize = 22;
        textPadding = 10;
        containerLayout = (LinearLayout) mContentView.findViewById(R.id.container);
        // The background comes from the theme attribute home_page_bg, resolved to a drawable id
        // through AppUtils.getAttrResId, so it follows the active theme.
        containerLayout.setBackground(mContext.getResources().getDrawable(
                AppUtils.getAttrResId(mContext, R.attr.home_page_bg)));
        // Created once here and cleared at the start of every populateLayouts, so tiles from an
        // earlier build never carry over.
        toolItems = new ArrayList<>();
    }

    @Override
    public View onCreateFragmentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain R.id.container, which onActivityCreated finds through
        // mContentView.
        return inflater.inflate(R.layout.home_page_activity, container, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // clearLayouts must come first: populateLayouts adds new rows to containerLayout, so
        // without the clear a second set of rows would stack under the old one on every resume.
        clearLayouts();
        boolean isLand = CommonUtils.isLandscape(mContext);
        populateLayouts(isLand);
    }

    @Override
    public void onMultiWindowChange(int mode, int windowPercent) {
        // A change in window share can change the placeholder count, so the grid is rebuilt and
        // populateLayouts reads getWindowPercent() again.
        super.onMultiWindowChange(mode, windowPercent);
        clearLayouts();
        boolean isLand = CommonUtils.isLandscape(mContext);
        populateLayouts(isLand);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation may have flipped; isLandscape is read again and the rows rebuilt, which also
        // adds or drops the portrait spacer rows.
        clearLayouts();
        boolean isLand = CommonUtils.isLandscape(mContext);
        populateLayouts(isLand);
    }

    /**
     * Set from the "packageName" argument in onActivityCreated; it picks which branch of
     * populateLayouts builds the tiles.
     */
    public String targetPackage;

    public final void populateLayouts(boolean isLand) {
        // One full-size params object with weight 1 is shared by every row made here, so the rows
        // split the container evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        primaryLayout = new LinearLayout(mContext);
        primaryLayout.setLayoutParams(layoutParams);
        secondaryLayout = new LinearLayout(mContext);
        secondaryLayout.setLayoutParams(layoutParams);
        Map<String, Boolean> isHasApp;
        // Each branch below adds at most three tiles, one per installed package, in a fixed order;
        // this is why only list sizes zero to three are handled further down.
        toolItems.clear();
        // 功能列表
        if ("com.renvenix.sensor".equals(targetPackage) || "com.renvenix.signal".equals(targetPackage)) {
            //传感器
            isHasApp = AppUtils.checkTwoAppsInstalled(mContext, "com.renvenix.sensor", "com.renvenix.signal");
            // With GDApplication.G false tiles get fixed drawables and no extra styling; with it
            // true icons come from theme attributes and each tile also gets setTextStyle and
            // setTopMargin.
            if (!GDApplication.G) {
                // The installed-apps map may lack the key or hold null for it, so the null check
                // must come before booleanValue to avoid an unboxing NullPointerException; every
                // check below follows the same pattern.
                if (isHasApp.get("com.renvenix.sensor") != null &&
                        isHasApp.get("com.renvenix.sensor").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(R.drawable.tools_sensor_old);
                    item.setTitleResource(R.string.sensor_name1);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
                if (isHasApp.get("com.renvenix.signal") != null &&
                        isHasApp.get("com.renvenix.signal").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.isMatco() ? R.drawable.tools_sensor_new_mm3 : R.drawable.tools_sensor_new);
                    item.setTitleResource(AppUtils.isMatco() ? R.string.tool_item_name_matco_maxsensor : R.string.sensor_name2);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
            } else {
                if (isHasApp.get("com.renvenix.sensor") != null &&
                        isHasApp.get("com.renvenix.sensor").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.getAttrResId(mContext, R.attr.tools_sensor_normal));
                    item.setTitleResource(R.string.sensor_name1);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
                if (isHasApp.get("com.renvenix.signal") != null &&
                        isHasApp.get("com.renvenix.signal").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.getAttrResId(mContext, R.attr.tools_sensor_normal_new));
                    item.setTitleResource(AppUtils.isMatco() ? R.string.tool_item_name_matco_maxsensor : R.string.sensor_name2);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
            }
        } else if ("com.renvenix.batterytest".equals(targetPackage) ||
                "com.renvenix.battery".equals(targetPackage) ||
                "com.renvenix.bst360".equals(targetPackage)) {
            //bst
            isHasApp = AppUtils.checkAppsInstalled(mContext, "com.renvenix.batterytest",
                    "com.renvenix.battery", "com.renvenix.bst360");
            // Up to three tiles: the first two packages get separate old and new icons, while the
            // third uses tools_bst360 in both G branches.
            if (!GDApplication.G) {
                // 电池检测
                if (isHasApp.get("com.renvenix.batterytest") != null &&
                        isHasApp.get("com.renvenix.batterytest").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(R.drawable.tools_multimeter_old);
                    item.setTitleResource(R.string.battery_name1);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
                // BATTERY TEST
                if (isHasApp.get("com.renvenix.battery") != null &&
                        isHasApp.get("com.renvenix.battery").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(R.drawable.tools_multimeter_new);
                    item.setTitleResource(R.string.battery_name2);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
                // bst
                if (isHasApp.get("com.renvenix.bst360") != null &&
                        isHasApp.get("com.renvenix.bst360").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(R.drawable.tools_bst360);
                    item.setTitleResource(AppUtils.isMatco() ? R.string.tool_item_name_matco_maxbattery : R.string.battery_name3);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
            } else {
                // 电池检测
                if (isHasApp.get("com.renvenix.batterytest") != null &&
                        isHasApp.get("com.renvenix.batterytest").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.getAttrResId(mContext, R.attr.tools_batterycheck_normal));
                    item.setTitleResource(R.string.battery_name1);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
                // BATTERY TEST
                if (isHasApp.get("com.renvenix.battery") != null &&
                        isHasApp.get("com.renvenix.battery").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.getAttrResId(mContext, R.attr.tools_batterycheck_normal_new));
                    item.setTitleResource(R.string.battery_name2);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
                // bst
                if (isHasApp.get("com.renvenix.bst360") != null &&
                        isHasApp.get("com.renvenix.bst360").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(R.drawable.tools_bst360);
                    item.setTitleResource(AppUtils.isMatco() ? R.string.tool_item_name_matco_maxbattery : R.string.battery_name3);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
            }
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(targetPackage)) {
            //万用表
            isHasApp = AppUtils.checkTwoAppsInstalled(mContext, "com.renvenix.sensor", "com.renvenix.signal");
            // These tiles carry multimeter titles, which launchTool maps to their own launch
            // flags, separate from the sensor titles.
            if (!GDApplication.G) {
                // 传感器
                if (isHasApp.get("com.renvenix.sensor") != null &&
                        isHasApp.get("com.renvenix.sensor").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(R.drawable.tools_sensor_old);
                    item.setTitleResource(R.string.multimeter_name1);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
                // SIGNAL
                if (isHasApp.get("com.renvenix.signal") != null &&
                        isHasApp.get("com.renvenix.signal").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.isMatco() ? R.drawable.tools_sensor_new_mm3 : R.drawable.tools_sensor_new);
                    item.setTitleResource(R.string.multimeter_name2);
                    item.setWeightAndMargin(1f, itemMargin);
                    toolItems.add(item);
                }
            } else {
                // 传感器
                if (isHasApp.get("com.renvenix.sensor") != null &&
                        isHasApp.get("com.renvenix.sensor").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.getAttrResId(mContext, R.attr.tools_multimeter_normal));
                    item.setTitleResource(R.string.multimeter_name1);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
                // SIGNAL
                if (isHasApp.get("com.renvenix.signal") != null &&
                        isHasApp.get("com.renvenix.signal").booleanValue()) {
                    HomeItemView item = new HomeItemView(mContext);
                    item.setIcon(AppUtils.getAttrResId(mContext, R.attr.tools_multimeter_normal));
                    item.setTitleResource(R.string.multimeter_name2);
                    item.setWeightAndMargin(1f, itemMargin);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(topMargin);
                    toolItems.add(item);
                }
            }
        } else if ("com.renvenix.oscilloscope".equals(targetPackage)) {
            //OLD show
            isHasApp = AppUtils.checkAppsInstalled(mContext, "com.renvenix.oscilloscope", "com.micsig.tbook.tbookscope", "com.renvenix.scope");
            // This branch and the next do not look at GDApplication.G, so their tiles never get
            // setTextStyle or setTopMargin.
            if (isHasApp.get("com.renvenix.oscilloscope") != null &&
                    isHasApp.get("com.renvenix.oscilloscope").booleanValue()) {
                HomeItemView item = new HomeItemView(mContext);
                item.setIcon(R.drawable.tools_oscilloscope_old);
                item.setTitleResource(R.string.oscilloscope_name1);
                item.setWeightAndMargin(1f, itemMargin);
                toolItems.add(item);
            }
            // NEW
            if (isHasApp.get("com.micsig.tbook.tbookscope") != null &&
                    isHasApp.get("com.micsig.tbook.tbookscope").booleanValue()) {
                HomeItemView item = new HomeItemView(mContext);
                item.setIcon(AppUtils.isMatco() ? R.drawable.tools_oscilloscope_new_mm3 : R.drawable.tools_oscilloscope_new);
                item.setTitleResource(AppUtils.isMatco() ? R.string.tool_item_name_matco_max4cscope : R.string.oscilloscope_name2);
                item.setWeightAndMargin(1f, itemMargin);
                toolItems.add(item);
            }
            // The third scope tile is offered only for this target; the tbookscope target below
            // checks just the first two packages.
            if (isHasApp.get("com.renvenix.scope") != null &&
                    isHasApp.get("com.renvenix.scope").booleanValue()) {
                HomeItemView item = new HomeItemView(mContext);
                item.setIcon(R.drawable.tools_oscilloscope_o2_2);
                item.setTitleResource(R.string.oscilloscope_name3);
                item.setWeightAndMargin(1f, itemMargin);
                toolItems.add(item);
            }
        } else if ("com.micsig.tbook.tbookscope".equals(targetPackage)) {
            //OLD show
            isHasApp = AppUtils.checkTwoAppsInstalled(mContext, "com.renvenix.oscilloscope", "com.micsig.tbook.tbookscope");
            if (isHasApp.get("com.renvenix.oscilloscope") != null &&
                    isHasApp.get("com.renvenix.oscilloscope").booleanValue()) {
                HomeItemView item = new HomeItemView(mContext);
                item.setIcon(R.drawable.tools_oscilloscope_old);
                item.setTitleResource(R.string.oscilloscope_name1);
                item.setWeightAndMargin(1f, itemMargin);
                toolItems.add(item);
            }
            // NEW
            if (isHasApp.get("com.micsig.tbook.tbookscope") != null &&
                    isHasApp.get("com.micsig.tbook.tbookscope").booleanValue()) {
                HomeItemView item = new HomeItemView(mContext);
                item.setIcon(AppUtils.isMatco() ? R.drawable.tools_oscilloscope_new_mm3 : R.drawable.tools_oscilloscope_new);
                item.setTitleResource(AppUtils.isMatco() ? R.string.tool_item_name_matco_max4cscope : R.string.oscilloscope_name2);
                item.setWeightAndMargin(1f, itemMargin);
                toolItems.add(item);
            }
        }
        // Final ordered list given to fillItems: the installed tools first, then placeholders to
        // fill out the row.
        displayItems = new ArrayList<>();
        List<HomeItemView> itemWidgets = new ArrayList<>();
        // 填充列表
        if (toolItems.size() == 0) {
            // 全显示为占位图片
            HomeItemView placeholder1 = new HomeItemView(mContext, true);
            // Placeholders read the margin dimension directly, so they keep it even when
            // itemMargin is 0.
            placeholder1.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder1);
            HomeItemView placeholder2 = new HomeItemView(mContext, true);
            placeholder2.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder2);
            HomeItemView placeholder3 = new HomeItemView(mContext, true);
            placeholder3.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder3);
            HomeItemView placeholder4 = new HomeItemView(mContext, true);
            placeholder4.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder4);
            // Shown on every rebuild while nothing is installed, so it appears again on each
            // resume, rotation and window change.
            Toast.makeText(mContext, R.string.tips_not_installed_all, Toast.LENGTH_SHORT).show();
        } else if (toolItems.size() == 1) {
            // 安装1个工具时占位图片要是:工具，占位
            displayItems.add(toolItems.get(0));
            HomeItemView placeholder1 = new HomeItemView(mContext, true);
            placeholder1.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder1);
            HomeItemView placeholder2 = new HomeItemView(mContext, true);
            placeholder2.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder2);
            // In landscape with a window percent of 67 or 100, one more placeholder is added; the
            // 2- and 3-tool cases below do the same.
            if (isLand && (getWindowPercent() == 67 || getWindowPercent() == 100)) {
                HomeItemView placeholder3 = new HomeItemView(mContext, true);
                placeholder3.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
                displayItems.add(placeholder3);
            }
        } else if (toolItems.size() == 2) {
            // 安装2个工具时占位图片要是:工具，工具，占位
            displayItems.add(toolItems.get(0));
            displayItems.add(toolItems.get(1));
            HomeItemView placeholder1 = new HomeItemView(mContext, false);
            placeholder1.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder1);
            if (isLand && (getWindowPercent() == 67 || getWindowPercent() == 100)) {
                HomeItemView placeholder2 = new HomeItemView(mContext, false);
                placeholder2.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
                displayItems.add(placeholder2);
            }
        } else if (toolItems.size() == 3) {
            // 安装3个工具时占位图片要是:工具，工具，工具
            displayItems.add(toolItems.get(0));
            displayItems.add(toolItems.get(1));
            displayItems.add(toolItems.get(2));
            if (isLand && (getWindowPercent() == 67 || getWindowPercent() == 100)) {
                HomeItemView placeholder1 = new HomeItemView(mContext, false);
                placeholder1.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
                displayItems.add(placeholder1);
            }
        }

        // Worked example in landscape at window percent 100 with GDApplication.G false and one
        // tool: tool plus two placeholders is 3, the check above adds 1 for 4, and this adds 1
        // more for 5. Sizes zero, two and three reach five tiles the same way, matching the
        // five-tile bottom row.
        if (isLand && !GDApplication.G && getWindowPercent() == 100) {
            HomeItemView placeholder = new HomeItemView(mContext, false);
            placeholder.setWeightAndMargin(1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(placeholder);
        }
        // The click position is ignored; launchTool works out which tool to start from the tapped
        // view's text alone.
        SignUtils.fillItems((BaseActivity) getActivity(), displayItems, primaryLayout, new ItemClickCallback() {
            @Override
            public void onItemClick(int position, View v) {
                launchTool(v);
            }
        });

        bottomRowLayout = new LinearLayout(mContext);
        // A weight sum of 5 with five weight-1 tiles gives each one a fifth of the row width.
        bottomRowLayout.setWeightSum(5f);
        bottomRowLayout.setLayoutParams(layoutParams);
        if (!GDApplication.s) {
            StringUtils.addItemView(new HomeItemView(getActivity(), false).getView(), 1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomRowLayout);
            StringUtils.addItemView(new HomeItemView(getActivity(), false).getView(), 1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomRowLayout);
            StringUtils.addItemView(new HomeItemView(getActivity(), false).getView(), 1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomRowLayout);
            StringUtils.addItemView(new HomeItemView(getActivity(), false).getView(), 1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomRowLayout);
            StringUtils.addItemView(new HomeItemView(getActivity(), false).getView(), 1f, (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomRowLayout);
        }
        // 添加各行布局和底部布局
        containerLayout.addView(primaryLayout);
        containerLayout.addView(secondaryLayout);
        if (!GDApplication.s) {
            containerLayout.addView(bottomRowLayout);
        }

        // In portrait two empty weight-1 rows are added at the end, taking a share of the
        // container alongside the others.
        if (!isLand) {
            spacerLayoutFirst = new LinearLayout(mContext);
            spacerLayoutFirst.setLayoutParams(layoutParams);
            spacerLayoutSecond = new LinearLayout(mContext);
            spacerLayoutSecond.setLayoutParams(layoutParams);
            containerLayout.addView(spacerLayoutFirst);
            containerLayout.addView(spacerLayoutSecond);
        }
    }

    /**
     * 清除所有布局
     */
    public void clearLayouts() {
        // 移除所有view
        if (containerLayout != null) {
            // Only containerLayout is sure to exist after onActivityCreated; the row fields stay
            // null until the first populateLayouts, which is why each one is checked.
            containerLayout.removeAllViews();
        }
        if (primaryLayout != null) {
            // Rows are emptied as well as detached from the container; the spacer rows are only
            // detached, through containerLayout, since they hold no children.
            primaryLayout.removeAllViews();
        }
        if (secondaryLayout != null) {
            secondaryLayout.removeAllViews();
        }
        if (bottomRowLayout != null) {
            bottomRowLayout.removeAllViews();
        }
    }
}
