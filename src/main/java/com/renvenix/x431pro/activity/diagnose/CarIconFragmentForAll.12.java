/*
 * Shows a grid of icons and decides which icon data to load from a set of mode flags and a cached
 * remote status. loadData either asks CarIconLoader for a filtered load straight away or first
 * fetches a playback or simulation status from carInfoService. That status is stored in
 * carTypeCallback and then passed to the same filtered load. The flags areaArgHandled,
 * heavydutyReady, commonlyMode, isDirectSelect and isAltMode are shared by getSearchKey,
 * getModeType, getIndexArray and getActiveItemMap, so they must be set before any of these run.
 * Broadcasts, notifications and multi-window changes adjust dialogs, remote sessions and panel
 * sizes.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.core.common.data.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.remote.RemoteDiagnoseManager;
import app.core.view.util.DensityUtil;
import app.core.view.util.DiagnoseViewListener;
import app.core.pro.module.link.session.RemoteSessionManager;
import app.velrevo.remote.DiagnoseDataSource;
import app.core.pro.module.product.model.PdtCategoryResponse;
import app.core.pro.module.remote.RemoteStatusHelper;
import app.core.pro.module.user.model.UserInfo;
import app.core.pro.ui.connect.callback.ConnectionCallback;
import app.core.pro.ui.connect.callback.ConnectionObserver;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import app.caricon.CarIconLoader;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.core.pro.ui.diagnose.listener.DiagnoseEventListener;
import app.diag.dtc.DtcSearchHelper;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.util.StringUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.util.model.CarIcon;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.MessageDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.List;

public class CarIconFragmentForAll extends BaseFragment implements DiagnoseEventListener, ConnectionObserver,
        DiagnoseViewListener
{

    /**
     * Static, so it is shared by every instance; getActiveItemMap returns it when isDirectSelect
     * or isAltMode is set and commonlyMode is not.
     */
    public static SparseArray<List<CarIcon>> customIconCache = null;
    public View contentView;

	/**
	 * Once this is non-null, loadData always goes straight to the filtered load and skips the
	 * remote status request; it is set by loadSimulateData and loadPlaybackData.
	 */
	public RemoteStatusHelper carTypeCallback;

    public DeviceInfoView alertDialog;

	public MessageDialog carCacheHolder;

	/**
	 * Static and shared; commonlyMode is checked first in getActiveItemMap, so this map wins over
	 * the other flags.
	 */
	public static SparseArray<List<CarIcon>> carBrandsByCategory = null;

    public RelativeLayout rightPanelLayout;

    public RelativeLayout centerPanelLayout;

    public RelativeLayout leftPanelLayout;

    public View multiWindowView;

	public DiagnoseDataSource carInfoService;
	
	public boolean pendingRefresh;
	
	public boolean diagnoseStarted;
	public AustriaEobdPurchase eventListener;
	public IconButton truckButton;
	
	public IconButton passengerCarButton;
	
	public IconButton mechanicsButton;
	
	public IconButton allButton;

    public GridView gridView2;
	public LoadingDialog3 loadingDialog;
	
	public LoadingDialog3 loadingDialog2;

    public RelativeLayout categoryLayout;
	
	public MyViewPager carViewPager;
	
	public MyViewPager bottomViewPager;

	public boolean needRefresh;

	public String currentKeyword;

	public String selectedText;

    private static final long TIME_INTERVAL_DEFAULT = 300;
    public int selectedIndex = -1;
	public Handler handler2 = new Handler();
	public String searchKeyword = "";
	public boolean isSearching = false;
	public boolean commonlyMode = false;
	public boolean isCarMenuEnabled = false;
	public boolean isDirectSelect = false;
	public boolean isAltMode = false;
	public boolean inGoloFlow = false;
	public ConnectionCallback callbackListener = null;
	public int diagType = 0;
    public MessageDialog diagnoseDialog;
	public boolean guardTheft = false;
	public boolean isNewArea = false;
    public String carSerialNo;

    public SparseArray<View> pageViews = null;

	public boolean areaArgHandled;
	/**
	 * Updated only by isRapidRepeat, and only when a call is not treated as a repeat.
	 */
	public long lastClickTime = 0;

    public boolean heavydutyReady;
    
    public boolean isFragmentReady;

    /**
     * After a recent-apps broadcast cancels diagnoseDialog, this stays true, so later recent-apps
     * broadcasts leave any new dialog alone.
     */
    public boolean isPendingReload = false;

    // Icon images are only loaded while the grid is idle.
    public final void setupGridScroll(GridView gridView) {
        ((CarIconAdapter)gridView.getAdapter()).setImageLoadEnabled(true);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading turns off only for a touch scroll; a fling keeps the current setting, so
                // a fling that follows a drag keeps loading off until the grid goes idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ((CarIconAdapter)gridView.getAdapter()).setImageLoadEnabled(true);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ((CarIconAdapter)gridView.getAdapter()).setImageLoadEnabled(false);
                }
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

	public void loadData(){
		// Loads directly when neither playback nor simulation is set, when a status is already
		// cached, or when offline. For example, with heavydutyReady true, no cached status and a
		// network, loadPlaybackData runs; if both flags are true, playback wins because it is
		// checked first.
		if (!(heavydutyReady || areaArgHandled) || carTypeCallback != null || !NetworkUtils.isNetworkAvailable(mContext)) {
			CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
		} else if (heavydutyReady) {
			loadPlaybackData();
        } else if (areaArgHandled) {
            loadSimulateData();
        }
	}

	public final void loadSimulateData() {
		// Dismissing first closes any dialog left from an earlier call before it is shown again.
		loadingDialog.dismiss();
		loadingDialog.show();
		// Results arrive on the Android main thread, so the callbacks can touch the dialog and
		// show toasts.
		carInfoService
				.getSimulateStatus()
				.b(Schedulers.b())
				.a(AndroidSchedulers.mainThread())
				.a(new Observer<RemoteStatusHelper>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(RemoteStatusHelper simulateStatusCallback) {

						loadingDialog.dismiss();
						LoadingDialog2.dismiss(mContext);
						if (simulateStatusCallback != null) {
							// Caching the status marks the fragment as loaded, so later loadData
							// calls skip the network step.
							carTypeCallback = simulateStatusCallback;
							carTypeCallback.setSimulate(true);
							CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
						} else {
							Toast.makeText(getActivity(),
									R.string.connect_service_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(Throwable e) {
						if (getActivity() != null) {
							// On failure the icons are still loaded, using whatever status was
							// cached before, which may be null; the playback path does not do
							// this.
							CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
								Toast.makeText(getActivity(),
										R.string.connect_service_failed, Toast.LENGTH_SHORT)
										.show();

							loadingDialog.dismiss();
						}
					}

					@Override
					public void onComplete() {

					}

				});
	}

	public final void loadPlaybackData() {
		loadingDialog.dismiss();
		loadingDialog.show();
		carInfoService
				.getPlaybackStatus()
				.b(Schedulers.b())
				.a(AndroidSchedulers.mainThread())
				.a(new Observer<RemoteStatusHelper>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(RemoteStatusHelper heavyCallback) {
						LoadingDialog2.dismiss(mContext);
						if (heavyCallback != null) {
							// The qualified this assigns the fragment's field from inside the
							// anonymous observer.
							CarIconFragmentForAll.this.carTypeCallback = heavyCallback;
							carTypeCallback.setSimulate(false);
							CarIconLoader.getInstance(getActivity()).loadFilteredIcons(carSerialNo, iconLoadCallback, carTypeCallback);
						} else {
							Toast.makeText(getActivity(),
									R.string.connect_service_failed, Toast.LENGTH_SHORT)
									.show();
						}
						// Unlike the simulation path, the dialog is dismissed after both branches
						// rather than before.
						loadingDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(),
									R.string.connect_service_failed, Toast.LENGTH_SHORT)
									.show();

							loadingDialog.dismiss();
						}
					}

					@Override
					public void onComplete() {

					}

				});
	}

    // Removes the entries of group 2 whose flag is 1.
    public final void removeHiddenItems() {
        // With no active map, nothing changes.
        if (getActiveItemMap() == null) {
            return;
        }
        if (getActiveItemMap().get(2) != null) {
            // Walking backwards means a removal never shifts entries that are still to be checked.
            // Example: flags [1,0,1] give i=2 removed, i=1 kept, i=0 removed, leaving one entry.
            for (int i = getActiveItemMap().get(2).size() - 1; i >= 0; i--) {
                if(getActiveItemMap().get(2).get(i).f().intValue()== 1){
                    getActiveItemMap().get(2).remove(i);
                }
            }
        }
    }
	
	public void onSelectItem(CarListData item, View view, int position) {
		// The view is ignored, and 0 is always passed as the last argument.
		selectItem(item, position, 0);
	}

	public final void replaceSelectFragment(Bundle bundle) {
		String name = DiagVideoSelectFragment.class.getName();
		// diagType 0 picks the emulate fragment and 3 the special-list fragment; any other value
		// keeps the video fragment.
		if (diagType == 0) {
			name = DiagtEmulateSelectFragment.class.getName();
		} else if (3 == diagType) {
			name = LearnSpecialListSelectFragment.class.getName();
		}
		replaceFragment(name, bundle);
	}

	public final void startDiagnoseActivity(int intent_type) {
		// The login check runs only when online, and failing it stops the launch. When offline the
		// check is skipped.
		if (NetworkUtils.isNetworkAvailable(mContext) && !DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
			return;
		}
		// If either check fails, nothing is launched and no message is shown here.
		if (AppUtils.canDiagnose(getActivity())) {
			if (AppUtils.checkPermission(getActivity(), 0)) {
				DiagnoseFlow diagnoseFlow = DiagnoseFlow.create().putInt("AI_DIAG_FROM_CARICON", intent_type);

				AppUtils.startActivity(getActivity(), DiagnoseActivity.class, diagnoseFlow);
			}
		}
	}

    public final int findTabIndex() {
        // The mode type is mapped to a page key by the loader.
        int modeType = CarIconLoader.getInstance(getActivity()).getIndex(getModeType());
        if (pageViews == null) {
            // Built lazily, only once; later calls reuse these pages even if the mode flags have
            // changed since.
            pageViews = createPageViews(getIndexArray(),
                    CarIconLoader.getInstance(getActivity()).getIconDataLists(!AppUtils.isReady(getActivity())), false, false);
        }
        // Falls back to key 2 when the requested key is missing
        int index = pageViews.indexOfKey(modeType);
        if (index < 0) {
            index = pageViews.indexOfKey(2);
        }
        // Example: with page keys {0,2,4} and a mapped key of 3, the lookup fails, key 2 is found
        // at index 1, and 1 is returned; if neither key exists, the first tab is used.
        return index < 0 ? 0 : index;
    }

	public final String getSearchKey() {
		// The precedence is simulation, then playback, then commonly used, matching getModeType so
		// that the search key and mode stay consistent.
		if (areaArgHandled)
			return "search_key_simulation";
		else if (heavydutyReady)
			return "search_key_playback";
		else if (commonlyMode)
			return "search_key_commonly";
		else
			return "search_key";
	}

	public final int getModeType() {
		// Gives 1 for simulation, 3 for playback, 4 for commonly used and 0 otherwise.
		int modeType = 0;
		if (areaArgHandled) {
			modeType = 1;
		} else if (heavydutyReady) {
			modeType = 3;
		} else if (commonlyMode) {
			modeType = 4;
		}
		return modeType;
	}

	public final SparseArray<List<CarIcon>> getActiveItemMap() {
		if (commonlyMode) {
			return carBrandsByCategory;
		} else if (isDirectSelect || isAltMode) {
			return customIconCache;
		} else {
			return MainActivity.carIconGroups;
		}
	}

	public final int getIndexArray() {
		LogUtil.d("dev", "getIndexArray.isGuardTheft=" + guardTheft);
		int numcount = 0;
		// The guard-theft and new-area branches ignore simulation and playback and pass only 4 or
		// 0.
		if (guardTheft) {
			numcount = commonlyMode ? 4 : 0;
			return CarIconLoader.getInstance(getActivity()).buildBaseIndex(numcount);
		} else if (isNewArea) {
			numcount = commonlyMode ? 4 : 0;
			return CarIconLoader.getInstance(getActivity()).getEnergyIndex(numcount);
		} else {
			// Example: heavydutyReady true with commonlyMode true gives 1, because simulation or
			// playback takes precedence over commonly used.
			numcount = areaArgHandled || heavydutyReady ? 1 : (commonlyMode ? 4 : 0);
		return CarIconLoader.getInstance(getActivity()).buildIndexFlags(numcount);
		}
	}

    public void setNeedRefresh(boolean need) {
	    this.needRefresh = need;
    }

    public void setBackgrounded(boolean background) {
	    this.diagnoseStarted = background;
    }

	public final void refreshCarList2() {
		LogUtil.d("dev", "refreshCarList enter.");

		// Each activated button has its click handler rerun; if several are activated, they fire
		// in this order.
		if(allButton.isActivated()){
			allButton.callOnClick();
		}
		if(truckButton.isActivated()){
			truckButton.callOnClick();
		}
		if(passengerCarButton.isActivated()){
			passengerCarButton.callOnClick();
		}
		if(mechanicsButton.isActivated()){
			mechanicsButton.callOnClick();
		}
	}

	/**
	 * Resets the stored update-check values and announces the change.
	 */
	public final void initUpdateParameters() {
		LogUtil.d("dev", "initRequestUpdateDataParameter enter.");
		// The preferences are written before the broadcast, so receivers read the reset values.
		PrefsHelper.getInstance(mContext).put("outlineFirstUsageTime", System.currentTimeMillis());
		PrefsHelper.getInstance(mContext).put("isRequestUpdateDataOK",false);
		PrefsHelper.getInstance(mContext).put("update_time",0L);
		PrefsHelper.getInstance(mContext).put("remind_update_time",0L);
		PrefsHelper.getInstance(mContext).put("unupdateSoftwareNum",0);
		PrefsHelper.getInstance(mContext).put("unupdateSoftwareNumForHeavyduty",0);
		Intent intent = new Intent("unupgradeSoftNumChanged");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Returns true when called again within the given interval; otherwise records the time.
	 */
	public synchronized boolean isRapidRepeat(long scale) {
		long time = System.currentTimeMillis();
		long diff = time - lastClickTime;
		// A zero or negative difference, meaning the same millisecond or a clock moved back,
		// counts as a new click. Example: last=1000 and scale=300; a call at 1200 returns true and
		// keeps 1000; a call at 1400 returns false and records 1400.
		if (diff > 0 && diff < scale) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Same check with the default interval.
	 */
	public synchronized boolean isRapidRepeatDefault() {
		return isRapidRepeat(TIME_INTERVAL_DEFAULT);
	}

    public final void refreshCategoryVisibility() {
        // Without a serial number, no request is made and no dialog is shown.
        if (StringUtils.isEmpty(carSerialNo)) {
            return;
        }
        loadingDialog2.show();
        PrefsHelper helper = PrefsHelper.getInstance(mContext);
        UserInfo infoBean = (UserInfo) helper.getObject(UserInfo.class);
        // Without a stored user, no request can be made, so it returns after the dismiss call.
        if (infoBean == null) {
            LoadingDialog2.dismiss(mContext);
            return;
        }
        carInfoService.getProductCategory(carSerialNo, infoBean.getUser_id())
                .b(Schedulers.b()).a(AndroidSchedulers.mainThread()).a(new Observer<PdtCategoryResponse>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(PdtCategoryResponse resultBean) {
                loadingDialog2.dismiss();

                if (resultBean != null && resultBean.getCode() == 0) {
                    // Categories 1 and 2 hide the category row; any other value shows it. The null
                    // checks cover a callback that arrives after the view is gone.
                    if (resultBean.getPdt_category() == 1 || resultBean.getPdt_category() == 2) {
                        if (categoryLayout == null)
                            return;
                        categoryLayout.setVisibility(View.GONE);
                    } else {
                        if (categoryLayout == null)
                            return;
                        categoryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero code leaves the row's visibility unchanged.
                    if (resultBean != null) {
                        resultBean.getMessage();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed only while a context is still held.
                if (mContext != null) {
                    loadingDialog2.dismiss();
                }
            }

            @Override
            public void onComplete() { }
        });
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS by reading its reason extra; other actions and a null
	 * intent are ignored.
	 */
	public class HomeKeyReceiver extends BroadcastReceiver {

		private HomeKeyReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				if ("recentapps".equals(reason)) {
                    // Only the first recent-apps press that finds diagnoseDialog showing cancels
                    // it and clears the reference.
                    if (!isPendingReload) {
                        if (diagnoseDialog != null
                                && diagnoseDialog.isShowing()) {
                            diagnoseDialog.cancel();
                            diagnoseDialog = null;
                            isPendingReload = true;
                        }
                    }

				} else if ("homekey".equals(reason)) {
					// The flag is set only while the fragment is added, so a detached fragment is
					// not marked.
					if (isAdded()) {
						diagnoseStarted = true;
					}
					if (inGoloFlow) {
						// Both stops can run if both flags are set; the hosting activity is closed
						// only when it is a GoloFunctionActivity, using a slide animation.
						if (GDApplication.isRemoteMode()){
							if (isDirectSelect) {
								RemoteDiagnoseManager.getInstance().stop();
							}

							if (isAltMode) {
								RemoteSessionManager.getInstance().exit((Bundle) null);
							}

							if (getActivity() instanceof GoloFunctionActivity) {
								getActivity().finish();
								getActivity().overridePendingTransition(R.anim.activity_left_to_right_in,
										R.anim.activity_left_to_right_out);
							}
						}
					} else if (GDApplication.isRemoteMode()){
						loadingDialog.dismiss();
					}

				}
			}
		}
	}

	@Override
	public void onReset() {}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public long getElapsedTime() {
		return 0;
	}

	@Override
	public void onMultiWindowChange(int multiWindowStatus, int screenWidth) {
		// When multi-window is disabled, neither the pin checker nor the layouts change.
		if(!AppUtils.isMultiWindowEnabled()){
			return;
		}
		if (multiWindowView != null) {
            // A status below 100 is passed to the pin checker as a partial-window mode.
            ObdPinChecker.getInstance().setMultiWindowMode(multiWindowStatus < 100, multiWindowStatus);
        }
		if (leftPanelLayout == null || centerPanelLayout == null || rightPanelLayout == null) {
			return;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Statuses 33, 50, 67 and 100 pick fixed dp sizes; for example, 50 gives 220 by 170 dp
		// converted to pixels. Other values keep full width and wrap-content height.
		switch (multiWindowStatus) {
		case 33:
			layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(180.0F), DensityUtil.dp2px(160.0F));
			break;
		case 50:
			layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(220.0F), DensityUtil.dp2px(170.0F));
			break;
		case 67:
			layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(320.0F), DensityUtil.dp2px(200.0F));
			break;
		case 100:
				layoutParams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(380.0F), DensityUtil.dp2px(230.0F));
			break;
		default:
			break;
		}
		// Margins are raw pixels, not converted from dp, and one params object is shared by all
		// three panels.
		layoutParams.setMargins(20, 20, 20, 20);
		leftPanelLayout.setLayoutParams(layoutParams);
		centerPanelLayout.setLayoutParams(layoutParams);
		rightPanelLayout.setLayoutParams(layoutParams);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved after super has written the framework's state into the bundle.
        saveCurrentState();
    }

	@Override
	public void onNotify(Object sender, int id, Object... args) {
		switch (id) {
		// These two ids forward the current keyword to begin or end on the listener, and only if
		// one is set.
		case 629142:
			if(null!=eventListener){
				eventListener.begin(this.currentKeyword);
			}
			break;
		case 629143:
			if(null!=eventListener){
				eventListener.end(this.currentKeyword);
			}
			break;
		// When ready, playback or simulation mode reloads through loadData, which skips the fetch
		// if a status is cached; other modes call switchDataMode. When not ready, the loader is
		// asked to refresh.
		case 146:
			pendingRefresh = true;
			if(AppUtils.isReady(getActivity())){
                if (areaArgHandled || heavydutyReady) {
					loadData();
                } else {
                    switchDataMode();
                }
			}else{
			CarIconLoader.getInstance(getActivity()).requestIconRefresh();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Returning true consumes every touch that reaches the root view, so the touch goes no
		// further.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.d("dev", "ontouch enter.");
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void speechPrintInfo() {
		super.speechPrintInfo();

	}
}
