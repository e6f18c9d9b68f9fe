/*
 * Builds and refreshes a tabbed screen of vehicle icon grids, with shortcuts for special reset
 * functions, VIN entry and EOBD launching. loadCarIcons asks CarIconLoader for one icon set.
 * dataCallback loads a title font on an io thread, then on the main thread rebuilds the page views
 * into cachedPageViews, reinstalls or notifies the pager adapter and picks the tab to show.
 * getCurrentPosition and updateBottomButtons both read cachedPageViews, where a tab's pager
 * position is its index in that key-sorted array. The static helpers take the fragment as a
 * parameter and work on its public fields.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import diag.common.helper.text.TextUtil;
import diag.core.app.logic.user.model.LoginUser;
import app.velrevo.remote.DiagnoseDataSource;
import diag.core.app.model.ModelInfo;
import app.diagnose.link.BmsQueryObserver;
import diag.core.app.ui.caricon.DelayedTask;
import diag.core.app.ui.caricon.adapter.CarIconGridAdapter;
import app.diag.austria.eobd.DiagnoseManager;
import diag.core.app.ui.caricon.area.EobdDownloader;
import diag.core.app.ui.caricon.data.CarIconClickListener;
import app.caricon.CarIconLoader;
import diag.core.app.ui.caricon.data.CarIconPagerAdapter;
import diag.core.app.ui.caricon.listener.ConfirmCallback;
import diag.core.app.ui.caricon.listener.OnCarIconListener;
import diag.core.app.ui.check.license.AccessChecker;
import diag.core.app.ui.remote.callback.RemoteCallback;
import diag.core.app.ui.remote.callback.RemoteController;
import diag.core.app.ui.session.control.RemoteSessionManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import diag.core.app.util.StringUtils;
import app.diagnose.flow.DiagnoseFlow;
import diag.core.app.util.model.CarIcon;
import diag.core.app.util.model.db.DbManager;
import diag.core.app.util.repo.DiagnoseDatabase;
import diag.core.app.widget.dialog.DialogHelper;
import diag.core.app.widget.dialog.FontUtils;
import diag.core.app.widget.dialog.LoadingDialog;
import diag.core.app.widget.dialog.TipDialog;
import diag.core.base.log.LogUtil;
import diag.core.base.store.PrefsHelper;
import diag.core.link.view.DiagnoseViewListener;
import support.compat.content.pkg.ApkChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarIconFragmentForBms extends BaseFragment implements OnCarIconListener, RemoteCallback, DiagnoseViewListener {
    /**
     * Static, so every instance of this fragment shares it; a successful non-null load in
     * dataCallback clears it before the pages are rebuilt.
     */
    public static SparseArray<List<CarIcon>> carGroupsCache;
    public IconButton allButton;
    public LinearLayout layoutParkingBrake;
    public IconButton truckButton;
    public LinearLayout layoutServiceReset;
    public DiagnoseManager areaHelper;
    public LinearLayout layoutBatteryCoding;
    public DiagnoseDataSource carService;
    public TextView batteryCodingText;
    public TextView resetOilText;
    public TextView parkingBrakeText;
    public CarIconGridAdapter defaultAdapter;
    public List<CarIcon> carProductList;
    public GridView firstGrid;
    public View specialItemsView;
    public GridView secondGrid;
    public GridView thirdGrid;
    public boolean isCarSearchEnabled;
    public GridView fourthGrid;
    public View contentView;
    public CarIconPagerAdapter pagerAdapter;
    public ClearEditText searchEditText;
    public View extraPageView;
    public RemoteSessionManager remoteSessionManager;
    public LoadingDialog progressDialog;
    public LoadingDialog loadingDialog;
    public boolean fromBundleFlag;
    public boolean fromStoreFlag;
    public MyViewPager viewPager;
    public View otherPageView;
    public MyViewPager viewPager2;
    public boolean dataLoaded;
    public CarIconGridAdapter primaryAdapter;
    public String serialNo;
    public CarIconGridAdapter tab4Adapter;
    public String heavydutySerialNo;
    public CarIconGridAdapter tab1024Adapter;
    public String carSerial;
    public CarIconGridAdapter tab8Adapter;
    public CarIconGridAdapter tab128Adapter;
    public CarIconGridAdapter tab16Adapter;
    public CarIconGridAdapter tab32Adapter;
    public CarIconGridAdapter tab64Adapter;
    public CarIconGridAdapter secondaryAdapter;
    public DiagnoseDatabase carDataSource;
    public CarIconGridAdapter tab65536Adapter;
    public CarIconGridAdapter tab131072Adapter;
    public GridView fifthGrid;
    public GridView sixthGrid;
    public GridView seventhGrid;
    public CarIconGridAdapter spareAdapter;
    public TipDialog tipDialog;
    public boolean fromHomeFlag;
    public IconButton passengerCarButton;
    public IconButton mechanicsButton;
    public ModelInfo modelInfo = null;
    public int selectedIndex = -1;
    public String searchKeyword = "";
    public boolean isEditMode = false;
    public boolean isCommonlyUsed = false;
    public boolean isDialogShowing = false;
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    public RemoteController remoteController = null;
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Maps a tab key to its page view. The pager adapter is built from this same instance, so
     * indexOfKey(tabKey) is treated as the pager position everywhere in this class.
     */
    public SparseArray<View> cachedPageViews = null;
    /**
     * Read only by getCurrentHeavydutyPosition; while it is null, that method returns position 0.
     */
    public SparseArray<View> heavyDutyPositions = null;
    public long lastClickTime = 0L;
    /**
     * onResult ignores its code; all work happens in onIconsLoaded.
     */
    public CarIconLoader.IconCallback dataCallback = new CarIconLoader.IconCallback() {
        @Override
        public void onResult(int resultCode) {
        }

        @Override
        public synchronized void onIconsLoaded(final SparseArray<List<CarIcon>> categoryGroups) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    // The typeface is written to a static field on the io thread and read later by
                    // showSpecialItems through FontUtils.apply. When fonts are not supported, the
                    // earlier value is kept.
                    if (NetworkUtils.isFontSupported()) {
                        GDApplication.titleTypeface = Typeface.createFromAsset(getAssetContext(CarIconFragmentForBms.this)
                                .getAssets(), "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                    }

                    // A single emission that only triggers onNext, which ignores the value.
                    // onComplete is never signalled, so that callback never runs.
                    e.onNext("");
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // The dialog is dismissed and dataLoaded is set even when the fragment
                            // is no longer added, so a late result still marks the data as loaded.
                            DialogHelper.dismiss(getDialogContext(CarIconFragmentForBms.this));
                            dataLoaded = true;
                            if (isAdded()) {
                                // A null result only closes the progress dialog; the cache, pages
                                // and pager keep their previous state.
                                if (categoryGroups == null) {
                                    progressDialog.dismiss();
                                    return;
                                }
                                carGroupsCache.clear();
                                getCarData();
                                // When opened from update or search, group 4 may begin with a
                                // "Commonly_used_add" entry, and its first two entries are
                                // dropped. The size check of at least two keeps both removes in
                                // range; for example, a list of four becomes its last two.
                                if ((fromUpdateFlag || fromSearchFlag) && getCarData() != null
                                        && getCarData().get(4) != null
                                        && getCarData().get(4).size() >= 2
                                        && getCarData().get(4).get(0).code.equals("Commonly_used_add")) {
                                    getCarData().get(4).remove(0);
                                    getCarData().get(4).remove(0);
                                }
                                // Empty groups are removed before the tab index array and pages
                                // are built, so empty tabs get no page.
                                removeEmptyCars();
                                setNeedsRefresh(CarIconFragmentForBms.this, false);
                                int indexArray = getIndexArray();
                                cachedPageViews.clear();
                                // In area-package mode with all four areaHelper flags at zero,
                                // every icon in group 4 gets downloadStatus 0 and is saved through
                                // updateIcon. The group is then replaced by an empty list, so that
                                // tab is built with no icons.
                                if (GDApplication.areaPackageMode && getCarData().get(4) != null
                                        && getCarData().get(4).size() > 0 && areaHelper != null
                                        && areaHelper.firstFlag == 0
                                        && areaHelper.secondFlag == 0
                                        && areaHelper.thirdFlag == 0
                                        && areaHelper.fourthFlag == 0) {
                                    List<CarIcon> tempList = getCarData().get(4);
                                    for (int i = 0; i < tempList.size(); i++) {
                                        tempList.get(i).downloadStatus = 0;
                                        carDataSource.updateIcon(tempList.get(i), tempList.get(i).serialNo, false);
                                    }
                                    getCarData().put(4, new ArrayList<CarIcon>());
                                }
                                SparseArray<View> pageViews;
                                // With an empty search field, pages are built with the third
                                // argument true. Otherwise they are built with false, and a tab is
                                // chosen to match the loader's current search type.
                                if (TextUtil.isEmpty(searchEditText)) {
                                    pageViews = createPageViews(indexArray, getCarData(), true, false);
                                } else {
                                    if (AppUtils.isSearchMenuHidden(mContext) || GDApplication.compactMode || GDApplication.simpleMode) {
                                        resetRightTitleMenuVisible(false);
                                    }
                                    pageViews = createPageViews(indexArray, getCarData(), false, false);
                                    // Tab choice: the loader's key for the search type if a page
                                    // exists for it, else the page for key 2, else index 0. For
                                    // example, with page keys {1, 2, 4} and a current key of 8,
                                    // key 2 is chosen at index 1.
                                    int keyIndex = CarIconLoader.getInstance(getActivity()).getTabKey(getSearchType());
                                    // Falls back to freshly built pages only for locating the tab to select
                                    SparseArray<View> lookupViews;
                                    if (pageViews == null) {
                                        lookupViews = createPageViews(getIndexArray(), CarIconLoader.getInstance(getActivity()).getIconLists(!AppUtils.isStandardMode((Context) getActivity())), false, false);
                                    } else {
                                        lookupViews = pageViews;
                                    }
                                    keyIndex = lookupViews.indexOfKey(keyIndex) >= 0 ? lookupViews.indexOfKey(keyIndex) : lookupViews.indexOfKey(2);
                                    setCarSelected(CarIconFragmentForBms.this, keyIndex < 0 ? 0 : keyIndex, false);
                                }

                                // cachedPageViews was cleared above, so after this copy it holds
                                // exactly the new pages. The pager adapter shares that instance,
                                // which is why notifyDataSetChanged below is enough when no new
                                // adapter is created.
                                for (int i = 0; i < pageViews.size(); i++) {
                                    int tabIndex = pageViews.keyAt(i);
                                    cachedPageViews.put(tabIndex, pageViews.valueAt(i));
                                }
                                // A new pager adapter is installed only in these modes; otherwise
                                // the existing one is refreshed further down. isCarSearchEnabled
                                // is cleared here, so a search-triggered rebuild happens once per
                                // flag set.
                                if (isCarSearchEnabled || isCommonlyUsed || fromUpdateFlag || fromSearchFlag) {
                                    if (isCommonlyUsed) {
                                        tabStrip.setTabPaddingLeftRight(50);
                                        tabStrip.setShouldExpand(false);
                                        updateBottomButtons(CarIconFragmentForBms.this);
                                    }
                                    isCarSearchEnabled = false;
                                    // The position is computed from the refreshed cache before the
                                    // new adapter is attached, then applied after tabStrip is
                                    // bound, so the current tab survives the adapter swap.
                                    int currentGetCount = getCurrentPosition();
                                    pagerAdapter = new CarIconPagerAdapter(cachedPageViews, getActivity());
                                    viewPager.setAdapter(pagerAdapter);
                                    tabStrip.setViewPager(viewPager);
                                    tabStrip.setOnPageChangeListener(pageChangeListener2);
                                    viewPager.setCurrentItem(currentGetCount);
                                    if (GDApplication.sameWidthTabs) {
                                        tabStrip.setSameWidth(true);
                                    }
                                }
                                // The progress dialog is closed here only when grid data, search
                                // text, search results, commonly-used mode or a showing dialog is
                                // present; otherwise it is left as it is.
                                if (primaryAdapter != null && primaryAdapter.dataList != null || !TextUtil
                                        .isEmpty(searchEditText)
                                        || AppUtils.isSearchListMode(mContext) && getSearchAdapter(CarIconFragmentForBms.this) != null
                                        && getSearchAdapter(CarIconFragmentForBms.this).resultList != null || isCommonlyUsed || isDialogShowing) {
                                    progressDialog.dismiss();
                                }
                                // A "package_area_id" in the bundle selects fixed pager pages 2 to
                                // 5 by area name, and the key is then removed so later reloads do
                                // not jump again. An unrecognised value moves nothing but is still
                                // removed.
                                if (GDApplication.areaPackageMode && !fromBundleFlag && !fromStoreFlag) {
                                    if (bundle != null && bundle.getString("package_area_id") != null) {
                                        setRemote(CarIconFragmentForBms.this, true);
                                        String type = bundle.getString("package_area_id");
                                        if (type.equals("USA")) {
                                            viewPager.setCurrentItem(2);
                                        } else if (type.equals("EUROPE")) {
                                            viewPager.setCurrentItem(3);
                                        } else if (type.equals("ASIA")) {
                                            viewPager.setCurrentItem(4);
                                        } else if (type.equals("CHINA")) {
                                            viewPager.setCurrentItem(5);
                                        }
                                        bundle.remove("package_area_id");
                                    }
                                } else {
                                    // Store mode is held as a string and parsed here. "open_store"
                                    // jumps to the last pager page once, then the key is removed.
                                    if (Boolean.parseBoolean(GDApplication.storeMode)) {
                                        if (bundle != null && bundle.getString("open_store") != null) {
                                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                                            bundle.remove("open_store");
                                        }
                                    }
                                }
                                pagerAdapter.notifyDataSetChanged();

                                // Scheduled five seconds after every successful load. The argument
                                // is this anonymous Observer, not the fragment.
                                getHandler(CarIconFragmentForBms.this).postDelayed(new DelayedTask(this), 5000L);

                                // Rebuilding the pages can leave the cursor elsewhere, so it is
                                // put back at the end of the search text.
                                if (!TextUtil.isEmpty(searchEditText)) {
                                    searchEditText.setSelection(searchEditText.getText()
                                            .toString().length());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only printed; dialogs and pages keep their current state.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    };
    public Map<String, CarIcon> selectedItemMap = new HashMap<String, CarIcon>();
    public CarIconClickListener itemClickListener = new CarIconItemClickListener(this);
    public boolean isFirstLoad = false;

    /**
     * Both the VIN-input setting and VIN support must pass, then the permission check with mode 0.
     * nextFragment is set before the fragment swap.
     */
    public static void openVinInput(CarIconFragmentForBms fragment) {
        if (!AppUtils.isVinInputDisabled(fragment.mContext) && AppUtils.isVinSupported(fragment
                .getActivity())) {
            if (AppUtils.checkVinPermission(fragment.getActivity(), 0)) {
                DiagnoseFlow.getInstance().nextFragment = InputVinFragment.class.getName();
                fragment.deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
            }
        }
    }

    /**
     * When the check with arguments 18 and 0 fails, the user only sees a confirm dialog with no
     * callback; nothing else changes.
     */
    public static void checkScanApk(CarIconFragmentForBms fragment) {
        if (!ApkChecker.check(fragment.getActivity(), 18, 0)) {
            String message = fragment.getActivity().getString(R.string.vin_scanapk);
            AppUtils.showConfirmDialog(fragment.getActivity(), message, (ConfirmCallback) null);
        }
    }

    /**
     * Clears the activated state of all four category buttons at once.
     */
    public static void resetTabActivated(CarIconFragmentForBms fragment) {
        fragment.passengerCarButton.setActivated(false);
        fragment.mechanicsButton.setActivated(false);
        fragment.allButton.setActivated(false);
        fragment.truckButton.setActivated(false);
    }

    /**
     * Does nothing when carSerial is empty. The loading dialog is shown first; with no stored
     * LoginUser, it is dismissed straight away. Otherwise the query runs on io and its result is
     * delivered on the main thread to a BmsQueryObserver that holds this fragment.
     */
    public static void requestVehicleInfo(CarIconFragmentForBms fragment) {
        if (!StringUtils.isEmpty(fragment.carSerial)) {
            fragment.loadingDialog.show();
            LoginUser user = (LoginUser) PrefsHelper.getInstance(fragment.mContext).getObject(LoginUser.class);
            if (user == null) {
                DialogHelper.dismiss(fragment.mContext);
            } else {
                fragment.carService.queryVehicleInfo(fragment.carSerial, user.getUser_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BmsQueryObserver(fragment));
            }
        }
    }

    /**
     * Syncs the bottom-right buttons with the current tab. Slot 2 is enabled only while
     * selectedItemMap is non-empty. Slot 0 is a select/unselect toggle whose state follows only
     * the first item's checked flag.
     */
    public static void updateBottomButtons(CarIconFragmentForBms fragment) {
        // Starts from the raw group for the current tab key; the switch below swaps in an
        // adapter's list for tabs that have their own adapter.
        List<CarIcon> list = fragment.getCarData().get(fragment.cachedPageViews.keyAt(fragment.getCurrentPosition()));
        int tabKey = fragment.cachedPageViews.keyAt(fragment.getCurrentPosition());
        // Tabs with their own adapter take the adapter's list instead of the raw group
        switch (tabKey) {
            case 4:
                list = fragment.tab4Adapter.dataList;
                break;
            case 8:
                list = fragment.tab8Adapter.dataList;
                break;
            case 16:
                list = fragment.tab16Adapter.dataList;
                break;
            case 32:
                list = fragment.tab32Adapter.dataList;
                break;
            case 64:
                list = fragment.tab64Adapter.dataList;
                break;
            case 128:
                list = fragment.tab128Adapter.dataList;
                break;
            case 1024:
                list = fragment.tab1024Adapter.dataList;
                break;
            case 65536:
                list = fragment.tab65536Adapter.dataList;
                break;
            case 131072:
                list = fragment.tab131072Adapter.dataList;
                break;
            default:
                break;
        }
        // Slot 2 enablement depends only on the selection map, not on the current tab's list.
        if (fragment.selectedItemMap.size() == 0) {
            fragment.resetBottomRightEnable(2, false);
        } else {
            fragment.resetBottomRightEnable(2, true);
        }
        // For example, if the tab key is 16 and tab16Adapter's first item is checked, slot 0 reads
        // "unselect", is enabled and checked, and the method returns early. An empty or null list
        // shows "select" and disables slot 0.
        if (list != null && list.size() != 0) {
            if (list.get(0).checked) {
                fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_unselect));
                fragment.resetBottomRightEnable(0, true);
                fragment.setBottomRightCheck(0, true);
                return;
            }
            fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_select));
            fragment.resetBottomRightEnable(0, true);
        } else {
            fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_select));
            fragment.resetBottomRightEnable(0, false);
        }
        fragment.setBottomRightCheck(0, false);
    }

    /**
     * An EOBD icon already downloaded for this serial opens at once. Otherwise the network and
     * access checks must pass. Without localEobd, the download is keyed by serial and code. With
     * localEobd, the connection must pass and the icon stored under an empty serial is used: if
     * downloaded it opens, otherwise the single-argument download starts.
     */
    public static void openEobd(CarIconFragmentForBms fragment, EobdDownloader downloader, String serial) {
        CarIcon icon = DbManager.getInstance(fragment.mContext).daoSession.carIconDao.query(serial, "EOBDEVI", null);
        // Any early return here leaves the fragment unchanged apart from a possible toast or a
        // started download.
        if (icon == null || !icon.downloaded) {
            if (!NetworkUtils.isNetworkAvailable(fragment.mContext)) {
                Toast.makeText(fragment.mContext, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!AccessChecker.check(fragment.mContext, 1)) {
                return;
            }
            if (!GDApplication.localEobd) {
                downloader.download(serial, "EOBDEVI");
                return;
            }
            if (!AppUtils.checkConnection(fragment.getActivity())) {
                return;
            }
            icon = DiagnoseDatabase.getInstance(fragment.mContext).findCarIcon("EOBDEVI", "");
            if (!icon.downloaded) {
                downloader.download(serial);
                LogUtil.warn("devlog", "not IsDownload");
                return;
            }
            LogUtil.info("devlog", " IsDownload");
        }
        fragment.openCarIcon(icon);
    }

    /**
     * Counts the items whose selected flag is set; an empty list gives 0, and the list must not be
     * null.
     */
    public final int countSelected(List<CarIcon> items) {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null or empty list hides the whole section. RESETBRAKE and RESETBMS set their labels to
     * the display name in upper case using the default locale. RESETOIL shows its layout with
     * fixed text. Every other icon is collected into carProductList, which then gets the title
     * typeface.
     */
    public final void showSpecialItems(List<CarIcon> items) {
        if (items != null && items.size() != 0) {
            specialItemsView.setVisibility(View.VISIBLE);
            if (carProductList == null) {
                carProductList = new ArrayList<>();
            } else {
                carProductList.clear();
            }
            for (CarIcon icon : items) {
                String code = icon.code;
                TextView view;
                // This method only makes the three layouts visible and never hides them, so a
                // layout shown by an earlier call stays visible after its code disappears.
                if (code.equalsIgnoreCase("RESETBRAKE")) {
                    layoutParkingBrake.setVisibility(View.VISIBLE);
                    view = parkingBrakeText;
                } else {
                    if (code.equalsIgnoreCase("RESETOIL")) {
                        layoutServiceReset.setVisibility(View.VISIBLE);
                        resetOilText.setText("SERVICE RESET");
                        continue;
                    }
                    if (!code.equalsIgnoreCase("RESETBMS")) {
                        carProductList.add(icon);
                        continue;
                    }
                    layoutBatteryCoding.setVisibility(View.VISIBLE);
                    view = batteryCodingText;
                }
                view.setText(icon.getDisplayName().toUpperCase(Locale.getDefault()));
            }
            FontUtils.apply(carProductList, GDApplication.titleTypeface);
            return;
        }
        specialItemsView.setVisibility(View.GONE);
    }

    /**
     * Chooses which icon set to request, in priority order: area packages, then commonly used
     * icons, then the default set.
     */
    public void loadCarIcons() {
        if (GDApplication.areaPackageMode) {
            CarIconLoader.getInstance(getActivity()).loadAreaIcons();
        } else if (isCommonlyUsed) {
            CarIconLoader.getInstance(getActivity()).loadCommonIcons();
        } else {
            CarIconLoader.getInstance(getActivity()).loadIcons();
        }
    }

    /**
     * Returns the index of the loader's current tab in heavyDutyPositions. The result is -1 when
     * that key is absent and 0 while the array is null.
     */
    public final int getCurrentHeavydutyPosition() {
        int currentTab = CarIconLoader.getInstance(getActivity()).currentTab;
        SparseArray<View> positions = heavyDutyPositions;
        int indexOfKey;
        if (positions != null) {
            indexOfKey = positions.indexOfKey(currentTab);
        } else {
            indexOfKey = 0;
        }
        LogUtil.debug("poslog", TextUtil.concat("getCurrentHeavydutyPosition.position=", indexOfKey));
        return indexOfKey;
    }

    /**
     * Builds cachedPageViews on first use from the loader's lists. It then falls back from the
     * current tab key to key 2 and then to 0. In bmsOnlyMode the result is always the index of key
     * 1024, which is -1 if no such page exists. For example, with keys {2, 4, 1024} and a current
     * tab of 8, the result is 0, or 2 in bmsOnlyMode.
     */
    public final int getCurrentPosition() {
        int tabKey = CarIconLoader.getInstance(getActivity()).getTabKey(getSearchType());
        if (cachedPageViews == null) {
            cachedPageViews = createPageViews(getIndexArray(), CarIconLoader.getInstance(getActivity()).getIconLists(!AppUtils.isStandardMode((Context) getActivity())), false, false);
        }
        int indexOfKey = cachedPageViews.indexOfKey(tabKey);
        if (indexOfKey < 0) {
            indexOfKey = cachedPageViews.indexOfKey(2);
        }
        int position = indexOfKey < 0 ? 0 : indexOfKey;
        return GDApplication.bmsOnlyMode ? cachedPageViews.indexOfKey(1024) : position;
    }
}
