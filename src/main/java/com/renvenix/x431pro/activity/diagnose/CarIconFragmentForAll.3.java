/*
 * Shows a paged grid of vehicle and function icons that the user picks from to start a diagnosis,
 * with search, selection and reset shortcuts across tabs. initCarListData asks the shared
 * CarIconLoader for one of three icon sets. The result arrives in loadListener.onLoaded, which
 * stores the lists in a cache chosen by mode, builds one page view per tab key, rebuilds the pager
 * when needed and jumps to a tab requested through the fragment's bundle. The flags commonlyMode,
 * isDirectSelect and isAltMode decide both which cache holds the lists and whether the pager is
 * rebuilt. Static helpers take the fragment as an argument and drive the bottom selection buttons,
 * EOBD launching and the VIN input screen.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.base.text.helper.StringUtils;
import app.core.diag.action.ActivityExitAction;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.diag.common.caricon.CarIcon;
import app.core.diag.common.caricon.store.SerialDataManager;
import app.core.diag.common.database.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.core.diag.module.diagnose.DelayedRefreshTask;
import app.core.diag.module.diagnose.adapter.CarIconGridAdapter;
import app.caricon.CarIconLoader;
import app.core.diag.module.diagnose.caricon.CarIconPagerAdapter;
import app.core.diag.module.diagnose.caricon.CarItemClickCallback;
import app.diag.austria.eobd.DiagnoseCallback;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.diag.module.diagnose.listener.DiagnoseEventListener;
import app.core.diag.module.diagnose.listener.DialogClickListener;
import app.core.diag.module.presenter.callback.ActivityResultHandler;
import app.core.diag.module.presenter.callback.ConnectionCallback;
import app.core.diag.module.presenter.search.SearchTextWatcher;
import app.core.diag.module.user.login.LoginChecker;
import app.core.diag.widget.dialog.DeviceInfoView;
import app.core.diag.widget.dialog.LoadingDialog;
import app.core.diag.widget.dialog.MessageDialog;
import app.core.diag.widget.dialog.PageNavigator;
import app.core.diag.widget.dialog.ProgressHelper;
import app.core.logging.log.LogUtil;
import app.core.ui.view.DiagnoseViewListener;
import app.util.CommonUtils;

import g.b.f_2;
import g.b.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener,
ActivityResultHandler, DiagnoseViewListener
{
	/**
	 * Static, so the loaded lists outlive this fragment instance; onLoaded fills it only in
	 * commonlyMode, keyed by tab key.
	 */
	public static SparseArray<List<CarIcon>> carBrandsByCategory;
	/**
	 * Receives the loaded lists when isDirectSelect or isAltMode is set and commonlyMode is not.
	 */
	public static SparseArray<List<CarIcon>> customIconCache;
	public IconButton passengerCarButton;
	public IconButton mechanicsButton;
	public IconButton allButton;
	public DiagnoseManager diagStatus;
	public CarIconGridAdapter carAdapter;
	public CarIconGridAdapter motoAdapter;
	public CarIconGridAdapter truckAdapter;
	public GridView allCarsGrid;
	public LinearLayout brakeResetLayout;
	public GridView gridSelected;
	public LinearLayout oilResetLayout;
	public LinearLayout bmsResetLayout;
	public TextView bmsResetText;
	public TextView oilResetText;
	public TextView brakeResetText;
	public List<CarIcon> otherItems;
	public CarIconPagerAdapter pagerAdapter;
	public View resetPanel;
	public View contentView;
	public View buttonBar;
	public ClearEditText searchEditText;
	/**
	 * When true, the next onLoaded builds a new pager adapter instead of only refreshing the
	 * existing one, then resets this flag to false.
	 */
	public boolean pagerResetPending;
	public LoadingDialog loadingDialog;
	public boolean skipAreaSelection;
	public boolean keepCurrentTab;
	public MyViewPager viewPager;
	public ViewPager.OnPageChangeListener pageChangeListener;
	public View footerView;
	public MyViewPager carViewPager;
	public boolean areaSelected;
	public MyViewPager bottomViewPager;
	public String currentKeyword;
	public SearchTextWatcher searchTextWatcher;
	public boolean dataLoaded;
	public MessageDialog diagnoseDialog;
	public PageNavigator pageNavigator;
	public CarIconGridAdapter searchAdapter;
	public CarIconGridAdapter commonlyUsedHolder;
	public CarIconGridAdapter extraAdapter;
	public DiagnoseDatabase diagnoseDatabase;
	public CarIconGridAdapter bodyAdapter;
	public CarIconGridAdapter chassisAdapter;
	public CarIconGridAdapter chassisHolder;
	public CarIconGridAdapter diagAdapter;
	public CarIconGridAdapter functionAdapter;
	public CarIconGridAdapter listHolder;
	public GridView gridView;
	public CarIconGridAdapter bmsAdapter;
	public CarIconGridAdapter heavydutyAdapter;
	public MessageDialog carCacheDialog;
	public DeviceInfoView deviceInfoView;
	public IconButton truckButton;
	public ActivityExitAction exitAction = null;
	public Handler handler = new Handler();
	public String searchKeyword = "";
	public boolean isSearching = false;
	public boolean commonlyMode = false;
	public boolean showAllMode = false;
	public boolean isDirectSelect = false;
	public boolean isAltMode = false;
	public ConnectionCallback callbackListener = null;
	public PagerSlidingTabStrip tabStrip = null;
	/**
	 * Maps tab key to page view. onLoaded clears and refills it, and its key order gives each
	 * tab's pager position, which is why updateBottomButtons reads the key at the current
	 * position.
	 */
	public SparseArray<View> pageViews = null;
	public SparseArray<View> heavydutyPageViews = null;
	public SparseArray<View> bmsPageViews = null;

	/**
	 * Filters by the edit text's current content, then clears isSearching so a later keystroke can
	 * schedule another run.
	 */
	public Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			filterCarsByKey(searchEditText.getText().toString(), true);
			isSearching = false;
		}
	};

	/**
	 * Receives the loaded icon lists from CarIconLoader; progress reports are ignored.
	 */
	public CarIconLoader.OnLoadListener loadListener = new CarIconLoader.OnLoadListener()
	{
		@Override
		public void onProgress(int progress)
		{
		}

		@Override
		public synchronized void onLoaded(final SparseArray<List<CarIcon>> iconLists)
		{
			// the heavy font is read from the assets off the main thread
			g.b.d_2.a(new f_2<String>()
			{
				@Override
				public void a(g.b.e_2<String> emitter)
				{
					if (NetworkUtils.useHeavyFont())
					{
						GDApplication.heavyTypeface = Typeface.createFromAsset(
								CarIconFragmentForAll.getAssetContext(CarIconFragmentForAll.this).getAssets(),
								"fonts/SOURCEHANSERIFSC-HEAVY.OTF");
					}
					emitter.onNext("");
				}
			}).b(g.b.p.b_2.b()).a(g.b.j.a.a_2.a()).a(new g_2()
			{
				@Override
				public void onNext(Object value)
				{
					ProgressHelper.hide(CarIconFragmentForAll.getDialogContext(CarIconFragmentForAll.this));
					CarIconFragmentForAll fragment = CarIconFragmentForAll.this;
					// dataLoaded is set before the isAdded check, so it records a finished load
					// even when the fragment is detached and nothing is drawn.
					fragment.dataLoaded = true;
					if (!fragment.isAdded())
					{
						return;
					}
					// With no lists there is nothing to build, so only the loading dialog is
					// closed.
					if (iconLists == null)
					{
						fragment.loadingDialog.dismiss();
						return;
					}
					// commonlyMode wins over the other flags; plain browsing stores into
					// MainActivity.carIconLists and the two selection modes into customIconCache.
					if (fragment.commonlyMode)
					{
						carBrandsByCategory = iconLists;
					}
					else if (!fragment.isDirectSelect && !fragment.isAltMode)
					{
						MainActivity.carIconLists = iconLists;
					}
					else
					{
						customIconCache = iconLists;
					}
					// the two "add" entries of the commonly used tab are not shown in these modes
					if ((fragment.isDirectSelect || fragment.isAltMode) && fragment.getIconLists() != null
							&& fragment.getIconLists().get(4) != null
							&& fragment.getIconLists().get(4).size() >= 2
							&& fragment.getIconLists().get(4).get(0).softPackageId.equals("Commonly_used_add"))
					{
						// Removing index 0 twice drops the first two entries, because the second
						// shifts to index 0 after the first removal; the size check of at least 2
						// keeps both removals in range.
						fragment.getIconLists().get(4).remove(0);
						fragment.getIconLists().get(4).remove(0);
					}
					fragment.refreshCommonlyUsed();
					CarIconFragmentForAll.setEditMode(fragment, false);
					int carType = fragment.getCarType();
					fragment.pageViews.clear();
					// In area package mode with no car, truck, motorcycle or other counts, each
					// entry under key 4 is saved back to the database with commonlyUsedOrder reset
					// to 0, and key 4 is replaced by an empty list so that tab shows nothing.
					if (GDApplication.areaPackageMode && fragment.getIconLists().get(4) != null
							&& fragment.getIconLists().get(4).size() > 0)
					{
						DiagnoseManager status = fragment.diagStatus;
						if (status != null && status.carCount == 0 && status.truckCount == 0
								&& status.motoCount == 0 && status.otherCount == 0)
						{
							List<CarIcon> list = fragment.getIconLists().get(4);
							for (int i = 0; i < list.size(); i++)
							{
								list.get(i).commonlyUsedOrder = 0;
								fragment.diagnoseDatabase.saveCommonlyUsed(list.get(i), list.get(i).serialNo, false);
							}
							fragment.getIconLists().put(4, new ArrayList<CarIcon>());
						}
					}
					SparseArray<View> views;
					// An empty search box builds pages with the third argument true; otherwise
					// pages are built with false and the last used tab is selected again.
					if (StringUtils.isEmpty(fragment.searchEditText))
					{
						views = fragment.createPageViews(carType, fragment.getIconLists(), true, false);
					}
					else
					{
						if (AppUtils.isSimpleMode(fragment.mContext) || GDApplication.compactMode
								|| GDApplication.embeddedMode)
						{
							fragment.resetRightTitleMenuVisible(false);
						}
						views = fragment.createPageViews(carType, fragment.getIconLists(), false, false);
						int tabKey = CarIconLoader.getInstance(fragment.getActivity()).getTabKey(fragment.getLastTab());
						SparseArray<View> tabViews;
						if (views == null)
						{
							tabViews = fragment.createPageViews(fragment.getCarType(),
									CarIconLoader.getInstance(fragment.getActivity())
									.getIconLists(!AppUtils.isCarOnly(fragment.getActivity())), false, false);
						}
						else
						{
							tabViews = views;
						}
						// Selection falls back from the last used tab key to key 2, then to
						// position 0; for example, if the last tab's key is absent and key 2 sits
						// at index 1, index 1 is selected.
						int index = tabViews.indexOfKey(tabKey);
						if (index < 0)
						{
							index = tabViews.indexOfKey(2);
						}
						CarIconFragmentForAll.selectTab(fragment, index < 0 ? 0 : index, false);
					}
					// Refills pageViews in place, so it stays the same object that was passed to
					// any earlier CarIconPagerAdapter.
					for (int i = 0; i < views.size(); i++)
					{
						fragment.pageViews.put(views.keyAt(i), views.valueAt(i));
					}
					if (fragment.pagerResetPending || fragment.commonlyMode || fragment.isDirectSelect
							|| fragment.isAltMode)
					{
						if (fragment.commonlyMode)
						{
							fragment.tabStrip.setTabPaddingLeftRight(50);
							fragment.tabStrip.setShouldExpand(false);
							CarIconFragmentForAll.updateBottomButtons(fragment);
						}
						fragment.pagerResetPending = false;
						// The position is read before the new adapter is set and restored
						// afterwards, so rebuilding the pager keeps the user on the same tab
						// index.
						int position = fragment.getCurrentPosition();
						fragment.pagerAdapter = new CarIconPagerAdapter(fragment.pageViews, fragment.getActivity());
						fragment.viewPager.setAdapter(fragment.pagerAdapter);
						fragment.tabStrip.setViewPager(fragment.viewPager);
						fragment.tabStrip.setOnPageChangeListener(fragment.tabPageListener);
						fragment.viewPager.setCurrentItem(position);
						if (GDApplication.sameWidthTabs)
						{
							fragment.tabStrip.setSameWidth(true);
						}
					}
					// The loading dialog is closed here only when a search result, search text, a
					// VIN keyword, commonlyMode or showAllMode is present; otherwise this method
					// leaves it open.
					if ((fragment.searchAdapter != null && fragment.searchAdapter.dataList != null)
							|| !StringUtils.isEmpty(fragment.searchEditText)
							|| (AppUtils.isVinMode(fragment.mContext)
								&& CarIconFragmentForAll.getCarFilter(fragment) != null
								&& CarIconFragmentForAll.getCarFilter(fragment).keyword != null)
							|| fragment.commonlyMode || fragment.showAllMode)
					{
						fragment.loadingDialog.dismiss();
					}
					// A requested area maps to a fixed pager position: USA 2, EUROPE 3, ASIA 4,
					// CHINA 5, and any other id leaves the tab as it is. The id is removed from
					// the bundle so a later reload does not jump again.
					if (GDApplication.areaPackageMode && !fragment.skipAreaSelection && !fragment.keepCurrentTab)
					{
						Bundle args = fragment.bundle;
						if (args != null && args.getString("package_area_id") != null)
						{
							CarIconFragmentForAll.setAreaJumped(fragment, true);
							String areaId = fragment.bundle.getString("package_area_id");
							if (areaId.equals("USA"))
							{
								fragment.viewPager.setCurrentItem(2);
							}
							else if (areaId.equals("EUROPE"))
							{
								fragment.viewPager.setCurrentItem(3);
							}
							else if (areaId.equals("ASIA"))
							{
								fragment.viewPager.setCurrentItem(4);
							}
							else if (areaId.equals("CHINA"))
							{
								fragment.viewPager.setCurrentItem(5);
							}
							fragment.bundle.remove("package_area_id");
						}
					}
					else if (Boolean.parseBoolean(GDApplication.openStoreEnabled))
					{
						// As with the area id, the open_store key is removed after use, so the
						// jump happens once per request.
						Bundle args = fragment.bundle;
						if (args != null && args.getString("open_store") != null)
						{
							// the store is the last page
							ViewPager pager = fragment.viewPager;
							pager.setCurrentItem(pager.getAdapter().getCount() - 1);
							fragment.bundle.remove("open_store");
						}
					}
					fragment.pagerAdapter.notifyDataSetChanged();
					// Runs a DelayedRefreshTask five seconds after every completed load.
					CarIconFragmentForAll.getHandler(fragment).postDelayed(new DelayedRefreshTask(this), 5000L);
					if (!StringUtils.isEmpty(fragment.searchEditText))
					{
						EditText text = fragment.searchEditText;
						// Places the cursor after the last character of the restored search text.
						text.setSelection(text.getText().toString().length());
					}
				}

				@Override
				public void onComplete()
				{
				}

				@Override
				public void onError(Throwable error)
				{
					// Errors are only printed; no dialog or pager state changes.
					error.printStackTrace();
				}

				@Override
				public void onSubscribe(g.b.k.b_2 disposable)
				{
				}
			});
		}
	};
	/**
	 * Selected icons keyed by string; updateBottomButtons enables bottom button 2 only while this
	 * map is non-empty.
	 */
	public Map<String, CarIcon> selectedCars = new HashMap<String, CarIcon>();
	public CarItemClickCallback itemClickListener = new ItemClickHandler(this);
	public List<CarIcon> selectedList = new ArrayList<CarIcon>();
	public boolean isPendingReload = false;

	/**
	 * Shows a message dialog when the scanner cannot be opened.
	 */
	public static void showScanApkHint(CarIconFragmentForAll carIconFragmentForAll)
	{
		if (!CommonUtils.openScanner(
				carIconFragmentForAll.getActivity(), 18, 0))
		{
			AppUtils.showMessageDialog(carIconFragmentForAll.getActivity(),
					carIconFragmentForAll.getActivity().getString(R.string.vin_scanapk),
					(DialogClickListener) null);
		}
	}

	public static void clearButtonActivation(CarIconFragmentForAll carIconFragmentForAll)
	{
		carIconFragmentForAll.truckButton.setActivated(false);
		carIconFragmentForAll.passengerCarButton.setActivated(false);
		carIconFragmentForAll.mechanicsButton.setActivated(false);
		carIconFragmentForAll.allButton.setActivated(false);
	}

	/**
	 * Sets the bottom selection buttons for the current tab. Button 2 follows whether any icon is
	 * selected. Button 0 is disabled for an empty page; otherwise its label and check state follow
	 * the page's first icon.
	 */
	public static void updateBottomButtons(CarIconFragmentForAll carIconFragmentForAll)
	{
		// Starts from the loaded list for the current tab key; keys with no case below keep this
		// list.
		List<CarIcon> carIconList = carIconFragmentForAll.getIconLists().get(
										carIconFragmentForAll.pageViews.keyAt(
												carIconFragmentForAll.getCurrentPosition()
											));
		// the tab's own adapter holds the list shown on that page
		switch (carIconFragmentForAll.pageViews.keyAt(
					carIconFragmentForAll.getCurrentPosition()))
		{
		case 4:
			carIconList = carIconFragmentForAll.commonlyUsedHolder.dataList;
			break;
		case 8:
			carIconList = carIconFragmentForAll.bodyAdapter.dataList;
			break;
		case 16:
			carIconList = carIconFragmentForAll.chassisHolder.dataList;
			break;
		case 32:
			carIconList = carIconFragmentForAll.diagAdapter.dataList;
			break;
		case 64:
			carIconList = carIconFragmentForAll.functionAdapter.dataList;
			break;
		case 128:
			carIconList = carIconFragmentForAll.chassisAdapter.dataList;
			break;
		case 1024:
			carIconList = carIconFragmentForAll.extraAdapter.dataList;
			break;
		case 65536:
			carIconList = carIconFragmentForAll.bmsAdapter.dataList;
			break;
		case 131072:
			carIconList = carIconFragmentForAll.heavydutyAdapter.dataList;
			break;
		}
		if (carIconFragmentForAll.selectedCars.size() == 0)
		{
			carIconFragmentForAll.resetBottomRightEnable(2, false);
		}
		else
		{
			carIconFragmentForAll.resetBottomRightEnable(2, true);
		}
		if (carIconList == null || carIconList.size() == 0)
		{
			carIconFragmentForAll.resetBottomRightViewText(0,
					carIconFragmentForAll.getString(R.string.common_select));
			carIconFragmentForAll.resetBottomRightEnable(0, false);
			carIconFragmentForAll.setBottomRightCheck(0, false);
		}
		else if (carIconList.get(0).selected)
		{
			carIconFragmentForAll.resetBottomRightViewText(0,
					carIconFragmentForAll.getString(R.string.common_unselect));
			carIconFragmentForAll.resetBottomRightEnable(0, true);
			carIconFragmentForAll.setBottomRightCheck(0, true);
		}
		else
		{
			carIconFragmentForAll.resetBottomRightViewText(0,
					carIconFragmentForAll.getString(R.string.common_select));
			carIconFragmentForAll.resetBottomRightEnable(0, true);
			carIconFragmentForAll.setBottomRightCheck(0, false);
		}
	}

	/**
	 * Starts the EOBD package for serialNo at once when its icon is found and downloaded.
	 * Otherwise it needs a network and a login check. Without localEobdCheck it asks the callback
	 * to download. With it, the serial number is checked and the icon is looked up again in
	 * DiagnoseDatabase, and a download is requested if it is still not downloaded. Any failed
	 * check returns without starting.
	 */
	public static void onEobdItemSelected(CarIconFragmentForAll carIconFragmentForAll, DiagnoseCallback diagnoseCallback, String serialNo)
	{
		CarIcon icon = SerialDataManager.getInstance(carIconFragmentForAll.mContext).daoSession.carIconDao
				.find(serialNo, "EOBDEVI", null);
		if (icon == null || !icon.downloaded)
		{
			if (!NetworkUtils.isNetworkAvailable(carIconFragmentForAll.mContext))
			{
				Toast.makeText(carIconFragmentForAll.mContext, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!LoginChecker.check(carIconFragmentForAll.mContext, 1))
			{
				return;
			}
			if (!GDApplication.localEobdCheck)
			{
				diagnoseCallback.downloadSoft(serialNo, "EOBDEVI");
				return;
			}
			if (!AppUtils.checkSerialNo(carIconFragmentForAll.getActivity()))
			{
				return;
			}
			icon = DiagnoseDatabase.getInstance(carIconFragmentForAll.mContext).findIcon("EOBDEVI", "");
			if (!icon.downloaded)
			{
				diagnoseCallback.requestDownload(serialNo);
				LogUtil.error("eobd_log", "not IsDownload");
				return;
			}
			LogUtil.info("eobd_log", " IsDownload");
		}
		carIconFragmentForAll.startDiagnose(icon);
	}

	/**
	 * Opens the VIN input screen only when VIN input is enabled, the device is ready and the login
	 * check passes; the target name is recorded in DiagnoseFlow before the fragment swap.
	 */
	public static void openVinInputIfNeeded(CarIconFragmentForAll carIconFragmentForAll)
	{
		if (!AppUtils.isVinInputDisabled(carIconFragmentForAll.mContext) &&
				AppUtils.isDeviceReady(carIconFragmentForAll.getActivity()) &&
				AppUtils.checkLogin(carIconFragmentForAll.getActivity(), 0))
		{
			DiagnoseFlow.getInstance().targetFragment = InputVinFragment.class.getName();
			carIconFragmentForAll.deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
		}
	}

	/**
	 * Counts icons whose checked flag is set; null or empty input gives 0.
	 */
	public final int countCheckedItems(List<CarIcon> icons)
	{
		int count = 0;
		if (icons != null && !icons.isEmpty())
		{
			for (int i = 0; i < icons.size(); i++)
			{
				if (icons.get(i).checked)
				{
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Splits icons into the three dedicated reset rows and a grid of the rest; null or empty input
	 * hides the whole panel.
	 */
	public final void showResetItems(List<CarIcon> icons) {
		if (icons == null || icons.size() == 0) {
			resetPanel.setVisibility(View.GONE);
			return;
		}
		resetPanel.setVisibility(View.VISIBLE);
		// otherItems is reused across calls, so entries from the previous call are cleared first.
		if (otherItems == null)
		{
			otherItems = new ArrayList<CarIcon>();
		}
		else
		{
			otherItems.clear();
		}
		// Matching is case-insensitive. Rows are only ever made visible here, so a row shown by an
		// earlier call stays visible.
		for (CarIcon car : icons) {
			if (car.softPackageId.equalsIgnoreCase("RESETBRAKE")) {
				brakeResetLayout.setVisibility(View.VISIBLE);
				brakeResetText.setText(car.getDisplayName().toUpperCase(Locale.getDefault()));
			}  else if (car.softPackageId.equalsIgnoreCase("RESETOIL")) {
				oilResetLayout.setVisibility(View.VISIBLE);
				// The oil row gets fixed text rather than the icon's display name.
				oilResetText.setText("SERVICE RESET");
			} else if (car.softPackageId.equalsIgnoreCase("RESETBMS")) {
				bmsResetLayout.setVisibility(View.VISIBLE);
				bmsResetText.setText(car.getDisplayName().toUpperCase(Locale.getDefault()));
			} else {
				otherItems.add(car);
			}
		}
		// The remaining icons go to listHolder with the heavy typeface that onLoaded sets when the
		// heavy font is enabled.
		listHolder.setItems(otherItems, GDApplication.heavyTypeface);
	}

	/**
	 * Area packages take precedence over commonlyMode; the loaded lists come back through the
	 * loader's listener.
	 */
	public void initCarListData()
	{
		if (GDApplication.areaPackageMode)
		{
			CarIconLoader.getInstance(getActivity()).loadAreaPackages();
		}
		else if (commonlyMode)
		{
			CarIconLoader.getInstance(getActivity()).loadCommonlyUsed();
		}
		else
		{
			CarIconLoader.getInstance(getActivity()).loadAll();
		}
	}

	/**
	 * Returns the pager index of the loader's bmsKey within bmsPageViews. SparseArray.indexOfKey
	 * returns a negative number when the key is absent, and 0 is used before bmsPageViews exists.
	 */
	public final int getCurrentBmsPosition() {
		int key = CarIconLoader.getInstance(getActivity()).bmsKey;
		int position;
		if (bmsPageViews != null) {
			position = bmsPageViews.indexOfKey(key);
		} else {
			position = 0;
		}
		LogUtil.debug("caricon_log", StringUtils.concat("getCurrentBmsPostion.position=", position));
		return position;
	}

	/**
	 * Same lookup as getCurrentBmsPosition, using heavydutyKey and heavydutyPageViews.
	 */
	public final int getCurrentHeavydutyPosition() {
		int key = CarIconLoader.getInstance(getActivity()).heavydutyKey;
		int position;
		if (heavydutyPageViews != null) {
			position = heavydutyPageViews.indexOfKey(key);
		} else {
			position = 0;
		}
		LogUtil.debug("caricon_log", StringUtils.concat("getCurrentHeavydutyPosition.position=", position));
		return position;
	}
}
