/*
 * Backs the software upgrade screen: it holds the software lists, their adapters and the pager
 * pages, and turns item actions into server requests and bottom-menu updates.
 * softwareActionListener is the callback for item actions; a detail action fetches a package's
 * history versions on an RxJava io thread, and showSoftVersions fills four version slots on the
 * main thread. Selection state is read from allSelected, and refreshBottomMenu and
 * onSelectionChanged map it onto bottom-right buttons 0 to 3 depending on the pager page.
 * handlePublicSoftResult turns a latest-version response into a SoftInfo, appends it to the
 * regular lists under that list's lock and counts down loadLatch so a waiting loader can continue.
 *
 * Sets up the software upgrade screen once its host activity exists. It reads feature flags from
 * shared preferences and from static GDApplication fields, then builds the title, the bottom menu,
 * the search box, the pager pages, the tab strip and the expandable software lists. The public
 * fields are state shared with helper classes: each click listener, UpgradeSearchWatcher,
 * UpgradeMessageHandler and UpgradeRefreshReceiver is built with this fragment and reaches its
 * views and adapters. The handler and the broadcast receiver are created only after every list and
 * adapter is in place. The first software query runs last, and only if a serial number and a user
 * check allow it.
 *
 * Holds the state and helpers of an upgrade screen whose software lists sit on ViewPager pages. It
 * covers download endpoint URLs, the serial number, the user id, language ids and several
 * SoftwareListAdapter lists. initDownloadUrls resolves the language ids, then the serial number
 * from preferences, then picks each endpoint from fixed open-diag URLs or ConfigReader keys. Page
 * 0 and page 1 use the Q2 adapters in series-soft mode; otherwise page 0 is downloadedAdapterRef,
 * page 1 is mDiagPadAdapter, and page 2 is mDiagnosticSection plus adapter2. toggleSelectAll and
 * updateCheckedFlag both read viewPager.getCurrentItem() to choose which of these lists to change
 * or inspect, and updateLayoutForOrientation pushes one show-update-content flag to every adapter.
 * checkUserAndToken reports login problems through mUpdateHandler, so that handler must be
 * assigned before it is called.
 *
 * Sorts the SoftInfo entries in incrSoftList into the fragment's public lists for the upgrade
 * screen. classifyPackages makes sure each target list exists, then indexes upgradeList by package
 * ID so entries already listed there are not split again. In pro mode each entry also goes to
 * diagnosticList or regularList. Ordered diagnostic software is copied into diagList. hasExpired
 * records whether any new download entry is expired or expiring.
 *
 * Drives the upgrade screen: it holds several software lists and the adapters that show them,
 * empties and reloads those lists, and reacts to lifecycle, multi-window, request-failure and
 * speech events. resetAndReload empties the shared lists, locking each one while it clears it, and
 * returns the result of checkUserAndToken. clearLists sets the lists to null and passes that empty
 * state to each adapter already created. checkFreeTimeRemind reads incrSoftList and the stored
 * "free_time" value to decide whether to post MSG_FREE_TIME_UPDATE, so handler must be set before
 * it runs. onFailure counts down downLatsh for a fixed set of request codes, so a thread waiting
 * on it can continue.
 *
 * Runs the software upgrade screen. It inflates one of several layouts chosen by static
 * application flags, lets the user switch the active device serial number from a popup, and
 * reloads the software lists on resume or after a serial change. The lifecycle and UI callbacks
 * share mutable fields (hasError, firstLoad, resumeRefreshPending, serialList, serialNo) with
 * handler messages and query methods that live elsewhere in the class. onPause cancels the
 * download task and calls NetworkUtils.release. onResume works through several flags to decide
 * whether to refresh before it calls loadSerialNumber and queryLatestSofts, and each page change
 * resets the search box.
 *
 * Drives the software upgrade screen. Its bottom-bar buttons refresh the software list for the
 * selected serial number, select or deselect entries, remove checked entries from the second
 * page's list, start downloads, or route to a purchase flow chosen by application flags.
 * loadSerialNumber must run before a refresh query, because it fixes serialNo and userId, flags a
 * change of either through hasError, and rebuilds serialList, whose emptiness blocks the query.
 * Voice input passes through speechDeleteSth and matchSoftName to check a downloaded entry by
 * name. getSoftVersion resolves a package's installed version from DiagnoseDatabase, falling back
 * to files under the serial number's software path.
 *
 * Fetches upgrade data for the diagnostic device in the background, choosing the request by an
 * integer code and returning the server response, or null, to the caller. The list codes call the
 * remote API and also prepare the returned software entries. They set installed versions, download
 * URLs, incremental-package choice, expiry and expiring-soon flags, "must" flags and optional sort
 * keys, and in some cases save the list locally. The tool codes look up one download entry per
 * named tool module. Every case reads the serial number, language and URL fields set on the
 * fragment, and some cases write results back into those fields.
 *
 * Handles the results of the software-upgrade requests this fragment issues. onSuccess switches on
 * the request id, fills shared lists such as incrSoftList, newSoftList, padDtoSoftList,
 * diagSubPackList and smartSelections, and starts follow-up requests. Parallel load responses
 * count down loadLatch, so a waiting step can continue once all of them have answered. The license
 * step leads to latest softs and then to a new token, which converts the merged list and moves the
 * view pager on the UI thread. Request 2201 builds a version drop-down that swaps the entry at
 * currentIndex on the current page, and countMustUpdate checks that page for optional entries.
 *
 * A fragment that collects the software rows the user has checked, turns them into download items
 * and opens DownloadFragment, which reads them from the shared data map. Which adapters are read
 * depends on the device flag GDApplication.isQ2 and on the ViewPager page: a Q2 device has pages 0
 * and 1, the other devices pages 0, 1 and 2. Server responses with incremental software are merged
 * into incrSoftList, and each one counts down loadLatch so a waiting thread can go on. The
 * remaining methods overwrite one list entry at currentIndex, open UpgradeInfoActivity for an
 * entry, sort a list by name and post progress to the handler.
 *
 * Fetches the latest software lists for the device serial number and updates the upgrade screen
 * from them. queryLatestSofts runs one job at a time on a single-thread executor while holding
 * busyLock. The job issues a set of numbered requests and waits on a CountDownLatch sized to their
 * count. It then ranks and converts the lists and removes downloaded versions that have vanished
 * or expired, and finally updates the filter, tabs and markers on the UI thread.
 * updateUnupgradeNum counts the entries that pass the version check, stores the count in
 * preferences and refreshState, and broadcasts the change; checkUpgradableItems marks those same
 * entries as selected.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import android.support.v4.view.ViewPager;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;
import app.core.base.net.http.RequestException;
import app.upgrade.SoftwareActionListener;
import app.upgrade.list.SoftwareListAdapter;
import app.upgrade.list.ViewPagerAdapter;
import lib.common.pro.ui.upgrade.helper.DownloadListConverter;
import app.widget.SearchTextWatcher;
import lib.common.pro.model.upgrade.action.RemoteDownloadHelper;
import app.velrevo.model.CarDivisionSoft;
import app.launch.pro.module.upgrade.model.DownloadInfo;
import app.velrevo.model.SoftInfo;
import lib.common.pro.model.upgrade.bean.PadSoftResponse;
import lib.common.pro.model.upgrade.bean.PublicSoftLatestVersionDetail;
import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.util.serial.SerialItem;
import app.core.pro.widget.dialog.ConfigChangeListener;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.PromptDialog;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.core.common.util.LogUtil;
import app.core.base.task.download.DownloadTaskManager;
import app.device.env.FeatureFlags;
import app.ui.util.DensityUtil;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.core.client.activity.upgrade.AvailableTabClickListener;
import app.core.client.activity.upgrade.SoftChildClickListener;
import app.core.client.activity.upgrade.SoftGroupClickListener;
import app.core.client.activity.upgrade.DownloadedTabClickListener;
import app.core.client.activity.upgrade.SearchClickListener;
import app.upgrade.UpgradeMessageHandler;
import app.core.client.activity.upgrade.UpgradeRefreshReceiver;
import app.upgrade.UpgradeSearchWatcher;
import app.core.client.data.soft.manager.SoftDataAdapter;
import app.core.client.utils.DimenUtils;
import app.core.pro.util.serial.db.SerialDataManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;
import app.core.common.util.locale.LocaleUtils;
import app.physics.utils.DeviceStore;
import lib.app.pro.data.config.ConfigReader;
import app.util.CommonUtils;
import app.platform.module.util.AppPackageUtils;
import java.util.HashMap;
import android.view.MotionEvent;
import app.adas.diag.NetworkUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import app.core.common.util.ToastUtils;
import e.h.w.e.status.HirePurchaseHelper;
import app.core.diag.util.stats.BitmapUtils;
import app.core.pro.widget.dialog.SerialPopup;
import android.net.ConnectivityManager;
import android.view.Gravity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.renvenix.x431pro.activity.pay.renewals.OrderBaseActivity;
import app.core.pro.data.soft.model.SoftGroup;
import app.core.pro.data.soft.request.UpgradeData;
import home.presenter.HomePagePresenter;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.adas.diag.AppConfig;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.InfoDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.tools.helper.common.Helpers;
import com.renvenix.x431pro.utils.db.CarIconDao;
import app.adas.diag.model.CarIcon;
import app.velrevo.latest.LatestSoftDto;
import app.core.diag.remote.diagsoft.model.LatestSoftsResponse;
import app.velrevo.model.VelreVoDownDto;
import app.velrevo.model.IncrementInfo;
import app.velrevo.model.SoftResponse;
import app.velrevo.model.SysFuncDto;
import app.velrevo.model.SysFuncResponse;
import app.velrevo.remote.VelreVoRemoteApi;
import app.velrevo.remote.VelreVoRemoteService;
import app.core.location.model.GpsPoint;
import java.io.File;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Toast;
import core.base.pro.app.upgrade.data.DownloadRecordStore;
import app.upgrade.SoftwareVersionComparator;
import app.logic.base.BaseResponse;
import core.base.pro.model.upgrade.remote.RemoteSoftStore;
import core.base.pro.model.upgrade.bean.DiagSubPackResponse;
import core.base.pro.model.upgrade.bean.PadSoftListResponse;
import core.base.pro.model.upgrade.bean.SmartSelection;
import core.base.pro.model.upgrade.bean.SmartSelectionResponse;
import app.core.diag.remote.diagsoft.model.AdasTokenResponse;
import app.core.diag.remote.diagsoft.model.LicenseResponse;
import async.core.task.TaskHandle;
import java.util.Collections;
import app.launch.base.store.SharedDataStore;
import app.launch.pro.module.upgrade.model.DownloadItem;
import java.text.Collator;
import java.util.Locale;
import app.diag.dtc.DtcSearchHelper;
import app.vds.register.ReportJsonUtil;
import app.launch.pro.utils.db.SoftVersionEntity;
import app.launch.pro.utils.file.AdasFileIo;

/**
 * 软件升级
 * 更新页面
 * PRO升级列表
 * Upgrade
 * Fragment for the upgrade screen, acting as its own click and ViewPager page-change listener;
 * bottom and title bar buttons arrive as numeric ids through the overridden event methods below.
 * Fragment whose doInBackground serves the upgrade screen. Several public fields act as inputs to
 * each request, and the expiry flags and busyFlag are outputs that other code can read after a
 * request finishes.
 * 诊断升级PRO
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
     * incrSoftList and newSoftList, and refreshBottomMenu reads downloadableSoftList,
     * oemSoftList and padSoftList.
     */
    public List<SoftInfo> allSoftList;
    public ExpandableListView oemSoftListView;
    public MyViewPager viewPager;
    public List<SoftInfo> oemVelreVoList;
    public PagerSlidingTabStrip tabStrip;
    public List<SoftInfo> searchSoftList;
    public PagerSlidingTabStripMatco tabStripMatco;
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
     * lanId and fallbackLanguageCode are passed through Integer.parseInt before each history request, so
     * they must hold decimal integer text when a detail action runs.
     */
    public String lanId;
    public int refreshState;
    public String defaultLanId;
    // 记录当前位置
    public int currentIndex;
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
    public SoftwareListAdapter oemAdapter;
    public ConfigChangeListener configChangeListener;
    public SoftwareListAdapter padAdapter;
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
    public boolean firstLoad = true;
    public boolean busyFlag = false;
    /** The division-package setting; gates request 2102 (the division list) in the query loop. */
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
        public void onContentAreaClick(int action, Object paramObject) {
            // 1-4: the row's document buttons open the package's document (UpgradeDocActivity
            // docType 0 update instructions, 1 software introduction, 2 attentions; 4 the tested
            // models, titled by name)
            if (action > 0) {
                Intent doc = new Intent(mContext, UpgradeDocActivity.class).putExtra("docType", action - 1)
                        .putExtra("filePath", documentOf((SoftInfo) paramObject, action - 1));
                if (action == 4) {
                    doc.putExtra("title", getString(R.string.upgrade_test_car_model));
                }
                startActivity(doc);
                return;
            }
            // 0: 查看软件详情
            if (action == 0) {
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
                    TextView wnmTextView = (TextView) mContentView.findViewById(R.id.name);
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
                                    Integer.parseInt(fallbackLanguageCode),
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
                                            // On failure the dialog is dismissed and a notice shown;
                                            // the history slots stay blank from the clearing step above.
                                            LoadingDialog3.dismiss(mContext);
                                            ToastUtils.show(mContext, R.string.load_data_failed);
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
                                            LoadingDialog3.dismiss(mContext);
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
                                            LoadingDialog3.dismiss(mContext);
                                            ToastUtils.show(mContext, R.string.load_data_failed);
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
                                            LoadingDialog3.dismiss(mContext);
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
                                    Integer.parseInt(fallbackLanguageCode))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer() {
                                        @Override
                                        public void onError(Throwable e) {
                                            LoadingDialog3.dismiss(mContext);
                                            ToastUtils.show(mContext, R.string.load_data_failed);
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
                                            LoadingDialog3.dismiss(mContext);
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

        // The anchor view, soft id and list position are stored on the fragment before
        // request(2201) is issued, so code that runs when that request completes can find which
        // row asked for the refresh.
        @Override
        public void onUpgradeVersionClick(View anchorView, String productName, int currentIndex) {
            UpgradeFragmentForPro.this.currentSoftId = productName;
            UpgradeFragmentForPro.this.anchorView = anchorView;
            UpgradeFragmentForPro.this.currentIndex = currentIndex;
            LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
            request(2201);
        }

        @Override
        public void onSelectionChanged() {
            // allSelected is read only after updateCheckedFlag returns, so the bottom menu
            // reflects any change that call makes.
            updateCheckedFlag();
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

    /** File names of a package's documents by docType, in its installed version folder and on the server. */
    public static final String[] DOCUMENT_FILES = {"UpdateInstruction.pdf", "Introduction.pdf", "Attentions.pdf", "TestedModels.pdf"};

    /** A document of a package: the file of its installed version, else its address on the server. */
    public final String documentOf(SoftInfo soft, int docType) {
        if (!StringUtils.isEmpty(soft.getMaxOldVersion())) {
            File local = new File(new AppConfig(mContext).getVersionPath(serialNo, soft.getSoftPackageID(),
                    soft.getMaxOldVersion()), DOCUMENT_FILES[docType]);
            if (local.isFile()) {
                return local.getPath();
            }
        }
        return ServerEnv.resolve(mContext, "http://download.example/diag/softDocument.action?versionDetailId="
                + soft.getVersionDetailId() + "&docType=" + docType);
    }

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
        if (response.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(0)).getVersionNo())) {
            versionView1.setVisibility(View.VISIBLE);
            versionView1.setText(((SoftInfo) response.getX431PadSoftList().get(0)).getVersionNo());
            contentView1.setVisibility(View.VISIBLE);
            // An entry whose explanation is empty still shows its version, with the
            // cloud_no_plate_number_tip resource string used as the explanation text.
            contentView1.setText(response.getX431PadSoftList().size() > 0
                    && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(0)).getSoftExplain())
                    ? ((SoftInfo) response.getX431PadSoftList().get(0)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView1.setVisibility(View.GONE);
            contentView1.setVisibility(View.GONE);
        }
        // Same rule for the second entry: a list of size 1, or an empty version at index 1, hides
        // this pair.
        if (response.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(1)).getVersionNo())) {
            versionView2.setVisibility(View.VISIBLE);
            versionView2.setText(((SoftInfo) response.getX431PadSoftList().get(1)).getVersionNo());
            contentView2.setVisibility(View.VISIBLE);
            contentView2.setText(response.getX431PadSoftList().size() > 1
                    && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(1)).getSoftExplain())
                    ? ((SoftInfo) response.getX431PadSoftList().get(1)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView2.setVisibility(View.GONE);
            contentView2.setVisibility(View.GONE);
        }
        // Third slot: needs at least three entries and a non-empty version at index 2.
        if (response.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(2)).getVersionNo())) {
            versionView3.setVisibility(View.VISIBLE);
            versionView3.setText(((SoftInfo) response.getX431PadSoftList().get(2)).getVersionNo());
            contentView3.setVisibility(View.VISIBLE);
            contentView3.setText(response.getX431PadSoftList().size() > 2
                    && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(2)).getSoftExplain())
                    ? ((SoftInfo) response.getX431PadSoftList().get(2)).getSoftExplain()
                    : pro.getString(R.string.cloud_no_plate_number_tip));
        } else {
            versionView3.setVisibility(View.GONE);
            contentView3.setVisibility(View.GONE);
        }
        // Fourth slot: needs at least four entries; any entries after the fourth are not shown.
        if (response.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(3)).getVersionNo())) {
            versionView4.setVisibility(View.VISIBLE);
            versionView4.setText(((SoftInfo) response.getX431PadSoftList().get(3)).getVersionNo());
            contentView4.setVisibility(View.VISIBLE);
            contentView4.setText(response.getX431PadSoftList().size() > 3
                    && !StringUtils.isEmpty(((SoftInfo) response.getX431PadSoftList().get(3)).getSoftExplain())
                    ? ((SoftInfo) response.getX431PadSoftList().get(3)).getSoftExplain()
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

    public final void onSoftResponse(Object result) { handlePublicSoftResult(result); }

    /**
     * 处理公共软件最新版本的查询结果
     */
    public final synchronized void handlePublicSoftResult(Object response) {
        // The method is synchronized on the fragment, so two responses handled at once cannot
        // interleave while building and appending their entries.
        if (response != null) {
            VelreVoDownDto publicSoftResponse = (VelreVoDownDto) response;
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
                        info.setLatestVersion(info.getVersionNo());
                    } else {
                        info.setMust(true);
                    }
                    info.setUrl(categoryId);
                    // If incrSoftList is null the entry is dropped; when it exists, the OEM
                    // copy is appended inside the same lock so the two lists change together.
                    if (incrSoftList != null) {
                        synchronized (incrSoftList) {
                            incrSoftList.add(info);
                            if (GDApplication.isOemSoftEnabled) {
                                newSoftList.add(info);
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


    /** 可下载软件列表视图 */
    public ExpandableListView downloadableExpandList;
    /**
     * In the immo layout, downloadedAdapterQ2Ref points to the same object as detailAdapter and
     * downloadableAdapterQ2Ref to the same object as downloadableAdapterQ2, so either name changes
     * the same list.
     */
    public SoftwareListAdapter downloadableAdapterQ2Ref, downloadedAdapterQ2Ref,
            downloadableAdapterQ2;
    /** 已下载tab文本 */
    public TextView downloadedTab;
    /** 升级列表tab文本 */
    public TextView availableTab;
    /**
     * Created empty on every call to onActivityCreated, so any earlier contents are dropped.
     */
    public List<SoftInfo> newSoftList;
    /**
     * Only created on token devices; on other devices it stays null.
     */
    public List<SoftInfo> incrSoftList;
    public SoftDataAdapter adapter;
    /**
     * Particle tab list, found on page 2; only set when GDApplication.hasParticleTab() is true and
     * the immo layout is off.
     */
    public ExpandableListView expandableList;
    /**
     * Mine tab list, also found on page 2; only set when hasMineTab is true and the immo layout is
     * off.
     */
    public ExpandableListView expandableListUpgraded;
    /**
     * adapter2 and extraDownloadedAdapter are the same object, used for the mine tab.
     */
    public SoftwareListAdapter adapter2;
    public SoftwareListAdapter extraDownloadedAdapter;
    public SoftwareListAdapter particleSoftAdapter;
    public SoftwareListAdapter diagAdapter;
    /**
     * Page-2 diagnostic-service list; the page-0 list is bound through downloadedAdapterRef,
     * the same object as diagAdapter.
     */
    public SoftwareListAdapter diagnosticSection;
    public ExpandableListView diagnosticListView;
    public ExpandableListView downloadableList;

    public DiagnoseDatabase configManager;







    /**
     * Runs once the activity exists, because it looks up views such as the pager, the tab strip
     * and the size view in the activity rather than in this fragment's own layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
        // configManager must exist before listConverter, which is built with it on the next line.
        configManager = DiagnoseDatabase.getInstance(this.mContext);
        listConverter = new DownloadListConverter(this.mContext, configManager);
        remoteApi = new VelreVoRemoteApi(this.mContext);
        downloadHelper = new RemoteDownloadHelper(this.mContext);
        divisionUpgradeShow = PrefsHelper.getInstance(this.mContext).getBoolean("is_division_upgrade_show", false);
        certificateSeparation = PrefsHelper.getInstance(this.mContext).getBoolean("is_certificate_separation", false);
        PrefsHelper.getInstance(this.mContext).getBoolean("enable_breakpointresume", false);
        setBGNoTransparent(false);
        LogUtil.debug("yhx", "onActivityCreated\uff0cisDivisionUpgradeShow=" + divisionUpgradeShow);
        moreArea = (RelativeLayout) mContentView.findViewById(R.id.more_area);
        newSoftList = new ArrayList<SoftInfo>();
        // On token devices the shared DownloadTaskManager singleton is switched to token mode, and
        // the extra incremental list is created only here.
        if (GDApplication.isTokenDevice) {
            DownloadTaskManager.getInstance().setTokenAllSerial(GDApplication.isTokenAllSerial);
            DownloadTaskManager.getInstance().tokenMode = true;
            incrSoftList = new ArrayList<SoftInfo>();
        }
        // Marks the upgrade page as open on the shared download manager, so the flag is seen by
        // any code that holds the same singleton.
        DownloadTaskManager.getInstance().upgradePageOpened = true;
        if (GDApplication.isAltSearchLayout) {
        	getActivity().findViewById(R.id.size).setVisibility(View.GONE);
        }
        // In install mode the title is blanked; otherwise one of two title strings is chosen by
        // AppUtils.useUpgradeTitle.
        if (!AppUtils.isInstallMode()) {
            setTitle(AppUtils.useUpgradeTitle(this.mContext) ? R.string.home_item_name_uptate : R.string.home_softupdate_text);
        } else {
            setTitle("");
        }
        resetTitleRightMenu(new int[] { R.drawable.select_right_top_btn_home });
		// 展示底部按钮区域
		String[] tabs = new String[0];
		// Five bottom menu entries by index: 0 refresh, 1 select all or unselect, 2 delete mode, 3
		// install or download, 4 buy. No tab labels are passed.
		int[] menuItemIds = new int[5];
		menuItemIds[0] = R.string.btn_refresh;
		// In title switch mode the second button starts as select all; in every other mode it
		// starts as unselect.
		menuItemIds[1] = GDApplication.isTitleSwitchMode ? R.string.select_all : R.string.common_unselect;
		menuItemIds[2] = R.string.btn_delmode;
		getActivity();
		menuItemIds[3] = AppUtils.isInstallMode() ? R.string.install : R.string.upgrade_download_txt;
		menuItemIds[4] = R.string.cy_buy;
		initBottomView(tabs, menuItemIds);
		// Hides entry 4, the buy button, by its index, while the next line hides the delete-mode
		// button by its text, so that button text must match the string resource exactly.
		resetBottomRightVisibility(4, false);
		resetBottomRightVisibilityByText(getString(R.string.btn_delmode), false);
		titleView = (TextView) mContentView.findViewById(R.id.tv_upgrade_num);
		// Both the count text and its parent are set to wrap content, so a long localized label
		// can grow in height instead of being cut off.
		ViewGroup.LayoutParams params = titleView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		titleView.setLayoutParams(params);
		ViewGroup titleViewLinear = (ViewGroup) titleView.getParent();
		ViewGroup.LayoutParams linearLayout = titleViewLinear.getLayoutParams();
		linearLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		titleViewLinear.setLayoutParams(linearLayout);
		titleView.setText(this.getString(R.string.scalable_software) + "(0)");
		serialNoView = (TextView) mContentView.findViewById(R.id.tv_spinner_serialNo);
		// Only the light theme restyles the subtitle bar background and the count text color.
		if (GDApplication.isLightTheme) {
			bottomLayout = (RelativeLayout) mContentView.findViewById(R.id.upgrade_subtitle);
			bottomLayout.setBackgroundResource(AppUtils.getAttrResId(this.mContext, R.attr.upgrade_subtitle_bg));
			StringUtils.applyTextColor(this.mContext, R.color.successful_installation, titleView);
		}
		TextView remarks = (TextView) mContentView.findViewById(R.id.tv_remarks);
		TextView remarkedTv = (TextView) mContentView.findViewById(R.id.upgrade_version);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(60f), DensityUtil.dp2px(60f));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Picks one of three search boxes: the alt layout hides the default box and shows the _htt
		// box, title switch mode inflates a separate search_view_matco layout, and all other modes
		// use the default box.
		if (GDApplication.isAltSearchLayout) {
			mContentView.findViewById(R.id.edit_search_cars).setVisibility(View.GONE);
			searchEditText = (ClearEditText) mContentView.findViewById(R.id.edit_search_cars_htt);
			searchEditText.setVisibility(View.VISIBLE);
		} else if (GDApplication.isTitleSwitchMode) {
			LinearLayout titleParentLinear = (LinearLayout) mContentView.findViewById(R.id.title);
			// Outside the light theme, title switch mode hides the count and renames the column
			// headers; child indexes 2 and 3 of the title row must be TextViews, or the casts
			// fail.
			if (!GDApplication.isLightTheme) {
				titleView.setVisibility(View.GONE);
				((TextView) mContentView.findViewById(R.id.textView3)).setText(R.string.matco_upgrade_app);
				((TextView) titleParentLinear.getChildAt(2)).setText(R.string.matco_upgrade_downloaded_version);
				((TextView) titleParentLinear.getChildAt(3)).setText(R.string.matco_upgrade_late_version);
			} else {
				titleParentLinear.getChildAt(1).setVisibility(View.GONE);
			}
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rightMenuLayout = (RelativeLayout) inflater.inflate(R.layout.search_view_matco, null);
			searchEditText = (ClearEditText) rightMenuLayout.findViewById(R.id.edit_search_cars);
			// Only the exact font scales 1.15 and 1.3 get a smaller fixed size, 18sp and 16sp; any
			// other scale keeps the size from the layout.
			float fontScale = getResources().getConfiguration().fontScale;
			if (fontScale == 1.15F) {
				searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			} else if (fontScale == 1.3F) {
				searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			// Outside the light theme the size column is hidden; in the light theme the search
			// text is made black instead.
			if (!GDApplication.isLightTheme) {
				mContentView.findViewById(R.id.upgrade_size).setVisibility(View.GONE);
			} else {
				searchEditText.setTextColor(getResources().getColor(R.color.black));
			}
			if (GDApplication.isMaxLiteLayout) {
				searchEditText.setMaxWidth(DensityUtil.dp2px(130f));
			}
		} else {
			searchEditText = (ClearEditText) mContentView.findViewById(R.id.edit_search_cars);
            if (GDApplication.isWideSearchLayout) {
                // These widths are raw pixels, while the max lite branch above converts 130 from
                // dp.
                searchEditText.setMaxWidth(300);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
            } else if (GDApplication.isNarrowSearchLayout) {
                searchEditText.setMaxWidth(250);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
            }
		}
		if (searchEditText != null) {
			// Caps search input at 20 characters; the watcher and the click listener both receive
			// this fragment, so they work on its lists directly.
			searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			searchTextWatcher = new UpgradeSearchWatcher(this);
			searchEditText.addTextChangedListener(searchTextWatcher);
			searchEditText.setOnClickListener(new SearchClickListener(this));
		}
        
        // 序列号
        serialNumberDao = SerialDataManager.getInstance(this.mContext).daoSession.serialNumberDao;
        adapter = new SoftDataAdapter(this.mContext);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // 选项卡相关
        pageViews = new ArrayList<View>();
        // The light theme always gets exactly two pages. The dark theme adds one more page for the
        // mine tab and one more for the particle tab, so it can hold up to four.
        if (GDApplication.isLightTheme) {
            pageViews.add(mInflater.inflate(R.layout.t_upgrade_downloaded_list_view, null));
            pageViews.add(mInflater.inflate(R.layout.t_upgrade_downloadable_list_view, null));
        } else {
            pageViews.add(mInflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            pageViews.add(mInflater.inflate(R.layout.upgrade_downloadable_list_view, null));
            if (GDApplication.hasMineTab) {
                pageViews.add(mInflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
            if (GDApplication.hasParticleTab()) {
                pageViews.add(mInflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
        }
        // Tab titles are chosen in priority order: mine, then particle, then immo, then the
        // default two. The immo case uses its own common and immo titles in place of available and
        // downloaded.
        if (GDApplication.hasMineTab) {
			pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.matco_upgrade_available),
					GDApplication.isMainSoftLabel ? this.getString(R.string.update_main_soft) : this.getString(R.string.downloaded),
					this.getString(R.string.carproblem_mine));
		}else if (GDApplication.hasParticleTab()) {
			pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.matco_upgrade_available),
					GDApplication.isMainSoftLabel ? this.getString(R.string.update_main_soft) : this.getString(R.string.downloaded),
					this.getString(R.string.particle_soft));
		} else if (GDApplication.hasImmoTab) {
             pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.upgrade_tab_common), this.getString(R.string.upgrade_tab_immo));
         } else {
			pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.matco_upgrade_available),
					GDApplication.isMainSoftLabel ? this.getString(R.string.update_main_soft) : this.getString(R.string.downloaded));
		}
        // The pager lives in the activity layout, not in mContentView, so this lookup depends on
        // the host activity's views.
        viewPager = (MyViewPager) getActivity().findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // In title switch mode the tabs are two TextViews in the middle title menu; the max lite
        // layout picks its own inflated variant.
        if (GDApplication.isTitleSwitchMode) {
            if (GDApplication.isMaxLiteLayout) {
                bottomBar = (LinearLayout) mInflater.inflate(R.layout.diag_module_title_swtich_maxlite, null);
            } else {
                bottomBar = (LinearLayout) mInflater.inflate(R.layout.diag_module_title_swtich, null);
            }
            resetTitleMiddleMenu(bottomBar);
            availableTab = (TextView) bottomBar.findViewById(R.id.new_session);
            // Starts at a count of 0, matching the count text set above.
            availableTab.setText(this.getString(R.string.matco_upgrade_available) + "(" + 0 + ")");
            availableTab.setTextColor(getResources().getColor(
                    AppUtils.getAttrResId(this.mContext, R.attr.matco_theme_shade_font_color)));
            TextView unreadTv = (TextView) bottomBar.findViewById(R.id.maintenance_reset);
            unreadTv.setVisibility(View.GONE);
            downloadedTab = (TextView) bottomBar.findViewById(R.id.pervious_sessions);
            downloadedTab.setText(GDApplication.isLightTheme ? this.getString(R.string.downloaded) : this.getString(R.string.downloaded));
            downloadedTab.setTextColor(getResources().getColor(R.color.black));

            // 顶部tab切换监听
            availableTab.setOnClickListener(new AvailableTabClickListener(this));

            downloadedTab.setOnClickListener(new DownloadedTabClickListener(this));

            // The Matco strip is still bound to the pager and to this fragment as page listener,
            // then hidden, so page changes keep reaching onPageChange while only the title tabs
            // are visible.
            tabStripMatco = (PagerSlidingTabStripMatco) getActivity().findViewById(R.id.table);
            tabStripMatco.setShouldExpand(false);
            tabStripMatco.setViewPager(viewPager);
            tabStripMatco.setOnPageChangeListener(this);
            // Selects the first tab so that the strip and the pager start on the same page.
            tabStripMatco.selectTab(0);
            tabStripMatco.setIsdividerPaddingShow(false);

            tabStripMatco.setVisibility(View.GONE);

            // In the light theme the available tab gets the plain left button and the downloaded
            // tab the pressed right button with white text.
            if (GDApplication.isLightTheme) {
                availableTab.setBackgroundResource(AppUtils.getAttrResId(this.mContext, R.attr.diag_module_top_button_left));
                availableTab.setTextColor(AppUtils.getAttrColor(this.mContext, 
                        R.attr.setting_normal_text_color));
                downloadedTab.setBackgroundResource(AppUtils.getAttrResId(this.mContext, R.attr.diag_module_top_button_right_pressed));
                StringUtils.applyTextColor(this.mContext, R.color.white, downloadedTab);
            }

            // With focus highlight both tabs are marked selected together, not just the active
            // one.
            if (GDApplication.isFocusHighlight) {
                availableTab.setSelected(true);
                downloadedTab.setSelected(true);
            }
        } else if (AppUtils.isCompactTabStyle(this.mContext)) {
            // Compact style: top padding 7, horizontal padding 5 and the theme color for both text
            // and indicator.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
			tabStrip.setTabPaddingTop(7);
			tabStrip.setTabPaddingLeftRight(5);
			tabStrip.setShouldExpand(false);
			tabStrip.setViewPager(viewPager);
			tabStrip.setIsdividerPaddingShow(false);
			tabStrip.setOnPageChangeListener(this);
			tabStrip.setTextColorResource(FeatureFlags.getThemeColorRes(getActivity()));
			tabStrip.setIndicatorColorResource(FeatureFlags.getThemeColorRes(getActivity()));
			tabStrip.setSameWidth(true);
		} else if (AppUtils.isClassicTabStyle(this.mContext)) {
            // Classic style differs from compact in its top padding of 15, its indicator height of
            // 8 and its fixed classic_blue indicator.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            tabStrip.setTabPaddingTop(15);
            tabStrip.setTabPaddingLeftRight(5);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(FeatureFlags.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setSameWidth(true);
        } else {
            // Default style: the white tab background unless keepDefaultTabBackground is set, a
            // right margin from the dp_10 resource, and a common text size in the flat list style.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            if (!GDApplication.keepDefaultTabBackground) {
                tabStrip.setTabBackgroundNormal(R.drawable.tab_selected_bg_white);
            }
            tabStrip.setTabPaddingTop(7);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(FeatureFlags.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorColorResource(FeatureFlags.getThemeColorRes(getActivity()));
            tabStrip.setSameWidth(true);
            tabStrip.setTabMarginRight((int) GDApplication.application.getResources().getDimension(R.dimen.dp_10));
            if (GDApplication.isFlatListStyle) {
                tabStrip.setTextSize(DimenUtils.getDimension(getActivity(), R.dimen.common_text_size));
			}
		}
		// Immo layout: page 0 gets a list with the common listeners and page 1 an immo list. Each
		// adapter is given back its list view after setAdapter, so the adapter can reach the list
		// it fills.
		if (GDApplication.hasImmoTab) {
			detailAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadedAdapterQ2Ref = detailAdapter;
			velreVoListView = (ExpandableListView) pageViews.get(0).findViewById(
					R.id.pull_refresh_downloaded_list_view);
			if (GDApplication.isFlatListStyle)
				velreVoListView.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				velreVoListView.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			velreVoListView.setGroupIndicator(null);
			velreVoListView.setAdapter(downloadedAdapterQ2Ref);
			detailAdapter.listView = velreVoListView;
			velreVoListView.setOnGroupClickListener(new SoftGroupClickListener(this));
			velreVoListView.setOnChildClickListener(new SoftChildClickListener(this));
			downloadableAdapterQ2 = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadableAdapterQ2Ref = downloadableAdapterQ2;
			downloadableExpandList = (ExpandableListView) pageViews.get(1).findViewById(
					R.id.pull_refresh_downloadable_list_view);
			if (GDApplication.isFlatListStyle)
				downloadableExpandList.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				downloadableExpandList.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			downloadableExpandList.setGroupIndicator(null);
			downloadableExpandList.setAdapter(downloadableAdapterQ2Ref);
			downloadableAdapterQ2.listView = downloadableExpandList;
			downloadableExpandList.setOnGroupClickListener(new SoftGroupClickListener(this));
			downloadableExpandList.setOnChildClickListener(new SoftChildClickListener(this));
		} else {
			diagAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadedAdapterRef = diagAdapter;
			diagnosticListView = (ExpandableListView) pageViews.get(0).findViewById(
					R.id.pull_refresh_downloaded_list_view);
			diagnosticListView.setGroupIndicator(null);
			if (GDApplication.isFlatListStyle)
				diagnosticListView.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				diagnosticListView.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			diagnosticListView.setAdapter(downloadedAdapterRef);
			diagAdapter.listView = diagnosticListView;
			diagnosticListView.setOnGroupClickListener(new SoftGroupClickListener(this));
			diagnosticListView.setOnChildClickListener(new SoftChildClickListener(this));
			diagPadAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadableAdapter = diagPadAdapter;
			mDiagPadAdapter = diagPadAdapter;
			downloadableList = (ExpandableListView) pageViews.get(1).findViewById(
					R.id.pull_refresh_downloadable_list_view);
            if (GDApplication.isFlatListStyle)
				downloadableList.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				downloadableList.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			downloadableList.setGroupIndicator(null);
			downloadableList.setAdapter(downloadableAdapter);
			diagPadAdapter.listView = downloadableList;
			downloadableList.setOnGroupClickListener(new SoftGroupClickListener(this));
			downloadableList.setOnChildClickListener(new SoftChildClickListener(this));
        // Both the mine and the particle lists look up page index 2 by the downloaded list id, so
        // that page must exist when either flag is set.
        if (GDApplication.hasMineTab) {
            extraDownloadedAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
            adapter2 = extraDownloadedAdapter;
            expandableListUpgraded = (ExpandableListView) pageViews.get(2).findViewById(
                    R.id.pull_refresh_downloaded_list_view);
            expandableListUpgraded.setGroupIndicator(null);
            expandableListUpgraded.setAdapter(adapter2);
            extraDownloadedAdapter.listView = expandableListUpgraded;
            expandableListUpgraded.setOnGroupClickListener(new SoftGroupClickListener(this));
            expandableListUpgraded.setOnChildClickListener(new SoftChildClickListener(this));
        }
        // The particle list gets only a group click listener; child clicks have no listener here.
        if (GDApplication.hasParticleTab()) {
			particleSoftAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			expandableList = (ExpandableListView) pageViews.get(2).findViewById(
					R.id.pull_refresh_downloaded_list_view);
			expandableList.setGroupIndicator(null);
			expandableList.setAdapter(particleSoftAdapter);
			particleSoftAdapter.listView = expandableList;
			expandableList.setOnGroupClickListener(new SoftGroupClickListener(this));
		}
        }

		// The handler is created only after every list and adapter exists, so messages it handles
		// find them set up.
		handler = new UpgradeMessageHandler(this);
		mUpdateHandler = handler;
		// These three calls run before the receiver is registered and before serialList is read
		// below, so the serial list is loaded in time for that check.
		initDownloadUrls(true);
		loadSerialNumber();
		sendUpdateMessage();
		// 注册刷新广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_and_change_serialno");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction("logout");
		intentFilter.addAction("login");
		intentFilter.addAction("need_refresh_upgradefragment");

        refreshReceiver = new UpgradeRefreshReceiver(this);
        this.mContext.registerReceiver(refreshReceiver, intentFilter);
        mBroadcast = refreshReceiver;

         // Token all-serial mode queries at once with the stored token serial, without the user
         // and token check of the next branch.
         if (GDApplication.isTokenDevice && GDApplication.isTokenAllSerial) {
             serialNo = PrefsHelper.getInstance(this.mContext).getString("tokenseriralno");
             LoadingDialog3.show(this.mContext, this.mContext.getString(R.string.refresh_txt));
             queryLatestSofts();
         } else if (checkUserAndToken()) {
             // With no saved serial numbers the page hands off to DeviceInfoBuilder instead of
             // querying.
             if (serialList.size() == 0) {
                 // 没有序列号时交由设备信息处理
                 new DeviceInfoBuilder(this.mContext).dispatch(502);
                 // no list loads: onResume has no load to wait for
                 hasError = true;
             } else {
                 // Clears any search text before the list loads, so no earlier query text stays in
                 // the box.
                 if (searchEditText != null) {
                     searchEditText.setText("");
                 }
                 
                 LoadingDialog3.show(this.mContext, this.mContext.getString(R.string.refresh_txt));
                 queryLatestSofts();
             }
         }
         // Runs on every path, including when no query was started.
         adjustTabLayout();
     }

    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
    /**
     * Starts null; checkUserAndToken posts message what 5 or 6 to it without a null check, so it
     * has to be set first.
     */
    public Handler mUpdateHandler = null;

    /**
     * 当前页面是否有勾选的项
     */
    public boolean mIsSelectedAll = false;


    /**
     * 车系软件列表
     */
    public SoftwareListAdapter mDiagPadAdapter;

    /**
     * 适配器，诊断服务
     */
    public SoftwareListAdapter mDiagnosticSection;


    public SoftwareListAdapter softAdapter;


    /**
     * 公共软件列表的下载节点
     */
    public String categoryId;




    /**
     * 应用框架软件列表
     */
    public SoftwareListAdapter downloadedAdapterRef;



    public TextView serialNumberTextView;

    /**
     * 独立升级DS和Frag的节点
     */
    public String downDsFragUrl;
    /**
     * Loaded together with downDsFragUrl in one try block, so if the "pointdownsys" lookup throws,
     * downDsFragUrl is not assigned on that call.
     */
    public String defaultUrl;


    public String fallbackLanguageCode;

    /**
     * 初始化下载的地址
     */
    public final synchronized void initDownloadUrls(boolean useDefaultServer) {

        // Maps the locale to ids. For example, zh with country TW gives lanId =
        // getLanguageId("TW") and the English id as fallback; zh with HK or MO uses "HK"; any
        // other zh gives "CN" for both; a non-Chinese language such as fr gives
        // getLanguageId("fr") with the English fallback.
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                lanId = LocaleUtils.getLanguageId("TW");
                fallbackLanguageCode = LocaleUtils.getLanguageId("EN");
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")
                    || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
                lanId = LocaleUtils.getLanguageId("HK");
                fallbackLanguageCode = LocaleUtils.getLanguageId("EN");
            } else {
                lanId = LocaleUtils.getLanguageId("CN");
                fallbackLanguageCode = lanId;
            }
        } else {
            lanId = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
            fallbackLanguageCode = LocaleUtils.getLanguageId("EN");
        }

        // The saved upgrade serial wins. Only when it is empty is a fresh one derived, preferring
        // the car serial and else taking the heavy-duty serial, and that choice is written back
        // under the same key so later calls reuse it.
        serialNo = PrefsHelper.getInstance(mContext).getString("savedUpgradeSerialNo");
        LogUtil.debug(TAG, "serialNo=" + serialNo);
        if (TextUtils.isEmpty(serialNo)) {
            String carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
            String heavyDutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
            PrefsHelper.getInstance(mContext).getString("carAndHeavydutySerialNo");
            if (!TextUtils.isEmpty(carSerialNo)) {
                serialNo = carSerialNo;
            }else {
                serialNo = heavyDutySerialNo;
            }

            PrefsHelper.getInstance(mContext).putString("savedUpgradeSerialNo", serialNo);
        }


        // sendUpdateMessage runs after serialNo and userId are set but before any endpoint is
        // resolved, so it cannot rely on the URL fields from this call.
        userId = PrefsHelper.getInstance(mContext).getString("user_id");
        sendUpdateMessage();
        // Used only in the breakpoint-resume branch, where a standard device gets the
        // "publicsoft.download" key instead of the breakpoint key.
        boolean isStandard = DeviceStore.isStandardDevice(mContext, serialNo);
        ConfigReader util =  ConfigReader.getInstance(mContext);
        // The breakpoint-resume preference defaults to false and selects between two key sets.
        // Each URL group has its own try block, so a RequestException from one getUrl leaves that
        // field at its earlier value (null on first use) while the other groups still resolve.
        if (PrefsHelper.getInstance(mContext).getBoolean("enable_breakpointresume", false)) {
            try {
                // 支持断点续传时的软件平台接口
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        categoryId = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadPublicSoftForDiag.action?");
                    } else {
                        categoryId = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadPublicSoftForDiag.action?");
                    }
                } else if (isStandard) {
                    categoryId = util.getUrl("publicsoft.download");
                } else if (serialNo != null && serialNo.startsWith("96064")) {
                    categoryId = util.getUrl("downloadPublicSoftWsNew");
                    if (TextUtils.isEmpty(categoryId)) {
                        categoryId = ServerEnv.resolve(mContext, "http://download.example/public/downloadPublicSoftWsNew.action");
                    }
                } else {
                    categoryId = util.getUrl("publicsoft_breakpoint_action");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }
            try {
                // In breakpoint mode freeVelreVoDownloadUrl is assigned only in the open-diag
                // branch; through the config path it keeps whatever value it had before.
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        velreVoDownloadUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadVelreVoForDiag.action?");
                        freeVelreVoDownloadUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?");
                    } else {
                        velreVoDownloadUrl = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadVelreVoForDiag.action?");
                        freeVelreVoDownloadUrl = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadFreeVelreVoForDiag.action?");
                    }
                } else {
                    velreVoDownloadUrl = util.getUrl("velrevo_breakpoint_action");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }

        } else {
            // Without breakpoint resume, every non-open-diag device uses the "publicsoft.download"
            // key, whatever isStandard or the serial prefix say.
            try {
                // 不支持断点续传时的软件平台接口
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        categoryId = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadPublicSoftForDiag.action?");
                        // Both blocks of this branch assign freeVelreVoDownloadUrl the same
                        // values, so it is still set if the second block throws before reaching
                        // it.
                        freeVelreVoDownloadUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?");
                    } else {
                        categoryId = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadPublicSoftForDiag.action?");
                        freeVelreVoDownloadUrl = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadFreeVelreVoForDiag.action?");
                    }
                } else {
                    categoryId = util.getUrl("publicsoft.download");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }
            try {
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        velreVoDownloadUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadVelreVoForDiag.action?");
                        freeVelreVoDownloadUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?");
                    } else {
                        velreVoDownloadUrl = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadVelreVoForDiag.action?");
                        freeVelreVoDownloadUrl = ServerEnv.resolve(mContext, "https://download.example/opendiag/downloadFreeVelreVoForDiag.action?");
                    }
                } else {
                    // Outside open-diag mode this branch never assigns freeVelreVoDownloadUrl.
                    velreVoDownloadUrl = util.getUrl("downloaddiagsoftws.action");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }

        }
        // 车型软件包的节点
        try {
            // Resolved on every call whatever the breakpoint preference, so the breakpoint
            // diag-soft URL is available even when velreVoDownloadUrl came from the non-resume
            // key.
            velreVoBreakpointUrl = util.getUrl("velrevo_breakpoint_action");
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // 独立升级DS和Frag的节点
        try {
            defaultUrl = util.getUrl("pointdownsys");
            downDsFragUrl = util.getUrl("downdsfrag");
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }


    /**
     * 全选和全不选
     */

    public final void toggleSelectAll(boolean isTablet) {
        // When countMustUpdate() reports zero, the method returns before touching the button
        // label, the check state or any list.
        if (countMustUpdate() == 0) {
            return;
        }
        // The current label of bottom-right button 1 decides the direction. If it reads
        // "unselect", items are currently selected, so the tap clears them and relabels to
        // "select". Any other text selects everything and relabels to "unselect".
        String text = getBottomRightViewText(1);
        boolean selectAll;
        if (getString(R.string.common_unselect).equals(text)) {
            resetBottomRightViewText(1, getString(R.string.common_select));
            setBottomRightCheck(1, false);
            selectAll = false;
        } else {
            resetBottomRightViewText(1, getString(R.string.common_unselect));
            setBottomRightCheck(1, true);
            selectAll = true;
        }
        // On a tablet, isTablet bypasses the page test so every list is processed at once; on a
        // phone only the list of the visible page changes.
        if (GDApplication.isSeriesSoftMode) {
            if ((viewPager.getCurrentItem() == 0 || isTablet) && downloadedAdapterQ2Ref.getList() != null && downloadedAdapterQ2Ref.getList().size() > 0) {
                for (SoftInfo info : downloadedAdapterQ2Ref.getList()) {
                    // Required items and package IDs excluded by CommonUtils are never changed. At
                    // this level there is no version test, but division entries change only when
                    // isUpdatable(vNum, maxOldVersion) holds.
                    if (!info.isMust() && !CommonUtils.isExcludedSoft(info.getSoftPackageID())) {
                        info.setChecked(selectAll);
                    }
                    if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        for (CarDivisionSoft tmp : disList) {
                            if (!tmp.isMust()) {
                                boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                if (needUpdate) {
                                    tmp.setChecked(selectAll);
                                }
                            }
                        }
                    }
                }
                downloadedAdapterQ2Ref.notifyDataSetChanged();
            }
            // Series mode has only pages 0 and 1, so a phone on any other page stops here and
            // page-2 lists are never touched in this mode.
            if (!((1 == viewPager.getCurrentItem()) || isTablet)) {
                return;
            }
            // An empty or null page-1 list returns before notifyDataSetChanged, so nothing is
            // redrawn.
            if (downloadableAdapterQ2Ref.getList() == null || downloadableAdapterQ2Ref.getList().size() <= 0) {
                return;
            }
            for (SoftInfo info : downloadableAdapterQ2Ref.getList()) {
                if (!info.isMust() && !CommonUtils.isExcludedSoft(info.getSoftPackageID())) {
                    info.setChecked(selectAll);
                }
                if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                    List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                    for (CarDivisionSoft tmp : disList) {
                        if (!tmp.isMust()) {
                            boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                            if (needUpdate) {
                                tmp.setChecked(selectAll);
                            }
                        }
                    }
                }
            }
            downloadableAdapterQ2Ref.notifyDataSetChanged();
        } else {
            // On non-series page 0, top-level items also need a newer version (isUpdatable on
            // versionNo and maxOldVersion), and no excluded-package filter is applied, unlike page
            // 1.
            if ((viewPager.getCurrentItem() == 0 || isTablet) && downloadedAdapterRef.getList() != null && downloadedAdapterRef.getList().size() > 0) {
                for (SoftInfo info : downloadedAdapterRef.getList()) {
                    if (!info.isMust()) {
                        boolean needUpdate = StringUtils.isUpdatable(info.getVersionNo(), info.getMaxOldVersion());
                        if (needUpdate) {
                            info.setChecked(selectAll);
                        }
                    }
                    if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        for (CarDivisionSoft tmp : disList) {
                            if (!tmp.isMust()) {
                                boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                if (needUpdate) {
                                    tmp.setChecked(selectAll);
                                }
                            }
                        }
                    }
                }
                downloadedAdapterRef.notifyDataSetChanged();
            }

            // mDiagPadAdapter must be non-null here even on a tablet, since its list is read
            // whenever this page condition passes.
            if ((1 == viewPager.getCurrentItem() || isTablet) && mDiagPadAdapter.getList() != null && mDiagPadAdapter.getList().size() > 0) {
                for (SoftInfo info : mDiagPadAdapter.getList()) {
                    if (!info.isMust() && !CommonUtils.isExcludedSoft(info.getSoftPackageID())) {
                        info.setChecked(selectAll);
                    }
                    if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        for (CarDivisionSoft tmp : disList) {
                            if (!tmp.isMust()) {
                                boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                if (needUpdate) {
                                    tmp.setChecked(selectAll);
                                }
                            }
                        }
                    }
                }
                mDiagPadAdapter.notifyDataSetChanged();

                // text still holds the label from before the toggle. So clearing a selection (old
                // label "unselect") disables bottom button 2, and selecting enables it; this
                // happens only when the page-1 list is non-empty.
                if (getString(R.string.common_unselect).equals(text)) {
                    resetBottomRightEnable(2, false);
                } else {
                    resetBottomRightEnable(2, true);
                }

            }
            // A phone on page 0 or page 1 ends here, leaving the page-2 lists as they were.
            if (!(2 == viewPager.getCurrentItem() || isTablet)) {
                return;
            }
            // The diagnostic-service list is handled only when the feature flag is on, using the
            // same version rule as page 0 for both items and divisions.
            if (GDApplication.isDiagServiceEnabled) {
                if (mDiagnosticSection.getList() != null && mDiagnosticSection.getList().size() > 0) {
                    for (SoftInfo info : mDiagnosticSection.getList()) {
                        if (!info.isMust()) {
                            boolean needUpdate = StringUtils.isUpdatable(info.getVersionNo(), info.getMaxOldVersion());
                            if (needUpdate) {
                                info.setChecked(selectAll);
                            }
                        }
                        if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                            List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                            for (CarDivisionSoft tmp : disList) {
                                if (!tmp.isMust()) {
                                    boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                    if (needUpdate) {
                                        tmp.setChecked(selectAll);
                                    }
                                }
                            }
                        }
                    }
                    mDiagnosticSection.notifyDataSetChanged();
                }
            }
            // The special-software list ignores division entries, and an empty list ends the
            // method without a redraw.
            if (GDApplication.isSpecialSoftEnabled()) {
                if (adapter2.getList() == null || adapter2.getList().size() <= 0) {
                    return;
                }
                for (SoftInfo info : adapter2.getList()) {
                    if (!info.isMust()) {
                        boolean needUpdate = StringUtils.isUpdatable(info.getVersionNo(), info.getMaxOldVersion());
                        if (needUpdate) {
                            info.setChecked(selectAll);
                        }
                    }
                }
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新布局
     *
     * @param isRefresh
     */

    public final void updateLayoutForOrientation(boolean isRefresh) {
        // The update-content header lives in the host activity. If it is absent, nothing in this
        // method runs, including the refresh.
        TextView updatecontent = (TextView) getActivity().findViewById(R.id.update_content);
        if (updatecontent != null) {
            // Portrait hides the header and tells each existing adapter to hide the per-row update
            // text; landscape shows both. Any other orientation value leaves them unchanged.
            Configuration con = getResources().getConfiguration();
            if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
                updatecontent.setVisibility(View.GONE);
                if (mDiagPadAdapter != null) {
                    mDiagPadAdapter.setContentVisible(false);
                }
                if (downloadedAdapterRef != null) {
                    downloadedAdapterRef.setContentVisible(false);
                }
                if (adapter2 != null) {
                    adapter2.setContentVisible(false);
                }
                if (mDiagnosticSection != null) {
                    mDiagnosticSection.setContentVisible(false);
                }
                if (downloadedAdapterQ2Ref != null) {
                    downloadedAdapterQ2Ref.setContentVisible(false);
                }
                if (downloadableAdapterQ2Ref != null) {
                    downloadableAdapterQ2Ref.setContentVisible(false);
                }

            } else if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updatecontent.setVisibility(View.VISIBLE);
                if (mDiagPadAdapter != null) {
                    mDiagPadAdapter.setContentVisible(true);
                }
                if (downloadedAdapterRef != null) {
                    downloadedAdapterRef.setContentVisible(true);
                }
                if (adapter2 != null) {
                    adapter2.setContentVisible(true);
                }
                if (mDiagnosticSection != null) {
                    mDiagnosticSection.setContentVisible(true);
                }
                if (downloadedAdapterQ2Ref != null) {
                    downloadedAdapterQ2Ref.setContentVisible(true);
                }
                if (downloadableAdapterQ2Ref != null) {
                    downloadableAdapterQ2Ref.setContentVisible(true);
                }

            }
            // The split-screen step runs after the orientation step and can override it, but only
            // when the activity has a parent and split screen or multi-window is enabled.
            if (getActivity().getParent() != null && (FeatureFlags.isSplitScreenEnabled() || GDApplication.isMultiWindowEnabled)) {
                // isInMultiWindowMode exists from API level 24, hence the version guard. At a 67
                // percent share the header keeps its orientation setting and only widths and text
                // sizes change. At 50 or 33 percent the update text is hidden. Any other
                // percentage changes nothing.
                if (Build.VERSION.SDK_INT >= 24 && getActivity().getParent().isInMultiWindowMode()) {
                    // Looked up on every call and dereferenced without a check, so the layout must
                    // contain this view whenever a 67, 50 or 33 percent share is hit.
                    TextView serial_number_title = (TextView) getActivity().findViewById(R.id.serial_number_title);
                    int textsize = CommonUtils.getDimension(mContext, R.dimen.upgrade_center_title_textsize);
                    // 按分屏所占比例调整布局
                    switch (getWindowPercent()) {
                        case 67:
                            searchEditText.setWidth(270);
                            serial_number_title.setTextSize(textsize);
                            serialNumberTextView.setTextSize(textsize);
                            titleView.setTextSize(textsize);
                            break;
                        case 50:
                            searchEditText.setWidth(200);
                            updatecontent.setVisibility(View.GONE);
                            if (mDiagPadAdapter != null) {
                                mDiagPadAdapter.setContentVisible(false);
                            }
                            if (downloadedAdapterRef != null) {
                                downloadedAdapterRef.setContentVisible(false);
                            }
                            if (adapter2 != null) {
                                adapter2.setContentVisible(false);
                            }
                            if (mDiagnosticSection != null) {
                                mDiagnosticSection.setContentVisible(false);
                            }
                            if (downloadedAdapterQ2Ref != null) {
                                downloadedAdapterQ2Ref.setContentVisible(false);
                            }
                            if (downloadableAdapterQ2Ref != null) {
                                downloadableAdapterQ2Ref.setContentVisible(false);
                            }
                            serial_number_title.setTextSize(16);
                            serialNumberTextView.setTextSize(16);
                            titleView.setTextSize(16);
                            break;
                        case 33:
                            searchEditText.setWidth(130);
                            updatecontent.setVisibility(View.GONE);
                            if (mDiagPadAdapter != null) {
                                mDiagPadAdapter.setContentVisible(false);
                            }
                            if (downloadedAdapterRef != null) {
                                downloadedAdapterRef.setContentVisible(false);
                            }
                            if (adapter2 != null) {
                                adapter2.setContentVisible(false);
                            }
                            if (mDiagnosticSection != null) {
                                mDiagnosticSection.setContentVisible(false);
                            }
                            if (downloadedAdapterQ2Ref != null) {
                                downloadedAdapterQ2Ref.setContentVisible(false);
                            }
                            if (downloadableAdapterQ2Ref != null) {
                                downloadableAdapterQ2Ref.setContentVisible(false);
                            }
                            serial_number_title.setTextSize(14);
                            serialNumberTextView.setTextSize(14);
                            titleView.setTextSize(14);
                            break;
                    }
                } else {
                    // Reached when the parent is not in multi-window mode or the API level is
                    // below 24. The update text is then shown even in portrait, overriding the
                    // earlier portrait hide.
                    updatecontent.setVisibility(View.VISIBLE);
                    if (mDiagPadAdapter != null) {
                        mDiagPadAdapter.setContentVisible(true);
                    }
                    if (downloadedAdapterRef != null) {
                        downloadedAdapterRef.setContentVisible(true);
                    }
                    if (adapter2 != null) {
                        adapter2.setContentVisible(true);
                    }
                    if (mDiagnosticSection != null) {
                        mDiagnosticSection.setContentVisible(true);
                    }
                    if (downloadedAdapterQ2Ref != null) {
                        downloadedAdapterQ2Ref.setContentVisible(true);
                    }
                    if (downloadableAdapterQ2Ref != null) {
                        downloadableAdapterQ2Ref.setContentVisible(true);
                    }
                }
            }
            // Only with isRefresh do the adapters rebind, so rows already on screen pick up the
            // new show-update-content flag.
            if (isRefresh) {
                if (mDiagPadAdapter != null) {
                    mDiagPadAdapter.notifyDataSetChanged();
                }
                if (downloadedAdapterRef != null) {
                    downloadedAdapterRef.notifyDataSetChanged();
                }
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                if (mDiagnosticSection != null) {
                    mDiagnosticSection.notifyDataSetChanged();
                }
                if (downloadedAdapterQ2Ref != null) {
                    downloadedAdapterQ2Ref.notifyDataSetChanged();
                }
                if (downloadableAdapterQ2Ref != null) {
                    downloadableAdapterQ2Ref.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 控制全选和全不选按钮状态
     *
     */
    public final void updateCheckedFlag() {
        // Reset first so the result reflects only the current page. It becomes true once any item
        // or division entry on that page is checked; pages other than 0, 1 and 2 leave it false.
        mIsSelectedAll = false;
        // On page 0 a checked top-level item counts even when it is required, unlike pages 1 and
        // 2. The chosen adapter is dereferenced directly, so it must exist for the current mode.
        if (viewPager.getCurrentItem() == 0) {
            // 应用框架
            SoftwareListAdapter adapter = null;
            if (GDApplication.isSeriesSoftMode) {
                adapter = downloadedAdapterQ2Ref;
            } else {
                adapter = downloadedAdapterRef;
            }
            List<SoftInfo> downladedList = adapter.getList();
            if (downladedList != null && downladedList.size() > 0) {
                for (SoftInfo info : downladedList) {
                    if (info.isChecked()) {
                        mIsSelectedAll = true;
                        break;
                    }
                    // Division entries are scanned only when isHaveDivisions() is true. Any
                    // checked entry counts, whether required or not, and stops the outer loop.
                    if (info.isHaveDivisions()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        if (disList != null) {
                            boolean isHaveCheck = false;
                            for (CarDivisionSoft tmp : disList) {
                                boolean needUpdate = tmp.isChecked();
                                if (needUpdate) {
                                    isHaveCheck = true;
                                    break;
                                }
                            }
                            if (isHaveCheck) {
                                mIsSelectedAll = true;
                                break;
                            }
                        }
                    }
                }

            }
        } else if (1 == viewPager.getCurrentItem()) {
            // 车系软件
            List<SoftInfo> diagPadList = null;
            if (GDApplication.isSeriesSoftMode) {
                diagPadList = downloadableAdapterQ2Ref.getList();
            } else {
                diagPadList = mDiagPadAdapter.getList();
            }
            if (diagPadList != null && diagPadList.size() > 0) {
                for (SoftInfo info : diagPadList) {
                    // On page 1 a checked item that is required does not count; only its division
                    // entries can still make the flag true.
                    if (info.isChecked() && !info.isMust()) {
                        mIsSelectedAll = true;
                        break;
                    }
                    if (info.isHaveDivisions()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        if (disList != null) {
                            boolean isHaveCheck = false;
                            for (CarDivisionSoft tmp : disList) {
                                boolean needUpdate = tmp.isChecked();
                                if (needUpdate) {
                                    isHaveCheck = true;
                                    break;
                                }
                            }
                            if (isHaveCheck) {
                                mIsSelectedAll = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (2 == viewPager.getCurrentItem()) {
            // 是否有诊断服务
            if (GDApplication.isDiagServiceEnabled) {
                // Runs only when the diagnostic-service flag is on, with the same rule as page 1.
                if (mDiagnosticSection.getList() != null && mDiagnosticSection.getList().size() > 0) {
                    for (SoftInfo info : mDiagnosticSection.getList()) {
                        if (info.isChecked() && !info.isMust()) {
                            mIsSelectedAll = true;
                            break;
                        }
                        if (info.isHaveDivisions()) {
                            List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                            if (disList != null) {
                                boolean isHaveCheck = false;
                                for (CarDivisionSoft tmp : disList) {
                                    boolean needUpdate = tmp.isChecked();
                                    if (needUpdate) {
                                        isHaveCheck = true;
                                        break;
                                    }
                                }
                                if (isHaveCheck) {
                                    mIsSelectedAll = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Checked independently of the diagnostic-service result; a checked optional item here
            // also sets the flag, and division entries are not consulted.
            if (GDApplication.isSpecialSoftEnabled()) {
                if (adapter2.getList() != null && adapter2.getList().size() > 0) {
                    for (SoftInfo info : adapter2.getList()) {
                        if (info.isChecked() && !info.isMust()) {
                            mIsSelectedAll = true;
                            break;
                        }
                    }
                }
            }
        }
        allSelected = mIsSelectedAll;
    }


    /**
     * 校验用户登录状态和token
     *
     * @return
     */

    public final boolean checkUserAndToken() {
        // 校验用户和token
        boolean userValid = false;
        // Reads the stored login data on every call, so the result follows the current preferences
        // rather than the userId field cached by initDownloadUrls.
        String currentUserId = PrefsHelper.getInstance(mContext).getString("user_id");
        String token = PrefsHelper.getInstance(mContext).getString("token");
        String loginState = PrefsHelper.getInstance(mContext).getString("login_state", "0");
        // Valid needs a non-empty user id and a token that is neither empty nor the literal text
        // "null". For example, user "u1" with token "abc" passes, while token "null" fails.
        if (currentUserId != null && token != null && !token.isEmpty() && !token.equals("null") && !currentUserId.isEmpty() && !token.equals("null")) {
            userValid = true;
        }
        // login_state defaults to "0", so a missing state counts as logged out and overrides a
        // valid id and token.
        if (loginState != null && loginState.equals("0")) {
            userValid = false;
        }
        // In open-diag mode no message is sent and only the boolean is returned.
        if (!userValid && !GDApplication.isOpenDiagMode) {
            // A login conflict posts what 5 unless relogin is disabled, in which case nothing is
            // sent. Every other invalid case posts what 6.
            if (PrefsHelper.getInstance(mContext).getBoolean("isconflict", false)) { // 多处登录
                if (!AppUtils.isReloginDisabled()) {
                    mUpdateHandler.obtainMessage(5, 0, 0).sendToTarget();
                }
            } else {
                LogUtil.debug(TAG, "checkUserAndToken:MSG_RELOGINEX");
                Message relogin = mUpdateHandler.obtainMessage(6, 0, 0);
                mUpdateHandler.sendMessage(relogin);
            }
        }
        // Callers get the same result whether or not a message was posted.
        return userValid;
    }

    public List<SoftInfo> diagnosticList;// 诊断数据（IMM_/RESETPROG）列表
    public List<SoftInfo> regularList;// 常规车系数据列表

    public List<SoftInfo> upgradeList;// 可升级列表
    public List<SoftInfo> downloadList;// 下载列表
    public List<SoftInfo> diagList;// 已订购诊断软件的副本列表


    /**
     * Appends to the lists without clearing them, so repeated calls keep earlier entries in
     * diagnosticList, regularList and diagList.
     */
    public final void classifyPackages() {

        // With no input the method returns before any list is created or hasExpired is reset.
        if (incrSoftList == null) {
            return;
        }

        if (upgradeList == null) {
            upgradeList = new ArrayList<SoftInfo>();
        }
        if (downloadList == null) {
            downloadList = new ArrayList<SoftInfo>();
        }
        if (diagList == null) {
            diagList = new ArrayList<SoftInfo>();
        }
        if (regularList == null) {
            regularList = new ArrayList<SoftInfo>();
        }
        if (diagnosticList == null) {
            diagnosticList = new ArrayList<SoftInfo>();
        }

        String packageId;
        // Holds only IDs present before the loop, so two incoming entries with the same ID can
        // both be added.
        Map<String, SoftInfo> upgradeMap = new HashMap<>();
        for (int i = 0; i < upgradeList.size(); i++) {
            SoftInfo info = upgradeList.get(i);
            packageId = info.getSoftPackageID();
            upgradeMap.put(packageId, info);
        }

        // Reset before the scan, so the flag reflects only entries added to downloadList by this
        // call.
        hasExpired = false;
        // Holds the list's monitor so code locking the same list cannot change it during
        // iteration.
        synchronized (incrSoftList) {
            for (SoftInfo info : incrSoftList) {
                //控制诊断仪应用软件优先更新
                if (info.getType() == 1
                        && (
                        AppPackageUtils.isRequiredApp(info.getSoftPackageID())
                                || "LICENSEPLATE_RECOGNITION_APP".equals(info.getSoftPackageID())
                ))
                {
                    // Only ever set to true here and never cleared.
                    info.setMust(true);
                }

                if (GDApplication.isProMode) {
                    // The prefix test is case-sensitive but the RESETPROG test is not: "resetprog"
                    // goes to diagnosticList, "imm_a" goes to regularList.
                    if (info.getSoftPackageID().startsWith("IMM_") || info.getSoftPackageID().equalsIgnoreCase("RESETPROG")) {
                        diagnosticList.add(info);
                    } else {
                        regularList.add(info);
                    }
                    if (upgradeMap.get(info.getSoftPackageID()) == null) {
                        if (StringUtils.isUpgradable(info.getVersionNo(), info.getMaxOldVersion())) {
                            upgradeList.add(info);
                        } else {
                            downloadList.add(info);
                            //是否已过期或即将过期
                            if (info.getExpired() || info.isExpiring()) {
                                hasExpired = true;
                            }
                        }
                    }
                    // Pro mode skips the ordered-software copy below.
                    continue;
                }

                if (upgradeMap.get(info.getSoftPackageID()) == null) {
                    if (StringUtils.isUpgradable(info.getVersionNo(), info.getMaxOldVersion())) {
                        upgradeList.add(info);
                    } else {
                        downloadList.add(info);
                        //是否已过期或即将过期
                        if (info.getExpired() || info.isExpiring()) {
                            hasExpired = true;
                        }
                    }
                }

                // 已订购的诊断软件另存一份副本
                if (GDApplication.supportVelreVoOrder && info.isVelreVo()) {
                    // Only entries with a non-empty order number are copied. The stored object is
                    // the clone() result, not the same reference.
                    if (!StringUtils.isEmpty(info.getOrderSn())) {
                        SoftInfo copy = info.clone();
                        diagList.add(copy);
                    }
                }
            }
        }

    }



	/**
	 * Message code that checkFreeTimeRemind posts to handler when a free-period reminder is due.
	 */
	public final static int MSG_FREE_TIME_UPDATE = 3;














	public List<SoftInfo> padDtoSoftList;

	public List<SoftInfo> getUpgradeList() {
		return upgradeList;
	}




	public SoftwareListAdapter historyAdapter;






	/**
	 * Set by a finished load, by onFailure for codes outside the latch group and by onDestroyView;
	 * resetAndReload clears it.
	 */
	public boolean hasError = false;



	public ConfigChangeListener downloadTask;


	public BroadcastReceiver mBroadcast = null;


	/**
	 * Counted down once for each listed failure in onFailure; while it is null those failures only
	 * fall through to the break.
	 */
	public CountDownLatch downLatsh = null;

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Compares ignoring case, so "ecuaid" also matches; a null id gives false.
	 */
	public final boolean isEcuAid(String softPackageId) {
		return "ECUAID".equalsIgnoreCase(softPackageId);
	}

	/**
	 * Pairs each list with one adapter: upgradeList with downloadedAdapterRef, downloadList with
	 * diagPadAdapter, diagList with diagnosticSection, padDtoSoftList with adapter2, regularList
	 * with downloadedAdapterQ2Ref and diagnosticList with downloadableAdapterQ2Ref. Each adapter
	 * gets null and is notified so it redraws; adapters not yet created are skipped. newSoftList
	 * becomes an empty list, not null.
	 */
	public final void clearLists() {
	    incrSoftList = null;
	    newSoftList = new ArrayList<SoftInfo>();
	    upgradeList = null;
	    if (downloadedAdapterRef != null) {
	      downloadedAdapterRef.setList(upgradeList);
	      downloadedAdapterRef.notifyDataSetChanged();
	    }
	    downloadList = null;
	    if (diagPadAdapter != null) {
	      diagPadAdapter.setList(downloadList);
	      diagPadAdapter.notifyDataSetChanged();
	    }
	    diagList = null;
	    if (diagnosticSection != null) {
	      diagnosticSection.setList(diagList);
	      diagnosticSection.notifyDataSetChanged();
	    }
	    padDtoSoftList = null;
	    if (adapter2 != null) {
	      adapter2.setList(padDtoSoftList);
	      adapter2.notifyDataSetChanged();
	    }
	    regularList = null;
	    if (downloadedAdapterQ2Ref != null) {
	      downloadedAdapterQ2Ref.setList(regularList);
	      downloadedAdapterQ2Ref.notifyDataSetChanged();
	    }
	    diagnosticList = null;
	    if (downloadableAdapterQ2Ref != null) {
	      downloadableAdapterQ2Ref.setList(diagnosticList);
	      downloadableAdapterQ2Ref.notifyDataSetChanged();
	    }
	  }

	/**
	 * Finds the first type-3 entry whose free-use end date lies 0 to 30 days after the server's
	 * current date, then compares that gap with the gap saved last time. Synchronized, so two
	 * calls cannot interleave their reads and writes of "free_time".
	 */
	@SuppressLint("SimpleDateFormat")
	public final synchronized void checkFreeTimeRemind() {
		// Custom editions skip the check unless the device is a special device.
		if (FeatureFlags.isCustomEdition() && !AppUtils.isSpecialDevice(mContext)) {
			return;
		}

	    boolean isRemindNoSno = PrefsHelper.getInstance(mContext).getBoolean("expired_remind", true);
		// Only the day is parsed, so times of day play no part in the gap.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The gap saved by an earlier call, or 0 when none has been stored.
		long freeTime = PrefsHelper.getInstance(mContext).getLong("free_time", 0L);
		int state_id = 0;
		long freeNew = 0;

		if (incrSoftList == null)
			return;

		// Example: an end date 10 days after the server date gives freeNew = 10 * DAY1, which lies
		// in (DAY7, DAY30], so state_id becomes 1 and the loop stops. The two ranges together
		// cover 0 to 30 days inclusive.
		for (SoftInfo softInfo : incrSoftList) {
			if (3 != softInfo.getType()) {
				continue;
			}
			String strDiagform = softInfo.getFreeUseEndTime();
			String strNewTime = softInfo.getServerCurrentTime();
			// Entries that lack either date are skipped.
			if (StringUtils.isEmpty(strDiagform) || StringUtils.isEmpty(strNewTime)) {
				continue;
			}

			Date endDate;
			Date newDate;
			try {
				endDate = simpleDateFormat.parse(strDiagform);
				newDate = simpleDateFormat.parse(strNewTime);
				freeNew = endDate.getTime() - newDate.getTime();
				// the free period ends within the next 30 days
				if ((freeNew <= DAY30 && freeNew > DAY7)
						|| (freeNew <= DAY7 && freeNew >= 0)) {
					state_id = 1;
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// freeNew is the matched entry's gap, or the last gap parsed when nothing matched, or 0.
		// The division drops partial days, so 10.5 days gives 10.
		freeDays = (int) (freeNew / DAY1);
		LogUtil.d(TAG, "freeTime: " + freeTime + ", freeNew: " + freeNew
				+ ", state: " + state_id);
		LogUtil.d(TAG, "DAY30: " + DAY30 + ", DAY7: " + DAY7 + ", DAY1: "
				+ DAY1);
		LogUtil.d(TAG, "freeDay: " + freeDays + ", freeTime - freeNew: "
				+ (freeTime - freeNew));

		// True when the gap has shrunk by at least a day since it was stored, or has grown.
		// Example: stored 10 days, now 9, difference DAY1, so true; stored 10 and still 10 gives
		// false, which allows at most one reminder per day.
		boolean overOneDay = false;
		if (freeTime - freeNew >= DAY1 || freeTime - freeNew < 0) {
			overOneDay = true;
		}

		LogUtil.d(TAG, "overOneDay: " + overOneDay + ", remind: "
				+ isRemindNoSno);

		switch (state_id) {
		case 0:
			// With no entry in range, the current gap becomes the baseline for the next
			// comparison.
			PrefsHelper.getInstance(mContext).putLong("free_time", freeNew);
			break;

		case 1:
		    // Reminds only after a day has passed, when "expired_remind" is on (default true) and
		    // the device is not a special device. The gap is stored only after sending, so a
		    // skipped reminder keeps the old baseline.
		    if ((overOneDay) && (isRemindNoSno)
		            && (!AppUtils.isSpecialDevice(mContext))) {
			     Message msg = handler.obtainMessage(MSG_FREE_TIME_UPDATE, 0, 0);
			     handler.sendMessage(msg);
			     PrefsHelper.getInstance(mContext).putLong("free_time", freeNew);
		    }
			break;

		case 2:
			if (AppUtils.isSpecialDevice(mContext)) {
				break;
			}
			if (overOneDay && isRemindNoSno) {
				Message msg = handler.obtainMessage(MSG_FREE_TIME_UPDATE, 0, 0);
				handler.sendMessage(msg);
				PrefsHelper.getInstance(mContext).putLong("free_time", freeNew);
			} else if (freeNew <= DAY7 && freeTime > DAY7) {
				Message msg = handler.obtainMessage(MSG_FREE_TIME_UPDATE, 0, 0);
				handler.sendMessage(msg);
				PrefsHelper.getInstance(mContext).putLong("free_time", freeNew);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayoutForOrientation(true);
		if (downloadTask != null)
			downloadTask.onConfigChanged();

		adjustTabLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart");
	}

	@Override
	public void onDestroy() {
		// Nulling mBroadcast after unregistering keeps onDestroyView and onDestroy from
		// unregistering it twice; a second unregisterReceiver call would throw
		// IllegalArgumentException.
		if (mBroadcast != null && mContext != null) {
			mContext.unregisterReceiver(mBroadcast);
			mBroadcast = null;
			LogUtil.d(TAG, "onDestroy: " + "unregisterReceiver:mBroadcast");
		}
		if (queryExecutor != null) {
			queryExecutor.shutdown();
			queryExecutor = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Both flags are set before the view is torn down.
		destroyed = true;
		hasError = true;
		LogUtil.d(TAG, "onDestroyView");
		if (mBroadcast != null && mContext != null) {
			mContext.unregisterReceiver(mBroadcast);
			mBroadcast = null;
			LogUtil.d(TAG, "onDestroyView: " + "unregisterReceiver:mBroadcast");
		}
		super.onDestroyView();
	}

	/**
	 * Applies pending serial numbers from "carSerialNo" and "heavydutySerialNo" only when
	 * "need_refresh" is set, then clears that flag so this runs once per request. After that it
	 * empties or creates the lists.
	 */
	public final boolean resetAndReload() {
	    hasError = false;
	    refreshState = 0;
	    if (PrefsHelper.getInstance(mContext).getBoolean("need_refresh",
	        false)) {
	      String strPSN = PrefsHelper.getInstance(mContext).getString("carSerialNo");
	      String strDPN = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
	      configManager.updateSerialNumbers(strPSN, strDPN, false);
	      PrefsHelper.getInstance(mContext).putBoolean(
	          "need_refresh", false);
	    }
	    if (incrSoftList != null) {
	        // Clears under the list's own lock, so code iterating under that lock never sees it
	        // half-changed. A list that cannot be modified throws UnsupportedOperationException;
	        // this is logged and the list stays as it was.
	        synchronized (incrSoftList) {
	          try {
	            incrSoftList.clear();
	          } catch (UnsupportedOperationException e) {
	            e.printStackTrace();
	          }
	        }
	    } else {
	      this.incrSoftList = new ArrayList<SoftInfo>();
	    }

	    // padDtoSoftList is reset only on pad builds.
	    if (GDApplication.isPadVersion()) {
	      if (padDtoSoftList != null) {
	          synchronized (padDtoSoftList) {
	            try {
	              padDtoSoftList.clear();
	            } catch (UnsupportedOperationException e) {
	              e.printStackTrace();
	            }
	          }
	      } else {
	        this.padDtoSoftList = new ArrayList<SoftInfo>();
	      }
	    }

	    return checkUserAndToken();
	  }

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Returning true consumes every touch on the root view, so touches on its background do
		// not reach views beneath the fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onFailure(int arg1, int arg2, Object obj) {
		super.onFailure(arg1, arg2, obj);
		switch (arg1) {
		// failures of these requests only release the waiting latch
		case 2100:
		case 2101:
		case 2102:
		case 2103:
		case 2104:
		case 2105:
		case 2106:
		case 2107:
		case 2108:
		case 2109:
		case 2110:
		case 2111:
		case 2112:
		case 2113:
		case 2114:
		case 2115:
		case 2116:
		case 2117:
		case 2118:
		case 2205:
		case 2206:
		case 2207:
		case 2208:
		case 2209:
		case 2210:
		case 2212:
		case 2213:
		case 2214:
		case 2215:
		case 2216:
		case 2217:
		case 2218:
		case 3001:
		case 3002:
		case 3003:
		case 3004:
		case 3005:
			// Each listed failure takes its counts off the latch (two for 3005), so a thread
			// blocked on it is not left waiting for a reply that failed.
			if (downLatsh != null) {
				downLatsh.countDown();
				if (arg1 == 3005) {
					downLatsh.countDown();
				}
			}
			break;
		// 2099 and every unlisted code mark the error and dismiss LoadingDialog3.
		case 2099:
			hasError = true;
			LoadingDialog3.dismiss(mContext);
			break;
		default:
			hasError = true;
			LoadingDialog3.dismiss(mContext);
			break;
		}
	}

	public void markRefreshPending() {
		clearSearchOnResume = true;
	}

	/**
	 * Day lengths in milliseconds: DAY1 is 86,400,000, and DAY7 and DAY30 are multiplied in long
	 * arithmetic.
	 */
	private static final long DAY1 = 1 * 24 * 60 * 60 * 1000;
	private static final long DAY7 = 7 * DAY1;
	private static final long DAY30 = 30 * DAY1;

	public void logPosition(int paramInt) {
		LogUtil.d(TAG, "position: " + paramInt);
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void setLoadingFlag(boolean bool) {
		this.hasError = bool;
	}

	public void setRefreshFlag(boolean bool) {
		this.refreshFlag = bool;
	}


	public boolean refreshFlag = false;

	@Override
	public void onMultiWindowChange(int nMode, int nOldMode) {
		super.onMultiWindowChange(nMode, nOldMode);
		// saveInfoTv is looked up in the activity; when it is missing, adapter content visibility
		// is left unchanged.
		TextView saveInfoTv = (TextView) getActivity().findViewById(
				R.id.update_content);
		TextView titleTv = (TextView) getActivity().findViewById(
				R.id.serial_number_title);
		int titleSize = NetworkUtils.getDimension(mContext,
				R.dimen.upgrade_center_title_textsize);
		// Modes 33 and 50 hide the content and shrink the text to 16, with search widths of 130
		// and 200. Mode 67 runs its own block and then case 100's, so its search box ends at width
		// 350.
		switch (nMode) {
		case 33:
		case 50:
			if (saveInfoTv != null) {
				saveInfoTv.setVisibility(View.GONE);
				diagPadAdapter.setContentVisible(false);
				downloadedAdapterRef.setContentVisible(false);
				if (this.adapter2 != null) {
					this.adapter2.setContentVisible(false);
				}

				if (this.diagnosticSection != null) {
					this.diagnosticSection.setContentVisible(false);
				}
			}
			searchEditText.setWidth(nMode == 33 ? 130 : 200);
			titleTv.setTextSize(16);
			titleView.setTextSize(16);
			serialNoView.setTextSize(16);
			break;

		case 67:
			searchEditText.setWidth(270);
			if (saveInfoTv != null) {
				saveInfoTv.setVisibility(View.VISIBLE);
				diagPadAdapter.setContentVisible(true);
				downloadedAdapterRef.setContentVisible(true);
				if (this.adapter2 != null) {
					this.adapter2.setContentVisible(true);
				}

				if (this.diagnosticSection != null) {
					this.diagnosticSection.setContentVisible(true);
				}
			}
			titleTv.setTextSize(titleSize);
			titleView.setTextSize(titleSize);
			serialNoView.setTextSize(titleSize);
			// falls through to the full-size layout
		case 100:
			if (saveInfoTv != null) {
				saveInfoTv.setVisibility(View.VISIBLE);
				diagPadAdapter.setContentVisible(true);
				downloadedAdapterRef.setContentVisible(true);
				if (this.adapter2 != null) {
					this.adapter2.setContentVisible(true);
				}

				if (this.diagnosticSection != null) {
					this.diagnosticSection.setContentVisible(true);
				}
			}
			searchEditText.setWidth(350);
			titleTv.setTextSize(titleSize);
			titleView.setTextSize(titleSize);
			serialNoView.setTextSize(titleSize);
			break;

		default:
			break;
		}

		// Runs for every mode, unknown ones included. diagPadAdapter and downloadedAdapterRef must
		// already exist here; adapter2 and diagnosticSection may be null.
		diagPadAdapter.notifyDataSetChanged();
		downloadedAdapterRef.notifyDataSetChanged();
		if (this.adapter2 != null) {
			this.adapter2.notifyDataSetChanged();
		}

		if (this.diagnosticSection != null) {
			this.diagnosticSection.notifyDataSetChanged();
		}

	}

	public boolean speechComfirm() {
		return downloadSelected(false, false);
	}

	public int speechDelete() {
		// Page 1 answers -3; every other page answers 0.
		int mTpye = viewPager.getCurrentItem();
		if (1 == mTpye) {
			return -3;
		}
		return 0;
	}

	public boolean speechDownLoadSoft(String speechResult) {
		// Searches downloadedAdapterRef's list first, then downloadList. For each entry
		// matchSoftName is tried first, then an exact case-insensitive name match checks the item;
		// the first hit returns true.
		if (downloadedAdapterRef.getList() != null
				&& downloadedAdapterRef.getList().size() > 0) {
			for (SoftInfo softInfo : downloadedAdapterRef.getList()) {
				if (matchSoftName(speechResult, softInfo, 1)) {
					return true;
				}
				if (softInfo.getSoftName().equalsIgnoreCase(speechResult)) {
					checkSoftItem(softInfo);
					return true;
				}
			}
		}
		if (downloadList != null && downloadList.size() > 0) {
			for (SoftInfo softInfo : downloadList) {
				if (matchSoftName(speechResult, softInfo, 1)) {
					return true;
				}
				if (softInfo.getSoftName().equalsIgnoreCase(speechResult)) {
					checkSoftItem(softInfo);
					return true;
				}
			}
		}
		return false;
	}

	public void speechRefresh() {
		// Follows the same path as the bottom-right event with index 0 and no view.
		rightBottomClickEvent(0, null);
	}

	public void speechSelectAll() {
		// Toggles only while the bottom-right text is the select label, and speechUnSelect only
		// while it is the unselect label, so repeating a command does nothing; both call
		// toggleSelectAll(false).
		String bottomRightText = this.getBottomRightViewText(1);
		if (this.getString(R.string.common_select).equals(bottomRightText)) {
			toggleSelectAll(false);
		}
	}

	public void speechUnSelect() {
		String bottomRightText = this.getBottomRightViewText(1);
		if (this.getString(R.string.common_unselect).equals(bottomRightText)) {
			toggleSelectAll(false);
		}
	}






    /**
     * Static, so it is shared by all instances. onResume consumes it by setting it to false and
     * returning, which skips exactly one refresh, but only once the ResumeState.canLoad check has
     * passed.
     */
    public static boolean skipNextResume;


    /**
     * Dismissed on pause only when GDApplication.x is set.
     */
    public DeviceInfoView loadingDialog = null;



    public SerialPopup serialPopup;



    public SoftwareListAdapter upgradeableAdapter;






    /**
     * The layout is chosen in priority order: GDApplication.h2, then AppUtils.isAltLayoutEnabled,
     * then flags s and G. For example, with h2 false, the alt layout disabled, s true and G false,
     * the last layout of the final ternary is inflated.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (GDApplication.h2)
        {
            return inflater.inflate(R.layout.upgrade_fragment_for_ourauto, container, false);
        }
        else if (AppUtils.isAltLayoutEnabled(mContext))
        {
            return inflater.inflate(R.layout.upgrade_fragment_for_audatexnew, container, false);
        }
        else
        {
            return inflater.inflate(
                    !GDApplication.s ?
                            R.layout.upgrade_fragment_for_pro
                            :
                            GDApplication.G ? R.layout.upgrade_fragment_for_throttle : R.layout.upgrade_fragment_for_matco
                    , container, false);
        }

    }

    /**
     * Back button event processing
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed (true) only when moreArea is showing and GDApplication.s is false. Any
        // live disposable is disposed before the area is hidden and the bottom menu restored.
        // Every other case returns false so the host handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (moreArea == null || moreArea.getVisibility() == View.GONE) return false;

            if (!GDApplication.s)
            {
                if (disposable != null && !disposable.isDisposed())
                {
                    disposable.dispose();
                }

                moreArea.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Rapid repeat clicks are dropped by AppUtils.isFastClick, and only the serial-number text
     * view is handled.
     */
    @Override
    public void onClick(View v)
    {
        if (AppUtils.isFastClick()) return;

        if (v.getId() == R.id.tv_spinner_serialNo)
        {
            // The textview for select serial number.
            loadSerialNumber();
            serialNoView.setText(serialNo);
            // With more than one serial, an arrow drawable is attached and this fragment stays the
            // click listener. Otherwise the drawable and listener are removed.
            if(serialList.size()>1){
                Drawable drawable = mContext.getResources().getDrawable(GDApplication.s ?R.drawable.matco_arrow_down: R.drawable.up_orange_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                serialNoView.setCompoundDrawables(null, null, drawable, null);
                serialNoView.setOnClickListener(this);
            }else{
                serialNoView.setCompoundDrawables(null, null, null, null);
                serialNoView.setOnClickListener(null);
            }

            // With at least one serial, the drawable is replaced by a second arrow and the
            // listener is set again. With exactly one serial, this re-attaches the listener
            // removed just above.
            if (serialList.size() >= 1)
            {
                Drawable leftdrawable = mContext.getResources().getDrawable(GDApplication.s ? R.drawable.matco_arrow_up : R.drawable.down_orange_arrow);
                leftdrawable.setBounds(0, 0, leftdrawable.getMinimumWidth(), leftdrawable.getMinimumHeight());
                serialNoView.setCompoundDrawables(null, null, leftdrawable, null);
                serialNoView.setOnClickListener(this);
                // Final so the anonymous listener can index it by popup position. Its order
                // matches serialList.
                final List<Object> serialNames = new ArrayList<>();
                for (SerialItem serialItem : serialList)
                {
                    serialNames.add(serialItem.serialNo);
                }
                serialPopup = new SerialPopup(mContext);
                // Width and height are copied from the text view at click time, so the popup
                // matches the view's current size.
                serialPopup.width = serialNoView.getWidth(); // set the width,
                // the same with
                // textview's
                serialPopup.height = serialNoView.getHeight();
                serialPopup.itemClickListener = new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        try
                        {
                            // While hasError is false, a selection only shows the loading dialog
                            // and a toast, then returns without switching serial.
                            if (!hasError)
                            {
                                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
                                ToastUtils.showToast(mContext, getString(R.string.refresh_txt));
                                return;
                            }
                            if (position >= 0)
                            {
                                String oldSn = (String) serialNames.get(position);
                                // Picking the serial already shown in the text view changes
                                // nothing.
                                if (oldSn.equals(serialNoView.getText().toString()))
                                {
                                    //selected same one, do nothing
                                    return;
                                }

                                // serialNo is updated before switchSerialNo and the license lookup
                                // below, so both use the newly chosen serial.
                                serialNo = oldSn;
                                AppUtils.switchSerialNo(serialNo, mContext, handler, 1, true);
                                // When hire purchase is enabled, its helper state is reset to 0
                                // and its callback cleared for the new serial.
                                if (AppUtils.isHirePurchaseEnabled(mContext))
                                {
                                    HirePurchaseHelper.setState(0);
                                    HirePurchaseHelper.setCallback((HirePurchaseHelper.Callback) null);
                                }

                                //clear search character
                                if (searchEditText != null)
                                {
                                    searchEditText.setText("");
                                }

                                // On the GDApplication.r path, a non-empty license preference
                                // keyed by the new serial leads to queryLatestSofts, and an empty
                                // one to request(2099). The loading dialog is shown in both cases.
                                if (GDApplication.r)
                                {
                                    String license = PrefsHelper.getInstance(mContext).getString("MATCO_LICENSE" + serialNo);
                                    LoadingDialog3.show(mContext,
                                            mContext.getString(R.string.refresh_txt));
                                    if (!StringUtils.isEmpty(license))
                                    {
                                        queryLatestSofts();
                                    }
                                    else
                                    {
                                        request(2099);
                                    }

                                }
                                else
                                {

                                    // On the other path, the lists are cleared first, and a query
                                    // follows only if checkUserAndToken passes. An empty
                                    // serialList instead opens the DeviceInfoBuilder dialog 502.
                                    clearLists();
                                    if (checkUserAndToken())
                                    {
                                        if (serialList.size() != 0)
                                        {
                                            if (searchEditText != null)
                                            {
                                                searchEditText.setText("");

                                            }
                                            LoadingDialog3.show(mContext,
                                                    mContext.getString(R.string.refresh_txt));
                                            queryLatestSofts();
                                        }
                                        else
                                        {
                                            new DeviceInfoBuilder(mContext).showDialog(502);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Exceptions are printed and swallowed, so a failed selection leaves
                            // the UI as it was.
                            e.printStackTrace();
                        }
                    }
                };
                serialPopup.dismissListener = new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        // Dismissal is delegated to a static helper that receives this fragment.
                        UpgradeFragmentForPro.onSerialPopupDismissed(UpgradeFragmentForPro.this);
                    }
                };
                serialPopup.show(serialNoView, serialNames, 0, true);
            }
        }
    }

    public static void onSerialPopupDismissed(UpgradeFragmentForPro pro) {
        Drawable drawable = pro.mContext.getResources().getDrawable(GDApplication.s ? R.drawable.matco_arrow_down : R.drawable.up_orange_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        pro.serialNoView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Pausing resets resumeRefreshPending and firstLoad, so the next onResume starts fresh. The
     * download task is cancelled and nulled so a later pause does not cancel it again, and
     * multitasking is disabled until onResume turns it back on.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (GDApplication.x && loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        if (searchEditText != null)
        {
            searchEditText.clearFocus();
            // Focus is cleared and the field is made unfocusable, so the keyboard does not stay
            // attached while paused.
            searchEditText.setFocusable(false);
        }
        resumeRefreshPending = false;
        firstLoad = true;
        BitmapUtils.onPageEnd(getActivity(), "UpgradeFragmentForPro");
        setEnableMultitasking(false);

        if (downloadTask != null)
        {
            downloadTask.cancel();
            downloadTask = null;
        }

        NetworkUtils.release(getActivity());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateLayoutForOrientation(true);
        // Re-read on every resume, so a preference set while paused takes effect now.
        refreshUpgradeFlag = PrefsHelper.getInstance(mContext).getBoolean("refresh_upgrade", false);
        if (GDApplication.s)
        {
            setTitle("");
        }
        if (clearSearchOnResume && searchEditText != null)
        {
            searchEditText.setText("");

        }
        if (GDApplication.s)
        {
            setTopRightMenuVisibility(true);
            setTopMiddleMenuVisibility(true);
            resetTitleRightMenu(rightMenuLayout);
        }

        // canLoad is snapshotted and then reset to true, so a false value blocks exactly one
        // resume. These resets and setEnableMultitasking run before any early return, so they
        // always happen.
        boolean canLoad4 = UpgradeFragment.ResumeState.canLoad;
        clearSearchOnResume = false;
        UpgradeFragment.ResumeState.canLoad = true;
        setEnableMultitasking(true);
        if (!canLoad4)
        {
            return;
        }
        // The early returns are checked in order: canLoad, then skipNextResume, then the refresh
        // preference, then a visible more area.
        if (skipNextResume)
        {
            skipNextResume = false;
            return;
        }
        if (refreshUpgradeFlag)
        {
            PrefsHelper.getInstance(mContext).putBoolean("refresh_upgrade", false);
            return;
        }
        if (moreArea != null)
        {
            if (moreArea.getVisibility() != View.GONE)
            {
                return;
            }
        }

        // Only a resume that reaches this point marks a refresh as pending and stores the current
        // time under "remind_update_time".
        resumeRefreshPending = true;
        sendProgressMessage(1, 0);
        LogUtil.log(TAG, "onResume");

        // update reminder
        PrefsHelper.getInstance(this.mContext).putLong("remind_update_time", System.currentTimeMillis());
        LogUtil.log("CarIconFragmentForAll", "Upgrade remind update time.");
        loadSerialNumber();
        sendUpdateMessage();
        // For example, if checkUserAndToken passes, hasError is true and serialList holds two
        // serials, the search is cleared, the loading dialog is shown and queryLatestSofts runs.
        // With an empty serialList, nothing further happens. If the token check fails, only the
        // dialog appears, and only when hasError is false.
        if (checkUserAndToken())
        {
            if (!hasError)
            {
                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
            }
            else if (serialList.size() != 0)
            {
                if (searchEditText != null)
                {
                    searchEditText.setText("");

                }
                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
                queryLatestSofts();
                LogUtil.log(TAG,"onResume: REQ_QUERYLATESTPUBLICSOFTS_CODE");
            }
        }
        else
        {
            if (!hasError)
            {
                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
            }
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        try
        {
            // Any exception in this block is caught, and updateUnupgradeNum and the progress
            // message below still run afterwards.
            pageViews.get(position).requestFocus();
            // When GDApplication.s is set, listConverter updates the tab highlight in the bottom
            // bar.
            if (GDApplication.s) listConverter.updateTab(position, bottomBar);
            if (searchEditText != null)
            {
                searchEditText.clearFocus();
                searchEditText.setFocusable(false);
                // The search text is cleared on every page change, so the filtering below runs
                // with the now-empty text.
                searchEditText.setText("");
            }

            if (GDApplication.B)
            {
                String content = searchEditText.getText().toString();
                Filter filter;
                // Page 2 filters expandableListUpgraded and page 0 filters diagnosticListView.
                // Other pages are not filtered, and adapters that are not Filterable are skipped.
                if (2 == viewPager.getCurrentItem())
                {
                    if (expandableListUpgraded.getAdapter() instanceof Filterable)
                    {

                        filter = ((Filterable) expandableListUpgraded.getAdapter()).getFilter();
                        filter.filter(content);
                    }
                }
                else
                {
                    if (viewPager.getCurrentItem() == 0)
                    {
                        if (diagnosticListView.getAdapter() instanceof Filterable)
                        {
                            filter = ((Filterable) diagnosticListView.getAdapter()).getFilter();
                            filter.filter(content);
                        }
                    }
                }

                // After 300 ms, message 0 with argument 100 is sent through sendHandlerMessage
                // for this fragment.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sendHandlerMessage(UpgradeFragmentForPro.this, 0, 100);
                    }
                }, 300);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs for every page change, whichever flags are set.
        updateUnupgradeNum();
        sendProgressMessage(0, 0);
    }













    /**
     * Software groups keyed by a string.
     */
    public Map<String, SoftGroup> softGroups;

    public String softId;
    public UpgradeData upgradeData;


    public InfoDialog infoDialog;

    public ConfirmDialog confirmDialog;











    /**
     * Dispatches bottom-bar buttons: 0 refresh, 1 deselect all, 2 prune checked entries on page 1,
     * 3 download selected, 4 buy or renew.
     */
    @Override
    public void rightBottomClickEvent(int id, View v) {
        super.rightBottomClickEvent(id, v);
        switch (id) {
            case 0:
                // Lists are cleared before the user and token check, so a failed check still
                // leaves the screen empty.
                clearLists();
                if (!checkUserAndToken()) {
                    break;
                }
                // Must precede the size check below, since loadSerialNumber is what rebuilds
                // serialList.
                loadSerialNumber();
                sendUpdateMessage();
                // No selected supported serial number: message 502 is shown and no query is made.
                if (serialList.size() == 0) {
                    new DeviceInfoBuilder(mContext).showMessage(502);
                } else {
                    if (searchEditText != null) {
                        searchEditText.setText("");
                    }
                    LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
                    queryLatestSofts();
                }
                break;

            case 1:
                toggleSelectAll(false);
                break;

            case 2:
                // Only acts when the second page is showing; on other pages the button does
                // nothing.
                if (viewPager.getCurrentItem() == 1) {
                    // ids of the unchecked softwares, separated by commas
                    StringBuffer buf = new StringBuffer();
                    // Walks backwards so remove(i) does not shift entries still to be visited;
                    // unchecked ids are collected and checked entries removed. For A unchecked, B
                    // checked, C unchecked the buffer becomes ",C,A," and only A and C remain.
                    for (int i = downloadList.size() - 1; i >= 0; i--) {
                        if (!downloadList.get(i).isChecked()) {
                            // A leading comma is written before the first id, so every id ends up
                            // enclosed by commas.
                            if (StringUtils.isEmpty(buf.toString())) {
                                buf.append(",");
                            }
                            buf.append(downloadList.get(i).getSoftPackageID());
                            buf.append(",");
                        } else {
                            downloadList.remove(i);
                        }
                    }
                    diagPadAdapter.notifyDataSetChanged();
                    // When nothing is left, buttons 1, 2 and 3 are disabled and button 1 goes back
                    // to the select label.
                    if (downloadList.size() == 0) {
                        setBottomRightCheck(1, false);
                        getBottomRightView(1).setBackgroundDrawable(AppUtils.getDrawable(mContext, new Object[0]));
                        resetBottomRightEnable(1, false);
                        resetBottomRightEnable(3, false);
                        resetBottomRightViewText(1, getString(R.string.common_select));
                        resetBottomRightEnable(2, false);

                    } else {
                        // With entries left, the select-all button and button 2 follow allSelected
                        // as recomputed by updateCheckedFlag.
                        updateCheckedFlag();
                        if (allSelected) {
                            resetBottomRightEnable(2, true);
                            resetBottomRightViewText(1, getString(R.string.common_unselect));
                            setBottomRightCheck(1, true);
                        } else {
                            resetBottomRightEnable(2, false);
                            resetBottomRightViewText(1, getString(R.string.common_select));
                            setBottomRightCheck(1, false);
                        }
                    }
                    buf.toString();
                    listConverter.convert(buf.toString(), serialNo);
                }
                break;
            case 3:
                // With the wifi-only setting on, downloads are refused with a toast unless the
                // active network is Wi-Fi.
                if (AppUtils.isWifiOnly(mContext)) {
                    if (NetworkUtils.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                        ToastUtils.showToast(mContext,
                                R.string.upgrade_software_need_wifi_tips);
                        return;
                    }
                }
                downloadSelected(false, false);
                break;
            case 4:
                // The button label decides the flow: the cy_buy text starts the EOBDEVI purchase
                // callback, any other text takes the renewal paths below.
                String buttStr = getBottomRightViewText(4);
                if (getString(R.string.cy_buy).equals(buttStr)) {
                    new AustriaEobdPurchase(getActivity(), serialNo, null).openOrDownload("EOBDEVI");
                } else {
                    // Renewal routing is tried in order: pay page (store disabled), web shop,
                    // order page for subscribed users online, store, then the pay-type fragment.
                    // Each branch returns once it opens a screen; if skipPayment stops it, control
                    // reaches the software package mall at the end.
                    if (GDApplication.payPageEnabled && !Boolean.parseBoolean(GDApplication.storeEnabled)) {
                        // The "refresh_upgrade" flag is stored before leaving for payment; it is
                        // set the same way in the store and fragment branches.
                        PrefsHelper.getInstance(mContext).put("refresh_upgrade", true);
                        if (!GDApplication.skipPayment) {
                            Intent intent = new Intent(mContext, PayTypeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("serialNo", serialNo);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            return;
                        }
                    } else if (GDApplication.useWebShop) {
                        NormalWebActivity.open(getActivity(),
                                ServerEnv.resolve(mContext, "https://shop.example/software-updates/"),
                                getString(R.string.producto_oficial));
                        return;
                    } else {
                        //点击更新升级
                        if (AppUtils.isNetworkAvailable(mContext) && AppUtils.isSubscribed()) {
                            Intent intent = new Intent(mContext, OrderBaseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            return;
                        }
                        if (Boolean.parseBoolean(GDApplication.storeEnabled)) {
                            // During an active diagnosis the store is not opened; a dialog offers
                            // to go to DiagnoseActivity instead and the method returns whatever is
                            // chosen.
                            if (MainActivity.isDiagnoseMode || DiagnoseFlow.getInstance().isRunning()) {
                                BaseDialog dialog = new MessageDialog(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.is_quit_diag), false);
                                dialog.setButtonMode(2);
                                dialog.setPositiveButton(R.string.yes, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, null);
                                    }
                                });
                                dialog.show();
                                return;
                            }
                            PrefsHelper.getInstance(mContext).put("refresh_upgrade", true);
                            if (!GDApplication.skipPayment) {
                                AppUtils.startActivityWithIntent(getActivity(), CarIconActivity.class, (new Intent()).putExtra("open_store", "open_store"));
                                return;
                            }
                        } else {
                            PrefsHelper.getInstance(mContext).put("refresh_upgrade", true);
                            if (!GDApplication.skipPayment) {
                                Bundle bundle = new Bundle();
                                bundle.putString("serialNo", serialNo);
                                bundle.putBoolean("isShowExpirationBtn",true);
                                addFragment(PayTypeFragment.class.getName(), bundle);
                                return;
                            }
                        }
                    }
                    // Reached only when no branch above returned, for example when
                    // GDApplication.skipPayment is true.
                    HomePagePresenter.instance.openSoftwarePackageMall(serialNo);
                }
                break;
        }
    }

    /**
     * 关闭更多菜单区域
     *
     * @param id
     * @param v
     */
    @Override
    public void rightTitleClickEvent(int id, View v) {
        super.rightTitleClickEvent(id, v);
        if (id == 0) {
            if (moreArea != null && moreArea.getVisibility() != View.GONE && !GDApplication.isMatco) {
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
                moreArea.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
            }
        }
    }

    /**
     * 根据当前屏幕状态调整待升级标签栏
     */
    public final void adjustTabLayout() {
        if (!GDApplication.isMatco && !AppUtils.isPadLayout(mContext)) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.serial_number_title);
            }
            tabStrip.setSameWidth(true);
            if (hasExpired) {//有做Expired 标记做特殊处理
                tabStrip.setSelectedTab(1, true);
            } else {
                tabStrip.setSelectedTab(1, false);
            }
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setLayoutParams(params);
        }
    }

    public boolean speechDeleteSth(String name) {
        if (1 == viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(0);
        }
        if (downloadedAdapterRef.getList() != null && downloadedAdapterRef.getList().size() > 0) {
            for (SoftInfo softInfo : downloadedAdapterRef.getList()) {
                LogUtil.debug("tester", "delete" + name + " list:" + softInfo.getSoftName());
                if ((softInfo).isMust()) {
                    continue;
                }
                LogUtil.info("tester", "delete" + name + " list:" + softInfo.getSoftName());
                if (matchSoftName(name, softInfo, 2)) {
                    return true;
                }
                if (softInfo.getSoftName().equalsIgnoreCase(name)) {
                    resetBottomRightViewText(1, getString(R.string.common_unselect));
                    setBottomRightCheck(1, true);
                    toggleSelectAll(true);
                    // The matched entry is checked after toggleSelectAll(true), so it ends up
                    // checked whatever that call leaves.
                    softInfo.setChecked(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新标签文本
     */
    public final void updateTabTitles() {
        if (GDApplication.isMatco) {
            if (GDApplication.payPageEnabled) {
                availableTab.setText(getString(R.string.matco_upgrade_available));
                downloadedTab.setText(getString(R.string.downloaded));
                titleView.setText(getString(R.string.scalable_software) + "(" + String.valueOf(refreshState) + ")");
            } else {
                availableTab.setText(getString(R.string.matco_upgrade_available) + "(" + String.valueOf(refreshState) + ")");
                downloadedTab.setText(getString(R.string.downloaded));
            }
        } else {
            titleView.setText(getString(R.string.scalable_software) + "(" + String.valueOf(refreshState) + ")");
        }
    }


    // loading Serial information
    public final void loadSerialNumber() {
        if (serialNumberDao == null) {
            serialNumberDao = SerialDataManager.getInstance(mContext).daoSession.serialNumberDao;
        }
        String serial_tmp = PrefsHelper.getInstance(mContext).get("savedUpgradeSerialNo");
        //序列号为空且已登录时，取车型序列号，没有则取重卡序列号
        if (StringUtils.isEmpty(serial_tmp) && !StringUtils.isEmpty(PrefsHelper.getInstance(mContext).get("token"))) {
            String carSerialNo = PrefsHelper.getInstance(mContext).get("carSerialNo");
            String heavyDutySerialNo = PrefsHelper.getInstance(mContext).get("heavydutySerialNo");
            PrefsHelper.getInstance(mContext).get("carAndHeavydutySerialNo");
            serial_tmp = carSerialNo;
            if (TextUtils.isEmpty(serial_tmp)) {
                serial_tmp = heavyDutySerialNo;
            }
            PrefsHelper.getInstance(mContext).put("savedUpgradeSerialNo", serial_tmp);
        }

        String userId2 = PrefsHelper.getInstance(mContext).get("user_id");
        // A changed serial or user sets hasError unless ignoreSerialChange is on (initDownloadUrls
        // has set both before the first call, so that call changes nothing).
        if (!serial_tmp.equals(serialNo) || !userId2.equals(userId)) {
            if (!GDApplication.ignoreSerialChange) {
                hasError = true;
            }
        }
        serialNo = serial_tmp;
        userId = userId2;

        List<SerialItem> serialItemList = serialNumberDao.queryAll();
        serialList = new ArrayList<>();
        if (null != serialItemList) {
            // keep only the selected serial numbers of a supported type
            for (SerialItem serialItem : serialItemList) {
                // A serial number is kept only if it is selected and AppUtils recognises it as
                // type A, B or C.
                if ((AppUtils.isTypeA(serialItem.serialNo, mContext)
                        || AppUtils.isTypeB(serialItem.serialNo, mContext)
                        || AppUtils.isTypeC(serialItem.serialNo, mContext))
                        && serialItem.selected) {
                    serialList.add(serialItem);
                }
            }
        }


        //如果序列号未选择
        if (serialList.size() == 0) {
            // Clearing serialNo here keeps later queries from using a serial number that is no
            // longer selected.
            serialNo = "";
        }

    }

    /**
     * Posts message code 2 carrying arg1 and arg2 to the fragment's handler.
     */
    public static void sendHandlerMessage(UpgradeFragmentForPro fragment, int arg1, int arg2) {
        Message msg = fragment.handler.obtainMessage(2, arg1, arg2);
        fragment.handler.sendMessage(msg);
    }

    /**
     * Returns the installed version of softPackageID for serialNumber, or "" / null when none is
     * found. LUDC is looked up without a language and other packages by mapped locale, retrying
     * with the fallback locale. The stored value "V00.00" counts as no version.
     */
    public final String getSoftVersion(String softPackageID, String language, String refType, String key, String serialNumber) {
        LogUtil.verbose(logTag, "getVelreVoVersion enter,softId=" + softPackageID + ",lanId=" + language);
        //获取原始语言标识
        String mFileName = LocaleUtils.getLocale(language);
        // An EOBDEVI package with no softDao record has its version read from the package
        // directory on disk and saved to DiagnoseDatabase, so the queryVersion call below can find
        // it.
        if ("EOBDEVI".equals(softPackageID)
                && SerialDataManager.getInstance(mContext).daoSession.carIconDao.find(serialNumber, "EOBDEVI", null) == null) {
            //数据库没有数据，就去沙河目录下读取版本号
            String mSerialNoPath = AppConfig.getSoftPath(mContext, serialNumber);
            String mPath = AppConfig.joinPath(new String[]{mSerialNoPath, "EOBDEVI"});
            DiagnoseDatabase.getInstance(mContext);
            if (!TextUtils.isEmpty(DiagnoseDatabase.queryPath(mPath, "EOBDEVI")) && Helpers.fileExists(mPath)) {
                String version = DiagnoseDatabase.getInstance(mContext).queryValue(mPath, "EOBDEVI");
                if (!TextUtils.isEmpty(version)) {
                    DiagnoseDatabase.getInstance(mContext).saveVersionPath(serialNumber, "EOBDEVI", AppConfig.joinPath(new String[]{mPath, version}), null);
                }
            }
        }

        String result;
        if ("LUDC".equals(softPackageID)) {
            result = configManager.queryVersion(serialNumber, softPackageID);
        } else {
            result = configManager.queryVersion(serialNumber, softPackageID, mFileName);
        }

        if (TextUtils.isEmpty(result)) {
            //可能会传入特例多语言，所以处理后去获取版本号
            mFileName = LocaleUtils.getFallbackLocale(language);
            result = configManager.queryVersion(serialNumber, softPackageID, mFileName);
        }
        // compareToIgnoreCase returns 0 only for an exact case-insensitive match, so "v00.00" is
        // also cleared, while "V00.01" is kept.
        if (!TextUtils.isEmpty(result) && result.compareToIgnoreCase("V00.00") == 0) {
            result = "";
        }
        // When refType is "2" and the soft path is non-empty, the database result is replaced.
        // The value parsed from the key file is tried first, then the same key under HEAVYDUTY,
        // and the first non-empty value is returned. If both are empty, the empty parse result is
        // returned.
        if ("2".equals(refType)) {

            String abSolutePath = AppConfig.getSoftPath(mContext, serialNumber);
            String mPath;

            if (!StringUtils.isEmpty(abSolutePath)) {

                mPath = AppConfig.joinPath(new String[]{abSolutePath, key});
                if (!StringUtils.isEmpty(mPath)) {
                    result = DiagnoseDatabase.parseValue(mPath);
                    if (!StringUtils.isEmpty(result)) {
                        return result;
                    }
                    //查找 HEAVYDUTY文件
                    mPath = Helpers.appendPath(abSolutePath, "HEAVYDUTY");
                    if (!StringUtils.isEmpty(mPath)) {

                        mPath = AppConfig.joinPath(new String[]{mPath, key});
                        result = DiagnoseDatabase.parseValue(mPath);
                        if (!StringUtils.isEmpty(result)) {
                            return result;
                        }
                    }
                }
            }
        }

        return result;

    }


    /**
     * Matches voiceInput against each slash-separated part of the software name,
     * case-insensitively; names without "/" never match here. E.g. "A/B" matches "b". On a match,
     * mode 1 checks the single item, mode 2 takes the select-all path used by speechDeleteSth, and
     * any mode returns true.
     */
    public final boolean matchSoftName(String voiceInput, SoftInfo softInfo, int mode) {
        if (softInfo.getSoftName().contains("/")) {
            String[] softName = softInfo.getSoftName().split("/");
            for (String namePart : softName) {
                if (namePart.equalsIgnoreCase(voiceInput)) {

                    if (1 == mode) {
                        checkSoftItem(softInfo);
                    } else if (2 == mode) {
                        resetBottomRightViewText(1, getString(R.string.common_unselect));
                        setBottomRightCheck(1, true);
                        toggleSelectAll(true);
                        softInfo.setChecked(true);
                    }

                    return true;
                }
            }
        }
        return false;
    }












	/**
	 * Soft id whose detail request 2201 fetches; it is also matched against incrSoftList to pick the
	 * language.
	 */
	public String currentSoftId;




	public VelreVoRemoteApi remoteApi;



	public LinearLayout contentLayout;

	public SoftwareListAdapter softwareListAdapter;






	/**
	 * Set in request 2101 when any entry's free-use end date is before the server date. It is
	 * reset only when the incremental list is non-empty.
	 */
	public boolean hasExpiredSoft = false;

	/**
	 * Set in request 2101 when any entry expires within 15 days while busyFlag is on. It is reset
	 * together with hasExpiredSoft.
	 */
	public boolean hasExpiredSoft2 = false;

	/**
	 * Dispatches on requestCode and returns the matching response object. Tool cases return null
	 * when the lookup throws, and unknown codes fall through to the superclass.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public Object doInBackground(int requestCode) throws RequestException {
		switch (requestCode) {
			case 2099:
				// The subscribe token is stored per device under "subscribeToken" plus the serial,
				// so each serial reads its own token.
				return new VelreVoRemoteService(mContext).obtainLicense(serialNo,
						PrefsHelper.getInstance(getActivity()).getString("subscribeToken" + serialNo));

			case 2100: {
				// List requests call initDownloadUrls with true, and all tool requests call it
				// with false.
				initDownloadUrls(true);
				LatestSoftsResponse response2014 = null;
				PadSoftResponse response = null;
				if (GDApplication.isPublicSoftMode()) {
					if (GDApplication.isTokenSerialMode()) {
						serialNo = PrefsHelper.getInstance(
								mContext).getString("tokenseriralno");
					}
					response2014 = listConverter.getLatestSoftApi().getPublicSoftList(
							serialNo, lanId, fallbackLanguageCode,
							"android",
							PrefsHelper.getInstance(getActivity()).getString("pdtTypeId" + serialNo));
				} else {
					// Requires the hosting activity to be UpgradeActivity, which keeps the location it
					// requested. Coordinates stay null when no GPS point is available.
					GpsPoint currentGpsCorOla = ((UpgradeActivity) getActivity()).getGpsResult();
					String lon =null,lat=null;
					if (currentGpsCorOla != null){
						lon = String.valueOf(currentGpsCorOla.getLon());
						lat = String.valueOf(currentGpsCorOla.getLat());
					}
					response = remoteApi.getPadSoftList(serialNo, lanId, fallbackLanguageCode, lon,lat);
				}
				// && binds tighter than ||, so this reads as (private mode and response succeeded)
				// or (public mode and response2014 succeeded).
				if (!GDApplication.isPublicSoftMode() && response != null
						&& isSuccess(response.getCode()) || GDApplication.isPublicSoftMode() && response2014!= null
						&& isSuccess(response2014.getStatus())) {
					List<SoftInfo> padSoftList;
					if (GDApplication.isPublicSoftMode()) {
						List<SoftInfo> x431PadSoftList = new ArrayList<SoftInfo>();
						List<LatestSoftDto> publicSoftList = response2014
								.getPublicSoftList();
						// Converts each public entry into a SoftInfo so both modes save and return
						// the same entry type.
						for (int i = 0; i < publicSoftList.size(); i++) {
							SoftInfo softInfo = new SoftInfo();
							softInfo.setSoftId(publicSoftList.get(i)
									.getSoftId());
							softInfo.setSoftPackageID(publicSoftList.get(i)
									.getSoftName());
							// Falls back to the package name when the description is blank.
							softInfo.setSoftName(StringUtils.isBlank(
									publicSoftList.get(i).getSoftNameDesc()) ? publicSoftList
									.get(i).getSoftName()
									: publicSoftList.get(i)
											.getSoftNameDesc());
							// The server sends bare versions, so "V" is prefixed to match the
							// other lists, e.g. "1.02" becomes "V1.02".
							softInfo.setVersionNo("V"
									+ publicSoftList.get(i).getVersionNo());
							softInfo.setVersionDetailId(publicSoftList.get(i)
									.getVersionDetailId());
							softInfo.setSoftUpdateTime(publicSoftList.get(i)
									.getSoftUpdateTime());
							softInfo.setServerCurrentTime(publicSoftList.get(i)
									.getServerCurrentTime());
							softInfo.setLanId(publicSoftList.get(i)
									.getLanId());
							// File size must be numeric text; otherwise Long.parseLong throws
							// NumberFormatException out of this method.
							softInfo.setFileSize(Long
									.parseLong(publicSoftList.get(i)
											.getFileSize()));
							softInfo.setSoftExplain(publicSoftList.get(i).getSoftExplain());
							x431PadSoftList.add(softInfo);
						}
						// Writes the converted list back into the response so the caller reads it
						// the same way as in private mode.
						response2014.setX431PadSoftList(x431PadSoftList);
						padSoftList = x431PadSoftList;
					} else {
						padSoftList = response.getX431PadSoftList();
					}
					// Saves only on a successful response, so a failed request leaves the stored
					// list untouched.
					listConverter.saveSoftList(categoryId, padSoftList,
							serialNo);
				}
				return GDApplication.isPublicSoftMode() ? response2014 : response;
			}

			case 2101: {
				initDownloadUrls(true);
				if (GDApplication.isPublicSoftMode()) {
					if (GDApplication.isTokenSerialMode())
						serialNo = PrefsHelper.getInstance(
								mContext).getString("tokenseriralno");
					// The product type id is stored per serial, so it is read after serialNo may
					// have been replaced above.
					String pdtType = PrefsHelper.getInstance(getActivity()).getString("pdtTypeId" + serialNo);
					// Public mode hands the whole upgrade query to listConverter, passing this
					// fragment along with both download URLs.
					return listConverter.getLatestUpgradeInfo(lanId, serialNo,
							"android", pdtType,
							velreVoDownloadUrl, freeVelreVoDownloadUrl,
							false, UpgradeFragmentForPro.this);
				} else {
					String lon =null,lat=null;
					GpsPoint currentGpsCorOla = ((UpgradeActivity) getActivity()).getGpsResult();
					if (currentGpsCorOla != null){
						lon = String.valueOf(currentGpsCorOla.getLon());
						lat = String.valueOf(currentGpsCorOla.getLat());
					}
					SoftResponse response = remoteApi.getIncreaseSoftList(userId, serialNo,
							lanId, fallbackLanguageCode, lon,lat);
					if (isSuccess(response.getCode())) {
						// CDN state "3" stops processing: a loading dialog is shown, the handler
						// gets message 13, and null is returned instead of the list.
						if(!StringUtils.isBlank(response.getIsCDNWork()) && "3".equals(response.getIsCDNWork())){
							LoadingDialog3.show(mContext);
							handler.sendEmptyMessage(13);
							return null;
						}
						List<SoftInfo> incrSoftList = response
								.getX431PadSoftIncrList();
						// Sorting happens before the loop, so the index i used in the sort keys
						// below is the position after sorting.
						if (GDApplication.isSortedSoftMode()) {
							sortSoftList(incrSoftList);
						}
						if (incrSoftList != null && incrSoftList.size() > 0) {
							// Expiry flags are cleared only here, so an empty or null list keeps
							// the values from the previous request.
							hasExpiredSoft = false;
							hasExpiredSoft2 = false;
							listConverter.prepareSoftList(incrSoftList);
							// Kept across iterations: only reset where a device rule applies
							boolean skipExpiryCheck = false;
							boolean deleteCarType = false;
							for (int i = 0; i < incrSoftList.size(); i++) {
								SoftInfo softInfo = incrSoftList.get(i);
								// For refType "2" entries, the existing installation's LICENSE.DAT
								// in every installed version folder is deleted, and then the icon
								// record is removed.
								if ("2".equals(softInfo.getRefType())) {
									// Remove the LICENSE.DAT files of this car series and its icon record
									CarIconDao carIconDao = SerialDataManager.getInstance(mContext).getDaoSession().getCarIconDao();
									CarIcon car = carIconDao.queryCarIcon(serialNo, softInfo.getSoftPackageID(), null);
									if(car != null) {
										List<SoftVersionEntity> carList = configManager.getVersions(serialNo, softInfo.getSoftPackageID());
										AppConfig appConfig = new AppConfig(mContext);
										for (int m = 0; m < carList.size(); m++) {
											String car2IconPath = appConfig.getCarSoftPath(serialNo, softInfo.getSoftPackageID(),carList.get(m).getVersion());
											String car2License = car2IconPath + File.separator + "LICENSE.DAT";
											// Only a non-empty regular file is deleted; missing or
											// empty files are left alone.
											if (new File(car2License).isFile() && new File(car2License).exists() && new File(car2License).length() != 0) {
												new File(car2License).delete();
											}
										}
										carIconDao.delete(car);
									}
								}

								if(AppUtils.needsSoftNameConversion(mContext)){
									softInfo.setSoftName(AppUtils.convertSoftName(softInfo.getSoftName()));
								}

								String packageName = softInfo.getSoftPackageID();
								// The installed version found here drives the newer-version check
								// and the incremental-package match.
								String currentMaxOldVersion = getSoftVersion(
										packageName, softInfo.getLanId(),
										softInfo.getRefType(),
										softInfo.getSoftPackageID(), serialNo);
								softInfo.setMaxOldVersion(currentMaxOldVersion);

								// Every entry starts as a full download (type 3) and may be
								// switched to incremental (type 6) below.
								softInfo.setType(3);
								softInfo.setUrl(certificateSeparation ? velreVoBreakpointUrl
										: velreVoDownloadUrl);
								// This reduces to "state is not "1"": blank, "0" or "3" clear the
								// CDN URL, and only "1" keeps the server's URL.
								if (!StringUtils.isBlank(response.getIsCDNWork())
										&& !"1".equals(response.getIsCDNWork())
										|| StringUtils.isBlank(response.getIsCDNWork())) {
									softInfo.setCdnAllURL(null);
								}
								// The TMP copy keeps the CDN URL as chosen at this point;
								// incremental matches below overwrite both values together.
								softInfo.setCdnAllURLTMP(softInfo.getCdnAllURL());
								List<IncrementInfo> incrementList = softInfo
										.getIncrementList();
								if (incrementList != null && !incrementList.isEmpty()) {
									for (IncrementInfo info : incrementList) {
										// The installed version is upper-cased and its "V" removed
										// before comparing, e.g. "v1.05" becomes "1.05" and
										// matches versionFrom "1.05".
										if (info != null && !TextUtils.isEmpty(currentMaxOldVersion)) {
											String tmp = currentMaxOldVersion.toUpperCase().replace("V","");

											LogUtil.debug("devlog","currentMaxOldVersion="+currentMaxOldVersion+",versionFrom="+info.getVersionFrom());

											// On a match the entry becomes an incremental download
											// (type 6) with the increment's size, MD5 and id. With
											// CDN state "1" it uses the increment path; otherwise
											// it uses the breakpoint URL.
											if (tmp.equals(info.getVersionFrom())) {
												softInfo.setHasCorrectIncreSoft(true);
												softInfo.setIncreSoftFileSize(info.getFileSize());//增量升级包大小
												softInfo.setType(6);
												softInfo.setMd5(info.getMd5());
												softInfo.setIncreVerisonDetailId(info.getId());
												if (!StringUtils.isBlank(response
														.getIsCDNWork()) && "1".equals(response
														.getIsCDNWork())) {
													softInfo.setCdnAllURL(info.getUrl());
													softInfo.setCdnAllURLTMP(info.getUrl());
												}else{
													softInfo.setUrl(velreVoBreakpointUrl);
												}
											}
										}
									}
								}
										// Entries whose server version is newer than the installed
										// one are preselected and marked as latest.
										if (StringUtils.isNewerVersion(softInfo.getVersionNo(),
												currentMaxOldVersion)) {
											softInfo.setChecked(true);
											softInfo.setLatestVersion(softInfo.getVersionNo());
										}
										// Region rule: busyFlag is on only when the locale country
										// is CN. The "always" rule after it can still force it on.
										if (AppUtils.isExpiryHintByRegion(mContext)) {
											if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {
												busyFlag = true;
											} else {
												busyFlag = false;
											}
										}
										if (AppUtils.isExpiryHintAlways(mContext)) {
											busyFlag = true;
										}
										// Demo, EOBD2 and AutoSearch packages never get expiry or
										// expiring-soon marks.
										if (!softInfo.getSoftPackageID().equalsIgnoreCase("DEMO")
												&& !softInfo.getSoftPackageID().equalsIgnoreCase("HD_DEMO")
												&& !softInfo.getSoftPackageID().equalsIgnoreCase("EOBD2")
												&& !softInfo.getSoftPackageID().equalsIgnoreCase("AUTOSEARCH")) {
											if (AppUtils.isCowinDevice(mContext)) {
												// The first device check reassigns the flag on every
												// entry. The second check only sets it to true, so
												// with that device a later entry may inherit true
												// from an earlier one.
												skipExpiryCheck = softInfo.getSoftPackageID().equalsIgnoreCase("COWINZY");
											} else if (AppUtils.isCheryDevice(mContext) && (softInfo.getSoftPackageID().equalsIgnoreCase("JETOUR")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("KARRY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("QIRUI")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("QIRUIXNYZY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("QRWHZY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("RELY")
													|| softInfo.getSoftPackageID().equalsIgnoreCase("RIICH"))) {
												skipExpiryCheck = true;
											}
											if (!skipExpiryCheck) {
												// Both dates are parsed as yyyy-MM-dd. A blank value
												// skips the check, and a ParseException is only
												// logged and leaves the entry unmarked.
												SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd");
												Date date1 = null;
												Date date2 = null;
												try {
													if (!StringUtils.isBlank(softInfo.getFreeUseEndTime())
															&& !StringUtils.isBlank(softInfo.getServerCurrentTime())) {
														date1 = simpleDateformat.parse(softInfo.getFreeUseEndTime());
														date2 = simpleDateformat.parse(softInfo.getServerCurrentTime());
														// A free-use end date before the server date marks
														// the entry expired and puts the localized expired
														// text in its remarks.
														if (date1.before(date2)) {
															hasExpiredSoft = true;
															softInfo.setExpired(true);
															String nowDate = UpgradeFragmentForPro.this.getString(com.renvenix.x431.diag.R.string.txt_expired);
															softInfo.setRemarks(nowDate);
														} else if (busyFlag) {
															// The window is 15 days: 24*60*60*1000*15 =
															// 1,296,000,000 ms. An end date 2 days after the
															// server date gives 172,800,000 ms, which is inside
															// the window, so the entry is marked expiring.
															long time = date1.getTime() - date2.getTime();
															// expires within 15 days
															if (time < (long) 24 * 60 * 60 * 1000 * 15) {
																hasExpiredSoft2 = true;
																softInfo.setIsExpiring(true);
															}
														}
													}
												} catch (ParseException e) {
													e.printStackTrace();
												}
											}
										}
										// The match ignores case, so "AUTOSEARCH" entries are also
										// forced to must.
										if (softInfo.getSoftPackageID()
												.equalsIgnoreCase("AutoSearch")) {
											softInfo.setMust(true);
										}
										// Any matching package sets deleteCarType, and the flag
										// stays true for the rest of the loop.
										if (isEcuAid(softInfo.getSoftPackageID())) {
											softInfo.setMust(true);
											deleteCarType = true;
										}
										if (GDApplication.isSortedSoftMode()) {
											// Sort key stored in isBuy. With an order number:
											// unchecked and must give i+4000, unchecked give
											// i+3000, checked give i+2000. Without one: unchecked
											// and must give i+7000, unchecked give i+600, checked
											// give i+5000. For example, i=2, checked, with no
											// order gives "5002".
											softInfo.setIsBuy(String
													.valueOf(softInfo
															.getOrderSn() != null ? softInfo
															.isChecked() == false ? softInfo
															.isMust() ? i + 4000
															: i + 3000
															: i + 2000
															: softInfo
															.isChecked() == false ? softInfo
															.isMust() ? i + 7000
															: i + 600
															: i + 5000));
										}
							}
							// Saved once after the loop, and only when the list was non-empty, so
							// an empty response keeps the previous preference value.
							PrefsHelper.getInstance(mContext).putBoolean("is_has_ECUAID_config",deleteCarType);
							// the diagnostic software's area and vehicle type, read when one is installed
							listConverter.saveSoftList(velreVoDownloadUrl, incrSoftList, serialNo);
						}

					}
					// The response is returned whether or not it succeeded; only the CDN "3" path
					// returns null.
					return response;
				}
			}
			case 2102: {
				initDownloadUrls(false);
				// Same host precondition as the list requests; coordinates stay null
				// without a GPS point.
				GpsPoint currentGpsCordinate = ((UpgradeActivity) getActivity()).getGpsResult();
				String lon =null,lat=null;
				if (currentGpsCordinate != null){
					lon = String.valueOf(currentGpsCordinate.getLon());
					lat = String.valueOf(currentGpsCordinate.getLat());
				}
				return remoteApi.getDeviceIncreaseSoftList(serialNo,
						lanId, fallbackLanguageCode, lon,lat);
			}
			case 2103:
				initDownloadUrls(false);
				VelreVoDownDto dto = null;
				try {
					// The fallback language code must parse as an integer. Any failure, including
					// a NumberFormatException, is caught and yields a null result for this tool.
					dto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"DiagBaseService_App", serialNo);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return dto;
			case 2104:
				initDownloadUrls(false);
				VelreVoDownDto plateDownDto = null;
				try {
					plateDownDto = remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"LICENSEPLATE_RECOGNITION_APP",
									serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return plateDownDto;
			case 2105:
				initDownloadUrls(false);
				VelreVoDownDto vinDownDto = null;
				try {
					vinDownDto = remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"VIN_RECOGNITION_APP",
									serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return vinDownDto;
			case 2106:
				initDownloadUrls(false);
				VelreVoDownDto endoDto = null;
				// When the endoscope is unsupported, no request is made and null is returned.
				if (!AppUtils.isEndoscopeUnsupported(mContext)) {
					try {
						endoDto = remoteApi.getToolDownloadInfo(
								Integer.valueOf(Integer
										.parseInt(fallbackLanguageCode)),
								"Universal Tool",
								"ENDOSCOPE_APP",
								serialNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return endoDto;
			case 2107:
				initDownloadUrls(false);
				VelreVoDownDto dpuLinkManagerServicesDto = null;
				try {
					dpuLinkManagerServicesDto = remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"DPULinkManagerServices",
									serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dpuLinkManagerServicesDto;
			case 2108:
				initDownloadUrls(false);
				VelreVoDownDto s360Dto = null;
				try {
					s360Dto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"BST_360_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s360Dto;
			case 2109:
				initDownloadUrls(false);
				VelreVoDownDto dsOscillloscope = null;
				try {
					dsOscillloscope = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"Oscilloscope_X431PADII_PUBLIC", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsOscillloscope;
			case 2110:
				initDownloadUrls(false);
				VelreVoDownDto dsSensor = null;
				try {
					dsSensor = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"SensorApp_X431PADII_PUBLIC", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsSensor;
			case 2111:
				initDownloadUrls(false);
				VelreVoDownDto dsBattery = null;
				try {
					dsBattery = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"BatteryTest_X431PADII_PUBLIC", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsBattery;
			case 2112:
				initDownloadUrls(false);
				VelreVoDownDto dsEthernet = null;
				try {
					dsEthernet = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(
							fallbackLanguageCode)), "Universal Tool", "APP_ETHERNETSERVICE_PADIII", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsEthernet;
			case 2113:
				initDownloadUrls(false);
				// Without system OTA support, null is returned before any request.
				if (!FeatureFlags.isSystemOtaSupported()) {
					return null;
				}
				VelreVoDownDto dsSystemOtaApp = null;
				try {
					// The module name depends on the device: one name for the PadV family unless
					// it is excluded from OTA, another name otherwise.
					dsSystemOtaApp = (GDApplication.isPadV() && !GDApplication.isPadVOtaExcluded()) ? remoteApi
							.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"PADV_SystemOTAApp", serialNo)
							: remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
									"Universal Tool",
									"SystemOTAApp", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return dsSystemOtaApp;
			case 2114:
				initDownloadUrls(false);
				VelreVoDownDto ICarzooAppDto = null;
				try {
					ICarzooAppDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Icarzoo_App", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ICarzooAppDto;
			case 2115:
				initDownloadUrls(false);
				VelreVoDownDto renvenixScannerToolsAppDto = null;
				try {
					renvenixScannerToolsAppDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"RENVENIX_SCANNER_TOOLS_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return renvenixScannerToolsAppDto;
				//文件管理
			case 2116:
				initDownloadUrls(false);
				VelreVoDownDto fileManagerApp = null;
				try {
					fileManagerApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Filemanager_Application", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return fileManagerApp;
				//投屏
			case 2117:
				initDownloadUrls(false);
				VelreVoDownDto screencastApp = null;
				try {
					screencastApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Screencast_Application", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return screencastApp;
			case 2118:
				initDownloadUrls(false);
				VelreVoDownDto batteryApp = null;
				try {
					batteryApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"BATTERY_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return batteryApp;
			case 2205:
				initDownloadUrls(false);
				VelreVoDownDto RedApp = null;
				try {
					RedApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer
									.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Red_Tools", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return RedApp;
			case 2206:
				initDownloadUrls(false);
				VelreVoDownDto o2OscilloscopeApp = null;
				try {
					o2OscilloscopeApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_1_Oscilloscope_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2OscilloscopeApp;
			case 2207:
				initDownloadUrls(false);
				VelreVoDownDto s2SensorBoxApp = null;
				try {
					s2SensorBoxApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"S2_1_Sensorbox_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s2SensorBoxApp;
			case 2208:
				initDownloadUrls(false);
				VelreVoDownDto o2OscilloscopePadviiApp = null;
				try {
					o2OscilloscopePadviiApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_1_Oscilloscope_Padvii_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2OscilloscopePadviiApp;
			case 2209:
				initDownloadUrls(false);
				VelreVoDownDto maxbatteryApp = null;
				try {
					maxbatteryApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"Maxbattery_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return maxbatteryApp;
			case 2210:
				initDownloadUrls(false);
				VelreVoDownDto o2ProApp = null;
				try {
					o2ProApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_1_PRO_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2ProApp;
			case 2212:
				initDownloadUrls(false);
				VelreVoDownDto btmobileprosTopdonApp = null;
				try {
					btmobileprosTopdonApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"BTMobilePros_TOPDON", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return btmobileprosTopdonApp;
			case 2213:
				initDownloadUrls(false);
				VelreVoDownDto currentClampApp = null;
				try {
					currentClampApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"CURRENTCLAMP_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return currentClampApp;
			case 2214:
				initDownloadUrls(false);
				VelreVoDownDto multimeterNewenergyApp = null;
				try {
					multimeterNewenergyApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"MULTIMETER_NEWENERGY_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return multimeterNewenergyApp;
			case 2215:
				initDownloadUrls(false);
				VelreVoDownDto oscilloscopeNewenergyApp = null;
				try {
					oscilloscopeNewenergyApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"OSCILLOSCOPE_NEWENERGY_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return oscilloscopeNewenergyApp;
			case 2216:
				initDownloadUrls(false);
				VelreVoDownDto o2_2_OscilloscopeApp = null;
				try {
					o2_2_OscilloscopeApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool",
							"O2_2_Oscilloscope_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return o2_2_OscilloscopeApp;
			case 2217:
			    initDownloadUrls(false);
				// The lookup runs unless the device is in the MaxLite series without "MAXLITEA" in
				// its model string; in that case null is returned.
				if(!GDApplication.isMaxLiteSeries() || Build.MODEL.contains("MAXLITEA")){
					VelreVoDownDto maxliteMaxbatteryApp = null;
					try {
						maxliteMaxbatteryApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
								"Universal Tool", "Maxlite_MAXBATTERY_APP", serialNo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return maxliteMaxbatteryApp;
				}else{
					return null;
				}
			case 2218:
				initDownloadUrls(false);
				VelreVoDownDto euroCatApp = null;
				try {
					euroCatApp = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)), "Universal Tool",
							"EURO_CAT601S_APP", serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return euroCatApp;
			case 3001:
				initDownloadUrls(false);
				VelreVoDownDto systemUpdateDto = null;
				try {
					String systemSubModuleType;
					// Station mode is checked first, then the SmartLink C device check, and
					// anything else gets the default system module name.
					if (GDApplication.isStationMode()) {
						systemSubModuleType = "Smartbox3_System_Update_File_Station";
					} else if (DeviceStore.isSmartLinkC(mContext, serialNo)) {
						systemSubModuleType = "SmartLink_C_System_APP";
					} else {
						systemSubModuleType = "Smartbox3_System_Update_File";
					}
					systemUpdateDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool", systemSubModuleType, serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return systemUpdateDto;
			case 3002:
				initDownloadUrls(false);
				VelreVoDownDto softwareUpdateDto = null;
				try {
					String softwareSubModuleType;
					// The same three-way order as request 3001, but with the software module
					// names.
					if (GDApplication.isStationMode()) {
						softwareSubModuleType = "Smartbox3_Software_Update_File_Station";
					} else if (DeviceStore.isSmartLinkC(mContext, serialNo)) {
						softwareSubModuleType = "SmartLink_C_APP";
					} else {
						softwareSubModuleType = "Smartbox3_Software_Update_File";
					}
					softwareUpdateDto = remoteApi.getToolDownloadInfo(Integer.valueOf(Integer.parseInt(fallbackLanguageCode)),
							"Universal Tool", softwareSubModuleType, serialNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return softwareUpdateDto;
			case 3003: {
				initDownloadUrls(false);
				// Only the serial and language are sent; the other filters are passed as null.
				SysFuncResponse sysFuncResponse = remoteApi.getSysFuncSoftList(serialNo, null, null, null, lanId);
				if (isSuccess(sysFuncResponse.getCode())) {
					List<SysFuncDto> dsSysFuncVnDetails = sysFuncResponse.getDsSysFuncVnDetails();
					List<SoftInfo> sysFuncSoftList = new ArrayList<>();
					// One entry per package, collecting all of its system functions
					Map<String, SoftInfo> softMap = new HashMap<>();
					// Merges the rows by package: each package gets one SoftInfo that collects all
					// of its system-function rows.
					for (int i = 0; i < dsSysFuncVnDetails.size(); i++) {
						SysFuncDto sysFuncDto = dsSysFuncVnDetails.get(i);
						SoftInfo softInfo = softMap.get(sysFuncDto.getSoftPackageId());
						if (softInfo == null) {
							softInfo = new SoftInfo();
							softInfo.setDsSysFuncVnDetailDTOS(new ArrayList<>());
						}
						String sysFuncId = String.valueOf(sysFuncDto.getSysFuncId());
						// Ids are joined with commas in arrival order, e.g. rows with ids 11 then
						// 12 for one package give "11,12".
						if (!StringUtils.isBlank(sysFuncId) && softMap.get(sysFuncDto.getSoftPackageId()) != null) {
							sysFuncId = softMap.get(sysFuncDto.getSoftPackageId()).getSysFuncId() + "," + sysFuncId;
						}
						softInfo.setSysFuncId(sysFuncId);
						((List) softInfo.getDsSysFuncVnDetailDTOS()).add(sysFuncDto);
						// Name, version and end time are overwritten by each row, so the package's
						// last row decides them.
						softInfo.setSoftName(sysFuncDto.getSoftName());
						softInfo.setSoftPackageID(sysFuncDto.getSoftPackageId());
						softInfo.setVersionNo(sysFuncDto.getVersionNo());
						softInfo.setFreeUseEndTime(sysFuncDto.getFreeEndTime());
						// The installed version is looked up with a blank refType and package id,
						// unlike request 2101.
						String maxOldVersion = getSoftVersion(sysFuncDto.getSoftPackageId(), lanId, "", "", serialNo);
						softInfo.setMaxOldVersion(maxOldVersion);
						softInfo.setLanId(String.valueOf(sysFuncDto.getLanId()));
						softInfo.setVersionDetailId(String.valueOf(sysFuncDto.getVersionDetailId()));
						softInfo.setType(3);
						// The LUDC package uses its own URL; all other packages use the
						// system-function URL.
						softInfo.setUrl("LUDC".equals(softInfo.getSoftPackageID()) ? downDsFragUrl : defaultUrl);
						if (StringUtils.isNewerVersion(softInfo.getVersionNo(), maxOldVersion)) {
							softInfo.setChecked(true);
							// A newer LUDC version is both preselected and required.
							if ("LUDC".equals(softInfo.getSoftPackageID())) {
								softInfo.setMust(true);
							}
						}
						softMap.put(sysFuncDto.getSoftPackageId(), softInfo);
					}
					// The list follows HashMap iteration order, not the server's row order.
					for (Map.Entry<String, SoftInfo> entry : softMap.entrySet()) {
						sysFuncSoftList.add(entry.getValue());
					}
					// The merged list is set on the response only when the request succeeded.
					sysFuncResponse.setX431PadDtoSoftList(sysFuncSoftList);
				}
				return sysFuncResponse;
			}
			case 3004:
				initDownloadUrls(false);
				return remoteApi.querySoftList(serialNo, "0");
			case 3005:
				initDownloadUrls(false);
				return new VelreVoRemoteService(mContext).getAdasToken(serialNo);
			case 2201: {
				initDownloadUrls(false);
				// Use the language of the selected soft when it has one
				String softLanId = lanId;
				List<SoftInfo> list = incrSoftList;
				if (list != null) {
					for (SoftInfo softInfo : list) {
						if (softInfo != null) {
							String softId = softInfo.getSoftId();
							if (!TextUtils.isEmpty(softId) && softId.equals(currentSoftId)
									&& !StringUtils.isBlank(softInfo.getLanId())) {
								softLanId = softInfo.getLanId();
								break;
							}
						}
					}
				}
				// currentSoftId must be set before this request, since it identifies both the list
				// entry and the requested detail.
				return remoteApi.getSoftDetail(serialNo, currentSoftId, softLanId, fallbackLanguageCode);
			}
			default:
				// Any code not handled here goes to the superclass.
				return super.doInBackground(requestCode);
		}
	}

    /**
     * Request ids that are passed to request() and come back as reqId in onSuccess; the other ids
     * handled there appear only as bare literals in the switch.
     */
    private static final int GET_LICENSE = 2099;
    private static final int LATEST_SOFTS = 2100;
    private static final int GET_NEW_TOKEN = 2101;
    private static final int GET_SERIAL_NO = 3003;



    public Map<String, SmartSelection> smartSelections;


    public String license;

    public ExpandableListView diagListView;
    public ExpandableListView padListView;
    public ExpandableListView downloadedListView;
    public String selectedVersion;
    /**
     * Compared with 0 in the GET_NEW_TOKEN UI pass to decide whether the first-load page jump
     * applies.
     */
    public int startIndex;
    public boolean dataLoaded;
    public RemoteSoftStore remoteSoftStore;
    public TaskHandle taskHandle;
    public RelativeLayout headerLayout;
    public SoftwareListAdapter localAdapter;


    /**
     * Results are cast to the response type expected for each id, so a result of another type
     * throws ClassCastException; ids not listed fall through with no effect.
     */
    @Override
    public void onSuccess(int reqId, Object result) {

        switch (reqId) {

            case GET_LICENSE:
                final LicenseResponse licenseResponse = (LicenseResponse) result;
                // A null license stops the chain: the server message is shown, hasError is set and
                // the loading dialog is dismissed, with no further request.
                license = licenseResponse.getLicense();
                if (license != null) {
                    // The license is stored per device, under a key that ends with the current
                    // serialNo.
                    PrefsHelper.getInstance(mContext).put(
                            "MATCO_LICENSE" + serialNo, license);
                    // With licenseRequired the next step goes through request(LATEST_SOFTS) and
                    // arrives back here; otherwise queryLatestSofts() is called directly.
                    if (GDApplication.licenseRequired) {
                        request(LATEST_SOFTS);
                    } else {
                        queryLatestSofts();
                    }
                } else {
                    Toast.makeText(mContext, licenseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    hasError = true;
                    LoadingDialog3.dismiss(mContext);
                }
                break;
            case LATEST_SOFTS:
                List<SoftInfo> x431PadSoftList = null;
                // In public-soft mode, success is judged from LatestSoftsResponse.getStatus(), otherwise
                // from BaseResponse.getCode(). A null or failed result skips the merge, but the
                // latch is still released and the token request may still follow.
                if (result != null && isSuccess(GDApplication.isPublicSoftMode() ? ((LatestSoftsResponse) result).getStatus() : ((BaseResponse) result).getCode())) {
                    if (GDApplication.isPublicSoftMode()) {
                        x431PadSoftList = ((LatestSoftsResponse) result).getX431PadSoftList();
                    } else {

                        x431PadSoftList = ((PadSoftResponse) result).getX431PadSoftList();
                    }
                    // Created lazily so the first successful response can merge into it.
                    if (incrSoftList == null) {
                        incrSoftList = new ArrayList<SoftInfo>();
                    }

                    if (x431PadSoftList != null) {
                        if (incrSoftList == null) {
                            return;
                        }
                        // Locked because the GET_SERIAL_NO branch adds to the same list.
                        synchronized (incrSoftList) {
                            for (int i = 0; i < x431PadSoftList.size(); i++) {
                                SoftInfo softInfo = x431PadSoftList.get(i);
                                if (!incrSoftList.contains(softInfo)) {
                                    // A soft is kept only when it is not yet listed, either its
                                    // type is not 1 or its detail id is not recorded, and its
                                    // version number is not recorded in DownloadRecordStore. For
                                    // example, type 1 with a recorded detail id is skipped, while
                                    // type 2 with an unrecorded version is added.
                                    if (softInfo.getType() != 1
                                            || !DownloadRecordStore.getInstance(mContext).containsDetailId(softInfo.getVersionDetailId())) {
                                        if (!DownloadRecordStore.getInstance(mContext).containsVersion(softInfo.getVersionNo())) {
                                            // newSoftList is not created here, so it must already
                                            // exist whenever showNewSoftList is on.
                                            if (GDApplication.showNewSoftList){
                                                newSoftList.add(softInfo);
                                            }

                                            incrSoftList.add(softInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Released whether or not the merge succeeded, so a waiter never stays blocked by
                // a failed response.
                if (loadLatch != null) loadLatch.countDown();

                // Only when both flags are on does the chain go on to GET_NEW_TOKEN.
                if (GDApplication.licenseRequired && GDApplication.isPublicSoftMode()) {
                    request(GET_NEW_TOKEN);
                }
                break;

            case GET_NEW_TOKEN:
                if (GDApplication.isPublicSoftMode()) {
                    // Passes the merged list, the latch and the handler, with message code 5, to
                    // the converter.
                    listConverter.convert(result, incrSoftList, loadLatch,
                            handler, 5);
                    if (GDApplication.licenseRequired) {
                        // With licenseRequired, packages are classified and the pending-upgrade
                        // count refreshed before progress message (1, 0) is sent.
                        classifyPackages();
                        updateUnupgradeNum();
                        if (!destroyed) {
                            sendProgressMessage(1, 0);
                        }

                        // hasError is set on this path as well; the 2201 branch reads it to decide
                        // whether to dismiss the loading dialog.
                        hasError = true;
                        Activity activity = getActivity();
                        if (activity != null) {
                            // The view updates run through runOnUiThread. When getActivity() is
                            // null they are skipped entirely, and the loading dialog is left as it
                            // is.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LoadingDialog3.dismiss(mContext);

                                    // On the first load entered at index 0, page 1 opens only if
                                    // downloadList has entries, and firstLoad is cleared either
                                    // way. Later passes only refresh the bottom bar for the page
                                    // now showing.
                                    if (startIndex == 0 && firstLoad) {
                                        if (downloadList != null
                                                && downloadList.size() > 0) {
                                            viewPager.setCurrentItem(1);
                                            if (GDApplication.showBottomBar) {
                                                listConverter.updateBottomBar(1, bottomBar);
                                            }
                                        }
                                        firstLoad = false;
                                    } else {
                                        if (GDApplication.showBottomBar) {
                                            listConverter.updateBottomBar(viewPager.getCurrentItem(),
                                                    bottomBar);
                                        }
                                    }
                                }
                            });
                        }
                    }

                } else {
                    // Without the new API, the token response is handed to onSoftIncrResponse.
                    onSoftIncrResponse(result);
                }
                break;

            case GET_SERIAL_NO:
                if (result != null) {
                    SysFuncResponse response = (SysFuncResponse) result;
                    if (isSuccess(response.getCode())) {
                        // These softs are merged with duplicates skipped. If incrSoftList is still
                        // null, they are kept in padDtoSoftList but not merged.
                        padDtoSoftList = response.getX431PadDtoSoftList();
                        if (padDtoSoftList != null && incrSoftList != null) {
                            synchronized (incrSoftList) {
                                for (SoftInfo softInfo : padDtoSoftList) {
                                    if (incrSoftList.contains(softInfo))
                                        continue;

                                    incrSoftList.add(softInfo);
                                }
                            }
                        }
                    }
                }
                if (loadLatch != null) loadLatch.countDown();
                break;
            case 3004:
                if (result != null) {
                    SmartSelectionResponse ssResponse = (SmartSelectionResponse) result;
                    if (isSuccess(ssResponse.getCode())) {
                        // Replaced only on success; otherwise the previous map stays.
                        smartSelections = ssResponse.getSmartSelections();
                    }
                }
                if (loadLatch != null) loadLatch.countDown();
                break;
            case 2201:
                if (result != null) {
                    PadSoftListResponse padSoftResponse = (PadSoftListResponse) result;
                    if (isSuccess(padSoftResponse.getCode())) {
                        final List<String> versionNoList = new ArrayList<String>();
                        // Sorted first so that versionNoList is built in the same order, making
                        // each drop-down row position a valid index into padSoftList.
                        padSoftList = padSoftResponse.getX431PadSoftList();
                        if (padSoftList != null) {

                            if (padSoftList != null) {
                                SoftwareVersionComparator comparator = new SoftwareVersionComparator(UpgradeFragmentForPro.this);
                                Collections.sort(padSoftList, comparator);
                            }
                            for (SoftInfo softinfo : padSoftList) {
                                String versionNo = softinfo.getVersionNo();
                                versionNoList.add(versionNo);
                            }
                        }

                        // Without an anchor this returns before the hasError check at the end, so
                        // the loading dialog is not dismissed on this path.
                        if (anchorView == null)
                            return;

                        downloadTask = new ConfigChangeListener(mContext);
                        // The popup is as wide as its anchor view.
                        downloadTask.width = anchorView.getWidth();
                        downloadTask.itemClickListener = (new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int position, long arg3) {
                                try {
                                    // The row position is used directly as the index into
                                    // padSoftList, which relies on the order matching
                                    // versionNoList.
                                    SoftInfo softInfo = padSoftList
                                            .get(position);
                                    // Three-page mode maps pages 0, 1 and 2 to
                                    // downloadedAdapterRef, diagPadAdapter and diagnosticSection.
                                    // Two-page mode maps pages 0 and 1 to downloadedAdapterQ2Ref
                                    // and downloadableAdapterQ2Ref. Picks made on any other page
                                    // are ignored.
                                    if (!GDApplication.twoPageMode) {
                                        SoftwareListAdapter currentAdapater;
                                        if (viewPager.getCurrentItem() == 0) {
                                            SoftInfo currentSoftInfo = (SoftInfo) downloadedAdapterRef
                                                    .getList().get(
                                                            currentIndex);
                                            // A case-insensitive match means the chosen version is
                                            // already shown, e.g. "V10.20" against "v10.20", so
                                            // nothing changes.
                                            if (currentSoftInfo
                                                    .getVersionNo()
                                                    .compareToIgnoreCase(
                                                            softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = downloadedAdapterRef;
                                        } else if (1 == viewPager
                                                .getCurrentItem()) {
                                            SoftInfo currentSoftInfo = (SoftInfo) diagPadAdapter
                                                    .getList().get(
                                                            currentIndex);
                                            if (currentSoftInfo
                                                    .getVersionNo()
                                                    .compareToIgnoreCase(
                                                            softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = diagPadAdapter;
                                        } else if (2 == viewPager.getCurrentItem()) {
                                            SoftInfo currentSoftInfo = (SoftInfo) diagnosticSection
                                                    .getList().get(
                                                            currentIndex);
                                            if (currentSoftInfo
                                                    .getVersionNo()
                                                    .compareToIgnoreCase(
                                                            softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = diagnosticSection;
                                        } else {
                                            return;
                                        }

                                        // updateSoftInfo gets the page's adapter, the chosen soft
                                        // and its row in the drop-down.
                                        updateSoftInfo(currentAdapater,
                                                softInfo, position);
                                    } else {
                                        SoftwareListAdapter currentAdapater;
                                        if (viewPager.getCurrentItem() == 0) {
                                            SoftInfo currentSoftInfo = (SoftInfo) downloadedAdapterQ2Ref.getList().get(currentIndex);
                                            if (currentSoftInfo.getVersionNo().compareToIgnoreCase(softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = downloadedAdapterQ2Ref;
                                        } else if (1 == viewPager.getCurrentItem()) {
                                            SoftInfo currentSoftInfo = (SoftInfo) downloadableAdapterQ2Ref.getList().get(
                                                    currentIndex);
                                            if (currentSoftInfo.getVersionNo()
                                                    .compareToIgnoreCase(softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = downloadableAdapterQ2Ref;
                                        } else {
                                            return;
                                        }
                                        updateSoftInfo(currentAdapater, softInfo, position);
                                    }

                                } catch (Exception e) {
                                    // Any exception, such as currentIndex lying outside the
                                    // adapter list, is printed and the pick is dropped.
                                    e.printStackTrace();
                                }
                            }

                        });
                        // When the popup closes, a CheckBox anchor gets its downward arrow back;
                        // the drawable is chosen by custom brand and then by isPadX.
                        downloadTask.dismissListener = (new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (anchorView != null
                                        && anchorView instanceof CheckBox) {
                                    Drawable dropDrawable;
                                    if (AppUtils.isCustomBrand()) {
                                        if (GDApplication.isPadX) {
                                            dropDrawable = mContext.getResources().getDrawable(com.renvenix.x431.diag.R.drawable.padx_upgrade_down);
                                        } else {
                                            dropDrawable = mContext.getResources().getDrawable(com.renvenix.x431.diag.R.drawable.matco_arrow_down);
                                        }
                                    } else {
                                        dropDrawable = mContext
                                                .getResources()
                                                .getDrawable(
                                                        com.renvenix.x431.diag.R.drawable.upgrade_vesion_down_selector);
                                    }
                                    // Bounds must be set by hand because setCompoundDrawables
                                    // draws with the bounds the drawable already has.
                                    dropDrawable.setBounds(0, 0,
                                            dropDrawable.getMinimumWidth(),
                                            dropDrawable
                                                    .getMinimumHeight());
                                    ((CheckBox) anchorView)
                                            .setCompoundDrawables(null, null,
                                                    dropDrawable, null);
                                }
                            }
                        });

                        // The popup opens only while the fragment back stack is empty, starting at
                        // row 0 with an empty checked-state array; otherwise the list is built but
                        // never shown.
                        if (getFragmentManager().getBackStackEntryCount() == 0)
                            downloadTask
                                    .show(anchorView, versionNoList, 0, new boolean[0]);

                    } else if (-1 == padSoftResponse.getCode()) {
                        // Code -1 is reported to the handler as message 5 rather than as a toast.
                        Message msg = handler
                                .obtainMessage(5, 0, 0);
                        handler.sendMessage(msg);
                    } else {
                        ToastUtils.show(
                                mContext,
                                padSoftResponse.getMessage());
                    }
                }
                // The loading dialog is dismissed here only when hasError is set.
                if (!hasError)
                    return;
                LoadingDialog3.dismiss(mContext);
                break;
            case 2104:
            case 2105:
            case 2106:
                // These ids all share onSoftResponse; the groups below do the same.
                onSoftResponse(result);
                break;

            case 2102:
                if (result != null) {
                    DiagSubPackResponse subPackResponse = (DiagSubPackResponse) result;
                    if (isSuccess(subPackResponse.getCode())) {
                        diagSubPackList = subPackResponse.getVelreVoSubPackList();
                        if (diagSubPackList != null && diagSubPackList.size() > 0) {
                            // Taken from config, falling back to a fixed address when the lookup
                            // throws or returns an empty string.
                            String url = "";
                            try {
                                url = ConfigReader.getInstance(mContext).getUrl("dlVelreVoPack.action");
                            } catch (RequestException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(url)) {
                                url = ServerEnv.resolve(mContext, "https://dlcenter.example/diag/dlVelreVoPack.action");
                            }
                            for (CarDivisionSoft diagsubpackage : diagSubPackList) {
                                // Every sub-package is marked type 4 and given the same download
                                // URL.
                                diagsubpackage.setType(4);
                                diagsubpackage.setUrl(url);
                            }
                        }
                    }
                }
                // Released on every path, including null or failed responses.
                if (loadLatch != null) loadLatch.countDown();
                break;
            case 2103:
            case 2111:
            case 2112:
            case 2113:
            case 2114:
            case 2115:
            case 2116:
            case 2117:
            case 2118:
                onSoftResponse(result);
                break;
            case 2205:
            case 2206:
            case 2207:
            case 2208:
            case 2209:
            case 2210:
            case 2212:
            case 2213:
            case 2214:
            case 2215:
            case 2216:
            case 2217:
            case 2218:
            case 3001:
            case 3002:
                onSoftResponse(result);
                break;
            case 2107:
            case 2108:
            case 2109:
            case 2110:
                onSoftResponse(result);
                break;
            case 3005:
                // 状态不为"1"时重新请求, 否则释放两次等待计数
                if (result != null) {
                    AdasTokenResponse adasTokenResponse = (AdasTokenResponse) result;
                    // String.valueOf lets a numeric status and a string status both compare with
                    // "1".
                    String status = String.valueOf(adasTokenResponse.getStatus());
                    if("1".equals(status)) {
                        if (loadLatch != null) loadLatch.countDown();
                        if (loadLatch != null) loadLatch.countDown();
                    }else {
                        // Here the two counts are not released; requests 2206 and 2207 are issued
                        // instead.
                        request(2206);
                        request(2207);
                    }
                } else {
                    // A null result also releases both counts, so a waiter is not left blocked.
                    if (loadLatch != null) loadLatch.countDown();
                    if (loadLatch != null) loadLatch.countDown();
                }
                break;
        }
    }



    /**
     * 检查当前页的列表中是否含有非强制升级的软件
     *
     * @return 第0、1页含有则返回1, 第2页对两个列表分别计数, 否则返回0
     */
    public final int countMustUpdate() {
        // The result depends only on the page now showing and on the flags choosing each adapter.
        // Pages 0 and 1 return 1 on the first entry whose isMust() is false. Page 2 adds at most 1
        // from diagnosticSection (when showNewSoftList is on) and at most 1 from adapter2 (when
        // hasExtraSoftList() is true), so two lists that each hold an optional entry give 2. Any
        // other page, an empty or null list, or lists where every entry is mandatory give 0.
        int count = 0;
        if (viewPager.getCurrentItem() == 0) {
            // twoPageMode decides which adapter stands for page 0; the same rule applies to page 1
            // below.
            List<SoftInfo> softInfos = GDApplication.twoPageMode ?
                    downloadedAdapterQ2Ref.getList() : downloadedAdapterRef.getList();
            if (softInfos != null && softInfos.size() > 0) {
                for (SoftInfo softInfo : softInfos) {
                    if (!softInfo.isMust())
                        return 1;
                }
            }
        } else if (1 == viewPager.getCurrentItem()) {
            List<SoftInfo> softInfos = GDApplication.twoPageMode ?
                    downloadableAdapterQ2Ref.getList() : diagPadAdapter.getList();
            if (softInfos != null && softInfos.size() > 0) {
                for (SoftInfo softInfo : softInfos) {
                    if (!softInfo.isMust()) {
                        return 1;
                    }
                }
            }
        } else if (2 == viewPager.getCurrentItem()) {
            // The size check keeps an empty list from being counted.
            if(GDApplication.showNewSoftList && diagnosticSection.getList()!=null && diagnosticSection.getList().size()>0){
                for (SoftInfo softInfo : (List<SoftInfo>) diagnosticSection.getList()) {
                    if (!softInfo.isMust()) {
                        count++;
                        break;
                    }
                }
            }
            if(GDApplication.hasExtraSoftList() && adapter2.getList()!=null && adapter2.getList().size()>0){
                for (SoftInfo softInfo : (List<SoftInfo>) adapter2.getList()) {
                    if (!softInfo.isMust()) {
                        count++;
                        return count;
                    }
                }
            }
        }
        return count;
    }










	/**
	 * 收集勾选的软件并进入下载页面。
	 */
	public final boolean downloadSelected(boolean isAllUpdate, boolean isAutoDownload) {
		// Stays true until any row is added. With no rows added and no all-update request, the
		// method shows a toast and returns false.
		boolean empty = true; // 空集合标志
		// This local list shadows the field of the same name, so the field is never changed here.
		List<SoftInfo> downloadList = new ArrayList<SoftInfo>();

		// On a Q2 device only the Q2 adapters and pages 0 and 1 are considered.
		if (GDApplication.isQ2) {
			// The page-0 block also runs for an all-update or auto-download request, but only when
			// the downloaded adapter holds at least one row.
			if (((0 == viewPager.getCurrentItem()) || isAllUpdate || isAutoDownload)
					&& downloadedAdapterQ2Ref.getList() != null && downloadedAdapterQ2Ref.getList().size() > 0) {
				// 搜索结果中勾选的软件
				if (searchEditText != null && !StringUtils.isEmpty(searchEditText.getText().toString()) && incrSoftList != null) {
					// A checked search result is taken only if it passes the package filter: a
					// standard package, AutoSearch, an ECU aid, type 2, or a must-have of type 1
					// or 5. This pass has no duplicate check.
					for (SoftInfo info : incrSoftList) {
						if (info.isChecked()) {
							if (NetworkUtils.isStandardPackage(info.getSoftPackageID()) || info.getSoftPackageID().equalsIgnoreCase("AutoSearch")
									|| isEcuAid(info.getSoftPackageID()) || info.getType() == 2
									|| (info.isMust() && info.getType() == 1)
									|| (info.isMust() && info.getType() == 5)) {
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}

				// Every checked row is then added unless contains (which uses SoftInfo equality)
				// finds it already in the list.
				for (SoftInfo info : downloadedAdapterQ2Ref.getList()) {
					if (info.isChecked() && !downloadList.contains(info)) {
						downloadList.add(info);
						empty = false;
					}
					// An unchecked row is still added when any of its division parts is checked.
					// The contains check keeps it from being added once per checked part.
					if (info.isHaveDivisions() && info.getCarDivisionSoftDtoList() != null) {
						for (CarDivisionSoft part : info.getCarDivisionSoftDtoList()) {
							if (part.isChecked() && !downloadList.contains(info)) {
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}
			}

			if ((1 == viewPager.getCurrentItem()) || isAllUpdate) {
				// The filtered pass only decides order. For example, a checked type-2 row is added
				// here first, and a checked type-3 row that is not a must-have is skipped here but
				// picked up by the second pass below.
				if (downloadableAdapterQ2Ref.getList() != null && downloadableAdapterQ2Ref.getList().size() > 0) {
					for (SoftInfo info : downloadableAdapterQ2Ref.getList()) {
						if (info.isChecked()) {
							if (NetworkUtils.isStandardPackage(info.getSoftPackageID()) || info.getSoftPackageID().equalsIgnoreCase("AutoSearch") || isEcuAid(info.getSoftPackageID())
									|| info.getType() == 2
									|| (info.isMust() && info.getType() == 1)
									|| (info.isMust() && info.getType() == 5))
							{
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}

				if (downloadableAdapterQ2Ref.getList() != null && downloadableAdapterQ2Ref.getList().size() > 0) {
					for (SoftInfo info : downloadableAdapterQ2Ref.getList()) {
						if (info.isChecked() && !downloadList.contains(info)) {
							downloadList.add(info);
							empty = false;
						}

						if (info.isHaveDivisions()) {
							if ( info.getCarDivisionSoftDtoList() != null) {

								for (CarDivisionSoft part : info.getCarDivisionSoftDtoList()) {
									if (part.isChecked() && !downloadList.contains(info)) {
										downloadList.add(info);
										empty = false;
									}
								}
							}
						}
					}
				}
			}

		} else {
			// On other devices the same two-pass scheme runs over the non-Q2 adapters, across
			// three pages.
			if (((0 == viewPager.getCurrentItem()) || isAllUpdate || isAutoDownload)
					&& downloadedAdapterRef.getList() != null && downloadedAdapterRef.getList().size() > 0) {
				// 搜索结果中勾选的软件
				if (searchEditText != null && !StringUtils.isEmpty(searchEditText.getText().toString()) && incrSoftList != null) {
					for (SoftInfo info : incrSoftList) {
						if (info.isChecked()) {
							if (NetworkUtils.isStandardPackage(info.getSoftPackageID()) || info.getSoftPackageID().equalsIgnoreCase("AutoSearch")
									|| isEcuAid(info.getSoftPackageID()) || info.getType() == 2
									|| (info.isMust() && info.getType() == 1)
									|| (info.isMust() && info.getType() == 5)) {
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}

				for (SoftInfo info : downloadedAdapterRef.getList()) {
					if (info.isChecked() && !downloadList.contains(info)) {
						downloadList.add(info);
						empty = false;
					}
					if (info.isHaveDivisions() && info.getCarDivisionSoftDtoList() != null) {
						for (CarDivisionSoft part : info.getCarDivisionSoftDtoList()) {
							if (part.isChecked() && !downloadList.contains(info)) {
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}
			}

			if ((1 == viewPager.getCurrentItem()) || isAllUpdate) {
				// Both page-1 passes read diagPadAdapter.
				if (diagPadAdapter.getList() != null && diagPadAdapter.getList().size() > 0) {
					for (SoftInfo info : diagPadAdapter.getList()) {
						if (info.isChecked()) {
							if (NetworkUtils.isStandardPackage(info.getSoftPackageID()) || info.getSoftPackageID().equalsIgnoreCase("AutoSearch") || isEcuAid(info.getSoftPackageID())
									|| info.getType() == 2
									|| (info.isMust() && info.getType() == 1)
									|| (info.isMust() && info.getType() == 5))
							{
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}
				if (diagPadAdapter.getList() != null && diagPadAdapter.getList().size() > 0) {

					for (SoftInfo info : diagPadAdapter.getList()) {
						if (info.isChecked() && !downloadList.contains(info)) {
							downloadList.add(info);
							empty = false;
						}

						if (info.isHaveDivisions() && info.getCarDivisionSoftDtoList() != null) {


							for (CarDivisionSoft part : info.getCarDivisionSoftDtoList()) {
								if (part.isChecked() && !downloadList.contains(info)) {
									downloadList.add(info);
									empty = false;
								}
							}
						}
					}
				}
			}

			// On page 2, the presence of a tools tab picks the sources: filtered incrSoftList plus
			// adapter2, or otherwise both passes over diagnosticSection.
			if ((2 == viewPager.getCurrentItem()) || isAllUpdate) {
				if(GDApplication.hasToolsTab())
				{
					// incrSoftList is read only when the downloaded adapter is non-empty, so an
					// empty downloaded list skips the search rows on this page.
					if (downloadedAdapterRef.getList() != null && downloadedAdapterRef.getList().size() > 0
							&& incrSoftList != null) {
						for (SoftInfo info : incrSoftList) {
							if (info.isChecked()) {
								if (NetworkUtils.isStandardPackage(info.getSoftPackageID()) || info.getSoftPackageID().equalsIgnoreCase("AutoSearch")
										|| isEcuAid(info.getSoftPackageID()) || info.getType() == 2
										|| (info.isMust() && info.getType() == 1)
										|| (info.isMust() && info.getType() == 5)) {
									downloadList.add(info);
									empty = false;
								}
							}
						}
					}

					// Only the adapter2 rows themselves count here; their division parts are not
					// looked at.
					if (adapter2.getList() != null && adapter2.getList().size() > 0) {
						for (SoftInfo info : adapter2.getList()) {
							if (info.isChecked() && !downloadList.contains(info)) {
								downloadList.add(info);
								empty = false;
							}
						}
					}
				}
				else {
					if (diagnosticSection.getList() != null && diagnosticSection.getList().size() > 0) {
						for (SoftInfo info : diagnosticSection.getList()) {
							if (info.isChecked()) {
								if (NetworkUtils.isStandardPackage(info.getSoftPackageID()) || info.getSoftPackageID().equalsIgnoreCase("AutoSearch") || isEcuAid(info.getSoftPackageID())
										|| info.getType() == 2
										|| (info.isMust() && info.getType() == 1)
										|| (info.isMust() && info.getType() == 5))
								{
									downloadList.add(info);
									empty = false;
								}
							}
						}
					}

					if (diagnosticSection.getList() != null && diagnosticSection.getList().size() > 0) {

						for (SoftInfo info : diagnosticSection.getList()) {
							if (info.isChecked() && !downloadList.contains(info)) {
								downloadList.add(info);
								empty = false;
							}

							if (info.isHaveDivisions() && info.getCarDivisionSoftDtoList() != null) {


								for (CarDivisionSoft part : info.getCarDivisionSoftDtoList()) {
									if (part.isChecked() && !downloadList.contains(info)) {
										downloadList.add(info);
										empty = false;
									}
								}
							}
						}
					}
				}

			}
		}

		// An all-update request goes on even with an empty list. An auto download returns false
		// without a toast.
		if (empty && !isAllUpdate) {
			if (!isAutoDownload)
				ToastUtils.show(mContext, com.renvenix.x431.diag.R.string.common_unselect_any);
			return false;
		}

		Bundle params = new Bundle();

		// Before handing over, an auto download marks the bundle and closes the serial popup and
		// any running download task.
		if (isAutoDownload) {
			params.putString("AUTO_DOWNLOAD", "AUTO_DOWNLOAD");
			if (null != serialPopup) {
				serialPopup.dismiss();
			}

			if (null != downloadTask)
			{
				downloadTask.cancel();
			}
		}

		// 转换为下载列表并交给下载页面
		List<DownloadItem> mListDownloadInfo = listConverter.convert(downloadList);
		SharedDataStore.getInstance().dataMap.put("downloadList", mListDownloadInfo);

		addFragment(DownloadFragment.class.getName(), params);
		return true;
	}

	/**
	 * 用 info 的版本信息更新适配器中当前位置的软件。
	 */
	public final void updateSoftInfo(SoftwareListAdapter mAdapter, SoftInfo info, int mark) {
		// The CDN URL is touched only when the temporary URL is non-empty: a mark of 0 copies the
		// temporary URL into it, and any other mark (for example 1) sets it to null.
		if (!StringUtils.isEmpty(mAdapter.getList().get(currentIndex).getCdnAllURLTMP())) {
			mAdapter.getList().get(currentIndex).setCdnAllURL(
					0 == mark ? mAdapter.getList().get(currentIndex).getCdnAllURLTMP() : null);
		}

		// Only the listed version fields are copied from info; other state of the entry, such as
		// its checked flag, is kept.
		mAdapter.getList().get(currentIndex).setVersionNo(info.getVersionNo());
		mAdapter.getList().get(currentIndex).setVersionDetailId(info.getVersionDetailId());
		mAdapter.getList().get(currentIndex).setSoftName(info.getSoftName());
		mAdapter.getList().get(currentIndex).setSoftId(info.getSoftId());
		mAdapter.getList().get(currentIndex).setSoftUpdateTime(info.getSoftUpdateTime());
		mAdapter.getList().get(currentIndex).setSoftPackageID(info.getSoftPackageID());
		mAdapter.getList().get(currentIndex).setDiagVehicleType(info.getDiagVehicleType());
		mAdapter.getList().get(currentIndex).setSoftApplicableArea(info.getSoftApplicableArea());
		mAdapter.getList().get(currentIndex).setFileSize(info.getFileSize());
		mAdapter.getList().get(currentIndex).setServerCurrentTime(info.getServerCurrentTime());
		mAdapter.getList().get(currentIndex).setFreeUseEndTime(info.getFreeUseEndTime());
		mAdapter.getList().get(currentIndex).setLanId(info.getLanId());
		// The adapter is told its data changed so the updated row is redrawn.
		mAdapter.notifyDataSetChanged();
	}

	public static void openSoftInfoFor(UpgradeFragmentForPro pro, SoftInfo info) { pro.openSoftInfo(info); }

	/**
	 * 打开软件信息。
	 * 
	 * @param info
	 *            当前软件信息。
	 */
	public final void openSoftInfo(SoftInfo info) {
		// Diagnostic software is checked first, so an entry that is both diagnostic and a
		// universal tool gets type 1. Anything that is neither gets 3.
		int type;

		if (info.isVelreVo()) {
			type = 1;
		} else if (info.isUniversalTool()) {
			type = 2;
		} else {
			type = 3;
		}

		// The "refresh_upgrade" preference is set to true before the info screen is started.
		PrefsHelper.getInstance(mContext).putBoolean("refresh_upgrade", true);

		Intent upgradeInfo = new Intent(getActivity(), UpgradeInfoActivity.class);
		upgradeInfo.putExtra("softName", info.getSoftName());
		// The package ID is sent under the key "setSoftPackageID", and the receiving screen must
		// read that exact key.
		upgradeInfo.putExtra("setSoftPackageID", info.getSoftPackageID());
		upgradeInfo.putExtra("serialNo", serialNo);
		upgradeInfo.putExtra("versionNo", info.getVersionNo());
		upgradeInfo.putExtra("diag_type", type);

		getActivity().startActivity(upgradeInfo);
	}

	/**
	 * check soft item and start downloading.
	 * 
	 * @param item
	 *            selected item
	 */
	public final void checkSoftItem(SoftInfo item) {
		// The bottom button is switched to its unselect state and every row is selected before the
		// item is marked. downloadSelected(true, false) then gathers from every page, so it never
		// shows the nothing-selected toast.
		resetBottomRightViewText(1, getString(com.renvenix.x431.diag.R.string.common_unselect));
		setBottomRightCheck(1, true);
		toggleSelectAll(true);
		item.setChecked(true);
		downloadSelected(true, false);
	}

	/**
	 * The method is synchronized on the fragment, and appends to incrSoftList also take that
	 * list's lock, because other code may read the list while it grows.
	 */
	public final synchronized void onSoftIncrResponse(Object o) {
		if (o != null) {
			SoftResponse response = (SoftResponse) o;
			if (isSuccess(response.getCode())) {
				List<SoftInfo> mList = response.getX431PadSoftIncrList();
				// If incrSoftList is still null, the successful response is dropped, but the latch
				// is still counted down below.
				if (mList != null && incrSoftList != null) {
					synchronized (incrSoftList) {
						for (SoftInfo soft : mList) {
							// Entries already held, by SoftInfo equality, are skipped, so a
							// repeated response adds nothing.
							if (incrSoftList.contains(soft)) {
								continue;
							}
							incrSoftList.add(soft);
						}
					}
				}
			} else {
				// Code -1 posts message 0b101 (5). Because -1 is not 667, the server message is
				// also shown as a toast.
				if (-1 == response.getCode()) {
					Message msg0 = handler.obtainMessage(0b101, 0, 0);
					handler.sendMessage(msg0);
				}

				// Code 667 posts message 11 instead of showing a toast. Every other failing code
				// only shows the server message.
				if (667 == response.getCode()) {
					handler.sendMessage(handler.obtainMessage(11, 0, 0));
				} else {
					ToastUtils.show(mContext, response.getMessage());
				}
			}
		}

		// Runs on every path, including a null response, so a thread waiting on the latch is not
		// left blocked.
		if (loadLatch != null) {
			loadLatch.countDown();
		}
	}

	// 将软件列表按名称排序的方法
	public final void sortSoftList(List<SoftInfo> softList) {
		//Alphabet order
		String currentLanguage = LocaleUtils.getLanguage();  // 当前语言码
		// A Chinese collator is used when the language code is "zh" (any case), and an English one
		// otherwise.
		Collator collator = Collator.getInstance(currentLanguage.equalsIgnoreCase("zh") ? Locale.CHINESE : Locale.ENGLISH);
		List<String> nameList = new ArrayList<String>();  // 新建立名字列表

		for (SoftInfo info : softList) {
			nameList.add(info.getSoftName());
		}

		Collections.sort(nameList, collator); //对名字列表进行Alphabet order排序

		// Each sorted name in turn pulls the first entry with that name at or after position i
		// into position i. For example, [C, A, B] becomes [A, C, B] at i=0, then [A, B, C] at
		// i=1, and at i=2 nothing moves.
		for (int i = 0; i < nameList.size(); i++) {
			for (int j = i; j < softList.size(); j++) {
				if (!nameList.get(i).equals(softList.get(j).getSoftName())) {
					continue;
				}

				if (i != j) {
					Collections.swap(softList, i, j);
				}

				break;
			}
		}
	}

	public final void sendProgressMessage(int count, int total) {
		// Posts message 2 with count as arg1 and total as arg2.
		Message msg = handler.obtainMessage(2, count, total);
		handler.sendMessage(msg);
	}






	// Held for the whole query job, so jobs never overlap and other code locking it waits until
	// the lists are rebuilt.
	public final Object busyLock = new Object();


	// Created lazily with one thread, so submitted query jobs run one after another in submit
	// order.
	public ScheduledThreadPoolExecutor queryExecutor;









	// Synchronized, so only one caller at a time clears the lists and submits a job; clearLists
	// runs on the calling thread before the job starts. When StringUtils.k reports true for
	// serialNo, it only calls LoadingDialog3.a and queries nothing.
	public final synchronized void queryLatestSofts() {
		clearLists();
		if (StringUtils.isEmpty(serialNo)) {
			LoadingDialog3.dismiss(mContext);
			return;
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				synchronized (busyLock) {
					// If this returns false, the whole request phase is skipped and only hasError
					// is set.
					if (resetAndReload()) {
						int taskCount = 0;
						// the latch is there before the first answer can come back (an answer counts
						// down the latch of its time); the counts no request takes are released below
						final int latchCount = 1000;
						CountDownLatch latch = loadLatch = downLatsh = new CountDownLatch(latchCount);
						// The upper bound is 2106 when DtcSearchHelper.isPartnerDevice() is true, otherwise
						// 2108. Each id that survives the filters below is requested once and
						// counted. For example, with bound 2106 and divisionUpgradeShow false, ids
						// 2100, 2101 and 2103 to 2106 give six requests.
						for (int id = 2100; id <= (DtcSearchHelper.isPartnerDevice() ? 2106 : 2108); id++) {
							if ((id == 2111 || id == 2110 || id == 2109)
									&& !AppUtils.flag(mContext, "upgrade_report_requests")
									&& ReportJsonUtil.isVdsEnabled(mContext)
									&& !(AppUtils.flag(mContext, "report_requests_allowed"))) {
								continue;
							}
							if (id == 2113 && AppUtils.flag(mContext, "upgrade_report_requests")) {
								if (ReportJsonUtil.isVdsEnabled(mContext)) {
									continue;
								}
							}
							if (id == 2102 && !divisionUpgradeShow) {
								continue;
							}
							if (mContext.getPackageName().equals("com.renvenix.x431.MAX3")
									&& id == 2206) {
								continue;
							}
							// Removes 2108 from the loop only; the device checks further down can
							// still request it on its own.
							if (AppUtils.flag(mContext, "upgrade_skip_2108") && id == 2108) {
								continue;
							}
							++taskCount;
							request(id);
						}

						// Each extra request must raise taskCount by the number of countdowns it
						// produces. Too high a count leaves await blocked forever; too low a count
						// lets it return before all lists are filled.
						if (AppUtils.flag(mContext, "upgrade_request_2212")) {
							++taskCount;
							request(2212);
						}

						if (AppUtils.flag(mContext, "upgrade_request_2108")) {
							++taskCount;
							request(2108);
						}

						if (AppUtils.flag(mContext, "upgrade_request_2207")
								&& !GDApplication.N()
								&& !AppUtils.flag(mContext, "upgrade_request_2106")
								&& !AppUtils.flag(mContext, "skip_upgrade_requests_2207")) {
							taskCount += 3;
							request(2207);
							request(2210);
							request(2216);
						}

						if (AppUtils.flag(mContext, "upgrade_request_2106")) {
							taskCount += 2;
							request(2210);
							request(2106);
						}
						if (AppUtils.flag(mContext, "upgrade_request_2109")
								&& !AppUtils.flag(mContext, "upgrade_request_2106")) {
							++taskCount;
							request(2109);
						}

						if (AppUtils.flag(mContext, "upgrade_request_3005")) {
							taskCount += 2;
							request(3005);
						}

						if (DeviceStore.isSmartboxSerial(mContext, serialNo) || DeviceStore.isSmartLinkCSerial(mContext, serialNo)) {
							if (GDApplication.isStationMode() || DeviceStore.isWifiSupported(mContext)) {
								taskCount += 2;
								request(3001, false);
								request(3002, false);
							}
						}

						if (AppUtils.flag(mContext, "upgrade_request_3003")) {
							++taskCount;
							request(3003);
						}
						if (!AppUtils.flag(mContext, "upgrade_request_2205")) {
							++taskCount;
							request(3004);
						}
						if (Build.VERSION.SDK_INT >= 21) {
							++taskCount;
							request(2117);
						}

						++taskCount;
						request(2116);

						if (AppUtils.flag(mContext, "upgrade_request_2205")) {
							++taskCount;
							request(2205);
						}
						// waits until every request issued above has answered
						for (int unused = taskCount; unused < latchCount; unused++) {
							latch.countDown();
						}
						try {
							// Blocks this worker thread, not the UI thread. An interrupt is only
							// printed, and processing continues with whatever lists have been
							// filled so far.
							latch.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						LogUtil.d(logTag, "queryLatestSofts: sortUpgradeList");
						if (AppUtils.flag(mContext, "upgrade_rank_softs")) {
							// Gives each entry a rank string based on its position j: checked
							// entries get 1000+j, must entries 9000+j, and all others 8500+j. At
							// index 2 these are "1002", "9002" and "8502". The bands stay apart
							// only while the list has fewer than 500 entries.
							for (int j = 0; j < incrSoftList.size(); j++) {
								SoftInfo softIf = incrSoftList.get(j);
								if (softIf.isChecked())
									softIf.setIsBuy(String.valueOf(j + 1000));
								else {
									if (softIf.isMust())
										softIf.setIsBuy(String.valueOf(j + 9000));
									else
										softIf.setIsBuy(String.valueOf(j + 8500));
								}
							}
						}
						// Converts incrSoftList against downloadMap and then with diagSubPackList,
						// before the list views are refreshed.
						listConverter.markDownloads(incrSoftList, downloadMap);
						LogUtil.d(logTag, "queryLatestSofts: sortUpgradeList: end");
						listConverter.attachDivisions(incrSoftList, diagSubPackList);
						classifyPackages();
						// Cleanup of local downloads runs only when the flag clean_expired_softs is on.
						if (AppUtils.flag(mContext, "clean_expired_softs")) {
							StringBuffer carSoftName = new StringBuffer();
							Map<String, SoftInfo> serialSoftMap = new HashMap<String, SoftInfo>();
							Map<String, CarIcon> newCarIconMap = DiagnoseDatabase.getInstance(mContext).getInstalledIconMap(serialNo);
							for (int i = 0; i < incrSoftList.size(); i++) {
								// Only type 3 and type 6 entries are kept, keyed by package id; a
								// later entry with the same id replaces an earlier one.
								if (incrSoftList.get(i).getType() == 3
										|| incrSoftList.get(i).getType() == 6) {
									serialSoftMap.put(incrSoftList.get(i).getSoftPackageID(),
											incrSoftList.get(i));
								}
							}
							// With no such entries, nothing is deleted, even software absent from
							// the list.
							if (serialSoftMap.size() != 0) {
								AppConfig appConfig = new AppConfig(mContext);
								for (Map.Entry<String, CarIcon> entry : newCarIconMap.entrySet()) {
									List<SoftVersionEntity> downloadList =
											DiagnoseDatabase.getInstance(mContext).getVersions(serialNo, entry.getValue().getSoftPackageId());
									// installed software no longer in the list: delete all its versions
									if (serialSoftMap.get(entry.getValue().getSoftPackageId()) == null) {
										// Uses the display name from b(mContext) under a zh
										// locale, else h(). The collected names only decide
										// whether message 14 is sent.
										if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
											carSoftName.append(entry.getValue().getLocalName(mContext) + ",");
										else
											carSoftName.append(entry.getValue().getName() + ",");
										for (int i = 0; i < downloadList.size(); i++) {
											AdasFileIo.deleteFile(appConfig.getVersionPath(serialNo,
													entry.getValue().getSoftPackageId(),
													downloadList.get(i).getVersion()));
										}
										DiagnoseDatabase.getInstance(mContext).deleteCarIcon(serialNo, entry.getValue().getSoftPackageId());
										continue;
									}
									// expired software: delete the versions the expiry applies to
									int deleteNum = 0;
									for (int i = 0; i < downloadList.size(); i++) {
										String path =
												appConfig.getVersionPath(serialNo,
														entry.getValue().getSoftPackageId(),
														downloadList.get(i).getVersion());
										// Deletes a local version only when the server entry is
										// expired and StringUtils.isNewerVersion(local version, server
										// versionNo) holds. Matching versions under the package
										// ids returned by AppUtils.getMergedChildIds are removed as well.
										if (serialSoftMap.get(entry.getValue().getSoftPackageId()).getExpired()
												&& StringUtils.isNewerVersion(downloadList.get(i).getVersion(), serialSoftMap
														.get(entry.getValue().getSoftPackageId()).getVersionNo())) {
											AdasFileIo.deleteFile(path);
											DiagnoseDatabase.getInstance(mContext).deleteVersion(serialNo, entry.getValue().getSoftPackageId(), path, downloadList.get(i).getVersion());
											deleteNum += 1;
											if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
												carSoftName.append(entry.getValue().getLocalName(mContext)
														+ downloadList.get(i).getVersion() + ",");
											else
												carSoftName.append(entry.getValue().getName()
														+ downloadList.get(i).getVersion() + ",");
											List<String> packageIds =
													AppUtils.getMergedChildIds(entry.getValue().getPath(), entry.getValue().getSoftPackageId());
											if (!packageIds.isEmpty()) {
												for (String id : packageIds) {
													List<SoftVersionEntity> extraList =
															DiagnoseDatabase.getInstance(mContext).getVersions(serialNo, id);
													for (int j = 0; j < extraList.size(); j++) {
														if (StringUtils.isNewerVersion(extraList.get(j).getVersion(),
																serialSoftMap
																		.get(entry.getValue().getSoftPackageId())
																		.getVersionNo())) {
															DiagnoseDatabase.getInstance(mContext).deleteVersion(serialNo, id, extraList.get(j).getPath(), extraList.get(j).getVersion());
														}
													}
												}
											}
										}
									}
									// When every local version was deleted, the same
									// NetworkUtils.a call used for vanished software runs. An
									// empty version list also passes this check, since 0 equals 0.
									if (deleteNum == downloadList.size()) {
										DiagnoseDatabase.getInstance(mContext).deleteCarIcon(serialNo, entry.getValue().getSoftPackageId());
									}
								}
							}
							if (!StringUtils.isEmpty(carSoftName.toString())) {
								handler.sendEmptyMessage(14);
							}
						}

						updateUnupgradeNum();
						// Posts progress (1, 0) unless the view is destroyed.
						if (!destroyed)
							sendProgressMessage(1, 0);
						if (!busyFlag || AppUtils.flag(mContext, "unupgrade_notice_always"))
							checkFreeTimeRemind();

						hasError = true;
						Activity activity = getActivity();
						// The UI update is skipped when the fragment is no longer attached.
						if (activity != null)
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (searchEditText != null) {
										searchEditText.clearFocus();
										searchEditText.setFocusable(false);
									}
									((Filterable) (GDApplication.q2 ? velreVoListView
											: downloadableList).getAdapter()).getFilter()
											.filter("");
									LoadingDialog3.dismiss(mContext);
									// When expired software exists and the relevant list is empty,
									// the pager moves to page 1; the relevant list is
									// diagnosticList under q2, else upgradeList. GDApplication.s
									// picks the bottom-bar marker over the tab-strip badge, and
									// hasExpired decides whether that marker is shown.
									if (hasExpiredSoft || hasExpiredSoft2) {
										if (GDApplication.s) {
											if (upgradeList.size() == 0) {
												listConverter.updateBottomBar(1, bottomBar);
												viewPager.setCurrentItem(1);
											}
											if (hasExpired) {
												bottomBar.findViewById(R.id.red_textview).setVisibility(View.VISIBLE);
											} else {
												bottomBar.findViewById(R.id.red_textview).setVisibility(View.GONE);
											}
										} else {
											boolean isUpgradeSelected = GDApplication.q2
													? diagnosticList.size() == 0 : upgradeList.size() == 0;
											if (isUpgradeSelected) {
												viewPager.setCurrentItem(1);
											}
											if (hasExpired) {
												tabStrip.setSelectedTab(1, true);
											} else {
												tabStrip.setSelectedTab(1, false);
											}
										}
									} else {
										if (GDApplication.s) {
											bottomBar.findViewById(R.id.red_textview).setVisibility(View.GONE);
										} else {
											tabStrip.setSelectedTab(1, false);
										}
									}
									// The first load with a zero count only clears firstLoad.
									// Later loads in bottom-bar layout, with nothing expired, sync
									// the bottom bar with the current page.
									if (refreshState == 0 && firstLoad) {
										firstLoad = false;
									} else {
										if (GDApplication.s) {
											if (!hasExpiredSoft && !hasExpiredSoft2) {
												listConverter.updateBottomBar(viewPager.getCurrentItem(), bottomBar);
											}
										}
									}
									// The red edition's automatic software update (auto_download_select 0 = on,
									// OtherActivityForRed) downloads what is upgradable once the list is loaded.
									if (AppUtils.isRedBrand(mContext)
											&& PrefsHelper.getInstance(mContext).getInt("auto_download_select", 0) == 0) {
										checkUpgradableItems();
										refreshUpgradeList();
									}
									pickRequestedPackage();
									// Broadcasts "queryLatestSoftsOver" to signal that the query
									// and its UI update are done.
									getActivity().sendBroadcast(new Intent("queryLatestSoftsOver"));
								}
							});
						LogUtil.d(logTag, "queryLatestSofts: end");
					} else {
						hasError = true;
					}
				}
			}
		};
		if (queryExecutor == null) {
			queryExecutor = new ScheduledThreadPoolExecutor(1);
		}
		queryExecutor.execute(run);
	}

	/**
	 * The package the screen was opened for (argument "softPackageId", such as the ADAS demo): once
	 * listed, it alone is checked on its page and its download starts; asked once.
	 */
	public final void pickRequestedPackage() {
		Bundle args = getBundle();
		String softPackageId = args == null ? null : args.getString("softPackageId");
		if (StringUtils.isEmpty(softPackageId)) {
			return;
		}
		List<List<SoftInfo>> pages = Arrays.asList(upgradeList, downloadList);
		for (int page = 0; page < pages.size(); page++) {
			List<SoftInfo> list = pages.get(page);
			for (int i = 0; list != null && i < list.size(); i++) {
				if (softPackageId.equalsIgnoreCase(list.get(i).getSoftPackageID())) {
					args.remove("softPackageId");
					for (SoftInfo info : list) {
						info.setChecked(info == list.get(i));
					}
					viewPager.setCurrentItem(page);
					downloadSelected(false, false);
					return;
				}
			}
		}
	}

	// handler starts as null and must be assigned before this is called; the message posted has
	// what 1 and args 0, 0.
	public final void sendUpdateMessage() {
		Message msg = handler.obtainMessage(1, 0, 0);
		handler.sendMessage(msg);
	}


	// Only ever sets checked, never clears it. With a non-empty downloadMap, only entries whose
	// package id is in the map qualify. If two entries pass the version check but only one is in
	// the map, only that one is checked. A null upgradeList does nothing.
	public void checkUpgradableItems() {
		if (upgradeList != null && downloadMap != null && downloadMap.size() > 0) {
			for (SoftInfo softInfo : upgradeList) {
				if (downloadMap.get(softInfo.getSoftPackageID()) != null) {
					if (StringUtils.isNewerVersion(softInfo.getVersionNo(), softInfo.getMaxOldVersion())) {
							softInfo.setChecked(true);
					}
				}
			}
		} else if (upgradeList != null) {
			for (SoftInfo softInfo : upgradeList) {
				if (StringUtils.isNewerVersion(softInfo.getVersionNo(), softInfo.getMaxOldVersion())) {
					softInfo.setChecked(true);
				}
			}
		}
	}

	public void refreshUpgradeList() {
		downloadSelected(false, true);
	}

	public final void updateUnupgradeNum() {
		// Null lists are replaced by empty ones so the loop below and later callers can iterate
		// them.
		if (upgradeList == null)
			upgradeList = new ArrayList<SoftInfo>();
		if (downloadList == null)
			downloadList = new ArrayList<SoftInfo>();
		if (diagList == null)
			diagList = new ArrayList<SoftInfo>();
		int unupgradeSoftNum = 0;

		for (SoftInfo softInfo : upgradeList) {
			if (StringUtils.isNewerVersion(softInfo.getVersionNo(), softInfo.getMaxOldVersion()))
				unupgradeSoftNum++;
		}
		// A car serial stores the count under the car key and zeroes the heavy-duty key;
		// otherwise a heavy-duty serial stores it under the heavy-duty key, or a
		// car-and-heavy-duty serial under the car key.
		// If none apply, no count is stored, but refreshState and the broadcast are still updated.
		if (TextUtils.isEmpty(serialNo) || !AppUtils.isCarSerial(serialNo, mContext)) {
			if (!TextUtils.isEmpty(serialNo) && AppUtils.isHeavydutySerial(serialNo, mContext)) {
				PrefsHelper.getInstance(mContext).put(AppUtils.getHeavyUpgradeCountKey(), unupgradeSoftNum);
				PrefsHelper.getInstance(mContext).put(AppUtils.getCarUpgradeCountKey(), 0);
			} else if (!TextUtils.isEmpty(serialNo) && AppUtils.isCarAndHeavydutySerial(serialNo, mContext)) {
				PrefsHelper.getInstance(mContext).put(AppUtils.getCarUpgradeCountKey(), unupgradeSoftNum);
				PrefsHelper.getInstance(mContext).put(AppUtils.getHeavyUpgradeCountKey(), 0);
			}
		} else {
			PrefsHelper.getInstance(mContext).put(AppUtils.getCarUpgradeCountKey(), unupgradeSoftNum);
			PrefsHelper.getInstance(mContext).put(AppUtils.getHeavyUpgradeCountKey(), 0);
		}

		// With three entries of which two pass the version check, refreshState becomes 2.
		refreshState = unupgradeSoftNum;
		Intent upgradeRefreshIntent = new Intent("unupgradeSoftNumChanged");
		mContext.sendBroadcast(upgradeRefreshIntent);
		PrefsHelper.getInstance(mContext).put("isRequestUpdateDataOK", true);
	}

}
