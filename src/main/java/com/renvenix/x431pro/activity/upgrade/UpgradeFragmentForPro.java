/*
 * Backs the software upgrade screen: it holds the software lists, their adapters and the pager
 * pages, and turns item actions into server requests and bottom-menu updates.
 * softwareActionListener is the callback for item actions; a detail action fetches a package's
 * history versions on an RxJava io thread, and showSoftVersions fills four version slots on the
 * main thread. Selection state is read from allSelected, and refreshBottomMenu and
 * onSelectionChanged map it onto bottom-right buttons 0 to 3 depending on the pager page.
 * handlePublicSoftResult turns a latest-version response into a SoftInfo, appends it to the
 * regular lists under that list's lock and counts down loadLatch so a waiting loader can continue.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;
import lib.common.network.http.error.RequestException;
import app.upgrade.SoftwareActionListener;
import app.upgrade.list.SoftwareListAdapter;
import app.upgrade.list.ViewPagerAdapter;
import lib.common.pro.ui.upgrade.helper.DownloadListConverter;
import lib.common.pro.ui.search.watcher.SearchTextWatcher;
import lib.common.pro.model.upgrade.action.RemoteDownloadHelper;
import lib.common.pro.model.upgrade.bean.CarDivisionSoft;
import lib.common.pro.model.upgrade.bean.DownloadInfo;
import lib.common.pro.model.upgrade.bean.PadSoftInfo;
import lib.common.pro.model.upgrade.bean.PadSoftResponse;
import lib.common.pro.model.upgrade.bean.PublicSoftLatestVersionDetail;
import lib.common.pro.model.upgrade.bean.PublicSoftResponse;
import lib.common.pro.model.upgrade.bean.SoftInfo;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import lib.common.pro.utils.database.DiagnoseDatabase;
import lib.common.pro.utils.serial.SerialItem;
import lib.common.pro.widget.dialog.ConfigChangeListener;
import lib.common.pro.widget.dialog.DeviceInfoView;
import lib.common.pro.widget.dialog.LoadingDialog3;
import lib.common.pro.widget.dialog.PromptDialog;
import lib.common.pro.widget.dialog.SerialPopupWindow;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 软件升级
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Static, so the flag is shared by every instance of this fragment rather than held per
     * screen.
     */
    public static boolean sNeedRefresh;
    public ExpandableListView upgradeListView;
    public ExpandableListView downloadListView;
    public ExpandableListView velreVoListView;
    /**
     * The lists below hold SoftInfo rows for the tabs; handlePublicSoftResult appends to
     * regularSoftList and oemRegularSoftList, and refreshBottomMenu reads downloadableSoftList,
     * oemSoftList and padSoftList.
     */
    public List<SoftInfo> allSoftList;
    public ExpandableListView oemSoftListView;
    /**
     * When GDApplication.isOemSoftEnabled is set, this list receives the same SoftInfo objects
     * that are added to regularSoftList, so changing an entry's state shows in both lists.
     */
    public List<SoftInfo> oemRegularSoftList;
    public MyViewPager viewPager;
    public List<SoftInfo> oemVelreVoList;
    public PagerSlidingTabStrip tabStrip;
    public List<SoftInfo> searchSoftList;
    public PagerSlidingTabStripMatco tabStripMatco;
    /**
     * Copied into every SoftInfo built by handlePublicSoftResult as its download URL.
     */
    public String downloadUrl;
    public ArrayList<View> pageViews;
    public String velreVoDownloadUrl;
    public ViewPagerAdapter pagerAdapter;
    public String freeVelreVoDownloadUrl;
    public String userId;
    public String velreVoBreakpointUrl;
    public String token;
    public String productType;
    public String serialNo;//序列号
    public String searchKey;
    public int freeDays;
    /**
     * lanId and defaultLanId are passed through Integer.parseInt before each history request, so
     * they must hold decimal integer text when a detail action runs.
     */
    public String lanId;
    public int refreshState;
    public String defaultLanId;
    public String productName;
    // 记录当前位置
    public int currentIndex;
    public DiagnoseDatabase diagnoseDb;
    /**
     * Keyed by String; the code here only declares the map.
     */
    public Map<String, DownloadInfo> downloadMap;
    public boolean certificateSeparation;//true为证件分离，false为证件不分离
    /**
     * Read by refreshBottomMenu on pager page 2: an empty, non-null list disables the select
     * button there when pad software is enabled.
     */
    public List<SoftInfo> padSoftList;
    public ClearEditText searchEditText;
    /**
     * Used as its own monitor in handlePublicSoftResult; any other code that changes this list
     * from another thread has to lock on the same object for the appends to stay consistent.
     */
    public List<SoftInfo> regularSoftList;
    public SearchTextWatcher searchTextWatcher;
    public RelativeLayout bottomLayout;
    public List<SoftInfo> velreVoList;
    /**
     * Drives bottom button 3 and, on pager page 1, whether the select controls are enabled at all;
     * null and empty take different paths in refreshBottomMenu.
     */
    public List<SoftInfo> downloadableSoftList;
    public List<SoftInfo> oemSoftList;
    public boolean resumeRefreshPending;
    public List<CarDivisionSoft> diagSubPackList;
    /**
     * Supplies the highest installed version of a package for a serial number, which
     * handlePublicSoftResult compares against the server's latest version.
     */
    public DownloadListConverter listConverter;
    public boolean hasExpired;
    /**
     * Shown before a history request starts; the null check in onAction allows a layout that does
     * not contain this area.
     */
    public RelativeLayout moreArea;
    /**
     * Builds the three requestHistoryVersions observables; the overload called depends on whether
     * the item is diagnostic software, a universal tool or neither.
     */
    public RemoteDownloadHelper downloadHelper;
    public SoftwareListAdapter upgradeAdapter;
    public SoftwareListAdapter downloadAdapter;
    public boolean clearSearchOnResume;
    public SoftwareListAdapter velreVoAdapter;
    public PromptDialog promptDialog;
    public SoftwareListAdapter diagPadAdapter;
    public TextView titleView;
    public SoftwareListAdapter detailAdapter;
    public TextView serialNoView;
    public SoftwareListAdapter downloadableAdapter;
    public ScheduledThreadPoolExecutor executor;
    public SoftwareListAdapter oemAdapter;
    public ConfigChangeListener configChangeListener;
    public SoftwareListAdapter padAdapter;
    public SerialPopupWindow serialPopupWindow;
    public SoftwareListAdapter searchAdapter;
    /**
     * Overwritten by each onSubscribe, so it only ever refers to the most recent history request.
     */
    public Disposable disposable;
    public SoftwareListAdapter extraAdapter;
    public List<SerialItem> serialList;
    public boolean destroyed;
    public LinearLayout bottomBar;
    public SoftwareListAdapter diagnosticAdapter;
    public ExpandableListView expandableListView;
    public SerialNumberDao serialNumberDao;
    public TextView emptyTipView;
    public TextView countTipView;
    public View anchorView;
    public RelativeLayout rightMenuLayout;
    public ExpandableListView padSoftListView;
    public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
    public Handler handler = null;
    public DeviceInfoView deviceInfoView = null;
    /**
     * Read by onSelectionChanged and refreshBottomMenu to choose between the select and unselect
     * labels and to enable buttons 1 to 3.
     */
    public boolean allSelected = false;// 是否全选
    public boolean isRefreshing = false;
    public int requestCount = 0;
    public BroadcastReceiver refreshReceiver = null;
    /**
     * Counted down once per handlePublicSoftResult call, whatever the outcome; a loader that
     * creates it with a count equal to the number of public requests can await all of them.
     */
    public CountDownLatch loadLatch = null;
    /**
     * A dedicated lock object, separate from the per-list lock taken on regularSoftList.
     */
    public final Object syncLock = new Object();
    public boolean firstLoad = true;
    public boolean busyFlag = false;
    public boolean divisionUpgradeShow = false;
    public boolean refreshUpgradeFlag = false;
    public boolean searchViewChanged = false;
    public boolean buttonChanged = false;

    /**
     * Handles item actions from the software lists: detail lookup, refresh, selection changes and
     * item clicks.
     */
    public SoftwareActionListener softwareActionListener = new SoftwareActionListener() {

        @Override
        public void onAction(int action, Object paramObject) {
            // 0: 查看软件详情
            if (action == 0) {
                // Action 0 is the only action handled here; any other action code returns without
                // doing anything.
                final SoftInfo info = (SoftInfo) paramObject;
                // Direct-detail mode and simple-detail mode both hand the item to openSoftInfoFor;
                // only when neither flag is set is the detail panel inside this fragment filled.
                if (!GDApplication.isDirectDetailMode) {
                    if (GDApplication.isSimpleDetailMode) {
                        UpgradeFragmentForPro.openSoftInfoFor(UpgradeFragmentForPro.this, info);
                        return;
                    }
                    // The name goes on the root view and the current version is formatted into the
                    // current_version resource string, e.g. a version "V1.20" gives that template
                    // with "V1.20" filled in.
                    TextView wnmTextView = (TextView) UpgradeFragmentForPro.getContentRootView(UpgradeFragmentForPro.this).findViewById(R.id.name);
                    wnmTextView.setText(info.getSoftName());
                    TextView str_Textversion1 = (TextView) mContentView.findViewById(R.id.version);
                    str_Textversion1.setText(String.format(getString(R.string.current_version), info.getVersionNo()));
                    TextView str_Textversion2 = (TextView) mContentView.findViewById(R.id.version1);
                    TextView str_Textversion3 = (TextView) mContentView.findViewById(R.id.content1);
                    TextView str_Textversion4 = (TextView) mContentView.findViewById(R.id.version2);
                    TextView str_Textversion5 = (TextView) mContentView.findViewById(R.id.content2);
                    TextView str_Textversion6 = (TextView) mContentView.findViewById(R.id.version3);
                    TextView str_Textversion7 = (TextView) mContentView.findViewById(R.id.content3);
                    TextView str_Textversion8 = (TextView) mContentView.findViewById(R.id.version4);
                    TextView str_Textversion9 = (TextView) mContentView.findViewById(R.id.content4);
                    // All eight history slots are blanked before the request, so values from a
                    // previously viewed package don't stay on screen while loading or after a
                    // failed request.
                    str_Textversion2.setText("");
                    str_Textversion3.setText("");
                    str_Textversion4.setText("");
                    str_Textversion5.setText("");
                    str_Textversion6.setText("");
                    str_Textversion7.setText("");
                    str_Textversion8.setText("");
                    str_Textversion9.setText("");

                    if (null != moreArea) {
                        moreArea.setVisibility(View.VISIBLE);
                    }
                    // The bottom menu is hidden while the detail panel is open, and the loading
                    // dialog stays up until one of the observers dismisses it.
                    setBottomMenuVisibility(false);
                    LoadingDialog3.show(mContext, mContext.getString(R.string.common_loading_tips));
                    // The RequestException catch only covers exceptions thrown while the request
                    // is being built; failures after subscribing reach the observers' onError
                    // instead.
                    try {
                        // Diagnostic software uses the overload with platform and format
                        // arguments, universal tools send only the language id, and all other
                        // packages send both the language and default language ids.
                        if (info.isVelreVo()) {
                            // The request runs on the io scheduler and its results arrive on the
                            // Android main thread, so onNext can update the TextViews directly.
                            downloadHelper.requestHistoryVersions(serialNo,
                                    info.getSoftPackageID(),
                                    Integer.parseInt(lanId),
                                    Integer.parseInt(defaultLanId),
                                    "android",
                                    "v1",
                                    "newApk",
                                    "newApk",
                                    "32")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer() {
                                        @Override
                                        public void onError(Throwable e) {
                                            // On failure only the dialog is dismissed; the history
                                            // slots stay blank from the clearing step above.
                                            LoadingDialog3.dismiss(UpgradeFragmentForPro.getDiagErrorContext(UpgradeFragmentForPro.this));
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            // Keeping the subscription lets other code in the
                                            // fragment dispose of a request that is still running.
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(Object object) {
                                            PadSoftResponse padSoftResponse = (PadSoftResponse) object;
                                            // The dialog is dismissed before the response is
                                            // checked, so a null response still clears the loading
                                            // state but leaves the slots empty.
                                            LoadingDialog3.dismiss(UpgradeFragmentForPro.getDiagSuccessContext(UpgradeFragmentForPro.this));
                                            if (padSoftResponse != null) {
                                                UpgradeFragmentForPro.showSoftVersions(UpgradeFragmentForPro.this, padSoftResponse);
                                            }

                                        }
                                    });
                        } else if (info.isUniversalTool()) {
                            // Universal tools are queried with the serial number, package id and
                            // language id only; the default language id is not sent.
                            downloadHelper.requestHistoryVersions(serialNo, info.getSoftPackageID(), Integer.parseInt(lanId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer() {
                                        @Override
                                        public void onError(Throwable e) {
                                            LoadingDialog3.dismiss(UpgradeFragmentForPro.getUniversalErrorContext(UpgradeFragmentForPro.this));
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(Object object) {
                                            PadSoftResponse padSoftResponse = (PadSoftResponse) object;
                                            // Same handling as the diagnostic branch: dismiss
                                            // first, then fill up to four version slots if a
                                            // response arrived.
                                            LoadingDialog3.dismiss(UpgradeFragmentForPro.getUniversalSuccessContext(UpgradeFragmentForPro.this));
                                            if (padSoftResponse != null) {
                                                UpgradeFragmentForPro.showSoftVersions(UpgradeFragmentForPro.this, padSoftResponse);
                                            }

                                        }
                                    });
                        } else {
                            // Fallback for packages that are neither diagnostic software nor
                            // universal tools: the language and default language ids are both
                            // sent.
                            downloadHelper.requestHistoryVersions(serialNo,
                                    info.getSoftPackageID(),
                                    Integer.parseInt(lanId),
                                    Integer.parseInt(defaultLanId))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer() {
                                        @Override
                                        public void onError(Throwable e) {
                                            LoadingDialog3.dismiss(UpgradeFragmentForPro.getDefaultErrorContext(UpgradeFragmentForPro.this));
                                        }

                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(Object object) {
                                            PadSoftResponse padSoftResponse = (PadSoftResponse) object;
                                            LoadingDialog3.dismiss(UpgradeFragmentForPro.getDefaultSuccessContext(UpgradeFragmentForPro.this));
                                            if (padSoftResponse != null) {
                                                UpgradeFragmentForPro.showSoftVersions(UpgradeFragmentForPro.this, padSoftResponse);
                                            }

                                        }
                                    });
                        }
                    } catch (RequestException e) {
                        // The dialog has already been shown at this point, so it has to be
                        // dismissed here or it would stay on screen after a request that failed to
                        // start.
                        LoadingDialog3.dismiss(mContext);
                        e.printStackTrace();
                    }
                } else {
                    UpgradeFragmentForPro.openSoftInfoFor(UpgradeFragmentForPro.this, info);
                }
            }
        }

        // The anchor view, product name and list position are stored on the fragment before
        // request(2201) is issued, so code that runs when that request completes can find which
        // row asked for the refresh.
        @Override
        public void onRefresh(View anchorView, String productName, int currentIndex) {
            UpgradeFragmentForPro.this.productName = productName;
            UpgradeFragmentForPro.this.anchorView = anchorView;
            UpgradeFragmentForPro.this.currentIndex = currentIndex;
            LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
            request(2201);
        }

        @Override
        public void onSelectionChanged() {
            // allSelected is read only after refreshCheckState returns, so the bottom menu
            // reflects any change that call makes.
            UpgradeFragmentForPro.refreshCheckState(UpgradeFragmentForPro.this);
            boolean isAllSelected = allSelected;
            // Button 1 toggles between select and unselect and is always enabled here; button 2
            // follows the selection only on pager page 1, e.g. on page 0 it is left as it was.
            resetBottomRightEnable(1, true);
            if (isAllSelected) {
                setBottomRightCheck(1, true);
                resetBottomRightViewText(1, getString(R.string.common_unselect));
                if (1 == viewPager.getCurrentItem()) {
                    resetBottomRightEnable(2, true);
                }
            } else {
                setBottomRightCheck(1, false);
                resetBottomRightViewText(1, getString(R.string.common_select));
                if (1 == viewPager.getCurrentItem()) {
                    resetBottomRightEnable(2, false);
                }
            }
        }

        @Override
        public void onItemClick(SoftInfo softInfo, View view) {

        }
    };

    /**
     * 显示软件最近的四个历史版本及说明
     */
    public static void showSoftVersions(UpgradeFragmentForPro pro, PadSoftResponse response) {
        // Up to four history entries are shown, in list order, one per slot; callers check that
        // the response is non-null, and getX431PadSoftList is also expected to be non-null.
        TextView versionView1 = (TextView) pro.mContentView.findViewById(R.id.version1);
        TextView contentView1 = (TextView) pro.mContentView.findViewById(R.id.content1);
        TextView versionView2 = (TextView) pro.mContentView.findViewById(R.id.version2);
        TextView contentView2 = (TextView) pro.mContentView.findViewById(R.id.content2);
        TextView versionView3 = (TextView) pro.mContentView.findViewById(R.id.version3);
        TextView contentView3 = (TextView) pro.mContentView.findViewById(R.id.content3);
        TextView versionView4 = (TextView) pro.mContentView.findViewById(R.id.version4);
        TextView contentView4 = (TextView) pro.mContentView.findViewById(R.id.content4);
        // A slot is shown only when its index exists and its version number is non-empty; e.g.
        // with two entries, slots 1 and 2 are shown and slots 3 and 4 are set to GONE.
        if (response.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(0)).getVersionNo())) {
            versionView1.setVisibility(View.VISIBLE);
            versionView1.setText(((PadSoftInfo) response.getX431PadSoftList().get(0)).getVersionNo());
            contentView1.setVisibility(View.VISIBLE);
            // An entry whose explanation is empty still shows its version, with the
            // cloud_no_plate_number_tip resource string used as the explanation text.
            contentView1.setText(response.getX431PadSoftList().size() > 0
                    && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(0)).getSoftExplain())
                    ? ((PadSoftInfo) response.getX431PadSoftList().get(0)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView1.setVisibility(View.GONE);
            contentView1.setVisibility(View.GONE);
        }
        // Same rule for the second entry: a list of size 1, or an empty version at index 1, hides
        // this pair.
        if (response.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(1)).getVersionNo())) {
            versionView2.setVisibility(View.VISIBLE);
            versionView2.setText(((PadSoftInfo) response.getX431PadSoftList().get(1)).getVersionNo());
            contentView2.setVisibility(View.VISIBLE);
            contentView2.setText(response.getX431PadSoftList().size() > 1
                    && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(1)).getSoftExplain())
                    ? ((PadSoftInfo) response.getX431PadSoftList().get(1)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView2.setVisibility(View.GONE);
            contentView2.setVisibility(View.GONE);
        }
        // Third slot: needs at least three entries and a non-empty version at index 2.
        if (response.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(2)).getVersionNo())) {
            versionView3.setVisibility(View.VISIBLE);
            versionView3.setText(((PadSoftInfo) response.getX431PadSoftList().get(2)).getVersionNo());
            contentView3.setVisibility(View.VISIBLE);
            contentView3.setText(response.getX431PadSoftList().size() > 2
                    && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(2)).getSoftExplain())
                    ? ((PadSoftInfo) response.getX431PadSoftList().get(2)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView3.setVisibility(View.GONE);
            contentView3.setVisibility(View.GONE);
        }
        // Fourth slot: needs at least four entries; any entries after the fourth are not shown.
        if (response.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(3)).getVersionNo())) {
            versionView4.setVisibility(View.VISIBLE);
            versionView4.setText(((PadSoftInfo) response.getX431PadSoftList().get(3)).getVersionNo());
            contentView4.setVisibility(View.VISIBLE);
            contentView4.setText(response.getX431PadSoftList().size() > 3
                    && !StringUtils.isEmpty(((PadSoftInfo) response.getX431PadSoftList().get(3)).getSoftExplain())
                    ? ((PadSoftInfo) response.getX431PadSoftList().get(3)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView4.setVisibility(View.GONE);
            contentView4.setVisibility(View.GONE);
        }
    }

    /**
     * 根据选中状态和当前tab刷新底部菜单按钮
     */
    public static void refreshBottomMenu(UpgradeFragmentForPro pro) {
        // Does nothing if the fragment is not attached, because getString and the bottom-menu
        // views need a live host.
        if (pro.isAdded()) {
            // The checked flags are updated and the must-update items are counted before any
            // button state is chosen, because both branches below depend on them.
            pro.updateCheckedFlag();
            pro.resetBottomRightEnable(0, true);
            int mustCount = pro.countMustUpdate();
            String text;
            // With everything selected, buttons 1 to 3 are enabled and button 1 shows the unselect
            // label; otherwise the must-update count decides.
            if (pro.allSelected) {
                pro.resetBottomRightEnable(1, true);
                pro.resetBottomRightEnable(3, true);
                pro.resetBottomRightEnable(2, true);
                pro.setBottomRightCheck(1, true);
                text = pro.getString(R.string.common_unselect);
            } else {
                // With no must-update items, buttons 1 and 2 are disabled and button 3 is enabled
                // only if downloadableSoftList has entries, e.g. three downloadable items enable
                // button 3 alone.
                if (mustCount == 0) {
                    pro.resetBottomRightEnable(1, false);
                    List<SoftInfo> list = pro.downloadableSoftList;
                    if (list != null && list.size() > 0) {
                        pro.resetBottomRightEnable(3, true);
                    } else {
                        pro.resetBottomRightEnable(3, false);
                    }
                    pro.resetBottomRightEnable(2, false);
                } else {
                    // At least one must-update item enables buttons 1 to 3, with button 1
                    // unchecked so it offers select.
                    pro.resetBottomRightEnable(1, true);
                    pro.resetBottomRightEnable(3, true);
                    pro.resetBottomRightEnable(2, true);
                    pro.setBottomRightCheck(1, false);
                }
                text = pro.getString(R.string.common_select);
            }
            pro.resetBottomRightViewText(1, text);
            // The page-specific adjustments below run only when the bottom menu is not fixed; with
            // a fixed menu the labels set above are final.
            if (!GDApplication.isBottomMenuFixed) {
                if (1 == pro.viewPager.getCurrentItem()) {
                    List<SoftInfo> list = pro.downloadableSoftList;
                    // On page 1, a null or non-empty downloadable list returns early; for a
                    // non-empty list button 2 follows allSelected, e.g. three items that are not
                    // all selected disable button 2.
                    if (list == null || list.size() != 0) {
                        if (list != null && list.size() > 0) {
                            if (pro.allSelected) {
                                pro.resetBottomRightEnable(2, true);
                                return;
                            }
                            pro.resetBottomRightEnable(2, false);
                        }
                        return;
                    }
                    // Only an empty, non-null downloadable list reaches here: button 1 is
                    // unchecked, given the disabled background and disabled, and button 3 is
                    // disabled.
                    pro.setBottomRightCheck(1, false);
                    pro.getBottomRightView(1).setBackgroundDrawable(AppUtils.getDisabledBackground(pro.mContext));
                    pro.resetBottomRightEnable(1, false);
                    pro.resetBottomRightEnable(3, false);
                } else {
                    // Pages other than 1 and 2 keep the state set above.
                    if (2 != pro.viewPager.getCurrentItem()) {
                        return;
                    }
                    // With OEM software enabled, an empty OEM list disables the select button and
                    // resets its label; a null list is left alone.
                    if (GDApplication.isOemSoftEnabled) {
                        List<SoftInfo> list = pro.oemSoftList;
                        if (list != null && list.size() == 0) {
                            pro.setBottomRightCheck(1, false);
                            pro.getBottomRightView(1).setBackgroundDrawable(AppUtils.getDisabledBackground(pro.mContext));
                            pro.resetBottomRightEnable(1, false);
                            pro.resetBottomRightViewText(1, pro.getString(R.string.common_select));
                        }
                    }
                    // The pad list check applies only when pad software is enabled; as on page 1,
                    // a null or non-empty list returns without further change.
                    if (!GDApplication.isPadSoftEnabled()) {
                        return;
                    }
                    List<SoftInfo> list = pro.padSoftList;
                    if (list == null || list.size() != 0) {
                        return;
                    }
                    pro.setBottomRightCheck(1, false);
                    pro.getBottomRightView(1).setBackgroundDrawable(AppUtils.getDisabledBackground(pro.mContext));
                    pro.resetBottomRightEnable(1, false);
                }
                // Reached only on the paths that did not return early, so the select label is
                // restored after a button was disabled.
                pro.resetBottomRightViewText(1, pro.getString(R.string.common_select));
            }
        }
    }

    /**
     * 处理公共软件最新版本的查询结果
     */
    public final synchronized void handlePublicSoftResult(Object response) {
        // The method is synchronized on the fragment, so two responses handled at once cannot
        // interleave while building and appending their entries.
        if (response != null) {
            PublicSoftResponse publicSoftResponse = (PublicSoftResponse) response;
            // A null response or a failing code adds nothing but still reaches the latch countdown
            // at the end.
            if (isSuccess(publicSoftResponse.getCode())) {
                PublicSoftLatestVersionDetail publicSoftLatestVersionDetail = publicSoftResponse.getPublicSoftLatestVersionDetail();
                if (publicSoftLatestVersionDetail != null) {
                    SoftInfo info = new SoftInfo();
                    // The numeric detail id is turned into a string, and the version is prefixed
                    // with "V", e.g. version 1.05 becomes "V1.05" before it is compared with the
                    // installed version.
                    info.setVersionDetailId("" + publicSoftLatestVersionDetail.getPubVersionDetailId());
                    info.setSoftName(publicSoftLatestVersionDetail.getSoftName());
                    info.setSoftPackageID(publicSoftLatestVersionDetail.getSoftPackageID());
                    info.setVersionNo("V" + publicSoftLatestVersionDetail.getVersionNo());
                    info.setLanId(publicSoftLatestVersionDetail.getLanId());
                    // Every entry built here is marked as a universal tool, so a later detail
                    // action on it uses the lanId-only history request.
                    info.setUniversalTool(true);
                    info.setSoftExplain(publicSoftLatestVersionDetail.getRemark());
                    // 设备系统/应用升级包为必需升级
                    if (!info.getSoftPackageID().equalsIgnoreCase("Smartbox3_System_Update_File")
                            && !info.getSoftPackageID().equalsIgnoreCase("Smartbox3_System_Update_File_Station")
                            && !info.getSoftPackageID().equalsIgnoreCase("Smartbox3_Software_Update_File")
                            && !info.getSoftPackageID().equalsIgnoreCase("Smartbox3_Software_Update_File_Station")
                            && !info.getSoftPackageID().equalsIgnoreCase("SmartLink_C_System_APP")
                            && !info.getSoftPackageID().equalsIgnoreCase("SmartLink_C_APP")) {
                        // Packages not in the six listed ids get type 1 and are optional; the
                        // listed ids get type 5 and are always marked must.
                        info.setType(1);
                    } else {
                        info.setType(5);
                        info.setMust(true);
                    }
                    // The highest installed version for this package and serial number is looked
                    // up, then compared with the server version.
                    String maxOldVersion = listConverter.queryMaxOldVersion(info.getSoftPackageID(), serialNo);
                    info.setMaxOldVersion(maxOldVersion);
                    info.setFileSize(publicSoftLatestVersionDetail.getFileSize());
                    // If the installed version is already the latest, the entry starts checked and
                    // flagged as latest; otherwise it is marked must, so any out-of-date public
                    // package needs updating.
                    if (StringUtils.isLatestVersion(info.getVersionNo(), maxOldVersion)) {
                        info.setChecked(true);
                        info.setLatestVersion(true);
                    } else {
                        info.setMust(true);
                    }
                    info.setUrl(downloadUrl);
                    // If regularSoftList is null the entry is dropped; when it exists, the OEM
                    // copy is appended inside the same lock so the two lists change together.
                    if (regularSoftList != null) {
                        synchronized (regularSoftList) {
                            regularSoftList.add(info);
                            if (GDApplication.isOemSoftEnabled) {
                                oemRegularSoftList.add(info);
                            }
                        }
                    }
                }
            }
        }
        // Counted down on every path, including null and unsuccessful responses, so a thread
        // waiting on the latch is never left waiting for this call.
        if (loadLatch != null) {
            loadLatch.countDown();
        }
    }

}
