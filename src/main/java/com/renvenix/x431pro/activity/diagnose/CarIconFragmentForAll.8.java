/*
 * Shows vehicle brands as icon grids on tabbed pages and turns a tapped icon into the start of a
 * diagnosis. A tap goes to onCarItemClick, which resets global diagnose state, may queue a
 * background info load, applies the trial-expiry and factory-mode gates, and hands the CarIcon to
 * openCarVersion. openCarVersion packs the car's versions and identifiers into a Bundle. Depending
 * on the chain, direct-select, alternate and host-activity flags, it sends that Bundle to a chain
 * confirmation, a remote session, DiagnoseActivity or a SelectSoftVersionFragment.
 * refreshTabsAndAdapter restyles the tab strip for the orientation and window share and can
 * rebuild the pager, while filterCarsByKey narrows or restores the per-tab lists held in
 * adapterMap.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.diag.dtc.DtcSearchHelper;
import lib.core.app.activity.chain.SessionHolder;
import lib.core.app.activity.chain.listener.SessionListener;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import lib.core.app.activity.diagnose.caricon.CommonCallback;
import lib.core.app.activity.diagnose.caricon.DiagnoseEventListener;
import lib.core.app.activity.diagnose.caricon.ItemController;
import lib.core.app.activity.diagnose.pager.CarInfoLoadTask;
import lib.core.app.activity.diagnose.pager.CarPagerAdapter;
import lib.core.app.activity.result.callback.ActivityResultHandler;
import app.diag.austria.eobd.DiagnoseCallback;
import lib.core.app.config.ServerEnv;
import lib.core.app.module.remote.RemoteStatusHelper;
import app.adas.diag.AppUtils;
import lib.core.app.util.ResUtils;
import lib.core.app.util.SessionStore;
import lib.core.app.util.executor.TaskExecutor;
import app.diagnose.flow.DiagnoseFlow;
import lib.core.app.util.model.CarIcon;
import lib.core.app.widget.dialog.BaseDialog;
import lib.core.app.widget.dialog.ConfirmDialog;
import lib.core.app.widget.dialog.DeviceInfoView;
import lib.core.app.widget.dialog.MessageDialog;
import lib.core.app.widget.dialog.PageNavigator;
import lib.core.common.prefs.PrefsHelper;
import lib.core.common.util.LogUtils;
import lib.core.common.util.ToastUtils;
import lib.core.common.util.locale.LocaleUtils;
import lib.core.remote.RemoteDiagnoseManager;
import lib.core.ui.listener.DiagnoseViewListener;
import lib.desugar.outline.text.OutlineHelper;

import java.util.List;

/**
 * Reads and writes the DiagnoseFlow singleton and DiagnoseConstants statics, so a tap here changes
 * global state seen by the diagnose screens it opens.
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public View contentView;
    public CarPagerAdapter pagerAdapter;
    public CarIconAdapter brandAdapter;
    /**
     * When set and direct select is not, a chosen car goes to openVersionInAltMode instead of the
     * normal routing, and onCarItemClick looks the item up through the AdapterView path.
     */
    public boolean isAltMode = false;
    public PageNavigator carVersionInfo;
    public GridView gridView;
    /**
     * Set just before DiagnoseActivity is launched for a normal or learn diagnosis; the
     * guard-theft path leaves it unchanged.
     */
    public boolean diagnoseStarted;
    public MessageDialog diagnoseDialog;
    /**
     * Makes the default branch of openCarVersion pick the GUARD_THEFT diag type instead of the
     * default one, and skips setting diagnoseStarted.
     */
    public boolean guardTheft = false;
    /**
     * Tab pages keyed like getActiveItemMap; refreshTabsAndAdapter rebuilds the pager only when
     * this is already non-null.
     */
    public SparseArray<View> pageViews = null;
    public PagerSlidingTabStrip tabStrip = null;

    /**
     * Requires a non-null car. A car without software gets the not-available notice. Otherwise the
     * bundle is built once and shared by every route below, including the chain listener and the
     * dialog callbacks that use it later.
     */
    public void openCarVersion(final CarIcon car) {

        if (car.hasSoftware) {
            final Bundle bundle = new Bundle();
            OutlineHelper.putCarEntries(bundle, "versionlist", car.versionList, car, "carname");
            // The local name is used only when local names are enabled and the package is one of
            // the two listed IDs; every other car gets getCarName. Example: CHANGCHENGZY with
            // local names off still takes getCarName.
            bundle.putString(
                    "carname_zh",
                    (AppUtils.useLocalCarName(mContext) && ("CHANGCHENGZY".equals(car.softPackageId) || "CHANGCHENGNRJZY".equals(car.softPackageId))) ? car.localName
                            : car.getCarName(mContext));
            bundle.putString("softpackageid", car.softPackageId);
            bundle.putString("serialNum", car.serialNo);
            bundle.putString("areaId", car.areaId);
            String temp = car.softPackageId;
            // Writes a global input type. onCarItemClick sets it back to "0" at the start of each
            // tap, so the value holds only for this selection.
            if ("EOBDEVI".equalsIgnoreCase(temp) && GDApplication.isEviEnabled()) {
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }
            // The chain confirmation applies only in direct-select or alternate mode, and skips
            // AUTOSEARCH, DEMO, EOBD and EOBD2, compared ignoring case.
            if (AppUtils.isChainEnabled(mContext) && !"AUTOSEARCH".equalsIgnoreCase(temp)
                    && !"DEMO".equalsIgnoreCase(temp) && !"EOBD".equalsIgnoreCase(temp)
                    && !"EOBD2".equalsIgnoreCase(temp) && (isDirectSelect || isAltMode)) {
                carVersionInfo = new PageNavigator(mContext);
                // Only a result of 0 continues; any other code leaves the user on this screen
                // without opening anything.
                carVersionInfo.resultListener = new SessionListener() {
                    @Override
                    public void onResult(int i, String s) {
                        if (i == 0) {
                            if (isDirectSelect) {
                                openSelectFragment(bundle);
                            } else {
                                openVersionInAltMode(car, bundle);
                            }
                        }
                    }
                };
                carVersionInfo.showChainInfo(true, SessionHolder.getInstance().lookupRecord(car.serialNo, temp), car.serialNo, temp);
                // Records the serial, the package and a formatted start time in shared session
                // stores while the chain prompt is still open, before the user answers it.
                SessionStore.instance.put("chain_serial_no", car.serialNo);
                SessionHolder.getInstance().softPackageId = temp;
                SessionHolder.getInstance().startTime = AppUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            } else {
                if (isDirectSelect) {
                    // Direct select without the chain hands the bundle to the remote manager as
                    // its pending arguments, starts it and closes the host activity.
                    RemoteDiagnoseManager remoteDiagnoseManager = RemoteDiagnoseManager.getInstance();
                    remoteDiagnoseManager.pendingArgs = bundle;
                    remoteDiagnoseManager.start();
                    getActivity().finish();
                } else {
                    if (isAltMode) {
                        openVersionInAltMode(car, bundle);
                    } else {
                        // Only a CarIconActivity host launches DiagnoseActivity directly; any
                        // other host swaps a SelectSoftVersionFragment into the container instead.
                        if (getActivity() instanceof CarIconActivity) {
                            // This package is passed under the write_vin extra rather than
                            // select_version, and the diag type is left as it is.
                            if ("HD_DFLZSYOLZY".equalsIgnoreCase(temp)) {
                                AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
                                        new Intent().putExtra("write_vin", bundle));
                            } else {
                                // Also stores the bundle on the activity the flow tracks, so a
                                // diagnose screen that is already open can read the selection from
                                // its own intent.
                                Activity activity = DiagnoseFlow.getInstance().currentActivity;
                                if (activity != null) {
                                    activity.getIntent().putExtra("select_version", bundle);
                                }
                                switch (DiagnoseFlow.getInstance().diagType) {
                                    // Learn mode needs a login check first; if it fails, nothing
                                    // is launched and the left menu and search box stay as they
                                    // are.
                                    case "LEARN_DIAG":
                                         if (!DtcSearchHelper.ensureLoggedIn(mContext, 4)) {
                                                return;
                                            }

                                            // The tip shows while the preference is true, which is
                                            // its default. onDialogResult stores the negation of
                                            // the checkbox when which is 1, so ticking "not show
                                            // again" stores false and later taps go straight to
                                            // the else branch.
                                            if (PrefsHelper.getInstance(getActivity()).getBoolean("is_show_tip_study_diag", true)) {
                                                BaseDialog confirmDialog = new ConfirmDialog(getActivity(), com.renvenix.x431.diag.R.string.common_title_tips, com.renvenix.x431.diag.R.string.stduy_diag_tip, false, false) {
                                                    {
                                                        tipCheckBox.setText(com.renvenix.x431.diag.R.string.not_show_again);
                                                    }

                                                    @Override
                                                    public void onDialogResult(int which, boolean checked) {
                                                        if (which == 1) {
                                                            PrefsHelper.getInstance(CarIconFragmentForAll.this.getActivity()).putBoolean("is_show_tip_study_diag", !checked);
                                                        }
                                                    }
                                                };
                                                confirmDialog.setMode(0);
                                                confirmDialog.setPositiveButton(com.renvenix.x431.diag.R.string.btn_confirm, true, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The launch happens only when the user confirms;
                                                        // closing the dialog any other way opens nothing.
                                                        setLetfMenuVisibility(View.VISIBLE);
                                                        searchEditText.setVisibility(View.GONE);
                                                        diagnoseStarted = true;
                                                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));

                                                    }
                                                });
                                                confirmDialog.show();

                                            } else {
                                                setLetfMenuVisibility(View.VISIBLE);
                                                searchEditText.setVisibility(View.GONE);
                                                diagnoseStarted = true;
                                                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                            }

                                        // Returning skips the menu and search updates at the end
                                        // of the method. Each learn path does them itself, and the
                                        // dialog path does them only after confirmation.
                                        return;
                                    // Any other diag type is overwritten with GUARD_THEFT or the
                                    // default before launching, so an earlier mode does not carry
                                    // over.
                                    default:
                                        if (guardTheft) {
                                            DiagnoseFlow.getInstance().diagType = "GUARD_THEFT";
                                        } else {
                                            DiagnoseFlow.getInstance().diagType = DiagnoseFlow.DIAG_DEFAULT;
                                        }
                                    {
                                        if (!guardTheft) {
                                            diagnoseStarted = true;
                                        }

                                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                        break;
                                    }
                                }
                            }
                        } else {
                            Fragment selectSoftVersionFragment = new SelectSoftVersionFragment();
                            selectSoftVersionFragment.setArguments(bundle);
                            FragmentManager fm = getFragmentManager();
                            if(null != fm){
                                // commitAllowingStateLoss lets the swap go through even after the
                                // activity has saved its state, at the cost of the swap not being
                                // restored.
                                fm.beginTransaction().replace(com.renvenix.x431.diag.R.id.layout_fragment_contanier, selectSoftVersionFragment).commitAllowingStateLoss();
                            }
                        }
                        // Runs after every non-learn route in this branch: it shows the left menu
                        // and hides the search field.
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            AppUtils.showSoftNotAvailable(getActivity(), car.getSoftInfo(), (CommonCallback) null);
        }
    }


    /**
     * Together with isCarMenuEnabled, makes filterCarsByKey recompute the bottom right button's
     * enabled state after a filter reset.
     */
    public boolean commonlyMode = false;
    public ClearEditText searchEditText;
    public boolean isCarMenuEnabled = false;
    public GridView secondGridView;
    public View allCarsView;
    /**
     * Direct select takes precedence over alternate mode. A chain result then opens the select
     * fragment, and without the chain the bundle goes to the remote manager.
     */
    public boolean isDirectSelect = false;
    public boolean pendingUpdate;
    public DiagnoseCallback callbackListener = null;
    public MyViewPager viewPager;
    public IconButton allButton;
    public View carTypeView;
    public CarIconAdapter allCarAdapter;
    public View dividerLayout;

    /**
     * Per-tab list controllers keyed like getActiveItemMap; filterCarsByKey does nothing while
     * this is null.
     */
    public SparseArray<ItemController> adapterMap;
    public TextView reportsButton;
    public MyViewPager bottomViewPager;
    public MyViewPager carViewPager;
    public RemoteStatusHelper carTypeCallback;
    /**
     * Together with GDApplication.supportsNewArea, makes key 2 be refilled from the list stored
     * under key 128 when the filter is cleared.
     */
    public boolean isNewArea = false;

    /**
     * Styles the tab strip and its tabs for the current orientation, then optionally rebuilds the
     * pager. Assumes tabStrip and viewPager are already set; isUiChange is only passed on to
     * buildHeavydutyTabViews.
     */
    public final void refreshTabsAndAdapter(boolean refeshAdapter, boolean isUiChange) {

        LinearLayout layout = tabStrip.getTabsContainer();

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Paged layout only. The text size starts at 22, becomes the sp_14 pixel size on
            // tablets, and takes the port dimension when neither a theme nor a white background is
            // in use.
            if (AppUtils.isPagedLayout(mContext)) {
                int textSize = 22;
                if (GDApplication.isTabletMode) {
                    textSize = getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                    viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                } else {
                    if (AppUtils.isThemeBackground(getActivity()) || GDApplication.useWhiteBackground) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                        textSize = 22;
                    } else {
                        viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_port));
                        textSize = ResUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port);
                    }
                }
                tabStrip.setTextSize(textSize);
            }
            tabStrip.setTabPaddingLeftRight(12);
            // Each tab's text view is restyled in turn; on tablets the strip is also switched to
            // equal-width tabs, once per tab.
            for (int n = 0; n < layout.getChildCount(); n++) {
                View tab = layout.getChildAt(n);
                TextView tv = (TextView) tab.findViewById(com.renvenix.x431.diag.R.id.tab_textview);

                if (GDApplication.isTabletMode) {
                    tv.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    tv.setPadding(12, 10, 12, 10);
                    tabStrip.setSameWidth(true);
                } else {
                    tv.setTextSize(ResUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_port));
                    tv.setPadding(12, 5, 12, 5);
                }

            }

            if (reportsButton != null) {

                reportsButton.setTextSize(22);
            }
            // Portrait hides the two divider sections that landscape shows.
            if (dividerLayout != null) {
                RelativeLayout divide2 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.GONE);
                divide3.setVisibility(View.GONE);
            }

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (AppUtils.isPagedLayout(mContext)) {
                // Landscape starts at 26. A theme or white background keeps 26, and only the image
                // background switches to the land dimension. Unlike portrait, a white background
                // sets a plain color instead of the theme attribute drawable.
                int textSize = 26;
                if (GDApplication.isTabletMode) {
                    textSize = getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                    viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                } else {
                    if (AppUtils.isThemeBackground(getActivity())) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.getAttrResId(mContext, com.renvenix.x431.diag.R.attr.backgroud)));
                    } else {
                        if (GDApplication.useWhiteBackground) {
                            viewPager.setBackgroundColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                        } else {
                            viewPager.setBackground(getResources().getDrawable(com.renvenix.x431.diag.R.drawable.home_page_main_bg_land));
                            textSize = ResUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land);
                        }
                    }
                }
                tabStrip.setTextSize(textSize);
            }
            // Side padding is 25, or 5 on a tablet whose strip has exactly six children.
            int padding = 25;
            if (GDApplication.isTabletMode) {
                if (tabStrip.getChildCount() == 6) {
                    padding = 5;
                }
            }
            tabStrip.setTabPaddingLeftRight(padding);

            for (int n = 0; n < layout.getChildCount(); n++) {
                View tab = layout.getChildAt(n);
                TextView tv = (TextView) tab.findViewById(com.renvenix.x431.diag.R.id.tab_textview);
                if (GDApplication.isTabletMode) {
                    tv.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    // tab layout depends on the split-screen share of the window
                    switch (windowPercent) {
                        // Widths depend on window share and tab count. Example: at 50 percent with
                        // five tabs each tab is fixed at 185, with six at 155, and any other count
                        // gets padding and equal widths. Shares other than 100, 67, 50 and 33
                        // change nothing here.
                        case 100: {
                            tv.setPadding(25, 10, 25, 10);
                            tabStrip.setSameWidth(true);
                            break;
                        }
                        case 67: {
                            if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setFixedTabWidth(205);
                            } else {
                                tv.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        }
                        case 50: {
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setFixedTabWidth(185);
                            } else {
                                if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                    tabStrip.setFixedTabWidth(155);
                                } else {
                                    tv.setPadding(25, 10, 25, 10);
                                    tabStrip.setSameWidth(true);
                                }
                            }
                            break;
                        }
                        // At a third of the window the widths shrink further: 125 for five tabs,
                        // 105 for six and 159 for any other count.
                        case 33: {
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setFixedTabWidth(125);
                            } else {
                                if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                    tabStrip.setFixedTabWidth(105);
                                } else {
                                    tabStrip.setFixedTabWidth(159);
                                }
                            }

                            break;
                        }
                        default: {

                            break;
                        }
                    }

                } else {
                    // Phones leave their tab text untouched when keepTabTextStyle is set.
                    if (!GDApplication.keepTabTextStyle) {
                        tv.setTextSize(ResUtils.getDimenSize(mContext, com.renvenix.x431.diag.R.dimen.pager_sliding_tab_textsize_land));
                        tv.setPadding(25, 5, 25, 5);
                    }
                }
            }
            if (reportsButton != null) {

                reportsButton.setTextSize(26);
            }
            if (dividerLayout != null) {
                RelativeLayout divide2 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide2);
                RelativeLayout divide3 = (RelativeLayout) dividerLayout.findViewById(com.renvenix.x431.diag.R.id.divide3);
                divide2.setVisibility(View.VISIBLE);
                divide3.setVisibility(View.VISIBLE);
            }
        }

        // The rebuild happens only when asked for and when pages already exist; the old pages are
        // cleared before new ones are built from the active item map.
        if (refeshAdapter) {
            int tabMode = getTabMode();
            if (pageViews != null) {

                pageViews.clear();
                pageViews = null;

                boolean isShowType = AppUtils.isShowCarType(mContext);
                pageViews = buildHeavydutyTabViews(tabMode, getActiveItemMap(), isShowType, isUiChange);
                pagerAdapter = new CarPagerAdapter(pageViews, getActivity());

                viewPager.setAdapter(pagerAdapter);
                // The strip is bound to the new pager only at full window share; at other shares
                // it is not rebound here.
                if (getWindowPercent() == 100) {
                    tabStrip.setViewPager(viewPager);
                }

                tabStrip.setOnPageChangeListener(tabPageChangeListener);

                // Restores the tab chosen by findTabIndex on the new adapter, so the rebuild does
                // not jump back to the first page.
                int currentOrdinal = findTabIndex();
                viewPager.setCurrentItem(currentOrdinal);
                pagerAdapter.notifyDataSetChanged();
            }


        }

    }

    /**
     * The last keyword applied by filterCarsByKey, used to skip repeated identical searches;
     * starts empty.
     */
    public String searchKeyword = "";

    /**
     * A non-empty keyword filters only the page shown in viewPager, while an empty one restores
     * every tab's full list. active is passed only to filterCurrentPage.
     */
    public final void filterCarsByKey(String searchKey, boolean active) {
        //如果搜索的和之前的没区别，则不需要再重复搜索
        if (TextUtils.isEmpty(searchKey) || (TextUtils.isEmpty(searchKeyword) || !(searchKey.equals(searchKeyword)))) {
            searchKeyword = searchKey;
        } else {
            return;
        }
        LogUtils.log("devlog", OutlineHelper.concat("filterCurrentAreaCars enter.searchKey=", searchKey));
            SparseArray<List<CarIcon>> array = getActiveItemMap();
            // With no active item map the search box is cleared and nothing is filtered.
            if (array == null) {
                searchEditText.setText("");
                return;
            }
            if (adapterMap == null) {
                return;
            }

            if (!TextUtils.isEmpty(searchKey)) {
                filterCurrentPage(viewPager.getCurrentItem(), active);
            } else {
                // Each controller gets the full list for its own key together with the empty
                // keyword, which undoes an earlier filter.
                for (int n = 0; n < adapterMap.size(); n++) {
                    int key = adapterMap.keyAt(n);


                    if (GDApplication.supportsNewArea && isNewArea && key == 2) {

                        LogUtils.log("devlog", "here serchkey is null.");
                        adapterMap.valueAt(n).filter(getActiveItemMap().get(128), searchKey);
                    } else {
                        adapterMap.valueAt(n).filter(getActiveItemMap().get(key), searchKey);

                        // The 262144 tab also calls refreshCarList2 after its list is reset.
                        if (key == 262144) {
                            refreshCarList2();
                        }

                    }
                }

                // The button state is computed from the list of the tab at findTabIndex and
                // applied on the UI thread.
                if (isCarMenuEnabled || commonlyMode) {
                    final List<CarIcon> list0 = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (4 == pageViews.keyAt(findTabIndex()) && isCarMenuEnabled) {
                                // enable only if the list holds a car other than the fixed entries
                                boolean t2D = false;
                                if (!(list0 == null || list0.isEmpty())) {
                                    // The loop bound comes from list0 but entries are read from
                                    // the map's key 4 list, which is the same list because the tab
                                    // key is 4 here. DEMO is matched after upper-casing; the other
                                    // three IDs must match exactly.
                                    for (int i = 0; i < list0.size(); i++) {
                                        if (!("DEMO".equals(getActiveItemMap().get(4).get(i).softPackageId.toUpperCase()) || "ECUAID".equals(getActiveItemMap().get(4).get(i).softPackageId) || "Commonly_used_add".equals(getActiveItemMap().get(4).get(i).softPackageId) || "Commonly_used_remove".equals(getActiveItemMap().get(4).get(i).softPackageId))) {
                                            t2D = true;
                                            break;
                                        }
                                    }
                                }
                                if (t2D) {
                                    resetBottomRightEnable(0, true);
                                } else {
                                    resetBottomRightEnable(0, false);
                                }
                                updateBottomButtons(CarIconFragmentForAll.this);
                            } else {
                                // Any other tab, or commonly mode without the car menu, enables
                                // the button whenever its list is non-empty.
                                if (list0 == null || list0.size() <= 0) {
                                    resetBottomRightEnable(0, false);
                                } else {
                                    resetBottomRightEnable(0, true);
                                }
                            }
                        }
                    });
                }

            }
        }

    public Handler handler = new Handler();

    public String currentKeyword;
    /**
     * Reads the search text when it runs, not when it was created, filters with active set to
     * true, and then clears isSearching.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String keyword = searchEditText.getText().toString();
            filterCarsByKey(keyword, true);
            isSearching = false;
        }
    };
    public boolean isSearching = false;
    public String heavydutySerialNo;
    public boolean heavydutyReady;
    public MessageDialog carCacheHolder;
    public DeviceInfoView alertDialog;
    public boolean areaArgHandled;
    public ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * parent is either a CarListData or an AdapterView, depending on layout and mode; each branch
     * below looks the item up separately.
     */
    public final void onCarItemClick(Object parent, final int position) {

        // Inside DiagnoseActivity, any flow mode other than input is reset to the default and
        // reapplied before the new car is handled.
        if (getActivity() instanceof DiagnoseActivity) {
            if (!DiagnoseFlow.getInstance().isFlowMode(DiagnoseFlow.DIAG_INPUT)) {
                DiagnoseFlow.getInstance().flowMode = DiagnoseFlow.DIAG_DEFAULT;
                DiagnoseFlow.getInstance().applyFlowMode();
            }
        }
        // Each tap starts from input type "0"; openCarVersion may set it to "4" for EOBDEVI.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        // For country CN, a CarInfoLoadTask for the tapped item runs on the shared executor, off
        // the UI thread, unless area arguments were handled or heavy-duty data is ready.
        if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {

            if (!areaArgHandled && !heavydutyReady) {
                CarIcon item = (CarIcon) (AppUtils.isPagedLayout(mContext) && !isDirectSelect && !isAltMode ? ((CarListData) parent).getItem(position)
                        : ((AdapterView<?>) parent).getItemAtPosition(position));
                if (item != null) {
                    TaskExecutor executor = TaskExecutor.getInstance();
                    CarInfoLoadTask carInfoLoadTask = new CarInfoLoadTask(getActivity().getApplicationContext(), item);
                    executor.executor.execute(carInfoLoadTask);
                }
            }
        }


        // trial use ends four weeks after its start time
        if (PrefsHelper.getInstance(mContext).getBoolean("tryFlag", false) && !ServerEnv.factoryMode) {
            // The period is 60L*60*24*7*4*1000 = 2,419,200,000 ms. The long literal keeps the
            // product from overflowing int, whose maximum is 2,147,483,647. A start time of 0
            // means no expiry. An expired trial returns without any message.
            if (PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) != 0
                    && (PrefsHelper.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 60L * 60
                    * 24 * 7 * 4 * 1000 < System.currentTimeMillis())) {
                return;
            }
        }
        // Cleared before any route, so the new diagnosis does not inherit the previous path.
        DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
        // Factory mode allows only the demo and eobd2 packages, and any other package shows the
        // factory_restrict toast. The bundle here carries no serial number or model.
        if (ServerEnv.factoryMode) {
            CarIcon car = (CarIcon) (AppUtils.isPagedLayout(mContext) && !isDirectSelect && !isAltMode ? ((CarListData) parent)
                    .getItem(position)
                    : ((AdapterView<?>) parent)
                    .getItemAtPosition(position));
            if (car.hasSoftware) {
                if (car.softPackageId
                        .equalsIgnoreCase("demo")
                        || car.softPackageId.equalsIgnoreCase("eobd2")) {

                    if (getFragmentManager() != null) {
                        Bundle bundle = new Bundle();
                        OutlineHelper.putCarEntries(bundle, "versionlist", car.versionList, car,
                                "carname");
                        bundle.putString("carname_zh",
                                car.getCarName(mContext));
                        bundle.putString("softpackageid", car.softPackageId);
                        bundle.putString("areaId", car.areaId);
                        Fragment softVerionFragment = new SelectSoftVersionFragment();
                        softVerionFragment.setArguments(bundle);
                        // Uses plain commit, unlike openCarVersion, so calling this after the
                        // activity has saved its state would throw.
                        getFragmentManager().beginTransaction()
                                .replace(com.renvenix.x431.diag.R.id.layout_fragment_contanier,
                                        softVerionFragment).commit();
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils
                            .show(getActivity(),
                                    getResources()
                                            .getString(
                                                    com.renvenix.x431.diag.R.string.factory_restrict));
                }
            } else {
                AppUtils.showSoftNotAvailable(getActivity(),
                        car.getSoftInfo(), (CommonCallback) null);
            }

        } else {

            // Only this branch also checks that parent is a CarListData, so an AdapterView parent
            // falls back to getItemAtPosition even in paged layout.
            CarIcon car = (CarIcon) (AppUtils.isPagedLayout(mContext) && !isDirectSelect && !isAltMode && parent instanceof CarListData ? ((CarListData) parent)
                    .getItem(position)
                    : ((AdapterView<?>) parent)
                    .getItemAtPosition(position));
            openCarVersion(car);
        }

    }

}
