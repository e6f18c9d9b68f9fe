/*
 * Builds the tools grid page. On every resume it reads the tool registry from ToolLauncher and
 * checks which companion apps are installed. Edition and device flags from GDApplication,
 * FeatureFlags and AppUtils then decide which HomeItemView tiles are appended to items, in a fixed
 * order. buildRows slices items into rows of landscapeColumns or portraitColumns tiles, pads the
 * last row with placeholders, tops the grid up to a minimum row count and wires every tile to
 * handleToolClick. handleToolClick picks the action by the tile's visible title text, so every
 * title set while building must match one of the strings it compares against.
 */
package com.renvenix.x431pro.activity.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import com.renvenix.diagnosemodule.utils.SystemAppTools;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.locale.LocaleUtils;
import app.device.env.FeatureFlags;
import home.presenter.HomePagePresenter;
import app.core.client.feature.tools.ToolLauncher;
import app.core.pro.module.grid.SignUtils;
import tpms.binding.ProductRegistry;
import app.core.pro.module.tools.model.ToolInfo;
import app.adas.diag.AppUtils;
import app.adas.diag.AppConfig;
import app.core.diag.util.stats.BitmapUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.home.listeners.HomeItemView;
import app.home.listeners.ItemClickCallback;
import app.adas.diag.StringUtils;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具页面Fragment，动态配置展示n*n页面工具格子
 */
public class ToolsFragmentNewUI extends BaseFragment {
    /**
     * Filled in onResume in display order. buildRows reads it by index, so the order of the add
     * calls is the on-screen order: left to right, then top to bottom.
     */
    public List<HomeItemView> items;//动态格子view的集合
    /**
     * Reassigned at the start of each row in buildRows. After the loop it still refers to the last
     * row, which the padding step depends on.
     */
    public List<HomeItemView> currentRow;//当前行的格子view集合
    /**
     * Set in onResume from the activity's view tree, not from the inflated fragment view.
     * clearLayouts tolerates null, but buildRows uses it directly, so it has to be set first.
     */
    public LinearLayout rootContainer;//动态格子view父布局
    /**
     * Tool metadata keyed by integer tool id. getPkgeName on an entry gives the package name
     * checked here and passed on by handleToolClick.
     */
    public SparseArray<ToolInfo> toolInfos;
    /**
     * Only updateColumnsForWindow changes this, and only on tablets. portraitColumns never changes
     * in this class.
     */
    public int landscapeColumns = 5;//横屏列数
    public int portraitColumns = 3;//竖屏列数
    public Typeface boldTypeface = Typeface.DEFAULT_BOLD;
    public int titleStyle = Typeface.BOLD;
    /**
     * The row being filled by buildRows, also reused for the empty filler rows added to reach the
     * minimum row count.
     */
    public LinearLayout currentRowLayout;
    /**
     * Weight 1 on every row, filler rows included, so all rows take an equal share of the
     * container and tile size does not depend on how many tools are shown.
     */
    public LinearLayout.LayoutParams rowParams;
    /**
     * Minimum rows per orientation. Example: 4 tiles in portrait with 3 columns build 2 rows, and
     * buildRows adds 3 empty rows to reach 5.
     */
    public int landscapeMinRows = 3;
    public int portraitMinRows = 5;
    /**
     * Package name to installed flag, filled by AppUtils.getInstalledStates. It is replaced
     * wholesale in the basic-tools branch and again in the energy-tools block.
     */
    public Map<String, Boolean> packageStates;
    /**
     * Built by scanning installed packages, and it only ever stores true. A missing key means not
     * installed, which is why every lookup checks for null before unboxing the Boolean.
     */
    public Map<String, Boolean> installedStates;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container.
        return inflater.inflate(R.layout.home_page_activity, container, false);
    }


    @Override
    public void onResume() {
        // The whole tile set is rebuilt on every resume with fresh maps and list, so tools
        // installed or removed while the page was hidden show up correctly.
        super.onResume();
        //初始化标题
        setTitle(R.string.home_tool_text);
        // Turned on here and turned off again in onPause.
        setEnableMultitasking(true);
        packageStates = new HashMap<>();
        installedStates = new HashMap<>();
        items = new ArrayList<>();
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        rootContainer = getActivity().findViewById(abbi.io.abbisdk.R.id.container);
        // handleToolClick reads this same registry later to find package names for grouped tiles.
        toolInfos = ToolLauncher.getInstance().getToolInfos(mContext);
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        items.clear();
        // Each of these registry lookups dereferences its result, so every one of these tool ids
        // must be present in the registry returned above.
        String packageName = toolInfos.get(262144).getPkgeName();
        String packageName13 = toolInfos.get(25165824).getPkgeName();
        String packageName5 = toolInfos.get(2097152).getPkgeName();
        String packageName6 = toolInfos.get(6291456).getPkgeName();
        String packageName7 = toolInfos.get(4194304).getPkgeName();
        String packageName8 = toolInfos.get(12582912).getPkgeName();
        String packageName9 = toolInfos.get(8388608).getPkgeName();
        String packageName91 = toolInfos.get(3145728).getPkgeName();
        String packageName10 = toolInfos.get(524288).getPkgeName();
        String  packageName11 = toolInfos.get(8192).getPkgeName();
        String packageName12 = toolInfos.get(1048576).getPkgeName();
        // Queries installed state for eleven names, two of them literal package strings.
        // packageName11 and packageName12 are not part of this query; they are only set as true in
        // the basic-tools branch.
        packageStates = AppUtils.getInstalledStates(mContext, packageName, packageName13, "com.renvenix.scope", packageName5, packageName7, packageName9, packageName91, "com.renvenix.bst360", packageName10,packageName6,packageName8);
        // 查找已安装的新能源工具和蓄电池检测应用
        Map<String, Boolean> installedMap = new HashMap<>();
        // Flags passed as 0 return basic package info for every installed package. Names are
        // compared case-insensitively, and only four specific packages are recorded.
        List<PackageInfo> installedPackages = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo info = installedPackages.get(i);
            if (info.packageName.equalsIgnoreCase("com.renvenix.xxoscilloscope")) {
                installedMap.put("com.renvenix.xxoscilloscope", true);
            }
            if (info.packageName.equalsIgnoreCase("com.renvenix.multimeter")) {
                installedMap.put("com.renvenix.multimeter", true);
            }
            if (info.packageName.equalsIgnoreCase("com.renvenix.currentclamp")) {
                installedMap.put("com.renvenix.currentclamp", true);
            }
            if (info.packageName.equalsIgnoreCase("com.renvenix.bst360")) {
                installedMap.put("com.renvenix.bst360", true);
            }
        }
        installedStates = installedMap;
        //动态生成格子
        if (GDApplication.isEnergyEdition) {
            // The null check comes first because a missing key would throw when the Boolean is
            // unboxed.
            if(installedStates.get("com.renvenix.currentclamp") != null && installedStates.get("com.renvenix.currentclamp")){
                StringUtils.addToolItem(this, ToolLauncher.getInstance(), 805306368, items);
            }
            if(installedStates.get("com.renvenix.xxoscilloscope") != null && installedStates.get("com.renvenix.xxoscilloscope")){
                StringUtils.addToolItem(this, ToolLauncher.getInstance(), -1073741824, items);
            }
            if(installedStates.get("com.renvenix.multimeter") != null && installedStates.get("com.renvenix.multimeter")){
                StringUtils.addToolItem(this, ToolLauncher.getInstance(), 1610612736, items);
            }
            if(installedStates.get("com.renvenix.bst360") != null && installedStates.get("com.renvenix.bst360")){
                // Built by hand rather than through addToolItem. On the energy edition,
                // handleToolClick routes this title straight to tool 50331648.
                HomeItemView itemView = new HomeItemView(mContext);
                itemView.setIconResource(R.drawable.tools_bst360_new);
                itemView.setTitleResource(R.string.tool_item_name_battery_detection);
                float v = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                itemView.setLayoutWeight(1, (int) v);
                items.add(itemView);
            }
        } else {
            // Basic-tools devices and tablets get a fixed browser tile, plus endoscope and
            // photograph tiles when the gallery app is present. The rest of the selection logic is
            // skipped.
            if (AppUtils.isBasicToolsDevice(mContext) || AppUtils.isBasicToolsTablet(mContext)) {
                packageStates = new HashMap<>();
                packageStates.put(packageName11, true);
                packageStates.put(packageName12, true);
                packageStates.put(packageName10, true);

                HomeItemView browserItem = new HomeItemView(getActivity());
                browserItem.setIconResource( R.drawable.tools_browser);
                browserItem.setTitleResource( R.string.tool_item_name_browser);
                float v2 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                browserItem.setLayoutWeight(1,(int) v2);
                items.add(browserItem);
                boolean appsIsExist = SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d");
                if (appsIsExist) {
                    HomeItemView endoscopeItem = new HomeItemView(getActivity());
                    endoscopeItem.setIconResource(R.drawable.tools_endoscopy_old);
                    endoscopeItem.setTitleResource( R.string.tool_item_name_endoscope);
                    float v3 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                    endoscopeItem.setLayoutWeight(1,(int) v3);
                    // Bold title style, the same as the other endoscope and immobilizer tiles in
                    // this class.
                    endoscopeItem.setTitleStyle(titleStyle, boldTypeface, 0, 0);
                    items.add(endoscopeItem);
                }
                if (SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d")) {
                    HomeItemView phtotoItem = new HomeItemView(getActivity());
                    phtotoItem.setIconResource(R.drawable.tools_photograph);
                    phtotoItem.setTitleResource(R.string.tool_item_name_photograph);
                    float v4 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                    phtotoItem.setLayoutWeight(1, (int) v4);
                    items.add(phtotoItem);
                }

                // Layout has to happen here because the return skips the clearLayouts and
                // buildRows calls at the end of the method.
                clearLayouts();
                buildRows();
                return;
            }
            // From here on, setting a package name to null is how a tile gets suppressed. Later
            // checks look the name up in packageStates, and a null name is expected to find no
            // true entry.
            boolean onlyOfflineToolEnabled = FeatureFlags.isOnlyOfflineToolEnabled();
            String sensorPackageName = null;
            // The old oscilloscope is hidden under offline-only mode, on the tablet variant, or
            // when the legacy oscilloscope is flagged off.
            if (onlyOfflineToolEnabled || AppUtils.isTabletVariant(mContext) || FeatureFlags.hidesLegacyOscilloscope()) {
                packageName = null;
            }
            // The tablet variant drops the multimeter and battery package names. Only non-tablets
            // set sensorPackageName, so on tablets the old sensor tool never gets a tile.
            if (AppUtils.isTabletVariant(mContext)) {
                packageName7 = null;
                packageName8 = null;
                packageName9 = null;
                packageName91 = null;
            } else {
                sensorPackageName = packageName5;
            }
            //如果有老的示波器 需要跟新的app一起出现
            if (packageStates.get(packageName) != null && packageStates.get(packageName)
                    && packageStates.get(packageName13) != null && packageStates.get(packageName13)
                    || packageStates.get(packageName) != null && packageStates.get(packageName)
                    && packageStates.get("com.renvenix.scope") != null && packageStates.get("com.renvenix.scope")
                    || (packageStates.get("com.renvenix.scope") != null && packageStates.get("com.renvenix.scope")
                    && packageStates.get(packageName13) != null && packageStates.get(packageName13))
                    || (packageStates.get(packageName) != null && packageStates.get(packageName)
                    && packageStates.get(packageName13) != null && packageStates.get(packageName13)
                    && packageStates.get("com.renvenix.scope") != null && packageStates.get("com.renvenix.scope"))) {
                StringUtils.addToolItem(this, ToolLauncher.getInstance(), 262144, items);
            } else {
                // With at most one oscilloscope app installed, that app gets its own tile.
                if (packageStates.get(packageName) != null && packageStates.get(packageName)) {
                    // This tile is built by hand with the oscilloscope_name1 title, which
                    // handleToolClick maps to launching tool 262144.
                    HomeItemView homeItemView2 = new HomeItemView(getActivity());
                    homeItemView2.setIconResource(R.drawable.tools_multimeter_old);
                    homeItemView2.setTitleResource(R.string.oscilloscope_name1);
                    float v = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                    homeItemView2.setLayoutWeight(1, (int) v);
                    items.add(homeItemView2);
                }
                if (packageStates.get(packageName13) != null && packageStates.get(packageName13)) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 25165824, items);
                }
                if (packageStates.get("com.renvenix.scope") != null && packageStates.get("com.renvenix.scope")) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), Integer.MIN_VALUE, items);
                }
            }
            //如果有老的传感器 需要新的app一起展示
            if (packageStates.get(sensorPackageName) != null && packageStates.get(sensorPackageName)
                    && packageStates.get(packageName6) != null && packageStates.get(packageName6)) {
                HomeItemView sensorView = new HomeItemView(getActivity());
                sensorView.setIconResource(R.drawable.tools_sensor_normal);
                sensorView.setTitleResource( R.string.tool_item_name_sensor);
                float sensorS = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                sensorView.setLayoutWeight(1,(int) sensorS);
                items.add(sensorView);
            } else {
                // Otherwise each installed sensor app gets its own tile, under key 2097152 or
                // 6291456.
                if (packageStates.get(sensorPackageName) != null && packageStates.get(sensorPackageName)) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 2097152, items);
                }
                if (packageStates.get(packageName6) != null && packageStates.get(packageName6)) {
                    items.add(ToolLauncher.getInstance().createToolItem(getActivity(), 6291456));
                }
            }

            // When both multimeter apps are installed, they share one tile. handleToolClick sends
            // that title to the second-level screen with the multimeter activity name.
            if (packageStates.get(packageName7) != null && packageStates.get(packageName7)
                    && packageStates.get(packageName8) != null && packageStates.get(packageName8)) {
                HomeItemView view1 = new HomeItemView(getActivity());
                view1.setIconResource(R.drawable.tools_multimeter_normal);
                view1.setTitleResource( R.string.tool_item_name_multimeter);
                float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                view1.setLayoutWeight(1,(int) v1);
                items.add(view1);
            } else {
                if (packageStates.get(packageName7) != null && packageStates.get(packageName7)) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 4194304, items);
                }
                if (packageStates.get(packageName8) != null && packageStates.get(packageName8)) {
                    items.add(ToolLauncher.getInstance().createToolItem(getActivity(), 12582912));
                }
            }

            // When any two of the three battery apps are installed, one grouped battery detection
            // tile is added, and handleToolClick opens the second-level screen for it.
            if ((Boolean.TRUE.equals(packageStates.get(packageName9)) && Boolean.TRUE.equals(packageStates.get(packageName91)))
                    || (Boolean.TRUE.equals(packageStates.get(packageName9)) && Boolean.TRUE.equals(packageStates.get("com.renvenix.bst360")))
                    || Boolean.TRUE.equals(packageStates.get(packageName91)) && Boolean.TRUE.equals(packageStates.get("com.renvenix.bst360"))) {
                HomeItemView view = new HomeItemView(getActivity());
                view.setIconResource(R.drawable.tools_batterycheck_normal);
                view.setTitleResource(R.string.tool_item_name_battery_detection);
                float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                view.setLayoutWeight(1,(int) v1);
                items.add(view);
            } else {
                if (packageStates.get(packageName9) != null && packageStates.get(packageName9)) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 8388608, items);
                }
                if (packageStates.get(packageName91) != null && packageStates.get(packageName91)) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 3145728, items);
                }
                // The standalone battery tile always uses the battery_name3 title, and only the
                // icon varies: euro edition first, then the new-style flags, otherwise the default
                // icon. handleToolClick checks the app is installed before launching it.
                if ((packageStates.get("com.renvenix.bst360") != null && packageStates.get("com.renvenix.bst360")) || AppUtils.showsCatTools(mContext)) {
                    if (AppUtils.isEuroEdition(mContext)) {
                        HomeItemView itemView = new HomeItemView(mContext);
                        itemView.setIconResource( R.drawable.tools_bst360_euro);
                        itemView.setTitleResource( R.string.battery_name3);
                        float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                        itemView.setLayoutWeight(1,(int) v1);
                        items.add(itemView);
                    } else if (AppUtils.usesNewBatteryIcon(mContext) || FeatureFlags.isNewStyleProduct()||GDApplication.isNewBatteryStyle) {
                        HomeItemView itemView = new HomeItemView(mContext);
                        itemView.setIconResource( R.drawable.tools_bst360_new);
                        itemView.setTitleResource( R.string.battery_name3);
                        float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                        itemView.setLayoutWeight(1,(int) v1);
                        items.add(itemView);
                    } else {
                        HomeItemView itemView = new HomeItemView(mContext);
                        itemView.setIconResource(R.drawable.tools_bst360);
                        itemView.setTitleResource( R.string.battery_name3);
                        float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                        itemView.setLayoutWeight(1,(int) v1);
                        items.add(itemView);
                    }
                }
            }

            // The immobilizer tile appears when any of four edition conditions holds, the last
            // being a device-name prefix. The inner check then suppresses it on
            // programming-hidden, restricted or cat-tools builds.
            if ( ( FeatureFlags.isNewStyleProduct() && !GDApplication.hideImmobilizer && !AppUtils.isImmobilizerHidden(mContext))
                    || (GDApplication.isImmobilizerEdition && !GDApplication.isEuroTpmsEdition && !GDApplication.isImmobilizerDisabled)
                    || (FeatureFlags.supportsImmobilizer() && !GDApplication.isTpmsEnabled && !AppUtils.isBrowserModel(mContext))|| AppConfig.deviceName != null && AppConfig.deviceName.startsWith("ScanPad")) {
                if (!GDApplication.hideProgrammingTools && !GDApplication.isRestrictedEdition&&!AppUtils.showsCatTools(mContext)) {
                    HomeItemView authItem = new HomeItemView(mContext);
                    authItem.setIconResource(R.drawable.icon_prog3);
                    authItem.setTitleResource(R.string.applications_Immobilizer);
                    float v2 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                    authItem.setLayoutWeight(1, (int) v2);
                    authItem.setTitleStyle(titleStyle, boldTypeface, 0, 0);
                    items.add(authItem);
                }
            }

            // The endoscope tile depends only on packageName10, which no earlier step nulls.
            if (packageStates.get(packageName10) != null && packageStates.get(packageName10)) {
                HomeItemView endoscopeItem = new HomeItemView(getActivity());
                endoscopeItem.setIconResource( R.drawable.tools_endoscopy_normal);
                endoscopeItem.setTitleResource( R.string.tool_item_name_endoscope);
                float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                endoscopeItem.setLayoutWeight(1, (int) v1);
                endoscopeItem.setTitleStyle(titleStyle, boldTypeface, 0, 0);
                items.add(endoscopeItem);
            }
            // A TPMS model gets only the tire pressure tile. Other TPMS-enabled editions get a
            // tire tile, with a tablet-specific title, plus an immobilizer tile except when
            // LocaleUtils reports the country DE.
            if (AppUtils.isTpmsModel(mContext)) {
                HomeItemView endoscopeItem = new HomeItemView(mContext);
                endoscopeItem.setIconResource( R.drawable.icon_tpms_img_euro);
                endoscopeItem.setTitleResource( R.string.tire_pressure_diag);
                float v1 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                endoscopeItem.setLayoutWeight(1,(int) v1);
                items.add(endoscopeItem);
            } else if (GDApplication.isTpmsEnabled||AppUtils.isEuroTpmsModel(mContext) || GDApplication.isEuroTpmsEdition) {
                HomeItemView tpmsItem = new HomeItemView(mContext);
                tpmsItem.setIconResource(R.drawable.icon_tpms_img_euro);
                // handleToolClick accepts both tire pressure titles, so either string set here
                // reaches the same presenter call.
                tpmsItem.setTitleResource(AppUtils.isTabletVariant(mContext) ? R.string.tire_pressure_diag_eurotabiii : R.string.tire_pressure_diag);
                float v5 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                tpmsItem.setLayoutWeight(1, (int) v5);
                items.add(tpmsItem);
                if(!LocaleUtils.getCountry().equalsIgnoreCase("DE")) {
                    HomeItemView immoItem = new HomeItemView(mContext);
                    immoItem.setIconResource(R.drawable.icon_prog3_euro);
                    immoItem.setTitleResource(R.string.applications_Immobilizer);
                    float v6 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                    immoItem.setLayoutWeight(1, (int) v6);
                    immoItem.setTitleStyle(titleStyle, boldTypeface, 0, 0);
                    items.add(immoItem);
                }
            }
            // The browser tile is added here, and the photograph tile only when the gallery app
            // exists, because photographs go through it.
            if (AppUtils.supportsBrowser(mContext) || AppUtils.isBrowserModel(mContext)) {
                HomeItemView browserItem = new HomeItemView(getActivity());
                browserItem.setIconResource( R.drawable.tools_browser);
                browserItem.setTitleResource( R.string.tool_item_name_browser);
                float v2 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                browserItem.setLayoutWeight(1,(int) v2);
                items.add(browserItem);
                boolean appsIsExist = SystemAppTools.getAppsIsExist(getActivity(), "com.android.gallery3d");
                if (appsIsExist) {
                    HomeItemView phtotoItem = new HomeItemView(getActivity());
                    phtotoItem.setIconResource( R.drawable.tools_photograph);
                    phtotoItem.setTitleResource( R.string.tool_item_name_photograph);
                    float v3 = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                    phtotoItem.setLayoutWeight(1,(int) v3);
                    items.add(phtotoItem);
                }
            }
            // The ignition analysis tile, key 16777216, depends on packageName, which may have
            // been nulled above. It is also skipped in offline-only mode.
            if (packageStates.get(packageName) != null && (packageStates.get(packageName))) {
                if (!FeatureFlags.isOnlyOfflineToolEnabled()) {
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 16777216, items);
                }
            }
            // packageStates is replaced by a fresh query of the three new-energy packages. A tile
            // is added for each installed one, using the same keys as the energy edition branch.
            if (GDApplication.showEnergyTools) {
                packageStates.put("com.renvenix.currentclamp", true);
                packageStates.put("com.renvenix.xxoscilloscope", true);
                packageStates.put("com.renvenix.multimeter", true);
                packageStates = AppUtils.getInstalledStates(mContext,"com.renvenix.xxoscilloscope", "com.renvenix.multimeter", "com.renvenix.currentclamp");
                if(packageStates.get("com.renvenix.currentclamp") != null && packageStates.get("com.renvenix.currentclamp")){
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 805306368, items);
                }
                if(packageStates.get("com.renvenix.xxoscilloscope") != null && packageStates.get("com.renvenix.xxoscilloscope")){
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), -1073741824, items);
                }
                if(packageStates.get("com.renvenix.multimeter") != null && packageStates.get("com.renvenix.multimeter")){
                    StringUtils.addToolItem(this, ToolLauncher.getInstance(), 1610612736, items);
                }
            }
            // The cat tools tile is added last. handleToolClick opens that app by explicit
            // component, or reports it as missing.
            if( AppUtils.showsCatTools(mContext)){
                HomeItemView watermetItem = new HomeItemView(mContext);
                watermetItem.setIconResource(R.drawable.icon_cat_601s);
                watermetItem.setTitleResource(R.string.cat_601s);
                float v = mContext.getResources().getDimension(R.dimen.home_page_item_margin_value);
                watermetItem.setLayoutWeight(1, (int) v);
                items.add(watermetItem);
            }
        }
        // Clearing before building matters because onResume runs on every return to the page, and
        // stale rows would otherwise remain in rootContainer.
        clearLayouts();
        buildRows();
    }

    /**
     * Compares the tapped tile's title text with localized strings, and the first match wins; a
     * title that matches none does nothing. Single-app tiles launch through ToolLauncher by tool
     * id. Grouped tiles open ToolsSecondFragment, or ToolsSecondActivity when openToolsInActivity
     * is set, passing a package name. TPMS and immobilizer go through HomePagePresenter and
     * DiagnoseFlow.
     */
    public final void handleToolClick(View v) {
        // Reads the title TextView inside the tapped tile. Because matching depends on this text,
        // changing a title string in onResume changes the routing.
        TextView titleItem = v.findViewById(androidx.work.R.id.text);
        if (StringUtils.textEquals(titleItem, getString(R.string.tool_item_name_endoscope))) {
            ToolLauncher.getInstance().launchTool(mContext, 524288);
        } else if (StringUtils.textEquals(titleItem,getString(R.string.tool_item_name_oscillograph))) {
            // The grouped oscilloscope tile hands the old oscilloscope's package name to the
            // second-level fragment, which presents the grouped apps.
            String packageName = toolInfos.get(262144).getPkgeName();
            Bundle bundle = new Bundle();
            bundle.putString("packageName",packageName);
            replaceFragment(ToolsSecondFragment.class.getName(), bundle);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.oscilloscope_name2))) {//示波器
            ToolLauncher.getInstance().launchTool(mContext, 25165824);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.oscilloscope_name3))) {
            ToolLauncher.getInstance().launchTool(mContext, Integer.MIN_VALUE);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.oscilloscope_name1))) {//示波器
            ToolLauncher.getInstance().launchTool(mContext, 262144);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.tool_item_name_ignitionanalysis))) {//点火分析仪&诊断
            ToolLauncher.getInstance().launchTool(mContext, 16777216);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.tool_item_name_sensor))) {//传感器
            // openToolsInActivity decides between a separate activity and a fragment swap. Both
            // carry the package name under the same packageName key.
            String packageName = toolInfos.get(2097152).getPkgeName();
            if (GDApplication.openToolsInActivity) {
                Intent intent = new Intent(mContext, ToolsSecondActivity.class);
                intent.putExtra("packageName",packageName);
                mContext.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("packageName",packageName);
                replaceFragment(ToolsSecondFragment.class.getName(), bundle);
            }
        } else if (StringUtils.textEquals(titleItem, getString(R.string.sensor_name1))) {//传感器
            ToolLauncher.getInstance().launchTool(mContext, 2097152);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.sensor_name2))) {//传感器
            ToolLauncher.getInstance().launchTool(mContext, 6291456);
        } else if (StringUtils.textEquals(titleItem,getString(R.string.tool_item_name_multimeter))) {
            if (GDApplication.openToolsInActivity) {
                Intent intent = new Intent(mContext, ToolsSecondActivity.class);
                intent.putExtra("packageName","com.renvenix.multimeter.MultimeterActivity");
                mContext.startActivity(intent);
            } else {
                // bundleOf builds the same packageName bundle as the sensor branch, here carrying
                // an activity class name instead of a package.
                Bundle bundle = StringUtils.bundleOf("packageName","com.renvenix.multimeter.MultimeterActivity");
                replaceFragment(ToolsSecondFragment.class.getName(), bundle);

            }

        } else if (StringUtils.textEquals(titleItem, getString(R.string.multimeter_name1))) {//万用表
            ToolLauncher.getInstance().launchTool(mContext, 4194304);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.multimeter_name2))) {//万用表
            ToolLauncher.getInstance().launchTool(mContext, 12582912);
        } else if (StringUtils.textEquals(titleItem,getString(R.string.tool_item_name_battery_detection))) {
            String packageName = toolInfos.get(8388608).getPkgeName();
            // On the energy edition this title launches tool 50331648 directly rather than opening
            // the grouped screen.
            if (GDApplication.isEnergyEdition) {
                ToolLauncher.getInstance().launchTool(mContext, 50331648);
            } else if (GDApplication.openToolsInActivity) {
                Intent intent = new Intent(mContext, ToolsSecondActivity.class);
                intent.putExtra("packageName",packageName);
                mContext.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("packageName",packageName);
                replaceFragment(ToolsSecondFragment.class.getName(), bundle);
            }
        } else if (StringUtils.textEquals(titleItem, getString(R.string.battery_name1))) {//蓄电池、启动机
            ToolLauncher.getInstance().launchTool(mContext, 8388608);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.battery_name2))) {//蓄电池、启动机
            ToolLauncher.getInstance().launchTool(mContext, 3145728);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.tool_item_name_browser))) {
            ToolLauncher.getInstance().launchTool(mContext, 8192);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.tool_item_name_photograph))) {
            ToolLauncher.getInstance().launchTool(mContext, 1048576);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.battery_name3))) {//蓄电池、启动机
            // Installation is checked at click time, because the tile can be shown through the
            // cat-tools flag even when this app is absent.
            if (!AppUtils.isAppInstalled(mContext, "com.renvenix.bst360")) {
                AppUtils.showAppMissingDialog(getActivity(), getString(R.string.battery_name3), null);
            } else {
                ToolLauncher.getInstance().launchTool(mContext, 50331648);
            }
        } else if (StringUtils.textEquals(titleItem, getString(R.string.current_clamp_name))) {//电流钳
            ToolLauncher.getInstance().launchTool(mContext, 805306368);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.oscilloscope_newenery))) {
            ToolLauncher.getInstance().launchTool(mContext, -1073741824);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.tool_item_name_multimeter_newenery))) {
            ToolLauncher.getInstance().launchTool(mContext, 1610612736);
        } else if (StringUtils.textEquals(titleItem, getString(R.string.tire_pressure_diag)) || StringUtils.textEquals(titleItem, getString(R.string.tire_pressure_diag_eurotabiii))) {
            // The flag is set on the ProductRegistry instance before the tire pressure diagnosis
            // starts.
            ProductRegistry.getInstance(mContext).launchedFromTools = true;
            new HomePagePresenter((BaseActivity) getActivity()).openTirePressure();
        } else if (StringUtils.textEquals(titleItem, getString(R.string.applications_Immobilizer))) {
            // Each check creates its own presenter. An expired service or a discontinue dialog
            // ends the click here.
            if (new HomePagePresenter((BaseActivity) getActivity()).isServiceExpired()) {
                return;
            }
            if (new HomePagePresenter((BaseActivity) getActivity()).openDiagnosisCheck()) {
                return;
            }
            android.content.Context mainActivity = getActivity();
            // The cached vehicle serial selects the software path. If the RESETPROG software is
            // found under the vehicle path's RESET folder, the IMMO_PROG function starts;
            // otherwise a missing-app dialog names RESETPROG.
            String cacheString = PrefsHelper.getInstance(mainActivity).getString("carSerialNo");
            // The path is the vehicle path for the serial, then File.separator and RESET, with
            // StringUtils.appendPath adding another separator and RESETPROG.
            if (AppUtils.isSoftwareAvailable(mainActivity, cacheString, "RESETPROG", StringUtils.appendPath(new StringBuilder().append(AppConfig.getVehiclePath(mainActivity, cacheString)).append(File.separator).append("RESET"), File.separator, "RESETPROG"), false)) {
                DiagnoseFlow.getInstance().startFunction(getActivity(), "IMMO_PROG",0);
            } else {
                AppUtils.showAppMissingDialog(getActivity(), "RESETPROG", null);
            }
        } else if (StringUtils.textEquals(titleItem, getString(R.string.cat_601s))) {
            // Started by explicit component with the MAIN action, so the target activity is opened
            // directly.
            if((AppUtils.isAppInstalled(mContext,"com.smartsafe.cat601s"))) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.smartsafe.cat601s", "com.smartsafe.cat601s.WelcomeActivity");
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.MAIN");
                mContext.startActivity(intent);
            }else{
                AppUtils.showAppMissingDialog(getActivity(), getString(R.string.cat_601s), null);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onResume, so tablet split-screen column counts are known
        // before the first buildRows.
        updateColumnsForWindow();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // buildRows reads the current orientation through CommonUtils.isLandscape, so rebuilding
        // here switches between the landscape and portrait column and row settings.
        clearLayouts();
        buildRows();
    }

    /**
     * On tablets, windowPercent maps to the landscape column count: 33 gives 2, 50 gives 3, 67
     * gives 4 and 100 gives 5. Any other percent returns early and keeps the previous count, and
     * non-tablets are never changed.
     */
    public final void updateColumnsForWindow() {
        //pad分屏时触发修改相关标记
        if (AppUtils.isTabletVariant(mContext)||AppUtils.isTabletDevice()) {
            int column = 0;
            switch (windowPercent) {
                case 33: {//1/3
                    column = 2;
                    break;
                }
                case 50: {//1/2
                    column = 3;
                    break;
                }
                case 67: {//2/3
                    column = 4;
                    break;
                }
                case 100: {//全屏
                    column = 5;
                    break;
                }
                default:
                    return;
            }
            landscapeColumns = column;
        }
    }

    @Override
    public void rightTitleClickEvent(int resId, View view) {
        // Only delegates to the base class, so the right title button keeps its default behaviour.
        super.rightTitleClickEvent(resId, view);
    }


    // 构建行
    public final void buildRows() {
        if (items == null || rootContainer == null) {
            return;
        }
        // Worked example in landscape with 5 columns, minimum 3 rows and 7 tiles. Row one fills at
        // i=4 and is handed to fillRow; row two holds tiles 5 and 6 and is padded with 3
        // placeholders; one empty row is then added to reach 3 rows.
        int columns;
        int minRows;
        // 根据横竖屏切换获取相应的列数和最小行数
        if (CommonUtils.isLandscape(mContext)) {
            columns = landscapeColumns;
            minRows = landscapeMinRows;
        } else {
            columns = portraitColumns;
            minRows = portraitMinRows;
        }

        for (int i = 0; i < items.size(); i++) {
            // columns is always at least 2 in this class, so the modulo is safe. Every multiple of
            // columns starts a new row layout that is attached to rootContainer straight away.
            if (i % columns == 0) {
                // 当一行开始时，创建一个新的行布局
                currentRowLayout = new LinearLayout(mContext);
                currentRowLayout.setLayoutParams(rowParams);
                rootContainer.addView(currentRowLayout);
                currentRow = new ArrayList<>();
            }

            currentRow.add(items.get(i));

            // Only full rows are passed to fillRow inside the loop. A partly filled last row is
            // finished after the loop.
            if (currentRow.size() == columns) {
                // 当一行满了，调用SignUtils的方法来处理这一行
                SignUtils.fillRow((BaseActivity) getActivity(), currentRow, currentRowLayout, new ItemClickCallback() {
                    @Override
                    public void onItemClick(int position, View v) {
                        handleToolClick(v);
                    }
                });
            }
        }

        // 处理最后一行
        if (currentRow != null && currentRow.size() < columns) {
            // 计算最后一行需要的空元素
            for (int i = currentRow.size(); i < columns; i++) {
                // Placeholders keep the tiles in the last row the same width as those in full
                // rows.
                currentRow.add(SignUtils.createPlaceholder(mContext));
            }
            // 处理最后一行
            SignUtils.fillRow((BaseActivity) getActivity(), currentRow, currentRowLayout, new ItemClickCallback() {
                @Override
                public void onItemClick(int position, View v) {
                    handleToolClick(v);
                }
            });
        }

        // 确保有最小行数
        if (rootContainer.getChildCount() < minRows) {
            for (int i = rootContainer.getChildCount(); i < minRows; i++) {
                currentRowLayout = new LinearLayout(mContext);
                currentRowLayout.setLayoutParams(rowParams);
                rootContainer.addView(currentRowLayout);
            }
        }
    }


    /**
     * 清除页面上的所有LinearLayout布局
     */
    public void clearLayouts() {
        // Configuration and multi-window callbacks can reach this before onResume has set the
        // container.
        if (rootContainer != null) {
            // 清除根容器下的所有内容
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                if (rootContainer.getChildAt(i) instanceof ViewGroup) {
                    ((ViewGroup) rootContainer.getChildAt(i)).removeAllViews();
                }
            }
            rootContainer.removeAllViews();
        }
    }

    @Override
    public void onMultiWindowChange(int mode, int percent) {
        super.onMultiWindowChange(mode, percent);
        updateColumnsForWindow();
        clearLayouts();
        buildRows();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases bitmaps registered under the given class name and turns multitasking off,
        // undoing what onResume set up.
        BitmapUtils.release(getActivity(), ToolsFragmentNewUI.class.getName());
        setEnableMultitasking(false);
    }
}
