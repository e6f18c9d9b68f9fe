/*
 * Builds and runs the home screen of the diagnostic app: a title bar with the app name and
 * version, and up to sixteen feature tiles spread over three vertical columns. onCreate creates
 * every tile once in initItems, then the presenter and the badge helper, which is given the
 * upgrade and feedback tiles. On each onResume the tiles are chosen and ordered by buildHomeItems,
 * which follows the "home_other" preference: fixed order, sorted by stored usage times, or a saved
 * name list. layoutItems then spreads them over the columns. The presenter receives every
 * lifecycle call, every menu and tile click, and the "start_ai_diagnose" broadcast.
 */
package com.renvenix.x431pro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

import shared.core.analytics.event.record.StatisticsManager;
import app.platform.common.prefs.PreferencesManager;
import core.app.common.util.LogUtils;
import shared.core.base.utils.theme.ThemeUtils;
import shared.core.device.DeviceInfo;
import shared.core.main.home.HomeMessageHelper;
import home.presenter.HomePagePresenter;
import shared.core.main.logic.installed.InstalledAppInfoUtils;
import shared.core.main.logic.region.config.FittingConfig;
import shared.core.main.logic.tools.InstalledAppInfo;
import shared.core.main.logic.upgrade.vehicle.CarUpgradeHandler;
import shared.core.main.model.apps.info.AppInfo;
import shared.core.main.model.factory.HomeItemFactory;
import shared.core.main.model.home.HomeItem;
import shared.core.main.model.home.HomeMenuItem;
import shared.core.main.sort.HomeSortUtils;
import app.ad.AdManager;
import app.adas.diag.AppUtils;
import app.platform.main.data.model.ResetItem;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import app.core.diag.util.stats.BitmapUtils;
import app.home.listeners.HomeItemView;
import shared.core.ui.utils.ServiceLocator;
import shared.core.module.service.PageService;
import shared.core.skin.SkinManager;
import shared.core.skin.SkinResources;
import shared.core.skin.loader.SkinLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomePageActivityNew extends BaseActivity {

    /**
     * Tiles built once in initItems and reused on every relayout; buildItemList and buildItemMap
     * refer to these fields directly, so each must be set before either runs.
     */
    public HomeItemView aiDiagItem;//诊断
    public HomeItemView diagItem;//诊断
    public HomeItemView adasItem;//ADAS
    public HomeItemView historyItem;
    public HomeItemView upgradeItem;//远程升级
    public HomeItemView resetItem;//复位
    public HomeItemView feedbackItem;//用户反馈
    public HomeItemView maintenanceItem;//维修资料
    public HomeItemView personalItem;//个人中心
    public HomeItemView fittingItem;//配件搜索
    public HomeItemView serviceItem;//在线客服
    public HomeItemView otherItem;//其他
    public HomeItemView healthItem;
    public HomeItemView remoteItem;//远程诊断
    public HomeItemView mallItem;//商城
    /**
     * Made by HomeItemFactory rather than configured here; in the non-TPMS list it takes the slot
     * that the fitting tile takes in the TPMS list.
     */
    public HomeItemView fallbackItem;
    public HomeItemView reportItem;//报告
    public HomeItemView tireItem;//胎压
    /**
     * Created in onCreate after initItems, because the tile click listeners and most lifecycle
     * callbacks call into it.
     */
    public HomePagePresenter presenter;
    /**
     * Parent of the three column layouts; it is emptied and filled again on every relayout.
     */
    public LinearLayout container;
    public LinearLayout column1;
    public LinearLayout column2;
    public LinearLayout column3;
    /**
     * Margin and top margin come from dimension resources in onCreate; every tile placed by
     * layoutItems uses them.
     */
    public int itemMargin;
    public int topMargin;
    /**
     * Icon size, paddings and typeface are fixed in onCreate and passed to setTextStyle for every
     * tile.
     */
    public int iconSize;
    public int titlePadding;
    public int iconPadding;
    public int lastTitlePadding;
    public Typeface boldTypeface;
    /**
     * Reused across calls: buildHomeItems clears it instead of replacing it, so the list it
     * returns is always this same object.
     */
    public List<HomeItem> itemList;
    /**
     * Rebuilt from scratch by each buildItemMap call and keyed by resource entry names of title
     * strings; addOtherItems reads its sort values whenever it is non-null.
     */
    public Map<String, HomeItem> itemMap;
    /**
     * Owns the badge counts shown on the tiles; buildHomeItems and buildOtherItems also reach the
     * activity through its activity field.
     */
    public HomeMessageHelper messageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Statistics and the app background are set before super.onCreate so they are in place
        // before the base class builds anything.
        StatisticsManager.onActivityCreate(this);
        ThemeUtils.setAppBackground(this);
        super.onCreate(savedInstanceState);
        ((PageService) ServiceLocator.getService(PageService.class, PageService.class)).register(this, 2456);
        // Online programming is set up only when its preference flag is true; the flag defaults to
        // false.
        if (PreferencesManager.getInstance(context).getBoolean("enable_online_programming", false)){
            AppUtils.initOnlineProgramming();
        }
        boolean launchFlag = GDApplication.launchFlag;
        SkinLoader skinLoader = SkinManager.Holder.INSTANCE.loader;
        String appName = "";
        // The app name is looked up in the active skin first; each step is null-checked because a
        // loader or its resources may be missing, and resolveId must return a positive id before
        // getString is used.
        if (skinLoader != null) {
            SkinResources resolveUtils = skinLoader.getSkinResources();
            if (resolveUtils != null) {
                int packageId = resolveUtils.resolveId(null, null, com.renvenix.socket.R.string.app_name);
                if (packageId > 0) {
                    appName = resolveUtils.getString(packageId);
                }
            }
        }
        // Falls back to the app's own string when the skin gives no name or an empty one.
        if (TextUtils.isEmpty(appName)) {
            appName = getResources().getString(com.renvenix.socket.R.string.app_name);
        }
        String versionName = "";
        // If the package lookup fails, the exception is only logged and versionName stays empty,
        // so the title ends in " V" with no number.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printException(e);
        }
        // For example, the name "Diag" and version "1.2" give the title "Diag V1.2".
        String appDisplayName = appName + " V" + versionName;
        // The right title button starts with the login label; onResume swaps it for the upgrade
        // label once the user is logged in.
        switchContent(appDisplayName, 0, R.layout.home_page_activity, new int[]{R.string.login_right});
        container = (LinearLayout) findViewById(abbi.io.abbisdk.R.id.container);
        itemMargin = (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value);
        topMargin = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        context.getResources().getDimension(R.dimen.dp_20);
        // Fixed sizes and paddings that layoutItems passes to setTextStyle; they must be set
        // before the first layout in onResume.
        iconSize = 80;
        boldTypeface = Typeface.DEFAULT_BOLD;
        iconPadding = 0;
        titlePadding = 15;
        lastTitlePadding = 15;
        // Tiles must exist before the helper is built on the next lines, because the helper
        // receives the upgradeItem and feedbackItem instances.
        initItems();
        presenter = new HomePagePresenter(HomePageActivityNew.this);
        messageHelper = new HomeMessageHelper(this, null, upgradeItem, null, null, feedbackItem);
        // Each new home screen starts with an empty stored search key.
        PreferencesManager.getInstance(context).putString("search_key", "");
        presenter.initHome();
        // Listens for the "start_ai_diagnose" broadcast; the matching unregisterReceiver is in
        // onDestroy, so every create has a matching destroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("start_ai_diagnose");
        registerReceiver(aiReceiver, intentFilter);
        // Makes sure the first onResume after creation fills the columns, since the home layout
        // has not been built yet.
        PreferencesManager.getInstance(context).putBoolean("is_need_refresh_home", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the home page as visible; onPause clears the mark.
        HomeItemFactory.setHomeShowing(context, true);
        String isLogin = PreferencesManager.getInstance(context).getString("login_state", "0");
        // Login is stored as a string, and only "1" counts as logged in; the default "0" covers a
        // missing value.
        if (null != isLogin && isLogin.equals("1")) {
            int snId;
            // With a stored user id, badge 32 gets the device's snId and the helper refreshes;
            // without one those two steps are skipped but the shop badge is still set.
            if (!TextUtils.isEmpty(PreferencesManager.getInstance(context).getString("user_id", ""))) {
                snId = DeviceInfo.getInstance(context).getSnId();
                messageHelper.setBadgeCount(32, snId);
                messageHelper.refresh();
            }
            // Badge 1024 shows the stored "shopStatistics" value, 0 when it was never saved.
            int shopCount = PreferencesManager.getInstance(context).getInt("shopStatistics", 0);
            messageHelper.setBadgeCount(1024, shopCount);
            setRightMenuButtons(new int[]{CarUpgradeHandler.getInstance().getTitleRes(context)});
        } else {
            messageHelper.setBadgeCount(32, 0);
            messageHelper.setBadgeCount(1024, 0);
            messageHelper.setBadgeCount(4, 0);
            setRightMenuButtons(new int[]{R.string.login_right});
        }

        // Only some setups need the authorization check; AppUtils decides, then the presenter runs
        // its offline-limit check.
        if (AppUtils.needsAuthorizationCheck(context)) {
            presenter.isServiceExpired();
        }

        presenter.onResumeLogic();
        /**当切换布局时清空所有item重新添加*/
        if (PreferencesManager.getInstance(context).getBoolean("is_need_refresh_home", false)
                || (PreferencesManager.getInstance(context).getInt("home_other", 1) == 0)) {
            // Clearing must come first: layoutItems adds the same tile views and columns again,
            // and Android throws when a view that still has a parent is added.
            clearLayouts();
            layoutItems();
            // Resetting the flag stops later resumes from rebuilding, unless smart sorting
            // (home_other 0) is active.
            PreferencesManager.getInstance(context).putBoolean("is_need_refresh_home", false);
        }
        AdManager.getInstance().showInterstitial(this);
    }

    public void initItems() {
        // One params object with weight 1 is shared by all three columns, so they split the
        // container's space evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        column1 = new LinearLayout(context);
        column2 = new LinearLayout(context);
        column3 = new LinearLayout(context);
        column1.setLayoutParams(params);
        column2.setLayoutParams(params);
        column3.setLayoutParams(params);

        // Its look and click come from HomeItemFactory's own setup for code 5, so none of it is
        // configured here.
        fallbackItem = HomeItemFactory.createItem(this, 5);

        //智能化远程诊断
        remoteItem = new HomeItemView(this);
        remoteItem.setIcon(R.drawable.newui_smartlink_remote);
        remoteItem.setTitle(R.string.dialog_remotediag_handler_title);
        View.OnClickListener remoteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go to the presenter and are then counted under the tile's title id; the
                // same two steps repeat for most tiles below.
                presenter.openRemoteDiagnosis();
                StatisticsManager.recordClick(context, remoteItem.titleId);
            }
        };
        // attach the listener now if the view exists, otherwise keep it for later
        if (remoteItem.viewCreated) {
            remoteItem.setOnClickListener(remoteListener);
        } else {
            remoteItem.clickListener = remoteListener;
        }

        //商城
        mallItem = new HomeItemView(this);
        mallItem.setIcon(R.drawable.newui_mall);
        mallItem.setTitle(R.string.mall);
        View.OnClickListener mallListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMall();
                StatisticsManager.recordClick(context, mallItem.titleId);
            }
        };
        if (mallItem.viewCreated) {
            mallItem.setOnClickListener(mallListener);
        } else {
            mallItem.clickListener = mallListener;
        }

        aiDiagItem = new HomeItemView(this);
        aiDiagItem.setIcon(R.drawable.ai_diag);
        aiDiagItem.setTitle(R.string.ai_diag);
        View.OnClickListener aiDiagListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same call as the "start_ai_diagnose" broadcast handler at the end of the class,
                // so a tile tap and a broadcast start AI diagnosis the same way.
                presenter.openDiagnosisEntry(true);
                StatisticsManager.recordClick(context, aiDiagItem.titleId);
            }
        };
        if (aiDiagItem.viewCreated) {
            aiDiagItem.setOnClickListener(aiDiagListener);
        } else {
            aiDiagItem.clickListener = aiDiagListener;
        }

        //diagnose
        diagItem = new HomeItemView(this);
        diagItem.setIcon(R.drawable.home_page_diag);
        diagItem.setTitle(R.string.personal_infomation_local_diagnose);
        View.OnClickListener diagListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openLocalDiagnosis();
                StatisticsManager.recordClick(context, diagItem.titleId);
            }

        };
        if (diagItem.viewCreated) {
            diagItem.setOnClickListener(diagListener);
        } else {
            diagItem.clickListener = diagListener;
        }

        //健康诊断
        healthItem = new HomeItemView(this);
        healthItem.setIcon(R.drawable.denso_ai_health_diagnose_icon);
        healthItem.setTitle(R.string.health_btn_diagnose_sub_title);
        View.OnClickListener healthListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Health diagnosis can open from here even though buildItemList shows the tile
                // only when AppUtils enables health diagnosis.
                presenter.openHealthDiagnose(true);
                StatisticsManager.recordClick(context, healthItem.titleId);
            }
        };
        if (healthItem.viewCreated) {
            healthItem.setOnClickListener(healthListener);
        } else {
            healthItem.clickListener = healthListener;
        }

        //adas
        adasItem = new HomeItemView(this);
        adasItem.setIcon(R.drawable.home_page_adas_diag);
        adasItem.setTitle(R.string.adas);
        View.OnClickListener adasListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openAdasCalibration();
                StatisticsManager.recordClick(context, adasItem.titleId);
            }
        };
        if (adasItem.viewCreated) {
            adasItem.setOnClickListener(adasListener);
        } else {
            adasItem.clickListener = adasListener;
        }

        // Its title string diagnostic_history is also the key of a tool item in buildItemMap, so
        // that map ends up holding the tool item, not this tile, under the key.
        historyItem = new HomeItemView(this);
        historyItem.setIcon(R.drawable.home_page_diag_record);
        historyItem.setTitle(R.string.diagnostic_history);
        View.OnClickListener historyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openDiagnosticHistory();
                StatisticsManager.recordClick(context, historyItem.titleId);
            }
        };
        if (historyItem.viewCreated) {
            historyItem.setOnClickListener(historyListener);
        } else {
            historyItem.clickListener = historyListener;
        }

        // Only placed in the TPMS edition, where it takes the history tile's slot in
        // buildItemList.
        tireItem = new HomeItemView(this);
        tireItem.setIcon(R.drawable.icon_tpms_img);
        tireItem.setTitle(R.string.tire_pressure_diag);
        View.OnClickListener tireListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openTirePressure();
                StatisticsManager.recordClick(context, tireItem.titleId);
            }
        };
        if (tireItem.viewCreated) {
            tireItem.setOnClickListener(tireListener);
        } else {
            tireItem.clickListener = tireListener;
        }

        // Its view is also handed to the message helper in onCreate, which shows upgrade badges on
        // it.
        upgradeItem = new HomeItemView(this);
        upgradeItem.setIcon(R.drawable.home_page_upgrade_center);
        upgradeItem.setTitle(R.string.home_softupdate_text);
        View.OnClickListener upgradeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openSoftwareUpgrade();
                StatisticsManager.recordClick(context, upgradeItem.titleId);
            }
        };
        if (upgradeItem.viewCreated) {
            upgradeItem.setOnClickListener(upgradeListener);
        } else {
            upgradeItem.clickListener = upgradeListener;
        }

        resetItem = new HomeItemView(this);
        resetItem.setIcon(R.drawable.home_page_special_function);
        resetItem.setTitle(R.string.diagnose_reset_title);
        View.OnClickListener resetListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                presenter.openResetDiagnosis();
                StatisticsManager.recordClick(context, resetItem.titleId);
            }
        };
        if (resetItem.viewCreated) {
            resetItem.setOnClickListener(resetListener);
        } else {
            resetItem.clickListener = resetListener;
        }

        //userFeedback
        feedbackItem = new HomeItemView(this);
        feedbackItem.setIcon(R.drawable.home_page_diag_feedback);
        feedbackItem.setTitle(R.string.setting_onekey_feedback_txt);
        View.OnClickListener feedbackListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openFeedback();
                StatisticsManager.recordClick(context, feedbackItem.titleId);
            }
        };
        if (feedbackItem.viewCreated) {
            feedbackItem.setOnClickListener(feedbackListener);
        } else {
            feedbackItem.clickListener = feedbackListener;
        }

        //maintenanceInfomation
        maintenanceItem = new HomeItemView(this);
        maintenanceItem.setIcon(R.drawable.home_page_maintenance_information);
        maintenanceItem.setTitle(R.string.home_maintance_text);
        View.OnClickListener maintenanceListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                presenter.openMaintenance();
                StatisticsManager.recordClick(context, maintenanceItem.titleId);
            }
        };
        if (maintenanceItem.viewCreated) {
            maintenanceItem.setOnClickListener(maintenanceListener);
        } else {
            maintenanceItem.clickListener = maintenanceListener;
        }

        // personalCenter
        personalItem = new HomeItemView(this);
        personalItem.setIcon(R.drawable.home_page_personal);
        personalItem.setTitle(R.string.personal_center);
        // Unlike most tiles, personal center and other do not record a click statistic.
        View.OnClickListener personalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPersonalCenter();
            }
        };
        if (personalItem.viewCreated) {
            personalItem.setOnClickListener(personalListener);
        } else {
            personalItem.clickListener = personalListener;
        }
        // bind is called on the personal tile only, just after its listener is set up.
        personalItem.bind(context);
        //partsSearch
        fittingItem = new HomeItemView(this);
        // Both icon and title follow the fittings mode, which is read separately for each; the
        // pair matches unless the mode changes between the two calls.
        fittingItem.setIcon(FittingConfig.isFittingsMode() ? R.drawable.batulu : R.drawable.home_page_fitting_search);
        fittingItem.setTitle(FittingConfig.isFittingsMode() ? R.string.homepage_fittings : R.string.homepage_smalleco_fittings_search);
        View.OnClickListener fittingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openFittingSearch();
                StatisticsManager.recordClick(context, fittingItem.titleId);
            }
        };
        if (fittingItem.viewCreated) {
            fittingItem.setOnClickListener(fittingListener);
        } else {
            fittingItem.clickListener = fittingListener;
        }

        //onlineService
        serviceItem = new HomeItemView(this);
        serviceItem.setIcon(R.drawable.home_page_online_service);
        serviceItem.setTitle(R.string.mine_customer_service_title);
        View.OnClickListener serviceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openOnlineService();
                StatisticsManager.recordClick(context, serviceItem.titleId);
            }
        };
        if (serviceItem.viewCreated) {
            serviceItem.setOnClickListener(serviceListener);
        } else {
            serviceItem.clickListener = serviceListener;
        }

        //other
        otherItem = new HomeItemView(this);
        otherItem.setIcon(R.drawable.home_page_other);
        otherItem.setTitle(R.string.other);
        View.OnClickListener otherListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openOther();
            }
        };
        if (otherItem.viewCreated) {
            otherItem.setOnClickListener(otherListener);
        } else {
            otherItem.clickListener = otherListener;
        }

        //报告
        reportItem = new HomeItemView(context);
        reportItem.setIcon(R.drawable.home_page_report);
        reportItem.setTitle(R.string.btn_report);
        View.OnClickListener reportListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMyReport();
                StatisticsManager.recordClick(context, reportItem.titleId);
            }
        };
        if (reportItem.viewCreated) {
            reportItem.setOnClickListener(reportListener);
        } else {
            reportItem.clickListener = reportListener;
        }

    }

    /**
     * loaditemlayout
     */
    public void layoutItems() {
        // Each index gets a fixed column. For 14 tiles, index 0 has weight 2.05 and column 1 gets
        // indexes 0–3, column 2 gets 4–8, column 3 gets 9–13, giving 4, 5 and 5 tiles. For any
        // other count, index 0 has weight 1, indexes 4 and 9 move one column left, and 15 tiles
        // give 5, 5 and 5 (16 give 5, 5 and 6).
        List<HomeItem> items = buildHomeItems();
        for (int i = 0; i < items.size(); i++) {
            // The cast holds because buildItemList and the sort lists only hold HomeItemView tiles
            // or factory items.
            HomeItemView item = (HomeItemView) items.get(i);
            switch (i) {
                case 0:
                    // The double weight lets the first tile of a four-tile column 1 fill the space
                    // of the missing fifth tile.
                    if (items.size() == 14) {
                        item.setLayoutWeight(2.05f, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column1.addView(item.getView());
                    } else {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column1.addView(item.getView());
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if (i < items.size()) {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column1.addView(item.getView());
                    } else {
                        HomeItemView itemHelp = new HomeItemView(this, true);
                        itemHelp.setLayoutWeight(1, itemMargin);
                        itemHelp.setTextStyle(iconSize, boldTypeface, iconPadding, lastTitlePadding);
                        column1.addView(itemHelp.getView());
                    }
                    break;
                // Index 4 is the break point: with 14 tiles it opens column 2, otherwise it is the
                // fifth tile of column 1.
                case 4:

                    if (items.size() == 14) {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column2.addView(item.getView());
                    } else {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column1.addView(item.getView());
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    if (i < items.size()) {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column2.addView(item.getView());
                    } else {
                        HomeItemView itemHelp = new HomeItemView(this, true);
                        itemHelp.setLayoutWeight(1, itemMargin);
                        itemHelp.setTextStyle(iconSize, boldTypeface, iconPadding, lastTitlePadding);
                        column2.addView(itemHelp.getView());
                    }
                    break;
                // Index 9 works the same way: it opens column 3 for 14 tiles, otherwise it closes
                // column 2.
                case 9:
                    if (items.size() == 14) {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column3.addView(item.getView());
                    } else {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column2.addView(item.getView());
                    }
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    if (i < items.size()) {
                        item.setLayoutWeight(1, itemMargin);
                        item.setTextStyle(iconSize, boldTypeface, iconPadding, titlePadding);
                        item.setTopMargin(topMargin);
                        column3.addView(item.getView());
                    } else {
                        HomeItemView itemHelp = new HomeItemView(this, true);
                        itemHelp.setLayoutWeight(1, itemMargin);
                        itemHelp.setTextStyle(iconSize, boldTypeface, iconPadding, lastTitlePadding);
                        column3.addView(itemHelp.getView());
                    }
                    break;
            }
        }
        // The columns are attached only after they are filled; clearLayouts detaches them again
        // before the next call.
        container.addView(column1);
        container.addView(column2);
        container.addView(column3);
    }

    /**
     * 清空所有layout
     */
    public void clearLayouts() {
        // The columns are detached from the container and also emptied, so every tile view loses
        // its parent before layoutItems adds it again.
        container.removeAllViews();
        column1.removeAllViews();
        column2.removeAllViews();
        column3.removeAllViews();
    }

    @Override
    public void onEvent(Object caller, int what, Object... args) {
        // The base class handles the event first, then the presenter gets the same code and
        // arguments without the caller.
        super.onEvent(caller, what, args);
        presenter.onSetupData(what, args);
    }

    /**
     * No left or right menu entries come from this screen; both getters return null.
     */
    public List<HomeMenuItem> getLeftItems() {
        return null;
    }

    public List<HomeMenuItem> getRightItems() {
        return null;
    }

    /**
     * The grids of the "other" page as the presenter shows them: the other menu, then the left
     * and right tabs (null: no such tab).
     */
    public List<ResetItem> getFirstGridItems() {
        return toResetItems(buildOtherItems());
    }

    public List<ResetItem> getSecondGridItems() {
        return toResetItems(getLeftItems());
    }

    public List<ResetItem> getThirdGridItems() {
        return toResetItems(getRightItems());
    }

    private static List<ResetItem> toResetItems(List<HomeMenuItem> items) {
        if (items == null) {
            return null;
        }
        List<ResetItem> list = new ArrayList<ResetItem>();
        for (HomeMenuItem item : items) {
            list.add(new ResetItem(item.getTitleId(), item.getIconId()));
        }
        return list;
    }

    /** Shows or hides the tabbed "other" page. */
    public void setTabsVisible(boolean visible) {
        View other = findViewById(R.id.other);
        if (other != null) {
            other.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dispatchTitleClick(int id, View v) {
        // An attached menu listener is told about every title click; id 0 then opens the personal
        // center when logged in, or login otherwise.
        if (null != menuClickListener) {
            menuClickListener.onItemClick(id, v);
        }
        if (id == 0) {
            String isLogin = PreferencesManager.getInstance(context).getString("login_state", "0");

            // Uses the same "login_state" string test as onResume, so the button and its label
            // agree.
            if (isLogin.equals("1")) {   //已登录点击跳转个人中心
                presenter.openPersonalCenter();
            } else {
                presenter.checkLogin();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guarded because a configuration change might arrive before onCreate has built the
        // presenter.
        if (presenter != null) {
            presenter.updateGridColumns();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order is the presenter's installed-app registration, then the badge helper,
        // then the presenter, then the receiver registered in onCreate.
        InstalledAppInfoUtils.getInstance().unregister(presenter);
        messageHelper.release();
        presenter.onDestroyLogic();
        unregisterReceiver(aiReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the presenter alone decides whether the screen closes;
        // all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            presenter.handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the showing flag set in onResume, then frees bitmaps kept under this activity's
        // tag.
        HomeItemFactory.setHomeShowing(context, false);
        BitmapUtils.recycle(this, "HomePageActivityNew");

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only pass the lifecycle call on to the presenter.
        presenter.onStartLogic();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStopLogic();
    }

    /**
     * 构造需要显示的homeitems
     */
    public List<HomeItem> buildHomeItems() {
        // The same list object is reused and emptied on every call, so callers holding the earlier
        // result see it change.
        if (itemList == null) {
            itemList = new ArrayList<HomeItem>();
        } else {
            itemList.clear();
        }
        // The activity is reached through the helper and cast to this class, so messageHelper must
        // exist before this runs.
        BaseActivity activity = messageHelper.activity;
        HomePageActivityNew homePage = (HomePageActivityNew) activity;
        // Mode 1 (the default) is the fixed order; 0 sorts the fixed list by usage times from
        // buildItemMap; 2 uses a saved name list. Any other value leaves the list empty.
        int other = PreferencesManager.getInstance(activity).getInt("home_other", 1);
        switch (other) {
            case 1:
                homePage.buildItemList();
                break;

            case 0:
                // The map must be built before the list so each tile has its sortValue set from
                // the "smart" info when sortItems compares them.
                homePage.buildItemMap();
                homePage.buildItemList();
                HomeSortUtils.sortItems(itemList);
                break;

            case 2:
                // The saved "home" info is looked up by device serial number and is a
                // ";"-separated list of title entry names; for example "adas;diag" shows the ADAS
                // tile and then the diagnose tile.
                String sortInfo = HomeSortUtils.getSortInfo(NetworkUtils.getSerialNo(activity), "home");
                if (!StringUtils.isEmpty(sortInfo)) {
                    homePage.buildItemMap();
                    String[] sorts = sortInfo.split(";");
                    for (int i = 0; i < sorts.length; i++) {
                        // Unknown names are skipped, so a stale saved list just shows fewer tiles;
                        // with no saved info the fixed order is used.
                        if (homePage.getItemMap().get(sorts[i]) != null) {
                            itemList.add(homePage.getItemMap().get(sorts[i]));
                        }
                    }
                } else {
                    homePage.buildItemList();
                }
                break;
        }
        return itemList;
    }

    /**
     * add each item of the linear layout
     */
    public void buildItemList() {
        // Both branches give the same result: the health tile leads the list whenever health
        // diagnosis is enabled, whatever the wallet flag says.
        if (PreferencesManager.getInstance(context).getBoolean("enable_cars_Wallet", false)) {
            if (AppUtils.isHealthDiagnoseEnabled(context)) {
                itemList.add(healthItem);
            }
        } else {
            if (AppUtils.isHealthDiagnoseEnabled(context)) {
                itemList.add(healthItem);
            }
        }
        itemList.add(aiDiagItem);
        itemList.add(diagItem);
        itemList.add(resetItem);
        itemList.add(remoteItem);
        // The TPMS edition puts the tire tile before upgrade in place of history, and later uses
        // service and fitting where the other edition uses fitting and the factory-made fallback
        // tile.
        if (GDApplication.isTpmsEdition()) {
        	itemList.add(tireItem);
        	itemList.add(upgradeItem);
        }else {
        	itemList.add(upgradeItem);
        	itemList.add(historyItem);
		}
        itemList.add(feedbackItem);
        itemList.add(adasItem);
        // Without health and report, either edition yields exactly 14 tiles, the count layoutItems
        // treats specially; each of those two tiles adds one more.
        if (GDApplication.isTpmsEdition()) {
        	itemList.add(serviceItem);
        }else {
			itemList.add(fittingItem);
		}
        itemList.add(mallItem);
        if (GDApplication.isTpmsEdition()) {
        	itemList.add(fittingItem);
        }else {
			itemList.add(fallbackItem);
		}
        if (GDApplication.isReportEnable) {
            itemList.add(reportItem);
        }
        itemList.add(maintenanceItem);
        itemList.add(personalItem);
        itemList.add(otherItem);
    }

    /**
     * build the items that will be put into the menus.
     */
    public Map<String, HomeItem> buildItemMap() {
        // A new map replaces the old one on every call, and the tool items below are fresh factory
        // items each time.
        itemMap = new HashMap<String, HomeItem>();
        HashMap<String, Long> times = new HashMap<String, Long>();
        // Usage times are only loaded in smart mode (home_other 0); in other modes the time map
        // stays empty and no item finds a time.
        int other = PreferencesManager.getInstance(messageHelper.activity).getInt("home_other", 1);
        if (other == 0) {
            String sortInfo = HomeSortUtils.getSortInfo(NetworkUtils.getSerialNo(messageHelper.activity), "smart");
            if (!StringUtils.isEmpty(sortInfo)) {
                // The "smart" info is a ";"-separated list of name=time pairs; "diag=300;adas=120"
                // gives diag 300 and adas 120, both as Long.
                String[] sorts = sortInfo.split(";");
                for (int i = 0; i < sorts.length; i++) {
                    String[] sort = sorts[i].split("=");
                    times.put(sort[0], Long.valueOf(sort[1]));
                }
            }
        }
        // Each tile is keyed by the resource entry name of its title string, and its sortValue is
        // looked up under the same key.
        healthItem.sortValue = times.get(getResources().getResourceEntryName(healthItem.titleId));
        itemMap.put(getResources().getResourceEntryName(healthItem.titleId), healthItem);
        aiDiagItem.sortValue = times.get(getResources().getResourceEntryName(aiDiagItem.titleId));
        itemMap.put(getResources().getResourceEntryName(aiDiagItem.titleId), aiDiagItem);
        diagItem.sortValue = times.get(getResources().getResourceEntryName(diagItem.titleId));
        itemMap.put(getResources().getResourceEntryName(diagItem.titleId), diagItem);
        remoteItem.sortValue = times.get(getResources().getResourceEntryName(remoteItem.titleId));
        itemMap.put(getResources().getResourceEntryName(remoteItem.titleId), remoteItem);
        resetItem.sortValue = times.get(getResources().getResourceEntryName(resetItem.titleId));
        itemMap.put(getResources().getResourceEntryName(resetItem.titleId), resetItem);
        tireItem.sortValue = times.get(getResources().getResourceEntryName(tireItem.titleId));
        itemMap.put(getResources().getResourceEntryName(tireItem.titleId), tireItem);
        upgradeItem.sortValue = times.get(getResources().getResourceEntryName(upgradeItem.titleId));
        itemMap.put(getResources().getResourceEntryName(upgradeItem.titleId), upgradeItem);
        historyItem.sortValue = times.get(getResources().getResourceEntryName(historyItem.titleId));
        itemMap.put(getResources().getResourceEntryName(historyItem.titleId), historyItem);
        feedbackItem.sortValue = times.get(getResources().getResourceEntryName(feedbackItem.titleId));
        itemMap.put(getResources().getResourceEntryName(feedbackItem.titleId), feedbackItem);
        adasItem.sortValue = times.get(getResources().getResourceEntryName(adasItem.titleId));
        itemMap.put(getResources().getResourceEntryName(adasItem.titleId), adasItem);
        reportItem.sortValue = times.get(getResources().getResourceEntryName(reportItem.titleId));
        itemMap.put(getResources().getResourceEntryName(reportItem.titleId), reportItem);
        mallItem.sortValue = times.get(getResources().getResourceEntryName(mallItem.titleId));
        itemMap.put(getResources().getResourceEntryName(mallItem.titleId), mallItem);
        fittingItem.sortValue = times.get(getResources().getResourceEntryName(fittingItem.titleId));
        itemMap.put(getResources().getResourceEntryName(fittingItem.titleId), fittingItem);
        fallbackItem.sortValue = times.get(getResources().getResourceEntryName(fallbackItem.titleId));
        itemMap.put(getResources().getResourceEntryName(fallbackItem.titleId), fallbackItem);
        maintenanceItem.sortValue = times.get(getResources().getResourceEntryName(maintenanceItem.titleId));
        itemMap.put(getResources().getResourceEntryName(maintenanceItem.titleId), maintenanceItem);
        personalItem.sortValue = times.get(getResources().getResourceEntryName(personalItem.titleId));
        itemMap.put(getResources().getResourceEntryName(personalItem.titleId), personalItem);
        otherItem.sortValue = times.get(getResources().getResourceEntryName(otherItem.titleId));
        itemMap.put(getResources().getResourceEntryName(otherItem.titleId), otherItem);
        serviceItem.sortValue = times.get(getResources().getResourceEntryName(serviceItem.titleId));
        itemMap.put(getResources().getResourceEntryName(serviceItem.titleId), serviceItem);

        // Extra entries for the "other" menu, each made by HomeItemFactory from a code and keyed
        // by the entry name of its title string; addOtherItems reads their sort values under these
        // keys.
        HomeItem toolItem = HomeItemFactory.createItem(this, 67);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_gmail));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_gmail), toolItem);
        toolItem = HomeItemFactory.createItem(this, 66);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.battery_name3));
        itemMap.put(getResources().getResourceEntryName(R.string.battery_name3), toolItem);
        // Same key as historyItem's title, so this factory item replaces historyItem in the map
        // under that name.
        toolItem = HomeItemFactory.createItem(this, 51);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.diagnostic_history));
        itemMap.put(getResources().getResourceEntryName(R.string.diagnostic_history), toolItem);
        toolItem = HomeItemFactory.createItem(this, 52);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.home_tool_text));
        itemMap.put(getResources().getResourceEntryName(R.string.home_tool_text), toolItem);
        toolItem = HomeItemFactory.createItem(this, 53);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.homepage_smalleco_car));
        itemMap.put(getResources().getResourceEntryName(R.string.homepage_smalleco_car), toolItem);
        toolItem = HomeItemFactory.createItem(this, 54);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.homepage_smalleco_order));
        itemMap.put(getResources().getResourceEntryName(R.string.homepage_smalleco_order), toolItem);
        toolItem = HomeItemFactory.createItem(this, 55);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.train_video));
        itemMap.put(getResources().getResourceEntryName(R.string.train_video), toolItem);
        toolItem = HomeItemFactory.createItem(this, 49);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.train_video_product_introduction));
        itemMap.put(getResources().getResourceEntryName(R.string.train_video_product_introduction), toolItem);
        toolItem = HomeItemFactory.createItem(this, 41);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.product_manual));
        itemMap.put(getResources().getResourceEntryName(R.string.product_manual), toolItem);
        toolItem = HomeItemFactory.createItem(this, 48);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.help_common_question_answer));
        itemMap.put(getResources().getResourceEntryName(R.string.help_common_question_answer), toolItem);
        toolItem = HomeItemFactory.createItem(this, 56);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.product_consultation));
        itemMap.put(getResources().getResourceEntryName(R.string.product_consultation), toolItem);
        toolItem = HomeItemFactory.createItem(this, 7);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_files));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_files), toolItem);
        toolItem = HomeItemFactory.createItem(this, 8);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_du_recorder));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_du_recorder), toolItem);
        toolItem = HomeItemFactory.createItem(this, 3);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_browser));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_browser), toolItem);
        toolItem = HomeItemFactory.createItem(this, 4);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_photograph));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_photograph), toolItem);
        toolItem = HomeItemFactory.createItem(this, 18);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_album));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_album), toolItem);
        toolItem = HomeItemFactory.createItem(this, 20);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_video_player));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_video_player), toolItem);
        toolItem = HomeItemFactory.createItem(this, 17);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_email));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_email), toolItem);
        toolItem = HomeItemFactory.createItem(this, 23);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.tool_item_name_calculator));
        itemMap.put(getResources().getResourceEntryName(R.string.tool_item_name_calculator), toolItem);
        toolItem = HomeItemFactory.createItem(this, 68);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.home_tablet_setting));
        itemMap.put(getResources().getResourceEntryName(R.string.home_tablet_setting), toolItem);
        toolItem = HomeItemFactory.createItem(this, 69);
        toolItem.sortValue = times.get(getResources().getResourceEntryName(R.string.flow_information));
        itemMap.put(getResources().getResourceEntryName(R.string.flow_information), toolItem);
        return itemMap;
    }

    /**
     * Returns the map from the last buildItemMap call, or null if it has not run yet.
     */
    public Map<String, HomeItem> getItemMap() {
        return itemMap;
    }

    /**
     * build the entries of the "other" menu.
     */
    public List<HomeMenuItem> buildOtherItems() {
        List<HomeMenuItem> otherItems = new ArrayList<HomeMenuItem>();
        // Uses the same three modes as buildHomeItems, but reads the saved "other" list and sorts
        // menu entries instead of tiles.
        int other = PreferencesManager.getInstance(messageHelper.activity).getInt("home_other", 1);
        BaseActivity activity = messageHelper.activity;
        HomePageActivityNew homePage = (HomePageActivityNew) activity;
        switch (other) {
            case 1:
                homePage.addOtherItems(otherItems);
                break;

            case 0:
                // Building the map first gives addOtherItems non-null sort values to copy, which
                // sortMenuItems then compares.
                homePage.buildItemMap();
                homePage.addOtherItems(otherItems);
                HomeSortUtils.sortMenuItems(otherItems);
                break;

            case 2:
                String sortInfo = HomeSortUtils.getSortInfo(NetworkUtils.getSerialNo(activity), "other");
                if (!StringUtils.isEmpty(sortInfo)) {
                    homePage.buildItemMap();
                    String[] sorts = sortInfo.split(";");
                    for (int i = 0; i < sorts.length; i++) {
                        // Menu entries take only the title and icon of the mapped item; names not
                        // in the map are skipped, but for the information centre (no tile of its own).
                        if (homePage.getItemMap().get(sorts[i]) != null)
                            otherItems.add(new HomeMenuItem(homePage.getItemMap().get(sorts[i]).getTitleId(), homePage.getItemMap()
                                    .get(sorts[i]).getIconId()));
                        else if (sorts[i].equals(getResources().getResourceEntryName(R.string.home_info_center_text)))
                            otherItems.add(new HomeMenuItem(R.string.home_info_center_text, R.drawable.home_page_maintenance_information));
                    }
                } else {
                    homePage.addOtherItems(otherItems);
                }
                break;
        }

        return otherItems;
    }

    public void addOtherItems(List<HomeMenuItem> list) {
        // Installed-app info is read once per call so the mail entries below can check whether
        // their packages are installed.
        InstalledAppInfo aic = InstalledAppInfo.getInstance();
        SparseArray<AppInfo> appList = aic.getAppList(context);
        if (GDApplication.isTpmsEdition()) {
            // Each entry copies its sort value from itemMap under its title's entry name when a
            // map exists, and uses 0 when none does. In mode 1 the map may still be left over from
            // an earlier call, so values can be non-zero.
            list.add(new HomeMenuItem(R.string.test_car_model, R.drawable.home_page_car_model,
                    itemMap == null || itemMap.get(getResources().getResourceEntryName(R.string.test_car_model)) == null ? 0L
                            : itemMap.get(getResources().getResourceEntryName(R.string.test_car_model)).getSortValue()));
        }

        list.add(new HomeMenuItem(R.string.home_tool_text,
                R.drawable.home_page_box,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.home_tool_text)).getSortValue()));
        list.add(new HomeMenuItem(R.string.diagnostic_history,
                R.drawable.home_page_diag_record,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.diagnostic_history)).getSortValue()));
        // Flow information needs both training and the statistics flow flag; the training video
        // entry below needs only training.
        if (AppUtils.isTrainingEnabled(context) && StatisticsManager.isFlowInfoEnabled()) {
            list.add(new HomeMenuItem(R.string.flow_information,
                    R.drawable.newui_flow_information,
                    itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.flow_information)).getSortValue()));
        }
        if (AppUtils.isTrainingEnabled(context)) {
            list.add(new HomeMenuItem(R.string.train_video,
                    R.drawable.home_page_training_video,
                    itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.train_video)).getSortValue()));
        }

        list.add(new HomeMenuItem(R.string.product_manual,
                R.drawable.home_page_product_manual,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.product_manual)).getSortValue()));
        list.add(new HomeMenuItem(R.string.help_common_question_answer,
                R.drawable.home_page_frequently_asked_questions,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.help_common_question_answer)).getSortValue()));
        list.add(new HomeMenuItem(R.string.product_consultation,
                R.drawable.newui_product_consultation,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.product_consultation)).getSortValue()));

        list.add(new HomeMenuItem(R.string.tool_item_name_du_recorder,
                R.drawable.tools_screen_recording,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_du_recorder)).getSortValue()));
        list.add(new HomeMenuItem(R.string.tool_item_name_calculator,
                R.drawable.tools_calculator_normal,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_calculator)).getSortValue()));
        list.add(new HomeMenuItem(R.string.tool_item_name_browser,
                R.drawable.tools_browser_normal,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_browser)).getSortValue()));
        // At most one mail entry appears: the email entry when the package stored at key 128 of
        // the app list is installed, otherwise the other mail entry when key 48's package is
        // installed, otherwise none.
        if (AppUtils.isAppInstalled(context, appList.get(128).getPkgeName())) {
            list.add(new HomeMenuItem(R.string.tool_item_name_email,
                    R.drawable.tools_mail_normal,
                    itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_email)).getSortValue()));
        } else if (AppUtils.isAppInstalled(context, appList.get(48).getPkgeName())) {
            list.add(new HomeMenuItem(R.string.tool_item_name_gmail,
                    R.drawable.tools_gmail_normal,
                    itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_gmail)).getSortValue()));
        }
        list.add(new HomeMenuItem(R.string.tool_item_name_photograph,
                R.drawable.tools_photograph_normal,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_photograph)).getSortValue()));
        list.add(new HomeMenuItem(R.string.tool_item_name_album,
                R.drawable.tools_album_normal,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_album)).getSortValue()));
        list.add(new HomeMenuItem(R.string.tool_item_name_files,
                R.drawable.tools_file_manager,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.tool_item_name_files)).getSortValue()));
        list.add(new HomeMenuItem(R.string.home_tablet_setting,
                R.drawable.tools_system_setting_normal,
                itemMap == null ? 0L : itemMap.get(getResources().getResourceEntryName(R.string.home_tablet_setting)).getSortValue()));
    }

    /**
     * Registered in onCreate for "start_ai_diagnose" and removed in onDestroy; it starts AI
     * diagnosis the same way the AI tile does.
     */
    public BroadcastReceiver aiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared case-insensitively, so the filter's action string passes in
            // any letter case.
            if (intent != null && intent.getAction().equalsIgnoreCase("start_ai_diagnose")) {
                presenter.openDiagnosisEntry(true);
            }
        }
    };

}
