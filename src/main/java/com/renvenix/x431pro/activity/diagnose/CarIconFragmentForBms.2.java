/*
 * Holds the state and event handlers for a vehicle icon screen that shows paged areas of icon
 * grids, with a search box and a login-dependent status hint. A page listener on the heavy-duty
 * pager stores the chosen area key in the shared CarIconLoader and applies the current search text
 * again to the new page. A runnable filters the icons by whatever text the search box holds when
 * it runs. A broadcast receiver reacts to software updates, login events, serial number changes
 * and added software. It compares the serial numbers cached in fields with those in PrefsHelper,
 * empties every adapter, and asks CarIconLoader to refresh, check, stop or release.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import ext.base.common.log.LogUtil;
import ext.base.common.prefs.PrefsHelper;
import ext.base.interfaces.view.DiagnoseViewListener;
import ext.base.pro.action.ActivityExitAction;
import ext.base.pro.module.activity.handler.ActivityResultHandler;
import app.diagnose.caricon.CarIconAdapter;
import ext.base.pro.module.diagnose.listener.DiagnoseEventListener;
import app.caricon.CarIconLoader;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import ext.base.pro.widget.dialog.ChoiceDialog;
import ext.base.pro.widget.dialog.LoadingDialog;
import ext.base.pro.widget.dialog.MessageDialog;
import ext.desugar.runtime.outline.StringOutline;

import java.util.ArrayList;

public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public IconButton iconButton;
    public CarIconAdapter firstGridAdapter;
    public CarIconAdapter secondGridAdapter;
    public CarIconAdapter thirdGridAdapter;
    public CarIconAdapter fourthGridAdapter;
    public CarIconAdapter fifthGridAdapter;
    public GridView carGrid;
    public View areaView;
    public ClearEditText searchEditText;
    public View tipView;
    public LoadingDialog loadingDialog;
    public boolean fromStoreFlag;
    public boolean fromBundleFlag;
    public MyViewPager viewPager;
    public MyViewPager viewPager2;
    public CarIconAdapter firstAreaAdapter;
    public String serialNo;
    public CarIconAdapter secondAreaAdapter;
    public String heavyDutySerialNo;
    public String carSerialNo;
    public CarIconAdapter thirdAreaAdapter;
    public MessageDialog loginDialog;
    public CarIconAdapter fourthAreaAdapter;
    public CarIconAdapter fifthAreaAdapter;
    public CarIconAdapter sixthAreaAdapter;
    public CarIconAdapter seventhAreaAdapter;
    public CarIconAdapter eighthAreaAdapter;
    public CarIconAdapter ninthAreaAdapter;
    public GridView secondGrid;
    public RelativeLayout headerLayout;
    public ChoiceDialog choiceDialog;
    public RelativeLayout bmsHintLayout;
    /**
     * Starts null and is not assigned anywhere in the code shown here.
     */
    public ActivityExitAction exitAction = null;
    /**
     * Starts at -1 before any position is stored.
     */
    public int selectedPosition = -1;
    public Handler mHandler = new Handler();
    public boolean filterPending = false;
    public boolean isCommonlyUsed = false;
    /**
     * Keys are area keys and values are page views. The receiver reads the key at the pager's
     * current index to decide which area is shown, with 1024 being the heavy-duty area.
     */
    public SparseArray<View> cachedPageViews = null;
    /**
     * The entry at index n belongs to page n of the heavy-duty pager, so keyAt(position) gives the
     * area key for a selected page.
     */
    public SparseArray<View> heavyDutyPageViews = null;
    /**
     * Starts at 0, so the first click is never measured against an earlier one.
     */
    public long lastClickTime = 0L;
    /**
     * Keeps the loader's selected area in step with the heavy-duty pager and applies any active
     * search to the page the user moves to.
     */
    public ViewPager.OnPageChangeListener heavyDutyPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            EditText text = CarIconFragmentForBms.this.searchEditText;
            if (text != null) {
                // Clearing focus and turning off focusability keeps the search box from holding
                // focus and keyboard input while the user swipes between pages.
                text.clearFocus();
                CarIconFragmentForBms.this.searchEditText.setFocusable(false);
            }
            // This relies on pager positions matching SparseArray indices, so heavyDutyPageViews
            // must list one entry per page in page order.
            CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).selectedAreaKey = CarIconFragmentForBms.this.heavyDutyPageViews.keyAt(position);
            LogUtil.debug("yhx", StringOutline.joinInt("heavydutyViewPagerListener.onPageSelected enter.position=", position));
            ClearEditText text1 = CarIconFragmentForBms.this.searchEditText;
            // Re-apply the current search text to the newly selected page
            if (text1 != null && !StringOutline.isTextEmpty(text1)) {
                SparseArray<View> array = CarIconFragmentForBms.this.cachedPageViews;
                if (array != null && array.size() != 0) {
                    if (CarIconFragmentForBms.this.cachedPageViews.keyAt(0) != 1) {
                        CarIconFragmentForBms.this.cachedPageViews.size();
                    } else {
                        CarIconFragmentForBms.this.cachedPageViews.size();
                        CarIconFragmentForBms.this.cachedPageViews.size();
                        CarIconFragmentForBms.this.cachedPageViews.indexOfKey(1024);
                    }
                    // Any exception from filterList is caught and logged, so a failed filter
                    // leaves the page change itself in place.
                    try {
                        CarIconFragmentForBms.this.filterList();
                    } catch (Exception e) {
                        LogUtil.error("yhx", e);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };
    /**
     * Reads the search text at the moment it runs rather than when it is scheduled, so it always
     * filters with the latest input.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            CarIconFragmentForBms bms = CarIconFragmentForBms.this;
            bms.filterCars(bms.searchEditText.getText().toString(), true);
            // filterPending goes back to false only after filterCars returns.
            CarIconFragmentForBms.this.filterPending = false;
        }
    };
    /**
     * Routes intents by action string. Actions other than the five named here return without doing
     * anything.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.debug("yhx", StringOutline.joinText("action=", action));
            if (action.equals("softs_updated")) {
                String s1 = PrefsHelper.getInstance(CarIconFragmentForBms.contextOf(CarIconFragmentForBms.this)).getString("carSerialNo");
                String s2 = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext).getString("heavydutySerialNo");
                // Reload only when either serial number has changed
                if (!TextUtils.isEmpty(CarIconFragmentForBms.this.carSerialNo) && TextUtils.isEmpty(s1)
                        || !s1.equals(CarIconFragmentForBms.this.carSerialNo)
                        || !TextUtils.isEmpty(CarIconFragmentForBms.this.heavyDutySerialNo) && TextUtils.isEmpty(s2)
                        || !s2.equals(CarIconFragmentForBms.this.heavyDutySerialNo)) {
                    // Data is reset before the new serials are cached, so the next update
                    // broadcast is compared against the values that caused this reload.
                    CarIconFragmentForBms.this.resetCarData();
                    CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                    bms.carSerialNo = s1;
                    bms.heavyDutySerialNo = s2;
                    // A logged-in user gets a full update check. Otherwise checking is stopped,
                    // because there is no account to check against.
                    if (AppUtils.isLoggedIn((Context) bms.getActivity())) {
                        CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).checkAllUpdates();
                    } else {
                        CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).stopChecking();
                    }
                    // need_refresh is cleared only when a reload actually happened. If neither
                    // serial changed, the flag is left as it was.
                    PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext).putBoolean("need_refresh", false);
                }
            } else if (action.equals("login")) {
                Dialog dialog = CarIconFragmentForBms.this.loginDialog;
                // Closing the login prompt and setting its field to null also stops a later
                // LoginActivityKeyBack broadcast from showing it again.
                if (dialog != null && dialog.isShowing()) {
                    CarIconFragmentForBms.this.loginDialog.cancel();
                    CarIconFragmentForBms.this.loginDialog.dismiss();
                    CarIconFragmentForBms.this.loginDialog = null;
                }
                // Boolean.parseBoolean is true only for the text "true", ignoring case, so a null
                // or any other loginEnabled value skips the refresh and the hint handling.
                if (Boolean.parseBoolean(GDApplication.loginEnabled) && CarIconFragmentForBms.this.isVisible()) {
                    if (NetworkUtils.isConnected(CarIconFragmentForBms.this.mContext)) {
                        CarIconFragmentForBms.refreshAfterLogin(CarIconFragmentForBms.this);
                    } else {
                        // Without a network, the cached product category decides the hint. The key
                        // is "pdt_category" with serialNo appended, so each serial number has its
                        // own category.
                        String s1 = PrefsHelper.getInstance(CarIconFragmentForBms.this.mContext)
                                .getString(StringOutline.builder("pdt_category").append(CarIconFragmentForBms.this.serialNo).toString());
                        // Any value other than "1" or "2", including a missing one, shows the hint
                        // (0 is View.VISIBLE). Those two values hide it (8 is View.GONE).
                        if (!"1".equals(s1) && !"2".equals(s1)) {
                            RelativeLayout hintLayout = CarIconFragmentForBms.this.bmsHintLayout;
                            if (hintLayout != null) {
                                hintLayout.setVisibility(0);
                            }
                        } else {
                            RelativeLayout hintLayout = CarIconFragmentForBms.this.bmsHintLayout;
                            if (hintLayout != null) {
                                hintLayout.setVisibility(8);
                            }
                        }
                    }
                }
            } else if (action.equals("LoginActivityKeyBack")) {
                Dialog dialog = CarIconFragmentForBms.this.loginDialog;
                // The prompt is shown again only if it still exists and is hidden. Once a login
                // broadcast has set the field to null, nothing is shown.
                if (dialog != null && !dialog.isShowing()) {
                    CarIconFragmentForBms.this.loginDialog.show();
                }
            } else {
                if (action.equals("login_change_serialno")) {
                    // A serial change is ignored unless the content view exists and is on screen,
                    // so a hidden fragment does not clear its data.
                    if (CarIconFragmentForBms.contentViewOf(CarIconFragmentForBms.this) == null
                            || !CarIconFragmentForBms.this.mContentView.isShown()) {
                        return;
                    }
                    CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                    // The field gets the stored serialNo before it is overwritten below.
                    // Afterwards the field may still hold the old value while the preference holds
                    // the current area's serial.
                    bms.serialNo = PrefsHelper.getInstance(bms.mContext).getString("serialNo");
                    bms.carSerialNo = PrefsHelper.getInstance(bms.mContext).getString("carSerialNo");
                    bms.heavyDutySerialNo = PrefsHelper.getInstance(bms.mContext).getString("heavydutySerialNo");
                    ViewPager pager = bms.viewPager;
                    if (pager != null) {
                        int currentItem = pager.getCurrentItem();
                        SparseArray<View> array = bms.cachedPageViews;
                        PrefsHelper prefs;
                        String serial;
                        // Key 1024 is the heavy duty area
                        if (array != null && array.keyAt(currentItem) == 1024) {
                            PrefsHelper.getInstance(bms.mContext).putBoolean("is_select_heavyduty_area", true);
                            prefs = PrefsHelper.getInstance(bms.mContext);
                            serial = bms.heavyDutySerialNo;
                        } else {
                            PrefsHelper.getInstance(bms.mContext).putBoolean("is_select_heavyduty_area", false);
                            prefs = PrefsHelper.getInstance(bms.mContext);
                            serial = bms.carSerialNo;
                        }
                        prefs.putString("serialNo", serial);
                    }
                    // Dismissing before showing leaves exactly one loading dialog visible, even if
                    // one was already open.
                    CarIconFragmentForBms.this.loadingDialog.dismiss();
                    CarIconFragmentForBms.this.loadingDialog.show();
                    CarIconAdapter firstArea = CarIconFragmentForBms.this.firstAreaAdapter;
                    if (firstArea != null) {
                        // Each adapter is emptied and notified so its grid shows no icons from the
                        // old serial while the new data loads. Null adapters belong to areas that
                        // were never set up and are skipped.
                        StringOutline.clearItems(firstArea);
                        CarIconFragmentForBms.this.firstAreaAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.getCarData() != null) {
                        // Entry 4 of the car data is replaced with a new empty list instead of
                        // being cleared in place, so any list already handed out keeps its old
                        // contents.
                        CarIconFragmentForBms.this.getCarData().put(4, new ArrayList<>());
                    }
                    CarIconAdapter secondArea = CarIconFragmentForBms.this.secondAreaAdapter;
                    if (secondArea != null) {
                        StringOutline.clearItems(secondArea);
                        CarIconFragmentForBms.this.secondAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter thirdArea = CarIconFragmentForBms.this.thirdAreaAdapter;
                    if (thirdArea != null) {
                        StringOutline.clearItems(thirdArea);
                        CarIconFragmentForBms.this.thirdAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter fourthArea = CarIconFragmentForBms.this.fourthAreaAdapter;
                    if (fourthArea != null) {
                        StringOutline.clearItems(fourthArea);
                        CarIconFragmentForBms.this.fourthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter ninthArea = CarIconFragmentForBms.this.ninthAreaAdapter;
                    if (ninthArea != null) {
                        StringOutline.clearItems(ninthArea);
                        CarIconFragmentForBms.this.ninthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter fifthArea = CarIconFragmentForBms.this.fifthAreaAdapter;
                    if (fifthArea != null) {
                        StringOutline.clearItems(fifthArea);
                        CarIconFragmentForBms.this.fifthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter sixthArea = CarIconFragmentForBms.this.sixthAreaAdapter;
                    if (sixthArea != null) {
                        StringOutline.clearItems(sixthArea);
                        CarIconFragmentForBms.this.sixthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter seventhArea = CarIconFragmentForBms.this.seventhAreaAdapter;
                    if (seventhArea != null) {
                        StringOutline.clearItems(seventhArea);
                        CarIconFragmentForBms.this.seventhAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter eighthArea = CarIconFragmentForBms.this.eighthAreaAdapter;
                    if (eighthArea != null) {
                        StringOutline.clearItems(eighthArea);
                        CarIconFragmentForBms.this.eighthAreaAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter firstGrid = CarIconFragmentForBms.this.firstGridAdapter;
                    if (firstGrid != null) {
                        StringOutline.clearItems(firstGrid);
                        CarIconFragmentForBms.this.firstGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter fourthGrid = CarIconFragmentForBms.this.fourthGridAdapter;
                    if (fourthGrid != null) {
                        StringOutline.clearItems(fourthGrid);
                        CarIconFragmentForBms.this.fourthGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter secondGrid = CarIconFragmentForBms.this.secondGridAdapter;
                    if (secondGrid != null) {
                        StringOutline.clearItems(secondGrid);
                        CarIconFragmentForBms.this.secondGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter fifthGrid = CarIconFragmentForBms.this.fifthGridAdapter;
                    if (fifthGrid != null) {
                        StringOutline.clearItems(fifthGrid);
                        CarIconFragmentForBms.this.fifthGridAdapter.notifyDataSetChanged();
                    }
                    CarIconAdapter thirdGrid = CarIconFragmentForBms.this.thirdGridAdapter;
                    if (thirdGrid != null) {
                        StringOutline.clearItems(thirdGrid);
                        CarIconFragmentForBms.this.thirdGridAdapter.notifyDataSetChanged();
                    }
                    // When logged in, the refresh matches the current view: the commonly used list
                    // or the full status. Both return early, so release is never reached here.
                    if (AppUtils.isLoggedIn((Context) CarIconFragmentForBms.this.getActivity())) {
                        CarIconFragmentForBms bms1 = CarIconFragmentForBms.this;
                        boolean commonlyUsed = bms1.isCommonlyUsed;
                        CarIconLoader loader = CarIconLoader.getInstance(bms1.getActivity());
                        if (commonlyUsed) {
                            loader.refreshCommonStatus();
                            return;
                        }
                        loader.refreshStatus();
                        return;
                    }
                } else {
                    // Any action not matched above ends here without changes.
                    if (!action.equals("softs_added")) {
                        return;
                    }
                    if (AppUtils.isLoggedIn((Context) CarIconFragmentForBms.this.getActivity())) {
                        CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                        // Added software leads to a full list rebuild unless the screen was opened
                        // from the store or from a bundle. In that case only a refresh is done.
                        if (!bms.fromStoreFlag && !bms.fromBundleFlag) {
                            bms.initCarList();
                            return;
                        }
                        CarIconFragmentForBms.this.refreshCarList();
                        return;
                    }
                }
                // Reached only by the serial-change and software-added actions when the user is
                // not logged in. The loader is released instead of refreshed.
                CarIconLoader.getInstance(CarIconFragmentForBms.this.getActivity()).release();
            }
        }
    };
}
