/*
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
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import lib.core.base.prefs.PrefsHelper;
import lib.core.base.util.LogUtil;
import lib.core.base.util.locale.LocaleUtils;
import lib.core.platform.config.flags.FeatureFlags;
import lib.core.device.store.DeviceStore;
import app.diag.dtc.DtcSearchHelper;
import app.upgrade.list.SoftwareListAdapter;
import lib.core.app.module.upgrade.helper.DownloadListConverter;
import app.vds.register.ReportJsonUtil;
import lib.core.app.data.soft.action.UpgradeAction;
import lib.core.app.data.soft.model.PackageRecord;
import lib.core.app.data.soft.model.SoftInfo;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import lib.core.app.utils.bean.CarIcon;
import lib.core.app.utils.bean.CarVersion;
import lib.core.app.utils.bean.SerialItem;
import lib.core.app.utils.file.AdasFileIo;
import lib.core.app.utils.db.DiagnoseDatabase;
import lib.core.app.widget.dialog.DeviceInfoView;
import lib.core.app.widget.dialog.LoadingDialog3;
import lib.core.app.widget.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@SuppressLint({ "NewApi" })
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public final String logTag = UpgradeFragmentForPro.class.getSimpleName();

	// Last count computed by updateUnupgradeNum; the UI step of queryLatestSofts reads it to tell
	// a first empty load from later loads.
	public int refreshState;
	public MyViewPager viewPager;
	public Handler handler = null;
	// Set when resetAndReload fails inside a query job, in which case no requests are issued.
	public boolean hasError = false;
	public Map<String, PackageRecord> downloadMap;
	public List<SoftInfo> upgradeList, downloadList, diagnosticList;

	public PromptDialog promptDialog = null;
	public boolean allSelected = false;

	public String serialNo, userId, license;

	public ExpandableListView downloadableList;
	public ExpandableListView downloadableExpandList;
	public LinearLayout bottomBar;
	public RelativeLayout bottomLayout;
	public ClearEditText searchEditText;
	// Held for the whole query job, so jobs never overlap and other code locking it waits until
	// the lists are rebuilt.
	public final Object busyLock = new Object();

	public UpgradeAction adapter;
	public SoftwareListAdapter adapter2, downloadableAdapter, downloadableAdapterQ2, diagnosticSection,
			extraDownloadedAdapter, diagPadAdapter, diagAdapter, detailAdapter, downloadableAdapterQ2Ref;
	public List<SoftInfo> newSoftList;
	public List<SerialItem> serialList;
	public PagerSlidingTabStrip tabStrip;
	public TextView titleView, serialNoView;

	public DeviceInfoView progressDialog;
	public DownloadListConverter listConverter;
	// Created lazily with one thread, so submitted query jobs run one after another in submit
	// order.
	public ScheduledThreadPoolExecutor queryExecutor;

	public boolean firstLoad = true;
	public ExpandableListView expandableList;
	public ExpandableListView expandableListUpgraded;
	public ExpandableListView diagnosticListView, velreVoListView;

	public List<SoftInfo> padSoftList, diagList, padDtoSoftList;
	public boolean clearSearchOnResume;

	public String fallbackLanguageCode;
	public int currentIndex;
	public String lanId;

	public View anchorView;

	// Gates request 2102 in the query loop; while false that id is never requested.
	public boolean request2102Enabled = false;

	// Read together with hasExpiredSoft2 by the UI step to decide whether to jump to page 1 and
	// show the expiry marker.
	public boolean hasExpiredSoft = false;

	public boolean hasExpiredSoft2 = false;

	public boolean hasExpired = false;

	// Synchronized, so only one caller at a time clears the lists and submits a job; clearLists
	// runs on the calling thread before the job starts. When StringUtils.k reports true for
	// serialNo, it only calls LoadingDialog3.a and queries nothing.
	public final synchronized void queryLatestSofts() {
		clearLists();
		if (StringUtils.k(serialNo)) {
			LoadingDialog3.a(mContext);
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
						// The upper bound is 2106 when DtcSearchHelper.j() is true, otherwise
						// 2108. Each id that survives the filters below is requested once and
						// counted. For example, with bound 2106 and request2102Enabled false, ids
						// 2100, 2101 and 2103 to 2106 give six requests.
						for (int id = 2100; id <= (DtcSearchHelper.j() ? 2106 : 2108); id++) {
							if ((id == 2111 || id == 2110 || id == 2109)
									&& !FeatureFlags.m()
									&& ReportJsonUtil.b(mContext)
									&& !(AppUtils.j()
									&& AppUtils
									.O(mContext))) {
								continue;
							}
							if (id == 2113 && FeatureFlags.m()) {
								if (ReportJsonUtil.b(mContext)) {
									continue;
								}
							}
							if (id == 2102 && !request2102Enabled) {
								continue;
							}
							if (AppUtils
									.m(mContext)
									.equals("com.renvenix.x431.MAX3")
									&& id == 2206) {
								continue;
							}
							// Removes 2108 from the loop only; the device checks further down can
							// still request it on its own.
							if (FeatureFlags.i() && id == 2108) {
								continue;
							}
							++taskCount;
							request(id);
						}

						// Each extra request must raise taskCount by the number of countdowns it
						// produces. Too high a count leaves await blocked forever; too low a count
						// lets it return before all lists are filled.
						if (AppUtils.U0(mContext)
								|| AppUtils.K(mContext)
								|| AppUtils.J(mContext)) {
							++taskCount;
							request(2212);
						}

						if (AppUtils.C0(mContext)
								|| AppUtils.C1(mContext)
								|| AppUtils.D1(mContext)
								|| AppUtils.A1(mContext)
								|| AppUtils.B1(mContext)) {
							++taskCount;
							request(2108);
						}

						if (FeatureFlags.o()
								&& !GDApplication.N()
								&& !FeatureFlags.k()
								&& !AppUtils.X(mContext)) {
							taskCount += 3;
							request(2207);
							request(2210);
							request(2216);
						}

						if (FeatureFlags.k()) {
							taskCount += 2;
							request(2210);
							request(2106);
						}
						if (GDApplication.z()
								&& !FeatureFlags.k()) {
							++taskCount;
							request(2109);
						}

						if (AppUtils.u0(mContext)) {
							taskCount += 2;
							request(3005);
						}

						if (DeviceStore.e(mContext, serialNo)) {
							if (DeviceStore.b(mContext)
									|| DeviceStore.c(mContext)) {
								taskCount += 2;
								request(3001, false);
								request(3002, false);
							}
						}

						if (GDApplication.q()) {
							++taskCount;
							request(3003);
						}
						if (!AppUtils.Z0(mContext)) {
							++taskCount;
							request(3004);
						}
						if (Build.VERSION.SDK_INT >= 21) {
							++taskCount;
							request(2117);
						}

						++taskCount;
						request(2116);

						if (AppUtils.Z0(mContext)) {
							++taskCount;
							request(2205);
						}
						// waits until every request issued above has answered
						latch = new CountDownLatch(taskCount);
						try {
							// Blocks this worker thread, not the UI thread. An interrupt is only
							// printed, and processing continues with whatever lists have been
							// filled so far.
							latch.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						LogUtil.a(logTag, "queryLatestSofts: sortUpgradeList");
						if (GDApplication.k()) {
							// Gives each entry a rank string based on its position j: checked
							// entries get 1000+j, must entries 9000+j, and all others 8500+j. At
							// index 2 these are "1002", "9002" and "8502". The bands stay apart
							// only while the list has fewer than 500 entries.
							for (int j = 0; j < softList.size(); j++) {
								SoftInfo softIf = softList.get(j);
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
						// Converts incrSoftList against downloadMap and then into softIncrList,
						// before the list views are refreshed.
						listConverter
								.a(incrSoftList,
										downloadMap);
						LogUtil.a(logTag, "queryLatestSofts: sortUpgradeList: end");
						listConverter
								.a(incrSoftList, softIncrList);
						refreshSoftList();
						// Cleanup of local downloads runs only when AppUtils.f0 is true.
						if (AppUtils.f0(mContext)) {
							StringBuffer carSoftName = new StringBuffer();
							Map<String, SoftInfo> serialSoftMap = new HashMap<String, SoftInfo>();
							Map<String, CarIcon> newCarIconMap = DiagnoseDatabase.b(mContext)
									.c(serialNo);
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
									List<CarVersion> downloadList =
											downloadHelper
													.d(
															serialNo,
															entry.getValue().m());
									// installed software no longer in the list: delete all its versions
									if (serialSoftMap.get(entry.getValue().m()) == null) {
										// Uses the display name from b(mContext) under a zh
										// locale, else h(). The collected names only decide
										// whether message 14 is sent.
										if (LocaleUtils.f().equalsIgnoreCase("zh"))
											carSoftName.append(entry.getValue().b(mContext) + ",");
										else
											carSoftName.append(entry.getValue().h() + ",");
										for (int i = 0; i < downloadList.size(); i++) {
											AdasFileIo.c(appConfig.c(serialNo,
													entry.getValue().m(),
													downloadList.get(i).a()));
										}
										NetworkUtils.a(entry.getValue(),
												mContext, false);
										continue;
									}
									// expired software: delete the versions the expiry applies to
									int deleteNum = 0;
									for (int i = 0; i < downloadList.size(); i++) {
										String path =
												appConfig.c(serialNo,
														entry.getValue().m(),
														downloadList.get(i).a());
										// Deletes a local version only when the server entry is
										// expired and StringUtils.a(local version, server
										// versionNo) holds. Matching versions under the package
										// ids returned by AppUtils.a are removed as well.
										if (serialSoftMap.get(entry.getValue().m()).getExpired()
												&& StringUtils.a(downloadList.get(i).a(), serialSoftMap
														.get(entry.getValue().m()).getVersionNo())) {
											AdasFileIo.c(path);
											downloadHelper.a(downloadList.get(i));
											deleteNum += 1;
											if (LocaleUtils.f().equalsIgnoreCase("zh"))
												carSoftName.append(entry.getValue().b(mContext)
														+ downloadList.get(i).a() + ",");
											else
												carSoftName.append(entry.getValue().h()
														+ downloadList.get(i).a() + ",");
											List<String> packageIds =
													AppUtils.a(
															entry.getValue().o(),
															entry.getValue().m());
											if (!packageIds.isEmpty()) {
												for (String id : packageIds) {
													List<CarVersion> extraList =
															downloadHelper.d(serialNo, id);
													for (int j = 0; j < extraList.size(); j++) {
														if (StringUtils.a(extraList.get(j).a(),
																serialSoftMap
																		.get(entry.getValue().m())
																		.getVersionNo())) {
															downloadHelper.a(extraList.get(j));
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
										NetworkUtils.a(entry.getValue(), mContext, false);
									}
								}
							}
							if (!StringUtils.k(carSoftName.toString())) {
								handler.sendEmptyMessage(14);
							}
						}

						refreshDiagList();
						// Posts message 1 unless isIncrFlagSet() reports true.
						if (!isIncrFlagSet())
							sendHandlerMessage(1, 0);
						if (!isBusy() || AppUtils.f(mContext))
							showUnupgradeNotice();

						isLoading = true;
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
									LoadingDialog3.a(mContext);
									// When expired software exists and the relevant list is empty,
									// the pager moves to page 1; the relevant list is
									// diagnosticList under q2, else upgradeList. GDApplication.s
									// picks the bottom-bar marker over the tab-strip badge, and
									// hasExpired decides whether that marker is shown.
									if (hasExpiredSoft || hasExpiredSoft2) {
										if (GDApplication.s) {
											if (upgradeList.size() == 0) {
												listConverter.a(1, bottomBar);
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
												tabStrip.a(1, true);
											} else {
												tabStrip.a(1, false);
											}
										}
									} else {
										if (GDApplication.s) {
											bottomBar.findViewById(R.id.red_textview).setVisibility(View.GONE);
										} else {
											tabStrip.a(1, false);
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
												listConverter.a(viewPager.getCurrentItem(), bottomBar);
											}
										}
									}
									// Broadcasts "queryLatestSoftsOver" to signal that the query
									// and its UI update are done.
									getActivity().sendBroadcast(new Intent("queryLatestSoftsOver"));
								}
							});
						LogUtil.a(logTag, "queryLatestSofts: end");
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
					if (StringUtils.a(softInfo.getVersionNo(), softInfo.getMaxOldVersion())) {
							softInfo.setChecked(true);
					}
				}
			}
		} else if (upgradeList != null) {
			for (SoftInfo softInfo : upgradeList) {
				if (StringUtils.a(softInfo.getVersionNo(), softInfo.getMaxOldVersion())) {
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
			if (StringUtils.a(softInfo.getVersionNo(), softInfo.getMaxOldVersion()))
				unupgradeSoftNum++;
		}
		// When AppUtils.b accepts serialNo, the count goes under key C() and D() is zeroed.
		// Otherwise AppUtils.c puts it under D() and zeroes C(), or AppUtils.a puts it under C().
		// If none apply, no count is stored, but refreshState and the broadcast are still updated.
		if (TextUtils.isEmpty(serialNo) || !AppUtils.b(serialNo, mContext)) {
			if (!TextUtils.isEmpty(serialNo) && AppUtils.c(serialNo, mContext)) {
				PrefsHelper.a(mContext).b(AppUtils.D(), unupgradeSoftNum);
				PrefsHelper.a(mContext).b(AppUtils.C(), 0);
			} else if (!TextUtils.isEmpty(serialNo) && AppUtils.a(serialNo, mContext)) {
				PrefsHelper.a(mContext).b(AppUtils.C(), unupgradeSoftNum);
				PrefsHelper.a(mContext).b(AppUtils.D(), 0);
			}
		} else {
			PrefsHelper.a(mContext).b(AppUtils.C(), unupgradeSoftNum);
			PrefsHelper.a(mContext).b(AppUtils.D(), 0);
		}

		// With three entries of which two pass the version check, refreshState becomes 2.
		refreshState = unupgradeSoftNum;
		Intent upgradeRefreshIntent = new Intent("unupgradeSoftNumChanged");
		mContext.sendBroadcast(upgradeRefreshIntent);
		PrefsHelper.a(mContext).b("isRequestUpdateDataOK", true);
	}

}
