/*
 * Runs a screen for picking car diagnostic software. onResume chooses how to load the software
 * list from entry flags (store, bundle, online, update or search), then restores the pager page,
 * search box and title menus, and re-checks the stored serial numbers. The bottom menu drives a
 * multi-select mode: select-all, cancel and confirm work on selectedItemMap, which keeps chosen
 * CarIcon entries keyed by softId across clicks, and confirming writes pin or unpin state through
 * carDataSource off the main thread. Speech lookup matches a spoken name against adapterB3's
 * items, stores the serial for the matched area and sends the request to the update, search or
 * direct-open path. Most state lives in public fields that these methods read and write in turn.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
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

import app.common.util.outline.OutlineUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.diag.DiagnoseConstants;
import app.core.message.handler.MessageHandler;
import home.presenter.HomePagePresenter;
import app.core.pro.activity.connect.callback.ActivityResultHandler;
import app.core.pro.activity.connect.callback.ConnectionCallback;
import app.core.pro.activity.diagnose.BranchDataObserver;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import app.core.pro.activity.diagnose.listener.DiagnoseEventListener;
import app.caricon.CarIconLoader;
import app.diag.austria.eobd.DiagnoseManager;
import app.core.pro.activity.link.ConnectionManager;
import app.core.pro.activity.link.DiagnoseServiceManager;
import app.core.pro.activity.remote.session.RemoteSessionManager;
import app.core.pro.activity.speech.engine.BackgroundState;
import app.core.pro.activity.speech.engine.SpeechFeedback;
import app.core.pro.activity.speech.result.SpeechResult;
import app.core.pro.logic.ActiveDialog;
import app.core.pro.logic.SoftIdRules;
import app.core.pro.module.search.bridge.SearchDiagnoseBridge;
import app.velrevo.remote.DiagnoseDataSource;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.utils.PathUtils;
import app.core.pro.utils.SoftInfo;
import app.core.pro.utils.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.utils.model.CarIcon;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.PageNavigator;
import app.core.ui.page.PageCallback;
import app.core.update.DiagnoseUpdateBridge;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, PageCallback {
    public IconButton truckButton;
    public DiagnoseManager diagnoseManager;
    public CarIconAdapter adapterD;
    public DiagnoseDataSource diagnoseDataSource;
    /**
     * When true, onResume skips every load path, only refreshes adapterC3 and sets dataLoaded,
     * then clears this flag, so it affects a single resume.
     */
    public boolean isHeavydutyMode;
    public CarIconAdapter adapterG;
    public boolean hideHomeButton;
    public ClearEditText searchEditText;
    public RemoteSessionManager remoteSessionManager;
    public LoadingDialog3 progressDialog;
    /**
     * Set for simulation entry; onResume then calls connectSimulation, and this flag also
     * suppresses the online session, pageInitialized and the area-based page choice.
     */
    public boolean fromBundleFlag;
    /**
     * Set for store entry; onResume loads by dataType instead of the normal path and skips the
     * online session and pageInitialized.
     */
    public boolean fromStoreFlag;
    /**
     * onResume sets this to true only when the fragment was not opened from a bundle or the store
     * and a pager exists.
     */
    public boolean pageInitialized;
    public HomePagePresenter carInfoProvider;
    public MyViewPager viewPager;
    public MyViewPager viewPager2;
    /**
     * Reset to false on every normal resume and set to true in the heavy-duty branch.
     */
    public boolean dataLoaded;
    public CarIconAdapter adapterB3;
    /**
     * Reloaded from the "serialNo" preference at the end of each onResume.
     */
    public String serialNo;
    public CarIconAdapter adapterC3;
    public PageNavigator carInfo;
    /**
     * Cached heavy-duty serial; onResume compares it with the "heavydutySerialNo" preference, and
     * speech selection of a HEAVYDUTY item overwrites it.
     */
    public String heavydutySerialNo;
    public CarIconAdapter carListAdapterE3;
    /**
     * Cached passenger-car serial; onResume compares it with the "carSerialNo" preference, and a
     * mismatch triggers initUpdateParameters before the cache is updated.
     */
    public String carSerial;
    public CarIconAdapter adapterF3;
    public CarIconAdapter adapterG3;
    public CarIconAdapter abdGridAdapter;
    public CarIconAdapter adapterI3;
    public CarIconAdapter adapterJ3;
    public DiagnoseDatabase carDataSource;
    public CarIconAdapter carListAdapterL3;
    public CarIconAdapter adapterM3;
    public GridView carGridO2;
    public RelativeLayout carLayout;
    public CarListData carListPresenterU3;
    public DeviceInfoView dialog;
    public IconButton passengerCarButton;
    public ActiveDialog activeDialog = null;
    public int selectedIndex = -1;
    public String searchKeyword = "";
    public boolean isCarSelected = false;
    /**
     * Together with isDialogShowing, gates all bottom-menu handling; in select-all it picks the
     * list of the current page type's own adapter.
     */
    public boolean isCommonlyUsed = false;
    /**
     * Marks select mode on adapterC3: select-all skips fixed software, cancel leaves the mode, and
     * confirm unpins the selection.
     */
    public boolean isDialogShowing = false;
    /**
     * Update and search entry both force the loading dialog, skip flow page setup and the flow
     * mode reset, and decide where a speech match is routed.
     */
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    public boolean isCompact = false;
    public ConnectionCallback eventListener = null;
    /**
     * Enables forwarding of bottom-menu clicks to the connection manager and the flow page setup
     * in onResume.
     */
    public boolean hasObdBranch = false;
    /**
     * Used only on store entry: 1 starts playback, and any other value is passed to
     * diagnoseDataSource.loadData.
     */
    public int dataType = 0;
    /**
     * Keys are page type codes in pager order; keyAt(getCurrentPosition()) turns the visible page
     * into the key used with getCarData().
     */
    public SparseArray<View> cachedPageViews = null;
    /**
     * softId to CarIcon; keying by softId collapses duplicates, and whether the map is empty
     * enables or disables bottom button 2.
     */
    public Map<String, CarIcon> selectedItemMap = new HashMap<>();

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches this fragment's callback to the shared loader on every resume, so load
        // results reach the current instance.
        CarIconLoader.getInstance(getActivity()).callback = dataCallback;

        // The normal path loads data; the heavy-duty path only refreshes the existing list.
        if (!isHeavydutyMode) {
            refreshCarList();
            // The presenter is created lazily and only when the host is a BaseActivity; otherwise
            // the expiry check is skipped.
            if (carInfoProvider == null && getActivity() instanceof BaseActivity) {
                carInfoProvider = new HomePagePresenter((BaseActivity) getActivity());
            }
            if (null != carInfoProvider) {
                carInfoProvider.isServiceExpired();
            }
            dataLoaded = false;

            // An online session starts only in online mode, outside store and bundle entry, with a
            // manager present and a connection that is both online and Wi-Fi.
            if (GDApplication.onlineMode && !fromBundleFlag && !fromStoreFlag && diagnoseManager != null
                    && NetworkUtils.isOnline(mContext) && NetworkUtils.isWifi(mContext)) {
                diagnoseManager.resetSession();
                // Each loading branch calls dismiss before show, so the loading dialog restarts
                // before the new load begins.
                progressDialog.dismiss();
                progressDialog.show();
                diagnoseManager.startSession();
            } else if (fromStoreFlag) {
                if (dataType == 1) {
                    connectPlayback();
                } else {
                    progressDialog.dismiss();
                    progressDialog.show();
                    // Loads the branch data on an io thread and hands the result to
                    // BranchDataObserver on the main thread.
                    diagnoseDataSource.loadData(dataType).subscribeOn(Schedulers
                            .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BranchDataObserver(this));
                }
            } else if (fromBundleFlag) {
                connectSimulation();
            } else if (PrefsHelper.getInstance(mContext).getBoolean("need_refresh", true) && !GDApplication.onlineMode) {
                progressDialog.dismiss();
                progressDialog.show();
                if (AppUtils.hasNetwork((Context) getActivity())) {
                    CarIconLoader.getInstance(mContext).requestCarIconUpdate();
                } else {
                    CarIconLoader.getInstance(mContext).updateSoft();
                }
                PrefsHelper.getInstance(mContext).putBoolean("need_refresh", false);
            } else {
                // The loading dialog is shown only when a visible reload is expected: update or
                // search entry, no car data, an empty adapterB3 list, or demo mode with an empty
                // presenter list.
                if (fromUpdateFlag || fromSearchFlag || getCarData() == null
                        || (adapterB3 != null && (adapterB3.items == null || (adapterB3.items != null && adapterB3.items.size() == 0)))
                        || (AppUtils.isDemoMode(mContext) && (carListPresenterU3 != null && (carListPresenterU3.items == null || (carListPresenterU3.items != null && carListPresenterU3.items.size() == 0))))) {
                    progressDialog.dismiss();
                    progressDialog.show();
                }

                // With a network, the download state is refreshed; without one, the loader only
                // switches serial.
                if (AppUtils.hasNetwork((Context) getActivity())) {
                    if (!fromBundleFlag && !fromStoreFlag) {
                        refreshDownloadStatus();
                    } else {
                        startConnection();
                    }
                } else {
                    CarIconLoader.getInstance(getActivity()).changeSerial();
                }
            }
        } else {
            if (adapterC3 != null) adapterC3.notifyDataSetChanged();
            dataLoaded = true;
            isHeavydutyMode = false;
        }
        if (AppUtils.isSpeechEnabled(mContext)) {
            BackgroundState.getInstance().register(this, this);
        }

        // With an OBD branch and a normal entry, registers the VIN input and history pages with
        // the flow and resets the connection backend in use: the service manager for service mode
        // or tablets, otherwise ConnectionManager. rightBottomClickEvent uses the same choice.
        if (hasObdBranch && !fromSearchFlag && !fromUpdateFlag) {
            DiagnoseFlow.getInstance()
                    .addPage(getActivity(), InputVinFragment.class.getName());
            DiagnoseFlow.getInstance()
                    .addPage(getActivity(), HistoricalRecordsFragment.class.getName());
            if (GDApplication.useDiagnoseService || AppUtils.isTablet()) {
                DiagnoseServiceManager.getInstance(mContext).reset();
            } else {
                ConnectionManager.getInstance(mContext).reset();
            }
        }

        if (!fromSearchFlag && !fromUpdateFlag) {
            // Update and search entry keep their flow mode; every other resume goes back to the
            // default.
            DiagnoseFlow.getInstance().mode = DiagnoseFlow.defaultMode;
        }

        updateButtons(false, false);

        if (null != viewPager) {
            if (!fromBundleFlag && !fromStoreFlag) {
                pageInitialized = true;
            }
            if (GDApplication.onlineMode && !fromBundleFlag && !fromStoreFlag) {
                Bundle bundle = this.bundle;
                // Maps the bundle's area to a pager index: USA goes to 2, EUROPE to 3, ASIA to 4
                // and CHINA to 5. Any other value leaves the page unchanged, and a missing key
                // restores getCurrentPosition().
                if (null != bundle && null != bundle.getString("package_area_id")) {
                    String packageAreaId = this.bundle.getString("package_area_id");
                    if (packageAreaId.equals("USA")) {
                        viewPager.setCurrentItem(2);
                    } else if (packageAreaId.equals("EUROPE")) {
                        viewPager.setCurrentItem(3);
                    } else if (packageAreaId.equals("ASIA")) {
                        viewPager.setCurrentItem(4);
                    } else if (packageAreaId.equals("CHINA")) {
                        viewPager.setCurrentItem(5);
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentPosition());
                }
            } else {
                // storeEnabled is a string parsed with Boolean.parseBoolean, so only "true" (any
                // case) counts. With "open_store" the last page is shown; for example, an adapter
                // count of 7 selects index 6.
                if (Boolean.parseBoolean(GDApplication.storeEnabled)) {
                    if (null != this.bundle && null != this.bundle.getString("open_store")) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    } else {
                        viewPager.setCurrentItem(getCurrentPosition());
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentPosition());
                }
            }
        }

        // The compact layout moves carLayout into the host's left title area; the cast assumes the
        // host is a GoloFunctionActivity.
        if (isCompact && !GDApplication.isSimpleMode && !AppUtils.isFreeVersion(mContext) && !GDApplication.isEmbedded) {
            ((GoloFunctionActivity) getActivity()).addTitleLeftView(carLayout);
        }

        // In landscape, the full version gets carLayout as the right title menu, while free,
        // simple or embedded builds hide it. The search box is shown first and then hidden again
        // for the listed page types.
        if (AppUtils.isLandscape(mContext)) {
            if (!AppUtils.isFreeVersion(mContext) && !GDApplication.isSimpleMode && !GDApplication.isEmbedded) {
                resetTitleRightMenu(carLayout);
            } else {
                resetRightTitleMenuVisible(false);
            }
            if (null != searchEditText) {
                searchEditText.setVisibility(View.VISIBLE);
            }

            // Hide the search box on these page types
            if (null != searchEditText && null != cachedPageViews && (cachedPageViews.keyAt(getCurrentPosition()) == 1
                    || cachedPageViews.keyAt(getCurrentPosition()) == 32768
                    || cachedPageViews.keyAt(getCurrentPosition()) == 33554432
                    || cachedPageViews.keyAt(getCurrentPosition()) == 8192
                    || cachedPageViews.keyAt(getCurrentPosition()) == 16777216
                    || cachedPageViews.keyAt(getCurrentPosition()) == 16384)) {
                searchEditText.setVisibility(View.GONE);
            }

        }

        // These settings hide the search box in every orientation, after the landscape logic has
        // run.
        if (hideHomeButton || GDApplication.hideSearchBox) {
            if (null != searchEditText) {
                searchEditText.setVisibility(View.GONE);
            }
        }

        String carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        String heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
        // Fires when a cached serial is set but its preference is empty, or when either preference
        // differs from its cache. For example, a cached carSerial of "A" and a preference of "B"
        // resets the update parameters and then caches "B".
        if ((!TextUtils.isEmpty(carSerial) && TextUtils.isEmpty(carSerialNo)) || !carSerialNo.equals(carSerial)
                || (!TextUtils.isEmpty(this.heavydutySerialNo) && TextUtils.isEmpty(heavydutySerialNo)) || !heavydutySerialNo.equals(this.heavydutySerialNo)) {
            initUpdateParameters();
            carSerial = carSerialNo;
            this.heavydutySerialNo = heavydutySerialNo;
        }
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");

        if (AppUtils.isLoggedIn(mContext) && !AppUtils.isOffline(mContext) && (!GDApplication.useDiagnoseService && !GDApplication.skipLogin)) {
            activeDialog.exit();
        }

        // Reapplies the multi-window layout, passing the current windowPercent as both values.
        onMultiWindowChange(windowPercent, windowPercent);
    }

    @Override
    public void rightBottomClickEvent(int index, View view) {
        super.rightBottomClickEvent(index, view);
        // Passes the click to the bottom-menu handler of the same connection backend chosen in
        // onResume.
        if (hasObdBranch) {
            (!GDApplication.useDiagnoseService && !AppUtils.isTablet() ? ConnectionManager.getInstance(mContext)
                    : DiagnoseServiceManager.getInstance(mContext)).bottomMenuHandler.onClick(index, view);
        }

        // Bottom buttons are handled here only in commonly-used or select mode: 0 toggles
        // select-all, 1 cancels, 2 confirms.
        if (isCommonlyUsed || isDialogShowing) {
            switch (index) {
                case 0:
                    // Both start as the data list for the current page type; items may be swapped
                    // for an adapter's list, while items2 stays the data list and its first
                    // element carries the header check state.
                    List<CarIcon> items = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
                    List<CarIcon> items2 = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
                    if (isCommonlyUsed) {
                        // Page types without their own adapter keep the list from getCarData()
                        int pageType = cachedPageViews.keyAt(getCurrentPosition());
                        if (pageType == 4) {
                            items = adapterC3.items;
                        } else if (pageType == 8) {
                            items = adapterF3.items;
                        } else if (pageType == 16) {
                            items = abdGridAdapter.items;
                        } else if (pageType == 32) {
                            items = adapterI3.items;
                        } else if (pageType == 64) {
                            items = adapterJ3.items;
                        } else if (pageType == 128) {
                            items = adapterG3.items;
                        } else if (pageType == 1024) {
                            items = carListAdapterE3.items;
                        } else if (pageType == 65536) {
                            items = carListAdapterL3.items;
                        } else if (pageType == 131072) {
                            items = adapterM3.items;
                        }
                    } else {
                        items = adapterC3.items;
                    }
                    // The button label decides the direction: if it currently reads "unselect",
                    // everything is cleared and the label flips to "select"; otherwise everything
                    // is selected and the label flips to "unselect".
                    String selectAll = getBottomRightViewText(0);
                    boolean isCheckedAll = true;
                    if (getString(com.renvenix.x431.diag.R.string.common_unselect).equals(selectAll)) {
                        isCheckedAll = false;
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                        if (items2.size() > 0) {
                            items2.get(0).checked = false;
                        }
                    } else {
                        isCheckedAll = true;
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_unselect));
                        setBottomRightCheck(0, true);
                        if (items2.size() > 0) {
                            items2.get(0).checked = true;
                        }
                    }

                    // Only entries whose state actually flips touch the map, so repeated
                    // select-all never adds duplicates; in select mode, fixed software is never
                    // added or removed.
                    for (CarIcon carIcon : items) {
                        if (isDialogShowing && SoftIdRules.isFixedSoft(carIcon.softId)) {
                            continue;
                        }
                        if (isCheckedAll) {
                            if (!carIcon.selected) {
                                carIcon.selected = true;
                                selectedItemMap.put(carIcon.softId, carIcon);
                            }
                        } else {
                            if (carIcon.selected) {
                                selectedItemMap.remove(carIcon.softId);
                                carIcon.selected = false;
                            }
                        }
                    }

                    // Confirm (button 2) is enabled only while at least one entry is selected.
                    if (selectedItemMap.size() == 0) {
                        resetBottomRightEnable(2, false);
                    } else {
                        resetBottomRightEnable(2, true);
                    }
                    notifyAdapterChanged();
                    break;
                case 1:
                    // In select mode, cancel clears the selection on the current page's data list,
                    // leaves select mode and resets the select-all label and check; otherwise it
                    // drops the selection and closes the activity.
                    if (isDialogShowing) {
                        selectedItemMap.clear();
                        List<CarIcon> carIcons = getCarData().get(cachedPageViews.keyAt(getCurrentPosition()));
                        for (int i = 0; i < carIcons.size(); i++) {
                            carIcons.get(i).selected = false;
                        }
                        adapterC3.isSelectMode = false;
                        adapterC3.notifyDataSetChanged();
                        isDialogShowing = false;
                        setBottomMenuVisibility(false);
                        resetBottomRightViewText(0, getString(com.renvenix.x431.diag.R.string.common_select));
                        setBottomRightCheck(0, false);
                    } else {
                        selectedItemMap.clear();
                        getActivity().finish();
                    }
                    break;

                case 2:

                    // Shows the loading dialog before the database writes; in select mode, onNext
                    // dismisses it.
                    progressDialog.setMessage(getResources().getString(com.renvenix.x431.diag.R.string.custom_diaglog_message));
                    progressDialog.show();
                    if (isDialogShowing) {
                        // Select mode unpins: the work runs on an io thread and the UI reset
                        // follows in onNext on the main thread.
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                for (String softId : selectedItemMap.keySet()) {
                                    CarIcon carIcon = selectedItemMap.get(softId);
                                    if (carIcon.selected) {
                                        carIcon.pinned = false;
                                        carIcon.selected = false;
                                        // DEMO and EOBD2, compared without case, are stored
                                        // through updateSoftState with false instead of a dao
                                        // update.
                                        if (!"DEMO".equals(carIcon.softId.toUpperCase())
                                                && !"EOBD2".equals(carIcon.softId.toUpperCase())) {
                                            carDataSource.dao.update(carIcon);
                                        } else {
                                            carDataSource.updateSoftState(carIcon.softId, 2, false);
                                        }
                                    }
                                    // The serial update with 0 and the removal from list 4 run for
                                    // every map entry, whether or not it is still marked selected.
                                    carDataSource
                                            .updateSerial(carIcon, carIcon.serialNum, 0);
                                    removeSoftwareFromList(4, carIcon, null);
                                    // A non-empty search box means adapterC3 shows a filtered
                                    // list, so the entry is also removed there, scanning from the
                                    // end and stopping at the first match.
                                    if (!OutlineUtils.isEmpty(searchEditText)) {
                                        List<CarIcon> items = adapterC3.items;
                                        if (items != null) {
                                            for (int j = items.size() - 1; j >= 0; j--) {
                                                if (carIcon.softId.equals(adapterC3.items.get(j).softId)) {
                                                    adapterC3.items.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Emits a single value so that onNext runs once on the main thread
                                // after all writes finish.
                                e.onNext("");
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                // Clears the selection, dismisses the loading dialog, disables
                                // confirm and leaves select mode.
                                selectedItemMap.clear();
                                adapterC3.notifyDataSetChanged();
                                progressDialog.dismiss();
                                resetBottomRightEnable(2, false);
                                adapterC3.isSelectMode = false;
                                adapterC3.notifyDataSetChanged();
                                CarIconFragmentForBms.setRemote(CarIconFragmentForBms.this, false);
                                setBottomMenuVisibility(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        // The commonly-used path pins instead: each selected entry is marked
                        // pinned, written (DEMO and EOBD2 through updateSoftState with true),
                        // given serial state 1 and added to list 4. The map is then cleared and
                        // the activity closed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (String softId : selectedItemMap.keySet()) {
                                    CarIcon carIcon = selectedItemMap.get(softId);
                                    if (carIcon.selected) {
                                        carIcon.pinned = true;
                                        carIcon.selected = false;
                                        if (!"DEMO".equals(carIcon.softId.toUpperCase())
                                                && !"EOBD2".equals(carIcon.softId.toUpperCase())) {
                                            carDataSource.dao.update(carIcon);
                                        } else {
                                            carDataSource.updateSoftState(carIcon.softId, 2, true);
                                        }
                                        carDataSource
                                                .updateSerial(carIcon, carIcon.serialNum, 1);
                                        addSoftwareToList(4, carIcon);
                                    }
                                }
                                selectedItemMap.clear();
                                getActivity().finish();
                            }
                        }).start();
                    }
                    break;

            }
        }
    }

    @Override
    public SpeechResult speechGotoTraditionDiagnose(String softName) {
        // Result codes: 1 while a diagnosis is running, 0 when software matched, 2 when nothing
        // matched.
        SpeechResult result = new SpeechResult();
        if (MainActivity.isDiagnosing) {
            SpeechFeedback.getInstance().speak(com.renvenix.x431.diag.R.string.exit_current_diagnose_frist);
            result.setResult(1);
            return result;
        }
        // The first available item whose localized name equals softName, or whose English name
        // equals it ignoring case, wins.
        if (adapterB3 != null && adapterB3.items != null) {
            for (int i = 0; i < adapterB3.items.size(); i++) {
                CarIcon carIcon = adapterB3.items.get(i);
                if (carIcon != null && carIcon.available
                        && (carIcon.getName(mContext).equals(softName) || carIcon.getNameEn().equalsIgnoreCase(softName))) {
                    // Use the serial number of the area the matched software belongs to
                    if (carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                        // Stores the chosen area's serial as the active "serialNo" and records
                        // whether the heavy-duty area was selected, so later serial checks see the
                        // switch.
                        heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                        PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                        PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
                    } else {
                        carSerial = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                        PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                        PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerial);
                    }
                    // Inside CarIconActivity the software opens directly; elsewhere a bundle is
                    // built and routed by entry flag, and with neither flag set nothing opens, yet
                    // 0 is still returned.
                    if (getActivity() instanceof CarIconActivity) {
                        AppUtils.openCarIcon(getActivity(), carIcon.softId);
                    } else {
                        Bundle bundle = new Bundle();
                        OutlineUtils.putSoftInfo(bundle, "versionlist", carIcon.versionList, carIcon, "carname");
                        bundle.putString("carname_zh", carIcon.getName(mContext));
                        bundle.putString("softpackageid", carIcon.softId);
                        bundle.putString("serialNum", carIcon.serialNum);
                        bundle.putString("areaId", carIcon.areaId);
                        // Update entry hands the bundle to the update bridge, starts it and closes
                        // this activity.
                        if (fromUpdateFlag) {
                            DiagnoseUpdateBridge.getInstance().bundle = bundle;
                            DiagnoseUpdateBridge.getInstance().start();
                            getActivity().finish();
                        } else if (fromSearchFlag) {
                            // Search entry looks the software up under the car serial first and,
                            // for HEAVYDUTY items, falls back to the heavy-duty serial. A hit sets
                            // the global library path before the bridge is notified.
                            SoftInfo softInfo = DiagnoseDatabase.getInstance(mContext).querySoft(carSerial, carIcon.softId);
                            if (softInfo == null && carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                                softInfo = DiagnoseDatabase.getInstance(mContext).querySoft(heavydutySerialNo, carIcon.softId);
                            }
                            if (softInfo != null) {
                                DiagnoseConstants.libPath = PathUtils.getLibPath(softInfo.getLib_path());
                            }
                            SearchDiagnoseBridge bridge = SearchDiagnoseBridge.getInstance();
                            bridge.bundle = bundle;
                            MessageHandler handler = bridge.handler;
                            // The message is sent only when the search bridge has a handler
                            // registered; the activity closes either way.
                            if (handler != null) {
                                handler.sendMessage(4113);
                            }
                            getActivity().finish();
                        }
                    }
                    result.setResult(0);
                    return result;
                }
            }
        }
        // softName is passed twice to fill the not-found message.
        result.setContent(getString(com.renvenix.x431.diag.R.string.speech_not_find_diag_soft, softName, softName));
        result.setResult(2);
        return result;
    }

}
