/*
 * Chooses and loads the car-software lists when the fragment resumes, runs the bottom
 * select/delete menu for the car icon grid, and turns a spoken car name into a diagnosis start.
 * onResume picks a data source from the remote-diagnosis, heavy-duty, area and refresh flags, then
 * restores the current page, the title search box and the cached serial numbers from preferences.
 * rightBottomClickEvent shares selectedCars and selectedList with the adapters. Button 0 toggles
 * selection on the current page, 2 writes deletions off the main thread, and 1 leaves select mode
 * or closes the activity. speechGotoTraditionDiagnose scans allCarAdapter for an available
 * matching car and starts it by one of three routes.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.support.ui.helper.UiHelper;
import app.core.base.prefs.PreferencesManager;
import app.core.diag.listener.DiagnoseViewListener;
import app.core.bridge.event.RemoteActionListener;
import app.core.remote.RemoteDiagnoseManager;
import app.core.service.RemoteService;
import home.presenter.HomePagePresenter;
import app.core.main.ui.diagnose.CarIconCallback;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarIconAdapter2;
import app.diagnose.caricon.CarListData;
import app.caricon.CarIconLoader;
import app.core.main.ui.diagnose.remote.DiagnoseEventListener;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.main.ui.vin.ConnectionManager;
import app.core.main.ui.vin.DiagnoseServiceManager;
import app.core.main.ui.connect.callback.ActivityResultHandler;
import app.core.main.ui.connect.callback.ConnectionCallback;
import app.core.main.ui.connect.control.ConnectStateController;
import app.core.main.ui.speech.model.SpeechResult;
import app.core.main.ui.speech.manager.SpeechManager;
import app.core.main.ui.speech.manager.SpeechFeedback;
import app.core.main.ui.session.SessionHolder;
import app.core.main.common.ActivityExitAction;
import app.core.main.common.PackageFilter;
import app.velrevo.remote.DiagnoseDataSource;
import app.core.main.module.remote.session.RemoteSessionManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.main.util.LibPathUtils;
import app.core.main.util.LibInfo;
import app.core.main.util.model.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import app.core.main.util.db.DiagnoseDatabase;
import app.core.main.widget.dialog.LoadingDialog3;
import app.core.main.widget.dialog.PageNavigator;
import app.core.main.widget.dialog.MessageDialog;
import app.core.main.widget.dialog.DeviceInfoView;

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
import java.util.Map;
import java.util.Set;

/**
 * Much of the state is public and set by the host before resume, such as diagType, isDirectSelect,
 * isAltMode, hasVinView and the mode flags. onResume reads these flags to pick which branch runs.
 */
public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
	public IconButton truckButton;
	public CarListData carListData;
	public DiagnoseManager diagStatus;
	public DiagnoseDataSource carInfoService;
	public CarIconAdapter brandAdapter;
	public CarIconAdapter carAdapter;
	public boolean diagnoseStarted;
	public boolean isSpecialDevice;
	public View rootView;
	public ClearEditText searchEditText;
	public LoadingDialog3 loadingDialog;
	public LoadingDialog3 loadingDialog2;
	public boolean areaArgHandled;
	public boolean heavydutyReady;
	public MyViewPager viewPager;
	public MyViewPager carViewPager;
	public boolean pageInitialized;
	public MyViewPager bottomViewPager;
	public String currentKeyword;
	public HomePagePresenter loadingHelper;
	public View emptyView;
	public ConnectStateController stateController;
	public String heavydutySerialNo;
	public String carSerialNo;
	public boolean dataLoaded;
	public MessageDialog messageDialog;
	public PageNavigator carVersionInfo;
	public CarIconAdapter allCarAdapter;
	public CarIconAdapter commonCarAdapter;
	public CarIconAdapter quickAdapter;
	public DiagnoseDatabase carDataManager;
	public CarIconAdapter bodyAdapter;
	public CarIconAdapter functionAdapter;
	public CarIconAdapter chassisHolder;
	public CarIconAdapter diagAdapter;
	public CarIconAdapter chassisAdapter;
	public CarIconAdapter remoteAdapter;
	public CarIconAdapter heavydutyAdapter;
	public RelativeLayout searchView;
	public MessageDialog diagnoseDialog;
	public DeviceInfoView alertDialog;
	public IconButton allButton;
	public ActivityExitAction currentIcon = null;
	public Handler handler = new Handler();
	public String searchKeyword = "";
	public boolean commonlyMode = false;
	public boolean isCarMenuEnabled = false;
	public boolean isDirectSelect = false;
	public boolean isAltMode = false;
	public boolean inGoloFlow = false;
	public ConnectionCallback callbackListener = null;
	public boolean hasVinView = false;
	public int diagType = 0;
	/**
	 * Pages are identified by the key at the current tab position,
	 * pageViews.keyAt(findTabIndex()), and never by the position itself. The same key indexes the
	 * map from getActiveItemMap().
	 */
	public SparseArray<View> pageViews = null;
	/**
	 * Keyed by softPackageId, so two cars that share a package id collapse into one entry, and the
	 * later put wins.
	 */
	public Map<String, CarIcon> selectedCars = new HashMap<String, CarIcon>();
	/**
	 * Filled on the background thread of the car-menu delete, then read and cleared in onNext on
	 * the main thread.
	 */
	public List<CarIcon> selectedList = new ArrayList<CarIcon>();

	@Override
	public void onResume() {
		super.onResume();
		// Reinstalled on every resume, so load results from the loader singleton reach this
		// fragment again after another screen replaced the listener.
		CarIconLoader.getInstance(getActivity()).loadListener = iconLoadCallback;
		// diagnoseStarted is true when the fragment comes back from a diagnosis session. That case
		// skips all reloading and goes to the else branch below.
		if (!diagnoseStarted) {
			prepareCarData();
			if (loadingHelper == null && getActivity() instanceof BaseActivity) {
				loadingHelper = new HomePagePresenter((BaseActivity) getActivity());
			}
			if (loadingHelper != null) {
				loadingHelper.refresh();
			}

			// Reset before any source starts loading. Only the branch for a return from diagnosis
			// sets it true here.
			dataLoaded = false;
			// The remote path needs both network checks to pass and neither area nor heavy-duty
			// mode to be set. Without a network, remote mode falls through to the local branches.
			if (GDApplication.isRemoteDiag && !areaArgHandled && !heavydutyReady && diagStatus != null
					&& NetworkUtils.isNetworkAvailable(mContext) && NetworkUtils.isNetworkReachable(mContext)) {
				diagStatus.register();
				// Dismiss-then-show, repeated in every branch, resets the loading dialog whether
				// or not an earlier resume left it showing.
				loadingDialog.dismiss();
				loadingDialog.show();
				diagStatus.connect();
			} else {
				if (heavydutyReady) {
					// diagType 1 loads playback data. Any other value queries
					// carInfoService.loadRecords(diagType), and the result is observed on the main
					// thread by a CarIconCallback built on this fragment.
					if (diagType == 1) {
						loadPlaybackData();
					} else {
						loadingDialog.dismiss();
						loadingDialog.show();
						carInfoService.loadRecords(diagType).b(Schedulers.b())
								.a(AndroidSchedulers.mainThread())
								.a(new CarIconCallback(this));
					}
				} else {
					if (areaArgHandled) {
						loadSimulateData();
					} else {
						// need_refresh defaults to true and is cleared right after the refresh
						// starts. So a full refresh runs once, and later resumes take the local
						// path until something sets the flag again. Remote mode never refreshes
						// here.
						if (PreferencesManager.getInstance(mContext).getBoolean("need_refresh", true) && !GDApplication.isRemoteDiag) {
							loadingDialog.dismiss();
							loadingDialog.show();
							if (AppUtils.isMultiBranch(getActivity())) {
								CarIconLoader.getInstance(mContext).refreshAll();
							} else {
								CarIconLoader.getInstance(mContext).refresh();
							}
							PreferencesManager.getInstance(mContext).putBoolean("need_refresh", false);
						} else {
							// show the loading dialog while the shown car lists are still empty
								if (isDirectSelect || isAltMode || getActiveItemMap() == null
										|| (allCarAdapter != null && (allCarAdapter.items == null || (allCarAdapter.items != null && allCarAdapter.items.size() == 0)))) {
									loadingDialog.dismiss();
									loadingDialog.show();
								} else if(((AppUtils.isCarListSupported(mContext)) && (carListData !=null && (carListData.items==null || (carListData.items != null && carListData.items.size()==0)))))
								{

									loadingDialog.dismiss();
									loadingDialog.show();
								}


							// Multi-branch devices load through this fragment's loadData or
							// switchDataMode. Other devices read the loader's local data.
							if (AppUtils.isMultiBranch(getActivity())) {
								if (!areaArgHandled && !heavydutyReady) {
									loadData();
								} else {
									switchDataMode();
								}
							} else {
								CarIconLoader.getInstance(getActivity()).loadLocal();
							}
						}
					}
				}
			}

		} else {
			// Back from diagnosis, the common adapter only redraws, since usage data may have
			// changed, and the flag is cleared so the next resume reloads.
			if (commonCarAdapter != null) {
				commonCarAdapter.notifyDataSetChanged();
			}
			dataLoaded = true;
			diagnoseStarted = false;
		}
		if (AppUtils.isSpeechSupported(mContext)) {
			SpeechManager.getInstance().register(this, this);
		}

		// The VIN and history fragments are removed before the connection view refreshes. Service
		// mode and remote service use DiagnoseServiceManager, and all other modes use
		// ConnectionManager.
		if (hasVinView && !isAltMode && !isDirectSelect) {
			DiagnoseFlow.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
			DiagnoseFlow.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
			if (GDApplication.isServiceMode || AppUtils.isRemoteService()) {
				DiagnoseServiceManager.getInstance(mContext).refreshView();
			} else {
				ConnectionManager.getInstance(mContext).refreshView();
			}
		}

		if (!isAltMode && !isDirectSelect) {
			// The flow state is marked only in normal mode. Direct-select and alt mode leave it
			// untouched.
			DiagnoseFlow.getInstance().state = DiagnoseFlow.STATE_CAR_ICON;
		}
		refreshTabsAndAdapter(false, false);
		if (viewPager != null) {
			if (!areaArgHandled && !heavydutyReady) {
				pageInitialized = true;
			}
			// In remote mode the area id picks a fixed tab: USA gives 2, EUROPE 3, ASIA 4, CHINA
			// 5. Any other id leaves the current tab unchanged. Without an area id the tab from
			// findTabIndex is used.
			if (GDApplication.isRemoteDiag && !areaArgHandled && !heavydutyReady) {
				if (bundle != null && bundle.getString("package_area_id") != null) {
					String areId = bundle.getString("package_area_id");
					if (areId.equals("USA")) {
						viewPager.setCurrentItem(2);
					} else if (areId.equals("EUROPE")) {
						viewPager.setCurrentItem(3);
					} else if (areId.equals("ASIA")) {
						viewPager.setCurrentItem(4);
					} else if (areId.equals("CHINA")) {
						viewPager.setCurrentItem(5);
					}
				} else {
					viewPager.setCurrentItem(findTabIndex());
				}

			} else if ( Boolean.parseBoolean(GDApplication.storeEnabled) && (bundle != null && bundle.getString("open_store") != null)) {
					// the store is the last page
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					// storeEnabled is a String parsed with Boolean.parseBoolean, so only "true" in
					// any case opens the store page. Category visibility refreshes only while the
					// second loading dialog is hidden.
					if(!loadingDialog2.isShowing()) {
                        refreshCategoryVisibility();
                    }
			} else {
				viewPager.setCurrentItem(findTabIndex());
			}
		}
		// In the golo flow the host is cast to GoloFunctionActivity to place the search view at
		// the left of the title. Simple, pad and embedded layouts skip this.
		if (inGoloFlow && !GDApplication.isSimpleMode && !AppUtils.isPadMode(mContext) && !GDApplication.isEmbeddedMode) {
			((GoloFunctionActivity) getActivity()).addTitleLeftView(searchView);
		}
		if (AppUtils.isTitleMenuEnabled(mContext)) {
			if (AppUtils.isPadMode(mContext) || GDApplication.isSimpleMode || GDApplication.isEmbeddedMode) {
				resetRightTitleMenuVisible(false);
			} else {
				resetTitleRightMenu(searchView);
			}

			if (searchEditText != null) {
				searchEditText.setVisibility(View.VISIBLE);
			}
			// The search box is shown first, then hidden when the current page key is one of the
			// listed values.
			if (searchEditText != null) {
				// these pages have no search box
				if (pageViews != null && (pageViews.keyAt(findTabIndex()) == 1 || pageViews.keyAt(findTabIndex()) == 32768 || pageViews.keyAt(findTabIndex()) == 33554432
						|| pageViews.keyAt(findTabIndex()) == 8192 || pageViews.keyAt(findTabIndex()) == 16777216 || pageViews.keyAt(findTabIndex()) == 16384)) {
					searchEditText.setVisibility(View.GONE);
				}
			}
		}
		// Applied last, so special devices and hideSearch override every earlier visibility
		// choice.
		if (isSpecialDevice || GDApplication.hideSearch) {
			if (searchEditText != null) {
				searchEditText.setVisibility(View.GONE);
			}
		}
		// Cached serials are compared with the stored ones. For example, a cached carSerialNo of
		// null and a stored "X" make !"X".equals(null) true, so initUpdateParameters runs and both
		// caches are updated.
		String serialNo = PreferencesManager.getInstance(mContext).getString("carSerialNo");
		String serialNo2 = PreferencesManager.getInstance(mContext).getString("heavydutySerialNo");
		// reload when one of the serial numbers changed
		if ((!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(serialNo)) ||
				!serialNo.equals(carSerialNo) ||
				(!TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(serialNo2)) ||
				!serialNo2.equals(heavydutySerialNo)) {
			initUpdateParameters();
			carSerialNo = serialNo;
			heavydutySerialNo = serialNo2;
		}
		// Holds the active serial number, which the speech path rewrites when it switches between
		// car and heavy-duty software.
		currentKeyword = PreferencesManager.getInstance(mContext).getString("serialNo");

		if (AppUtils.isExitNeeded(mContext) && !AppUtils.isExitDisabled(mContext) && !GDApplication.isServiceMode && !GDApplication.isDemoMode) {
			currentIcon.exit();
		}
		// The session holder gets this fragment as listener and the current serial only when
		// serial sync is enabled.
		if (AppUtils.isSerialSyncEnabled(mContext)) {
			SessionHolder.getInstance().listener = this;
			SessionHolder.getInstance().setSerialNo(currentKeyword);
		}
		// Replays the current multi-window percentage as both old and new value, so the layout
		// matches the window size after resume.
		int windowPercent = this.windowPercent;
		onMultiWindowChange(windowPercent, windowPercent);
	}

	/**
	 * Bottom clicks first go to the VIN connection view when it is present. The select, delete and
	 * back ids are handled only in commonly mode or car-menu mode.
	 */
	@Override
	public void rightBottomClickEvent(int id, View v) {
		super.rightBottomClickEvent(id, v);
		if (hasVinView) {
			(!GDApplication.isServiceMode && !AppUtils.isRemoteService() ? ConnectionManager.getInstance(mContext) : DiagnoseServiceManager.getInstance(mContext)).clickHandler.onBottomClick(id, v);
		}

		if (commonlyMode || isCarMenuEnabled) {
			// 底部按钮点击事件
			switch (id) {
				case 1:// 返回按钮
					// In car-menu mode, back only leaves select mode. It clears the map, deselects
					// every car on the current page, turns off adapter select mode and restores
					// the select label. Otherwise back closes the activity.
					if (isCarMenuEnabled) {
						selectedCars.clear();
						List<CarIcon> tabCars = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));

						for (int i = 0; i < tabCars.size(); i++) {
							CarIcon carIcon = tabCars.get(i);
							carIcon.selected = false;
						}
						commonCarAdapter.selectMode = false;
						commonCarAdapter.notifyDataSetChanged();
						isCarMenuEnabled = false;
						setBottomMenuVisibility(false);
						resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
						setBottomRightCheck(0, false);
					} else {
						selectedCars.clear();
						getActivity().finish();
					}
					break;
				case 2:// 删除按钮
					// The dialog is shown before either delete path starts. The car-menu path
					// dismisses it in onNext, and the other path ends by finishing the activity.
					loadingDialog.setMessage(getResources().getString(com.renvenix.x431.diag.R.string.custom_diaglog_message));
					loadingDialog.show();
					if (isCarMenuEnabled) {
						// The work runs off the main thread. Selected cars get history false; DEMO
						// and EOBD2 (compared upper-case) are updated by package-id column, and
						// the others through the DAO. Every entry in the map, selected or not,
						// then gets delete state 0 and goes into selectedList.
						Observable.create(new ObservableOnSubscribe<String>() {
							@Override
							public void subscribe(ObservableEmitter<String> e) {
								selectedList.clear();
								Set<String> keys = selectedCars.keySet();
								for (String key : keys) {
									CarIcon car = selectedCars.get(key);
									if (car.selected) {
										car.history = false;
										car.selected = false;
										if ("DEMO".equals(car.softPackageId.toUpperCase()) || "EOBD2".equals(car.softPackageId.toUpperCase())) {
											carDataManager.updateColumn(car.softPackageId, 2, false);
										} else {
											carDataManager.carIconDao.update(car);
										}
									}

									carDataManager.updateDeleteState(car, car.serialNo, Integer.valueOf(0));
									selectedList.add(car);
								}
								// A single emission carries no data. It only triggers the UI
								// update in onNext on the main thread.
								e.onNext("");
							}
						}).b(Schedulers.b()).a(AndroidSchedulers.mainThread())
								.a(new Observer() {

									@Override
									public void onNext(Object o) {
										// Each car is updated with code 4. While the search box
										// has text, the last item with the same package id is also
										// removed from commonCarAdapter.items. For example,
										// [A,B,A] loses index 2 and becomes [A,B].
										for (int i = 0; i < selectedList.size(); i++) {
											updateCarItemWithList(4, selectedList.get(i), null);
											if (!UiHelper.isEmpty(searchEditText)) {
												CarIcon first = selectedList.get(i);
												List<CarIcon> items = commonCarAdapter.items;
												if (items != null) {
													// remove the last entry with the same package id
													for (int n = items.size() - 1; n >= 0; n--) {
														if (first.softPackageId.equals(items.get(n).softPackageId)) {
															items.remove(n);
															break;
														}
													}
												}
											}
										}
										// Clears the selection, disables delete, restores the
										// select label and leaves select mode, in that order.
										selectedCars.clear();
										commonCarAdapter.notifyDataSetChanged();

										loadingDialog.dismiss();
										selectedList.clear();
										resetBottomRightEnable(2, false);
										setBottomRightCheck(0, false);
										resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));

										commonCarAdapter.selectMode = false;
										commonCarAdapter.notifyDataSetChanged();
										setSelectMode(CarIconFragmentForAll.this, false);
										setBottomMenuVisibility(false);

									}

									@Override
									public void onError(Throwable e) {
										e.printStackTrace();
									}

									@Override
									public void onComplete() {

									}

									@Override
									public void onSubscribe(Disposable d) {

									}
								});
					} else {
						// Outside car-menu mode, selected cars get history true and delete state 1
						// on a plain thread, then the activity finishes from that thread.
						new Thread(new Runnable() {
							public void run() {
								Set<String> keys = selectedCars.keySet();
								for (String key : keys) {
									CarIcon car = selectedCars.get(key);
									if (car.selected) {
										car.history = true;
										car.selected = false;
										if ("DEMO".equals(car.softPackageId.toUpperCase()) || "EOBD2".equals(car.softPackageId.toUpperCase())) {
											carDataManager.updateColumn(car.softPackageId, 2, true);
										} else {
											carDataManager.carIconDao.update(car);
										}

										carDataManager.updateDeleteState(car, car.serialNo, Integer.valueOf(1));
										updateCarItem(4, car);
									}
								}
								selectedCars.clear();
								getActivity().finish();
							}
						}).start();
					}
					break;
				case 0:// 选择按钮
					// carIcons2 is always the current page's list and carries the allSelected flag
					// on its first element. carIcons may be swapped for an adapter's items below.
					List<CarIcon> carIcons = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));
					List<CarIcon> carIcons2 = getActiveItemMap().get(pageViews.keyAt(findTabIndex()));
					CarIconAdapter2 adapter = commonCarAdapter;
					boolean useTabList = false;
					if (commonlyMode) {
						// In commonly mode the page key picks the adapter whose items are toggled,
						// and unlisted keys keep the page list. Otherwise adapter stays
						// commonCarAdapter, so its items are used.
						switch (pageViews.keyAt(findTabIndex())) {
							case 4:
								adapter = commonCarAdapter;
								break;
							case 8:
								adapter = bodyAdapter;
								break;
							case 16:
								adapter = chassisHolder;
								break;
							case 32:
								adapter = diagAdapter;
								break;
							case 64:
								adapter = chassisAdapter;
								break;
							case 128:
								adapter = functionAdapter;
								break;
							case 1024:
								adapter = quickAdapter;
								break;
							case 65536:
								adapter = remoteAdapter;
								break;
							case 131072:
								adapter = heavydutyAdapter;
								break;
							default:
								// other pages keep the list of the current page
								useTabList = true;
								break;
						}
					}
					if (!useTabList) {
						carIcons = adapter.items;
					}

					boolean isSelectAll = false;
					// The current button text decides the action. If it reads the unselect label,
					// this click deselects all; otherwise it selects all and the label flips.
					String action = getBottomRightViewText(0);
					if (getString(com.renvenix.x431.diag.R.string.common_unselect).equals(action)) {
						resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
						setBottomRightCheck(0, false);
						if (carIcons2.size() > 0) {
							carIcons2.get(0).allSelected = false;
						}
						isSelectAll = false;
					} else {
						resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_unselect));
						setBottomRightCheck(0, true);
						if (carIcons2.size() > 0) {
							carIcons2.get(0).allSelected = true;
						}
						isSelectAll = true;

					}
					// In car-menu mode excluded packages are skipped, so they never enter
					// selectedCars. Cars already in the target state are left alone, which keeps
					// the map free of repeated puts and removes.
					for (CarIcon car : carIcons) {
						if (isCarMenuEnabled) {
							// excluded packages are never selected here
							boolean isOnLine = PackageFilter.isExcluded(car.softPackageId);
							if (isOnLine) {
								continue;
							}
						}
						if (isSelectAll) {
							if (!car.selected) {
								car.selected = true;
								selectedCars.put(car.softPackageId, car);
							}
						} else {
							if (car.selected) {
								selectedCars.remove(car.softPackageId);
								car.selected = false;
							}
						}
					}
					// Delete is enabled only while at least one car is selected. For example,
					// select-all on a page of three cars with one excluded leaves two entries, so
					// delete is enabled.
					if (selectedCars.size() == 0) {
						resetBottomRightEnable(2, false);
					} else {
						resetBottomRightEnable(2, true);
					}
					notifyTabAdapterChanged();
					break;
			}
		}
	}

	/**
	 * Returns 1 while a diagnosis is running, 0 once a matching car has been handled, and 2 with a
	 * not-found message when no car matches.
	 */
	@Override
	public SpeechResult speechGotoTraditionDiagnose(String param) {
		SpeechResult result = new SpeechResult();
		if (MainActivity.isDiagnosing) {
			SpeechFeedback.getInstance().speak(com.renvenix.x431.diag.R.string.exit_current_diagnose_frist);
			result.setResult(1);
			return result;
		}

		if (allCarAdapter != null && allCarAdapter.items != null) {

			for (int i = 0; i < allCarAdapter.items.size(); i++) {
				CarIcon car = allCarAdapter.items.get(i);
				if (car != null) {
					// The first available car whose localized name equals the phrase, or whose
					// name matches it ignoring case, wins.
					if (car.available && (car.getLocalizedName(mContext).equals(param) || car.getName().equalsIgnoreCase(param))) {
						// The active serialNo preference is switched to the heavy-duty or car
						// serial to match the chosen car, and the heavy-duty area flag is set to
						// match.
						if (car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
							heavydutySerialNo = PreferencesManager.getInstance(getActivity()).getString("heavydutySerialNo", "");
							PreferencesManager.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
							PreferencesManager.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
						} else {
							carSerialNo = PreferencesManager.getInstance(getActivity()).getString("carSerialNo", "");
							PreferencesManager.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
							PreferencesManager.getInstance(getActivity()).putString("serialNo", carSerialNo);
						}
						// Under CarIconActivity the package starts directly. Other hosts get a
						// bundle holding versions, names, package id, serial and area.
						if (getActivity() instanceof CarIconActivity) {

							AppUtils.startDiagnose(getActivity(), car.softPackageId);
						} else {
							Bundle mBundle = new Bundle();
							UiHelper.putCarArgs(mBundle, "versionlist", car.versionList, car, "carname");
							mBundle.putString("carname_zh", car.getLocalizedName(mContext));
							mBundle.putString("softpackageid", car.softPackageId);
							mBundle.putString("serialNum", car.serialNo);
							mBundle.putString("areaId", car.areaId);
							if (isDirectSelect) {
								// Direct-select hands the bundle to RemoteDiagnoseManager, starts
								// it and closes this screen.
								RemoteDiagnoseManager.getInstance().bundle = mBundle;
								RemoteDiagnoseManager.getInstance().start();
								getActivity().finish();
							} else if (isAltMode) {
								// Alt mode looks up library info by the car serial first, then by
								// the heavy-duty serial for heavy-duty cars. The library path is
								// set only when a record is found, and the action then goes to the
								// listener if one is registered.
								LibInfo libInfos = DiagnoseDatabase.getInstance(mContext).queryLibInfo(carSerialNo, car.softPackageId);
								if (libInfos == null && car.areaId.equalsIgnoreCase("HEAVYDUTY")) {
									libInfos = DiagnoseDatabase.getInstance(mContext).queryLibInfo(heavydutySerialNo, car.softPackageId);
								}
								if (libInfos != null) {
									RemoteService.libPath = LibPathUtils.format(libInfos.getLib_path());
								}
								RemoteSessionManager manager = RemoteSessionManager.getInstance();
								manager.bundle = mBundle;
								RemoteActionListener remoteListener = manager.actionListener;
								if (remoteListener != null) {
									remoteListener.onAction(4113);
								}
								getActivity().finish();
							}
						}
						result.setResult(0);
						return result;
					}
				}
			}
		}
		// The phrase fills both placeholders of the not-found message.
		result.setContent(getString(com.renvenix.x431.diag.R.string.speech_not_find_diag_soft, param, param));
		result.setResult(2);
		return result;
	}
}
