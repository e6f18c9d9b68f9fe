/*
 * Drives the software upgrade screen. Its bottom-bar buttons refresh the software list for the
 * selected serial number, select or deselect entries, remove checked entries from the second
 * page's list, start downloads, or route to a purchase flow chosen by application flags.
 * loadSerialNumber must run before a refresh query, because it fixes serialNo and userId, flags a
 * change of either through hasError, and rebuilds serialList, whose emptiness blocks the query.
 * Voice input passes through speechDeleteSth and matchSoftName to check a downloaded entry by
 * name. getSoftVersion resolves a package's installed version from DiagnoseDatabase, falling back
 * to files under the serial number's software path.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.renvenix.x431pro.activity.pay.renewals.OrderBaseActivity;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.core.base.prefs.PrefsHelper;
import app.core.base.util.LogUtil;
import app.core.base.util.ToastUtils;
import app.core.base.util.locale.LocaleUtils;
import app.core.pro.data.soft.model.SoftGroup;
import app.core.pro.data.soft.model.SoftInfo;
import app.core.pro.data.soft.request.UpgradeData;
import home.presenter.HomePagePresenter;
import app.core.pro.ui.message.DeviceInfoBuilder;
import app.diag.austria.eobd.DiagnoseCallback;
import app.upgrade.list.SoftwareListAdapter;
import app.core.pro.ui.upgrade.presenter.DownloadListConverter;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.util.StringUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.util.serial.SerialItem;
import app.core.pro.util.serial.db.SerialDataManager;
import app.core.pro.util.version.DiagnoseDatabase;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.InfoDialog;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.pro.widget.dialog.PromptDialog;
import app.tools.helper.common.Helpers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the upgrade screen, acting as its own click and ViewPager page-change listener;
 * bottom and title bar buttons arrive as numeric ids through the overridden event methods below.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public final String logTag = UpgradeFragmentForPro.class.getSimpleName();

    /**
     * Tab strip used by adjustTabLayout on non-pad layouts when GDApplication.isMatco is false;
     * tabStripMatco is the variant kept for the isMatco case.
     */
    public PagerSlidingTabStrip tabStrip;
    public PagerSlidingTabStripMatco tabStripMatco;

    // 软件列表
    public MyViewPager viewPager;

    public SoftwareListAdapter diagAdapter, diagPadAdapter;

    public SoftwareListAdapter diagnosticSection;

    public ExpandableListView diagnosticListView;

    public ExpandableListView downloadableList;

    public SoftwareListAdapter adapter2;

    public SoftwareListAdapter downloadableAdapter;

    public SoftwareListAdapter downloadedAdapterRef;

    public ClearEditText searchEditText;

    public ExpandableListView expandableList;

    public SoftwareListAdapter adapter;

    public TextView serialNoView, titleView;
    /**
     * Software groups keyed by a string.
     */
    public Map<String, SoftGroup> softGroups;

    /**
     * Receives the comma-joined ids of unchecked packages together with serialNo when the second
     * page's list is pruned in rightBottomClickEvent case 2.
     */
    public DownloadListConverter listConverter;
    /**
     * Set by loadSerialNumber and reset to "" when no supported serial number is selected; also
     * passed to payment, order and upgrade-check flows.
     */
    public String serialNo;
    /**
     * Compared with the stored "user_id" preference on each loadSerialNumber call to detect an
     * account change.
     */
    public String userId;
    public String softId;
    public UpgradeData upgradeData;
    public DiagnoseDatabase configManager;
    /**
     * Starts null and is only read by sendHandlerMessage, which dereferences it, so it must be
     * assigned first.
     */
    public Handler handler = null;

    public PromptDialog progressDialog = null;

    public InfoDialog infoDialog;

    public ConfirmDialog confirmDialog;

    // synchronize status in case of only select all item manually
    public boolean allSelected = false;

    /**
     * Backing list of the second page; case 2 removes checked entries in place, so diagPadAdapter
     * is notified afterwards.
     */
    public List<SoftInfo> downloadList;

    /**
     * Disposed before the more-area is hidden in rightTitleClickEvent, so its pending work does
     * not continue after the area closes.
     */
    public Disposable disposable;

    /**
     * Rebuilt on every loadSerialNumber call with only selected serial numbers of type A, B or C;
     * an empty list stops the refresh query.
     */
    public List<SerialItem> serialList;

    // number of upgradeable softwares shown in the tab title
    public int refreshState;

    /**
     * Set by loadSerialNumber when the serial number or user id changed since the last call,
     * unless GDApplication.ignoreSerialChange is set.
     */
    public boolean hasError = false;

    public TextView availableTab;

    public TextView downloadedTab;

    public SerialNumberDao serialNumberDao; //序列号管理对象

    public RelativeLayout moreArea;
    public boolean hasExpired = false;//判断是否贴了过期标签

    /**
     * Dispatches bottom-bar buttons: 0 refresh, 1 deselect all, 2 prune checked entries on page 1,
     * 3 download selected, 4 buy or renew.
     */
    @Override
    public void rightBottomClickEvent(int id, View v) {
        super.rightBottomClickEvent(id, v);
        switch (id) {
            case 0:
                // Lists are cleared before the user and token check, so a failed check still
                // leaves the screen empty.
                clearLists();
                if (!checkUserAndToken()) {
                    break;
                }
                // Must precede the size check below, since loadSerialNumber is what rebuilds
                // serialList.
                loadSerialNumber();
                sendUpdateMessage();
                // No selected supported serial number: message 502 is shown and no query is made.
                if (serialList.size() == 0) {
                    new DeviceInfoBuilder(mContext).showMessage(502);
                } else {
                    if (searchEditText != null) {
                        searchEditText.setText("");
                    }
                    LoadingDialog3.show(mContext, mContext.getString(R.string.refresh_txt));
                    queryLatestSofts();
                }
                break;

            case 1:
                toggleSelectAll(false);
                break;

            case 2:
                // Only acts when the second page is showing; on other pages the button does
                // nothing.
                if (viewPager.getCurrentItem() == 1) {
                    // ids of the unchecked softwares, separated by commas
                    StringBuffer buf = new StringBuffer();
                    // Walks backwards so remove(i) does not shift entries still to be visited;
                    // unchecked ids are collected and checked entries removed. For A unchecked, B
                    // checked, C unchecked the buffer becomes ",C,A," and only A and C remain.
                    for (int i = downloadList.size() - 1; i >= 0; i--) {
                        if (!downloadList.get(i).isChecked()) {
                            // A leading comma is written before the first id, so every id ends up
                            // enclosed by commas.
                            if (StringUtils.isEmpty(buf.toString())) {
                                buf.append(",");
                            }
                            buf.append(downloadList.get(i).getSoftPackageID());
                            buf.append(",");
                        } else {
                            downloadList.remove(i);
                        }
                    }
                    diagPadAdapter.notifyDataSetChanged();
                    // When nothing is left, buttons 1, 2 and 3 are disabled and button 1 goes back
                    // to the select label.
                    if (downloadList.size() == 0) {
                        setBottomRightCheck(1, false);
                        getBottomRightView(1).setBackgroundDrawable(AppUtils.getDrawable(mContext, new Object[0]));
                        resetBottomRightEnable(1, false);
                        resetBottomRightEnable(3, false);
                        resetBottomRightViewText(1, getString(R.string.common_select));
                        resetBottomRightEnable(2, false);

                    } else {
                        // With entries left, the select-all button and button 2 follow allSelected
                        // as recomputed by updateCheckedFlag.
                        updateCheckedFlag();
                        if (allSelected) {
                            resetBottomRightEnable(2, true);
                            resetBottomRightViewText(1, getString(R.string.common_unselect));
                            setBottomRightCheck(1, true);
                        } else {
                            resetBottomRightEnable(2, false);
                            resetBottomRightViewText(1, getString(R.string.common_select));
                            setBottomRightCheck(1, false);
                        }
                    }
                    buf.toString();
                    listConverter.convert(buf.toString(), serialNo);
                }
                break;
            case 3:
                // With the wifi-only setting on, downloads are refused with a toast unless the
                // active network is Wi-Fi.
                if (AppUtils.isWifiOnly(mContext)) {
                    if (NetworkUtils.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                        ToastUtils.showToast(mContext,
                                R.string.upgrade_software_need_wifi_tips);
                        return;
                    }
                }
                downloadSelected(false, false);
                break;
            case 4:
                // The button label decides the flow: the cy_buy text starts the EOBDEVI purchase
                // callback, any other text takes the renewal paths below.
                String buttStr = getBottomRightViewText(4);
                if (getString(R.string.cy_buy).equals(buttStr)) {
                    new DiagnoseCallback(getActivity(), serialNo, null).start(serialNo, "EOBDEVI");
                } else {
                    // Renewal routing is tried in order: pay page (store disabled), web shop,
                    // order page for subscribed users online, store, then the pay-type fragment.
                    // Each branch returns once it opens a screen; if skipPayment stops it, control
                    // reaches checkUpgrade at the end.
                    if (GDApplication.payPageEnabled && !Boolean.parseBoolean(GDApplication.storeEnabled)) {
                        // The "refresh_upgrade" flag is stored before leaving for payment; it is
                        // set the same way in the store and fragment branches.
                        PrefsHelper.getInstance(mContext).put("refresh_upgrade", true);
                        if (!GDApplication.skipPayment) {
                            Intent intent = new Intent(mContext, PayTypeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("serialNo", serialNo);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            return;
                        }
                    } else if (GDApplication.useWebShop) {
                        NormalWebActivity.open(getActivity(),
                                "https://shop.example/software-updates/",
                                getString(R.string.producto_oficial));
                        return;
                    } else {
                        //点击更新升级
                        if (AppUtils.isNetworkAvailable(mContext) && AppUtils.isSubscribed()) {
                            Intent intent = new Intent(mContext, OrderBaseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            return;
                        }
                        if (Boolean.parseBoolean(GDApplication.storeEnabled)) {
                            // During an active diagnosis the store is not opened; a dialog offers
                            // to go to DiagnoseActivity instead and the method returns whatever is
                            // chosen.
                            if (MainActivity.isDiagnosing || DiagnoseFlow.getInstance().isRunning()) {
                                BaseDialog dialog = new MessageDialog(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.is_quit_diag), false);
                                dialog.setButtonMode(2);
                                dialog.setPositiveButton(R.string.yes, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.startActivity(getMainActivity(UpgradeFragmentForPro.this), DiagnoseActivity.class, null);
                                    }
                                });
                                dialog.show();
                                return;
                            }
                            PrefsHelper.getInstance(mContext).put("refresh_upgrade", true);
                            if (!GDApplication.skipPayment) {
                                AppUtils.startActivityWithIntent(mainActivity, CarIconActivity.class, (new Intent()).putExtra("open_store", "open_store"));
                                return;
                            }
                        } else {
                            PrefsHelper.getInstance(mContext).put("refresh_upgrade", true);
                            if (!GDApplication.skipPayment) {
                                Bundle bundle = new Bundle();
                                bundle.putString("serialNo", serialNo);
                                bundle.putBoolean("isShowExpirationBtn",true);
                                addFragment(PayTypeFragment.class.getName(), bundle);
                                return;
                            }
                        }
                    }
                    // Reached only when no branch above returned, for example when
                    // GDApplication.skipPayment is true.
                    HomePagePresenter.instance.checkUpgrade(serialNo);
                }
                break;
        }
    }

    /**
     * 关闭更多菜单区域
     *
     * @param id
     * @param v
     */
    @Override
    public void rightTitleClickEvent(int id, View v) {
        super.rightTitleClickEvent(id, v);
        if (id == 0) {
            if (moreArea != null && moreArea.getVisibility() != View.GONE && !GDApplication.isMatco) {
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
                moreArea.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
            }
        }
    }

    /**
     * 根据当前屏幕状态调整待升级标签栏
     */
    public final void adjustTabLayout() {
        if (!GDApplication.isMatco && !AppUtils.isPadLayout(mContext)) {
            int orientation = mContext.getResources().getConfiguration().orientation;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.serial_number_title);
            }
            tabStrip.setSameWidth(true);
            if (hasExpired) {//有做Expired 标记做特殊处理
                tabStrip.setSelectedTab(1, true);
            } else {
                tabStrip.setSelectedTab(1, false);
            }
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setLayoutParams(params);
        }
    }

    @Override
    public boolean speechDeleteSth(String name) {
        if (1 == viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(0);
        }
        if (downloadedAdapterRef.getList() != null && downloadedAdapterRef.getList().size() > 0) {
            for (SoftInfo softInfo : downloadedAdapterRef.getList()) {
                LogUtil.debug("tester", "delete" + name + " list:" + softInfo.getSoftName());
                if ((softInfo).isMust()) {
                    continue;
                }
                LogUtil.info("tester", "delete" + name + " list:" + softInfo.getSoftName());
                if (matchSoftName(name, softInfo, 2)) {
                    return true;
                }
                if (softInfo.getSoftName().equalsIgnoreCase(name)) {
                    resetBottomRightViewText(1, getString(R.string.common_unselect));
                    setBottomRightCheck(1, true);
                    toggleSelectAll(true);
                    // The matched entry is checked after toggleSelectAll(true), so it ends up
                    // checked whatever that call leaves.
                    softInfo.setChecked(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新标签文本
     */
    public final void updateTabTitles() {
        if (GDApplication.isMatco) {
            if (GDApplication.payPageEnabled) {
                availableTab.setText(getString(R.string.matco_upgrade_available));
                downloadedTab.setText(getString(R.string.downloaded));
                titleView.setText(getString(R.string.scalable_software) + "(" + String.valueOf(refreshState) + ")");
            } else {
                availableTab.setText(getString(R.string.matco_upgrade_available) + "(" + String.valueOf(refreshState) + ")");
                downloadedTab.setText(getString(R.string.downloaded));
            }
        } else {
            titleView.setText(getString(R.string.scalable_software) + "(" + String.valueOf(refreshState) + ")");
        }
    }


    // loading Serial information
    public final void loadSerialNumber() {
        if (serialNumberDao == null) {
            serialNumberDao = SerialDataManager.getInstance(mContext).session.serialNumberDao;
        }
        String serial_tmp = PrefsHelper.getInstance(mContext).get("savedUpgradeSerialNo");
        //序列号为空且已登录时，取车型序列号，没有则取重卡序列号
        if (StringUtils.isEmpty(serial_tmp) && !StringUtils.isEmpty(PrefsHelper.getInstance(mContext).get("token"))) {
            String carSerialNo = PrefsHelper.getInstance(mContext).get("carSerialNo");
            String heavyDutySerialNo = PrefsHelper.getInstance(mContext).get("heavydutySerialNo");
            PrefsHelper.getInstance(mContext).get("carAndHeavydutySerialNo");
            serial_tmp = carSerialNo;
            if (TextUtils.isEmpty(serial_tmp)) {
                serial_tmp = heavyDutySerialNo;
            }
            PrefsHelper.getInstance(mContext).put("savedUpgradeSerialNo", serial_tmp);
        }

        String userId2 = PrefsHelper.getInstance(mContext).get("user_id");
        // On the first call serialNo and userId are still null, so equals returns false and
        // hasError is set unless ignoreSerialChange is on.
        if (!serial_tmp.equals(serialNo) || !userId2.equals(userId)) {
            if (!GDApplication.ignoreSerialChange) {
                hasError = true;
            }
        }
        serialNo = serial_tmp;
        userId = userId2;

        List<SerialItem> serialItemList = serialNumberDao.queryAll();
        serialList = new ArrayList<>();
        if (null != serialItemList) {
            // keep only the selected serial numbers of a supported type
            for (SerialItem serialItem : serialItemList) {
                // A serial number is kept only if it is selected and AppUtils recognises it as
                // type A, B or C.
                if ((AppUtils.isTypeA(serialItem.serial, mContext)
                        || AppUtils.isTypeB(serialItem.serial, mContext)
                        || AppUtils.isTypeC(serialItem.serial, mContext))
                        && serialItem.selected) {
                    serialList.add(serialItem);
                }
            }
        }


        //如果序列号未选择
        if (serialList.size() == 0) {
            // Clearing serialNo here keeps later queries from using a serial number that is no
            // longer selected.
            serialNo = "";
        }

    }

    /**
     * Posts message code 2 carrying arg1 and arg2 to the fragment's handler.
     */
    public static void sendHandlerMessage(UpgradeFragmentForPro fragment, int arg1, int arg2) {
        Message msg = fragment.handler.obtainMessage(2, arg1, arg2);
        fragment.handler.sendMessage(msg);
    }

    /**
     * Returns the installed version of softPackageID for serialNumber, or "" / null when none is
     * found. LUDC is looked up without a language and other packages by mapped locale, retrying
     * with the fallback locale. The stored value "V00.00" counts as no version.
     */
    public final String getSoftVersion(String softPackageID, String language, String curLanguage, String key, String serialNumber) {
        LogUtil.verbose(logTag, "getVelreVoVersion enter,softId=" + softPackageID + ",lanId=" + language);
        //获取原始语言标识
        String mFileName = LocaleUtils.getLocale(language);
        // An EOBDEVI package with no softDao record has its version read from the package
        // directory on disk and saved to DiagnoseDatabase, so the queryVersion call below can find
        // it.
        if ("EOBDEVI".equals(softPackageID)
                && SerialDataManager.getInstance(mContext).session.softDao.find(serialNumber, "EOBDEVI", null) == null) {
            //数据库没有数据，就去沙河目录下读取版本号
            String mSerialNoPath = AppConfig.getSoftPath(mContext, serialNumber);
            String mPath = AppConfig.joinPath(new String[]{mSerialNoPath, "EOBDEVI"});
            DiagnoseDatabase.getInstance(mContext);
            if (!TextUtils.isEmpty(DiagnoseDatabase.queryPath(mPath, "EOBDEVI")) && Helpers.fileExists(mPath)) {
                String version = DiagnoseDatabase.getInstance(mContext).queryValue(mPath, "EOBDEVI");
                if (!TextUtils.isEmpty(version)) {
                    DiagnoseDatabase.getInstance(mContext).save(serialNumber, "EOBDEVI", AppConfig.joinPath(new String[]{mPath, version}), null);
                }
            }
        }

        String result;
        if ("LUDC".equals(softPackageID)) {
            result = configManager.queryVersion(serialNumber, softPackageID);
        } else {
            result = configManager.queryVersion(serialNumber, softPackageID, mFileName);
        }

        if (TextUtils.isEmpty(result)) {
            //可能会传入特例多语言，所以处理后去获取版本号
            mFileName = LocaleUtils.getFallbackLocale(language);
            result = configManager.queryVersion(serialNumber, softPackageID, mFileName);
        }
        // compareToIgnoreCase returns 0 only for an exact case-insensitive match, so "v00.00" is
        // also cleared, while "V00.01" is kept.
        if (!TextUtils.isEmpty(result) && result.compareToIgnoreCase("V00.00") == 0) {
            result = "";
        }
        // When curLanguage is "2" and the soft path is non-empty, the database result is replaced.
        // The value parsed from the key file is tried first, then the same key under HEAVYDUTY,
        // and the first non-empty value is returned. If both are empty, the empty parse result is
        // returned.
        if ("2".equals(curLanguage)) {

            String abSolutePath = AppConfig.getSoftPath(mContext, serialNumber);
            String mPath;

            if (!StringUtils.isEmpty(abSolutePath)) {

                mPath = AppConfig.joinPath(new String[]{abSolutePath, key});
                if (!StringUtils.isEmpty(mPath)) {
                    result = DiagnoseDatabase.parseValue(mPath);
                    if (!StringUtils.isEmpty(result)) {
                        return result;
                    }
                    //查找 HEAVYDUTY文件
                    mPath = Helpers.appendPath(abSolutePath, "HEAVYDUTY");
                    if (!StringUtils.isEmpty(mPath)) {

                        mPath = AppConfig.joinPath(new String[]{mPath, key});
                        result = DiagnoseDatabase.parseValue(mPath);
                        if (!StringUtils.isEmpty(result)) {
                            return result;
                        }
                    }
                }
            }
        }

        return result;

    }


    /**
     * Matches voiceInput against each slash-separated part of the software name,
     * case-insensitively; names without "/" never match here. E.g. "A/B" matches "b". On a match,
     * mode 1 checks the single item, mode 2 takes the select-all path used by speechDeleteSth, and
     * any mode returns true.
     */
    public final boolean matchSoftName(String voiceInput, SoftInfo softInfo, int mode) {
        if (softInfo.getSoftName().contains("/")) {
            String[] softName = softInfo.getSoftName().split("/");
            for (String str : softName) {
                if (str.equalsIgnoreCase(voiceInput)) {

                    if (1 == mode) {
                        checkSoftItem(softInfo);
                    } else if (2 == mode) {
                        resetBottomRightViewText(1, getString(R.string.common_unselect));
                        setBottomRightCheck(1, true);
                        toggleSelectAll(true);
                        softInfo.setChecked(true);
                    }

                    return true;
                }
            }
        }
        return false;
    }


}
