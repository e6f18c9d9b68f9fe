/*
 * Sets up a car-icon selection screen and keeps it in step with screen rotation and split-screen
 * changes. On activity creation it registers itself with the host activity and an event
 * subscriber, builds the loading dialogs and search box, and restores language, serial numbers and
 * the saved keyword from preferences. It also switches a static guard-theft mode that clears
 * MainActivity's cached car list whenever that mode changes. On a configuration change it either
 * defers a refresh through delayHandler or refreshes at once. Both paths end the same way:
 * re-filter by the search text, update the buttons and clear search focus.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import core.app.base.log.LogUtil;
import core.app.base.prefs.PrefsHelper;
import core.app.pro.action.ActivityExitAction;
import core.app.pro.module.activity.callback.ActivityResultHandler;
import core.app.pro.module.activity.callback.ConnectionCallback;
import app.diagnose.link.BmsFinishTask;
import core.app.pro.module.caricon.BmsRegisterCallback;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import app.diag.austria.eobd.DiagnoseManager;
import core.app.pro.module.caricon.page.DiagnoseEventListener;
import core.app.pro.module.caricon.page.ItemController;
import core.app.pro.module.connect.ConnectionManager;
import core.app.pro.module.grid.adapter.AvailableGridViewAdapterForBms;
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportJsonUtil;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import core.app.pro.utils.database.DiagnoseDatabase;
import core.app.pro.widget.dialog.LoadingDialog3;
import core.app.pro.widget.dialog.PageNavigator;
import core.app.service.event.EventSubscriber;
import core.app.service.locator.DiagnoseViewListener;
import core.app.service.locator.ServiceLocator;
import core.common.text.util.StringUtils;

/**
 * Implements three callback interfaces so the host activity, the event subscriber and diagnose
 * view services can call back into it; the hooking up happens in onActivityCreated.
 */
public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener,
        ActivityResultHandler, DiagnoseViewListener {
    public IconButton allButton;
    public DiagnoseManager areaHelper;
    public CarIconAdapter carAdapter;
    public RegisterPresenter layoutHelper;
    public GridView availableGrid;
    public Handler delayHandler;
    public GridView activeGrid;
    /**
     * When false, onActivityCreated adds the top-right home button.
     */
    public boolean hideHomeButton;
    public CloseDialogReceiver closeDialogReceiver;
    public ClearEditText searchEditText;
    public AvailableGridViewAdapterForBms carGridViewAdapter;
    public LoadingDialog3 progressDialog;
    public LoadingDialog3 loadingDialog;
    /**
     * If this flag or fromStoreFlag is true, both loading dialogs get isDownloadSuccess true and
     * no area helper is built.
     */
    public boolean fromBundleFlag;
    public boolean fromStoreFlag;
    public MyViewPager viewPager;
    public String serialNo;
    public String heavydutySerialNo;
    public String carSerialNo;
    public SparseArray<ItemController> pageItems;
    public CarIconAdapter activeCarAdapter;
    public DiagnoseDatabase carDataSource;
    public GridView searchGrid;
    public RelativeLayout carLayout;
    public PageNavigator carInfo;
    public boolean hasBmsCategory;
    public IconButton mechanicsButton;
    public ActivityExitAction activeDialog = null;
    public int selectedIndex = -1;
    public Handler handler = new Handler();
    public String searchKeyword = "";
    public boolean isCommonlyUsed = false;
    public boolean fromHomeFlag = false;
    public boolean fromUpdateFlag = false;
    public boolean fromSearchFlag = false;
    /**
     * When true, the area helper is never created.
     */
    public boolean isCompact = false;
    public ConnectionCallback eventListener = null;
    /**
     * Gates the ConnectionManager refresh when the orientation changes.
     */
    public boolean hasObdBranch = false;
    /**
     * Becomes true only when the bundle carries a "guard_theft" string.
     */
    public boolean isGuardTheft = false;
    public PagerSlidingTabStrip tabStrip = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only what == 1 is acted on; onConfigurationChanged posts that code with a 500 ms delay,
        // so the deferred refresh ends with the same steps as the immediate path.
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    refreshContent(CarIconFragmentForBms.this);
                    // 刷新时如果搜索框中有内容，需要进行过滤
                    if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                        filterCars(searchEditText.getText().toString(), false);
                    }
                    updateButtons(true, true);
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                }
            }
        };

        // May be null; every later read of it is null-checked.
        Bundle bundle = getBundle();
        try {
            // If the host activity does not implement ConnectionCallback, the cast throws, the
            // exception is printed, and eventListener keeps its initial null.
            eventListener = (ConnectionCallback) getActivity();
            if (null != eventListener)
                eventListener.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isDownloadSuccess = fromBundleFlag || fromStoreFlag;
        String loadingMessage = getResources().getString(R.string.caricon_loading);
        progressDialog = new LoadingDialog3(getActivity(), false, loadingMessage, isDownloadSuccess);

        loadingDialog = new LoadingDialog3(getActivity(), false,
                getResources().getString(R.string.string_loading), isDownloadSuccess);
        // The area helper exists only when area packages are enabled globally and the screen was
        // not opened from a bundle, the store or compact mode; a "package_area_id" in the bundle
        // overrides its areaId.
        if (GDApplication.isAreaPackageEnabled && !fromBundleFlag && !fromStoreFlag && !isCompact) {
            areaHelper = new DiagnoseManager(getActivity(), CarIconFragmentForBms.this,
                    progressDialog);
            if (bundle != null && bundle.getString("package_area_id") != null) {
                areaHelper.areaId = bundle.getString("package_area_id");
            }
        }
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class,
                EventSubscriber.class))
                .subscribe(this, new int[]{146, 629142, 629143});

        if (!hideHomeButton)
            addRightTopButtonHome();
        // 右下角的控制菜单（全选、取消、确定）
        initBottomView(new String[]{}, R.string.common_select,
                R.string.common_cancel, R.string.button_ok);
        setBottomMenuVisibility(false);
        // 是否是常用车系
        if (isCommonlyUsed) {
            setBottomMenuVisibility(true);
            // Commonly-used mode shows the bottom menu but passes 2 and false to
            // resetBottomRightEnable, disabling that bottom-right entry.
            resetBottomRightEnable(2, false);
        }

        // Compares the stored language with the current one; for example stored "en" and current
        // "de" calls initUpdateParameters and stores "de", while an empty stored value only stores
        // the current language without calling it.
        String lastLanguage = PrefsHelper.getInstance(mContext)
                .getString("currentLanguage");
        String currentLanguage = AppUtils.getCurrentLanguage();
        if (!TextUtils.isEmpty(lastLanguage)) {
            if (!lastLanguage.equals(currentLanguage)) {
                initUpdateParameters();
                PrefsHelper.getInstance(mContext).putString(
                        "currentLanguage",
                        currentLanguage);
            }
        } else {
            PrefsHelper.getInstance(mContext).putString(
                    "currentLanguage",
                    currentLanguage);
        }
        // The task dialog appears only if task checking is enabled and not skipped, simple mode is
        // off and the dialog is not disabled globally; otherwise activeDialog stays null.
        if (AppUtils.isTaskCheckEnabled(mContext)) {
            if (!AppUtils.isTaskCheckSkipped(mContext)) {
                // 判断是否要弹出执行任务框
                if (!GDApplication.isSimpleMode && !GDApplication.isTaskDialogDisabled) {
                    activeDialog = new BmsFinishTask(CarIconFragmentForBms.this, mContext);
                    activeDialog.prepare();
                    activeDialog.show();
                }
            }
        }

        // All three serial numbers are read fresh from preferences on every creation and written
        // to the "dev" log.
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");

        LogUtil.log("dev", "carSerialNo=" + carSerialNo + ",heavydutySerialNo=" + heavydutySerialNo + ",currentSerial=" + serialNo);
        carDataSource = DiagnoseDatabase.getInstance(mContext);
        // Defaults to false when the preference was never written.
        hasBmsCategory = PrefsHelper.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);

        // 是否隐藏搜索框
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The search layout is always inflated, but the edit box is wired only when no hide flag
        // is set; otherwise searchEditText stays null, which is why later code null-checks it.
        carLayout = (RelativeLayout) inflater.inflate(R.layout.search_view, null);
        if (!(AppUtils.isSearchHidden(mContext) || GDApplication.isSearchDisabled || GDApplication.isSearchBoxHidden)) {
            searchEditText = (ClearEditText) carLayout.findViewById(R.id.edit_search);
            searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
            searchEditText.setHint(R.string.please_input_key_main);
            carLayout.findViewById(R.id.edit_search_btn).setVisibility(View.GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.diagnose_search);
            // Artimini devices and variants get their own search icon and background.
            if (AppUtils.isArtiminiDevice(mContext) || AppUtils.isArtiminiVariant(mContext)) {
                drawable = mContext.getResources().getDrawable(R.drawable.diagnose_search_artimini);
                searchEditText.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_button_pressed_bg_artimini));
            }
            // setCompoundDrawables uses the drawable's existing bounds rather than its intrinsic
            // size, so the bounds must be set first or the icon has zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchEditText.setCompoundDrawables(drawable, null, null, null);
            // Only a non-null restored keyword is written into the box.
            if (searchKeyword != null) {
                searchEditText.setText(searchKeyword);
            }
            // Clearing resets both the field and the stored preference, so the next creation
            // starts with an empty box.
            searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                @Override
                public void onClear() {
                    searchKeyword = "";
                    PrefsHelper.getInstance(mContext).putString(
                            getSearchKey(), "");
                }
            });
        }

        // The upgrade style restyles the search box, search icon and tab strip text to the common
        // text size.
        if (GDApplication.isPadxUpgradeStyle) {
            setBGNoTransparent(false);
            searchEditText.setTextSize(NetworkUtils.getDimension(getActivity(), R.dimen.common_text_size));
            searchEditText.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
            ((ImageView) carLayout.findViewById(R.id.search_image)).setBackgroundResource(R.drawable.padx_upgrade_car_search);
            tabStrip.setTextSize(NetworkUtils.getDimension(getActivity(), R.dimen.common_text_size));
        }
        // A failure while setting up listeners is printed and does not stop the rest of the setup.
        try {
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GDApplication.isSimpleMode) {
            setTopRightMenuVisibility(false);
        }
        closeDialogReceiver = new CloseDialogReceiver(null);
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast the system sends when system
        // dialogs should close.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(closeDialogReceiver, intentFilter);

        // 注册
        if (ReportJsonUtil.isRegisterEnabled(mContext)) {
            layoutHelper = new RegisterPresenter(mContext);
            layoutHelper.callback = new BmsRegisterCallback(this);
        }
        //设防车系
        if (bundle != null && bundle.getString("guard_theft") != null) {
            LogUtil.log("dev", "isContainGuard=" + bundle.containsKey("guard_theft"));
            isGuardTheft = true;
            if (!DiagnoseDatabase.guardTheftMode) {
                MainActivity.carListCache = null;
            }
            DiagnoseDatabase.guardTheftMode = true;
        } else {
            if (!fromSearchFlag && !fromUpdateFlag) {
                isGuardTheft = false;
                //  设防车系在退出是需要刷新车系
                if (DiagnoseDatabase.guardTheftMode) {
                    MainActivity.carListCache = null;
                }
                DiagnoseDatabase.guardTheftMode = false;
            }
        }
    }

    /**
     * 横竖屏切换时重新加载车型大图标列表
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing is refreshed while the fragment is not visible.
        super.onConfigurationChanged(newConfig);
        if (isVisible()) {
            // The deferred path needs API 24 or later, since isInMultiWindowMode exists only from
            // N. It also needs either a parent activity in multi-window mode or car split screen
            // outside CarIconActivity, plus split refresh being enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (
                    // 分屏
                    (getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode())
                            // 车型分屏
                            || (!(getActivity() instanceof CarIconActivity) && MainActivity.isCarSplitScreen)) && AppUtils.isSplitRefreshEnabled()) {
                // Repeated changes in quick succession post no extra refresh messages.
                if (!isFastRepeatClick())
                    delayHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                // Immediate path, used for plain rotation or when split refresh is disabled.
                refreshCarList();
                // 切换横竖屏时，重新获取机头方向状态来刷新界面
                if (hasObdBranch && !GDApplication.isSimpleMode && !AppUtils.isHeadDevice()) {
                    ConnectionManager instance = ConnectionManager.getInstance(mContext);
                    // The connection is refreshed only when the orientation stored in
                    // ConnectionManager differs from the new one.
                    if (instance.orientation != newConfig.orientation) {
                        instance.refreshConnection();
                    }
                }
                // The pin checker gets its new orientation before refresh so that refresh sees the
                // updated value; nothing happens in multi-window mode or when the orientation is
                // unchanged.
                if (!isMultiWindow) {
                    ObdPinChecker pinChecker = ObdPinChecker.getInstance();
                    int lastOrientation = pinChecker.orientation;
                    int orientation = newConfig.orientation;
                    if (lastOrientation != orientation) {
                        pinChecker.orientation = orientation;
                        pinChecker.refresh();
                    }
                }

                // 刷新时如果搜索框中有内容，需要进行过滤
                if (searchEditText != null && !StringUtils.isEmpty(searchEditText)) {
                    filterCars(searchEditText.getText().toString(), false);
                }
                // Runs even when the search box is hidden, so the buttons always reflect the
                // reloaded list.
                updateButtons(true, true);
                if (searchEditText != null) {
                    searchEditText.clearFocus();
                }
            }
        }
    }
}
