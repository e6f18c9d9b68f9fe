/*
 * Builds the vehicle-brand selection screen for diagnosis and tears it down again.
 * onCreateFragmentView reads launch arguments and stored preferences to set mode flags (learn,
 * playback, remote selection, guard-theft), inflates a layout, and sets up the tab strip, title
 * and optional search boxes through many edition checks. It also starts a location check and, when
 * the activity's parent is MainActivity, listens for configuration changes to refresh layout, pin
 * checker and search. onPause, onDestroyView and onDestroy save the search text, detach listeners
 * and receivers, and stop any running diagnose service. GuardState.guardActive and
 * MainActivity.carIconCache are static and shared with other screens.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.lib.view.text.ViewTextUtils;
import app.suite.base.log.LogUtil;
import app.suite.base.prefs.PrefsHelper;
import app.suite.bus.core.DiagnoseViewListener;
import app.suite.bus.core.ServiceLocator;
import app.suite.bus.event.EventSubscriber;
import app.suite.gps.GpsCheckOptions;
import app.suite.gps.GpsChecker;
import app.suite.pro.diagnose.caricon.CarIconPageListener;
import app.suite.pro.diagnose.caricon.GpsStatusCallback;
import app.diagnose.link.ObdPinChecker;
import app.suite.pro.diagnose.caricon.data.CarIconRepository;
import app.suite.pro.diagnose.caricon.event.DiagnoseEventListener;
import app.suite.pro.diagnose.caricon.vehicle.VehicleGridAdapter;
import app.suite.pro.diagnose.caricon.vehicle.VehicleLoader;
import app.suite.pro.diagnose.connect.ConnectionManager;
import app.suite.pro.diagnose.connect.DiagnoseServiceManager;
import app.suite.pro.diagnose.remote.web.RemoteSessionManager;
import app.suite.pro.diagnose.search.presenter.SearchCallback;
import app.suite.pro.diagnose.search.presenter.SearchPresenter;
import app.suite.pro.diagnose.search.watcher.SearchTextWatcher;
import app.suite.pro.diagnose.session.SessionHolder;
import app.velrevo.remote.DiagnoseDataSource;
import app.suite.pro.module.remote.shop.ShopRemoteManager;
import app.suite.pro.module.sign.SignUtils;
import app.adas.diag.AppUtils;
import app.adas.diag.DeviceTypeUtil;
import app.suite.pro.util.StringUtils;
import app.suite.pro.util.guard.GuardState;
import app.suite.pro.util.stats.PageTracker;
import app.suite.pro.widget.dialog.DeviceInfoDialog;
import app.suite.pro.widget.dialog.LoadingDialog;
import app.suite.pro.widget.dialog.MessageDialog;
import app.suite.remote.RemoteDiagnoseManager;
import app.util.CommonUtils;

/**
 * Implements these listener interfaces so diagnosis events, search results and view callbacks
 * reach this fragment; CarIconPageListener and GpsStatusCallback are also handed this instance.
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener,
		SearchCallback, DiagnoseViewListener {

	/**
	 * Receives message 1, delayed by 500 ms, when a multi-window configuration change needs a
	 * deferred refresh instead of the immediate one.
	 */
	public Handler delayedHandler;
	/**
	 * 是否隐藏标签栏，只显示标题
	 */
	public boolean hideTabStrip;
	public CarIconRepository carIconRepository;
	public RecyclerView recyclerView;
	private static final String LOG_TAG = "dbg";
	public ClearEditText searchEditText;  //车型搜索框
	public TextView reportsView;  //reports
	public RemoteSessionManager remoteSessionManager;
	public LoadingDialog loadingDialog;
	public boolean isLearnMode;
	public CarIconReceiver carIconReceiver;
	public boolean isPlaybackMode;
	public VehicleLoader vehicleLoader;
	public DiagnoseDataSource dataSource;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public LinearLayout bottomLayout;
	public boolean tabsReady;
	public boolean dataRefreshed;
	public SearchTextWatcher searchHelper;
	public MyViewPager viewPager;
	public DeviceInfoDialog deviceInfoDialog;
	public MyViewPager sideViewPager;
	public MyViewPager viewPager2;
	public String serialNo;
	public String heavydutySerialNo;
	public MessageDialog chainDialog;
	public VehicleGridAdapter vehicleGridAdapter;
	public GridView carGrid;
	public GridView gridView;
	/**
	 * 远程选车提示框
	 */
	public MessageDialog remoteTipsDialog;
	public int selectedIndex = -1;
	/**
	 * Starts empty; it is replaced by the stored keyword for getSearchKey() and reset to "" (and
	 * stored) when the search box is cleared.
	 */
	public String searchKeyword = "";    //车型搜索功能的关键字
	public boolean isCarMode = false;
	public boolean commonlyUsed = false;
	public boolean isRemoteSelectVehicles = false;
	public boolean isWebRemoteSelectVehicles = false;
	public boolean isNormalSelect = false;
	public boolean isRemoteSelectModel = false;
	public SearchPresenter presenter = null;
	/**
	 * Decides whether onDestroy stops a diagnose service and whether an orientation change
	 * refreshes ConnectionManager's layout.
	 */
	public boolean isDiagnosing = false;
	/**
	 * Read from the "type" argument only when a "playback" argument is present.
	 */
	public int playbackType = 0;
	/**
	 * 是否為防盜
	 */
	public boolean isGuardTheft = false;
	public PagerSlidingTabStrip tabStrip = null;
	public SparseArray<View> viewCache = null;
	public boolean dialogDismissedByRecent = false;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// May be null when no serial number has been stored, which selects the simpler branch
		// below.
		String string = PrefsHelper.getInstance(mContext).getString("serialNo");
		// Tab strip visibility depends on the product type and the serial number prefix
		if (string == null) {
			hideTabStrip = AppUtils.isSingleTitleEdition(mContext);
		} else {
			// && binds before ||, so the strip is hidden for single-title editions that are not
			// serial-gated, or for serial-gated editions whose stored serial lacks the fixed
			// prefix; a serial-gated edition whose serial has the prefix keeps the strip.
			hideTabStrip = AppUtils.isSingleTitleEdition(mContext) && !AppUtils.isSerialGatedEdition(mContext)
					|| AppUtils.isSerialGatedEdition(mContext)
					&& !PrefsHelper.getInstance(mContext).getString("serialNo").startsWith("98519");
		}
		
		// Any non-null "CommonlyUsed" string sets the flag, whatever its value.
		if(bundle != null && bundle.getString("CommonlyUsed") != null) {
			commonlyUsed = true;
		}
		if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
			isRemoteSelectVehicles = true;
		}

		// Learn, playback and record mode each create a DiagnoseDataSource; if several apply, the
		// later assignment replaces the earlier one.
		if(getArguments()!=null&&getArguments().getString("learn")!=null){
			isLearnMode=true;
			dataSource=new DiagnoseDataSource(getActivity());
		}
		if(getArguments()!=null&&getArguments().getString("playback")!=null){
			isPlaybackMode=true;
			playbackType=getArguments().getInt("type");
			dataSource=new DiagnoseDataSource(getActivity());
		}
		// Boolean.parseBoolean yields true only for "true" in any case, so null or any other text
		// leaves the data source as it is.
		if(Boolean.parseBoolean(GDApplication.recordModeFlag)){
			dataSource=new DiagnoseDataSource(getActivity());
		}
		if(getArguments()!=null&&!StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
			isWebRemoteSelectVehicles = true;
			if (RemoteDiagnoseManager.enabled) {
				remoteSessionManager = RemoteSessionManager.getInstance(getActivity());
				remoteSessionManager.init(getActivity());
			}
			if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isNormalSelectVehicles"))) {
				isNormalSelect = true;
			}
		}
		//web 遠程到immo
		if(getArguments()!=null&&!StringUtils.isEmpty(getArguments().getString("guard_theft"))) {
			LogUtil.logDebug(LOG_TAG,"web enter immo.");
			isGuardTheft = true;
			if(!GuardState.guardActive){
				MainActivity.carIconCache = null;
			}
			GuardState.guardActive = true;
		}else{
			isGuardTheft = false;
			if(GuardState.guardActive){
				MainActivity.carIconCache = null;
			}
			GuardState.guardActive = false;
		}
		// Stored in preferences so other components can read the remote-selection state; onDestroy
		// writes false again.
		isRemoteSelectModel = isRemoteSelectVehicles || isWebRemoteSelectVehicles;
		PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel",isRemoteSelectModel);
		if(isRemoteSelectModel) {
			// Created once per fragment instance and only given its title and message here.
			if (remoteTipsDialog == null) {
				remoteTipsDialog = new MessageDialog(getActivity());
				if(dialogDismissedByRecent) {
					dialogDismissedByRecent = false;
				}
				if (isNormalSelect) {
					remoteTipsDialog.setTitleAndMessage(R.string.common_title_tips, R.string.select_car_brand);
				} else {
					remoteTipsDialog.setTitleAndMessage(R.string.dialog_remotediag_handler_title, R.string.please_select_remotediag_soft);
				}
			}
		}

		View view = inflater.inflate(GDApplication.isPadXLayout ? R.layout.diag_caricon_fragment_padx :R.layout.diag_caricon_fragment, container, false);

		if (GDApplication.isMStation()){
			bottomLayout = (LinearLayout) view.findViewById(R.id.soft_info_mstation);
			bottomLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dataRefreshed =true;
					getActivity().startActivity(new Intent(getActivity(), MStationSoftwareDescriptionActivity.class));
				}
			});
		}
		viewPager = (MyViewPager) view.findViewById(R.id.viewPager);
		// Outside remote selection the in-layout tab area is hidden and the strip is taken from a
		// separately inflated title layout handed to resetTitleMiddleMenu; in remote selection the
		// strip inside this layout is used.
		if (GDApplication.useTitleTabs) {
			View tabTitleView = null;
			if (!isRemoteSelectModel) {
				RelativeLayout tabsCaricon = (RelativeLayout) view.findViewById(R.id.tabs_caricon_area);
				tabsCaricon.setVisibility(View.GONE);
				LinearLayout llContent = (LinearLayout) inflater.inflate(R.layout.diag_car_icon_title_tab, null);
				resetTitleMiddleMenu(llContent);
				tabTitleView = llContent.findViewById(R.id.tabs_caricon_title);
			} else {
				tabTitleView = view.findViewById(R.id.tabs_caricon);
			}
			tabStrip = (PagerSlidingTabStrip) tabTitleView;
			tabStrip.setCarIconTitleTheme(true);
			tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
			tabStrip.setShouldExpand(false);
		} else {

			tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_caricon);
			RelativeLayout tabsCaricon = (RelativeLayout) view.findViewById(R.id.tabs_caricon_area);
			if (AppUtils.isGrayTabTheme(getActivity())) {
				tabsCaricon.setBackgroundResource(R.color.gray_backgroud);
			} else if(GDApplication.isSignCheckMode){
				String signFlag = SignUtils.getSignFlag(getActivity(), "1", false);
				
				// A sign flag of "1" hides the tab area and stops swiping between pages.
				if (signFlag.equals("1")) {
					tabsCaricon.setVisibility(View.GONE);
					viewPager.setScrollable(false);
				}
			} else {
				int layoutResId = R.color.car_icon_top_layout_bg;
				if (GDApplication.useTabTitleBackground) {
					layoutResId = R.drawable.tab_title_background;
				}
				if (!GDApplication.isPadXLayout)
					tabsCaricon.setBackgroundResource(layoutResId);
				// The background goes on the surrounding area, and the strip's own background is
				// removed so it does not cover it.
				tabStrip.setBackgroundResource(0);
			}
			//设置title
			TextView title = (TextView) view.findViewById(R.id.tabs_title);
			// These title checks run in order, so a later match overrides an earlier one; an
			// edition matching both the OEM-title check and the diag-title check ends up showing
			// diag_caricon_tabs_title.
			if (AppUtils.isOemTitleEdition(mContext)) {
				title.setText(R.string.diagnose_hanteng_title);
			}
			if (GDApplication.useAppNameTitle || AppUtils.isAppNameEdition(mContext) || AppUtils.isPartnerEdition(mContext)
					 || AppUtils.isRegionalEdition(mContext) || AppUtils.isDealerEdition(mContext)
					 || AppUtils.isCustomBrandEdition(mContext) || GDApplication.isSingleTitleBuild
					) {
				title.setText(com.renvenix.socket.R.string.app_name);
			}
			if (AppUtils.isGroupBrandEdition(mContext)) {
				title.setText(getActivity().getResources().getString(R.string.diag_caricon_tabs_title_cheryholding));
			}
			if (AppUtils.isTitleOnlyEdition(mContext) || AppUtils.isOemTitleEdition(mContext) || hideTabStrip || GDApplication.isSingleTitleBuild) {
				tabStrip.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
			} else {
				tabStrip.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);
			}
			// Forcing the strip overrides the hide decision above, but the title keeps whatever
			// visibility it was given, so both can show.
			if (AppUtils.isTabStripForced(mContext)) {
				tabStrip.setVisibility(View.VISIBLE);
			}
			if(AppUtils.isDiagTitleEdition(mContext)) {
				title.setText(R.string.diag_caricon_tabs_title);
			}
			if (AppUtils.isSearchEnabled(mContext))
			{
				searchEditText = (ClearEditText) view.findViewById(R.id.edit_search_cars);
				searchEditText.setVisibility(View.VISIBLE);
				reportsView = (TextView) view.findViewById(R.id.reports);

				// The reports shortcut is hidden during either kind of remote selection.
				if (isRemoteSelectVehicles||isWebRemoteSelectVehicles) {
					reportsView.setVisibility(View.GONE);
				}else{
					reportsView.setVisibility(View.VISIBLE);
				}
				reportsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.openActivity(getActivity(), ReportsActivityForRed.class, null);
					}
				});
				searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
				// A null stored keyword leaves the box as inflated; the field itself stays
				// non-null only because it is initialised to "".
				if (searchKeyword != null) searchEditText.setText(searchKeyword);
				searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
					@Override
					public void onClear() {
						searchKeyword = "";
						PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
					}
				});
			}
			// These builds use a second search field and reassign searchEditText, so when search
			// is also enabled this field replaces the one set above.
			if(GDApplication.isInternationalBuild ||GDApplication.isGlobalSearchBuild) {
				searchEditText = (ClearEditText) view.findViewById(R.id.edit_search_cars_htt);
				searchEditText.setVisibility(View.VISIBLE);
				searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
				if (searchKeyword != null) searchEditText.setText(searchKeyword);
				searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
					@Override
					public void onClear() {
						searchKeyword = "";
						PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
					}
				});
			}
		}
		tabStrip.setIsdividerPaddingShow(false);
		// The selection indicator is drawn only for search-enabled editions; a height of 0 hides
		// it.
		if (AppUtils.isSearchEnabled(mContext))
		{
			tabStrip.setIndicatorHeight(8);
			tabStrip.setIndicatorColorResource(R.color.classic_blue);
		}
		else
		{
			tabStrip.setIndicatorHeight(0);
		}

		// On phones only; removing before adding keeps repeated view creation from registering the
		// same listener twice.
		if (!GDApplication.isPadXLayout && !DeviceTypeUtil.isTabletDevice()) {
			if (pageChangeListener == null) {
				pageChangeListener = new CarIconPageListener(this);
			}
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener);
		}

		// 仅在 Android 9 及以上且定位未开启时弹出提示
		GpsCheckOptions options = new GpsCheckOptions();
		// showDialog is true only on Android 9 or later with location off; on Android 8 it is
		// always false.
		options.showDialog = !(Build.VERSION.SDK_INT < Build.VERSION_CODES.P || CommonUtils.isLocationEnabled(getActivity()));
		options.title = getString(com.renvenix.location.R.string.gps_title);
		options.message = getString(R.string.turn_on_gps);
		options.forceCheck = false;
		GpsChecker.getInstance().check(getActivity(), options, new GpsStatusCallback(this));
		if (getActivity() != null && getActivity().getParent() != null
				&& getActivity().getParent() instanceof MainActivity) {
			((MainActivity) getActivity().getParent()).setOnConfigChangeListener(new ConfigChangeLayout.OnConfigChangeListener() {
				@Override
				public void onConfigChange(Configuration newConfig) {

					// The refresh work runs only while the fragment is not visible, as isVisible()
					// reports it.
					if (!isVisible()) {
						if(Build.VERSION.SDK_INT >= 24){
							if(null != getActivity().getParent() && getActivity().getParent().isInMultiWindowMode()) {
								getMultiWindowContext(CarIconFragmentForHDPRO.this);
								// This path returns early and skips every refresh step below; the
								// rapid-click check keeps repeated changes from queuing extra
								// messages.
								if(AppUtils.needsDelayedRefresh()){
									if(!isRapidClick()){
										delayedHandler.sendEmptyMessageDelayed(1, 500L);
									}
									return;
								}
							}
						}
						refreshOnConfigChange(CarIconFragmentForHDPRO.this);
						if (isDiagnosing && !GDApplication.useTitleTabs && !AppUtils.usesSecondaryDiagnoseService()) {
							ConnectionManager connectionManager = ConnectionManager.getInstance(mContext);
							// The connection layout is rebuilt only when the orientation differs
							// from the one ConnectionManager last stored.
							if (connectionManager.currentOrientation != newConfig.orientation) {
								connectionManager.refreshLayout();
							}
						}
						ObdPinChecker pinChecker = ObdPinChecker.getInstance();
						if (pinChecker.screenOrientation != newConfig.orientation) {
							// The new orientation is stored before refresh, so a later change with
							// the same orientation does nothing.
							pinChecker.screenOrientation = newConfig.orientation;
							pinChecker.refresh();
						}
						if (searchEditText != null) {

							// A non-empty search is applied again so results match the rebuilt
							// layout.
							if (!ViewTextUtils.isEmpty(searchEditText)) {
								searchEditText.getText().toString();
								applySearch();
							}
						}
						// Runs after the search is reapplied; focus is cleared afterwards so the
						// rebuilt screen does not open the keyboard.
						refreshTabLayout(true, true);
						if(searchEditText!= null) {
							searchEditText.clearFocus();
						}
					}
				}
			});
		}

		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The subscriber comes from ServiceLocator, and unregistering stops event delivery to this
		// destroyed fragment.
		EventSubscriber subscriber = (EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class);
		subscriber.unregister(this);
		
		if(GDApplication.useTitleTabs) {
			setTopMiddleMenuVisibility(false);
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the exception is only printed so teardown continues.
		try {
			// 注销广播
			mContext.unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (chainDialog != null) {
			chainDialog = null;
		}
		if (isDiagnosing) {
			ConnectionManager manager;
			// Same rule as in onPause for picking the manager: title-tab builds and
			// secondary-service editions use DiagnoseServiceManager.
			if (!GDApplication.useTitleTabs && !AppUtils.usesSecondaryDiagnoseService()) {
				manager = ConnectionManager.getInstance(mContext);
			} else {
				manager = DiagnoseServiceManager.getInstance(mContext);
			}
			manager.stopService();
		}
		
		if (AppUtils.hasSessionListener(mContext)) {
			SessionHolder.getInstance().session = null;
		}
		if (carIconReceiver != null) {
			mContext.unregisterReceiver(carIconReceiver);
			carIconReceiver = null;
		}
		// The loader is released only in normal mode; learn and playback keep it.
		if (GDApplication.autoReleaseVehicleLoader && !isLearnMode && !isPlaybackMode ) {
			if (vehicleLoader != null) {
				vehicleLoader.release();
			}
		}
		if (GDApplication.resetGuardOnExit) {
			GuardState.guardActive = false;
		}
		PrefsHelper.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
	}
	
	@Override
	public void onDestroyView() {
		LogUtil.logDebug(LOG_TAG,"onDestroyView enter.");
		super.onDestroyView();
		
		// The text is saved before the search box is hidden and its listeners removed.
		saveSearchText();
		
		setLetfMenuVisibility(View.VISIBLE);
		
		if (searchEditText != null) {
			searchEditText.setVisibility(View.GONE);
			if (searchHelper!= null){
                // Removing the watcher keeps it from firing for a view that no longer exists; it
                // is nulled so a new view gets a fresh one.
                searchEditText.removeTextChangedListener(searchHelper);
				searchHelper = null;
			}
			searchEditText.setOnFocusChangeListener(null);
		}

		if (presenter != null) {
			presenter.setCallback(null);
		}
		if (GDApplication.resetGuardOnExit) {
			GuardState.guardActive = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During remote diagnosis, back broadcasts a stop request and consumes the key by
		// returning true; otherwise it ends any remote selection session and passes the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (chainDialog != null) {
				chainDialog = null;
			}

			// Clearing the box here means a non-empty keyword is replaced by "" before the
			// fragment goes away.
			if (!ViewTextUtils.isEmpty(searchEditText)) {
				searchEditText.setText("");
			}

			if (MainActivity.isRemoteDiagnosing) {
				Intent intent = new Intent();
				intent.setAction("StopRemotoDiagnose");
				mContext.sendBroadcast(intent);
				return true;
			}
			if(isRemoteSelectVehicles){
				RemoteDiagnoseManager.getInstance().stop();
			}
			if(isWebRemoteSelectVehicles){
				ShopRemoteManager.getInstance().close((Bundle) null);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(vehicleLoader != null){
			// Marks the loader paused; onDestroy may later release it in normal mode.
			vehicleLoader.paused =true;
		}
		// Saved here as well as in onDestroyView so the keyword survives a pause without the view
		// being destroyed.
		saveSearchText();   //在onDestroyView里调用过一次
		PageTracker.trackPage(getActivity(), "CarIconFragmentForAll");
		if (isDiagnosing) {
			ConnectionManager manager = null;
			if (!GDApplication.useTitleTabs && !AppUtils.usesSecondaryDiagnoseService()) {
				manager = ConnectionManager.getInstance(mContext);
			} else {
				manager = DiagnoseServiceManager.getInstance(mContext);
			}
			BaseFragment currentFragment = manager.currentFragment;
		}
		
		if (searchEditText != null) {
			searchEditText.clearFocus();
			// Focus is cleared and the box made unfocusable so no keyboard appears while the
			// fragment is paused.
			searchEditText.setFocusable ( false  );
		}
		// Only builds that set this flag dismiss a showing device-info dialog on pause.
		if (GDApplication.dismissDeviceDialogOnPause) {
			if (deviceInfoDialog != null&& deviceInfoDialog.isShowing()) {
				deviceInfoDialog.dismiss();
			}
		}
	}

}
