/*
 * Drives the upgrade screen: it holds several software lists and the adapters that show them,
 * empties and reloads those lists, and reacts to lifecycle, multi-window, request-failure and
 * speech events. resetAndReload empties the shared lists, locking each one while it clears it, and
 * returns the result of checkUserAndToken. clearLists sets the lists to null and passes that empty
 * state to each adapter already created. checkFreeTimeRemind reads incrSoftList and the stored
 * "free_time" value to decide whether to post MSG_FREE_TIME_UPDATE, so handler must be set before
 * it runs. onFailure counts down downLatsh for a fixed set of request codes, so a thread waiting
 * on it can continue.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.basic.log.LogUtil;
import com.appcore.basic.prefs.PrefsHelper;
import com.appcore.config.build.flags.FeatureFlags;
import app.upgrade.list.SoftwareListAdapter;
import com.appcore.pro.module.upgrade.action.UpgradeAdapter;
import com.appcore.pro.module.upgrade.model.SoftInfo;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import com.appcore.pro.util.StringUtils;
import com.appcore.pro.util.diag.DiagnoseDatabase;
import com.appcore.pro.widget.dialog.ConfigChangeListener;
import com.appcore.pro.widget.dialog.LoadingDialog3;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public final String TAG = UpgradeFragmentForPro.class.getSimpleName();

	/**
	 * Message code that checkFreeTimeRemind posts to handler when a free-period reminder is due.
	 */
	public final static int MSG_FREE_TIME_UPDATE = 3;
	public MyViewPager viewPager;

	public LinearLayout bottomBar;

	public SoftwareListAdapter diagnosticSection;

	public SoftwareListAdapter diagPadAdapter;

	public SoftwareListAdapter downloadedAdapterRef;

	public UpgradeAdapter adapter;

	public ClearEditText searchEditText;

	/**
	 * Scanned by checkFreeTimeRemind and cleared by resetAndReload under its own lock; while it is
	 * null, checkFreeTimeRemind returns without doing anything.
	 */
	public List<SoftInfo> incrSoftList;

	public List<SoftInfo> newSoftList;

	public List<SoftInfo> downloadList;

	public List<SoftInfo> upgradeList;

	public List<SoftInfo> diagList;

	public List<SoftInfo> regularList;

	public List<SoftInfo> diagnosticList;

	public List<SoftInfo> padDtoSoftList;

	public List<SoftInfo> getUpgradeList() {
		return upgradeList;
	}


	public boolean destroyed;

	public SoftwareListAdapter detailAdapter;

	public SoftwareListAdapter historyAdapter;

	public SoftwareListAdapter searchAdapter;

	public SoftwareListAdapter downloadedAdapterQ2Ref;

	public SoftwareListAdapter downloadableAdapterQ2Ref;

	public SoftwareListAdapter adapter2;

	public Handler handler = null;

	/**
	 * Set by onFailure for codes outside the latch group and by onDestroyView; resetAndReload
	 * clears it.
	 */
	public boolean hasError = false;

	public TextView serialNoView;

	public TextView titleView;

	public ConfigChangeListener downloadTask;

	public int freeDays = 0;

	public DiagnoseDatabase configManager;
	public BroadcastReceiver mBroadcast = null;

	/**
	 * Set by markRefreshPending.
	 */
	public boolean clearSearchOnResume;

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
	public final boolean isEcuAidSoft(String softPackageId) {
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
			// Each listed failure takes one count off the latch, so a thread blocked on it is not
			// left waiting for a reply that failed.
			if (downLatsh != null) {
				downLatsh.countDown();
			}
			break;
		// 2099 and every unlisted code mark the error and show LoadingDialog3.
		case 2099:
			hasError = true;
			LoadingDialog3.show(mContext);
			break;
		default:
			hasError = true;
			LoadingDialog3.show(mContext);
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
		this.loadingFlag = bool;
	}

	public void setRefreshFlag(boolean bool) {
		this.refreshFlag = bool;
	}

	/**
	 * Reset to 0 by resetAndReload.
	 */
	public int refreshState;

	public boolean loadingFlag = false;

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

	@Override
	public boolean speechComfirm() {
		return downloadSelected(false, false);
	}

	@Override
	public int speechDelete() {
		// Page 1 answers -3; every other page answers 0.
		int mTpye = viewPager.getCurrentItem();
		if (1 == mTpye) {
			return -3;
		}
		return 0;
	}

	@Override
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

	@Override
	public void speechRefresh() {
		// Follows the same path as the bottom-right event with index 0 and no view.
		rightBottomClickEvent(0, null);
	}

	@Override
	public void speechSelectAll() {
		// Toggles only while the bottom-right text is the select label, and speechUnSelect only
		// while it is the unselect label, so repeating a command does nothing; both call
		// toggleSelectAll(false).
		String str = this.getBottomRightViewText(1);
		if (this.getString(R.string.common_select).equals(str)) {
			toggleSelectAll(false);
		}
	}

	@Override
	public void speechUnSelect() {
		String str = this.getBottomRightViewText(1);
		if (this.getString(R.string.common_unselect).equals(str)) {
			toggleSelectAll(false);
		}
	}

}
