/*
 * A fragment that collects the software rows the user has checked, turns them into download items
 * and opens DownloadFragment, which reads them from the shared data map. Which adapters are read
 * depends on the device flag GDApplication.isQ2 and on the ViewPager page: a Q2 device has pages 0
 * and 1, the other devices pages 0, 1 and 2. Server responses with incremental software are merged
 * into incrSoftList, and each one counts down loadLatch so a waiting thread can go on. The
 * remaining methods overwrite one list entry at currentIndex, open UpgradeInfoActivity for an
 * entry, sort a list by name and post progress to the handler.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import common.prefs.PrefsHelper;
import common.prefs.SharedDataStore;
import common.util.ToastUtils;
import common.util.locale.LocaleUtils;
import app.upgrade.list.SoftwareListAdapter;
import app.upgrade.list.ViewPagerAdapter;
import app.upgrade.download.DownloadListConverter;
import app.velrevo.remote.RemoteSoftAdapter;
import app.velrevo.model.CarDivisionSoft;
import app.velrevo.model.DownloadItem;
import app.velrevo.model.DownloadInfo;
import app.velrevo.model.SoftResponse;
import app.velrevo.model.SoftInfo;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import app.adas.diag.database.DiagnoseDatabase;
import app.adas.diag.serial.SerialItem;
import app.home.listeners.dialog.PromptDialog;
import app.home.listeners.dialog.DeviceInfoView;
import app.home.listeners.dialog.DownloadTask;
import app.home.listeners.dialog.SerialSelectPopup;

import reactive.core.Disposable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 诊断升级PRO
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Its current item (0, 1 or 2) decides which adapters downloadSelected reads, unless an
	 * all-update or auto-download request widens the choice.
	 */
	public MyViewPager viewPager;
	public ArrayList<View> pageViews;
	public ViewPagerAdapter pagerAdapter;
	public PagerSlidingTabStrip tabStrip;
	public PagerSlidingTabStripMatco tabStripMatco;

	public String fallbackLanguageCode;
	public String license;
	public String serialNo;
	public String userId;
	public List<SoftInfo> newSoftList;

	public LinearLayout bottomBar;
	public ExpandableListView expandableList;
	public ExpandableListView expandableListUpgraded;
	public ExpandableListView downloadableList;
	public ExpandableListView diagnosticListView;
	public ExpandableListView velreVoListView;
	public ExpandableListView downloadableExpandList;
	public DownloadListConverter listConverter;
	public DiagnoseDatabase configManager;

	public Map<String, DownloadInfo> downloadMap;

	public String productName;
	public List<SoftInfo> padDtoSoftList;
	/**
	 * Holds the merged incremental software list, also used as the search result list.
	 * onSoftIncrResponse appends to it while holding the list's own lock, and entries it already
	 * holds are never added twice.
	 */
	public List<SoftInfo> incrSoftList;
	public List<SoftInfo> upgradeList;
	public List<SoftInfo> downloadList;
	public List<SoftInfo> diagList;
	public List<CarDivisionSoft> diagSubPackList;  // SoftInfo中存放的汽车部件子包的列表
	public RemoteSoftAdapter adapter;
	public SoftwareListAdapter diagAdapter;
	public SoftwareListAdapter diagPadAdapter;
	public SoftwareListAdapter adapter2;
	public SoftwareListAdapter diagnosticSection;
	public SoftwareListAdapter detailAdapter;

	public SoftwareListAdapter downloadableAdapterQ2;
	public SoftwareListAdapter downloadableAdapterQ2Ref;
	public SoftwareListAdapter downloadedAdapterQ2Ref;

	public SoftwareListAdapter downloadableAdapter;
	public SoftwareListAdapter extraDownloadedAdapter;
	public SoftwareListAdapter downloadedAdapterRef;

	public ClearEditText searchEditText;

	public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
	/**
	 * Position in an adapter's list that updateSoftInfo overwrites. It must be below that list's
	 * size when the method runs, or get() throws.
	 */
	public int currentIndex;
	public TextView titleView;
	public boolean destroyed;
	public TextView serialNoView;
	public List<SerialItem> serialList;
	public SerialSelectPopup serialPopup;
	public PromptDialog promptDialog;
	public DownloadTask downloadTask;
	/**
	 * Must be set before onSoftIncrResponse handles a failing code and before sendProgressMessage
	 * runs, since both post through it without a null check.
	 */
	public Handler handler = null;
	public DeviceInfoView loadingDialog = null;
	public boolean allSelected = false;
	public boolean hasError = false;
	public RelativeLayout bottomLayout;
	/**
	 * Counted down once per onSoftIncrResponse call, whether the response is null, failing or
	 * successful, so a latch made with count N is released after N responses.
	 */
	public CountDownLatch loadLatch = null;
	public Disposable disposable;

	public boolean busyFlag = false;
	public String lanId;
	public View anchorView;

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
				// The page-1 filtered pass reads downloadedAdapterRef, the same adapter as page 0,
				// while the unfiltered pass reads diagPadAdapter.
				if (downloadedAdapterRef.getList() != null && downloadedAdapterRef.getList().size() > 0) {
					for (SoftInfo info : downloadedAdapterRef.getList()) {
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

		// Each sorted name in turn pulls the first entry with that name into position i. For
		// example, [C, A, B] becomes [A, C, B] at i=0, then [A, B, C] at i=1, and at i=2 nothing
		// moves.
		for (int i = 0; i < nameList.size(); i++) {
			for (int j = 0; j < softList.size(); j++) {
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

}
