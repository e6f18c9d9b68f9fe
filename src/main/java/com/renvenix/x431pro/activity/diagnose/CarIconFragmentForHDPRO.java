/*
 * Shows the heavy-duty vehicle selection screen and routes its taps. A category button click marks
 * that button active, loads the matching heavy-duty car list for heavydutySerialNo from
 * carListProvider, and hands it to the single shared carIconAdapter with either the search box
 * text or the application's default filter. The scan button's action depends on scanMode: it
 * either launches the code-scanning activity or opens the car-type dialog. The OBD VIN button
 * checks its preconditions, connects the device when needed, and then starts the version check.
 * Separately, pageStateListener hides or restores tabStrip as the page state changes, when
 * auto-hiding is enabled.
 */
package com.renvenix.x431pro.activity.diagnose;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import shared.base.widget.util.EditTextUtils;
import shared.core.log.util.LogUtil;
import shared.core.diag.ui.DiagnoseViewListener;
import home.presenter.HomePagePresenter;
import shared.core.app.activity.diagnose.adapter.CarGroupAdapter;
import app.diagnose.caricon.CarIconAdapter;
import shared.core.app.activity.diagnose.control.DiagnoseHelper;
import shared.core.app.activity.diagnose.control.DiagnoseStateHandler;
import shared.core.app.activity.diagnose.listener.DiagnoseEventListener;
import shared.core.app.activity.diagnose.listener.ResultCallback;
import shared.core.app.activity.diagnose.listener.TabPageHolder;
import shared.core.app.activity.diagnose.popup.CarIconPopup;
import shared.core.app.activity.diagnose.popup.CarListPopup;
import shared.core.app.activity.diagnose.popup.CarMenuPopup;
import shared.core.app.activity.home.data.CarDataLoader;
import shared.core.app.activity.page.view.listener.PageStateListener;
import shared.core.app.activity.vin.contract.VinScanPresenter;
import shared.core.app.activity.vin.contract.VinScanView;
import shared.core.app.activity.vin.model.VinScanModel;
import shared.core.app.action.ActivityExitAction;
import shared.core.app.data.download.DownloadHelper;
import shared.core.app.data.product.bean.ProductInfo;
import shared.core.app.data.remote.api.DataSyncHelper;
import shared.core.app.data.scan.ScannerController;
import shared.core.app.util.ClickUtil;
import shared.core.app.util.CommonUtils;
import shared.core.app.util.bean.CarIcon;
import shared.core.app.util.db.CarListProvider;
import shared.core.app.util.device.DeviceConnectHelper;
import shared.core.app.widget.dialog.InputDialog;
import shared.core.app.widget.dialog.LoadDialog;
import shared.core.app.widget.dialog.MessageDialog;
import shared.core.app.widget.dialog.SelectDialog;
import java.util.List;

/**
 * Fragment for heavy-duty diagnosis that receives diagnose events, VIN scan view callbacks and
 * diagnose view callbacks. Most UI state sits in public fields so the listeners below can read it
 * through the outer instance.
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements
        DiagnoseEventListener, VinScanView, DiagnoseViewListener {
    /**
     * Static, so a cached list survives this fragment instance and is shared by every instance in
     * the process.
     */
    public static SparseArray<List<CarIcon>> carListCache;
    public static SparseArray<List<CarIcon>> secondCarListCache;
    public IconButton truckButton;
    public GridView firstGridView;
    public LinearLayout firstLinearLayout;
    public IconButton passengerCarButton;
    public GridView secondGridView;
    public LinearLayout secondLinearLayout;
    public IconButton mechanicsButton;
    /**
     * Index value kept on the fragment; none of the listeners below read it.
     */
    public int currentIndex;
    public View firstPageView;
    public LinearLayout thirdLinearLayout;
    /**
     * The one adapter every category button refilters, so switching category replaces what the
     * same grid shows instead of switching to another adapter.
     */
    public CarIconAdapter carIconAdapter;
    public Handler workHandler;
    public View secondPageView;
    public TextView firstTextView;
    public CarIconAdapter secondCarIconAdapter;
    public boolean firstFlag;
    public View thirdPageView;
    public TextView secondTextView;
    public CarIconAdapter thirdCarIconAdapter;
    public View fourthPageView;
    public TextView thirdTextView;
    public CarIconAdapter fourthCarIconAdapter;
    public View fifthPageView;
    public List<CarIcon> carIconList;
    public CarIconAdapter fifthCarIconAdapter;
    public CarIconPopup carIconPopup;
    public View sixthPageView;
    public View bottomView;
    public RecyclerView firstRecyclerView;
    public View seventhPageView;
    public RecyclerView secondRecyclerView;
    /**
     * Optional search box; each filter path checks it for null before reading it, so categories
     * still work when it was never bound.
     */
    public ClearEditText searchEditText;
    public View eighthPageView;
    public View mainView;
    public TextView hintTextView;
    public View ninthPageView;
    public boolean secondFlag;
    public CarDataLoader carDataLoader;
    public View tenthPageView;
    public SelectDialog firstSelectDialog;
    public View eleventhPageView;
    public ProductInfo productInfo;
    public SelectDialog secondSelectDialog;
    public HeavydutyPagerSlidingTabStrip firstTabStrip;
    public View twelfthPageView;
    public boolean thirdFlag;
    public HeavydutyPagerSlidingTabStrip secondTabStrip;
    public View thirteenthPageView;
    public DiagnoseReceiver diagnoseReceiver;
    public boolean fourthFlag;
    public CarMenuPopup carMenuPopup;
    public View fourteenthPageView;
    public CarListPopup carListPopup;
    public View fifteenthPageView;
    public DiagnoseStateHandler diagnoseStateHandler;
    public View sixteenthPageView;
    public DataSyncHelper dataSyncHelper;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public View seventeenthPageView;
    public LinearLayout containerLayout;
    public boolean fifthFlag;
    public View eighteenthPageView;
    public boolean sixthFlag;
    public DownloadHelper downloadHelper;
    public View nineteenthPageView;
    public ScannerController scannerController;
    public HomePagePresenter homePagePresenter;
    public View twentiethPageView;
    public AdapterView<?> currentAdapterView;
    public VinScanModel vinScanModel;
    public View twentyFirstPageView;
    public View twentySecondPageView;
    public boolean seventhFlag;
    public View twentyThirdPageView;
    public boolean eighthFlag;
    public View twentyFourthPageView;
    public MyViewPager firstViewPager;
    public LoadDialog loadDialog;
    public CarIconAdapter firstGridAdapter;
    public MyViewPager secondViewPager;
    public CarIconAdapter secondGridAdapter;
    public MyViewPager thirdViewPager;
    public CarIconAdapter thirdGridAdapter;
    public String textValue;
    public CarIconAdapter fourthGridAdapter;
    public CarIconAdapter fifthGridAdapter;
    /**
     * Serial number passed to every carListProvider query, which makes each category list specific
     * to this heavy-duty device.
     */
    public String heavydutySerialNo;
    public CarIconAdapter sixthGridAdapter;
    public String extraValue;
    public CarIconAdapter seventhGridAdapter;
    public MessageDialog firstMessageDialog;
    public SparseArray<TabPageHolder> pageHolders;
    public CarIconAdapter eighthGridAdapter;
    public DiagnoseHelper diagnoseHelper;
    public CarIconAdapter ninthGridAdapter;
    public GridView thirdGridView;
    public CarIconAdapter tenthGridAdapter;
    public GridView fourthGridView;
    public CarIconAdapter eleventhGridAdapter;
    public GridView fifthGridView;
    public CarIconAdapter twelfthGridAdapter;
    public CarListProvider carListProvider;
    public GridView sixthGridView;
    public CarIconAdapter thirteenthGridAdapter;
    public GridView seventhGridView;
    public CarIconAdapter fourteenthGridAdapter;
    public GridView eighthGridView;
    public CarIconAdapter fifteenthGridAdapter;
    public GridView ninthGridView;
    public CarIconAdapter sixteenthGridAdapter;
    public GridView tenthGridView;
    public CarIconAdapter seventeenthGridAdapter;
    public GridView eleventhGridView;
    public CarIconAdapter eighteenthGridAdapter;
    public GridView twelfthGridView;
    public CarIconAdapter nineteenthGridAdapter;
    public GridView thirteenthGridView;
    public CarGroupAdapter firstGroupAdapter;
    public RelativeLayout firstRelativeLayout;
    public GridView fourteenthGridView;
    public CarGroupAdapter secondGroupAdapter;
    public GridView fifteenthGridView;
    public CarGroupAdapter thirdGroupAdapter;
    public MessageDialog secondMessageDialog;
    public GridView sixteenthGridView;
    public RelativeLayout secondRelativeLayout;
    public InputDialog inputDialog;
    public GridView seventeenthGridView;
    public RelativeLayout thirdRelativeLayout;
    public boolean ninthFlag;
    public GridView eighteenthGridView;
    public RelativeLayout fourthRelativeLayout;
    public IconButton allCarButton;
    public GridView nineteenthGridView;
    public RelativeLayout fifthRelativeLayout;
    public ActivityExitAction activityExitAction = null;
    /**
     * Chooses what the scan button does: 1 launches the code scanner, 2 opens the car-type dialog,
     * and any other value, including this starting -1, only writes a log line.
     */
    public int scanMode = -1;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the fragment, normally the main thread.
     */
    public Handler handler = new Handler();
    public String cachedValue = "";
    public boolean tenthFlag = false;
    public boolean eleventhFlag = false;
    public boolean twelfthFlag = false;
    public boolean thirteenthFlag = false;
    public boolean fourteenthFlag = false;
    public boolean fifteenthFlag = false;
    public boolean sixteenthFlag = false;
    public VinScanPresenter vinScanPresenter = null;
    public boolean seventeenthFlag = false;
    public int currentPosition = 0;
    public boolean eighteenthFlag = false;
    /**
     * Starts as null and may stay null; pageStateListener checks for null before every visibility
     * change.
     */
    public PagerSlidingTabStrip tabStrip = null;
    public SparseArray<View> firstViewCache = null;
    public SparseArray<View> secondViewCache = null;
    public SparseArray<View> thirdViewCache = null;

    // State 0 hides the tab strip, state 1 shows it again
    public PageStateListener pageStateListener = new PageStateListener() {
        // Worked cases with autoHideTabStrip on and tabStrip set: state 0 gives visibility 8
        // (View.GONE), state 1 gives 0 (View.VISIBLE), and any other state returns without a
        // change. With the global flag off, every state returns early, so the strip keeps whatever
        // visibility it already has.
        @Override
        public void onStateChanged(int state) {
            HorizontalScrollView view;
            int visibility;
            if (state != 0) {
                // States other than 0 and 1 land here together with state 1 when the flag is off,
                // and all of them return without a change.
                if (state != 1 || !GDApplication.autoHideTabStrip) {
                    return;
                }
                view = CarIconFragmentForHDPRO.this.tabStrip;
                if (view == null) {
                    return;
                }
                visibility = 0;
            } else {
                if (!GDApplication.autoHideTabStrip) {
                    return;
                }
                view = CarIconFragmentForHDPRO.this.tabStrip;
                if (view == null) {
                    return;
                }
                visibility = 8;
            }
            // A single call serves both branches; each branch only picks which visibility to
            // apply.
            view.setVisibility(visibility);
        }
    };

    /**
     * One listener serves several views and branches on the clicked view's id, so a view only
     * reacts if its id has a case here and the listener is attached to it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<CarIcon> carList;
            switch (v.getId()) {
                case R.id.scan_qrcodes:
                    if (scanMode == 1) {
                        // The intent goes through the hosting activity's startActivityForResult,
                        // so the scan result comes back to the activity's onActivityResult with
                        // request code 17, not to this fragment.
                        Intent scanQRCodeIntent = new Intent(getActivity(),
                                CustomScanCodeActivity.class);
                        // The scanning activity reads this extra to choose its decoding mode; the
                        // value is passed through unchanged.
                        scanQRCodeIntent.putExtra("decode_mode", 333);
                        getActivity().startActivityForResult(scanQRCodeIntent, 17);
                    } else if (scanMode == 2) {
                        showCarTypeDialog();
                    } else {
                        LogUtil.log("cy", "二维码，系统参数异常");
                    }
                    break;
                case R.id.btn_diagnose_car_truck:
                    // Runs before the chosen button is activated, so the tapped category ends up
                    // as the active button.
                    deactivateButtons(CarIconFragmentForHDPRO.this);
                    truckButton.setActivated(true);
                    // The last argument is true only outside local mode, so the provider knows
                    // whether the device is running in local mode.
                    carList = carListProvider.getCarsByCategory("CLA_TRUCK", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));
                    // The typed text takes priority, so a search stays applied when the user
                    // switches category; with an empty or missing box the global default filter is
                    // used.
                    if (searchEditText != null && !EditTextUtils.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.btn_diagnose_car_mechanics:
                    deactivateButtons(CarIconFragmentForHDPRO.this);
                    mechanicsButton.setActivated(true);
                    // Same flow as the truck case, with the mechanics category and button.
                    carList = carListProvider.getCarsByCategory("CLA_MECHANICS", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));
                    if (searchEditText != null && !EditTextUtils.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.btn_diagnose_car_passengercar:
                    deactivateButtons(CarIconFragmentForHDPRO.this);
                    passengerCarButton.setActivated(true);
                    // Same flow as the truck case, with the passenger-car category and button.
                    carList = carListProvider.getCarsByCategory("CLA_PASSENGERCAR", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));

                    if (searchEditText != null && !EditTextUtils.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.btn_diagnose_car_all:
                    deactivateButtons(CarIconFragmentForHDPRO.this);
                    allCarButton.setActivated(true);
                    // Uses getAllCars with the "CARS" group instead of a per-category query, but
                    // the filtering below is the same as for single categories.
                    carList = carListProvider.getAllCars("CARS", "HEAVYDUTY", heavydutySerialNo,
                            !CommonUtils.isLocalMode((Context) getActivity()));

                    if (searchEditText != null && !EditTextUtils.isEmpty(searchEditText)) {
                        carIconAdapter.filter(carList,
                                searchEditText.getText().toString());
                    } else {
                        carIconAdapter.filter(carList, GDApplication.defaultFilter);
                    }
                    break;
                case R.id.img_vinscan_obd:
                    // ignore repeated clicks
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Returns without feedback from this listener when the context reports a
                    // blocked operation.
                    if (CommonUtils.isOperationBlocked(contextOf(CarIconFragmentForHDPRO.this))) {
                        return;
                    }
                    // Both checks must pass; checkLinkMode is called with mode 0 here. If either
                    // fails, the click falls through to break and nothing happens.
                    if (CommonUtils.isDiagnoseReady(getActivity()) &&
                            CommonUtils.checkLinkMode(getActivity(), 0)) {
                        // When no device is linked, the connection is made first and the version
                        // check waits for its callback; otherwise the check runs at once.
                        if (!CommonUtils.isDeviceLinked(mContext)) {
                            DeviceConnectHelper.getInstance().connect(mContext, false, new ResultCallback() {
                                @Override
                                public void onResult(String result) {
                                    // Runs for any result string, since the value is never
                                    // inspected, so the version check follows every finished
                                    // connect attempt.
                                    checkScanApkVersion(CarIconFragmentForHDPRO.this);
                                }
                            });
                        } else {
                            checkScanApkVersion(CarIconFragmentForHDPRO.this);
                        }
                    }
                    break;
                case R.id.img_vinscan_input:
                    // Manual VIN entry skips the double-click, blocking and link checks that guard
                    // the OBD path.
                    openVinInput(CarIconFragmentForHDPRO.this);
                    break;
            }
        }
    };

}
