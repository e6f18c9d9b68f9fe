/*
 * Builds and runs the car-selection screen: category pages of car-icon grids under a tab strip, a
 * delayed search box, and the path that opens a chosen car. buildHeavydutyTabViews creates each
 * category's grid and adapter once and returns the pages keyed by category, storing the same keys
 * in adapterMap so that searches can find the adapter behind a page. setupCarPage builds pages
 * through buildTabViews, attaches them to viewPager and tabStrip, sizes the tabs by orientation,
 * picks the title from the fragment arguments and wires up the search listeners.
 * refreshSearchKeyByPosition turns a pager position into a page key and filters that page's
 * adapter. addCarToList and removeCarFromList edit the shared lists in MainActivity.carIconMap,
 * which setupCarPage may clear.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.common.text.util.TextHelper;
import app.main.core.log.LogUtil;
import app.main.core.prefs.PrefsHelper;
import app.main.diag.view.DiagnoseViewListener;
import app.main.pro.activity.diagnose.ReplayConfirmListener;
import app.main.pro.activity.diagnose.ReplayTipDialog;
import app.diagnose.caricon.CarIconAdapter;
import app.main.pro.activity.diagnose.caricon.CarIconItemListener;
import app.caricon.CarIconLoader;
import app.main.pro.activity.diagnose.caricon.CarIconPagerAdapter;
import app.main.pro.activity.diagnose.link.DiagnoseEventListener;
import app.main.pro.activity.diagnose.link.ItemController;
import app.main.pro.activity.home.presenter.ActivityResultHandler;
import app.main.pro.activity.home.presenter.ConnectionCallback;
import app.main.pro.activity.home.watcher.SearchTextWatcher;
import app.main.pro.module.plate.PlateManager;
import app.adas.diag.AppUtils;
import app.main.pro.utils.DimenUtils;
import app.main.pro.utils.StringChecker;
import app.main.pro.utils.model.CarIcon;
import app.main.pro.widget.dialog.BaseDialog;
import app.main.pro.widget.dialog.LoadingDialog;
import app.main.pro.widget.dialog.MessageDialog;

import java.util.Iterator;
import java.util.List;

public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener
{
	public IconButton btnTruck;
	public IconButton btnPassengerCar;
	public IconButton btnMechanics;
	/** 所有车系的adapter */
	public CarIconAdapter allCarAdapter;
	/**
	 * Adapters for the other category pages. Each stays null until buildHeavydutyTabViews first
	 * meets its flag, and is reused on later calls, so those calls only change the column count
	 * and, on refresh, the items.
	 */
	public CarIconAdapter materialUpdateAdapter;
	public CarIconAdapter carAdapter;
	public CarIconAdapter brandAdapter;
	public CarIconAdapter carChassisAdapter;
	public GridView carGrid;
	public GridView materialUpdateGridView;
	public GridView passengerCarGridView;
	public GridView truckGridView;
	public boolean isListLoaded;
	public GridView mechanicsGridView;
	public View carTypeView;
	public View materialUpdateView;
	public View passengerCarView;
	public CarIconPagerAdapter pagerAdapter;
	public View truckView;
	public View mechanicsView;
	public ClearEditText searchEditText;
	public TextView reportsButton;
	/**
	 * When true, onCarItemSelected sends a tapped icon down the replay path instead of the normal
	 * item click.
	 */
	public boolean heavydutyReady;
	public MyViewPager viewPager;
	public MyViewPager carViewPager;
	public MyViewPager bottomViewPager;
	public String currentKeyword;
	public SearchTextWatcher searchTextWatcher;
	/**
	 * Must be non-empty, along with a ready fragment and a non-null carViewPager, for a search on
	 * the 1024 page to reload the car list.
	 */
	public String heavydutySerialNo;
	public MessageDialog diagnoseDialog;
	public CarIconAdapter extraCarAdapter;
	/**
	 * Maps a page key to the adapter that shows it, using the same keys as pageViews, so a search
	 * can go from a pager position to an adapter. It is created on the first build.
	 */
	public SparseArray<ItemController> adapterMap;
	public MessageDialog messageDialog;
	public LoadingDialog loadingDialog;
	public boolean isFragmentReady;
	public IconButton btnAll;
	/**
	 * One handler schedules every delayed search, so searchRunnable is only ever posted through
	 * it.
	 */
	public Handler searchHandler = new Handler();
	public String searchKeyWord = "";
	/** 是否正在搜素的中 */
	public boolean isSearching = false;
	/**
	 * When commonlyMode, isCarMenuEnabled or isDirectSelect is set, setupCarPage skips building
	 * the tab pages and binding the pager, and phones show the remote-diagnosis title for the last
	 * two.
	 */
	public boolean commonlyMode = false;
	public boolean isAltMode = false;
	public boolean isCarMenuEnabled = false;
	public boolean isDirectSelect = false;
	public ConnectionCallback callbackListener = null;
	/**
	 * Sent as dataType in replay arguments, and picks the playback title: 0 and 3 each have their
	 * own string.
	 */
	public int diagType = 0;
	/**
	 * Together with the color-bag setting, makes a search on page 2 filter the key-128 list.
	 */
	public boolean isNewArea = false;
	public PagerSlidingTabStrip tabStrip = null;
	/**
	 * Pages keyed by category, in pager order. A pager position is turned into a key through
	 * keyAt.
	 */
	public SparseArray<View> pageViews = null;
	/**
	 * Sub-pages of the 536870912 page. During a search, getCurrentBmsPosition picks the current
	 * one.
	 */
	public SparseArray<View> bmsPageViews = null;

	/**
	 * Reads the box text when it runs rather than when it was posted, so the search uses whatever
	 * was typed during the delay, then allows the next one to be scheduled.
	 */
	public Runnable searchRunnable = new Runnable() {//延迟1s后进行搜索请求
		@Override
		public void run() {
			filterCarsByKey(searchEditText.getText().toString(), true);
			isSearching = false;
		}
	};

	/**
	 * One listener is shared by every grid for both clicks and long clicks.
	 */
	public CarIconItemListener itemClickListener = new CarItemClickHandler(this);

	/**
	 * Returns only the pages whose flag is present in runningMap, each keyed by the same number
	 * that was tested. Views and adapters live in fields and are created once. With isNeedRefresh
	 * false, existing items are kept and only column counts change. A null heavydutyTabLists
	 * becomes an empty map, so a refresh then hands null lists to setCarIcons.
	 */
	public SparseArray<View> buildHeavydutyTabViews(int runningMap, SparseArray<List<CarIcon>> heavydutyTabLists, int columnNum, boolean isNeedRefresh){

		LogUtil.debug("dev", "getHeavydutyTabLists enter.isRefreshData="+isNeedRefresh);
		
		// The fragment must be attached, because the inflater comes from its activity.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		SparseArray<View> views = new SparseArray<>();
		if (adapterMap == null) {
			adapterMap = new SparseArray<>();
		}
		if (heavydutyTabLists == null) {
			heavydutyTabLists = new SparseArray<>();
		}
		// 所有车系
		if (CarIconLoader.hasFlag(runningMap, 262144)) {
			if (allCarAdapter == null){
				carTypeView = inflater.inflate(R.layout.item_diagnose_car_viewpage, null);
				carGrid= (GridView) carTypeView.findViewById(R.id.gridview);
				allCarAdapter = new CarIconAdapter(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				carGrid.setAdapter(allCarAdapter);
				carGrid.setOnItemClickListener(itemClickListener);
				carGrid.setOnItemLongClickListener(itemClickListener);

				btnAll = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_all);
				btnAll.setOnClickListener(carButtonClickListener);
				btnTruck = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_truck);
				btnTruck.setOnClickListener(carButtonClickListener);
				btnPassengerCar = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_passengercar);
				btnPassengerCar.setOnClickListener(carButtonClickListener);
				btnMechanics = (IconButton) carTypeView.findViewById(R.id.btn_diagnose_car_mechanics);
				btnMechanics.setOnClickListener(carButtonClickListener);

				// All four category buttons are cleared and then only btnAll is activated, so the
				// all-cars category starts out selected.
				btnAll.setActivated(false);
				btnTruck.setActivated(false);
				btnPassengerCar.setActivated(false);
				btnMechanics.setActivated(false);

				btnAll.setActivated(true);

			}
			allCarAdapter.setColumnNum(columnNum, carGrid);
			carGrid.setNumColumns(columnNum);
			views.put(262144, carTypeView);
			if (isNeedRefresh) {
				allCarAdapter.setCarIcons(heavydutyTabLists.get(262144), GDApplication.showFiatLogo);
			}
			// Runs on every call, whether or not new icons were set above.
			refreshAllCarList();
			// Registering under the page's key lets refreshSearchKeyByPosition find this adapter.
			adapterMap.put(262144, allCarAdapter);
		}

		if (CarIconLoader.hasFlag(runningMap, 524288))
		{
			if (materialUpdateAdapter == null)
			{
				materialUpdateView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				materialUpdateGridView = (GridView) materialUpdateView.findViewById(R.id.gridview);
				materialUpdateAdapter = new CarIconAdapter(mContext, this,AppUtils.isMatcoLayout()?R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				materialUpdateGridView.setAdapter(materialUpdateAdapter);
				materialUpdateGridView.setOnItemClickListener(itemClickListener);
				materialUpdateGridView.setOnItemLongClickListener(itemClickListener);

			}

			materialUpdateGridView.setNumColumns(columnNum);
			materialUpdateAdapter.setColumnNum(columnNum, null);
			views.put(524288, materialUpdateView);
			if (isNeedRefresh)
			{
				materialUpdateAdapter.setCarIcons(heavydutyTabLists.get(524288), GDApplication.showFiatLogo);
			}
			adapterMap.put(524288, materialUpdateAdapter);
		}

		if (CarIconLoader.hasFlag(runningMap, 1048576))
		{
			if (carAdapter == null)
			{
				passengerCarView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				passengerCarGridView = (GridView) passengerCarView.findViewById(R.id.gridview);
				carAdapter = new CarIconAdapter(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				passengerCarGridView.setAdapter(carAdapter);
				passengerCarGridView.setOnItemClickListener(itemClickListener);
				passengerCarGridView.setOnItemLongClickListener(itemClickListener);
			}
			passengerCarGridView.setNumColumns(columnNum);
			carAdapter.setColumnNum(columnNum, null);
			views.put(1048576, passengerCarView);
			if (isNeedRefresh)
			{
				carAdapter.setCarIcons(heavydutyTabLists.get(1048576), GDApplication.showFiatLogo);
			}
			adapterMap.put(1048576, carAdapter);

		}
		if (CarIconLoader.hasFlag(runningMap, 2097152))
		{
			if (brandAdapter == null)
			{
				truckView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				truckGridView = (GridView) truckView.findViewById(R.id.gridview);
				brandAdapter = new CarIconAdapter(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				truckGridView.setAdapter(brandAdapter);
				truckGridView.setOnItemClickListener(itemClickListener);
				truckGridView.setOnItemLongClickListener(itemClickListener);
			}
			brandAdapter.setColumnNum(columnNum, null);
			truckGridView.setNumColumns(columnNum);

			views.put(2097152, truckView);
			if (isNeedRefresh)
			{
				brandAdapter.setCarIcons(heavydutyTabLists.get(2097152), GDApplication.showFiatLogo);
			}

			adapterMap.put(2097152, brandAdapter);

		}

		if (CarIconLoader.hasFlag(runningMap, 4194304))
		{
			if (carChassisAdapter == null)
			{
				mechanicsView = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
				mechanicsGridView = (GridView) mechanicsView.findViewById(R.id.gridview);
				carChassisAdapter = new CarIconAdapter(mContext, this,AppUtils.isMatcoLayout()? R.layout.diagnose_caricon_item_matco:R.layout.diagnose_caricon_item_glide);
				mechanicsGridView.setAdapter(carChassisAdapter);
				mechanicsGridView.setOnItemClickListener(itemClickListener);
				mechanicsGridView.setOnItemLongClickListener(itemClickListener);

			}
			carChassisAdapter.setColumnNum(columnNum, null);
			mechanicsGridView.setNumColumns(columnNum);
			views.put(4194304, mechanicsView);
			if (isNeedRefresh)
			{
				carChassisAdapter.setCarIcons(heavydutyTabLists.get(4194304), GDApplication.showFiatLogo);
			}

			adapterMap.put(4194304, carChassisAdapter);
		}
		return views;
	}

	/**
	 * When plate checking is on, opening waits for PlateManager's callback, and a false result
	 * leaves the car unopened. Otherwise the car opens at once.
	 */
	public final void selectCarIcon(final CarIcon carIcon) {
		// 需要时先校验车牌列表状态，通过后再打开车型
		if(GDApplication.plateCheckEnabled) {
			PlateManager.getInstance(mContext).checkState(new PlateManager.StateCallback() {
				@Override
				public void onResult(boolean isChecked) {
					if(isChecked) {
						openCarVersion(carIcon);
					}
				}
			});
		}else {
			openCarVersion(carIcon);
		}
	}

	public final void setupCarPage()
	{
		removeHiddenItems();

		if (!commonlyMode && !isCarMenuEnabled && !isDirectSelect)
		{
			// With no stored serial number, the shared icon lists are emptied before the pages are
			// built from them.
			if(StringChecker.isEmpty(PrefsHelper.getInstance(mContext).getString("serialNo")))
			{
				SparseArray<List<CarIcon>> carIconMap = MainActivity.carIconMap;
				if (carIconMap != null)
				{
					carIconMap.clear();
				}
			}

			//显示tab选项。
			pageViews = buildTabViews(getIndexArray(), getActiveItemMap(),true,false);

			// A keyword already in the box is applied to the current tab. Passing false matters
			// only when the box is empty.
			if (!TextHelper.isEmpty(searchEditText)){
				refreshSearchKeyByPosition(findTabIndex(), false);
			}

			// A new pager adapter is made each time over the freshly built pageViews.
			pagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
			viewPager.setAdapter(pagerAdapter);
		}
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			tabStrip.setTabPaddingLeftRight(12);
			if(GDApplication.isTablet){
				tabStrip.setTabPaddingTop(10);
				tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
			}else if(AppUtils.isCompactScreen(mContext)){
				tabStrip.setTabPaddingTop(5);
				tabStrip.setTextSize(16);
			}else{
				tabStrip.setTextSize(DimenUtils.getDimenValue(mContext, R.dimen.pager_sliding_tab_textsize_port));
			}
			if(AppUtils.isClassicStyle(mContext)){
				reportsButton.setTextSize(22f);
			}
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape tablets whose tab strip has exactly six children get padding 5; every
			// other landscape case gets 25.
			tabStrip.setTabPaddingLeftRight(GDApplication.isTablet && tabStrip.getChildCount() == 6 ? 5:25);
			if(GDApplication.isTablet){
				tabStrip.setTabPaddingTop(10);
				tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
			}else if(!GDApplication.isAdasMode){
				tabStrip.setTextSize(DimenUtils.getDimenValue(mContext, R.dimen.pager_sliding_tab_textsize_land));
			}
			if(AppUtils.isClassicStyle(mContext)){
				reportsButton.setTextSize(26f);
			}
		}

		// Binding the strip needs pagerAdapter, which exists only when this same mode test let it
		// be built above.
		if (!commonlyMode && !isCarMenuEnabled && !isDirectSelect){
			tabStrip.setViewPager(viewPager);
			pagerAdapter.notifyDataSetChanged();
		}
		if(AppUtils.isClassicStyle(mContext)){
			tabStrip.setIndicatorColorResource(R.color.classic_blue);
			tabStrip.setIndicatorHeight(8);
		}
		tabStrip.setOnPageChangeListener(pageChangeListener);
		setLetfMenuVisibility(View.VISIBLE);
		// Title 0 stays on tablets. On phones the argument keys are checked in a fixed order and
		// the first one present wins; for example, TRADITION_DIAG with commonlyMode set gives
		// add_status.
		int title = 0;
		if(!GDApplication.isTablet){
			if (isDirectSelect || isCarMenuEnabled)
			{
				title = R.string.please_select_remotediag_soft;
			}
			else
			{
				if (getArguments() != null && getArguments().getString("TRADITION_DIAG") != null)
				{
					title = commonlyMode ? R.string.add_status : (AppUtils.isDiagnosticTitle(mContext) ? R.string.home_item_name_diagnostic : R.string.personal_infomation_local_diagnose);
				}
				else if (getArguments() != null &&
						getArguments().getString("learn") != null)
				{
					title = R.string.real_vehicle_simulation_diagnosis_learning;
				}
				else if (getArguments() != null &&
						getArguments().getString("playback") != null)
				{
					title = R.string.diagnostic_operation_playback_learning;
					// Replaces the playback default only for diagType 0 or 3. Any other value
					// keeps diagnostic_operation_playback_learning.
					if(diagType==0){
						title = R.string.stduy_diag_emulate_tip;
					}else if(diagType==3){
						title = R.string.diagnostic_operation_dowith_learning;
					}

				}else if(getArguments() != null &&
						getArguments().getString("guard_theft") != null)
				{
					LogUtil.debug("dev", "CarIconFragmentForAll here.");
					title = R.string.guard_theft;

				}else if(getArguments() != null &&
						getArguments().getString("newEnergy") != null)
				{
					LogUtil.debug("dev", "CarIconFragmentForAll here.");
					title = R.string.new_energy_diagnose_title;

				}
				else
				{
					title = R.string.text_tradition_diagnose;
				}
			}
		}

		resetTitleLeftMenu(title);

		/////////////////////////////////////////////搜索处理///////////////////////////////
		if (null != searchEditText)
		{
			// Only the first change in a burst posts a search, one second later. Later changes
			// inside that second are picked up when the runnable reads the box.
			searchTextWatcher = new SearchTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					if (!isSearching) {
						isSearching = true;
						searchHandler.postDelayed(searchRunnable, 1000L);
					}

				}
			};
			searchEditText.addTextChangedListener(searchTextWatcher);
			searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Hides the soft keyboard as soon as the box loses focus.
					if(!hasFocus){
						((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
								0);
					}
				}
			});
			searchEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSearchKeyboard();
				}
			});
		}
	}

	/**
	 * 刷新搜索关键字
	 *
	 * @param position 标签页位置
	 * @param isNeedRefresh 是否需要刷新列表
	 */
	public final void refreshSearchKeyByPosition(int position, boolean isNeedRefresh) {
		// position is a pager position, turned into a page key through pageViews.keyAt, so
		// pageViews must already hold that position.
		LogUtil.debug("dev", "refreshSearchKeyByPosition enter.position="+position);
		if (searchEditText == null || getActiveItemMap() == null){
			return;
		}

		// Pages with any of these keys are never filtered by search.
		if (pageViews.keyAt(position) == 32768
				|| pageViews.keyAt(position) == 1
				|| pageViews.keyAt(position) == 33554432
				|| pageViews.keyAt(position) == 8192
				|| pageViews.keyAt(position) == 16777216
				|| pageViews.keyAt(position) == 16384){
			return;
		}
		
		int i = position;
		// i is used only as an adapterMap index, in the empty-box case. When the first page key is
		// 1 or 0, i is one less than position: position 3 gives index 2, and position 0 gives -1,
		// which returns early.
		if(pageViews.keyAt(0) == 1||pageViews.keyAt(0) == 0){
			i=position-1;
		}
		
		LogUtil.debug("dev", "refreshSearchKeyByPosition enter.i="+i);

		if(i<0){
			return;
		}

		//关键字过滤
		if (TextHelper.isEmpty(searchEditText))
		{
			if (isNeedRefresh)
			{
				adapterMap.valueAt(i).setItems(getActiveItemMap().get(adapterMap.keyAt(i)));
			}
		}else if(carViewPager != null && isFragmentReady
				&& pageViews.keyAt(position) == 1024
				&& !AppUtils.isEmpty(heavydutySerialNo)){
			int num = carViewPager.getCurrentItem();
			int size = pageViews.size();
			SparseArray<View> subPageViews;
			int count;
			if(pageViews.keyAt(0)==1){
				subPageViews = pageViews;
				 count = size-1;
			}else{
				subPageViews = pageViews;
				count = size;
			}

			int mark = subPageViews.indexOfKey(1024);
			// On the 1024 page with a serial number set, the whole car list is reloaded rather
			// than filtered by keyword.
			refreshCarList();

		}
		else if(bottomViewPager != null
				&& pageViews.keyAt(position) == 536870912){
			// With no sub-pages nothing is filtered. Otherwise the current sub-page's adapter is
			// filtered against its own full list.
			if(bmsPageViews == null || bmsPageViews.size() == 0){
				return;
			}
			adapterMap.get(bmsPageViews.keyAt(getCurrentBmsPosition())).filterByKey(getActiveItemMap().get(bmsPageViews.keyAt(getCurrentBmsPosition())), searchEditText.getText().toString());
		}
		else{
			// On page 2, when both color bags and the new area are on, the key-128 list is
			// filtered instead of page 2's own list. Every other page filters its own list by the
			// box text.
			if(!GDApplication.isColorbagEnabled || !isNewArea || pageViews.keyAt(position) != 2){
				adapterMap.get(pageViews.keyAt(position)).filterByKey(getActiveItemMap().get(pageViews.keyAt(position)), searchEditText.getText().toString());
			}else{
				LogUtil.debug("dev", "isNesEnergy here list="+getActiveItemMap().get(128));
				adapterMap.get(pageViews.keyAt(position)).filterByKey(getActiveItemMap().get(128), searchEditText.getText().toString());
			}

		}

	}

	/**
	 * <BR>[功能描述]列表项点击事件处理
	 *
	 * @param adapterView 点击的对象
	 * @param itemIndex 列表项索引
	 * @param carIcon 图标项
	 */
	public static void onCarItemSelected(CarIconFragmentForAll fragment, AdapterView adapterView, int itemIndex, CarIcon carIcon)
	{
		// When heavydutyReady, the icon's serial, package, language and the fragment's diagType go
		// into the arguments. The tip dialog comes first unless its preference was turned off, and
		// its confirm listener gets the same arguments. Otherwise the normal click handler runs.
		if(fragment.heavydutyReady){
			Bundle args = new Bundle();
			args.putString("serialNum", carIcon.serialNo);
			args.putString("softPackageId", carIcon.softPackageId);
			args.putString("software_language", carIcon.language);
			args.putInt("dataType", fragment.diagType);
			// The preference defaults to true, so the tip shows until it is switched off.
			if (PrefsHelper.getInstance(fragment.getActivity()).getBoolean("is_show_tip_study_diag_replay",
					true)){
				BaseDialog tipWinDialog = new ReplayTipDialog(fragment, fragment.getActivity(), R.string.common_title_tips, R.string.stduy_diag_replay_tip, false, false, R.string.not_show_again);
				tipWinDialog.setStyle(0);
				tipWinDialog.setConfirmButton(R.string.btn_confirm, true, new ReplayConfirmListener(fragment, args));
				tipWinDialog.show();
			}else {
				fragment.openSelectFragment(args);
			}

		}else {
			fragment.onCarItemClick(adapterView, itemIndex);
		}
	}

	/**
	 * 将车型加入列表中
	 * @param iconType 车系类型
	 * @param car 车型信息对象
	 */
	public final void addCarToList(int iconType, CarIcon car)
	{
		// Nothing is added when the shared map or this category's list is missing.
		if (MainActivity.carIconMap == null || MainActivity.carIconMap.get(iconType) == null)
		{
			return;
		}
		if ("DEMO".equalsIgnoreCase(car.softPackageId))
		{
			// DEMO always goes in at index 2, so the list must already hold at least two entries
			// or add throws IndexOutOfBoundsException.
			MainActivity.carIconMap.get(iconType).add(2, car);
		}
		else if ("ECUAID".equalsIgnoreCase(car.softPackageId))
		{
			// ECUAID goes right after DEMO when DEMO sits at index 2, and at index 2 otherwise. A
			// list of five with DEMO at 2 puts ECUAID at 3; a list of three with DEMO at 2
			// appends, which is also index 3; a list of two or fewer simply appends.
			if (MainActivity.carIconMap.get(iconType).size() <= 2)
			{
				MainActivity.carIconMap.get(iconType).add(car);
			}
			else
			{
				if ("DEMO".equalsIgnoreCase(MainActivity.carIconMap.get(iconType).get(2).softPackageId))
				{
					if (MainActivity.carIconMap.get(iconType).size() > 3)
					{
						MainActivity.carIconMap.get(iconType).add(3, car);
					}
					else
					{
						MainActivity.carIconMap.get(iconType).add(car);
					}
				}
				else
				{
					MainActivity.carIconMap.get(iconType).add(2, car);
				}
			}
		}
		else
		{
			// Every other package is appended at the end.
			MainActivity.carIconMap.get(iconType).add(car);
		}
	}

	/**
	 * 将车型从列表中移除
	 * @param iconType 车系类型
	 * @param car 车型信息对象
	 * @param showItems 需要一并移除的软件包ID
	 */
	public final void removeCarFromList(int iconType, CarIcon car, List<String> showItems)
	{
		if (MainActivity.carIconMap == null || MainActivity.carIconMap.get(iconType) == null)
		{
			return;
		}
		// Scans from the end, so a removal never shifts entries still to be checked. Removing the
		// car's own package ends the whole scan, so showItems entries are removed only if they are
		// met before it.
		for (int i = MainActivity.carIconMap.get(iconType).size()-1; i >= 0; i--)
		{
			if (car.softPackageId.equals(MainActivity.carIconMap.get(iconType).get(i).softPackageId))
			{
				MainActivity.carIconMap.get(iconType).remove(i);
				return;
			}
			if (showItems != null)
			{
				Iterator<String> iterator = showItems.iterator();
				while (iterator.hasNext())
				{
					if (iterator.next().equals(MainActivity.carIconMap.get(iconType).get(i).softPackageId))
					{
						MainActivity.carIconMap.get(iconType).remove(i);
						// Stops checking showItems, since index i no longer holds the entry that
						// was compared.
						break;
					}
				}
			}
		}
	}
}
