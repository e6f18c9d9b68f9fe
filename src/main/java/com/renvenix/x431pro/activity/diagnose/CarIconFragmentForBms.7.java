/*
 * Shows installed vehicle diagnostic software as icon pages under a sliding tab strip, with a
 * debounced search box, and starts the software the user picks. refreshCarList rebuilds the pages,
 * styles the tabs and sets the title according to the mode flags. saveItem passes a chosen icon to
 * deleteItem, which packs the icon into a Bundle and sends it on according to fromUpdateFlag,
 * fromSearchFlag, the host activity and the shared DiagnoseFlow mode. addSoftwareToList and
 * removeSoftwareFromList edit the per-tab icon lists held in the static MainActivity.carIconCache,
 * which refreshCarList may clear.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import lib.app.common.log.LogUtil;
import lib.app.common.prefs.PrefsHelper;
import lib.app.main.model.ActivityExitAction;
import lib.app.main.module.callback.handler.ActivityResultHandler;
import lib.app.main.module.callback.handler.ConnectionCallback;
import lib.app.main.module.callback.text.SearchTextWatcher;
import lib.app.main.module.car.ReplayConfirmListener;
import lib.app.main.module.car.ReplayTipDialog;
import app.diagnose.caricon.CarIconAdapter;
import lib.app.main.module.car.listener.CommonCallback;
import lib.app.main.module.car.listener.DiagnoseEventListener;
import lib.app.main.module.car.pager.CarPagerAdapter;
import lib.app.main.module.chain.SessionHolder;
import lib.app.main.module.chain.callback.ChainResultCallback;
import app.diag.dtc.DtcSearchHelper;
import lib.app.main.module.remote.session.RemoteSessionManager;
import lib.app.main.service.access.AccessVerifier;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.ReportType;
import lib.app.main.utils.StringUtils;
import lib.app.main.utils.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import lib.app.main.utils.model.CarIcon;
import lib.app.main.widget.dialog.BaseDialog;
import lib.app.main.widget.dialog.ConfirmDialog;
import lib.app.main.widget.dialog.PageNavigator;
import lib.app.remote.RemoteDiagnoseManager;
import lib.app.view.listener.DiagnoseViewListener;
import lib.support.common.helper.CommonHelper;

import java.util.List;

public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {

    public TextView titleText;
    public ActivityExitAction activeDialog = null;

    public View contentView;
    public CarIconAdapter secondIconAdapter;
    public CarIconAdapter firstIconAdapter;
    public GridView carGrid;
    public CarIconAdapter thirdIconAdapter;
    public DiagnoseDatabase carDataSource;
    public IconButton mechanicsButton;
    public int selectedIndex = -1;
    public ClearEditText searchEditText;
    public CarIconAdapter fourthIconAdapter;
    public GridView secondCarGrid;
    public SearchTextWatcher carSearchHelper;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * builds the fragment; the search debounce in refreshCarList runs on it.
     */
    public Handler handler = new Handler();
    public String searchKeyword = "";
    public PageNavigator carInfo;
    /**
     * Despite its name, it acts as the search debounce gate: true from the first text change until
     * delayedSearchTask has run, so only one search is queued at a time.
     */
    public boolean isDialogShowing = false;
    /**
     * These flags choose the mode: when any of isCommonlyUsed, fromSearchFlag or fromUpdateFlag is
     * set, refreshCarList keeps the existing pager. fromUpdateFlag and fromSearchFlag also decide
     * where deleteItem sends the selected software.
     */
    public boolean isCommonlyUsed = false;
    public boolean fromHomeFlag = false;
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    public ConnectionCallback eventListener = null;
    public MyViewPager viewPager;
    public MyViewPager viewPager2;
    public boolean isRefreshing;
    public boolean dataLoaded;
    public CarPagerAdapter pagerAdapter;
    public String carSerial;

    /**
     * Passed on in the store bundle and used to pick the playback title: 0 gives the emulate tip
     * title, 3 gives the handling title, and any other value keeps the playback learning title.
     */
    public int dataType = 0;
    public boolean fromStoreFlag;

    /**
     * When set, deleteItem switches DiagnoseFlow to GUARD_THEFT mode instead of the default mode
     * before starting DiagnoseActivity.
     */
    public boolean isGuardTheft = false;
    public PagerSlidingTabStrip tabStrip = null;
    public String serialNo;
    /**
     * Page views built by createPageViews and handed to CarPagerAdapter; they are rebuilt on each
     * refresh in the default mode.
     */
    public SparseArray<View> cachedPageViews = null;
    public long lastClickTime = 0L;
    public RemoteSessionManager remoteSessionManager;
    /**
     * The text is read when the task runs, not when it is posted, so all keystrokes typed during
     * the one-second wait end up in a single filterCars call with the latest text.
     */
    public Runnable delayedSearchTask = new Runnable() {
        @Override
        public void run() {
            // 延迟 1 秒后执行搜索
            filterCars(searchEditText.getText().toString(), true);
            // Reopens the gate only after filtering, so the next edit posts a new search.
            isDialogShowing = false;
        }
    };

    /**
     * 刷新车辆列表
     */
    public final void refreshCarList() {
        removeEmptyCars();

        // The pager is rebuilt only in the default mode; the update, search and commonly-used
        // views keep their current pages.
        if (!isCommonlyUsed && !fromSearchFlag && !fromUpdateFlag) {
            // With no saved serial number the shared per-tab icon cache is cleared before the
            // pages are rebuilt from getCarData.
            if (StringUtils.isEmpty(PrefsHelper.getInstance(mContext).getString("serialNo"))) {
                if (MainActivity.carIconCache != null) {
                    MainActivity.carIconCache.clear();
                }
            }
            cachedPageViews = createPageViews(getIndexArray(), getCarData(), true, false);
            // If the search box already holds text, the current tab's category is selected again
            // without a search, so the rebuilt pages match it.
            if (!CommonHelper.isTextEmpty(searchEditText)) {
                selectCategory(getCurrentPosition(), false);
            }
            pagerAdapter = new CarPagerAdapter(cachedPageViews, getActivity());
            viewPager.setAdapter(pagerAdapter);

        }
        int packedDataType = 5;
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            tabStrip.setTabPaddingLeftRight(12);
            if (GDApplication.isTabletUi) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else {
                if (AppUtils.isCompactLayout(mContext)) {
                    tabStrip.setTabPaddingTop(5);
                    tabStrip.setTextSize(16);
                } else {
                    tabStrip.setTextSize(NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port));
                }
            }
            if (AppUtils.isClassicStyle(mContext)) {
                titleText.setTextSize(22f);
            }
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            // A tablet in landscape with exactly 6 tabs uses a padding of 5 so the tabs fit; every
            // other landscape case uses 25.
            tabStrip.setTabPaddingLeftRight(GDApplication.isTabletUi && tabStrip.getChildCount() == 6 ? packedDataType : 25);
            if (GDApplication.isTabletUi) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else if (!GDApplication.isLargeScreen) {
                tabStrip.setTextSize(NetworkUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land));
            }
            if (AppUtils.isClassicStyle(mContext)) {
                titleText.setTextSize(26f);
            }
        }

        // pagerAdapter is assigned only in the matching block above, so the same guard makes sure
        // notifyDataSetChanged is never called on an adapter that was not set up here.
        if (!isCommonlyUsed && !fromSearchFlag && !fromUpdateFlag) {
            tabStrip.setViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();
        }

        if (AppUtils.isClassicStyle(mContext)) {
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setIndicatorHeight(8);
        }

        tabStrip.setOnPageChangeListener(pageChangeListener);
        setLetfMenuVisibility(View.VISIBLE);
        int headresId = 0;
        // On tablet layouts headresId stays 0 and resetTitleLeftMenu gets 0. Otherwise the first
        // argument key found, checked in the order TRADITION_DIAG, learn, playback, guard_theft,
        // chooses the title, and the battery test title is the fallback.
        if (!GDApplication.isTabletUi) {
            if (!fromUpdateFlag && !fromSearchFlag) {
                if (getArguments() != null && getArguments().getString("TRADITION_DIAG") != null) {
                    // In traditional diagnosis, the commonly-used list shows the add title;
                    // otherwise the title is the diagnostic-home name or the local-diagnose name,
                    // depending on AppUtils.isDiagnoseHome.
                    headresId = isCommonlyUsed ? R.string.add_status : AppUtils.isDiagnoseHome(mContext)
                            ? R.string.home_item_name_diagnostic : R.string.personal_infomation_local_diagnose;
                } else if (getArguments() != null && getArguments().getString("learn") != null) {
                    headresId = R.string.real_vehicle_simulation_diagnosis_learning;
                } else if (getArguments() != null && getArguments().getString("playback") != null) {
                    headresId = R.string.diagnostic_operation_playback_learning;
                    if (0 == dataType) {
                        headresId = R.string.stduy_diag_emulate_tip;
                    } else if (3 == dataType) {
                        headresId = R.string.diagnostic_operation_dowith_learning;
                    }
                } else if (getArguments() != null && getArguments().getString("guard_theft") != null) {
                    headresId=R.string.guard_theft;
                    LogUtil.log("devtag","CarIconFragmentForBms here.");
                } else {
                    headresId = R.string.batteryTest;
                }
            } else {
                // The update and search modes share one title asking the user to pick remote
                // diagnosis software.
                headresId = R.string.please_select_remotediag_soft;
            }
        }
        resetTitleLeftMenu(headresId);

        // Without a search box there is nothing to attach the watcher and listeners to, so the
        // method stops here.
        if (searchEditText == null) {
            return;
        }
        carSearchHelper = new SearchTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the first change in a burst posts the task. Example: typing "abc" within 1
                // second posts once at "a", and the task then filters with "abc".
                if (!isDialogShowing) {
                    isDialogShowing = true;
                    handler.postDelayed( delayedSearchTask, 1000);
                }
            }
        };
        searchEditText.addTextChangedListener(carSearchHelper);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard for this view's window, and a click brings
                // it back through showKeyboard.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * When GDApplication.needAccessCheck is false the item opens at once. Otherwise it opens only
     * if AccessVerifier reports true, and a false result drops the selection without any message.
     */
    public final void saveItem(final CarIcon item) {
        if (!GDApplication.needAccessCheck) {
            deleteItem(item);
        } else {
            AccessVerifier.getInstance(mContext).verify(new AccessVerifier.VerifyCallback() {
                @Override
                public void onResult(boolean isValidPlate) {
                    if (isValidPlate) {
                        deleteItem(item);
                    }
                }
            });
        }
    }

    /**
     * In store mode a replay bundle goes to openCarSelectFragment, through ReplayTipDialog first
     * unless the user turned that tip off; any other mode hands the click to onGridItemSelected.
     */
    public static void onAdapterItemClick(CarIconFragmentForBms self, AdapterView parent, int position, CarIcon item) {
        if (self.fromStoreFlag) {
            Bundle bundle = new Bundle();
            bundle.putString("serialNum", item.serialNo);
            bundle.putString("softPackageId", item.softPackageId);
            bundle.putString("software_language", item.language);
            bundle.putInt("dataType", self.dataType);
            // The preference defaults to true, so the tip is shown until something stores false
            // under is_show_tip_study_diag_replay.
            if (PrefsHelper.getInstance(self.getActivity()).getBoolean("is_show_tip_study_diag_replay", true)) {
                BaseDialog dialog = new ReplayTipDialog(self, self.getActivity(), R.string.common_title_tips, R.string.stduy_diag_replay_tip, false, false, R.string.not_show_again);
                dialog.setMessageGravity(0);
                dialog.setPositiveButton(R.string.btn_confirm, true, new ReplayConfirmListener(self, bundle));
                dialog.show();
            } else {
                self.openCarSelectFragment(bundle);
            }
        } else {
            self.onGridItemSelected(parent, position);
        }
    }

    /**
     * 添加软件到组件列表
     */
    public final void addSoftwareToList(int tabPosition, CarIcon currentIcon){

        // Nothing happens if the cache or this tab's list is missing. DEMO is always inserted at
        // index 2, ECUAID goes right after DEMO when DEMO is at index 2, and every other package
        // is appended.
        if (MainActivity.carIconCache != null && MainActivity.carIconCache.get(tabPosition) != null) {
            if (!"DEMO".equalsIgnoreCase(currentIcon.softPackageId)) {
                if ("ECUAID".equalsIgnoreCase(currentIcon.softPackageId)) {
                    // Example: a list of 5 with DEMO at index 2 gets ECUAID at index 3. With
                    // exactly 3 entries and DEMO last, ECUAID is appended, which is also index 3.
                    // A list of 2 or fewer entries gets ECUAID appended.
                    if (MainActivity.carIconCache.get(tabPosition).size() > 2) {
                        if ("DEMO".equalsIgnoreCase(MainActivity.carIconCache.get(tabPosition)
                                .get(2).softPackageId)) {
                            if (MainActivity.carIconCache.get(tabPosition).size() > 3) {
                                MainActivity.carIconCache.get(tabPosition).add(3,
                                        currentIcon);
                            } else {
                                MainActivity.carIconCache.get(tabPosition).add(
                                        currentIcon);
                            }
                        } else {
                            // Index 2 holds something other than DEMO, so ECUAID takes index 2 and
                            // pushes that entry down.
                            MainActivity.carIconCache.get(tabPosition).add(2,
                                    currentIcon);
                        }
                    } else {
                        MainActivity.carIconCache.get(tabPosition).add(
                                currentIcon);
                    }
                } else {
                    MainActivity.carIconCache.get(tabPosition).add(currentIcon);
                }
            } else {
                MainActivity.carIconCache.get(tabPosition).add(2, currentIcon);
            }
        }
    }

    /**
     * 从组件中删除软件
     */
    public final void removeSoftwareFromList(int flag , CarIcon currentIcon, List<String> dynamic) {
        if (MainActivity.carIconCache != null && MainActivity.carIconCache.get(flag) != null) {
            // Scanning from the end keeps lower indices valid after each removal. The scan stops
            // entirely at the last entry with currentIcon's id, so only entries after it can also
            // be removed for matching an id in dynamic.
            for (int m = MainActivity.carIconCache.get(flag).size() - 1; m >= 0; m--) {
                if (currentIcon.softPackageId.equals(MainActivity.carIconCache.get(flag).get(m).softPackageId)) {
                    MainActivity.carIconCache.get(flag).remove(m);
                    break;
                } else if (dynamic != null) {
                    for (String packageId : dynamic) {
                        if (packageId.equals(MainActivity.carIconCache.get(flag).get(m).softPackageId)) {
                            MainActivity.carIconCache.get(flag).remove(m);
                            // This break only leaves the loop over dynamic, so the scan goes on to
                            // the next lower index.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开选中车型的软件
     */
    public void deleteItem(CarIcon item) {
        // A disabled icon shows its own tip and opens nothing.
        if (!item.enabled) {
            AppUtils.showTip(getActivity(), item.getTip(), (CommonCallback) null);
            return;
        }

        Bundle bundle = new Bundle();
        CommonHelper.fillBundle(bundle, "versionlist", item.versionList, item, "carname");
        // When Chinese names apply, the two CHANGCHENG packages keep the raw item name and all
        // others use getDisplayName; outside Chinese names getDisplayName is always used.
        String carnameZh = AppUtils.isChineseName(mContext) ? ("CHANGCHENGZY".equals(item.softPackageId)
                || "CHANGCHENGNRJZY".equals(item.softPackageId) ? item.name : item.getDisplayName(mContext)) : item.getDisplayName(mContext);
        bundle.putString("carname_zh", carnameZh);
        bundle.putString("softpackageid", item.softPackageId);
        bundle.putString("serialNum", item.serialNo);
        bundle.putString("areaId", item.areaId);
        final String softId = item.softPackageId;
        if ("EOBDEVI".equalsIgnoreCase(softId)) {
            // For EOBDEVI with EVI enabled, the global diagnosis input type and the bundle's model
            // are both set to "4" before routing.
            if (GDApplication.isEviEnabled()) {
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }
        }

        // The chain check covers only update and search mode and skips AUTOSEARCH, DEMO, EOBD and
        // EOBD2. In every other case it falls through to the plain routing below.
        if (AppUtils.isChainEnabled(mContext) && !"AUTOSEARCH".equalsIgnoreCase(softId)
                && !"DEMO".equalsIgnoreCase(softId)
                && !"EOBD".equalsIgnoreCase(softId)
                && !"EOBD2".equalsIgnoreCase(softId)) {
            if (fromUpdateFlag || fromSearchFlag) {
                carInfo = new PageNavigator(mContext);
                carInfo.resultCallback = new ChainResultCallback() {
                    @Override
                    public void onResult(int per, String info) {
                        // Only a result of 0 continues: update mode returns the bundle through
                        // finishWithBundle and search mode opens the software. Any other result
                        // leaves the selection unfinished.
                        if (per == 0) {
                            if (fromUpdateFlag) {
                                finishWithBundle(bundle);
                            } else {
                                openSoftware(item, bundle);
                            }
                        }
                    }
                };
                String serialNo = item.serialNo;
                carInfo.request(true, SessionHolder.getInstance().query(serialNo, softId), item.serialNo, softId);

                // The serial number, package id and start time are stored in shared holders once
                // the request is issued, without waiting for its result.
                ReportType.cache.put("chain_serial_no", serialNo);
                SessionHolder.getInstance().softPackageId = softId;
                SessionHolder.getInstance().startTime = AppUtils.formatTime(System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss");
                return;
            }
        }
        // In update mode the bundle is handed to RemoteDiagnoseManager, which is told about the
        // selection, and the hosting activity closes.
        if (fromUpdateFlag) {
            RemoteDiagnoseManager.getInstance().resultBundle = bundle;
            RemoteDiagnoseManager.getInstance().onSelected();
            getActivity().finish();
            return;
        }

        if (fromSearchFlag) {
            openSoftware(item, bundle);
            return;
        }

        // Inside CarIconActivity the software starts DiagnoseActivity directly; in any other host
        // a SelectSoftVersionFragment is shown with the bundle so a version can be picked first.
        if (getActivity() instanceof CarIconActivity) {

            // This package passes the bundle under write_vin instead of select_version.
            if ("HD_DFLZSYOLZY".equalsIgnoreCase(softId)) {
                Intent intent = new Intent();
                intent.putExtra("write_vin", bundle);
                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
            } else {
                // The bundle is also put on the intent of the activity DiagnoseFlow currently
                // holds, when there is one.
                Activity activity = DiagnoseFlow.getInstance().currentActivity;
                if (activity != null) {
                    activity.getIntent().putExtra("select_version", bundle);
                }
                if (DiagnoseFlow.getInstance().diagMode.equals("LEARN_DIAG")) {
                    // Learn mode needs access level 4; without it the method returns before the
                    // menu and search box are changed.
                    if (!DtcSearchHelper.checkAccess(mContext, 4)) {
                        return;
                    }
                    boolean isShow = PrefsHelper.getInstance(getActivity())
                            .getBoolean("is_show_tip_study_diag", true);
                    if (isShow) {
                        BaseDialog dialog = new ConfirmDialog(getActivity(),
                                R.string.common_title_tips,
                                R.string.stduy_diag_tip, false, false) {
                            {
                                checkBox.setText(R.string.not_show_again);
                            }

                            @Override
                            public void onButtonClick(int which, boolean isChecked) {
                                // Only the positive button saves the choice: a checked
                                // not-show-again box stores false, so the tip is skipped the next
                                // time.
                                if (which == 1) {
                                    boolean value = !isChecked;
                                    PrefsHelper.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .putBoolean("is_show_tip_study_diag", value);
                                }
                            }
                        };
                        dialog.setMessageGravity(0);
                        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The launch runs only when the dialog is confirmed, so the menu
                                // and search box are changed here rather than at the end of the
                                // method, which the return after the dialog skips.
                                setLetfMenuVisibility(View.VISIBLE);
                                searchEditText.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("select_version", bundle);
                                AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
                            }
                        });
                        dialog.show();
                    } else {
                        setLetfMenuVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.putExtra("select_version", bundle);
                        AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
                    }
                    // Learn mode returns here whether or not the dialog was shown, so the shared
                    // cleanup at the end never runs for it.
                    return;
                } else {
                    if (isGuardTheft){
                        DiagnoseFlow.getInstance().diagMode = "GUARD_THEFT";
                    }else {
                        DiagnoseFlow.getInstance().diagMode = DiagnoseFlow.DEFAULT_MODE;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_version", bundle);
                    AppUtils.startActivity(getActivity(), DiagnoseActivity.class, intent);
                }
            }
        } else {
            Fragment softRequest = new SelectSoftVersionFragment();
            softRequest.setArguments(bundle);
            // With no fragment manager the version page is skipped, but the cleanup below still
            // runs. commitAllowingStateLoss lets the replace go ahead even after the activity has
            // saved its state.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragment_contanier, softRequest)
                        .commitAllowingStateLoss();
            }
        }
        // Reached by the CarIconActivity launches outside learn mode and by the fragment path; the
        // search box is hidden once the next screen has been started.
        setLetfMenuVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
    }
}
