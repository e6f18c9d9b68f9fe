/*
 * Keeps the heavy-duty car icon screen in step with app-wide events through one broadcast
 * receiver. A change in the stored car or heavy-duty serial numbers triggers an icon update,
 * online or offline. Login events close or re-show the chain dialog and either start a warranty
 * check or show the network error layout. A serial number change picks the active serial from the
 * current pager page, then empties every icon adapter so the lists can be refilled. The serial
 * fields, pageViews and adapters are shared state between the receiver and the rest of the class.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;

import app.common.lang.text.StringUtils;
import app.main.base.log.LogUtil;
import app.main.base.prefs.PrefsHelper;
import app.diagnose.caricon.CarIconAdapter;
import app.main.pro.activity.diagnose.link.DiagnoseEventListener;
import app.caricon.CarIconLoader;
import app.main.pro.activity.home.callback.ActivityResultHandler;
import app.main.pro.utils.AdasUtils;
import app.adas.diag.NetworkUtils;
import app.main.pro.widget.dialog.LoadingDialog3;
import app.main.pro.widget.dialog.MessageDialog;
import app.main.ui.listener.DiagnoseViewListener;

import java.util.ArrayList;

public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {

    public MyViewPager sideViewPager;
    public GridView carGridView;
    public MyViewPager viewPager;
    public MyViewPager viewPager2;

    public RelativeLayout networkErrorLayout;
    public MessageDialog deleteDialog;
    public MessageDialog chainDialog;
    public LoadingDialog3 carIconLoadingDialog;
    public LoadingDialog3 loadingDialog;
    public int selectedIndex = -1;
    /**
     * The serial number currently in use; login_change_serialno reloads it from preferences and
     * also uses it to build the pdt_category key.
     */
    public String serialNo;
    /**
     * Last known car serial number; the softs_updated handler compares it with the stored value to
     * decide whether the icons must be reloaded.
     */
    public String carSerialNo;
    public String heavydutySerialNo;

    public CarIconAdapter adapterKtyd;
    public CarIconAdapter adapterQstz;
    public CarIconAdapter adapterBcxh;
    public CarIconAdapter carListAdapter;

    public CarIconAdapter adapterRjsd;
    public CarIconAdapter adapterRjzd;
    public CarIconAdapter adapterRjwh;
    public CarIconAdapter adapterBcgz;
    public CarIconAdapter adapterBcbyq;
    public CarIconAdapter adapterBcxt;
    public CarIconAdapter adapterBcjik;
    public CarIconAdapter adapterBcqtxt;
    public CarIconAdapter adapterBcqita;
    public CarIconAdapter adapterKtgz;


    public String searchKeyword = "";
    public boolean stateFlag = false;
    /**
     * Pages keyed by an int id; the page whose key is 1024 is treated as the heavy-duty area when
     * the active serial number is chosen.
     */
    public SparseArray<View> pageViews = null;

    /**
     * Applies the current search and then clears isCarMode, so the view is no longer treated as
     * car mode after a search.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchEditText.getText().toString();
            applySearch();
            isCarMode = false;
        }
    };


    /**
     * Handles actions by string name; each branch reads and writes preferences through
     * PrefsHelper, so it depends on mContext being set.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.debug("yhx", StringUtils.concat("action=", action));
            if (action.equals("softs_updated")) {
                String newCarSerialNo = PrefsHelper.getInstance(CarIconFragmentForHDPRO.getCarContext(CarIconFragmentForHDPRO.this)).getString("carSerialNo");
                String newHeavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
                // Reload the icons only when one of the serial numbers has changed
                boolean isCarSerialNoUpdate = (!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(newCarSerialNo)) || (!newCarSerialNo.equals(carSerialNo));
                // Example: stored "A", new "B" gives a car change and goes straight to reload; if
                // both the car and heavy-duty values match, the handler returns and nothing is
                // refreshed.
                if (!isCarSerialNoUpdate) {
                    boolean isHeavydutySerialNoUpdate = (!TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(newHeavydutySerialNo)) || (!newHeavydutySerialNo.equals(heavydutySerialNo));
                    if (!isHeavydutySerialNoUpdate) {
                        return;
                    }
                }
                // Runs while the fields still hold the old serial numbers; the new values are
                // stored only after it.
                initUpdateParams();
                carSerialNo = newCarSerialNo;
                heavydutySerialNo = newHeavydutySerialNo;
                // Online, a car icon update is requested; offline, updateSoft is used instead.
                if (AdasUtils.isOnline((Context) getActivity())) {
                    CarIconLoader.getInstance(getActivity()).requestCarIconUpdate();
                } else {
                    CarIconLoader.getInstance(getActivity()).updateSoft();
                }
                // Clears need_refresh because the update has just been started here.
                PrefsHelper.getInstance(mContext).putBoolean("need_refresh", false);
            } else if (action.equals("login")) {
                // Closes and drops any chain dialog still showing so that a login does not leave
                // it open.
                if (chainDialog != null && chainDialog.isShowing()) {
                    chainDialog.cancel();
                    chainDialog.dismiss();
                    chainDialog = null;
                }
                // loginFlag is kept as a string and parsed; the work below runs only when it reads
                // "true" and the fragment is visible.
                if (Boolean.parseBoolean(GDApplication.loginFlag) && isVisible()) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // A warranty check is not started while the loading dialog is already
                        // showing, which avoids starting it twice.
                        if (!loadingDialog.isShowing()) {
                            checkWarranty();
                        }
                    } else {
                        // Without a network, the product category stored under "pdt_category" plus
                        // the serial number decides the layout: "1" or "2" hide the network error
                        // layout, any other value, including a missing one, shows it.
                        String type = PrefsHelper.getInstance(mContext).getString(StringUtils.newBuilder("pdt_category").append(serialNo).toString());
                        if ("1".equals(type) || "2".equals(type)) {
                            if (networkErrorLayout != null) {
                                networkErrorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (networkErrorLayout != null) {
                                networkErrorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (action.equals("LoginActivityKeyBack")) {
                // Shows the chain dialog again after a back press in the login screen, but only if
                // it still exists and is hidden.
                if (chainDialog != null && !chainDialog.isShowing()) {
                    chainDialog.show();
                }
            } else if (action.equals("login_change_serialno")) {
                // Acts only while the header exists and the content view is on screen.
                if (getHeaderView(CarIconFragmentForHDPRO.this) != null && mContentView.isShown()) {
                    serialNo = PrefsHelper.getInstance(mContext).getString("serialNo");
                    carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
                    heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
                    // 设置serialNo标识
                    if (viewPager != null) {
                        int position1 = viewPager.getCurrentItem();
                        // keyAt takes an index, so the pager position is used as an index into
                        // pageViews. Example: with keys {0, 1024} and item 1 selected, keyAt(1) is
                        // 1024, so heavy-duty is selected and its serial becomes the stored
                        // serialNo.
                        if (pageViews != null && pageViews.keyAt(position1) == 1024) {
                            PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                            PrefsHelper.getInstance(mContext).putString("serialNo", heavydutySerialNo);
                        } else {
                            PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                            PrefsHelper.getInstance(mContext).putString("serialNo", carSerialNo);
                        }
                    }
                    // Every icon adapter is emptied and notified, so no icons from the previous
                    // serial number stay on screen.
                    if (adapterRjsd != null) {
                        StringUtils.clearAdapter(adapterRjsd);
                        adapterRjsd.notifyDataSetChanged();
                    }
                    if (getPageItems() != null) {
                        // Replaces the cached items under key 4 with an empty list, so that page
                        // starts empty as well.
                        getPageItems().put(4, new ArrayList<>());
                    }
                    if (adapterRjwh != null) {
                        StringUtils.clearAdapter(adapterRjwh);
                        adapterRjwh.notifyDataSetChanged();
                    }

                    if (adapterBcxh != null) {
                        StringUtils.clearAdapter(adapterBcxh);
                        adapterBcxh.notifyDataSetChanged();
                    }

                    if (adapterBcgz != null) {
                        StringUtils.clearAdapter(adapterBcgz);
                        adapterBcgz.notifyDataSetChanged();
                    }
                    if (adapterBcbyq != null) {
                        StringUtils.clearAdapter(adapterBcbyq);
                        adapterBcbyq.notifyDataSetChanged();
                    }
                    if (adapterBcxt != null) {
                        StringUtils.clearAdapter(adapterBcxt);
                        adapterBcxt.notifyDataSetChanged();
                    }
                    if (adapterBcjik != null) {
                        StringUtils.clearAdapter(adapterBcjik);
                        adapterBcjik.notifyDataSetChanged();
                    }
                    if (adapterBcqtxt != null) {
                        StringUtils.clearAdapter(adapterBcqtxt);
                        adapterBcqtxt.notifyDataSetChanged();
                    }
                    if (adapterBcqita != null) {
                        StringUtils.clearAdapter(adapterBcqita);
                        adapterBcqita.notifyDataSetChanged();
                    }



                    // The main car list is cleared in the same way as the category adapters.
                    if (carListAdapter != null) {
                        StringUtils.clearAdapter(carListAdapter);
                        carListAdapter.notifyDataSetChanged();
                    }





                    if (adapterQstz != null) {
                        StringUtils.clearAdapter(adapterQstz);
                        adapterQstz.notifyDataSetChanged();
                    }

                    if (adapterRjzd != null) {
                        StringUtils.clearAdapter(adapterRjzd);
                        adapterRjzd.notifyDataSetChanged();
                    }

                    if (adapterKtyd != null) {
                        StringUtils.clearAdapter(adapterKtyd);
                        adapterKtyd.notifyDataSetChanged();
                    }

                    if (adapterKtgz != null){
                        StringUtils.clearAdapter(adapterKtgz);
                        adapterKtgz.notifyDataSetChanged();
                    }
                }
            } else if (action.equals("softs_added")) {
            }
        }
    };

}
