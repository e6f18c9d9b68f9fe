/*
 * Shows vehicle software icons in tabbed pages. Each page is keyed by an integer tab key in a
 * SparseArray, and its position in that array is its pager position. When CarIconLoader delivers
 * icon lists, iconsLoadedListener stores them in one of three caches chosen by the commonlyUsed
 * and guard flags, trims them, rebuilds pageViews, recreates the pager adapter when needed, and
 * picks an opening tab from the fragment arguments. getCurrentPagePosition turns the area key into
 * a pager index, and both the load callback and refreshSelectButtons rely on it. Static helpers
 * take the fragment as a parameter and handle VIN scanning, VIN input, opening EOBD and the
 * bottom-right select buttons.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import app.base.util.text.StringUtils;
import app.diag.common.log.LogUtil;
import app.diag.framework.view.DiagnoseViewListener;
import app.diag.pro.action.ActivityExitAction;
import app.diag.pro.config.prefs.PreferencesManager;
import app.diag.pro.ui.diagnose.FlattenState;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarIconAdapter2;
import app.caricon.CarIconLoader;
import app.diag.pro.ui.diagnose.icon.CarIconPagerAdapter;
import app.diag.pro.ui.diagnose.icon.IconActionListener;
import app.diag.pro.ui.diagnose.listener.DiagnoseEventListener;
import app.diag.pro.ui.diagnose.listener.DialogCallback;
import app.diag.austria.eobd.DiagnoseCallback;
import app.diag.austria.eobd.DiagnoseManager;
import app.diag.pro.ui.diagnose.state.EobdPurchaseHandler;
import app.diag.pro.ui.result.handler.ActivityResultHandler;
import app.diag.pro.ui.result.handler.ConnectionCallback;
import app.diag.pro.ui.store.login.LoginChecker;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.diag.pro.util.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.diag.pro.util.model.CarIcon;
import app.diag.pro.util.model.serial.SerialDataManager;
import app.diag.pro.widget.dialog.DeviceInfoView;
import app.diag.pro.widget.dialog.LoadingDialog2;
import app.diag.pro.widget.dialog.MessageDialog;
import app.diag.pro.widget.dialog.PageNavigator;
import scan.core.vin.launch.VinScanLauncher;
import g.b.f_2;
import g.b.g_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    /**
     * Static, so it outlives the fragment and is shared by every instance; the load callback
     * writes it only when commonlyUsed is true.
     */
    public static SparseArray<List<CarIcon>> carListCache;
    /**
     * Written by the load callback when commonlyUsed is false and isFromGuard or guardFlag is set;
     * also static and shared.
     */
    public static SparseArray<List<CarIcon>> carListCacheAlt;
    public IconButton centerIconButton;
    public LinearLayout llResetBrake;
    public IconButton centerRightIconButton;
    public LinearLayout llResetOil;
    public IconButton rightIconButton;
    public LinearLayout llResetBms;
    public TextView tvResetBms;
    public TextView tvResetOil;
    public TextView tvResetBrake;
    public CarIconAdapter defaultAdapter;
    public List<CarIcon> otherResetItems;
    public CarIconPagerAdapter pagerAdapter;
    public View resetPanel;
    public RecyclerView primaryRecyclerView;
    public RecyclerView secondaryRecyclerView;
    public ClearEditText editText;
    public View contentView;
    /**
     * When true, the next icon delivery rebuilds the pager adapter and then clears this flag.
     */
    public boolean pagerResetPending;
    /**
     * While false on a multi-area build (and isBusy is false), the load callback may open the tab
     * named by the package_area_id argument; it is set through setAreaChecked once that argument
     * is used.
     */
    public boolean areaChecked;
    public boolean isBusy;
    public View contentView2;
    public DiagnoseManager diagnoseState;
    /**
     * Set to true on every icon delivery, before the isAdded check, so it is set even when the
     * fragment is detached.
     */
    public boolean dataLoaded;
    public MyViewPager viewPager;
    public PageNavigator upgradePage;
    public CarIconAdapter currentAdapter;
    public MyViewPager secondaryViewPager;
    public CarIconAdapter commonlyUsedAdapter;
    public MyViewPager tertiaryViewPager;
    public String selectedKey;
    public CarIconAdapter tab1024Adapter;
    public CarIconAdapter tab8Adapter;
    public CarIconAdapter tab128Adapter;
    public CarIconAdapter tab16Adapter;
    public MessageDialog chainDialog;
    public CarIconAdapter tab32Adapter;
    public DiagnoseCallback diagnoseCallback;
    public CarIconAdapter tab64Adapter;
    public CarIconAdapter resetItemsAdapter;
    public CarIconAdapter tab65536Adapter;
    public CarIconAdapter tab131072Adapter;
    public DiagnoseDatabase carDataProvider;
    public CarIconAdapter extraAdapter;
    public GridView gridViewMain;
    public GridView gridViewSecondary;
    public GridView gridViewExtra;
    public MessageDialog confirmDialog;
    public DeviceInfoView deviceInfoView;
    public IconButton leftIconButton;
    public ActivityExitAction exitAction = null;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment; the load callback schedules FlattenState on it.
     */
    public Handler handler = new Handler();
    public String searchKeyword = "";
    public boolean searchPending = false;
    public boolean commonlyUsed = false;
    public boolean isSpecialMode = false;
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    public ConnectionCallback connectionCallback = null;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Tab key to page view, refilled on every icon load; the pager adapter is built from it, so an
     * index here is a pager position.
     */
    public SparseArray<View> pageViews = null;
    public SparseArray<View> bmsPageViews = null;
    /**
     * Runs a pending search: applySearch reads the current state, then searchPending is cleared so
     * another search can be queued.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            editText.getText().toString();
            applySearch();
            searchPending = false;
        }
    };
    /**
     * Receives icon lists from CarIconLoader; load state changes are ignored and only the final
     * icon map is handled.
     */
    public CarIconLoader.OnIconsLoadedListener iconsLoadedListener = new CarIconLoader.OnIconsLoadedListener() {
        @Override
        public void onLoadStateChanged(int state) {}

        @Override
        public synchronized void onIconsLoaded(SparseArray<List<CarIcon>> icons) {
            // load the heavy font off the main thread, then rebuild the pages on the main thread
            g.b.d_2.a(new f_2<String>() {
                @Override
                public void a(g.b.e_2<String> emitter) {
                    // The typeface is loaded only when a custom font is needed; it is kept in a
                    // GDApplication static that showResetItems later passes to resetItemsAdapter.
                    if (NetworkUtils.needsCustomFont()) {
                        GDApplication.heavyTypeface = Typeface.createFromAsset(
                                CarIconFragmentForHDPRO.getAssetContext(CarIconFragmentForHDPRO.this).getAssets(),
                                "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                    }
                    // The emitted empty string is never read; it only triggers onNext, where the
                    // pages are rebuilt.
                    emitter.onNext("");
                }
            }).b(g.b.p.b_2.b()).a(g.b.j.a.a_2.a()).a(new g_2() {
                @Override
                public void onNext(Object result) {
                    // The loading dialog is dismissed before the isAdded check, so it closes even
                    // if the fragment has been detached in the meantime.
                    LoadingDialog2.dismiss(CarIconFragmentForHDPRO.getDialogContext(CarIconFragmentForHDPRO.this));
                    dataLoaded = true;
                    if (isAdded()) {
                        if (icons != null) {
                            // Cache choice, for example: commonlyUsed true goes to carListCache;
                            // commonlyUsed false with both guard flags false goes to
                            // MainActivity.carIconCache; otherwise carListCacheAlt.
                            if (commonlyUsed) {
                                carListCache = icons;
                            } else if (!isFromGuard && !guardFlag) {
                                MainActivity.carIconCache = icons;
                            } else {
                                carListCacheAlt = icons;
                            }
                            // drop the two leading "add" entries of the commonly used page
                            if ((isFromGuard || guardFlag)
                                    && getPageItems() != null
                                    && getPageItems().get(4) != null
                                    && getPageItems().get(4).size() >= 2
                                    && getPageItems().get(4).get(0).softPackageId.equals("Commonly_used_add")) {
                                getPageItems().get(4).remove(0);
                                getPageItems().get(4).remove(0);
                            }
                            removeTypeOneSofts();
                            CarIconFragmentForHDPRO.setRefreshing(CarIconFragmentForHDPRO.this, false);
                            int currentTab = getTabIndex();
                            // Cleared before refilling, so keys from an earlier load cannot
                            // survive into the new pager.
                            pageViews.clear();
                            // On multi-area builds, when diagnoseState exists and all four of its
                            // counts are zero, every page-4 icon gets useCount 0, is saved through
                            // updateIcon, and page 4 is replaced by an empty list. A null
                            // diagnoseState leaves page 4 as it is.
                            if (GDApplication.isMultiArea
                                    && getPageItems().get(4) != null
                                    && getPageItems().get(4).size() > 0) {
                                DiagnoseManager state = diagnoseState;
                                if (state != null
                                        && state.primaryCount == 0
                                        && state.secondaryCount == 0
                                        && state.tertiaryCount == 0
                                        && state.quaternaryCount == 0) {
                                    List<CarIcon> activeItems = getPageItems().get(4);
                                    for (int i = 0; i < activeItems.size(); i++) {
                                        activeItems.get(i).useCount = 0;
                                        carDataProvider.updateIcon(activeItems.get(i), activeItems.get(i).serialNo, false);
                                    }
                                    getPageItems().put(4, new ArrayList<CarIcon>());
                                }
                            }
                            SparseArray<View> pages;
                            // With empty search text, the pages are built with the third flag
                            // true. Otherwise they are built with it false, and the pager jumps to
                            // the area tab.
                            if (StringUtils.isEmpty(editText)) {
                                pages = buildPageViews(currentTab, getPageItems(), true, false);
                            } else {
                                if (AppUtils.isTitleMenuHidden(mContext) || GDApplication.titleMenuHidden || GDApplication.rightMenuHidden) {
                                    resetRightTitleMenuVisible(false);
                                }
                                pages = buildPageViews(currentTab, getPageItems(), false, false);
                                int areaKey = CarIconLoader.getInstance(getActivity()).getAreaKey(getSearchType());
                                SparseArray<View> tabPages;
                                // The tab index is taken from the freshly built pages; if building
                                // returned null, it is taken from pages built from the loader's
                                // icons instead.
                                if (pages == null) {
                                    tabPages = buildPageViews(getTabIndex(),
                                            CarIconLoader.getInstance(getActivity())
                                                    .getIcons(!AppUtils.isHeavyDutyDevice((Context) getActivity())), false, false);
                                } else {
                                    tabPages = pages;
                                }
                                // Lookup order: the area key, then tab key 2, then index 0. For
                                // keys [2, 4, 8], area key 8 gives index 2, while a missing area
                                // key 16 falls back to the index of key 2, which is 0.
                                int index = tabPages.indexOfKey(areaKey);
                                if (index < 0) {
                                    index = tabPages.indexOfKey(2);
                                }
                                if (index < 0) {
                                    index = 0;
                                }
                                CarIconFragmentForHDPRO.switchToTab(CarIconFragmentForHDPRO.this, index, false);
                            }

                            // Copies the new pages into pageViews. refreshSelectButtons reads
                            // pageViews.keyAt further down, so this must happen before it.
                            for (int i = 0; i < pages.size(); i++) {
                                int key = pages.keyAt(i);
                                pageViews.put(key, pages.valueAt(i));
                            }

                            // The adapter is recreated only when a reset is pending or the
                            // fragment is in commonly-used or guard mode; otherwise the existing
                            // pagerAdapter is only notified.
                            if (pagerResetPending || commonlyUsed || isFromGuard || guardFlag) {
                                if (commonlyUsed) {
                                    // In commonly-used mode the tabs keep their natural width with
                                    // padding 50, and the select buttons are refreshed for the
                                    // current tab.
                                    tabStrip.setTabPaddingLeftRight(50);
                                    tabStrip.setShouldExpand(false);
                                    CarIconFragmentForHDPRO.refreshSelectButtons(CarIconFragmentForHDPRO.this);
                                }

                                pagerResetPending = false;
                                // The position is computed before the new adapter is attached and
                                // restored after the tab strip is bound, so the rebuild does not
                                // jump back to the first tab.
                                int position = getCurrentPagePosition();
                                pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
                                viewPager.setAdapter(pagerAdapter);
                                tabStrip.setViewPager(viewPager);
                                tabStrip.setOnPageChangeListener(primaryPageListener);
                                viewPager.setCurrentItem(position);
                                if (GDApplication.sameWidthTabs) {
                                    tabStrip.setSameWidth(true);
                                }
                            }
                            CarIconAdapter2 adapter = currentAdapter;
                            if ((adapter == null || adapter.items == null)
                                    && StringUtils.isEmpty(editText)
                                    && (!AppUtils.isSearchMenuEnabled(mContext)
                                    || CarIconFragmentForHDPRO.getCurrentMenuItemInfo(CarIconFragmentForHDPRO.this) == null
                                    || CarIconFragmentForHDPRO.getCurrentMenuItemInfo(CarIconFragmentForHDPRO.this).data == null)) {
                                if (!commonlyUsed) {
                                    boolean specialMode = isSpecialMode;
                                }
                            }
                            // Multi-area path: the area name maps to a fixed pager position, for
                            // example "EUROPE" gives 3, and unknown names leave the page
                            // unchanged. The argument is removed afterwards so later reloads do
                            // not jump again.
                            if (GDApplication.isMultiArea && !areaChecked && !isBusy) {
                                // open the tab of the area passed in the arguments
                                if (bundle != null && bundle.getString("package_area_id") != null) {
                                    CarIconFragmentForHDPRO.setAreaChecked(CarIconFragmentForHDPRO.this, true);
                                    String areaName = bundle.getString("package_area_id");
                                    switch (areaName) {
                                        case "USA":
                                            viewPager.setCurrentItem(2);
                                            break;
                                        case "EUROPE":
                                            viewPager.setCurrentItem(3);
                                            break;
                                        case "ASIA":
                                            viewPager.setCurrentItem(4);
                                            break;
                                        case "CHINA":
                                            viewPager.setCurrentItem(5);
                                            break;
                                        default:
                                            break;
                                    }
                                    bundle.remove("package_area_id");
                                }
                            } else if (Boolean.parseBoolean(GDApplication.openStoreEnabled)) {
                                // the store is the last tab
                                if (bundle != null && bundle.getString("open_store") != null) {
                                    // For a pager with 6 pages this selects position 5, the last
                                    // one.
                                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                                    bundle.remove("open_store");
                                }
                            }
                            pagerAdapter.notifyDataSetChanged();
                            // FlattenState runs 5000 ms after each load completes.
                            CarIconFragmentForHDPRO.getHandler(CarIconFragmentForHDPRO.this).postDelayed(new FlattenState(this), 5000L);
                            // Puts the cursor after the last character, so a search that is
                            // already typed can continue.
                            if (!StringUtils.isEmpty(editText)) {
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(Throwable throwable) {
                    // Failures are only printed; the pages stay as they were.
                    throwable.printStackTrace();
                }

                @Override
                public void onSubscribe(g.b.k.b_2 disposable) {}
            });
        }
    };
    /**
     * Icons currently picked by the user; its size alone decides whether bottom-right button 2 is
     * enabled.
     */
    public Map<String, CarIcon> selectedIcons = new HashMap<>();
    public IconActionListener iconActionListener = new IconActionHandler(this);
    public List<CarIcon> cachedIcons = new ArrayList<>();
    public boolean pendingRefresh = false;

    /**
     * Asks VinScanLauncher to start a scan with arguments 18 and 0; if the launch returns false,
     * the vin_scanapk message is shown in a dialog with no callback.
     */
    public static void openVinScanner(CarIconFragmentForHDPRO hdpro) {
        if (!VinScanLauncher.launch(hdpro.getActivity(), 18, 0)) {
            AppUtils.showMessageDialog(hdpro.getActivity(), hdpro.getActivity().getString(com.renvenix.x431.diag.R.string.vin_scanapk),
                    (DialogCallback) null);
        }
    }

    /**
     * Clears the activated state of all four icon buttons together.
     */
    public static void deactivateIconButtons(CarIconFragmentForHDPRO hdpro) {
        hdpro.leftIconButton.setActivated(false);
        hdpro.centerIconButton.setActivated(false);
        hdpro.centerRightIconButton.setActivated(false);
        hdpro.rightIconButton.setActivated(false);
    }

    /** Updates the select / unselect and delete buttons for the current tab. */
    public static void refreshSelectButtons(CarIconFragmentForHDPRO hdpro) {
        // The starting list comes from the page items of the current tab. For the known tab keys
        // below it is replaced by that tab's adapter items, which is what is actually on screen;
        // any other key keeps the page-item list.
        List<CarIcon> list = hdpro.getPageItems().get(hdpro.pageViews.keyAt(hdpro.getCurrentPagePosition()));
        int key = hdpro.pageViews.keyAt(hdpro.getCurrentPagePosition());
        switch (key) {
            case 4:
                list = hdpro.commonlyUsedAdapter.items;
                break;
            case 8:
                list = hdpro.tab8Adapter.items;
                break;
            case 16:
                list = hdpro.tab16Adapter.items;
                break;
            case 32:
                list = hdpro.tab32Adapter.items;
                break;
            case 64:
                list = hdpro.tab64Adapter.items;
                break;
            case 128:
                list = hdpro.tab128Adapter.items;
                break;
            case 1024:
                list = hdpro.tab1024Adapter.items;
                break;
            case 65536:
                list = hdpro.tab65536Adapter.items;
                break;
            case 131072:
                list = hdpro.tab131072Adapter.items;
                break;
            default:
                break;
        }
        // Button 2 is enabled exactly when at least one icon is in selectedIcons.
        if (hdpro.selectedIcons.size() == 0) {
            hdpro.resetBottomRightEnable(2, false);
        } else {
            hdpro.resetBottomRightEnable(2, true);
        }
        // Only the first item's selected flag is read. If it is selected, button 0 shows
        // "unselect", enabled and checked. If it is not, button 0 shows "select", enabled and
        // unchecked. A null or empty list gives "select", disabled and unchecked.
        if (list != null && list.size() != 0) {
            if (list.get(0).selected) {
                hdpro.resetBottomRightViewText(0, hdpro.getString(com.renvenix.x431.diag.R.string.common_unselect));
                hdpro.resetBottomRightEnable(0, true);
                hdpro.setBottomRightCheck(0, true);
                return;
            }
            hdpro.resetBottomRightViewText(0, hdpro.getString(com.renvenix.x431.diag.R.string.common_select));
            hdpro.resetBottomRightEnable(0, true);
        } else {
            hdpro.resetBottomRightViewText(0, hdpro.getString(com.renvenix.x431.diag.R.string.common_select));
            hdpro.resetBottomRightEnable(0, false);
        }
        hdpro.setBottomRightCheck(0, false);
    }

    /** Opens the EOBD software, buying or downloading it first when it is not installed. */
    public static void openEobd(CarIconFragmentForHDPRO hdpro, EobdPurchaseHandler purchaseHandler, String serialNo) {
        CarIcon icon = SerialDataManager.getInstance(hdpro.mContext).daoSession.carIconDao.find(serialNo, "EOBDEVI", null);
        if (icon == null || !icon.isDownload) {
            if (!NetworkUtils.isNetworkAvailable(hdpro.mContext)) {
                Toast.makeText(hdpro.mContext, com.renvenix.x431.diag.R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!LoginChecker.checkLogin(hdpro.mContext, 1)) {
                return;
            }
            if (!GDApplication.useLocalEobd) {
                purchaseHandler.purchase(serialNo, "EOBDEVI");
                return;
            }
            if (!AppUtils.checkConnected(hdpro.getActivity())) {
                return;
            }
            // The local lookup uses an empty second key instead of the serial number, so it finds
            // the record independently of the DAO lookup above.
            icon = DiagnoseDatabase.getInstance(hdpro.mContext).findIcon("EOBDEVI", "");
            if (!icon.isDownload) {
                purchaseHandler.download(serialNo);
                LogUtil.warn("jdoe", "not IsDownload");
                return;
            }
            LogUtil.info("jdoe", " IsDownload");
        }
        hdpro.openIcon(icon);
    }

    public static void openVinInput(CarIconFragmentForHDPRO hdpro) {
        // All three gates must pass, and they are evaluated left to right, so the device checks
        // run only when VIN input is enabled.
        if (!AppUtils.isVinInputDisabled(hdpro.mContext) && AppUtils.checkSerialNo(hdpro.getActivity())
                && AppUtils.checkDeviceState(hdpro.getActivity(), 0)) {
            // The flow's start fragment is recorded before the swap, so the diagnose flow treats
            // InputVinFragment as its entry point.
            DiagnoseFlow.getInstance().startFragmentName = InputVinFragment.class.getName();
            hdpro.deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
        }
    }

    /**
     * Counts items whose checked flag is set; an empty list gives 0.
     */
    public final int countChecked(List<CarIcon> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checked) {
                count++;
            }
        }
        return count;
    }

    /** Shows the brake, oil and BMS reset entries apart and hands the other reset items to their adapter. */
    public final void showResetItems(List<CarIcon> list) {
        if (list != null && list.size() != 0) {
            resetPanel.setVisibility(View.VISIBLE);
            // The list is created once and then cleared and reused, so the adapter keeps receiving
            // the same list instance.
            if (otherResetItems == null) {
                otherResetItems = new ArrayList<>();
            } else {
                otherResetItems.clear();
            }
            for (CarIcon icon : list) {
                String softPackageId = icon.softPackageId;
                if (softPackageId.equalsIgnoreCase("RESETBRAKE")) {
                    llResetBrake.setVisibility(View.VISIBLE);
                    tvResetBrake.setText(icon.getName().toUpperCase(Locale.getDefault()));
                } else if (softPackageId.equalsIgnoreCase("RESETOIL")) {
                    llResetOil.setVisibility(View.VISIBLE);
                    // The oil row always shows the fixed text "SERVICE RESET"; the brake and BMS
                    // rows show the icon name upper-cased in the default locale.
                    tvResetOil.setText("SERVICE RESET");
                } else if (softPackageId.equalsIgnoreCase("RESETBMS")) {
                    llResetBms.setVisibility(View.VISIBLE);
                    tvResetBms.setText(icon.getName().toUpperCase(Locale.getDefault()));
                } else {
                    otherResetItems.add(icon);
                }
            }
            resetItemsAdapter.setItems(otherResetItems, GDApplication.heavyTypeface);
            return;
        }
        resetPanel.setVisibility(View.GONE);
    }

    /**
     * Returns the index of the loader's BMS tab key in bmsPageViews. It is 0 before those pages
     * exist, and negative when they exist but lack that key.
     */
    public final int getCurrentBmsPosition() {
        int bmsTabKey = CarIconLoader.getInstance(getActivity()).bmsTabKey;
        int indexOfKey;
        if (bmsPageViews != null) {
            indexOfKey = bmsPageViews.indexOfKey(bmsTabKey);
        } else {
            indexOfKey = 0;
        }
        LogUtil.debug("msmith", StringUtils.concat("getCurrentBmsPostion.position=", indexOfKey));
        return indexOfKey;
    }

    /** Returns the pager position of the area tab, falling back to tab key 2 and then to the first tab. */
    public final int getCurrentPagePosition() {
        int areaKey = CarIconLoader.getInstance(getActivity()).getAreaKey(getSearchType());
        if (pageViews == null) {
            pageViews = buildPageViews(getTabIndex(),
                    CarIconLoader.getInstance(getActivity()).getIcons(!AppUtils.isHeavyDutyDevice((Context) getActivity())), false, false);
        }
        int indexOfKey = pageViews.indexOfKey(areaKey);
        int key = 2;
        if (indexOfKey < 0) {
            indexOfKey = pageViews.indexOfKey(2);
        }
        if (indexOfKey < 0) {
            indexOfKey = 0;
        }
        // With usePreferredTab set, the earlier result is replaced: the key stays 2 unless the
        // stored preference "1" equals "1", which selects key 1024. For example, keys [2, 1024]
        // give index 1 with the preference set and index 0 without it; a key that is absent gives
        // a negative index.
        if (GDApplication.usePreferredTab) {
            if (PreferencesManager.get(getActivity(), "1", false).equals("1")) {
                key = 1024;
            }
            indexOfKey = pageViews.indexOfKey(key);
        }
        return indexOfKey;
    }
}
