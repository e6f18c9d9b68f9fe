/*
 * Drives the heavy-duty car-software selection screen: it builds one swipeable page per commercial
 * car menu, each with a second-menu list and a grid of virtual diagnostic softs, and narrows those
 * grids as the user types in the shared search field. Search text flows from searchEditText
 * through the per-page watchers into filterVirtualSofts, whose callbacks fill the list each grid
 * adapter displays. refreshTab re-filters or refreshes the ItemController of the tab in view,
 * using pageViews and controllerMap keyed by tab key. Which icon lists, preference key and index
 * flags are used depends on the mode flags commonlyUsed, areaChecked and isBusy and on the guard
 * flags. The rest handles purchase and download events, warranty lookup, resetting update
 * counters, window-size changes and click throttling through the shared lastClickTime.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.adapter.TraditionalDiagnosisHDPROAdapter;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.diagnose.link.HdSoftListCallback;
import app.diagnose.link.MenuItemClickListener;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.link.SearchTextWatcher;
import app.diagnose.link.VirSoftClickListener;
import app.diagnose.link.VirSoftListCallback;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import core.lib.app.activity.diagnose.controller.ItemController;
import core.lib.app.activity.diagnose.controller.ObdCallback;
import app.caricon.CarIconLoader;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.diag.dtc.DtcSearchHelper;
import core.lib.app.activity.remote.session.RemoteSessionManager;
import core.lib.app.activity.result.handler.ActivityResultHandler;
import core.lib.app.model.car.bean.CarMenuTree;
import core.lib.app.model.car.bean.VirtualSoft;
import app.velrevo.remote.DiagnoseDataSource;
import core.lib.app.model.product.bean.ResetResponse;
import core.lib.app.model.reset.action.ResetDataRequester;
import core.lib.app.model.text.SignUtils;
import core.lib.app.model.user.bean.UserInfo;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import core.lib.app.utils.TextUtil;
import core.lib.app.utils.car.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import core.lib.app.widget.dialog.LoadingDialog2;
import core.lib.app.widget.dialog.LoadingDialog3;
import core.lib.app.widget.dialog.MessageDialog;
import core.lib.app.widget.dialog.PageNavigator;
import core.lib.common.http.exception.RequestException;
import core.lib.common.prefs.PrefsHelper;
import core.lib.common.utils.LogUtil;
import core.lib.common.utils.locale.LocaleUtils;
import core.lib.device.info.env.FeatureFlags;
import core.lib.ui.utils.DensityUtil;
import core.lib.ui.utils.DiagnoseViewListener;
import core.lib.ui.utils.StringUtils;

import g.b.g_2;
import g.b.k.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarIconFragmentForHDPRO extends BaseFragment implements ObdCallback, ActivityResultHandler, DiagnoseViewListener {
    /**
     * Static, so every instance of this fragment shares it; getCarIconLists returns it whenever
     * commonlyUsed is set.
     */
    public static SparseArray<List<CarIcon>> carListCache;
    /**
     * Also static; getCarIconLists returns it when commonlyUsed is off and either isFromGuard or
     * guardFlag is set.
     */
    public static SparseArray<List<CarIcon>> carListCacheAlt;
    public IconButton centerIconButton;
    /**
     * Reassigned for every page inside loadTabs, so after it runs these fields point at the last
     * page's lists.
     */
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    public ClearEditText searchEditText;
    public View contentView;
    /**
     * Set to true by action 146 in handleEvent.
     */
    public boolean eventReceived;
    public RemoteSessionManager remoteSessionManager;
    public LoadingDialog3 loadingDialog;
    /**
     * Takes priority over isBusy and commonlyUsed in getSearchKey and getSearchType, and in the
     * non-guard branch of getIndexArray.
     */
    public boolean areaChecked;
    public boolean isBusy;
    public DiagnoseDataSource dataManager;
    public View tabHeaderView;
    public boolean externalMode;
    public MyViewPager viewPager2;
    public MyViewPager sideViewPager;
    /**
     * Serial passed to the purchase helper for the pay-page and download events in handleEvent.
     */
    public String serialNo;
    public String heavydutySerialNo;
    public String carSerialNo;
    public MessageDialog deleteDialog;
    /**
     * Maps a tab key to its ItemController; refreshTab looks controllers up by tab key when
     * filtering, but by position when refreshing after a tab click.
     */
    public SparseArray<ItemController> controllerMap;
    /**
     * Holds the AustriaEobdPurchase helper used by handleEvent; when null, the pay and download
     * events do nothing.
     */
    public AustriaEobdPurchase carIconAdapter;
    public CarIconAdapter mainIconAdapter;
    public GridView mainGridView;
    public GridView subGridView;
    public CarIconAdapter subIconAdapter;
    public MessageDialog chainDialog;
    public GridView extraGridView;
    public RelativeLayout networkErrorLayout;
    public PageNavigator chainSerialDialog;
    /**
     * Must be true, along with a non-null viewPager2, for refreshTab to route a search on tab key
     * 1024 to onHeavydutyTabSelected.
     */
    public boolean hasPendingRefresh;
    public RelativeLayout firstCardLayout;
    public RelativeLayout secondCardLayout;
    public RelativeLayout thirdCardLayout;
    public int selectedIndex = -1;
    public Handler handler = new Handler();
    public String searchKeyword = "";
    public boolean dataLoaded = false;
    public boolean commonlyUsed = false;
    public boolean isCarMode = false;
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    public boolean searchActive = false;
    public int currentTabPosition = 0;
    public boolean isGuardTheft = false;
    /**
     * Tab pages keyed by tab key in display order; refreshTab reads keys by position, so this must
     * be set before refreshTab gets past its null checks.
     */
    public SparseArray<View> pageViews = null;
    /**
     * BMS sub-pages; refreshTab filters the one at getCurrentBmsPosition when the current tab key
     * is 536870912.
     */
    public SparseArray<View> bmsPages = null;
    /**
     * Shared by isRapidCall and isFastDoubleClick, so a call accepted by either restarts the
     * window for both.
     */
    public long lastClickTime = 0L;

    /**
     * Receives the softs to display: the caller's own list when the search key is empty, otherwise
     * a new filtered list built on a worker thread.
     */
    public interface ListCallback {
        void onResult(List<VirtualSoft> filterList);
    }

    /**
     * Build list of tab ViewPage.
     */
    public SparseArray loadTabs(SparseArray pageArray, int columnCount, boolean isRefreshData, CarMenuTree CarMenuTree) {
        LogUtil.debug("devtag", "getHeavydutyTabLists enter." + "isRefreshData=" + isRefreshData);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        SparseArray pageViewSparseArray = new SparseArray();
        // Created lazily and never replaced here, so repeated calls keep entries already in the
        // map.
        if (null == controllerMap) {
            controllerMap = new SparseArray<ItemController>();
        }

        if (null == pageArray) {
            pageArray = new SparseArray();
        }

        for (int i = 0; i < CarMenuTree.getCommerCarMenus().size(); i++) {
            contentView = layoutInflater.inflate(R.layout.item_diagnose_car_viewpage_hdpro, null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_car_second_menus);
            recyclerView2 = (RecyclerView) contentView.findViewById(R.id.rv_car_single);

            TraditionalDiagnosisHDPROAdapter diagnoseHDPROAdapter = new TraditionalDiagnosisHDPROAdapter(R.layout.item_traditional_diagnosis, CarMenuTree.getCommerCarMenus().get(i).getCarSecondMenus(), getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            recyclerView.setAdapter(diagnoseHDPROAdapter);

            // secondList keeps the unfiltered softs of the current selection for the search
            // watcher, while allList is the list the grid adapter actually renders and the
            // callbacks rewrite.
            List<VirtualSoft> secondList = new ArrayList<>();
            List<VirtualSoft> allList = new ArrayList<VirtualSoft>();
            CarHDPRO2Adapter carHDPRO2Adapter = new CarHDPRO2Adapter(R.layout.item_txt, allList, mContext);

            recyclerView2.setLayoutManager(new GridLayoutManager(mContext, columnCount));
            recyclerView2.setAdapter(carHDPRO2Adapter);

            // 没有二级菜单时直接显示软件列表，否则默认选中第一个二级菜单
            if (CarMenuTree.getCommerCarMenus().get(i).getCarSecondMenus() == null || CarMenuTree.getCommerCarMenus().get(i).getCarSecondMenus().size() == 0) {
                // Example: a menu with zero second menus searches its own softs and hides the left
                // list; a menu with three second menus marks the first one checked and shows that
                // one's softs.
                secondList.addAll(CarMenuTree.getCommerCarMenus().get(i).getVirtualDiagSofts());
                // Both callback types receive allList and the grid adapter, so the filter result
                // lands in the list the grid shows.
                filterVirtualSofts(CarMenuTree.getCommerCarMenus().get(i).getVirtualDiagSofts(), searchEditText.getText().toString(), new HdSoftListCallback(this, allList, carHDPRO2Adapter));
                recyclerView.setVisibility(View.GONE);
            } else {
                secondList.addAll(CarMenuTree.getCommerCarMenus().get(i).getCarSecondMenus().get(0).getVirtualDiagSofts());
                // Marks the default selection on the menu tree object itself, so the flag stays on
                // that tree after this call.
                CarMenuTree.getCommerCarMenus().get(i).getCarSecondMenus().get(0).setChecked(true);
                filterVirtualSofts(CarMenuTree.getCommerCarMenus().get(i).getCarSecondMenus().get(0).getVirtualDiagSofts(), searchEditText.getText().toString(), new VirSoftListCallback(this, allList, carHDPRO2Adapter));
                recyclerView.setVisibility(View.VISIBLE);
            }

            int position = i;
            // Passes this page's menu index, together with its lists and both adapters, to the
            // second-menu click listener.
            MenuItemClickListener listener = new MenuItemClickListener(this, CarMenuTree, position, diagnoseHDPROAdapter, secondList, allList, carHDPRO2Adapter);
            diagnoseHDPROAdapter.setOnItemClickListener(listener);
            carHDPRO2Adapter.setOnItemClickListener(new VirSoftClickListener(this, allList));

            SearchTextWatcher textWatcher = new SearchTextWatcher(this, secondList, allList, carHDPRO2Adapter);
            // Every page adds its own watcher to the one shared search field, so each keystroke
            // reaches the watchers of all pages built so far, including pages from earlier calls.
            searchEditText.addTextChangedListener(textWatcher);

            pageViewSparseArray.put(i, contentView);
        }
        return pageViewSparseArray;
    }

    /**
     * Sets the adapter's scrolling flag to true at first and whenever scrolling goes idle, and to
     * false while the finger drags; a fling leaves it as it was. The grid must already have a
     * CarIconAdapter set, or the casts fail.
     */
    public final void bindScrollListener(final GridView gridView) {
        ((CarIconAdapter) gridView.getAdapter()).setScrolling(true);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ((CarIconAdapter) gridView.getAdapter()).setScrolling(true);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ((CarIconAdapter) gridView.getAdapter()).setScrolling(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Hands a clicked grid item to the event handler.
     */
    public void onGridItemClick(CarListData data, View gridView, int parentPosition) {
        // Passes the parent position as the action code, so a click only triggers something when
        // that position equals one of the codes handleEvent switches on; position 146, for
        // example, sets eventReceived.
        handleEvent(data, parentPosition, 0);
    }

    @Override
    public void handleEvent(Object sender, int action, Object... args) {
        String serialNo;
        // Actions other than the three below are ignored; the local serialNo copies the field just
        // before each call.
        switch (action) {
            case 629143:
                AustriaEobdPurchase purchase = carIconAdapter;
                if (purchase != null) {
                    serialNo = CarIconFragmentForHDPRO.this.serialNo;
                    purchase.openPayPage(serialNo);
                }
                break;
            case 629142:
                AustriaEobdPurchase eobdPurchase = carIconAdapter;
                if (eobdPurchase != null) {
                    serialNo = CarIconFragmentForHDPRO.this.serialNo;
                    eobdPurchase.downloadSoftware(serialNo);
                }
                break;
            case 146:
                eventReceived = true;
                break;
        }
    }

    /**
     * Filters the softs whose name matches searchKey and hands the result to callback.
     */
    public void filterVirtualSofts(List<VirtualSoft> allList, String searchKey, ListCallback callback) {
        // Empty or null search text hands back the original list synchronously on the caller's
        // thread, with no copy.
        if (TextUtils.isEmpty(searchKey)) {
            callback.onResult(allList);
        } else {
            List<VirtualSoft> filterList_tmp = new ArrayList<>();
            // A non-empty key filters on a new thread, and the callback runs on that worker thread
            // rather than the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (VirtualSoft listBean : allList) {
                        String virSoftNameList = "";
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {//如果当前选中的语言环境是中文
                            virSoftNameList = listBean.getVirSoftName();
                            if (TextUtils.isEmpty(virSoftNameList)) {//名称为空直接跳过
                                continue;
                            }
                            // Removes every character listed in the class, ASCII and full-width
                            // punctuation, newlines and spaces, so only the remaining name feeds
                            // the pinyin conversion.
                            String ss = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
                            Pattern pp = Pattern.compile(ss);
                            Matcher mm = pp.matcher(virSoftNameList);
                            String aa = mm.replaceAll("");
                            aa = aa.trim();
                            // A match accepts the full pinyin, the initials abbreviation or the
                            // stripped name; the first two compare case-insensitively, the
                            // stripped name exactly.
                            String pinyin = SignUtils.toPinyin(aa);
                            String abbrev = SignUtils.toPinyinAbbr(aa);
                            // Names whose pinyin and abbreviation both come back empty are never
                            // added, not even through the feature-flag fallback.
                            if (!TextUtils.isEmpty(pinyin) || !TextUtils.isEmpty(abbrev)) {
                                //匹配中文名字，输入中文或中文简拼
                                if (pinyin.toLowerCase().contains(searchKey.toLowerCase()) || abbrev.toLowerCase().contains(searchKey.toLowerCase()) || aa.contains(searchKey)) {
                                    filterList_tmp.add(listBean);
                                } else {
                                    // The raw-name fallback runs only when FeatureFlags is
                                    // enabled.
                                    if (FeatureFlags.isEnabled()) {
                                        //如果原值判断失败再判断英文名字
                                        if (listBean.getVirSoftName().toLowerCase().contains(searchKey.toLowerCase())) {
                                            filterList_tmp.add(listBean);
                                        }
                                    }
                                }
                            }
                        } else {
                            String velreVoID = listBean.getVirSoftPackageId();
                            virSoftNameList = listBean.getVirSoftName();
                            // Package ids containing RESET with a non-empty name are matched on
                            // the name returned by SignUtils.getDisplayName instead of the stored
                            // name.
                            if (velreVoID.contains("RESET") && !TextUtils.isEmpty(virSoftNameList)) {
                                virSoftNameList = SignUtils.getDisplayName(mContext, velreVoID, virSoftNameList);
                                if (virSoftNameList.toLowerCase().contains(searchKey.toLowerCase())) {
                                    filterList_tmp.add(listBean);
                                }
                            } else {
                                // Example: name "Engine ECU" with key "ecu" lowercases to "engine
                                // ecu", which contains "ecu", so the soft is added.
                                if (virSoftNameList.toLowerCase().contains(searchKey.toLowerCase())) {
                                    filterList_tmp.add(listBean);
                                }
                            }
                        }
                    }
                    // Delivered once after the loop, with the matches in their original order.
                    callback.onResult(filterList_tmp);
                }
            }).start();
        }
    }

    /**
     * Returns true when the previous accepted call was under timeDiff ms ago, and then leaves
     * lastClickTime untouched, so the window is measured from the last accepted call. Example:
     * lastClickTime 1000, now 1200, timeDiff 500 gives a gap of 200, so true; at now 1600 the gap
     * is 600, so false and lastClickTime becomes 1600. A zero or negative gap counts as not rapid.
     */
    public synchronized boolean isRapidCall(long timeDiff) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 0 && (currentTime - lastClickTime) < timeDiff) {
            return true; // 调用过于频繁
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    /**
     * Re-applies the search to the tab at position currentIndex, or refreshes it when the search
     * is empty and the tab was clicked. pageViews is read only after searchEditText and the icon
     * lists pass their null checks, but from then on it must be non-null, and currentIndex must be
     * a valid position in it.
     */
    public final void refreshTab(int currentIndex, boolean isTabClick) {

        // 以下几类页签不参与搜索刷新
        if ((searchEditText != null) &&
                (getCarIconLists() != null) && (pageViews.keyAt(currentIndex) != 32768 && pageViews.keyAt(currentIndex) != 1 &&
                        pageViews.keyAt(currentIndex) != 33554432 && pageViews.keyAt(currentIndex) != 8192 &&
                        pageViews.keyAt(currentIndex) != 16777216 && pageViews.keyAt(currentIndex) != 16384)) {

            // Converts the pager position to a controller position: when the first page's key is 0
            // or 1, that page counts as an extra leading page and one is subtracted. Example: keys
            // [1, 2, 1024] at position 2 give tabIndex 1, and keys [2, 1024] at position 1 also
            // give 1. Position 0 behind a key-0 or key-1 first page gives -1, and nothing happens.
            int tabIndex = currentIndex - 1;
            if ((pageViews.keyAt(0) != 1) && (pageViews.keyAt(0) != 0)) {
                tabIndex = currentIndex;
            }

            if ((tabIndex >= 0)) {
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    // Tab key 1024 goes to onHeavydutyTabSelected only when a refresh is pending
                    // and heavydutySerialNo fails AppUtils.isValidSerial; otherwise it falls
                    // through to the generic filtering below.
                    if ((null != viewPager2) && hasPendingRefresh && (pageViews.keyAt(currentIndex) == 1024)
                            && !AppUtils.isValidSerial(heavydutySerialNo)) {
                        int tabIndex2 = (pageViews.keyAt(0) == 1) ? pageViews.size() - 1 : pageViews.size();
                        int keyPos = pageViews.indexOfKey(1024);
                        int viewIdx = viewPager2.getCurrentItem();

                        onHeavydutyTabSelected();
                    } else if ((null != sideViewPager) && (pageViews.keyAt(currentIndex) == 536870912)) {
                        // Filters the BMS sub-page in view rather than the outer tab; a null or
                        // empty bmsPages does nothing.
                        if ((bmsPages != null) && (bmsPages.size() != 0)) {
                            int index = bmsPages.keyAt(getCurrentBmsPosition());
                            ItemController controller = controllerMap.get(index);
                            List virtualSofts = getCarIconLists().get(bmsPages.keyAt(getCurrentBmsPosition()));
                            controller.filter(virtualSofts, searchEditText.getText().toString());
                        }
                    } else {
                        // The controller and the list are both looked up by tab key, so
                        // controllerMap must hold a controller for every key that reaches this
                        // branch.
                        int index = pageViews.keyAt(currentIndex);

                        ItemController controller = controllerMap.get(index);
                        List virtualSofts = getCarIconLists().get(pageViews.keyAt(currentIndex));
                        controller.filter(virtualSofts, searchEditText.getText().toString());
                    }
                } else {
                    // With an empty search only a tab click refreshes, using the controller at
                    // position tabIndex in controllerMap and the icon list stored under that
                    // controller's key.
                    if (isTabClick) {
                        ItemController controller = controllerMap.valueAt(tabIndex);
                        List virtualSofts = getCarIconLists().get(controllerMap.keyAt(tabIndex));
                        controller.refresh(virtualSofts);
                    }
                }
            }
        }


    }

    /**
     * Chooses the target by currentTabPosition: 0 opens DiagtEmulateSelectFragment, 3 opens
     * LearnSpecialListSelectFragment, and any other value opens DiagVideoSelectFragment, all with
     * the same bundle.
     */
    public final void openSelectFragment(Bundle bundle) {
        String name = DiagVideoSelectFragment.class.getName();
        if (currentTabPosition == 0) {
            name = DiagtEmulateSelectFragment.class.getName();
        } else if (3 == currentTabPosition) {
            name = LearnSpecialListSelectFragment.class.getName();
        }
        replaceFragment(name, bundle);
    }

    @Override
    public Object doInBackground(int requestId) throws RequestException {
        switch (requestId) {
            case 50006:
                ResetDataRequester request = new ResetDataRequester(getActivity());
                String serialno = PrefsHelper.getInstance(getActivity()).getValue("serialNo");
                Integer type = 1002;
                Integer reserve = 1;
                String userid = PrefsHelper.getInstance(mContext).getValue("user_id");
                return request.requestReset(serialno, type, reserve);
            default:
                return super.doInBackground(requestId);
        }
    }

    public void setExternalMode(boolean externalMode) {
        this.externalMode = externalMode;
    }

    @Override
    public void onRefreshView() {
        return;
    }

    /**
     * Walks the list under key 2 from the end, so removing an element never shifts one not yet
     * visited. Example: types [1, 0, 1] remove index 2, keep index 1 and remove index 0, leaving
     * [0]. Works on whichever list getCarIconLists currently selects.
     */
    public final void removeTypeOneSofts() {
        if ((getCarIconLists() != null) && (getCarIconLists().get(2) != null)) {
            for (int i = getCarIconLists().get(2).size() - 1; i >= 0; i--) {
                if (getCarIconLists().get(2).get(i).getType().intValue() == 1) {
                    getCarIconLists().get(2).remove(i);
                }
            }
        }
    }

    public final void onTabsLoaded() {
    }

    /**
     * When online, a failed DtcSearchHelper.ensureLoggedIn stops the launch; offline, the login
     * check is skipped. DiagnoseActivity starts only if car mode is supported and permission check
     * 0 passes, with an intent built by DiagnoseFlow from the AI_DIAG_FROM_CARICON tag and
     * aiDiagCode.
     */
    public final void openAiDiagnose(int aiDiagCode) {

        if (NetworkUtils.isNetworkConnected(mContext) && !DtcSearchHelper.ensureLoggedIn(mContext, 1)) {

            return;
        }
        if (AppUtils.isCarModeSupported(getActivity())) {
            if (AppUtils.checkPermission(getActivity(), 0)) {
                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, DiagnoseFlow.getInstance().buildIntent("AI_DIAG_FROM_CARICON", aiDiagCode));
            }
        }
    }

    /**
     * Preference key for the saved search text, chosen by mode with priority areaChecked, then
     * isBusy, then commonlyUsed, so each mode keeps its own text.
     */
    public final String getSearchKey() {
        if (areaChecked) return "search_key_simulation";
        if (isBusy) return "search_key_playback";
        if (commonlyUsed) return "search_key_commonly";
        return "search_key";
    }

    /**
     * Uses the same priority as getSearchKey, mapping the modes to 1, 3 and 4, with 0 for the
     * default list.
     */
    public final int getSearchType() {
        if (areaChecked) return 1;
        if (isBusy) return 3;
        if (commonlyUsed) return 4;
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onMultiWindowChange(int windowMode, int displayId) {
        if (!AppUtils.isMultiWindowSupported()) return;
        if (null != tabHeaderView) {
            ObdPinChecker.getInstance().updateState(windowMode < 100, windowMode);
        }


        // Resizing needs all three card layouts; if any of them is missing, only the pin-checker
        // update happens.
        if (null == firstCardLayout || null == thirdCardLayout || null == secondCardLayout) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Modes 33, 50, 67 and 100 give fixed dp card sizes that grow with the mode; any other
        // value keeps full width and wrapped height. Example: mode 50 gives 220 by 170 dp.
        switch (windowMode) {
            case 33:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(180.0f),
                        DensityUtil.dp(160.0f));
                break;

            case 50:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(220.0f),
                        DensityUtil.dp(170.0f));
                break;

            case 67:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(320.0f),
                        DensityUtil.dp(200.0f));
                break;

            case 100:
                layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dp(380.0f),
                        DensityUtil.dp(230.0f));
                break;
        }

        // Margins are raw pixels, not converted through DensityUtil. One params object is shared
        // by all three cards, so the cards always match.
        layoutParams.setMargins(20, 20, 20, 20);
        firstCardLayout.setLayoutParams(layoutParams);
        thirdCardLayout.setLayoutParams(layoutParams);
        secondCardLayout.setLayoutParams(layoutParams);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the current search text under the mode's preference key whenever state is
        // saved.
        saveSearchText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 拦截Fragment的触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("devtag", "ontouch enter.");
                // Returning true consumes every touch that reaches the root view unhandled, so it
                // does not pass on to whatever lies beneath the fragment.
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Picks the icon-list source by mode: commonlyUsed wins, then the shared
     * MainActivity.carIconLists when neither guard flag is set, otherwise carListCacheAlt. Callers
     * here null-check the result.
     */
    public final SparseArray<List<CarIcon>> getCarIconLists() {
        if (commonlyUsed) {
            return carListCache;
        }
        if (!isFromGuard && !guardFlag) {
            return MainActivity.carIconLists;
        }
        return carListCacheAlt;
    }

    /**
     * In guard-theft mode buildBaseIndex gets 4 or 0, chosen by commonlyUsed alone. Otherwise
     * areaChecked and isBusy both give 1, unlike getSearchType, where isBusy gives 3. Example:
     * isBusy and commonlyUsed both true give 1.
     */
    public final int getIndexArray() {
        LogUtil.debug("devtag", "getIndexArray.isGuardTheft=" + isGuardTheft);
        if (isGuardTheft) {
            return CarIconLoader.getInstance(getActivity()).buildBaseIndex(
                    commonlyUsed ? 4 : 0);
        }
        int tabIndex = areaChecked || isBusy ? 1 : commonlyUsed ? 4 : 0;
        return CarIconLoader.getInstance(getActivity()).buildIndexFlags(tabIndex);
    }

    /**
     * Does nothing without a car serial. Otherwise it shows the loading dialog, then queries reset
     * info for the serial and the stored user's id; with no stored user it shows LoadingDialog2
     * and stops.
     */
    public final void checkWarranty() {
        if (TextUtil.isEmpty(carSerialNo)) {
            return;
        }
        loadingDialog.show();
        UserInfo userInfo = (UserInfo) PrefsHelper.getInstance(mContext)
                .getObject(UserInfo.class);
        if (null == userInfo) {
            LoadingDialog2.show(mContext);
            return;
        }

        dataManager
                .queryResetInfo(carSerialNo,
                        userInfo.getUser_id())
                .b(g.b.p.b_2.b())
                .a(g.b.j.a.a_2.a())
                .a(new g_2() {
                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed on error only while the fragment still has a
                        // context.
                        if (mContext != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Object resetResponse) {
                        // On success code 0, product categories 1 and 2 hide networkErrorLayout
                        // and any other category shows it; a non-zero code leaves the layout as it
                        // was.
                        ResetResponse mResponse = (ResetResponse) resetResponse;
                        loadingDialog.dismiss();
                        if (mResponse != null && mResponse.getCode() == 0) {
                            if ((mResponse.getPdt_category() == 1)
                                    || (mResponse.getPdt_category() == 2)) {
                                if (null == networkErrorLayout) {
                                    return;
                                }
                                networkErrorLayout.setVisibility(View.GONE);
                            } else {
                                if (null == networkErrorLayout) {
                                    return;
                                }
                                networkErrorLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (mResponse != null) {
                            mResponse.getMessage();
                        }
                    }

                    @Override
                    public void onSubscribe(b_2 d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Marks now as the first offline-use time, clears the update-check flag, both timestamps and
     * both pending-update counts, then broadcasts unupgradeSoftNumChanged so listeners can pick up
     * the zeroed counts.
     */
    public final void initUpdateParams() {
        LogUtil.debug("devtag", "initRequestUpdateDataParameter enter.");

        // 重置软件更新相关参数
        PrefsHelper pref = PrefsHelper.getInstance(mContext);
        pref.setValue("outlineFirstUsageTime", System.currentTimeMillis());
        pref.setValue("isRequestUpdateDataOK", false);
        pref.setValue("update_time", 0L);
        pref.setValue("remind_update_time", 0L);
        pref.setValue("unupdateSoftwareNum", 0);
        pref.setValue("unupdateSoftwareNumForHeavyduty", 0);

        Intent intent = new Intent("unupgradeSoftNumChanged");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void speechPrintInfo() {
        super.speechPrintInfo();
    }

    // 300 毫秒内的重复点击视为连击
    public synchronized boolean isFastDoubleClick() {
        // Same rule as isRapidCall with the window fixed at 300 ms, and it shares lastClickTime
        // with it.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > 0 && (currentTime - lastClickTime) < 300) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Registers actionReceiver on the fragment's context for the soft updated and soft added
     * events and for the login, login back-key and serial-change actions.
     */
    public final void registerUpdateReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("softs_updated");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("LoginActivityKeyBack");
        myIntentFilter.addAction("login_change_serialno");
        myIntentFilter.addAction("softs_added");
        mContext.registerReceiver(actionReceiver, myIntentFilter);
    }

    /**
     * Reads the field's text into searchKeyword when the field exists, otherwise saves the last
     * kept keyword; an empty keyword is stored as an empty string, so a stale search is cleared.
     */
    public final void saveSearchText() {
        EditText editText = searchEditText;
        if (editText != null) {
            searchKeyword = editText.getText().toString();
        }
        if (!StringUtils.isEmpty(searchKeyword)) {
            PrefsHelper.getInstance(mContext).setValue(getSearchKey(), searchKeyword);
        } else {
            PrefsHelper.getInstance(mContext).setValue(getSearchKey(), "");
        }
    }

    public final void onHeavydutyTabSelected() {
    }

    /**
     * Focus is enabled and requested first because the input method attaches to the focused view;
     * searchEditText must be non-null.
     */
    public void showKeyboard() {
        if (!searchEditText.hasFocus()) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

}
