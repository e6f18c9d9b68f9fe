/*
 * Runs the software upgrade screen. It inflates one of several layouts chosen by static
 * application flags, lets the user switch the active device serial number from a popup, and
 * reloads the software lists on resume or after a serial change. The lifecycle and UI callbacks
 * share mutable fields (hasError, firstLoad, resumeRefreshPending, serialList, serialNo) with
 * handler messages and query methods that live elsewhere in the class. onPause cancels the
 * download task and calls NetworkUtils.release. onResume works through several flags to decide
 * whether to refresh before it calls loadSerialNumber and queryLatestSofts, and each page change
 * resets the search box.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.core.common.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import e.h.w.e.status.HirePurchaseHelper;
import app.core.pro.logic.soft.model.DownloadInfo;
import app.core.pro.module.device.DeviceInfoBuilder;
import app.upgrade.list.SoftwareListAdapter;
import app.core.pro.module.upgrade.tab.DownloadListConverter;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import app.core.pro.util.serial.SerialItem;
import app.core.pro.util.tools.BitmapUtils;
import app.core.pro.widget.dialog.ConfigChangeListener;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.SerialPopup;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Upgrade
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    /**
     * Log tag used by onResume.
     */
    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();

    public MyViewPager viewPager;

    public LinearLayout bottomBar;
    public PagerSlidingTabStrip tabStrip;

    public RelativeLayout rightMenuLayout;

    /**
     * Re-read from the "refresh_upgrade" preference on every onResume. When it is true, onResume
     * writes the preference back to false and skips the refresh, so each time the preference is
     * set it suppresses one refresh only.
     */
    public boolean refreshUpgradeFlag;
    /**
     * When set, the next onResume empties the search box. onResume then resets it to false before
     * any early return.
     */
    public boolean clearSearchOnResume;

    /**
     * Static, so it is shared by all instances. onResume consumes it by setting it to false and
     * returning, which skips exactly one refresh, but only once the ResumeState.canLoad check has
     * passed.
     */
    public static boolean skipNextResume;

    /**
     * Passed to AppUtils.switchSerialNo and used for the delayed post in onPageSelected, so it
     * must be assigned before either of those runs.
     */
    public Handler handler = null;

    /**
     * Dismissed on pause only when GDApplication.x is set.
     */
    public DeviceInfoView loadingDialog = null;

    /**
     * While this area is visible, onResume skips the refresh, and the back key hides it when
     * GDApplication.s is false.
     */
    public RelativeLayout moreArea;
    /**
     * Disposed by the back key when the more area is closed, so work still running stops
     * delivering results.
     */
    public Disposable disposable;


    public SerialPopup serialPopup;
    /**
     * Read right after loadSerialNumber. Its size decides the arrow, the popup and whether
     * queryLatestSofts runs.
     */
    public List<SerialItem> serialList;

    public String serialNo;

    /**
     * True only between an onResume that reaches the refresh path and the next onPause.
     */
    public boolean resumeRefreshPending;
    /**
     * Gates refreshing. While it is false, onResume and a popup selection only show the loading
     * dialog and never query.
     */
    public boolean hasError = false;
    /**
     * Reset to true on every pause.
     */
    public boolean firstLoad = true;
    public RelativeLayout bottomLayout;

    public ExpandableListView expandableListUpgraded;
    public ExpandableListView diagnosticListView;
    public ExpandableListView expandableList;
    public SoftwareListAdapter diagAdapter;
    public SoftwareListAdapter downloadableAdapter;
    public SoftwareListAdapter upgradeableAdapter;
    public SoftwareListAdapter extraDownloadedAdapter;
    public SoftwareListAdapter diagnosticSection;

    public ArrayList<View> pageViews;

    public ClearEditText searchEditText;
    public DownloadListConverter listConverter;

    public TextView titleView;
    public TextView serialNoView;
    public ConfigChangeListener downloadTask;

    public Map<String, DownloadInfo> downloadMap;

    public boolean allSelected = false;

    /**
     * The layout is chosen in priority order: GDApplication.h2, then AppUtils.isAltLayoutEnabled,
     * then flags s and G. For example, with h2 false, the alt layout disabled, s true and G false,
     * the last layout of the final ternary is inflated.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (GDApplication.h2)
        {
            return inflater.inflate(R.layout.upgrade_fragment_for_ourauto, container, false);
        }
        else if (AppUtils.isAltLayoutEnabled(mContext))
        {
            return inflater.inflate(R.layout.upgrade_fragment_for_audatexnew, container, false);
        }
        else
        {
            return inflater.inflate(
                    !GDApplication.s ?
                            R.layout.upgrade_fragment_for_pro
                            :
                            GDApplication.G ? R.layout.upgrade_fragment_for_throttle : R.layout.upgrade_fragment_for_matco
                    , container, false);
        }

    }

    /**
     * Back button event processing
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed (true) only when moreArea is showing and GDApplication.s is false. Any
        // live disposable is disposed before the area is hidden and the bottom menu restored.
        // Every other case returns false so the host handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (moreArea == null || moreArea.getVisibility() == View.GONE) return false;

            if (!GDApplication.s)
            {
                if (disposable != null && !disposable.isDisposed())
                {
                    disposable.dispose();
                }

                moreArea.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Rapid repeat clicks are dropped by AppUtils.isFastClick, and only the serial-number text
     * view is handled.
     */
    @Override
    public void onClick(View v)
    {
        if (AppUtils.isFastClick()) return;

        if (v.getId() == R.id.tv_spinner_serialNo)
        {
            // The textview for select serial number.
            loadSerialNumber();
            serialNoView.setText(serialNo);
            // With more than one serial, an arrow drawable is attached and this fragment stays the
            // click listener. Otherwise the drawable and listener are removed.
            if(serialList.size()>1){
                Drawable drawable = mContext.getResources().getDrawable(GDApplication.s ?R.drawable.matco_arrow_down: R.drawable.up_orange_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                serialNoView.setCompoundDrawables(null, null, drawable, null);
                serialNoView.setOnClickListener(this);
            }else{
                serialNoView.setCompoundDrawables(null, null, null, null);
                serialNoView.setOnClickListener(null);
            }

            // With at least one serial, the drawable is replaced by a second arrow and the
            // listener is set again. With exactly one serial, this re-attaches the listener
            // removed just above.
            if (serialList.size() >= 1)
            {
                Drawable leftdrawable = mContext.getResources().getDrawable(GDApplication.s ? R.drawable.matco_arrow_up : R.drawable.down_orange_arrow);
                leftdrawable.setBounds(0, 0, leftdrawable.getMinimumWidth(), leftdrawable.getMinimumHeight());
                serialNoView.setCompoundDrawables(null, null, leftdrawable, null);
                serialNoView.setOnClickListener(this);
                // Final so the anonymous listener can index it by popup position. Its order
                // matches serialList.
                final List<Object> serialNames = new ArrayList<>();
                for (SerialItem serialItem : serialList)
                {
                    serialNames.add(serialItem.serialNo);
                }
                serialPopup = new SerialPopup(mContext);
                // Width and height are copied from the text view at click time, so the popup
                // matches the view's current size.
                serialPopup.width = serialNoView.getWidth(); // set the width,
                // the same with
                // textview's
                serialPopup.height = serialNoView.getHeight();
                serialPopup.itemClickListener = new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        try
                        {
                            // While hasError is false, a selection only shows the loading dialog
                            // and a toast, then returns without switching serial.
                            if (!hasError)
                            {
                                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
                                ToastUtils.showToast(mContext, getString(R.string.refresh_txt));
                                return;
                            }
                            if (position >= 0)
                            {
                                String oldSn = (String) serialNames.get(position);
                                // Picking the serial already shown in the text view changes
                                // nothing.
                                if (oldSn.equals(serialNoView.getText().toString()))
                                {
                                    //selected same one, do nothing
                                    return;
                                }

                                // serialNo is updated before switchSerialNo and the license lookup
                                // below, so both use the newly chosen serial.
                                serialNo = oldSn;
                                AppUtils.switchSerialNo(serialNo, mContext, handler, 1, true);
                                // When hire purchase is enabled, its helper state is reset to 0
                                // and its callback cleared for the new serial.
                                if (AppUtils.isHirePurchaseEnabled(mContext))
                                {
                                    HirePurchaseHelper.setState(0);
                                    HirePurchaseHelper.setCallback((HirePurchaseHelper.Callback) null);
                                }

                                //clear search character
                                if (searchEditText != null)
                                {
                                    searchEditText.setText("");
                                }

                                // On the GDApplication.r path, a non-empty license preference
                                // keyed by the new serial leads to queryLatestSofts, and an empty
                                // one to request(2099). The loading dialog is shown in both cases.
                                if (GDApplication.r)
                                {
                                    String license = PrefsHelper.getInstance(mContext).getString("MATCO_LICENSE" + serialNo);
                                    LoadingDialog3.show(mContext,
                                            mContext.getString(R.string.refresh_txt));
                                    if (!StringUtils.isEmpty(license))
                                    {
                                        queryLatestSofts();
                                    }
                                    else
                                    {
                                        request(2099);
                                    }

                                }
                                else
                                {

                                    // On the other path, the lists are cleared first, and a query
                                    // follows only if checkUserAndToken passes. An empty
                                    // serialList instead opens the DeviceInfoBuilder dialog 502.
                                    clearLists();
                                    if (checkUserAndToken())
                                    {
                                        if (serialList.size() != 0)
                                        {
                                            if (searchEditText != null)
                                            {
                                                searchEditText.setText("");

                                            }
                                            LoadingDialog3.show(mContext,
                                                    mContext.getString(R.string.refresh_txt));
                                            queryLatestSofts();
                                        }
                                        else
                                        {
                                            new DeviceInfoBuilder(mContext).showDialog(502);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Exceptions are printed and swallowed, so a failed selection leaves
                            // the UI as it was.
                            e.printStackTrace();
                        }
                    }
                };
                serialPopup.dismissListener = new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        // Dismissal is delegated to a static helper that receives this fragment.
                        UpgradeFragmentForPro.onSerialPopupDismissed(UpgradeFragmentForPro.this);
                    }
                };
                serialPopup.show(serialNoView, serialNames, 0, true);
            }
        }
    }

    /**
     * Pausing resets resumeRefreshPending and firstLoad, so the next onResume starts fresh. The
     * download task is cancelled and nulled so a later pause does not cancel it again, and
     * multitasking is disabled until onResume turns it back on.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (GDApplication.x && loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        if (searchEditText != null)
        {
            searchEditText.clearFocus();
            // Focus is cleared and the field is made unfocusable, so the keyboard does not stay
            // attached while paused.
            searchEditText.setFocusable(false);
        }
        resumeRefreshPending = false;
        firstLoad = true;
        BitmapUtils.onPageEnd(getActivity(), "UpgradeFragmentForPro");
        setEnableMultitasking(false);

        if (downloadTask != null)
        {
            downloadTask.cancel();
            downloadTask = null;
        }

        NetworkUtils.release(getActivity());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateLayoutForOrientation(true);
        // Re-read on every resume, so a preference set while paused takes effect now.
        refreshUpgradeFlag = PrefsHelper.getInstance(mContext).getBoolean("refresh_upgrade", false);
        if (GDApplication.s)
        {
            setTitle("");
        }
        if (clearSearchOnResume && searchEditText != null)
        {
            searchEditText.setText("");

        }
        if (GDApplication.s)
        {
            setTopRightMenuVisibility(true);
            setTopMiddleMenuVisibility(true);
            resetTitleRightMenu(rightMenuLayout);
        }

        // canLoad is snapshotted and then reset to true, so a false value blocks exactly one
        // resume. These resets and setEnableMultitasking run before any early return, so they
        // always happen.
        boolean canLoad4 = UpgradeFragment.ResumeState.canLoad;
        clearSearchOnResume = false;
        UpgradeFragment.ResumeState.canLoad = true;
        setEnableMultitasking(true);
        if (!canLoad4)
        {
            return;
        }
        // The early returns are checked in order: canLoad, then skipNextResume, then the refresh
        // preference, then a visible more area.
        if (skipNextResume)
        {
            skipNextResume = false;
            return;
        }
        if (refreshUpgradeFlag)
        {
            PrefsHelper.getInstance(mContext).putBoolean("refresh_upgrade", false);
            return;
        }
        if (moreArea != null)
        {
            if (moreArea.getVisibility() != View.GONE)
            {
                return;
            }
        }

        // Only a resume that reaches this point marks a refresh as pending and stores the current
        // time under "remind_update_time".
        resumeRefreshPending = true;
        sendProgressMessage(1, 0);
        LogUtil.log(TAG, "onResume");

        // update reminder
        PrefsHelper.getInstance(this.mContext).putLong("remind_update_time", System.currentTimeMillis());
        LogUtil.log("CarIconFragmentForAll", "Upgrade remind update time.");
        loadSerialNumber();
        sendUpdateMessage();
        // For example, if checkUserAndToken passes, hasError is true and serialList holds two
        // serials, the search is cleared, the loading dialog is shown and queryLatestSofts runs.
        // With an empty serialList, nothing further happens. If the token check fails, only the
        // dialog appears, and only when hasError is false.
        if (checkUserAndToken())
        {
            if (!hasError)
            {
                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
            }
            else if (serialList.size() != 0)
            {
                if (searchEditText != null)
                {
                    searchEditText.setText("");

                }
                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
                queryLatestSofts();
                LogUtil.log(TAG,"onResume: REQ_QUERYLATESTPUBLICSOFTS_CODE");
            }
        }
        else
        {
            if (!hasError)
            {
                LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
            }
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        try
        {
            // Any exception in this block is caught, and updateUnupgradeNum and the progress
            // message below still run afterwards.
            pageViews.get(position).requestFocus();
            // When GDApplication.s is set, listConverter updates the tab highlight in the bottom
            // bar.
            if (GDApplication.s) listConverter.updateTab(position, bottomBar);
            if (searchEditText != null)
            {
                searchEditText.clearFocus();
                searchEditText.setFocusable(false);
                // The search text is cleared on every page change, so the filtering below runs
                // with the now-empty text.
                searchEditText.setText("");
            }

            if (GDApplication.B)
            {
                String content = searchEditText.getText().toString();
                Filter filter;
                // Page 2 filters expandableListUpgraded and page 0 filters diagnosticListView.
                // Other pages are not filtered, and adapters that are not Filterable are skipped.
                if (2 == viewPager.getCurrentItem())
                {
                    if (expandableListUpgraded.getAdapter() instanceof Filterable)
                    {

                        filter = ((Filterable) expandableListUpgraded.getAdapter()).getFilter();
                        filter.filter(content);
                    }
                }
                else
                {
                    if (viewPager.getCurrentItem() == 0)
                    {
                        if (diagnosticListView.getAdapter() instanceof Filterable)
                        {
                            filter = ((Filterable) diagnosticListView.getAdapter()).getFilter();
                            filter.filter(content);
                        }
                    }
                }

                // After 300 ms, message 0 with argument 100 is sent through sendHandlerMessageFor
                // for this fragment.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sendHandlerMessageFor(UpgradeFragmentForPro.this, 0, 100);
                    }
                }, 300);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs for every page change, whichever flags are set.
        updateUnupgradeNum();
        sendProgressMessage(0, 0);
    }
}
