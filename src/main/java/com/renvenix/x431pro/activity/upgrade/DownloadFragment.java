/*
 * Runs the upgrade screen that downloads, verifies and installs the software packages queued in
 * the shared "downloadList", showing each item's state and progress in a list.
 * startPendingDownloads turns items into DownloadRequests for FileDownloader, and the listener
 * built in initDownloader records progress and sorts each failure into a retry, a stop or an
 * abort. On success it checks the MD5 off the main thread, then hands the file to a DownloadTask
 * on a three-thread pool, which unpacks archives by soft type or installs APKs. APK results come
 * back later through installResultReceiver and handlePackageInstalled. All these paths share the
 * item state codes and the counters doneCount and pendingCount, and updateCompletionState posts
 * message 3 once their sum reaches the item count. UI work goes through numbered messages to the
 * DownloadHandler, which onActivityCreated creates before any download starts because every path
 * posts to it.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.receiver.LaunchDeviceReceiver;
import com.renvenix.x431pro.utils.db.UpdateDownloadLogDao;
import com.huawei.android.app.admin.DevicePackageManager;
import com.ifoer.expedition.ndk.MakeLicense;

import app.launch.base.net.download.DownloadListener;
import app.launch.base.net.download.DownloadRequest;
import app.launch.base.net.download.FileDownloader;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.launch.base.store.SharedDataStore;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.launch.base.util.lang.LanguageUtils;
import app.launch.device.info.vendor.DeviceVendor;
import app.core.framework.callback.ResultCallback;
import app.core.location.model.GpsPoint;
import app.core.main.utils.FileUtils;
import app.launch.pro.module.upgrade.model.DiffFileItem;
import app.launch.pro.module.upgrade.model.DownloadInfo;
import app.launch.pro.module.upgrade.model.DownloadItem;
import app.launch.pro.module.upgrade.remote.DiagRemoteHelper;
import app.velrevo.remote.VelreVoRemoteService;
import app.velrevo.remote.DiagnoseDataSource;
import core.framework.app.module.user.model.UserInfo;
import core.app.main.ui.account.type.AccountTypeHelper;
import firmware.update.smartbox.FirmwareUpdater;
import app.launch.pro.ui.upgrade.DownloadHandler;
import app.launch.pro.ui.upgrade.DownloadProgressDialog;
import app.upgrade.DownloadTimerTask;
import app.upgrade.DownloadWaitThread;
import app.launch.pro.ui.upgrade.LogoutReceiver;
import app.launch.pro.ui.upgrade.UploadLogTask;
import app.launch.pro.ui.upgrade.list.DownloadListAdapter;
import app.launch.pro.utils.ApkUtils;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.ReportType;
import app.launch.pro.utils.SoftPackageUtils;
import app.adas.diag.StringUtils;
import app.launch.pro.utils.db.SoftVersionEntity;
import app.launch.pro.utils.db.UpdateDownloadLog;
import app.core.pro.util.serial.db.SerialDataManager;
import app.diagnose.flow.DiagnoseFlow;
import app.launch.pro.utils.file.AdasFileIo;
import app.launch.pro.utils.file.TransferListener;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.launch.pro.utils.stat.DownloadStatReporter;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.physics.utils.DeviceStore;
import app.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so shared by every instance: the time of the last multi-window check that was let
	 * through. isWindowCheckThrottled reads and writes it only under the class lock.
	 */
	public static long lastWindowCheckTime;
	/**
	 * Static time of the last call isDebounceThrottled let through. The list-reordering steps in
	 * onFailure and the MD5 retry use it to move at most one item per 200 ms.
	 */
	public static long lastDebounceTime;
	public TextView networkSpeedView;
	public MessageDialog installDialog;
	public DownloadProgressDialog progressDialog;
	/**
	 * Filled when a finished APK is this app's own package and silent or online install applies.
	 * It holds the file name, file path, soft package id and soft id of that file, and each such
	 * file overwrites the entries of the previous one.
	 */
	public Map<String, String> softInfoMap;
	/**
	 * Maps an APK's package name to the name of the item it was downloaded for.
	 * installResultReceiver and handlePackageInstalled get back only a package name, and use this
	 * map to find the item.
	 */
	public Map<String, String> packageNameMap;
	public DiagnoseDatabase dataManager;
	public LinearLayout subtitleLayout;
	public boolean autoDownload;
	/**
	 * Read from the "updateAuto" argument. When true, the bottom menu and the home button in the
	 * title are not shown.
	 */
	public boolean autoUpdate;
	public VelreVoRemoteService uploadHelper;
	public DiagnoseDataSource statisticsHelper;
	public FileDownloader downloader;
	public DownloadListAdapter listAdapter;
	public TextView statisticsView;
	public TextView serialNoView;
	public ListView listView;
	/**
	 * The items shown and worked on, in list order, shared with the adapter and with DiagnoseFlow.
	 * onFailure and the MD5 retry move a failing item to the end of the list on the main thread,
	 * so DownloadTask iterates over a copy.
	 */
	public List<DownloadItem> downloadItems;
	public DevicePackageManager devicePackageManager;
	public com.hihonor.android.app.admin.DevicePackageManager honorDevicePackageManager;
	public ComponentName adminComponent;
	/**
	 * Fixed pool of three threads that runs DownloadTask. initDownloader replaces it, and the stop
	 * paths shut it down; once shut down, submit throws RejectedExecutionException.
	 */
	public ThreadPoolExecutor downloadExecutor;
	public Context activityContext;
	public AppConfig pathHelper;
	public final String TAG = DownloadFragment.class.getSimpleName();
	public boolean isActive = true;
	public Handler handler = null;
	public String savedSerialNo = "";
	/**
	 * pendingCount plus doneCount, as last computed by updateCompletionState.
	 */
	public volatile Integer finishedCount = 0;
	/**
	 * Set only by refreshCounts, from the item states: items in state 4 or 9, plus APK items left
	 * in state 2 while not online once tipShown is set.
	 */
	public volatile Integer doneCount = 0;
	/**
	 * Items that stopped or failed without being installed. incrementPending and the stop paths
	 * raise it and restarts lower it, so its sum with doneCount reaches the item count only when
	 * no item is still queued or running.
	 */
	public volatile Integer pendingCount = 0;
	public Integer installedCount = 0;
	public Integer retryCount = 0;
	/**
	 * Set when an APK is left for the user or a managed installer. After that, refreshCounts
	 * counts offline APKs in state 2 as done.
	 */
	public volatile boolean tipShown = false;
	/**
	 * Set by DownloadTask after a silent install returns -2. That worker thread then sleeps in
	 * one-second steps until the flag is cleared, which startPendingDownloads does.
	 */
	public boolean skipChecks = false;
	/**
	 * True only until the first startPendingDownloads call that gets past its conflict and token
	 * checks. Only that first pass counts APK items into retryCount.
	 */
	public boolean firstRun = true;
	/**
	 * Result of DownloadListAdapter.isOnlineInstall. It decides whether APKs in state 2 are
	 * skipped when downloads restart, which install route DownloadTask takes, and how
	 * refreshCounts counts waiting APKs.
	 */
	public boolean isOnline = false;
	public BroadcastReceiver logoutReceiver = null;
	public IntentFilter logoutFilter = null;
	/**
	 * Received kilobytes at the previous speed sample, paired with lastSpeedTime.
	 * updateNetworkSpeed moves both forward together.
	 */
	public long lastRxBytes = 0L;
	public long lastSpeedTime = System.currentTimeMillis();
	public int networkSpeed = 0;
	public UpdateDownloadLogDao downloadLogDao = null;
	/**
	 * "0" for the domestic server and "1" otherwise. startPendingDownloads sets it, and
	 * createDownloadInfo copies it into every download-log record.
	 */
	public String configArea = "1";
	public Timer timer = null;
	public TimerTask timerTask = null;
	/**
	 * When set, the next onResume pops the back stack and clears the flag.
	 */
	public boolean popBackPending = false;
	/**
	 * The package name read from the last intent that installResultReceiver handled.
	 */
	public String installedPackage = "";
	public String appName = "";
	/**
	 * installResultReceiver sets appName and returnCode before it calls showInstallResult, which
	 * builds its text from both. markInstalled and markInstallFailed reuse whatever values are
	 * stored at that moment.
	 */
	public int returnCode = -999;
	/**
	 * A single MakeLicense instance, used by every DownloadTask that runs on the pool.
	 */
	public MakeLicense makeLicense = new MakeLicense();
	public boolean isFirstLoad = true;

	/**
	 * The message what value posted 500 ms late while the activity is in multi-window mode.
	 */
	private final static int MULTI_WINDOW_SHOW = 16;

	/**
	 * Measures the received traffic since the last call and posts the speed to the handler.
	 */
	public static void updateNetworkSpeed(DownloadFragment fragment) {
		long rxKilobytes = fragment.getRxKilobytes();
		long now = System.currentTimeMillis();
		// elapsed is zero when two samples fall in the same millisecond. Skipping that case avoids
		// a division by zero and keeps the previous sample as the reference.
		long elapsed = now - fragment.lastSpeedTime;
		if (elapsed != 0L) {
			// Kilobytes per second. For example, 512 KB more than the last sample after 2000 ms
			// gives 512 * 1000 / 2000 = 256. The cast to int below keeps only the low 32 bits.
			long speed = (rxKilobytes - fragment.lastRxBytes) * 1000L / elapsed;
			fragment.lastSpeedTime = now;
			fragment.lastRxBytes = rxKilobytes;
			// Message 14 carries the speed in arg1. stopUploadLog posts the same message with arg1
			// 0.
			Message msg = fragment.handler.obtainMessage(14, (int) speed, 0);
			fragment.handler.sendMessage(msg);
		}
	}

	/**
	 * Static helper that ends the whole session for the given fragment. It detaches the listener,
	 * cancels every FileDownloader request, interrupts the DownloadTask pool and, when log upload
	 * is on, stops the log timer. If tasks are still running afterwards, a stopping dialog is
	 * shown and a DownloadWaitThread is started for the fragment.
	 */
	public static void stopAllDownloads(DownloadFragment fragment) {
		FileDownloader fileDownloader = fragment.downloader;
		// The listener is cleared first, which makes isDownloading return false and makes
		// onProgress ignore late progress. The start button also treats a null listener as "no
		// session" and then builds a fresh downloader.
		fileDownloader.listener = null;
		fileDownloader.cancelAll();
		fragment.downloadExecutor.shutdownNow();
		if (PrefsHelper.getInstance(fragment.mContext).getBoolean("enable_upload_downloadlog", false)) {
			fragment.stopUploadLog();
		}
		// isTerminating is true only while tasks interrupted by shutdownNow are still running. The
		// waiting dialog therefore appears only when there is something to wait for.
		if (fragment.downloadExecutor.isTerminating()) {
			Context context = fragment.mContext;
			LoadingDialog2.show(context, context.getString(R.string.txt_stopping), false);
			new DownloadWaitThread(fragment).start();
		}
	}

	/**
	 * Returns true when called less than 500 ms after the last call that was let through, and
	 * records the time of every call it lets through. With the last allowed call at 1000 ms, a
	 * call at 1300 is throttled and changes nothing, while a call at 1600 is allowed and becomes
	 * the new reference. A difference of zero or less, as on the first call ever, is always
	 * allowed.
	 */
	public static synchronized boolean isWindowCheckThrottled() {
		long now = System.currentTimeMillis();
		boolean throttled;
		if (now - lastWindowCheckTime > 0L && now - lastWindowCheckTime < 500L) {
			throttled = true;
		} else {
			lastWindowCheckTime = now;
			throttled = false;
		}
		return throttled;
	}

	/**
	 * Same rule as isWindowCheckThrottled with a 200 ms window. With the last allowed call at 5000
	 * ms, a call at 5150 returns true and a call at 5250 returns false and stores 5250.
	 */
	public static synchronized boolean isDebounceThrottled() {
		long now = System.currentTimeMillis();
		boolean throttled;
		if (now - lastDebounceTime > 0L && now - lastDebounceTime < 200L) {
			throttled = true;
		} else {
			lastDebounceTime = now;
			throttled = false;
		}
		return throttled;
	}

	/**
	 * Copies the DownloadInfo text fields into a new UpdateDownloadLog row without an id.
	 * Inserting it therefore creates a new row, and updating an existing row needs the id that the
	 * caller sets, as onLogUpdate does.
	 */
	public final UpdateDownloadLog toDownloadLog(DownloadInfo download) {
		UpdateDownloadLog downloadLog = new UpdateDownloadLog();
		downloadLog.downloadId = download.getDownloadId();
		downloadLog.state = download.getState();
		downloadLog.downloadedSize = download.getDownloadedSize();
		downloadLog.downloadDuration = download.getDownloadDuration();
		downloadLog.networkSpeed = download.getCurrentNetworkSpeed();
		downloadLog.configArea = download.getCurrentConfigArea();
		return downloadLog;
	}

	/**
	 * Sets up the screen and starts downloading. It reads the flags from the bundle and arguments,
	 * binds the views, and registers the logout and install-result receivers. It then copies the
	 * shared download list, without installed items, into the adapter, creates the handler and
	 * starts the downloader. The counters are reset to zero before anything runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DiagnoseDatabase.getInstance(mContext);
		if (FileUtils.isDiagMenuEnabled()) {
			uploadHelper = new VelreVoRemoteService(mContext);
		}
		statisticsHelper = new DiagnoseDataSource(mContext);
		// Any non-null AUTO_DOWNLOAD string sets autoDownload, whatever its value.
		Bundle b = getBundle();
		if (b != null && b.getString("AUTO_DOWNLOAD") != null) {
			autoDownload = true;
		}

		Bundle bundle = getArguments();
		if (null != bundle) {
			autoUpdate = bundle.getBoolean("updateAuto", false);
		}
		PrefsHelper.getInstance(mContext).getBoolean("enable_breakpointresume", false);
		activityContext = getActivity();
		pathHelper = new AppConfig(activityContext);
		Integer zero = 0;

		initBottomView(new String[] {}, R.string.all_start,
				R.string.all_stop);
		resetBottomRightEnableByText(getString(R.string.all_start),
				false);
		if (!autoUpdate) {
			resetTitleRightMenu(new int[] { R.drawable.select_right_top_btn_home });
		}
		// 获取当前序列号
		savedSerialNo = PrefsHelper.getInstance(mContext).getString("savedUpgradeSerialNo");
		statisticsView = (TextView) mContentView.findViewById(R.id.tv_statistics);
		serialNoView = (TextView) mContentView.findViewById(R.id.tv_spinner_serialNo);
		serialNoView.setText(savedSerialNo);
		if (GDApplication.isDarkBackground) {
			mContentView.setBackgroundResource(0);
			statisticsView.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
			serialNoView.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
			((TextView) mContentView.findViewById(R.id.tv_serial_number_title)).setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
			((TextView) mContentView.findViewById(R.id.networkspeed)).setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
			((LinearLayout) mContentView.findViewById(R.id.download_title)).setBackgroundColor(getResources().getColor(R.color.ourauto_download_title));
		}
		if (AppUtils.isChainVersion()) {
			ReportType.current.put("chain_serial_no", savedSerialNo);
		}
		networkSpeedView = (TextView) getActivity().findViewById(R.id.networkspeed);
		lastRxBytes = getRxKilobytes();
		if (GDApplication.isThemeSkin) {
			subtitleLayout = (LinearLayout) mContentView.findViewById(R.id.ll_downlaod_subtitle);
			subtitleLayout.setBackgroundResource(AppUtils.getResourceIdByAttr(mContext, R.attr.upgrade_subtitle_bg));
			statisticsView.setTextColor(mContext.getResources().getColor(R.color.successful_installation));
		}
		// 注册广播接收器监听用户被踢掉线
		popBackPending = false;
		logoutReceiver = new LogoutReceiver(this);
		logoutFilter = new IntentFilter("logout");
		// Registered here and unregistered in onDestroyView or onDestroy, whichever runs first.
		// Both methods null the field afterwards so the second one skips it, because unregistering
		// a receiver twice throws IllegalArgumentException.
		mContext.registerReceiver(logoutReceiver, logoutFilter);

		// Connectivity changes are always listened for. The installer result action is added only
		// on non-system devices, and two further install result actions only on the one device
		// family flagged in GDApplication.
		IntentFilter installResultFilter = new IntentFilter();
		installResultFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (!GDApplication.isSystemDevice) {
			installResultFilter.addAction("mia_control_installApp_result");
		}
		if (GDApplication.isLenovoDevice) {
			installResultFilter.addAction("com.lenovo.action.INSTALLAPP_SUCCESS");
			installResultFilter.addAction("com.lenovo.action.INSTALLAPP_FAILED");
		}
		mContext.registerReceiver(installResultReceiver,
				installResultFilter);

		packageNameMap = new HashMap<String, String>();
		softInfoMap = new HashMap<String, String>();
		// The list comes from SharedDataStore under "downloadList". Items already in state 4, the
		// state onItemInstalled sets, are left out, so a reopened screen shows only unfinished
		// work. A missing or empty list leaves downloadItems empty.
		List downloadList = (ArrayList) SharedDataStore.getInstance().dataMap.get("downloadList");
		downloadItems = new ArrayList<DownloadItem>();
		if (downloadList != null && downloadList.size() > 0) {
			for (DownloadItem item : (List<DownloadItem>) downloadList) {
				if (4 != item.state.intValue()) {
					downloadItems.add(item);
				}
			}
		}
		LogUtil.d("DownloadTrace", "downloadList=" + downloadItems);
		listAdapter = new DownloadListAdapter(mContext);
		listAdapter.actionListener = itemActionListener;
		// isAdded guards getResources, which throws while the fragment is not attached to an
		// activity.
		if (isAdded()) {
			listAdapter.orientation = getResources()
					.getConfiguration().orientation;
		}

		listView = (ListView) getActivity().findViewById(R.id.listview);
		// The adapter holds the same list object. Changes to items or to the order of the list
		// therefore show after the next notifyDataSetChanged, with no copy to keep in sync.
		listAdapter.items = downloadItems;
		listView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		// All three counters start at zero for the new list. The statistic reads done over total,
		// for example 0 of 5.
		finishedCount = zero;
		doneCount = zero;
		pendingCount = zero;
		statisticsView.setText(buildStatisticsText(String.valueOf(doneCount), String.valueOf(downloadItems.size())));

		// DiagnoseFlow is given the same list reference, not a copy.
		DiagnoseFlow.getInstance().setDownloadItems(downloadItems);
		// The handler must exist before initDownloader and startPendingDownloads run, because both
		// can post messages to it straight away.
		handler = new DownloadHandler(this);
		initDownloader();
		startPendingDownloads();

		// The log DAO is set only when log upload is enabled. onLogUpdate, uploadDownloadLog and
		// the stop paths use it only under the same preference.
		if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
			downloadLogDao = SerialDataManager.getInstance(mContext).getDaoSession().getUpdateDownloadLogDao();
		}
		isOnline = DownloadListAdapter.isOnlineInstall();
		if (autoUpdate) {
			setBottomMenuVisibility(false);
		} else {
			setBottomMenuVisibility(true);
		}
	}

	/**
	 * Picks the layout from device flags in a fixed order: the first flag that matches wins, and
	 * the default layout is used when none do.
	 */
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
		View localView = null;
		if (GDApplication.isPadXLayout) {
			localView = inflater.inflate(R.layout.upgrade_download_fragment_padx, paramViewGroup, false);
		} else if (AppUtils.isAudatex(mContext)) {
			localView = inflater.inflate(R.layout.upgrade_download_fragment_for_audatexnew, paramViewGroup, false);
		} else if (AppUtils.useMatcoLayout()) {
			localView = inflater.inflate(R.layout.upgrade_download_fragment_matco, paramViewGroup, false);
		} else {
			localView = inflater.inflate(R.layout.upgrade_download_fragment, paramViewGroup, false);
		}

		return localView;
	}

	/**
	 * Stops new callbacks before releasing resources. The observer is cleared, the requests are
	 * cancelled and running DownloadTasks are interrupted before the receivers are unregistered.
	 * Receivers already released in onDestroyView are null here and are skipped.
	 */
	@Override
	public void onDestroy() {
		DiagnoseFlow.getInstance().downloadObserver = null;
		downloader.cancelAll();
		downloadExecutor.shutdownNow();
		if (null != logoutReceiver && mContext != null) {
			mContext.unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
			LogUtil.d(TAG, "onDestroy: unregisterReceiver: mLogoutBroadcast");
		}
		if (installResultReceiver != null && mContext != null) {
			mContext.unregisterReceiver(installResultReceiver);
			installResultReceiver = null;
		}
		if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
			stopUploadLog();
		}
		super.onDestroy();
	}

	/**
	 * Catches up on work missed while the screen was hidden: a pending back-stack pop, a list
	 * refresh, the current orientation for the adapter, the phone-layout title menu and the
	 * multi-window check.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (popBackPending) {
			popBackStack();
			popBackPending = false;
		}
		sendRefreshMessage();
		if (null != listAdapter && isAdded()) {
			listAdapter.orientation = getResources()
					.getConfiguration().orientation;
		}
		if (GDApplication.isPhoneLayout) {
			setTopMiddleMenuVisibility(false);
			resetTitleRightMenu(new int[] { 0 });
		}
		setTitle(R.string.tab_menu_upgrade);
		refreshMultiWindowLayout();
	}

	/**
	 * The adapter lays rows out by orientation, so the new value is stored and the list redrawn.
	 * On phone layouts the state column is shown only in landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listAdapter != null) {
			listAdapter.orientation = getResources()
					.getConfiguration().orientation;
			listAdapter.notifyDataSetChanged();
		}

		if (GDApplication.isPhoneLayout) {
			// 获取屏幕的方向：1，表示竖屏模式；2，表示横屏模式
			int orientation = getResources().getConfiguration().orientation;
			TextView stateView = (TextView) getActivity().findViewById(R.id.download_state);
			if (orientation == 1) {
				stateView.setVisibility(View.GONE);

			} else if (orientation == 2) {
				stateView.setVisibility(View.VISIBLE);
			}
		}
		refreshMultiWindowLayout();
	}

	/**
	 * A non-null listener marks an active session. Every stop path in this class sets it to null,
	 * and initDownloader installs a new one.
	 */
	public boolean isDownloading() {
		if (null != downloader && null != downloader.listener) {
			return true;
		}

		return false;
	}

	/**
	 * In a multi-window environment, the fragment layout does not change when
	 * the configuration changes. Therefore, you need to refresh the layout to
	 * meet the different screen size requirements.
	 */
	public void refreshMultiWindowLayout() {
		if (getActivity() == null) {
			return;
		}
		// Multi-window mode is read from the parent activity, and only on API 24 or later, where
		// isInMultiWindowMode exists. It also needs a device that supports it or split screen
		// enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().getParent() != null
				&& getActivity().getParent().isInMultiWindowMode() && (DeviceVendor.isMultiWindowDevice() || GDApplication.isSplitScreenEnabled)) {
			// Posts at most one MULTI_WINDOW_SHOW message per 500 ms, delivered 500 ms later.
			if (!isWindowCheckThrottled())
				handler.sendEmptyMessageDelayed(MULTI_WINDOW_SHOW, 500);
		} else {
			// Outside multi-window, the adapter's flag is cleared and the list redrawn at once.
			listAdapter.isMultiWindow = false;
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one DownloadRequest per item that still needs downloading, queues it on
	 * FileDownloader, then starts the downloader. A stored conflict flag posts message 4 and an
	 * empty token posts message 5 instead, and both return before firstRun is cleared. Items in
	 * state 6 or 4 are skipped, and so are APKs in state 2 when not installing online. Every other
	 * item is reset to state 0 with progress 0.
	 */
	public final void startPendingDownloads() {
		configArea = AppUtils.isDomesticServer(mContext) ? "0" : "1";
		skipChecks = false;
		if (PrefsHelper.getInstance(mContext).getBoolean("isconflict", false)) {
			Message startMsg = handler.obtainMessage(4, 0, 0);
			handler.sendMessage(startMsg);
			return;
		}
		if (PrefsHelper.getInstance(mContext).getStringOrDefault("token", "").isEmpty()) {
			Message startMsg = handler.obtainMessage(5, 0, 0);
			handler.sendMessage(startMsg);
			return;
		}
		if (downloadItems != null) {
			for (DownloadItem item : downloadItems) {
				if (6 == item.state.intValue() || 4 == item.state.intValue()
						|| (2 == item.state.intValue() && !isOnline && 1 == item.softType)) {
					continue;
				}
				// retryCount counts APK items during the first pass only.
				if (1 == item.softType && firstRun) {
					retryCount = retryCount.intValue() + 1;
				}
				// The file name doubles as the item id. FileDownloader callbacks pass it as url,
				// and every lookup compares that value with item.fileName, so it is rebuilt before
				// the request is made.
				item.fileName = buildFileName(item);
				item.state = 0;
				item.progress = 0;

				DownloadRequest request = new DownloadRequest();
				request.context = mContext;
				request.params = buildRequestParams(item);
				long filesize = item.fileSize;
				String url = item.url;
				// The public address from getDownloadUrl is used only when a region or redirect
				// flag is set. Otherwise the item's own url is kept.
				if (GDApplication.isRegionUrlEnabled || GDApplication.isRedirectUrlEnabled) {
					url = getDownloadUrl(item);
				}
				request.url = url;
				request.fileName = item.fileName;
				request.retryCount = 0;
				request.cdnUrl = item.cdnUrl;
				request.md5 = item.md5;
				String language = item.lang;
				String version = item.version;
				request.savePath = AppConfig.getDownloadPath();
				request.versionDetailId = item.versionDetailId;
				// Breakpoint resume follows the preference only for items without sysFuncIds;
				// items that have them always download from the start.
				request.breakpointResume = StringUtils.isEmpty(item.sysFuncIds)
						? PrefsHelper.getInstance(mContext).getBoolean("enable_breakpointresume", false) : false;
				if (GDApplication.isExtendedRequest) {
					request.softType = item.softType;
					request.softPackageId = item.softPackageId;
					request.isFee = item.isFee;
				}

				downloader.addRequest(request);
				downloader.prepare();
			}
			// start runs once after all requests are queued, even when every item was skipped.
			downloader.start();
		}
		firstRun = false;
	}

	/**
	 * Prepares a download session. It starts the log timer when log upload is enabled, replaces
	 * the DownloadTask pool with a new three-thread pool, configures FileDownloader and installs
	 * the listener that drives all item state changes. Paths that restart after a stop call it
	 * before adding requests, because a stop detaches the listener and shuts down the pool.
	 */
	public final void initDownloader() {
		if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
			// Timer and task are created only when they are null. stopUploadLog nulls both,
			// because a cancelled Timer or TimerTask cannot be scheduled again.
			if (null == timer) {
				timer = new Timer();
			}
			if (null == timerTask) {
				timerTask = new DownloadTimerTask(this);
			}
			if (timer != null && timerTask != null) {
				try {
					// Runs the timer task every second after a one-second delay. schedule throws
					// IllegalStateException if the task is already scheduled or the timer is
					// cancelled, as happens when initDownloader runs again while the old pair is
					// still set. That exception is only printed.
					timer.schedule(timerTask, 1000L, 1000L);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}

		// shutdown lets the tasks already running finish while the new pool takes the new work.
		if (downloadExecutor != null) {
			downloadExecutor.shutdown();
		}
		downloadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
		downloader = FileDownloader.getInstance();
		downloader.keepAlive = true;
		// In open diagnose mode the downloader uses custom URLs. In the test environment its three
		// endpoints are set to the test server as well.
		if (AppUtils.isOpenDiagMode()) {
			downloader.customUrlMode = true;
			FileDownloader testDownloader = FileDownloader.getInstance();
			testDownloader.testEnvironment = GDApplication.isTestEnvironment;
			if (testDownloader.testEnvironment) {
				testDownloader.publicSoftUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadPublicSoftForDiag.action?");
				testDownloader.freeSoftUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?");
				testDownloader.velreVoUrl = ServerEnv.resolve(mContext, "http://download-test.example:8000/opendiag/downloadVelreVoForDiag.action?");
			}
		}
		// Every FileDownloader callback for this fragment arrives here and identifies its item by
		// file name.
		downloader.listener = new DownloadListener() {

			// Sorts a failed download by the text in filePath and the "code" header. A 403 stops
			// everything, a stop marks the item, and too many failures or no network mark it
			// failed. No space left aborts all downloads, timeouts and unknown hosts reset the
			// downloader, and code 645 posts message 15. Any other failure requeues the item at
			// the end of the list, and callbacks that arrive after the fragment is detached are
			// ignored.
			@Override
			public void onFailure(String url, String filePath,
					DownloadRequest request, Header[] header) {
				if (!isAdded()) {
					return;
				}
				// On a 403, every queued or running item (state 0 or 1) becomes state 3 with
				// progress 0. pendingCount still rises by one only, then message 17 is posted.
				if (filePath != null && filePath.equals("403")) {
					stopAllDownloads(DownloadFragment.this);
					for (DownloadItem item : downloadItems) {
						if (item.state.intValue() == 0 || item.state.intValue() == 1) {
							item.progress = 0;
							item.state = 3;
						}
					}
					if (null != listAdapter) {
						listAdapter.notifyDataSetChanged();
					}
					incrementPending();
					resetBottomRightEnableByText(getString(R.string.all_start), true);
					resetBottomRightEnableByText(getString(R.string.all_stop), false);
					Message startMsg = handler.obtainMessage(17, 0, 0);
					handler.sendMessage(startMsg);
					return;
				}
				// 回调ID为停止下载
				if (filePath != null && filePath.contains("Stop") && mContext != null) {
					// Only the stopped item changes to state 10. When the downloader has nothing
					// left running, the whole session is stopped; in both cases the start button
					// is enabled.
					for (int i = 0; i < downloadItems.size(); i++) {
						DownloadItem itemAtPosition = downloadItems.get(i);
						if (!url.equals(itemAtPosition.fileName)) {
							continue;
						}
						itemAtPosition.state = 10;
						if (null != listAdapter) {
							listAdapter.notifyDataSetChanged();
						}
						break;
					}
					if (downloader.isStopped()) {
						stopAllDownloads(DownloadFragment.this);
						resetBottomRightEnableByText(getString(R.string.all_start), true);
						resetBottomRightEnableByText(getString(R.string.all_stop), false);

					} else {
						resetBottomRightEnableByText(getString(R.string.all_start), true);
					}
					incrementPending();
					return;
				}

				// 获取登录的code
				int code = -1;
				// When several headers are named "code", the last one wins. A value that is not an
				// integer makes parseInt throw NumberFormatException out of this callback.
				if (header != null && header.length > 0) {
					for (int i = 0; i < header.length; i++) {
						if (header[i] != null && "code".equals(header[i].getName())) {
							code = Integer.parseInt(header[i].getValue());
						}
					}
				}
				boolean outofstorage;
				// Too many failures or no network set the item to state 3 and count it as pending.
				// This early return needs mContext; without it the code falls through to the
				// generic requeue below with outofstorage false.
				if ((filePath != null && filePath.contains("TooMuchFailure")) || !ApkUtils.isNetworkAvailable(mContext)) {
					DownloadStatReporter.getInstance().report(4, savedSerialNo);
					if (mContext != null) {
						for (DownloadItem item : downloadItems) {
							if (url.equals(item.fileName)) {
								item.progress = 0;
								item.state = 3;
								listAdapter.notifyDataSetChanged();
								break;
							}
						}
						incrementPending();
						if (downloader.isStopped()) {
							stopAllDownloads(DownloadFragment.this);
							resetBottomRightEnableByText(getString(R.string.all_start),
									true);
							resetBottomRightEnableByText(getString(R.string.all_stop),
									false);
						}
						return;
					}
					outofstorage = false;
				} else if (filePath != null && filePath.contains("ENOSPC")) {
					// No space left on device.
					DownloadStatReporter.getInstance().report(2, savedSerialNo);
					outofstorage = true;
				} else {
					// Timeouts and unknown hosts detach the listener, cancel the running requests
					// and post message 12. The item becomes state 3, and pendingCount is not
					// raised.
					if (filePath != null && (filePath.contains("ETIMEDOUT") || filePath.contains("UnknownHostException"))) {
						DownloadStatReporter.getInstance().report(4, savedSerialNo);
						downloader.listener = null;
						if (mContext != null) {
							if (downloader.isRunning()) {
								downloader.cancelAll();
							}
							Message reassignDownloaderMsg = handler.obtainMessage(12, 0, 0);
							handler.sendMessage(reassignDownloaderMsg);
							for (DownloadItem item : downloadItems) {
								if (url.equals(item.fileName)) {
									item.progress = 0;
									item.state = 3;
									listAdapter.notifyDataSetChanged();
									break;
								}
							}
							return;
						}
					} else if (code == 645) {
						// 登陆时冲突
						DownloadStatReporter.getInstance().report(3, savedSerialNo);
						if (mContext != null) {
							Message msg = handler.obtainMessage(15, 0, 0);
							handler.sendMessage(msg);
							return;
						}
					}
					outofstorage = false;
				}

				// With outofstorage set, every queued or running item becomes state 7. Otherwise
				// only the item named by url is handled, and the loop stops there.
				for (int i = 0; i < downloadItems.size(); i++) {
					DownloadItem itemAtPosition = downloadItems.get(i);
					if (outofstorage) {
						// Cancel all outstanding downloads due to no more space.
						if (itemAtPosition.state.intValue() == 0 || itemAtPosition.state.intValue() == 1) {
							itemAtPosition.state = 7;
							itemAtPosition.progress = 0;
						}
					} else if (url.equals(itemAtPosition.fileName)) {
						itemAtPosition.progress = 0;
						if (filePath != null
								&& (filePath.contains("ETIMEDOUT") || filePath
										.contains("UnknownHostException"))) {
							itemAtPosition.state = 3;
							break;
						}
						// Any other failure puts the item back to state 0 so it is downloaded
						// again.
						itemAtPosition.state = 0;
						if (!"Token is invalid!".equals(filePath)) {
							// Moves the failed item to the end so the others are tried first,
							// unless it is already last or another move happened within 200 ms.
							// add appends a second reference and remove(i) drops the original one.
							// The loop breaks right after, so the shifted indexes are never read.
							DownloadItem lastItem = downloadItems.get(downloadItems.size() - 1);
							if (!lastItem.fileName.equals(itemAtPosition.fileName)
									&& !isDebounceThrottled()) {
								// Move current item on the bottom of list.
								downloadItems.add(itemAtPosition);
								downloadItems.remove(i);
							}
							// If the downloader has stopped, a fresh session is built with this
							// request only. Otherwise the request is offered back onto the running
							// task queue.
							if (downloader.isStopped()) {
								stopAllDownloads(DownloadFragment.this);
								initDownloader();
								downloader.addRequest(request);
								downloader.start();
								break;
							}
							FileDownloader.TaskQueue queue = downloader.taskQueue;
							if (queue != null && request != null) {
								Queue<DownloadRequest> requests = queue.requests;
								if (requests != null) {
									requests.offer(request);
								}
							}
						}
						break;
					}
				}
				if (null != listAdapter) {
					listAdapter.notifyDataSetChanged();
				}

				// An invalid token stops all downloads and posts message 7, then message 4.
				if (filePath != null && filePath.equals("Token is invalid!")) {
					DownloadStatReporter.getInstance().report(4, savedSerialNo);
					downloader.listener = null;
					if (downloader.isRunning()) {
						downloader.cancelAll();
					}
					Message stopDownloadMsg = handler.obtainMessage(7, 0, 0);
					handler.sendMessage(stopDownloadMsg);
					Message startMsg = handler.obtainMessage(4, 0, 0);
					handler.sendMessage(startMsg);
					if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
						stopUploadLog();
					}
				} else {
					// A plain requeued failure reports type 1 and returns without raising
					// pendingCount, because the item will run again.
					if (!outofstorage) {
						DownloadStatReporter.getInstance().report(1, savedSerialNo);
						return;
					}
					// No space left: the listener is detached and messages 7 and 11 are posted.
					downloader.listener = null;
					Message stopDownloadMsg = handler.obtainMessage(7, 0, 0);
					handler.sendMessage(stopDownloadMsg);
					Message storageMsg = handler.obtainMessage(11, 0, 0);
					handler.sendMessage(storageMsg);
					if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
						stopUploadLog();
					}
				}
				// Reached only by the token and storage cases; each counts one pending item, not
				// one per item marked.
				incrementPending();
			}

			// Updates the matching item only while the session is active, so progress that arrives
			// after a stop cannot overwrite the stop state. The percentage is rounded up: 1 of 3
			// bytes gives ceil(33.3) = 34, and 300 of 1000 gives 30.
			@Override
			public void onProgress(String url, int current, int total) {
				if (isAdded()) {
					if (downloader.listener != null) {
						for (DownloadItem itemAtPosition : downloadItems) {
							if (url.equals(itemAtPosition.fileName)) {
								itemAtPosition.progress = (int) Math.round(Math.ceil((float) current / total * 100.0F));
								itemAtPosition.state = 1;
								break;
							}
						}
						listAdapter.notifyDataSetChanged();
					}
				}
			}

			// Keeps one download-log row per download id while log upload is on. The item named by
			// bin gets controllerUrl as its versionDetailId, and a DownloadInfo is built from the
			// reported size, duration and mapped state. That record updates the row with the same
			// id, or is inserted as a new row. Only the first item with that file name is handled,
			// and nothing is stored when controllerUrl is null.
			@Override
			public void onLogUpdate(int downloaded, int duration,
					String controllerUrl, String bin) {
				if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
					for (DownloadItem item : downloadItems) {
						if (bin.equals(item.fileName)) {
							if (controllerUrl != null) {
								item.versionDetailId = controllerUrl;
								DownloadInfo download = createDownloadInfo(
										downloaded, duration, controllerUrl,
										mapStateToRequestType(item.state.intValue()));
								QueryBuilder<UpdateDownloadLog> queryBuilder = downloadLogDao
										.queryBuilder();
								queryBuilder
										.where(UpdateDownloadLogDao.Properties.DownloadId
												.eq(controllerUrl));
								List<UpdateDownloadLog> updateDownloadLogs = queryBuilder
										.list();
								UpdateDownloadLog downloadLog = toDownloadLog(download);
								downloadLog.fileName = bin;
								if (updateDownloadLogs.size() > 0) {
									// Copying the found row's id into the new record makes update
									// overwrite that row instead of adding a second one.
									downloadLog.id = updateDownloadLogs.get(0).id.longValue();
									downloadLogDao.update(downloadLog);
									return;
								}
								downloadLogDao.insert(downloadLog);
							}
							return;
						}
					}
				}
			}

			// Handles a finished download. It sets the start and stop buttons, marks the item
			// state 8 and verifies its MD5 on an IO thread. A match hands the file to a
			// DownloadTask on the pool; a mismatch deletes the file and retries the download.
			// Nothing happens when no item has this file name.
			@Override
			public void onSuccess(final String url, final String filePath,
					final Header[] header, final DownloadRequest request) {
				if (!isAdded()) {
					return;
				}
				int index = 0;
				// While the downloader still runs, start is disabled and stop enabled; once it has
				// stopped, the reverse.
				if (downloader.isStopped()) {
					resetBottomRightEnableByText(getString(R.string.all_start), true);
					resetBottomRightEnableByText(getString(R.string.all_stop), false);
				} else {
					pendingCount.intValue();
					resetBottomRightEnableByText(getString(R.string.all_start), false);
					resetBottomRightEnableByText(getString(R.string.all_stop), true);
				}
				DownloadItem bItem = null;
				for (int i = 0; i < downloadItems.size(); i++) {
					if (url.equals(downloadItems.get(i).fileName)) {
						bItem = downloadItems.get(i);
						index = i;
						break;
					}
				}
				if (bItem != null) {
					bItem.state = 8;
					listAdapter.notifyDataSetChanged();
					final DownloadItem finalItem = bItem;
					final int finalIndex = index;

					// MD5 check runs off the main thread, the result is handled on the main thread
					Observable.create(new ObservableOnSubscribe<String>() {

						@Override
						public void subscribe(ObservableEmitter<String> emitter)
								throws Exception {
							String serverMD5 = null;
							try {
								// The md5Sign header wins, the last one if there are several.
								// header must not be null here: any exception other than the two
								// caught goes to the empty onError, no result arrives, and the
								// item stays in state 8.
								for (int i = 0; i < header.length; i++) {
									LogUtil.d("headers-----------------", request.fileName + "---"
											+ header[i].getName() + "-----"
											+ header[i].getValue());
									if ("md5Sign".equals(header[i].getName())) {
										serverMD5 = header[i].getValue();
									}
								}
								if (serverMD5 == null && request.md5 != null) {
									// 兼容cdn没有返回的md5
									serverMD5 = request.md5;
									LogUtil.d("md5Sign-----------------", "-" + request.md5);
								}
								String md5;
								// Without any expected checksum the file is accepted, and "none"
								// is emitted instead of a hash.
								if (serverMD5 != null) {
									md5 = ApkUtils.getFileMd5(filePath);
									LogUtil.e("md5Sign-----------------compare", md5 + "----" + request.md5);
									LogUtil.d("DownloadTrace", "md5=" + md5 + ",md5Sign="
											+ serverMD5 + ",cdnURL=" + request.cdnUrl + ",softName=" + request.softPackageId
											+ ",fileName=" + request.fileName);
									// A different hash emits "fail", and so do the read and digest
									// errors caught below.
									if (!md5.equals(serverMD5)) {
										emitter.onNext("fail");
										return;
									}
								} else {
									md5 = "none";
								}
								emitter.onNext(md5);
							} catch (NoSuchAlgorithmException e) {
								emitter.onNext("fail");
								e.printStackTrace();
							} catch (IOException e) {
								emitter.onNext("fail");
								e.printStackTrace();
							}

						}
					}).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<Object>() {

								@Override
								public void onNext(Object result) {
									String md5CheckResult = (String) result;
									// On "fail", the file is deleted, the item is set to state 11
									// and moved to the end under the same 200 ms rule as in
									// onFailure.
									if ("fail".equals(md5CheckResult)) {
										new File(filePath).delete();
										finalItem.state = 11;
										DownloadItem lastItem = downloadItems.get(downloadItems.size() - 1);
										if (!lastItem.fileName.equals(finalItem.fileName)
												&& !isDebounceThrottled()) {
											downloadItems.add(finalItem);
											downloadItems.remove(finalIndex);
										}
										listAdapter.notifyDataSetChanged();
										// Each mismatch adds one retry. After the first and second
										// mismatch the request runs again; on the third,
										// retryCount goes back to 0 and the request is not
										// resubmitted, so the item stays in state 11.
										request.retryCount++;
										if (request.retryCount == 3) {
											// reset retry times
											request.retryCount = 0;
										} else if (downloader.isStopped()) {
											stopAllDownloads(DownloadFragment.this);
											initDownloader();
											downloader.addRequest(request);
											downloader.start();
										} else {
											downloader.resubmit(request);
										}
									} else {
										try {
											// This app's own APK, when silent or online install
											// applies, is recorded in softInfoMap and set to state
											// 9, which refreshCounts counts as done. The file
											// still goes to a DownloadTask below.
											if (1 == finalItem.softType
													&& (AppUtils.isSilentInstallSupported() || isOnline)
													&& ApkUtils.isSelfApk(activityContext, filePath)) {
												LogUtil.d(TAG, "isMyselfAPK, fileName: " + url + ", softPackageID: " + finalItem.softPackageId);
												softInfoMap.put("fileName", url);
												softInfoMap.put("filePath", filePath);
												softInfoMap.put("softPackageID", finalItem.softPackageId);
												softInfoMap.put("softId", finalItem.softId);
												finalItem.state = 9;
												refreshCounts();
											}
											// A pool that has been shut down rejects the task. The
											// item is then set to state 10 and counted as pending,
											// so it can be started again.
											downloadExecutor.submit(new DownloadTask(url, filePath, finalItem.softPackageId, finalItem.softId));
										} catch (RejectedExecutionException e) {
											e.printStackTrace();
											finalItem.state = 10;
											incrementPending();
										}
									}
								}

								@Override
								public void onComplete() {
								}

								@Override
								public void onError(Throwable e) {
								}

								@Override
								public void onSubscribe(Disposable d) {
								}
							});

				}
			}

			// Status text from the downloader is not used by this fragment.
			@Override
			public void onStatus(String url, String items) {
			}
		};
	}

	/**
	 * Reports unzip progress and failures of one downloaded item.
	 */
	public class DownloadCallback implements TransferListener {
		public DownloadItem downloadItem = null;

		public DownloadCallback(DownloadItem item, String path) {
			downloadItem = item;
		}

		/**
		 * Handles a failed unpack. A message containing ENOSPC marks the item state 7, detaches
		 * the listener and posts messages 7, 9 and 11; any other failure sets state 5 and posts
		 * message 9. pendingCount is not changed here, because every caller counts the failure
		 * when the unpack result is not success.
		 */
		@Override
		public void onError(int error_code, Throwable e) {
			LogUtil.e(TAG, "Error code: " + error_code);

			boolean outofstorage = false;
			if (e != null) {
				String strMsg = e.getMessage();
				LogUtil.e(TAG, "Error code: " + error_code + " strMsg: " + strMsg);
				// No space left on device.
				if (strMsg != null && strMsg.contains("ENOSPC")) {
					outofstorage = true;
				}
			}
			if (downloadItem != null) {
				downloadItem.progress = 0;
				Message msg;
				if (outofstorage) {
					downloadItem.state = 7;
					downloader.listener = null;
					msg = handler.obtainMessage(7, 0, 0);
					handler.sendMessage(msg);
					msg = handler.obtainMessage(9, 0, 0);
					handler.sendMessage(msg);
					msg = handler.obtainMessage(11, 0, 0);
					handler.sendMessage(msg);
				} else {
					downloadItem.state = 5;
					msg = handler.obtainMessage(9, 0, 0);
					handler.sendMessage(msg);
				}
			}
		}

		/**
		 * Unpacking has started: the item shows state 6 with progress back at zero.
		 */
		@Override
		public void start() {
			if (downloadItem != null) {
				downloadItem.progress = 0;
				downloadItem.state = 6;
				// 刷新UI
				Message msg = handler.obtainMessage(9, 0, 0);
				handler.sendMessage(msg);
			}
		}

		/**
		 * Sets progress to 100 without changing the state, which the caller decides afterwards. A
		 * DEMO package in open diagnose mode also broadcasts softs_added_demo.
		 */
		@Override
		public void onFinish() {
			if (downloadItem != null) {
				if (downloadItem.softPackageId != null && downloadItem.softPackageId.equalsIgnoreCase("DEMO")) {
					if (AppUtils.isOpenDiagMode()) {
						Intent intent = new Intent("softs_added_demo");
						mContext.sendBroadcast(intent);
					}
				}
				downloadItem.progress = 100;
				// 刷新ui
				Message msg = handler.obtainMessage(9, 0, 0);
				handler.sendMessage(msg);
			}
		}

		/**
		 * Integer percentage: 5 of 8 gives 500 / 8 = 62. max must not be zero, or the division
		 * throws ArithmeticException.
		 */
		@Override
		public void onProgress(int progress, int max) {
			if (downloadItem != null) {
				downloadItem.progress = (progress * 100) / max;
				// 刷新ui
				Message msg = handler.obtainMessage(9, 0, 0);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Unpacks or installs one downloaded file according to the type of its item.
	 */
	public class DownloadTask implements Runnable {
		public String fileName;
		public String filePath;
		public String softPackageId;
		public String softId;

		public DownloadTask(String fileName, String filePath, String softPackageId, String softId) {
			this.fileName = fileName;
			this.filePath = filePath;
			this.softPackageId = softPackageId;
			this.softId = softId;
		}

		/**
		 * Runs on the pool at the lowest thread priority. It finds the item whose file name equals
		 * fileName and processes it by soft type: types 3, 2, 4, 6 and 5 are unpacked into their
		 * folders, and type 1 is installed as an APK. Finished items go through onItemInstalled;
		 * failed ones go to state 5 or 7 and incrementPending. Unless a branch returns early, the
		 * item ends at progress 100 with message 9, and only the first matching item is processed.
		 */
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			// Iterates over a copy because the main thread may reorder downloadItems while this
			// task runs, which would make an iterator over the live list throw
			// ConcurrentModificationException.
			for (final DownloadItem item : new ArrayList<DownloadItem>(downloadItems)) {
				if (TextUtils.isEmpty(fileName) || !fileName.equals(item.getFileName())) {
					continue;
				}
				if (3 == item.getSoftType()) {
					String divPath = AppConfig.getDiagnosePath(mContext, item.getSerialNo());
					LogUtil.d(TAG, "filePath: " + filePath);
					// One-element array that unzip fills with a path found in the archive; it
					// serves as an output parameter.
					String[] versionPaths = new String[] { "" };
					String result = AdasFileIo.unzip(filePath, divPath, false, new DownloadCallback(item, filePath), versionPaths);
					if ("success".equals(result)) {
						// For LUDC the reported path ends in the library file. Removing
						// "/libNEWINTERFACE.so" leaves the version folder, which is saved before
						// the item is marked installed.
						if ("LUDC".equals(item.getSoftPackageId())) {
							String path = versionPaths[0].replace(File.separator + "libNEWINTERFACE.so", "");
							// 保存诊断软件的下载路径
							dataManager.saveVersionPath(item.getSerialNo(), softPackageId, path, softId);
							onItemInstalled(item);
							return;
						}
						if (!versionPaths[0].isEmpty()) {
							LogUtil.d(TAG, "filePath: " + filePath + " versionsPath: " + versionPaths[0]);
							boolean succeedMakeLicense;
							// The last condition requires empty sysFuncIds, so the middle one
							// reduces to "certificate separation off". A license is therefore made
							// only when the app is not license-free, certificate separation is off
							// and sysFuncIds is empty; in every other case this step counts as
							// succeeded.
							if (!GDApplication.isLicenseFree()
									&& (!isCertificateSeparation() || !StringUtils.isEmpty(item.getSysFuncIds()))
									&& StringUtils.isEmpty(item.getSysFuncIds())) {
								succeedMakeLicense = makeLicense.autoMakeLicense(filePath, versionPaths[0]);
							} else {
								succeedMakeLicense = true;
							}
							LogUtil.d(TAG, "filePath: " + filePath + " versionsPath: " + versionPaths[0] + " succeedMakeLicense: " + succeedMakeLicense);
							if (succeedMakeLicense) {
								// 删除Zip文件
								AdasFileIo.deleteFile(filePath);
								List<SoftVersionEntity> versionEntitys = dataManager.getVersions(item.getSerialNo(), softPackageId);
								LogUtil.d("DownloadTrace", "isMatco=" + GDApplication.isMatco() + ",softPackageId=" + softPackageId);
								// In that mode, AppUtils.getObsoleteVersions picks the versions to
								// remove from disk and database. Otherwise every stored version
								// that differs from the server version is removed.
								if (GDApplication.isMatco() && !FileUtils.isDiagMenuEnabled() && !"AUTOSEARCH".equalsIgnoreCase(softPackageId)) {
									List<String> paths = AppUtils.getObsoleteVersions(versionEntitys, item.getServerVersion());
									if (null != paths && !paths.isEmpty()) {
										for (String path : paths) {
											String pathLib = pathHelper.getVersionPath(item.getSerialNo(), softPackageId, path);
											AdasFileIo.deleteDirectory(pathLib);
											LogUtil.i("DownloadTrace", "delet file softPackageId =" + softPackageId + ", path =" + pathLib);
											dataManager.deleteVersion(item.getSerialNo(), softPackageId, pathLib, path);
											String libPath = DiagnoseConstants.DIAGNOSE_LIB_PATH;
											// When a removed folder contains the diagnose library
											// path currently set, the diagnose exit broadcast is
											// sent.
											if (libPath != null && !libPath.equalsIgnoreCase("")
													&& pathLib.contains(DiagnoseConstants.DIAGNOSE_LIB_PATH)) {
												Intent mIntent = new Intent("com.renvenix.diagnose.exit");
												mContext.sendBroadcast(mIntent);
											}
										}
									}
								} else if (versionEntitys != null && versionEntitys.size() > 0) {
									for (int i = 0, size = versionEntitys.size(); i < size; i++) {
										if (!CommonUtils.isSameVersion(versionEntitys.get(i).getVersion(), item.getServerVersion())) {
											String v = versionEntitys.get(i).getVersion();
											String pathLib = pathHelper.getVersionPath(item.getSerialNo(), softPackageId, v);
											AdasFileIo.deleteDirectory(pathLib);
											LogUtil.i("DownloadTrace", "delet file softPackageId =" + softPackageId + ", path =" + pathLib);
											dataManager.deleteVersion(item.getSerialNo(), softPackageId, pathLib, v);
											String libPath = DiagnoseConstants.DIAGNOSE_LIB_PATH;
											if (libPath != null && !libPath.equalsIgnoreCase("")
													&& pathLib.contains(DiagnoseConstants.DIAGNOSE_LIB_PATH)) {
												Intent mIntent = new Intent("com.renvenix.diagnose.exit");
												mContext.sendBroadcast(mIntent);
											}
										}
									}
								}
								// servicePath is the version folder and servicePresentPath its
								// parent. For example, ".../PKG/V1.00/LICENSE.DAT" gives
								// ".../PKG/V1.00" and ".../PKG".
								final String servicePath = versionPaths[0].replace(File.separator + "LICENSE.DAT", "");
								final String servicePresentPath = new File(servicePath).getParentFile().getAbsolutePath();
								if (item.getSoftPackageId().equals("VW") && dataManager.isVwService(item.getSerialNo(), softPackageId)) {
									AdasFileIo.deleteVwData(servicePresentPath);
								}
								// The item is finished in one of three ways. License-free apps are
								// installed at once, certificate separation without sysFuncIds
								// asks the server for a license, and all other cases save the path
								// and finish directly.
								if (GDApplication.isLicenseFree()) {
									onItemInstalled(item);
									// 不进行免费软件安装路径迁移
									if (!StringUtils.isEmpty(item.getChargeType())
											|| item.getSoftPackageId().equalsIgnoreCase("DEMO")
											|| item.getSoftPackageId().equalsIgnoreCase("EOBD2")
											|| item.getSoftPackageId().equalsIgnoreCase("AUTOSEARCH")) {
										// Charged software and the DEMO, EOBD2 and AUTOSEARCH
										// packages are registered under the parent folder plus the
										// server version, skipped when the server version is null.
										String serverVersion = item.getServerVersion();
										if (serverVersion != null) {
											String newVersionPath = servicePresentPath + File.separator + serverVersion;
											statisticsHelper.registerSoft(0, item.getSerialNo(), null, null, item.getSoftName(), newVersionPath, null);
										}
									}
								} else if (isCertificateSeparation() && StringUtils.isEmpty(item.getSysFuncIds())) {
									// A license flag that is set and is not "1" needs no license
									// request, so the item is installed directly.
									if (!"1".equals(item.getLicenseFlag()) && !StringUtils.isEmpty(item.getLicenseFlag())) {
										onItemInstalled(item);
									} else {
										String lat = null;
										String lon = null;
										GpsPoint info;
										if (getActivity() instanceof UpgradeActivity
												&& (info = ((UpgradeActivity) getActivity()).getGpsResult()) != null) {
											lat = String.valueOf(info.getLat());
											lon = String.valueOf(info.getLon());
										}

										// An empty user id posts message 4, but the license
										// request is still sent. The stored UserInfo object must
										// not be null.
										if (StringUtils.isEmpty(((UserInfo) PrefsHelper.getInstance(mContext)
												.getObject(UserInfo.class)).getUser_id())) {
											Message msg4 = handler.obtainMessage(4, 0, 0);
											handler.sendMessage(msg4);
										}

										// The request finishes asynchronously. This task goes on
										// and sets progress 100 before the callback decides
										// between state 4 and state 5.
										statisticsHelper.requestLicense(0, item.getSerialNo(), null, null, item.getSoftName(),
												servicePath, lat, lon, new ResultCallback() {
													@Override
													public void onResult(int flag, int progress, int errorCode, String msg, Object obj) {
														String resultPath = (String) obj;
														// Flag 4 counts as success: the path is saved, the
														// item installed and both update times stored. Any
														// other flag reports type 4; error code 645 posts
														// message 15, and any other code sets state 5 and
														// counts the item as pending.
														if (flag == 4) {
															LogUtil.i("DownloadTrace", "\u4e0b\u8f7dLISENCE\u5b8c\u6210");
															dataManager.saveVersionPath(item.serialNo, softPackageId, servicePath, softId);
															onItemInstalled(item);
															long time = System.currentTimeMillis();
															PrefsHelper.getInstance(mContext).putLong("update_time", time);
															PrefsHelper.getInstance(mContext).putLong("remind_update_time", time);
															// With the diagnose menu enabled, softId and isFee
															// are written beside the versions, and the paid or
															// the free menu is loaded depending on whether isFee
															// is "1".
															if (FileUtils.isDiagMenuEnabled()) {
																FileUtils.writeFile(softId.getBytes(), servicePresentPath, "softId");
																if (!StringUtils.isEmpty(item.isFee)) {
																	FileUtils.writeFile(item.isFee.getBytes(), servicePresentPath, "isFee");
																	if ("1".equals(item.isFee)) {
																		uploadHelper.loadVelreVoMenu(0, item.serialNo, item.softId,
																				item.softPackageId, servicePresentPath, null);
																	} else {
																		uploadHelper.loadFreeSoftMenu(0, item.serialNo, item.softId,
																				servicePresentPath, null);
																	}
																}
															}
														} else {
															DownloadStatReporter.getInstance().report(4, savedSerialNo);
															LogUtil.i("DownloadTrace", "\u4e0b\u8f7dLISENCE\u5931\u8d25");
															if (mContext != null && errorCode == 645) {
																Message msg4 = handler.obtainMessage(15, 0, 0);
																handler.sendMessage(msg4);
															} else {
																item.state = 5;
																incrementPending();
															}
														}
													}
												});
									}
								} else {
									// Without a license request, the version path is saved and the
									// item finished in one step, with the same update times and
									// menu files as the license callback.
									dataManager.saveVersionPath(item.getSerialNo(), softPackageId, servicePath, softId);
									onItemInstalled(item);
									long time = System.currentTimeMillis();
									PrefsHelper.getInstance(mContext).putLong("update_time", time);
									PrefsHelper.getInstance(mContext).putLong("remind_update_time", time);
									if (FileUtils.isDiagMenuEnabled()) {
										FileUtils.writeFile(softId.getBytes(), servicePresentPath, "softId");
										if (!StringUtils.isEmpty(item.getIsFee())) {
											FileUtils.writeFile(item.getIsFee().getBytes(), servicePresentPath, "isFee");
											if ("1".equals(item.getIsFee())) {
												uploadHelper.loadVelreVoMenu(0, item.getSerialNo(), item.getSoftId(),
														item.getSoftPackageId(), servicePresentPath, null);
											} else {
												uploadHelper.loadFreeSoftMenu(0, item.getSerialNo(), item.getSoftId(),
														servicePresentPath, null);
											}
										}
									}
								}
							} else {
								// License creation failed, so the item ends in state 5.
								item.setState(Integer.valueOf(5));
								incrementPending();
							}
						} else {
							// The archive yielded no path to work from, so the item ends in state
							// 5.
							LogUtil.e(TAG, "getLicensePath: isEmpty!");
							item.setState(Integer.valueOf(5));
							incrementPending();
						}
					} else {
						// Unpacking failed; DownloadCallback.onError has already set the state.
						incrementPending();
					}

					// For soft type 3 the log is uploaded whatever the outcome.
					if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
						uploadDownloadLog(item);
					}
				} else if (1 != item.getSoftType()) {
					if (2 == item.getSoftType()) {
						// For these device serial families, DeviceStore extracts the package using
						// the server version; all other devices use a plain unzip.
						boolean extractWithDeviceStore = DeviceStore.isPadSerial(mContext, savedSerialNo)
								|| DeviceStore.isBoxSerial(savedSerialNo)
								|| DeviceStore.isV2Serial(mContext, savedSerialNo)
								|| DeviceStore.isProLiteSerial(mContext, savedSerialNo);
						String zipPath;
						// Locale.ROOT keeps the upper-casing the same whatever the device
						// language.
						if (item.getSoftPackageId().toUpperCase(java.util.Locale.ROOT).contains("TPMSDOWNLOADBIN")) {
							zipPath = AppConfig.joinPath(new String[] { AppConfig.getTpmsRoot(), savedSerialNo, "DOWNLOADTPMS" });
						} else {
							zipPath = AppConfig.getDiagnosePath(mContext, savedSerialNo);
						}
						boolean success;
						if (extractWithDeviceStore) {
							success = DeviceStore.extractPackage(item.getServerVersion(), filePath, zipPath);
						} else {
							String b = AdasFileIo.unzip(filePath, zipPath, false, new DownloadCallback(item, filePath));
							success = "success".equals(b);
						}
						// A failure only counts as pending and keeps the state the unpacker set.
						// Success finishes the item and then deletes the archive.
						if (!success) {
							incrementPending();
						} else {
							onItemInstalled(item);
							AdasFileIo.deleteFile(filePath);
						}
					} else if (4 == item.getSoftType()) {
						// Soft type 4 is unpacked by AdasFileIo.unzipDivision into the soft
						// folder, with the package id passed along.
						String divFilePath = AppConfig.getSoftPath(mContext, item.getSerialNo());
						LogUtil.d("DownloadTrace", "unzipPath: " + divFilePath);
						DownloadCallback callback = new DownloadCallback(item, filePath);
						String itemPackageId = item.getSoftPackageId();
						item.getServerVersion();
						String message = AdasFileIo.unzipDivision(filePath, divFilePath, false, callback, itemPackageId);
						LogUtil.d(TAG, "filePath: " + filePath + " message: " + message);
						if (!"success".equals(message)) {
							item.setState(Integer.valueOf(5));
							incrementPending();
						} else {
							dataManager
									.saveFirmware(mContext, item.getSerialNo(), item);
							String divisionPath = AppConfig.getSoftRootPath(mContext, item.getSerialNo(), item.getSoftCategory())
									+ File.separator + "Division.ini";
							String divisionKey = item.getSoftPackageId();
							// Division.ini records the version in section DIV_INFO. The key is the
							// package id, or the package id plus "_" plus the system id when the
							// id contains RESET: "ECU_RESET" with system id 12 gives
							// "ECU_RESET_12".
							AdasFileIo.writeIni(divisionPath, "DIV_INFO",
									item.getSoftPackageId().toUpperCase().contains("RESET")
											? item.getSoftPackageId() + "_" + item.getSystemId() : divisionKey,
									item.getServerVersion());
							onItemInstalled(item);
							AdasFileIo.deleteFile(filePath);
						}
					} else if (5 != item.getSoftType()) {
						// Soft type 6 is requested with isIncr 1 in buildRequestParams. The
						// unpacked files are merged into the old version folder, which then takes
						// the new version's name.
						if (item.getSoftType() == 6) {
							String divFilePath = AppConfig.getDiagnosePath(mContext, item.getSerialNo());
							LogUtil.d("DownloadTrace", "filePath: " + filePath);
							String[] upLudcPath = new String[] { "" };
							String message = AdasFileIo.unzip(filePath, divFilePath, false,
									new DownloadCallback(item, filePath), upLudcPath);
							LogUtil.d("DownloadTrace", "filePath: " + filePath + " message: " + message + " versionsPath: " + upLudcPath[0]);
							if ("success".equals(message)) {
								AdasFileIo.deleteFile(filePath);
								if (!TextUtils.isEmpty(upLudcPath[0])) {
									String upLUDCPath = upLudcPath[0];
									// The reported path is a file inside the new version folder.
									// ludcPath is that folder, and ludcPresentPath is its parent,
									// which holds both versions and DifFile.xml.
									final String ludcPath = new File(upLUDCPath).getParentFile().getAbsolutePath();
									final String ludcPresentPath = new File(ludcPath).getParentFile().getAbsolutePath();
									LogUtil.d("DownloadTrace", "filePath: " + filePath + " path: " + upLUDCPath + ",versionPath=" + ludcPath);
									String oldVersionPath = ludcPresentPath + File.separator + item.getOldVersion();
									LogUtil.d("DownloadTrace", "oldVersionPath=" + oldVersionPath);
									// The new files are copied over the old version folder so that
									// it holds the full updated set. A failed copy ends in state 5
									// and returns early.
									if (!AdasFileIo.copyFolder(ludcPath, oldVersionPath)) {
										item.setState(Integer.valueOf(5));
										incrementPending();
										return;
									}
									AdasFileIo.deleteDirectory(ludcPath);
									String difFilePath = ludcPresentPath + File.separator + "DifFile.xml";
									LogUtil.d("DownloadTrace", "difFilePath=" + difFilePath);
									// DifFile.xml lists paths, relative to the soft folder, that
									// the new version no longer has. Listed folders are deleted
									// with their content, and listed files one by one.
									List<DiffFileItem> difs = DiffFileItem.parseDiffFile(difFilePath);
									if (!difs.isEmpty()) {
										for (DiffFileItem difFileItem : difs) {
											if (difFileItem != null) {
												String increSoftXmlFilePath = AppConfig.getSoftPath(mContext, item.getSerialNo())
														+ difFileItem.getPath();
												LogUtil.d("DownloadTrace", "increSoftXmlFilePath=" + increSoftXmlFilePath);
												if (difFileItem.isFolder()) {
													AdasFileIo.deleteDirectory(increSoftXmlFilePath);
													continue;
												}
												AdasFileIo.deleteFile(increSoftXmlFilePath);
											}
										}
									}
									try {
										// The merged old folder takes the new version's name,
										// replacing the folder deleted above. A failed rename ends
										// in state 5.
										AdasFileIo.renameFolder(oldVersionPath, ludcPath);
									} catch (Exception e) {
										e.printStackTrace();
										item.setState(Integer.valueOf(5));
										incrementPending();
										return;
									}
									if (GDApplication.isLicenseFree()) {
										if (!StringUtils.isEmpty(item.getChargeType())
												|| item.getSoftPackageId().equalsIgnoreCase("DEMO")
												|| item.getSoftPackageId().equalsIgnoreCase("EOBD2")
												|| item.getSoftPackageId().equalsIgnoreCase("AUTOSEARCH")) {
											String serverVersion = item.getServerVersion();
											if (serverVersion != null) {
												String newVersionPath = ludcPresentPath + File.separator + serverVersion;
												statisticsHelper.registerSoft(0, item.getSerialNo(), null, null, item.getSoftName(), newVersionPath, null);
											}
										}
									} else {
										String lat = null;
										String lon = null;
										GpsPoint info;
										if (getActivity() instanceof UpgradeActivity
												&& (info = ((UpgradeActivity) getActivity()).getGpsResult()) != null) {
											lat = String.valueOf(info.getLat());
											lon = String.valueOf(info.getLon());
										}

										if (StringUtils.isEmpty(((UserInfo) PrefsHelper.getInstance(mContext)
												.getObject(UserInfo.class)).getUser_id())) {
											Message msg4 = handler.obtainMessage(4, 0, 0);
											handler.sendMessage(msg4);
										}
										statisticsHelper.requestLicense(0, item.getSerialNo(), null, null, item.getSoftName(),
												ludcPath, lat, lon, new ResultCallback() {
													@Override
													public void onResult(int flag, int progress, int errorCode, String msg, Object obj) {
														String resultPath = (String) obj;
														int i = 0;
														if (flag == 4) {
															LogUtil.i("DownloadTrace", "\u4e0b\u8f7dLISENCE\u5b8c\u6210");
															// 保存最新版本路径
															dataManager.saveVersionPath(item.serialNo, item.softPackageId, ludcPath, softId);
															// After the new path is saved, the database rows
															// whose version equals the old version are deleted,
															// so only the new version remains listed.
															List<SoftVersionEntity> versionEntitys = dataManager.getVersions(item.serialNo, item.softPackageId);
															// 删除旧版本路径数据库记录
															for (; i < versionEntitys.size(); i++) {
																if (versionEntitys.get(i).versionNo.equals(item.getOldVersion())) {
																	dataManager.versionDao.delete(versionEntitys.get(i));
																}
															}
															onItemInstalled(item);
															long time = System.currentTimeMillis();
															PrefsHelper.getInstance(mContext).putLong("update_time", time);
															PrefsHelper.getInstance(mContext).putLong("remind_update_time", time);
															if (FileUtils.isDiagMenuEnabled()) {
																FileUtils.writeFile(softId.getBytes(), ludcPresentPath, "softId");
																if (!StringUtils.isEmpty(item.isFee)) {
																	FileUtils.writeFile(item.isFee.getBytes(), ludcPresentPath, "isFee");
																	if ("1".equals(item.isFee)) {
																		uploadHelper.loadVelreVoMenu(0, item.serialNo, item.softId,
																				item.softPackageId, ludcPresentPath, null);
																	} else {
																		uploadHelper.loadFreeSoftMenu(0, item.serialNo, item.softId,
																				ludcPresentPath, null);
																	}
																}
															}
														} else {
															DownloadStatReporter.getInstance().report(4, savedSerialNo);
															LogUtil.i("DownloadTrace", "\u4e0b\u8f7dLISENCE\u5931\u8d25");
															if (mContext != null && errorCode == 645) {
																Message msg4 = handler.obtainMessage(15, 0, 0);
																handler.sendMessage(msg4);
															} else {
																item.state = 5;
																incrementPending();
															}
														}
													}
												});
									}
								} else {
									item.setState(Integer.valueOf(5));
									incrementPending();
								}
							} else {
								item.setState(Integer.valueOf(5));
								incrementPending();
							}
							// For soft type 6 the log is uploaded after every outcome except the
							// early returns above.
							if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
								uploadDownloadLog(item);
							}
						}
					} else {
						// Soft type 5 is unpacked into the "system" folder under the diagnose
						// path.
						String divFilePath = AppConfig.joinPath(new String[] {
								AppConfig.getDiagnosePath(mContext, item.getSerialNo()), "system" });
						String message = AdasFileIo.unzip(filePath, divFilePath, false,
								new DownloadCallback(item, filePath));
						if (!"success".equals(message)) {
							incrementPending();
						} else if (DeviceStore.isSmartLinkCSerial(activityContext, item.getSerialNo())
								&& ("SmartLink_C_APP".equalsIgnoreCase(softPackageId)
										|| "SmartLink_C_System_APP".equalsIgnoreCase(softPackageId))) {
							// For that device family and its two app packages, the firmware MD5 is
							// checked after unpacking. On a mismatch the item ends in state 5, and
							// the unpacked update folder under system/ is removed; the folder name
							// depends on the package and the device family.
							item.setState(Integer.valueOf(8));
							boolean md5Check = FirmwareUpdater.checkMd5(mContext, item.getSerialNo(), softPackageId);
							LogUtil.d("DownloadTrace", "md5Check=" + md5Check);
							if (!md5Check) {
								item.setState(Integer.valueOf(5));
								incrementPending();
								StringBuffer apkPath = new StringBuffer();
								apkPath.append(AppConfig.getDiagnosePath(activityContext, item.getSerialNo()));
								apkPath.append("system/");
								String updateFile;
								if ("SmartLink_C_APP".equalsIgnoreCase(softPackageId)) {
									updateFile = DeviceStore.isSmartLinkCSerial(activityContext, item.getSerialNo())
											? "SmartLinkC_App_Update_File" : "Smartbox3_Software_Update_File";
									apkPath.append(updateFile);
								} else if ("SmartLink_C_System_APP".equalsIgnoreCase(softPackageId)) {
									updateFile = DeviceStore.isSmartLinkCSerial(activityContext, item.getSerialNo())
											? "SmartLinkC_System_Update_File" : "Smartbox3_System_Update_File";
									apkPath.append(updateFile);
								}
								LogUtil.d("DownloadTrace", "path=" + apkPath.toString());
								AdasFileIo.deleteDirectory(apkPath.toString());
							} else {
								onItemInstalled(item);
								AdasFileIo.deleteFile(filePath);
							}
						} else {
							onItemInstalled(item);
							AdasFileIo.deleteFile(filePath);
						}
					}
				} else if (getActivity() == null) {
					// Without an activity there is nothing to install with, so the APK is counted
					// as pending.
					incrementPending();
				} else {
					item.setFilePath(filePath);
					// Flag 1 is PackageManager.GET_ACTIVITIES. A null result means the file could
					// not be read as an APK, and the item ends in state 5.
					PackageInfo appInfo = activityContext.getPackageManager()
							.getPackageArchiveInfo(filePath, 1);
					if (appInfo == null) {
						LogUtil.d("InstallTrace", "PackageInfo is null");
						item.setState(Integer.valueOf(5));
						incrementPending();
						return;
					}
					// Only APKs of other packages are copied. The private copy uses the item's
					// file name, which deleteDownloadedFile removes later.
					if (DeviceVendor.isHonorDevice() && !AppUtils.isOwnPackage(mContext, appInfo.packageName)) {
						// The Honor installer reads the apk from the app's private files directory
						FileOutputStream outStream = null;
						try {
							outStream = mContext.openFileOutput(item.getFileName(), Context.MODE_PRIVATE);
							outStream.write(ApkUtils.readFileBytes(filePath));
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							item.setState(Integer.valueOf(5));
							incrementPending();
							return;
						} catch (IOException e1) {
							e1.printStackTrace();
							item.setState(Integer.valueOf(5));
							incrementPending();
							return;
						} finally {
							if (outStream != null) {
								try {
									outStream.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
					// Call A "not online, managed, kiosk, or has install permission" and B "not
					// online, neither managed nor kiosk, or own package". When both hold, the APK
					// goes to the user's installer or a device-admin install; otherwise it is
					// installed silently below. For example, an online install of another app's
					// APK on a managed device fails B and goes silent.
					if ((!isOnline || GDApplication.isManagedInstallDevice() || GDApplication.isKioskInstallDevice()
							|| AppUtils.hasInstallPermission(mContext))
							&& (!isOnline
									|| !GDApplication.isManagedInstallDevice() && !GDApplication.isKioskInstallDevice()
									|| AppUtils.isOwnPackage(mContext, appInfo.packageName))) {
						// Without silent install and while offline, the APK waits in state 2 for
						// the user. Its name is recorded for the result lookup, and tipShown lets
						// refreshCounts count it as done.
						if (!AppUtils.isSilentInstallSupported() && !isOnline
								&& (!GDApplication.isManagedInstallDevice() && !GDApplication.isKioskInstallDevice()
										|| !AppUtils.isOwnPackage(mContext, appInfo.packageName))) {
							item.setState(Integer.valueOf(2));
							// the install that the user makes in the installer is found by its package name
							if (appInfo != null) {
								packageNameMap.put(appInfo.packageName, item.getName());
							}
							Message startMsg = handler.obtainMessage(9, 0, 0);
							handler.sendMessage(startMsg);
							tipShown = true;
							refreshCounts();
						} else {
							if (appInfo == null) {
								LogUtil.d("InstallTrace", "PackageInfo is null");
							} else {
								LogUtil.d("DownloadTrace", "PackageInfo info.packageName=" + appInfo.packageName);
								// For the skin package, the file path is stored in preferences and
								// the APK is copied to a fixed name in the download folder.
								if ("com.renvenix.x431pro.skin".equals(appInfo.packageName)) {
									PrefsHelper.getInstance(activityContext.getApplicationContext()).putString("skin_file_name", filePath);
									String skinPath = AppConfig.getDownloadPath() + "com.renvenix.x431pro.skin.apk";
									try {
										CommonUtils.copyFile(filePath, skinPath);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								packageNameMap.put(appInfo.packageName, item.getName());
							}
							// State 6 while an installer works on the file. The result arrives
							// later through installResultReceiver or handlePackageInstalled.
							item.setState(Integer.valueOf(6));
							Message startMsg = handler.obtainMessage(9, 0, 0);
							handler.sendMessage(startMsg);

							// This app's own APK goes through ApkUtils.installOwnApk and stays in
							// state 2.
							if (AppUtils.isOwnPackage(mContext, appInfo.packageName)) {
								item.setState(Integer.valueOf(2));
								item.setPackageName(appInfo.packageName);
								ApkUtils.installOwnApk(mContext, filePath);
								if (GDApplication.isManagedInstallDevice() || GDApplication.isKioskInstallDevice()) {
									tipShown = true;
								}
							} else {
								// With the preference set, an uninstall request for the package is
								// broadcast, flagged with FLAG_INCLUDE_STOPPED_PACKAGES (0x20),
								// and this worker waits one second before installing.
								if (PrefsHelper.getInstance(getActivity()).getBoolean("if_uninstall_apps", false)) {
									try {
										Intent intent = new Intent("com.renvenix.uninstall");
										intent.addFlags(0x00000020);
										intent.putExtra("app", appInfo.packageName);
										mContext.sendBroadcast(intent);
										LogUtil.i("UninstallTrace", "broadcast  com.renvenix.uninstall" + appInfo.packageName);
										Thread.sleep(1000L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Device-admin installs name LaunchDeviceReceiver as the admin
								// component, which is created once and then kept.
								if (DeviceVendor.isHuaweiDevice()) {
									if (devicePackageManager == null) {
										devicePackageManager = new DevicePackageManager();
									}
									if (adminComponent == null) {
										adminComponent = new ComponentName(getActivity(), LaunchDeviceReceiver.class);
									}
									devicePackageManager.installPackage(adminComponent, filePath);

								} else if (DeviceVendor.isHonorDevice()) {
									if (honorDevicePackageManager == null) {
										honorDevicePackageManager = new com.hihonor.android.app.admin.DevicePackageManager();
									}

									// The admin installer is given a FileProvider content URI for
									// the private copy written above, with read permission granted
									// to the system package "android".
									File apkFile = new File("/data/data/" + mContext.getApplicationContext().getPackageName() + "/files/" + item.getFileName());
									Uri uri = FileProvider.getUriForFile(mContext,
											mContext.getApplicationContext().getPackageName() + ".fileprovider",
											apkFile);

									mContext.grantUriPermission("android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
									if (adminComponent == null) {
										adminComponent = new ComponentName(getActivity(), LaunchDeviceReceiver.class);
									}
									honorDevicePackageManager.installPackage(adminComponent, uri.toString());
								} else {
									// Elsewhere the install request is broadcast with the file URI
									// and path. On API 26 or later, unless the vendor uses its own
									// installer, it is addressed to the settings package with this
									// app named for the reply. One device family gets a fixed
									// receiver component instead.
									Intent intent = new Intent("mia_control_installApp");
									intent.putExtra("apkName", Uri.fromFile(new File(filePath)));
									intent.putExtra("filePath", filePath);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
											&& !DeviceVendor.usesOwnInstaller()) {
										intent.setPackage("com.android.settings");
										intent.putExtra("broadcastPackage", activityContext.getPackageName());
									}
									if (DeviceVendor.isLenovoDevice()) {
										intent.setComponent(new ComponentName("com.lenovo.staticinstall", "com.lenovo.staticinstall.SilentInstallReceiver"));
									}
									mContext.sendBroadcast(intent);
								}
							}
						}
					} else {
						item.setState(Integer.valueOf(6));
						Message startMsg = handler.obtainMessage(9, 0, 0);
						handler.sendMessage(startMsg);
						// Silent install: 0 finishes the item, -3 sets state 7, and other codes
						// set state 5. On -2, a mapped app package is uninstalled and the install
						// is tried once more.
						int installResult = ApkUtils.silentInstall(mContext, filePath);
						// not permission
						if (-2 == installResult) {
							String packageName = getAppPackageName(softPackageId);
							// Try another method to install.
							if (packageName != null) {
								installResult = ApkUtils.uninstallPackage(packageName);
								if (installResult == 0) {
									installResult = ApkUtils.silentInstall(mContext, filePath);
								}
							}
						}
						if (installResult == 0) {
							onItemInstalled(item);
						} else if (-2 == installResult) {
							item.setState(Integer.valueOf(5));
							incrementPending();
							startMsg = handler.obtainMessage(9, 0, 0);
							handler.sendMessage(startMsg);
							startMsg = handler.obtainMessage(8, 0, 0);
							handler.sendMessage(startMsg);
							// After -2 this worker blocks, sleeping a second at a time, until
							// skipChecks is cleared, as startPendingDownloads does. Meanwhile the
							// pool has one thread fewer for other items.
							skipChecks = true;
							// Wait until the permission request has been answered
							while (skipChecks) {
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							if (-3 == installResult) {
								// File format is not correct.
								item.setState(Integer.valueOf(7));
							} else {
								item.setState(Integer.valueOf(5));
							}
							incrementPending();
						}
					}
				}
				// Every branch that did not return ends here; break stops after the first item
				// with this file name.
				item.setProgress(100);
				// 刷新ui
				Message msg = handler.obtainMessage(9, 0, 0);
				handler.sendMessage(msg);
				break;
			}
		}

		/**
		 * Writes the item's mapped state into its log row and, when the network is available,
		 * submits an UploadLogTask for it. The row must exist, because greenDAO's unique returns
		 * null when none matches. Its size, duration and state must be integer text, or parseInt
		 * throws.
		 */
		private void uploadDownloadLog(DownloadItem item) {
			LogUtil.d(TAG, "filePath: " + filePath + " UpLoadLogTask...");
			QueryBuilder<UpdateDownloadLog> queryBuilder = downloadLogDao.queryBuilder();
			queryBuilder.where(UpdateDownloadLogDao.Properties.DownloadId.eq(item.getDownloadId()));
			UpdateDownloadLog downloadLog = queryBuilder.unique();
			downloadLog.setState(String.valueOf(mapStateToRequestType(item.getState().intValue())));
			downloadLogDao.update(downloadLog);
			if (ApkUtils.isNetworkAvailable(mContext)) {
				DownloadInfo download = createDownloadInfo(
						Integer.parseInt(downloadLog.getDownloadedSize()),
						Integer.parseInt(downloadLog.getDownloadDuration()),
						downloadLog.getDownloadId(),
						Integer.parseInt(downloadLog.getState()));
				DownloadStatReporter.getInstance()
						.submit(new UploadLogTask(download,
								new DiagRemoteHelper(getActivity().getApplicationContext()),
								SerialDataManager.getInstance(mContext).getDaoSession().getUpdateDownloadLogDao()));
			}
			LogUtil.d(TAG, "filePath: " + filePath + " UpLoadLogTask OK");
		}
	}

	/**
	 * Cancels and drops the log timer and its task so that initDownloader can create new ones. It
	 * then posts message 14 with arg1 0, the same message updateNetworkSpeed uses for the measured
	 * speed.
	 */
	public final void stopUploadLog() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (handler != null) {
			Message initDownloadMsg = handler.obtainMessage(14, 0, 0);
			handler.sendMessage(initDownloadMsg);
		}

	}

	/**
	 * Button 0 starts all downloads and button 1 stops them. Start needs a network: with no
	 * session (null listener) it rebuilds the downloader, clears pendingCount and reruns
	 * startPendingDownloads, and with a session it requeues items in state 10 or 3. Stop ends the
	 * session like stopAllDownloads, uploads all stored logs when enabled, and turns every queued
	 * or running item into state 10, counted as pending.
	 */
	@Override
	public void rightBottomClickEvent(int btnId, View v) {
		super.rightBottomClickEvent(btnId, v);
		switch (btnId) {
		case 0:
			if (!ApkUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
				return;
			}
			if (null == downloader.listener) {
				initDownloader();
				pendingCount = 0;
				startPendingDownloads();
			} else {
				for (DownloadItem item : downloadItems) {
					if (10 == item.state.intValue()
							|| 3 == item.state.intValue() || (null == downloader.listener && 0 == item.state.intValue())) {
						item.fileName = buildFileName(item);
						item.state = 0;
						item.progress = 0;

						DownloadRequest request = new DownloadRequest();
						request.context = mContext;
						request.params = buildRequestParams(item);
						long filesize = item.fileSize;
						String url = item.url;
						if (GDApplication.isRegionUrlEnabled) {
							url = getDownloadUrl(item);
						}
						request.url = url;
						request.fileName = item.fileName;
						request.retryCount = 0;
						String version = item.version;
						request.savePath = AppConfig.getDownloadPath();
						request.versionDetailId = item.versionDetailId;
						request.cdnUrl = item.cdnUrl;
						request.md5 = item.md5;
						String language = item.lang;
						request.breakpointResume = StringUtils.isEmpty(item.sysFuncIds)
								? PrefsHelper.getInstance(mContext).getBoolean("enable_breakpointresume", false) : false;
						if (GDApplication.isExtendedRequest) {
							request.softType = item.softType;
							request.softPackageId = item.softPackageId;
							request.isFee = item.isFee;
						}
						// A stopped downloader gets a new session, and pendingCount restarts at 0.
						// On a running one, each requeued item takes one off pendingCount.
						if (downloader.isStopped()) {
							pendingCount = 0;
							initDownloader();
							downloader.addRequest(request);
							downloader.start();
							continue;
						}
						pendingCount = pendingCount.intValue() - 1;
						FileDownloader.TaskQueue queue = downloader.taskQueue;
						if (queue != null) {
							Queue<DownloadRequest> requests = queue.requests;
							if (requests != null) {
								requests.offer(request);
							}
						}
					}
				}
			}
			listAdapter.notifyDataSetChanged();

			resetBottomRightEnableByText(getString(R.string.all_start), false);
			resetBottomRightEnableByText(getString(R.string.all_stop), true);
			break;
		case 1:
			FileDownloader fileDownloader = downloader;
			if (null != fileDownloader.listener) {
				// Kill all worker threads.
				fileDownloader.listener = null;
				fileDownloader.cancelAll();
				downloadExecutor.shutdownNow();
				if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
					// 检查网络连接
					if (ApkUtils.isNetworkAvailable(mContext)) {
						List<UpdateDownloadLog> updateDownloadLogs = downloadLogDao
								.loadAll();
						DiagRemoteHelper helper = new DiagRemoteHelper(
								getActivity().getApplicationContext());
						for (UpdateDownloadLog downloadLog : updateDownloadLogs) {
							DownloadInfo download = createDownloadInfo(
									Integer.parseInt(downloadLog.downloadedSize),
									Integer.parseInt(downloadLog.downloadDuration),
									downloadLog.downloadId,
									Integer.parseInt(downloadLog.state));
							DownloadStatReporter reporter = DownloadStatReporter.getInstance();
							UploadLogTask task = new UploadLogTask(download, helper,
									SerialDataManager.getInstance(mContext).getDaoSession().getUpdateDownloadLogDao());
							reporter.executor.execute(task);
						}
					}
					stopUploadLog();
				}
				if (downloadExecutor.isTerminating()) {
					LoadingDialog2.show(mContext, mContext.getString(R.string.txt_stopping), false);
					// Waits up to 10 s for the running tasks, off the main thread, then dismisses
					// the dialog and posts message 10 with arg1 1.
					new Thread() {
						@Override
						public void run() {
							try {
								downloadExecutor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							LoadingDialog2.dismiss(mContext);
							Message initDownloadMsg = handler.obtainMessage(10, 1, 0);
							handler.sendMessage(initDownloadMsg);
						}
					}.start();
				}
				// Each stopped item adds one to pendingCount, so done plus pending can still reach
				// the item total.
				for (DownloadItem item : downloadItems) {
					if (1 == item.state.intValue() || 0 == item.state.intValue()) {
						item.state = 10;
						pendingCount = pendingCount.intValue() + 1;
					}
				}
				listAdapter.notifyDataSetChanged();

			}
			resetBottomRightEnableByText(getString(R.string.all_start), true);
			resetBottomRightEnableByText(getString(R.string.all_stop), false);
			break;
		}
	}

	/**
	 * Button 0 switches the parent MainActivity to the diagnose tab. Nothing happens when the
	 * parent is another activity.
	 */
	@Override
	public void rightTitleClickEvent(int btnId, View v) {
		super.rightTitleClickEvent(btnId, v);
		if (btnId == 0) {
			MainActivity mainActivity = getActivity().getParent() instanceof MainActivity ? (MainActivity) getActivity().getParent() : null;
			if (mainActivity != null) {
				mainActivity.selectTab(R.id.btn_diagnose);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Overridden without calling super, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Posts message 1 while the fragment is attached. showInstallResult sends it after a toast, or
	 * when its dialog is dismissed.
	 */
	public final void sendInstallMessage() {
		if (getActivity() == null) {
			return;
		}
		Message msg = handler.obtainMessage(1, 0, 0);
		handler.sendMessage(msg);
	}

	/**
	 * Formats down_statistics_txt with the current and total counts. It returns empty text when
	 * the fragment is detached, because getString needs an attached fragment.
	 */
	public SpannableStringBuilder buildStatisticsText(String current, String total) {
		if (getActivity() != null) {
			String msg = getString(R.string.down_statistics_txt, current, total);
			return new SpannableStringBuilder(msg);
		}
		return new SpannableStringBuilder("");
	}

	/**
	 * Builds the DownloadInfo that is stored and uploaded for download logs. Every value is stored
	 * as text, stamped with the current configArea and the last networkSpeed.
	 */
	public final DownloadInfo createDownloadInfo(int downloadedSize, int duration, String downloadId, int state) {
		DownloadInfo download = new DownloadInfo();
		download.setCurrentConfigArea(configArea);
		download.setCurrentNetworkSpeed(String.valueOf(networkSpeed));
		download.setDownloadDuration(String.valueOf(duration));
		download.setDownloadedSize(String.valueOf(downloadedSize));
		download.setDownloadId(downloadId);
		download.setState(String.valueOf(state));
		return download;
	}

	/**
	 * Posts message 9, the message most state changes in this class send, and only while the
	 * fragment is attached.
	 */
	public final synchronized void sendRefreshMessage() {
		if (getActivity() == null) {
			return;
		}
		Message msg = handler.obtainMessage(9, 0, 0);
		handler.sendMessage(msg);
	}

	/**
	 * Recounts doneCount from the item states instead of adding to it, so an item can never be
	 * counted twice. It then posts message 9, checks for completion and posts message 2.
	 */
	public final synchronized void refreshCounts() {
		int count = 0;
		if (downloadItems != null) {
			for (DownloadItem item : downloadItems) {
				if (4 == item.state.intValue() || 9 == item.state.intValue() || (1 == item.softType
						&& !isOnline && 2 == item.state.intValue() && tipShown)) {
					count++;
				}
			}
		}
		doneCount = count;
		sendRefreshMessage();
		updateCompletionState();
		if (getActivity() != null) {
			Message refreshMsg = handler.obtainMessage(2, 0, 0);
			handler.sendMessage(refreshMsg);
		}
	}

	/**
	 * finishedCount is pendingCount plus doneCount; when it equals the item count, message 3 is
	 * posted. With 5 items, 3 done and 2 pending, it reaches 5. Both counters change on several
	 * threads, so this compares a snapshot.
	 */
	public final void updateCompletionState() {
		int done = doneCount;
		finishedCount = pendingCount.intValue() + done;
		if (finishedCount.intValue() == downloadItems.size() && getActivity() != null) {
			Message backMsg = handler.obtainMessage(3, 0, 0);
			handler.sendMessage(backMsg);
		}
	}

	/**
	 * Counts one more item that stopped without being installed. It is synchronized on the
	 * fragment, like refreshCounts and the decrement in onRestart, so those updates do not
	 * interleave.
	 */
	public final synchronized void incrementPending() {
		pendingCount = pendingCount.intValue() + 1;
		sendRefreshMessage();
		updateCompletionState();
	}

	/**
	 * Maps an item state to the state stored in the download log: 4 gives 1, 5 gives 2, 1, 2 and 6
	 * give 3, and every other state gives 4.
	 */
	public final int mapStateToRequestType(int state) {
		int requestType = 3;
		if (state != 1 && state != 2) {
			if (state != 4) {
				if (state != 5) {
					if (state != 6) {
						requestType = 4;
					}
				} else {
					requestType = 2;
				}
			} else {
				requestType = 1;
			}
		}
		return requestType;
	}

	/**
	 * Builds the local file name of a download from its package id, version and language.
	 */
	public String buildFileName(DownloadItem item) {

		// Dots in the version become underscores: package ABC with version 1.02 gives "ABC_1_02_"
		// followed by the language code. Soft type 1 adds .apk, types 2, 3 and 6 add .zip, and
		// other types get no extension. item.version must not be null.
		String version = item.version.replace(".", "_");
		StringBuilder sbFileName = new StringBuilder();
		sbFileName.append(item.softPackageId);
		sbFileName.append("_").append(version);
		sbFileName.append("_").append(LanguageUtils.getLanguageCode(item.languageId));

		StringBuilder sbString = new StringBuilder(sbFileName.toString());
		if (item.softType == 1) {
			sbString.append(".apk");
		} else if (item.softType == 2 || item.softType == 3 || item.softType == 6) {
			sbString.append(".zip");
		}
		return sbString.toString();
	}

	/**
	 * Chooses the public download address for items that need it, otherwise the item's own url.
	 */
	public final String getDownloadUrl(DownloadItem item) {
		String url = item.url;
		String softPackageID = item.softPackageId;
		// The condition reads as (V2 serial, type 2 and an id containing "_V2") or (ProLite serial
		// and id DOWNLOADBIN_ProLite). Either one picks the domestic or the other public address,
		// resolved through ServerEnv; otherwise item.url is returned unchanged.
		return DeviceStore.isV2Serial(mContext, savedSerialNo) && item.softType == 2
				&& !TextUtils.isEmpty(softPackageID) && softPackageID.contains("_V2")
				|| DeviceStore.isProLiteSerial(mContext, savedSerialNo) && "DOWNLOADBIN_ProLite".equals(softPackageID)
						? ServerEnv.resolve(mContext, AppUtils.isDomesticServer(mContext) ? "http://download.example/public/downloadPublicSoftWsNew.action"
								: "http://download-us.example/public/downloadPublicSoftWsNew.action")
						: url;
	}

	/**
	 * Set the download params.
	 */
	public final RequestParams buildRequestParams(DownloadItem item) {

		RequestParams params = new RequestParams(null);

		// Type 4 sends serialNo and spfId, and type 6 asks for an encrypted incremental package by
		// versionDetailId. All other types send sysFuncIds and lanId when sysFuncIds is set and
		// the package is not LUDC, and versionDetailId otherwise.
		if (item.softType == 4) {
			params.put("serialNo", item.serialNo);
			params.put("spfId", item.versionDetailId);
		} else if (item.softType == 6) {
			params.put("serialNo", item.serialNo);
			params.put("versionDetailId", item.versionDetailId);
			params.put("isEncrypted", "1");
			params.put("isIncr", "1");
		} else {
			if (!StringUtils.isEmpty(item.sysFuncIds)
					&& !"LUDC".equals(item.softPackageId)) {
				params.put("sysFuncIds", item.sysFuncIds);
				params.put("lanId", item.languageId);
			} else {
				params.put("versionDetailId", item.versionDetailId);
			}
			params.put("serialNo", item.serialNo);
			// Under certificate separation, packages without sysFuncIds are requested encrypted
			// and not incremental.
			if (isCertificateSeparation() && StringUtils.isEmpty(item.sysFuncIds)) {
				params.put("isEncrypted", "1");
				params.put("isIncr", "0");
			}
		}

		// GPS coordinates are added only when the activity is an UpgradeActivity that already has
		// a position.
		if (getActivity() instanceof UpgradeActivity) {
			GpsPoint info = ((UpgradeActivity) getActivity()).getGpsResult();
			if (null != info) {
				params.put("lon", String.valueOf(info.getLon()));
				params.put("lat", String.valueOf(info.getLat()));
			}
		}
		// The account type is sent with every request.
		params.put("accountType", String.valueOf(AccountTypeHelper.getInstance().getAccountType()));
		return params;
	}

	/**
	 * Also reloads savedSerialNo from preferences as a side effect. Serial numbers starting with
	 * 98454 always give false; all others give the stored is_certificate_separation flag, which
	 * defaults to false.
	 */
	public final boolean isCertificateSeparation() {
		savedSerialNo = PrefsHelper.getInstance(mContext).getString("savedUpgradeSerialNo");
		boolean separation = PrefsHelper.getInstance(mContext).getBoolean("is_certificate_separation", false);
		return !StringUtils.isEmpty(savedSerialNo) && savedSerialNo.startsWith("98454") ? false : separation;
	}

	/**
	 * Releases both receivers already here; onDestroy then finds the fields null and skips them.
	 */
	@Override
	public void onDestroyView() {
		if (null != logoutReceiver && mContext != null) {
			mContext.unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
		if (installResultReceiver != null && mContext != null) {
			mContext.unregisterReceiver(installResultReceiver);
			installResultReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Case-sensitive exact match against softPackageId. It returns false for a null argument or a
	 * null list.
	 */
	public boolean hasItemWithSoftPackage(String softPackage) {
		if (null == downloadItems || softPackage == null) {
			return false;
		}
		for (int i = 0; i < downloadItems.size(); i++) {
			if (softPackage.equals(downloadItems.get(i).softPackageId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The only place in this class that sets state 4, the installed state. It then recounts, sets
	 * need_refresh and broadcasts softs_added; it is synchronized on the fragment like the
	 * counters.
	 */
	public final synchronized void onItemInstalled(DownloadItem item) {
		item.state = 4;
		refreshCounts();
		// an open vehicle choice reloads its icons now, a later one when it starts
		PrefsHelper.getInstance(mContext).putBoolean("need_refresh", true);
		mContext.sendBroadcast(new Intent("softs_added"));
	}

	/**
	 * Counts an install reported by a package event, finishes the item and shows a toast built
	 * from the current appName.
	 */
	public final void markInstalled(DownloadItem item) {
		installedCount = installedCount.intValue() + 1;
		onItemInstalled(item);
		showInstallResult(R.string.install_succeeded, 0);

	}

	/**
	 * Sets state 5, counts one more pending item and shows a type 2 dialog built from the current
	 * appName and returnCode.
	 */
	public final void markInstallFailed(DownloadItem item) {

		item.state = 5;
		incrementPending();
		showInstallResult(R.string.install_failed, 2);
	}

	/**
	 * Deletes both the downloaded file at item.filePath and, on the device family that uses the
	 * admin installer, the private copy written for it.
	 */
	public final void deleteDownloadedFile(DownloadItem item) {
		if (DeviceVendor.isHonorDevice()) {
			mContext.deleteFile(item.fileName);
		}
		AdasFileIo.deleteFile(item.filePath);
	}

	/**
	 * Applies a package event to the item that downloaded that package. On device-admin, system
	 * and Phoenix devices the item waits in state 6, elsewhere in state 2. Only an install that
	 * finds the item in that state marks it installed, while install false marks it failed
	 * whatever its state. Known packages are matched by their soft package ids and any other
	 * package through packageNameMap; only the first match is handled.
	 */
	public void handlePackageInstalled(String packageName, boolean install) {
		int state_downdoad_install;
		if (DeviceVendor.isHuaweiDevice() || GDApplication.isSystemDevice || Build.MODEL.contains("Phoenix") || DeviceVendor.isHonorDevice()) {
			state_downdoad_install = 6;
		} else {
			state_downdoad_install = 2;
		}
		// Checked after the waiting state is chosen; a null package changes nothing and posts no
		// message.
		if (packageName == null)
			return;

		if (packageName.equals("com.renvenix.oscilloscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				// both apps have this package: an install goes to the item that is being installed
				if ((itemAtPosition.softPackageId.equalsIgnoreCase("Oscilloscope_X431PADII") || itemAtPosition.softPackageId.equalsIgnoreCase("Oscilloscope_X431Pro") || itemAtPosition.softPackageId.contains("Oscilloscope_X431PADII")
						|| itemAtPosition.softPackageId.equalsIgnoreCase("Ignition_X431PADII") || itemAtPosition.softPackageId.equalsIgnoreCase("Ignition_X431Pro"))
						&& (!install || state_downdoad_install == itemAtPosition.state.intValue())) {
					// For a matched item, any install event deletes the file before the state
					// check.
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.sensor")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("SensorApp_X431PADII") || itemAtPosition.softPackageId.equalsIgnoreCase("SensorApp_X431Pro")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.batterytest")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BatteryTest_X431PADII") || itemAtPosition.softPackageId.equalsIgnoreCase("BatteryTest_X431Pro")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.battery")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BATTERY_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.signal")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("S2_1_Sensorbox_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.micsig.tbook.tbookscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if ((itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_Oscilloscope_APP") || itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_Oscilloscope_Padvii_APP")
						|| itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_PRO_APP"))
						&& (!install || state_downdoad_install == itemAtPosition.state.intValue())) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.micsig.tbook.tbookscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_Oscilloscope_Padvii_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.micsig.tbook.tbookscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_PRO_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.scope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_2_Oscilloscope_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.bst360")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BST_360_APP") || itemAtPosition.softPackageId.equalsIgnoreCase("Maxbattery_APP") ||
						itemAtPosition.softPackageId.equalsIgnoreCase("Maxlite_MAXBATTERY_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.topdon.btmobile.pros")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BTMobilePros_TOPDON")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.oscilloscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("Ignition_X431PADII") || itemAtPosition.softPackageId.equalsIgnoreCase("Ignition_X431Pro")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.android.gallery3d") || packageName.equals("com.android.gallery3d") || packageName.equals("browser")) {
			// No download item belongs to these packages, only the list is refreshed below
		} else if (packageName.equals("com.renvenix.DiagBaseService")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("DiagBaseService_App")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.golo3.seller.oversea.pro") || packageName.equals("com.renvenix.golo3.seller.pro")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("golo_Business_Manager_APK_Pro3S") || itemAtPosition.softPackageId.equalsIgnoreCase("golo_Business_Manager_APK_Pro") ||
						itemAtPosition.softPackageId.equalsIgnoreCase("golo_Business_Manager_APK_PADII") ||
						itemAtPosition.softPackageId.equalsIgnoreCase("golo_Business_Manager_APK_Pro3")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.x431pro.scanner")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("LICENSEPLATE_RECOGNITION_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.ethernetservice")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("APP_ETHERNETSERVICE_PADIII")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.otaupgrade")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("SystemOTAApp")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.otaupgrade.PADV")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("PADV_SystemOTAApp")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.dpulinkmanager")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("DPULinkManagerServices")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.icarzoo")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("Icarzoo_App")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.x431pro.scanner.vin")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("VIN_RECOGNITION_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.x431pro.scanner.tools")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("RENVENIX_SCANNER_TOOLS_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.uvccamera")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("ENDOSCOPE_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.battery")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BATTERY_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.x431pro.tools.screencast")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("Screencast_Application")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("holdings.red.app.reserved2")) {
			// For Red_Tools the file is kept, a failure only sets state 5 without counting it as
			// pending, and message 9 is posted in every case.
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("Red_Tools")) {
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						itemAtPosition.state = 5;
					}
					break;
				}
			}
			Message msg = handler.obtainMessage(9, 0, 0);
			handler.sendMessage(msg);
			return;
		} else if (packageName.equals("com.renvenix.signal")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("S2_1_Sensorbox_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.micsig.tbook.tbookscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_Oscilloscope_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.micsig.tbook.tbookscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_Oscilloscope_Padvii_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.micsig.tbook.tbookscope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_1_PRO_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.scope")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("O2_2_Oscilloscope_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.renvenix.bst360")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BST_360_APP") || itemAtPosition.softPackageId.equalsIgnoreCase("Maxbattery_APP") ||
						itemAtPosition.softPackageId.equalsIgnoreCase("Maxlite_MAXBATTERY_APP")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageName.equals("com.topdon.btmobile.pros")) {
			for (int i = 0; i < downloadItems.size(); i++) {
				final DownloadItem itemAtPosition = downloadItems.get(i);
				if (itemAtPosition.softPackageId.equalsIgnoreCase("BTMobilePros_TOPDON")) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		} else if (packageNameMap.containsKey(packageName)) {
			// any other app downloaded here: the item recorded under the package name of its APK
			for (DownloadItem itemAtPosition : downloadItems) {
				// Compares the recorded item name with each APK item's name; the map entry is kept
				// after the match.
				if (itemAtPosition.softType == 1 && packageNameMap.get(packageName).equals(itemAtPosition.name)) {
					if (install) {
						deleteDownloadedFile(itemAtPosition);
					}
					if (state_downdoad_install == itemAtPosition.state.intValue() && install) {
						markInstalled(itemAtPosition);
					} else if (!install) {
						markInstallFailed(itemAtPosition);
					}
					return;
				}
			}
		}
		// Reached when no item matched or the package has no items here; only message 9 is posted.
		Message msg = handler.obtainMessage(9, 0, 0);
		handler.sendMessage(msg);
	}

	/**
	 * Returns the installed app package that belongs to a soft package id, or null.
	 */
	public final String getAppPackageName(String softPackageID) {
		String packageName = null;
		if (softPackageID == null) {
			return null;
		}
		// Excluded ids give null. Otherwise battery-test, sensor, and oscilloscope or ignition ids
		// map to their app package, and anything else also gives null. The silent install uses the
		// result to uninstall before retrying.
		if (!SoftPackageUtils.isExcludedPackage(softPackageID)) {
			if (SoftPackageUtils.isBatteryTestPackage(softPackageID)) {
				packageName = "com.renvenix.batterytest";
			} else if (SoftPackageUtils.isSensorPackage(softPackageID)) {
				packageName = "com.renvenix.sensor";
			} else if (SoftPackageUtils.isOscilloscopePackage(softPackageID) || SoftPackageUtils.isIgnitionPackage(softPackageID)) {
				packageName = "com.renvenix.oscilloscope";
			}
		}
		return packageName;
	}

	/**
	 * Dismisses the progress and install dialogs only if they are showing; either one may be null.
	 */
	public void dismissDialogs() {
		Dialog dialog = progressDialog;
		if (dialog != null && dialog.isShowing()) {
			progressDialog.dismiss();
		}
		Dialog messageDialog = installDialog;
		if (messageDialog != null && messageDialog.isShowing()) {
			installDialog.dismiss();
		}
	}

	/**
	 * Receives connectivity changes and install results of downloaded apps.
	 */
	public BroadcastReceiver installResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Network status: 1 for Wi-Fi, 0 for mobile, and -1 for no connection or any other
			// network type. Only -1 leads to action.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo networkInfo = ((ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				int iWifiStatus;
				if (networkInfo != null && networkInfo.isConnected()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						iWifiStatus = 1;
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						iWifiStatus = 0;
					} else {
						iWifiStatus = -1;
					}
				} else {
					iWifiStatus = -1;
				}
				if (iWifiStatus == -1) {
					FileDownloader fileDownloader = downloader;
					// While a session runs, lost connectivity stops everything the way the stop
					// button does, but it marks queued and running items state 3 instead of 10.
					if (null != fileDownloader.listener) {
						// Kill all worker threads.
						fileDownloader.listener = null;
						fileDownloader.cancelAll();
						downloadExecutor.shutdownNow();
						if (PrefsHelper.getInstance(mContext).getBoolean("enable_upload_downloadlog", false)) {
							// 检查网络连接
							if (ApkUtils.isNetworkAvailable(mContext)) {
								List<UpdateDownloadLog> updateDownloadLogs = downloadLogDao.loadAll();
								DiagRemoteHelper helper = new DiagRemoteHelper(getActivity().getApplicationContext());
								for (UpdateDownloadLog downloadLog : updateDownloadLogs) {
									DownloadInfo download = createDownloadInfo(Integer.parseInt(downloadLog.downloadedSize),
											Integer.parseInt(downloadLog.downloadDuration),
											downloadLog.downloadId, Integer.parseInt(downloadLog.state));
									DownloadStatReporter reporter = DownloadStatReporter.getInstance();
									UploadLogTask task = new UploadLogTask(download, helper,
											SerialDataManager.getInstance(mContext).getDaoSession().getUpdateDownloadLogDao());
									reporter.executor.execute(task);
								}
							}
							stopUploadLog();
						}
						if (downloadExecutor.isTerminating()) {
							LoadingDialog2.show(mContext, mContext.getString(R.string.txt_stopping), false);
							new Thread() {
								@Override
								public void run() {
									try {
										downloadExecutor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									LoadingDialog2.dismiss(mContext);
									Message initDownloadMsg = handler.obtainMessage(10, 1, 0);
									handler.sendMessage(initDownloadMsg);
								}
							}.start();
						}
						for (DownloadItem item : downloadItems) {
							if (1 == item.state.intValue() || 0 == item.state.intValue()) {
								item.state = 3;
								Integer previousPending = pendingCount;
								pendingCount = pendingCount.intValue() + 1;
							}
						}
						listAdapter.notifyDataSetChanged();

					}
					resetBottomRightEnableByText(getString(R.string.all_start), true);
					resetBottomRightEnableByText(getString(R.string.all_stop), false);
				}
			}
			// Every intent continues here, connectivity ones included. An intent without a
			// packageName extra finds no app name and ends at the null check below.
			returnCode = intent.getIntExtra("returnCode", -1);
			installedPackage = intent.getStringExtra("packageName");
			appName = packageNameMap.get(installedPackage);
			LogUtil.i("InstallTrace", "DownlaodFragment.BroadcastReceiver.onReceive().returnCode =" + returnCode);
			LogUtil.i("InstallTrace", "DownlaodFragment.BroadcastReceiver.onReceive().packageName =" + installedPackage);
			if (appName == null) {
				return;
			}
			// The success action of that device family counts as code 1, whatever its extra holds.
			if (GDApplication.isLenovoDevice && "com.lenovo.action.INSTALLAPP_SUCCESS".equals(intent.getAction())) {
				returnCode = 1;
			}
			// 适配Android 8.0：安装成功时返回的Code是0，此处需要做下转换
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (returnCode == 0) {
					returnCode = 1;
				}
			}
			// Updates every APK item with that name. Code 1 deletes the file and finishes the
			// item; any other code sets state 5 and counts it pending. The code also picks the
			// feedback: 1 gives a toast, the listed failure codes a type 1 dialog with their
			// reason (-4 or 6 shows the storage message), and any other code a type 2 dialog.
			for (DownloadItem item : downloadItems) {
				if (item.softType == 1 && appName.equals(item.name)) {
					if (returnCode == 1) {
						AdasFileIo.deleteFile(item.filePath);
						onItemInstalled(item);
					} else {
						item.state = 5;
						incrementPending();
					}
					Message msg = handler.obtainMessage(9, 0, 0);
					handler.sendMessage(msg);
					switch (returnCode) {
					case 1:
						showInstallResult(R.string.install_succeeded, 0);
						break;
					case -7:
					case 5:
						showInstallResult(R.string.install_failed_update_incompatible, 1);
						break;
					case -6:
						showInstallResult(R.string.install_failed_no_shared_user, 1);
						break;
					case -5:
						showInstallResult(R.string.install_failed_duplicate_package, 1);
						break;
					case -4:
					case 6:
						showInstallResult(R.string.install_failed_insufficient_storage, 1);
						break;
					case -3:
						showInstallResult(R.string.install_failed_invalid_uri, 1);
						break;
					case -2:
					case 4:
						showInstallResult(R.string.install_failed_invalid_apk, 1);
						break;
					case -1:
						showInstallResult(R.string.install_failed_already_exists, 1);
						break;
					default:
						showInstallResult(R.string.install_failed, 2);
						break;
					}
				}
			}
		}
	};

	/**
	 * Itemwise stop and restart actions of the download list.
	 */
	public DownloadListAdapter.ItemActionListener itemActionListener = new DownloadListAdapter.ItemActionListener() {

		// Stops one item by file name while a session exists: its request is cancelled, the item
		// set to state 10 and counted as pending. If that leaves the downloader stopped, the whole
		// session ends.
		@Override
		public void onStop(String id) {
			FileDownloader fileDownloader = downloader;
			if (fileDownloader.listener == null) {
				return;
			}
			fileDownloader.cancel(id);
			for (int i = 0; i < downloadItems.size(); i++) {
				DownloadItem itemAtPosition = downloadItems.get(i);
				if (id.equals(itemAtPosition.fileName)) {
					itemAtPosition.progress = 0;
					itemAtPosition.state = 10;
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
			incrementPending();
			if (downloader.isStopped()) {
				stopAllDownloads(DownloadFragment.this);
				resetBottomRightEnableByText(getString(R.string.all_start), true);
				resetBottomRightEnableByText(getString(R.string.all_stop), false);
			} else {
				resetBottomRightEnableByText(getString(R.string.all_start), true);
			}
		}

		// Requeues one item by file name. Without a logged-in user id, message 4 is posted and
		// nothing restarts.
		@Override
		public void onRestart(String id) {
			if (StringUtils.isEmpty(((UserInfo) PrefsHelper
					.getInstance(mContext)
					.getObject(UserInfo.class)).getUser_id())) {
				Message msg4 = handler.obtainMessage(4, 0, 0);
				handler.sendMessage(msg4);
				return;
			}
			try {
				Integer previousPending;
				// The decrement runs under the fragment lock, the same monitor as
				// incrementPending, and undoes the count added when the item was stopped.
				synchronized (DownloadFragment.this) {
					previousPending = pendingCount;
					pendingCount = pendingCount.intValue() - 1;
				}
				for (DownloadItem item : downloadItems) {
					if (id.equals(item.fileName)) {
						item.fileName = buildFileName(item);
						item.state = 0;
						item.progress = 0;
						DownloadRequest request = new DownloadRequest();
						request.context = mContext;
						request.params = buildRequestParams(item);
						long filesize = item.fileSize;
						String url = item.url;
						if (GDApplication.isRegionUrlEnabled || GDApplication.isRedirectUrlEnabled) {
							url = getDownloadUrl(item);
						}
						request.url = url;
						request.fileName = item.fileName;
						request.retryCount = 0;
						String version = item.version;
						request.savePath = AppConfig.getDownloadPath();
						request.cdnUrl = item.cdnUrl;
						request.md5 = item.md5;
						String language = item.lang;
						request.versionDetailId = item.versionDetailId;
						request.breakpointResume = StringUtils.isEmpty(item.sysFuncIds)
								? PrefsHelper.getInstance(mContext).getBoolean("enable_breakpointresume", false) : false;
						if (GDApplication.isExtendedRequest) {
							request.softType = item.softType;
							request.softPackageId = item.softPackageId;
							request.isFee = item.isFee;
						}

						if (downloader.isStopped()) {
							initDownloader();
							downloader.addRequest(request);
							downloader.start();
						} else {
							FileDownloader.TaskQueue queue = downloader.taskQueue;
							if (queue != null) {
								Queue<DownloadRequest> requests = queue.requests;
								if (requests != null) {
									requests.offer(request);
								}
							}
						}
						// Start stays enabled only while other stopped items are still counted in
						// pendingCount.
						if (pendingCount.intValue() == 0) {
							resetBottomRightEnableByText(getString(R.string.all_start), false);
						} else {
							resetBottomRightEnableByText(getString(R.string.all_start), true);
						}
						resetBottomRightEnableByText(getString(R.string.all_stop), true);
					}
				}
				listAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Type 0 shows a toast of appName and the message and posts message 1 at once. Types 1 and 2
	 * show a dialog with appName, the message and returnCode, type 1 adding the error-code label,
	 * and post message 1 when it is dismissed. Any other type shows nothing.
	 */
	public final void showInstallResult(int resId, int type) {
		if (type == 0) {
			String msg = appName + " " + mContext.getResources().getString(resId);
			ToastUtils.show(mContext, msg);
			sendInstallMessage();
		} else {
			String msg;
			MessageDialog instance;
			if (1 == type) {
				StringBuilder builder = new StringBuilder();
				builder.append(appName);
				builder.append(" ");
				builder.append(mContext.getResources().getString(R.string.show_error_code));
				builder.append(mContext.getResources().getString(resId)).append("\n");
				msg = builder.append(mContext.getResources().getString(R.string.failed_code))
						.append(returnCode).toString();
				instance = new MessageDialog(mContext) {
					@Override
					public void dismiss() {
						super.dismiss();
						sendInstallMessage();
					}
				};
			} else {
				if (2 != type) {
					return;
				}
				StringBuilder builder = new StringBuilder();
				builder.append(appName);
				builder.append(" ");
				builder.append(mContext.getResources().getString(resId)).append("\n");
				msg = builder.append(mContext.getResources().getString(R.string.failed_code))
						.append(returnCode).toString();
				instance = new MessageDialog(mContext) {
					@Override
					public void dismiss() {
						super.dismiss();
						sendInstallMessage();
					}
				};
			}
			instance.show(mContext.getResources().getString(R.string.install), msg);
		}
	}

	/**
	 * Returns 0 when per-app traffic counting is unsupported for this app's uid. Otherwise it
	 * returns the device-wide received bytes in whole kilobytes, for example 2047 bytes gives 1.
	 */
	public final long getRxKilobytes() {
		return TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0L
				: TrafficStats.getTotalRxBytes() / 1024L;
	}

}
