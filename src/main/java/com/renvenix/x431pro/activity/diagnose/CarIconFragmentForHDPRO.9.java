/*
 * Shows vehicle icons as tabbed pages and reacts to taps, scan results and settings changes.
 * refreshTabLayout styles the tab strip and pager for the current orientation, screen class,
 * compact layout and window share, and can rebuild the pages. A tap on an icon goes through
 * handleItemClick: it updates the shared DiagnoseFlow state, may start a background detail task,
 * checks the trial period, and then opens a software version screen, a diagnose link or
 * openSoftVersion. handleActivityResult turns barcode and QR scan results into a VIN lookup
 * through the lazily created VinQueryManager, or into a certificate screen. Most results are
 * passed on through static DiagnoseConstants fields rather than return values.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.main.common.data.PreferencesHelper;
import app.main.common.util.LogUtils;
import app.main.common.util.ToastUtils;
import app.main.common.util.locale.LocaleHelper;
import app.main.pro.activity.diagnose.helper.CarIconLoader;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import app.main.pro.activity.diagnose.listener.CarIconListener;
import app.main.pro.activity.diagnose.listener.DiagnoseLinkCallback;
import app.main.pro.activity.diagnose.pager.CarDetailTask;
import app.main.pro.activity.diagnose.pager.CarIconPagerAdapter;
import app.main.pro.activity.diagnose.register.RegisterFormDialog;
import app.main.pro.activity.scanner.VehicleInfo;
import app.main.pro.activity.settings.listener.SettingsCallback;
import app.main.pro.config.ServerEnv;
import app.main.pro.module.plate.PlateCheckManager;
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportJsonUtil;
import app.main.pro.module.vehicle.check.VehicleRecordDao;
import app.main.pro.module.vin.query.VinQueryManager;
import app.main.pro.utils.AdasUtils;
import app.adas.diag.NetworkUtils;
import app.main.pro.utils.car.CarIcon;
import app.main.pro.utils.db.DiagnoseDbHelper;
import app.diagnose.flow.DiagnoseFlow;
import app.main.pro.utils.thread.TaskExecutor;
import app.main.pro.widget.dialog.CustomDialog;
import app.main.pro.widget.dialog.ErpInputDialog;
import app.main.pro.widget.dialog.MessageDialog;
import app.main.pro.widget.dialog.TipDialog;
import app.main.remote.RemoteDiagnoseManager;
import app.main.service.callback.DataListener;
import app.support.util.text.StringHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.huawei.hms.ml.scan.HmsScan;
import java.util.ArrayList;

public class CarIconFragmentForHDPRO extends BaseFragment implements CarIconListener, SettingsCallback, DataListener {

    public CarIconAdapter adapterM3;
    public CarIconAdapter adapterG;
    public CarIconAdapter adapterI3;
    public CarIconAdapter adapterJ3;
    public MessageDialog deleteDialog;
    public TextView reportsView;

    public DiagnoseDbHelper diagnoseDatabase;
    /**
     * When either this or guardFlag is true, handleItemClick reads the tapped item from an
     * AdapterView even on tablets, instead of from CarListData.
     */
    public boolean isFromGuard = false;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Holds one view per tab index. refreshTabLayout rebuilds the pages only when this is
     * non-null, so nothing is rebuilt before the first page set exists.
     */
    public SparseArray<View> pageViews = null;
    public MyViewPager viewPager;
    public CarIconPagerAdapter pagerAdapter;
    /**
     * If either this or isBusy is true, the background CarDetailTask that handleItemClick would
     * start for the CN country is skipped.
     */
    public boolean areaChecked;
    public boolean isBusy;
    public CarIconLoader carIconLoader;

    /**
     * Works in two phases. First it sets backgrounds, text sizes, padding and divider visibility
     * for the current orientation. Then, only when needUpdata is true, it rebuilds the pager;
     * needUpdataAB is passed on to buildTabViews.
     */
    public final void refreshTabLayout(boolean needUpdata, boolean needUpdataAB) {
        LinearLayout tabContainer = tabStrip.getTabsContainer();
        // In portrait the background and strip text size change only on tablets, but tab padding
        // and per-tab styling apply on every device.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AdasUtils.isTablet(mContext)) {
                if (GDApplication.isCompactLayout) {
                    viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                } else {
                    // Small screens without a custom skin get the portrait drawable and a
                    // dimension-based text size. Large screens and custom skins get the themed
                    // background attribute and a fixed size of 22.
                    if (!AdasUtils.isLargeScreen(getActivity()) && !GDApplication.isCustomSkin) {
                        viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_port));
                        tabStrip.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port));
                    } else {
                        viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                        tabStrip.setTextSize(22);
                    }
                }
            }
            // Portrait uses 12 px side padding per tab; landscape uses 25 or 5.
            tabStrip.setTabPaddingLeftRight(12);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(com.renvenix.x431.diag.R.id.tab_textview);
                // Compact layout gives every tab the sp_14 size, 12 by 10 padding and equal
                // widths. Otherwise tabs use the portrait dimension size and 12 by 5 padding.
                if (GDApplication.isCompactLayout){
                    textView.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    int paddingHorizontal = 12;
                    int paddingVertical = 10;
                    textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    tabStrip.setSameWidth(true);
                } else {
                    textView.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port));
                    textView.setPadding(12, 5, 12, 5);
                }
            }
            // Matches the portrait size of 22 set above; landscape uses 26.
            if (reportsView != null) {
                reportsView.setTextSize(22);
            }
            // contentView2 may be null, so the dividers are only touched once it exists. Portrait
            // hides divide2 and divide3, and landscape shows them again.
            if (contentView2 != null) {
                RelativeLayout divide2 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.GONE);
                divide3.setVisibility(View.GONE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AdasUtils.isTablet(mContext)){
                if (GDApplication.isCompactLayout){
                    viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                    tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                } else {
                    // Large screen is checked before custom skin, so a large custom-skinned tablet
                    // gets the themed background. Only a smaller custom-skinned tablet gets plain
                    // white with size 26.
                    if (AdasUtils.isLargeScreen(getActivity())) {
                        viewPager.setBackground(getResources().getDrawable(AdasUtils.resolveAttr(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                        tabStrip.setTextSize(26);
                    } else if (!GDApplication.isCustomSkin) {
                        viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_land));
                        tabStrip.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land));
                    } else {
                        viewPager.setBackgroundColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                        tabStrip.setTextSize(26);
                    }
                }
            }
            // Narrow padding of 5 is used only in compact layout when the strip itself reports six
            // children; every other case uses 25.
            tabStrip.setTabPaddingLeftRight(GDApplication.isCompactLayout && tabStrip.getChildCount() == 6 ? 5 : 25);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(com.renvenix.x431.diag.R.id.tab_textview);
                if (GDApplication.isCompactLayout){
                    textView.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    // Tab width depends on the window share and the tab count. For example, at 33
                    // percent five tabs get 125, six get 105 and any other count gets 159. At 50
                    // or 67 percent, counts without a fixed width fall back to equal widths with
                    // 25 by 10 padding. A share other than 33, 50, 67 or 100 leaves widths
                    // unchanged.
                    switch (windowPercent) {
                        case 33:
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setTabWidth(125);
                            } else if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(105);
                            } else {
                                tabStrip.setTabWidth(159);
                            }
                            break;
                        case 50:
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setTabWidth(185);
                            } else if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(155);
                            } else {
                                textView.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 67:
                            if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(205);
                            } else {
                                textView.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 100:
                            textView.setPadding(25, 10, 25, 10);
                            tabStrip.setSameWidth(true);
                            break;
                    }
                }else{
                    // When landscape is locked, per-tab size and padding stay as they were.
                    if (!GDApplication.isLandscapeLocked) {
                        textView.setTextSize(NetworkUtils.getDimensionPx(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land));
                        textView.setPadding(25, 5, 25, 5);
                    }
                }
            }
            if (reportsView != null) {
                reportsView.setTextSize(26);
            }
            if (contentView2 != null) {
                RelativeLayout divide2 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) contentView2.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.VISIBLE);
                divide3.setVisibility(View.VISIBLE);
            }
        }
        // With needUpdata false, only the styling above is applied and the existing pages are
        // kept.
        if (!needUpdata) {
            return;
        }
        // The index read before the rebuild is passed to buildTabViews. The page shown afterwards
        // comes from getCurrentPagePosition instead.
        int oldCurrentItem = getTabIndex();
        if (pageViews != null) {
            pageViews.clear();
            // The old views are cleared and dropped before new ones are built, so the new adapter
            // never shares the old map.
            pageViews = null;
            boolean isShowPaper = AdasUtils.isFlagEnabled(mContext);
            pageViews = buildTabViews(oldCurrentItem, getPageItems(), isShowPaper, needUpdataAB);
            pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // The strip is rebound to the pager only at a full-window share of 100. In split
            // windows only the page change listener is set again.
            if (getWindowPercent() == 100) {
                tabStrip.setViewPager(viewPager);
            }
            tabStrip.setOnPageChangeListener(primaryPageListener);
            int currentTab = getCurrentPagePosition();
            viewPager.setCurrentItem(currentTab);
            // Notifying after setCurrentItem makes the new adapter refresh with the chosen page
            // already selected.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public int selectedIndex = -1;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * When run, applies the current search through applySearch and then leaves car mode by
     * clearing isCarMode.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchEditText.getText().toString();
            applySearch();
            isCarMode = false;
        }

    };

    /**
     * parent is either a CarListData or an AdapterView, chosen by the tablet check and the guard
     * flags. The order is: mark the flow active, optionally prefetch details, check the trial,
     * clear the current path, then open the item.
     */
    public final void handleItemClick(Object parent, int position) {
        if (getActivity() instanceof DiagnoseActivity) {
            // A pending flow keeps its state; only a non-pending flow is switched to active and
            // refreshed.
            if (!DiagnoseFlow.getInstance().hasState(DiagnoseFlow.STATE_PENDING)) {
                DiagnoseFlow.getInstance().state = DiagnoseFlow.STATE_ACTIVE;
                DiagnoseFlow.getInstance().refresh();
            }
        }
        // The input type is reset on every tap, even when the trial check below returns early.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        // Runs only for the CN country. The detail task runs on a shared executor and is not
        // awaited; it gets the application context rather than the activity.
        if (LocaleHelper.getCountry().equalsIgnoreCase("CN") && !areaChecked && !isBusy) {
            CarIcon goCarIcon = null;
            if (AdasUtils.isTablet(mContext) && !isFromGuard && !guardFlag) {
                goCarIcon = (CarIcon) ((CarListData) parent).getItem(position);
            } else {
                goCarIcon = (CarIcon) ((AdapterView<?>) parent).getItemAtPosition(position);
            }
            if (goCarIcon != null) {
                TaskExecutor.getInstance().executor.execute(new CarDetailTask(getActivity().getApplicationContext(),  goCarIcon));
            }
        }
        // A trial stops working 28 days after it was started, except on the test server
        if (PreferencesHelper.of(mContext).getBoolean("tryFlag", false) && !ServerEnv.isTestServer
                && PreferencesHelper.of(mContext).getLong("tryFlagStartTime", 0L) != 0L
                && PreferencesHelper.of(mContext).getLong("tryFlagStartTime", 0L) + 2419200000L < System.currentTimeMillis()) {
            // Leaves without any message. By this point DIAG_INPUT_TYPE and the flow state have
            // already changed. For example, with a stored start time T, taps stop once the current
            // time is past T plus 2,419,200,000 ms. A start time of 0 never expires.
            return;
        }

        // The path is cleared before either launch branch so a new diagnosis does not inherit it.
        DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
        if (ServerEnv.isTestServer) {
            CarIcon item = null;
            if (AdasUtils.isTablet(mContext) && !isFromGuard && !guardFlag) {
                item = (CarIcon) ((CarListData) parent).getItem(position);
            } else {
                item = (CarIcon) ((AdapterView<?>) parent).getItemAtPosition(position);
            }
            // Restricted items open only when their softId is demo or eobd2, ignoring case; any
            // other restricted item just shows the factory_restrict toast.
            if (item.restricted) {

                if (item.softId.equalsIgnoreCase("demo") || item.softId.equalsIgnoreCase("eobd2")) {
                    if (getFragmentManager() != null) {
                        Bundle bundle = new Bundle();
                        StringHelper.putPairs(bundle, "versionlist", item.versionList, item, "carname");
                        bundle.putString("carname_zh", item.getDisplayName(mContext));
                        bundle.putString("softpackageid", item.softId);
                        bundle.putString("areaId", item.areaId);
                        Fragment fragment = new SelectSoftVersionFragment();
                        fragment.setArguments(bundle);
                        // Replaces the container's fragment with the version picker, then shows
                        // the left menu and hides the search box.
                        getFragmentManager().beginTransaction()
                                .replace(com.renvenix.x431.diag.R.id.layout_fragment_contanier, fragment).commit();
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), getResources().getString(com.renvenix.x431.diag.R.string.factory_restrict));
                }
            } else {
                // Unrestricted items on the test server go straight to their diagnose link, with
                // no callback.
                AdasUtils.startDiagnoseLink(getActivity(), item.getLink(), (DiagnoseLinkCallback) null);
            }
        } else {
            CarIcon item = null;
            // Unlike the test-server branch, this also requires parent to be a CarListData. Any
            // other type falls back to the AdapterView cast.
            if (AdasUtils.isTablet(mContext) && !isFromGuard && !guardFlag && parent instanceof CarListData) {
                item = (CarIcon) ((CarListData) parent).getItem(position);
            } else {
                item = (CarIcon) ((AdapterView<?>) parent).getItemAtPosition(position);
            }
            // Empty strings are passed for both extra arguments of openSoftVersion.
            openSoftVersion(item, "", "");
        }
    }

    public boolean guardFlag = false;

    /**
     * In the CN region the item opens only after the plate check reports true; a false result does
     * nothing. Elsewhere it opens at once.
     */
    public final void openCarItem(CarIcon carIcon) {
        if (GDApplication.isRegionCn) {
            PlateCheckManager.getInstance(mContext).checkPlate(new PlateCheckManager.PlateCallback() {
                @Override
                public void onPlateChecked(boolean isPlate) {
                    if (isPlate) {
                        CarIconFragmentForHDPRO.this.openSoftVersion(carIcon, "", "");
                    }
                }
            });
        } else {
            openSoftVersion(carIcon, "", "");
        }
    }

    public RegisterPresenter scanHelper;

    /**
     * The bundle is stored on the RemoteDiagnoseManager singleton before relaunch is called. The
     * current activity is then finished.
     */
    public final void relaunchWithBundle(Bundle bundle) {
        RemoteDiagnoseManager.getInstance().bundle = bundle;
        RemoteDiagnoseManager.getInstance().relaunch();
        getActivity().finish();
    }

    // 显示软件更新提示
    public final void showUpdateDialog(final Activity context, int messageId, String params) {
        // The positive action first runs any listener and dismisses if configured, then always
        // sends the show_update broadcast. The negative action only runs its listener and
        // dismisses.
        CustomDialog updateDialog = new MessageDialog(context) {
            @Override
            public void onPositive(View button, int index) {
                if (positiveListener != null) {
                    positiveListener.onClick(button);
                }
                if (dismissOnPositive) {
                    dismiss();
                }
                Intent upgrdeIntent = new Intent("show_update");
                CarIconFragmentForHDPRO.this.getActivity().sendBroadcast(upgrdeIntent);
            }

            @Override
            public void onNegative(View button, int index) {
                if (negativeListener != null) {
                    negativeListener.onClick(button);
                }
                if (dismissOnNegative) {
                    dismiss();
                }
            }

        };
        updateDialog.setTitle(com.renvenix.x431.diag.R.string.remind_update_title);
        // params is the single format argument for the messageId string.
        String messageStr = context.getString(messageId, params);
        updateDialog.messageView.setText(messageStr);
        updateDialog.setNegativeButton(com.renvenix.x431.diag.R.string.btn_canlce, true, null);
        updateDialog.setPositiveButton(com.renvenix.x431.diag.R.string.go_upgradeCenter, true, null);
        updateDialog.setType(2);
        updateDialog.show();
    }

    public MessageDialog chainDialog;

    /**
     * The register form dialog gets every result first when report JSON is enabled and the dialog
     * exists. Then the request code picks how the scan result is handled.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (ReportJsonUtil.isEnabled(mContext) && scanHelper != null && scanHelper.registerDialog != null) {
            ((RegisterFormDialog) scanHelper.registerDialog).onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Code 17 carries HmsScan results. Only a single code is processed; several codes are
            // only logged.
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    Parcelable[] obj = data.getParcelableArrayExtra("scanResult");
                    LogUtils.debug("jordan", "obj.length:" + obj.length);
                    if (obj.length > 0) {
                        if (obj.length == 1) {
                            HmsScan hmsScan = (HmsScan) obj[0];
                            // The raw value is trimmed before validation. For example, a value
                            // with trailing spaces is checked without them.
                            String result = hmsScan.getOriginalValue().trim();
                            LogUtils.debug("jordan", "vin:" + result);
                            if (obj[0] != null && !TextUtils.isEmpty(result)) {
                                if (!TextUtils.isEmpty(result)) {
                                    // A valid VIN opens an input dialog prefilled with the scanned
                                    // text, so the user can correct it. Confirming stores VIN_CODE
                                    // and starts the lookup.
                                    if (VehicleRecordDao.isValidVin(result)) {
                                        ErpInputDialog inputDialog = new ErpInputDialog(mContext, mContext.getString(com.renvenix.x431.diag.R.string.title_recognize_vin), result, com.renvenix.x431.diag.R.layout.layout_dialog_inputvin) {
                                            @Override
                                            public void onConfirm(final String vinString) {
                                                DiagnoseConstants.VIN_CODE = vinString;
                                                if (carInfoManager == null) {
                                                    // The manager is created on first use and then
                                                    // reused for later lookups.
                                                    carInfoManager = new VinQueryManager();
                                                }
                                                carInfoManager.loadVin(CarIconFragmentForHDPRO.this.getActivity(), DiagnoseConstants.VIN_CODE, false);
                                            }

                                            @Override
                                            public void onCancel(String vinString) {
                                            }
                                        };
                                        inputDialog.show(false, true);
                                    } else {
                                        // An invalid VIN shows the error text followed by the raw
                                        // scanned value.
                                        ToastUtils.showError(getActivity(), getString(com.renvenix.x431.diag.R.string.vin_wrong_result) + "\n" + result);
                                    }
                                } else {
                                    ToastUtils.showError(getActivity(), "扫描结果是空，无数据！");
                                }
                            }
                        } else { //调用系统多二维码扫码
                            LogUtils.debug("jordan", "多二维码");
                        }
                    }
                }
                break;
            // Code 18 returns a ready VIN under result. The flow is refreshed even if the extras
            // are missing. The VIN is cached under vin_list before the lookup starts.
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    DiagnoseFlow.getInstance().refresh();
                    if (bundle != null) {
                        DiagnoseConstants.VIN_CODE = bundle.getString("result");
                        AdasUtils.cacheVin(mContext, DiagnoseConstants.VIN_CODE, "vin_list");
                        if (carInfoManager == null) {
                            carInfoManager = new VinQueryManager();
                        }
                        carInfoManager.loadVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                    }
                }
                break;
            // Code 16 returns a list of QR strings under strRet, and missing extras end handling.
            // If fillData accepts the list, the filled VehicleInfo is sent as serializable data to
            // the certificate display screen.
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> names;
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        names = bundle.getStringArrayList("strRet");
                        LogUtils.debug("taylor", StringHelper.concatList("二维码扫描结果是：\n", names));
                    } else {
                        break;
                    }
                    VehicleInfo vehicleInfo = new VehicleInfo();
                    boolean result = vehicleInfo.fillData(names);
                    LogUtils.debug("taylor", "客户完整信息为：" + vehicleInfo.toString(mContext));
                    if (result) {
                        Intent intent = new Intent(getActivity(),JPCertificateDataShowActivity.class);
                        Bundle dateBundle = new Bundle();
                        dateBundle.putSerializable("data", vehicleInfo);
                        intent.putExtras(dateBundle);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    public String serialNo;

    public TipDialog adapterA2;
    public GridView carGrid;
    public GridView carGridView2;
    public ClearEditText searchEditText;
    public boolean isCarMode = false;
    public MyViewPager viewPager2;
    public MyViewPager sideViewPager;
    public View contentView2;
    /**
     * Shared by both VIN paths in handleActivityResult and stays null until the first scan result
     * needs it.
     */
    public VinQueryManager carInfoManager;

}
