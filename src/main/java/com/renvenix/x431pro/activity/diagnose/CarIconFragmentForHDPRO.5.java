/*
 * Sets up and maintains a vehicle-icon selection screen. onActivityCreated creates the loading
 * dialogs, binds the hosting activity as presenter, registers for bus messages and broadcasts,
 * restores the saved search text and sets the guard-theft state from the launch bundle.
 * onConfigurationChanged refreshes the layout, search results and tabs after a configuration
 * change. It does this at once, or in split or multi-window mode by posting message 1 to
 * delayedHandler, which runs nearly the same refresh steps 500 ms later. It relies on
 * delayedHandler, which is created in onActivityCreated.
 */
package com.renvenix.x431pro.activity.diagnose;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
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

import base.lib.common.log.Logger;
import base.lib.common.prefs.PrefsHelper;
import base.lib.pro.report.scan.ScanHelper;
import base.lib.pro.report.scan.ScanUtil;
import base.lib.pro.service.DiagnoseService;
import base.lib.pro.ui.connect.ConnectionManager;
import base.lib.pro.ui.diagnose.CarIconDiagnoseService;
import base.lib.pro.ui.diagnose.CarIconScanCallback;
import app.diagnose.link.ObdPinChecker;
import app.diagnose.caricon.CarIconAdapter;
import base.lib.pro.ui.diagnose.area.AreaPackageLoader;
import base.lib.pro.ui.diagnose.listener.AreaLoadListener;
import base.lib.pro.ui.presenter.contract.CarIconPresenter;
import base.lib.pro.ui.presenter.contract.CarIconView;
import base.lib.pro.util.DeviceUtils;
import base.lib.pro.util.DimenUtils;
import base.lib.pro.util.data.CarDataProvider;
import base.lib.pro.widget.dialog.LoadingDialog;
import base.lib.pro.widget.dialog.SelectDialog;
import base.lib.pro.widget.dialog.TipDialog;
import base.lib.service.api.MessageListener;
import base.lib.service.api.ServiceLocator;
import base.lib.service.core.MessageCenter;

/**
 * Serves as the view for a CarIconPresenter, a listener for area-package loading and a
 * MessageCenter listener; the area loader, diagnose service and scan callback are each given this
 * instance, and most state is kept in public fields.
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements AreaLoadListener, CarIconView, MessageListener {
    public IconButton iconButton;
    public Handler delayedHandler;
    public boolean hideSearchBox;
    public CarIconAdapter iconAdapter;
    public RecyclerView recyclerView;
    public ClearEditText searchEditText;
    public View mainView;
    public LoadingDialog carIconLoadingDialog;
    public LoadingDialog loadingDialog;
    /**
     * Together with isBusy, enables the loading dialogs' buttons and stops the area-package loader
     * from being created.
     */
    public boolean areaChecked;
    public HomeKeyReceiver broadcastReceiver;
    public boolean isBusy;
    public AreaPackageLoader diagManager;
    public ScanHelper scanHelper;
    public SelectDialog selectDialog;
    public MyViewPager mainViewPager;
    public MyViewPager sideViewPager;
    public String serialNo;
    public String heavydutySerialNo;
    public String carSerialNo;
    public TipDialog chainDialog;
    public GridView carGridView;
    public CarDataProvider carDataProvider;
    public GridView brandGridView;
    public RelativeLayout searchLayout;
    public TipDialog deleteDialog;
    public boolean showHeavydutyClassification;
    public DiagnoseService diagnoseManager = null;
    public int selectedIndex = -1;
    /**
     * Restored from preferences under getSearchKey() and reset to empty when the search box is
     * cleared.
     */
    public String searchKeyword = "";
    public boolean commonlyUsed = false;
    public boolean isCarMode = false;
    /**
     * Along with guardFlag, keeps the current guard-theft state when the bundle carries no
     * guard_theft value.
     */
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    public boolean flagS = false;
    public CarIconPresenter presenter = null;
    /**
     * Only when set does an orientation change on a non-pad, non-lite device refresh the
     * ConnectionManager.
     */
    public boolean hasPendingRefresh = false;
    public boolean isGuardTheft = false;
    public PagerSlidingTabStrip tabStrip = null;
    public SparseArray<View> pageViews = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only what == 1 is handled and other messages are ignored; the steps repeat the immediate
        // branch of onConfigurationChanged, except for resetLayout and the orientation checks.
        delayedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        CarIconFragmentForHDPRO.updateBottomRightButtons(CarIconFragmentForHDPRO.this);
                        // Reloads only when a search term is present, so a filtered list is
                        // rebuilt for the new layout.
                        if(searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())){
                            searchEditText.getText().toString();
                            loadData();
                        }
                        refreshTabLayout(true, true);
                        if(searchEditText != null)
                            searchEditText.clearFocus();
                        break;
                }
            }
        };

        request(50006);


        Bundle bundle = getBundle();

        // If the activity does not implement CarIconPresenter, the cast throws, the exception is
        // printed and presenter stays null.
        try {
            presenter = (CarIconPresenter) getActivity();
            if (presenter != null) {
                presenter.bindView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Buttons are enabled when either flag is set; for example, areaChecked false and isBusy
        // true gives true.
        boolean isButtonsEnabled;
        if(areaChecked || isBusy){
            isButtonsEnabled = true;
        } else {
            isButtonsEnabled = false;
        }
        carIconLoadingDialog = new LoadingDialog(getActivity(), false, getResources().getString(R.string.caricon_loading), isButtonsEnabled);
        loadingDialog = new LoadingDialog(getActivity(), false, getResources().getString(R.string.string_loading), isButtonsEnabled);

        // The loader is created only when area packages are supported and none of areaChecked,
        // isBusy or flagS is set; a package_area_id in the bundle overrides its areaId.
        if (GDApplication.supportsAreaPackage && !areaChecked && !isBusy && !flagS) {
            diagManager = new AreaPackageLoader(getActivity(), this, carIconLoadingDialog);
            if (bundle != null && bundle.getString("package_area_id") != null) {
                diagManager.areaId = bundle.getString("package_area_id");
            }
        }

        // Subscribes this fragment to three message ids, which arrive through the MessageListener
        // interface.
        MessageCenter messageCenter = (MessageCenter) ServiceLocator.get(MessageCenter.class, MessageCenter.class);
        messageCenter.register(this,
                new int[]{146, 629142, 629143});

        if(!hideSearchBox) {
            addRightTopButtonHome();
        }


        // Creates the bottom menu with no extra labels plus select, cancel and OK, then hides it;
        // car mode shows it again with the button at index 2 disabled.
        String[] texts = new String[]{};

        initBottomView(
                texts,
                R.string.common_select,
                R.string.common_cancel,
                R.string.button_ok
        );
        setBottomMenuVisibility(false);

        if(isCarMode) {
            setBottomMenuVisibility(true);
            resetBottomRightEnable(2, false);
        }

        // Reset cached data when the app language differs from the saved one
        String savedLanguage = PrefsHelper.getInstance(mContext).getString("currentLanguage");
        String language = DeviceUtils.getLanguage();
        // On the first run the saved value is empty, so the language is only stored. For example,
        // saved "en" and current "de" calls onLanguageChanged and saves "de", so the next start
        // does not trigger it again.
        if (!TextUtils.isEmpty(savedLanguage)) {
            if (!savedLanguage.equals(language)) {
                onLanguageChanged();
                PrefsHelper.getInstance(mContext).putString("currentLanguage", language);
            }
        } else {
            PrefsHelper.getInstance(mContext).putString("currentLanguage", language);
        }

        // The diagnose service runs only if the device needs it, it is not blocked, and neither
        // lite mode nor the skip flag is set; init is called before start.
        if (DeviceUtils.needsDiagnoseService(mContext) && !DeviceUtils.isDiagnoseServiceBlocked(mContext)
                && !GDApplication.isLiteMode && !GDApplication.skipDiagnoseService) {
            diagnoseManager = new CarIconDiagnoseService(this, mContext);
            diagnoseManager.init();
            diagnoseManager.start();
        }

        // Car, heavy-duty and current serial numbers come from preferences and are logged
        // together.
        serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
        carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
        Logger.d("dev_tag", "carSerialNo=" + carSerialNo + ",heavydutySerialNo=" + heavydutySerialNo
                + ",currentSerial=" + serialNo);
        carDataProvider = CarDataProvider.getInstance(mContext);
        showHeavydutyClassification = PrefsHelper.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);

        // The search layout is always inflated, but searchEditText is bound only when neither
        // simple mode nor either hide flag applies.
        LayoutInflater s_inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        searchLayout = (RelativeLayout) s_inflater.inflate(R.layout.search_view, null);
        if(!DeviceUtils.isSimpleMode(mContext) && !GDApplication.hideCarSearch && !GDApplication.hideSearchView) {
            searchEditText = (ClearEditText) searchLayout.findViewById(R.id.edit_search);
            searchKeyword = PrefsHelper.getInstance(mContext).getString(getSearchKey());
            searchEditText.setHint(R.string.please_input_key_main);
            searchLayout.findViewById(R.id.edit_search_btn).setVisibility(View.GONE);

            Drawable searchDrawable = mContext.getResources().getDrawable(R.drawable.diagnose_search);
            if(DeviceUtils.isArtiMini(mContext) || DeviceUtils.isArtiMiniPro(mContext)) {
                searchDrawable = mContext.getResources().getDrawable(R.drawable.diagnose_search_artimini);
                searchEditText.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_button_pressed_bg_artimini));
            }
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
            searchEditText.setCompoundDrawables(searchDrawable, null, null, null);
            if (searchKeyword != null) {
                searchEditText.setText(searchKeyword);
            }

            // Clearing resets both the field and the stored preference, so the next creation
            // starts with an empty box.
            searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {
                @Override
                public void onClear() {
                    searchKeyword = "";
                    PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
                }
            });
        }

        if(GDApplication.isPadxStyle) {
            setBGNoTransparent(false);
            searchEditText.setTextSize(DimenUtils.getDimension(getActivity(), R.dimen.common_text_size));

            searchEditText.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
            ((ImageView)searchLayout.findViewById(R.id.search_image)).setBackgroundResource(R.drawable.padx_upgrade_car_search);
            tabStrip.setTextSize(DimenUtils.getDimension(getActivity(), R.dimen.common_text_size));
        }

        // A failure to register the update receiver is printed and does not stop the rest of the
        // setup.
        try {
            registerUpdateReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (GDApplication.isLiteMode) {
            setTopRightMenuVisibility(false);
        }

        broadcastReceiver = new HomeKeyReceiver();
        // Android sends CLOSE_SYSTEM_DIALOGS when the home or recents key dismisses system
        // dialogs; HomeKeyReceiver gets it.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mContext.registerReceiver(broadcastReceiver, intentFilter);

        // The scan helper exists only when reporting is enabled; its callback wraps this fragment.
        if (ScanUtil.isReportEnabled(mContext)) {
            scanHelper = new ScanHelper(mContext);
            scanHelper.callback = new CarIconScanCallback(this);
        }
        // The guard cache is cleared only when the mode switches. For example, with guardActive
        // false and guard_theft present, the cache is nulled and guardActive becomes true; if
        // guardActive was already true, the cache is kept. Without guard_theft, guard mode is left
        // only when neither guardFlag nor isFromGuard is set.
        if(bundle != null && bundle.getString("guard_theft") != null){
            Logger.d("dev_tag","isContainGuard="+bundle.containsKey("guard_theft"));
            isGuardTheft = true;
            if(!CarDataProvider.guardActive) {
                MainActivity.guardCache = null;
            }
            CarDataProvider.guardActive = true;
        } else if(!guardFlag && !isFromGuard){
            isGuardTheft = false;
            if(CarDataProvider.guardActive) {
                MainActivity.guardCache = null;
            }
            CarDataProvider.guardActive = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes that arrive while the fragment is hidden are ignored.
        if(!isVisible())
            return;
        // Because && binds tighter than ||, the middle test reads: the parent is in multi-window
        // mode, or the activity is not a CarIconActivity and MainActivity is in split mode. API
        // level N or later and device support are required as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                &&(getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()
                || !(getActivity() instanceof CarIconActivity) && MainActivity.isSplitMode)
                && (DeviceUtils.supportsMultiWindow())) {
            // In multi-window mode the refresh is posted with a delay
            if (!isRapidClick()) {
                // isRapidClick stops repeated quick changes from queueing several delayed
                // refreshes.
                delayedHandler.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            // The layout is reset before the orientation checks and the data reload, so these work
            // on the new layout.
            resetLayout();
            if (hasPendingRefresh && !GDApplication.isLiteMode && !DeviceUtils.isPadDevice()) {
                ConnectionManager connectionManager = ConnectionManager.getInstance(mContext);
                // The connection is refreshed only when its stored orientation differs from the
                // new one.
                if (connectionManager.orientation != newConfig.orientation) {
                    connectionManager.refresh();
                }
            }

            if(!isMultiWindow) {
                ObdPinChecker pinChecker = ObdPinChecker.getInstance();
                // The new orientation is stored before apply, so a later change to the same
                // orientation skips apply.
                if (pinChecker.orientation != newConfig.orientation) {
                    pinChecker.orientation = newConfig.orientation;
                    pinChecker.apply();
                }
            }
            // Same refresh as in delayedHandler: reload for a non-empty search, rebuild the tabs,
            // then drop focus so the keyboard does not reopen.
            if(searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())){
                searchEditText.getText().toString();
                loadData();
            }
            refreshTabLayout(true, true);
            if(searchEditText != null)
                searchEditText.clearFocus();
        }
    }
}
