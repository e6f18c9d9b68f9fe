/*
 * Builds and runs the personal-center screen, a long list of entry rows. Each row's visibility
 * comes from device model flags, edition checks, stored preferences and account state, and each
 * click opens a sub-screen inside the host MineActivity or starts another activity.
 * onActivityCreated runs initViews and registers with FragmentNavigator, the menu manager and the
 * account-type helper; onResume and account changes rerun initViews so the rows follow current
 * state, and onDestroy removes those registrations. Every click goes through onClick, which blocks
 * during a bin download, hides the keyboard, drops repeated taps, routes by view id and ends with
 * a tracking call. Sub-screens open through the overridden replaceFragment, which clears the back
 * stack first unless instance state has already been saved.
 */
package com.renvenix.x431pro.activity.mine;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.StoreSettingActivity;
import com.renvenix.x431pro.activity.mine.fragment.SoftwareStatusFragment;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.pay.renewals.MyOrderHistoryFragment;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.setting.WifiPrintSettingFragment;
import com.renvenix.x431pro.activity.shareMaintenance.fragment.ExpensesRecordFragment;
import com.renvenix.x431pro.activity.wallet.WalletFragment;
import com.renvenix.x431pro.activity.wallet.WalletRewardFragment;
import com.renvenix.x431pro.module.buyerInfo.BuyerInfoFragment;
import com.renvenix.x431pro.module.tpms.TpmsRegionFragment;
import com.renvenix.x431pro.widget.MarqueeScrollView;

import app.core.common.util.LogUtil;
import app.core.base.prefs.PrefsHelper;
import app.physics.utils.DeviceStore;
import core.app.main.feature.tpms.SignUtils;
import core.app.main.nav.MenuManager;
import app.core.client.analytics.mall.MallTracker;
import home.presenter.ActivityRouter;
import home.presenter.HomePagePresenter;
import core.app.main.ui.account.type.AccountListener;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.diag.dtc.DtcSearchHelper;
import core.app.main.ui.menu.MenuHolder;
import app.core.client.feature.tools.ToolLauncher;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.diag.util.stats.BitmapUtils;
import app.core.pro.widget.dialog.MessageDialog;
import core.platform.im.FragmentNavigator;
import core.platform.im.listener.StatusListener;
import app.device.env.FeatureFlags;
import app.util.CommonUtils;

/**
 * 个人中心界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        StatusListener, RadioGroup.OnCheckedChangeListener, AccountListener {

    /**
     * Rebuilt on every click of the maintenance-help, ADAS, TPMS or remote-diagnosis rows. Each
     * time it is given the host cast to MineActivity, so those rows assume that host.
     */
    public HomePagePresenter activityHelper;
    /**
     * 连接器管理
     * */
    public NetworkUtils.Switcher connectorHelper;

    /**
     * 通知刷新消息数量
     * */
    public static void broadcastMessageCount(MineFragment fragment) {
        // Sends mineMessageNumChanged only when a non-empty user_id is stored, so nothing is
        // broadcast without a user id. getActivity() must be non-null, which means the fragment
        // has to be attached when this runs.
        Context context = fragment.mContext;
        String userId = PrefsHelper.getInstance(context).getString("user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            Intent intent1 = new Intent("mineMessageNumChanged");
            fragment.getActivity().sendBroadcast(intent1);
        }
    }

    private boolean receiverRegistered;

    /**
     * Registered in initViews for the refreshtip, login and logout actions and unregistered in
     * onDestroy. Only refreshtip leads to any action: it re-broadcasts the message-count change
     * through broadcastMessageCount.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared ignoring case, so any capitalisation of refreshtip matches.
            if ("refreshtip".equalsIgnoreCase(action)) {
                broadcastMessageCount(MineFragment.this);
            } else if ("login".equalsIgnoreCase(action)) {
            } else if ("logout".equalsIgnoreCase(action)) {
            }
        }
    };

    /**
     * Set in initViews to true only when enable_online_service is on and
     * enable_home_page_online_service is off. It then drives the online-service row's visibility.
     */
    public boolean onlineServiceVisible = false;
    /**
     * Set in initViews from isMyOrderSupported and isOrderHidden. When it is false, both the My
     * Order row and the card-status row are hidden, whatever earlier checks decided.
     */
    public boolean orderSupported = false;

    /**
     * Unit preference row. Tapping it flips the radio group, and the group's listener writes
     * unitIndex (0 metric, 1 imperial) to preferences.
     */
    public View diagUnitItem;
    public RadioGroup diagUnitGroup;
    public RadioButton metricRadio;
//				英制
    public RadioButton imperialRadio;

//    是否显示Buyer Info Manage
    public View buyerInfoManage;

    /**
     * True from onSaveInstanceState until the next onResume. While it is set, replaceFragment
     * skips popping the back stack, because fragment transactions after state saving throw
     * IllegalStateException.
     */
    public boolean instanceStateSaved;
    public View storeSetting;
    /**
     * 激活连接器
     * */
    public View activateConnector;
    /**
     * 软件的订单
     * */
    public View softOrder;

    public View maintenanceHelp;
    public View tpms;
    public View remoteDiagnose;
    public View adas;
    /**
     * Looked up lazily on the first click and then reused to hide the soft keyboard on every later
     * click.
     */
    public InputMethodManager inputMethodManager;
    public View sampleDs;
    public View cariconClear;
    public View statistics;
    /**
     * 我的连接器
     * */
    public View connector;
    /**
     * Ait设备
     * */
    public View aitEquipment;
    /**
     * 报告
     * */
    public View reportLayout;
    /**
     * 车辆电压
     * */
    public View vehicleVoltage;
    /**
     * 钱包
     * */
    public View carsWallet;
    /**
     * 完善报告有奖
     * */
    public View perfectReward;
    public View account;
    public View dpuLinkManager;
    /**
     * 个人设置
     * */
    public View personInfo;
    /**
     * 修改密码
     * */
    public View modifyPassword;
    /**
     * 我的消息
     * */
    public View news;
    /**
     * My Order
     * */
    public View myOrder;
    /**
     * 在线客服
     * */
    public View onlineService;
    /**
     * 闪测设备
     * */
    public View flashEquipment;

    public View appLogCollect;

    public View firmwareFix;

    /**
     * TPMS区域
     * */
    public View tpmsRegion;
    /**
     * 软件状态
     * */
    public View softwareStatus;
    /**
     * 平板设置
     * */
    public View tabletSetting;
    public View cardStatus;
    public View pendingView;

    public View setting;
    /**
     * 共享设置
     * */
    public View shareSetting;
    /**
     * 通讯设置
     * */
    public View communicationSettings;

    /**
     * Shown only when the per-serial expiration flag is true. It is assigned only when software
     * status is supported, so it can stay null.
     */
    public ImageView softwareStatusIcon;
    /**
     * 防盗编程器
     * */
    public View subSnLayout;

    @Override
    public void onClick(View view) {
        // While a bin download is running, every row is blocked with a toast and nothing else
        // happens, tracking included.
        if (BaseActivity.isDownloadingBin) {
            NToast.shortToast(getActivity(), R.string.downloadbin_exit_hit);
            return;
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Closes any open keyboard through the clicked view's window token before navigating.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // When NetworkUtils.isDuplicateClick(300L) reports a repeat, the click ends here. This
        // keeps a quick second tap from opening a screen twice.
        if (NetworkUtils.isDuplicateClick(300L)) return ;
        int vId = view.getId();
        // Stays null for unknown ids and for rows whose login check fails, which suppresses the
        // tracking call at the end.
        String trackName = null;

        switch (vId) {
            case R.id.item_diagunit:
                // Tapping the row flips the unit. With unitIndex 0 (metric) it checks imperial,
                // and with 1 it checks metric. The checked change then fires onCheckedChanged,
                // which updates unitIndex and stores it.
                switch (unitIndex) {
                    case 0:
                        imperialRadio.setChecked(true);
                        break;
                    case 1:
                        metricRadio.setChecked(true);
                        break;
                }
                break;
            case R.id.ll_cars_wallet:// 元积分
                // Most guarded rows follow this shape: navigate and set the tracking label only
                // when ensureLoggedIn returns true. A failed check neither opens a screen nor
                // tracks.
                if (DtcSearchHelper.ensureLoggedIn(mContext,
                        1)) {
                    replaceFragment(WalletFragment.class.getName(),
                            1);
                    trackName = "元积分";
                }
                break;
            case R.id.ll_perfect_reward:// 完善报告有奖
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(WalletRewardFragment.class.getName(), 1);
                    trackName = "完善报告有奖";
                }
                break;
            case R.id.ll_news: // 我的消息
                replaceFragment(MyMessageListFragment.class.getName(), 1);
                trackName = "我的消息";
                break;

            case R.id.ll_ait_equipment: // Ait设备
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(AITEquipmentFragment.class.getName(), 1);
                    trackName = "Roxie设备管理";
                }
                break;
            case R.id.ll_flash_equipment: // 闪测设备
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(FlashEquipmentFragment.class.getName(), 1);
                    trackName = "闪测设备管理";
                }
                break;
            case R.id.ll_report: // 我的报告
                trackName = "我的报告";
                replaceFragment(ReportPagersFragment.class.getName(), 1);
                break;
            case R.id.ll_connector: // 我的接头
                // Calls toggle on connectorHelper with the DPU link manager and app-log rows
                // before opening the serial-number screen.
                connectorHelper.toggle(dpuLinkManager, appLogCollect);
                trackName = "我的接头";
                replaceFragment(SerialNumberFragment.class.getName(), 1);
                break;
            case R.id.ll_account: // 账号管理
                replaceFragment(ExpensesRecordFragment.class.getName(), 1);
                trackName = "账户管理";
                break;
            case R.id.ll_dpu_link_manager: // DPU Link manager
                // VCI devices or VCI mode get the VCI management screen, and everything else gets
                // the DPU link screen. Either screen is added only when no fragment tagged with
                // its class name already exists in the activity's manager, so repeated taps don't
                // stack copies. The activity is refreshed in both cases.
                if (GDApplication.isVciDevice || GDApplication.isVciMode) {
                    if (getActivity().getFragmentManager().findFragmentByTag(VCIManagementFragment.class.getName())==null){
                        replaceFragment(VCIManagementFragment.class.getName(), 1);
                    }
                } else {
                    if (getActivity().getFragmentManager().findFragmentByTag(DPULinkManagerFragment.class.getName())==null){
                        replaceFragment(DPULinkManagerFragment.class.getName(), 1);
                    }
                }
                refreshMineActivity();
                trackName = "我的接头";
                break;
            case R.id.ll_subsn_layout: // 防盗编程器
                if (DtcSearchHelper.ensureLoggedIn(mContext,
                        1)) {
                    replaceFragment(SubSnBindFragment.class.getName(),
                            1);
                    trackName = "防盗编程器";
                }
                break;
            case R.id.ll_activate_connector: // 激活连接器
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(ConnectorActivateFragment.class.getName(), 1);
                    trackName = "接头激活";
                }
                break;
            case R.id.ll_online_service:
                OnlineServiceActivity.start(getActivity());
                trackName = "在线客服";
                break;
            case R.id.ll_my_order:
                // Created before the branches because the dialog's anonymous click handler
                // captures and later uses it.
                Bundle args = new Bundle();
                // The serial number falls back in order: serialNo, then carSerialNo, then
                // heavydutySerialNo. For example, with only carSerialNo stored, that value is
                // used.
                String serialNo = PrefsHelper.getInstance(getActivity()).getString("serialNo");
                if (TextUtils.isEmpty(serialNo)) {
                    serialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo");
                    if (TextUtils.isEmpty(serialNo)) {
                        serialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo");
                    }
                }
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    // When no serial is found, a dialog is shown instead of the order screen, and
                    // its button opens connector activation with the still-empty args. Otherwise
                    // the serial goes to MyOrderFragment under the key serialNo.
                    if (TextUtils.isEmpty(serialNo)) {
                        new MessageDialog(mContext) {
                            @Override
                            public void onButtonClick(View button, int resDrawableId) {
                                // Navigates and refreshes the activity first, then still calls
                                // confirmListener when one is set and dismisses when autoDismiss
                                // is on.
                                MineFragment.this.replaceFragment(ConnectorActivateFragment.class.getName(), args, 1);
                                refreshMineActivity();
                                if (confirmListener != null) {
                                    confirmListener.onClick(button);
                                }
                                if (autoDismiss) {
                                    dismiss();
                                }
                            }
                        }.show(R.string.personal_center, R.string.txt_no_connector);
                    } else {
                        args.putString("serialNo", serialNo);
                        replaceFragment(MyOrderFragment.class.getName(), args, 1);
                        refreshMineActivity();
                    }
                    // The label is recorded whether the dialog or the order screen was shown, as
                    // long as the login check passed.
                    trackName = "我的订单";
                }
                break;
            case R.id.ll_card_status: // 点卡信息
                replaceFragment(CardStatusFragment.class.getName(), 1);
                trackName = "点卡查询";
                break;
            case R.id.ll_soft_order:
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(MyOrderHistoryFragment.class.getName(), 1);
                    trackName = "软件订单";
                }
                break;
            case R.id.ll_share_setting:
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(SerialNumberShareFragment.class.getName(), 1);
                    trackName = "共享设置";
                }
                break;
            case R.id.ll_modify_password: // 修改密码
                if (DtcSearchHelper.ensureLoggedIn(mContext,
                        1)) {
                    replaceFragment(ModifyPasswordFragment.class.getName(),
                            1);
                    trackName = "修改密码";
                }
                break;
            case R.id.ll_personinfo: // 个人设置
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(PersonInformationFragment.class.getName(), 1);
                    trackName = "打印信息设置";
                }
                break;
            case R.id.ll_setting: // 系统设置
                Intent intentSetting = new Intent();
                // The intent goes through ActivityRouter.applyRoute before extras are added. In
                // standalone mode it also carries fragmentName naming WifiPrintSettingFragment.
                ActivityRouter.applyRoute(getActivity(), intentSetting);
                if (AppUtils.isStandalone(mContext)) {
                    intentSetting.putExtra("fragmentName", WifiPrintSettingFragment.class.getName());
                }
                AppUtils.startActivityWithIntent(getActivity(), SettingActivity.class, intentSetting);
                trackName = "设置";
                break;
            case R.id.ll_communication_settings:// 通讯设置
                replaceFragment(HttSocketSettingFragment.class.getName(), 1);
                refreshMineActivity();
                // Selects menu item 51, the id the menu listener maps to the
                // communication-settings row, so that row is highlighted.
                MenuHolder.getMenuManager().select(51);
                trackName = "通讯设置";
                break;
            case R.id.ll_sample_ds: // 样本数据流
                trackName = "样本数据流";
                replaceFragment(ShowSampleDSFragment.class.getName(), 1);
                break;
            case R.id.ll_firmware_fix: // 固件修复
                replaceFragment(FirmwareFixFragment.class.getName(), 1);
                trackName = "固件修复";
                break;
            case R.id.ll_caricon_clear: // 诊断软件清理
                Intent intent = new Intent(getActivity(), DiagnosticSoftwareClearActivity.class);
                startActivity(intent);
                trackName = "诊断软件清理";
                break;
            case R.id.ll_store_setting: // 门店设置
                // This row and buyer-info pass 3 rather than 1 to ensureLoggedIn. In store mode a
                // separate activity starts instead of a fragment.
                if (DtcSearchHelper.ensureLoggedIn(getActivity(), 3)) {
                    if (AppUtils.isStoreMode(getActivity())) {
                        StoreSettingActivity.start(getActivity());
                    } else {
                        replaceFragment(StoreSettingFragment.class.getName(), 1);
                    }
                    trackName = "门店设置";
                }
                break;
            case R.id.ll_statistics: // 数据统计
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(StatisticsFragment.class.getName(), 1);
                    trackName = "数据统计";
                }
                break;
            case R.id.ll_tpms_region: // TPMS区域
                replaceFragment(TpmsRegionFragment.class.getName(), 1);
                trackName = "区域(TPMS)";
                break;
            case R.id.ll_maintenance_help://维修帮助
                // A new presenter is created on each click and kept in activityHelper. The cast
                // requires the host to be MineActivity.
                activityHelper = new HomePagePresenter((MineActivity) getActivity());
                activityHelper.openMaintenance();
                trackName = "维修帮助";
                break;
            case R.id.ll_adas: //Adas
                activityHelper = new HomePagePresenter((MineActivity) getActivity());
                activityHelper.openAdasCalibration();
                trackName = "ADAS";
                break;
            case R.id.ll_tpms://胎压诊断
                activityHelper = new HomePagePresenter((MineActivity) getActivity());
                activityHelper.openTirePressure();
                trackName = "胎压诊断";
                break;
            case R.id.ll_remote_diagnose:// 远程诊断
                activityHelper = new HomePagePresenter((MineActivity) getActivity());
                activityHelper.openRemoteDiagnosis();
                trackName = "远程诊断";
                break;
            case R.id.ll_buyer_info_manage: // 地址及发票信息管理
                if (DtcSearchHelper.ensureLoggedIn(mContext,
                        3)) {
                    replaceFragment(BuyerInfoFragment.class.getName(),
                            1);
                    trackName = "地址及发票信息管理";
                }
                break;
            case R.id.ll_vehicle_voltage: // 车辆电压
                startActivity(new Intent(mContext, VehicleVoltageActivity.class));
                trackName = "车辆电压";
                break;
            case R.id.ll_tablet_setting: // 平板设置
                ToolLauncher.getInstance().launch(mContext, 24);
                trackName = "平板设置";
                break;
            case R.id.ll_app_log_collect_manager: // 应用日志收集管理
                replaceFragment(AppLogCollectManagerFragment.class.getName(), 1);
                trackName = "应用日志收集管理";
                break;
            case R.id.ll_software_status:// 软件状态
                if (DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                    replaceFragment(SoftwareStatusFragment.class.getName(), 1);
                    trackName = "软件状态";
                }
                break;
            default:
                break;
        }
        // Every tracked click reports the current page name together with the row's label.
        if (trackName != null)
            MallTracker.Holder.INSTANCE.track(AppUtils.getPageName(mContext), trackName);
    }

    /**
     * 刷新来源界面
     */
    public void refreshMineActivity() {
        // Casts the host to MineActivity and calls refresh on it. A different host throws
        // ClassCastException, and a detached fragment throws NullPointerException.
        MineActivity activity = (MineActivity) getActivity();
        activity.refresh();
    }

    /**
     * 0 means metric and 1 means imperial. It is set by onCheckedChanged and seeded from
     * AppUtils.getUnitType in initViews.
     */
    public int unitIndex;
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other checked id returns before saving, so only the two unit radios write the
        // Measuresion preference.
        switch (i) {
            case R.id.radio_metric://				公制
                unitIndex = 0;
                break;
            case R.id.radio_imperial://				英制
                unitIndex = 1;
                break;
            default:
                return;
        }
        PrefsHelper.getInstance(getActivity()).putInt("Measuresion", unitIndex);
    }

    public final void initViews() {
        // Computed once per run and reused to hide the AIT, flash, activation, store and
        // statistics rows for restricted accounts.
        boolean isOffline = AccountTypeHelper.getInstance().isRestricted(mContext);
        LogUtil.log("jdoe", "lastItem=" + MenuHolder.getMenuManager().lastItem);

        // Landscape restores the manager's lastItem, and portrait selects item 0.
        // onConfigurationChanged applies the same rule on rotation.
        if (CommonUtils.isLandscape(mContext))
            MenuHolder.getMenuManager().select(MenuHolder.getMenuManager().lastItem);
        else
            MenuHolder.getMenuManager().select(0);
        if (BaseActivity.isDownloadingBin) {
            resetRightTitleMenuVisible(false);
        }
        // Most rows are found in the activity's view tree, and a few later ones in mContentView.
        // This method runs on creation, every onResume and each account change, so every
        // visibility rule is reapplied from current state and listeners are set again.
        diagUnitItem = getActivity().findViewById(R.id.item_diagunit);
        diagUnitItem.setOnClickListener(this);
        diagUnitGroup = (RadioGroup) getActivity().findViewById(R.id.radiogroup_diagunit_setting);
        diagUnitGroup.setOnCheckedChangeListener(this);
        unitIndex = AppUtils.getUnitType(getActivity());
        metricRadio = (RadioButton) getActivity().findViewById(R.id.radio_metric);
        imperialRadio = (RadioButton) getActivity().findViewById(R.id.radio_imperial);
        // The listener is attached just above, so checking the stored unit here fires
        // onCheckedChanged whenever the check state changes, which writes the same value back.
        switch (unitIndex) {
            case 0:
                metricRadio.setChecked(true);
                break;
            case 1:
                imperialRadio.setChecked(true);
                break;
        }
        news = getActivity().findViewById(R.id.ll_news);
        news.setOnClickListener(this);

        // The advertise check runs only when advertising is enabled (default true) and none is
        // present yet.
        if (PrefsHelper.getInstance(mContext).getBoolean("enable_advertise", true) &&
                !AppUtils.hasAdvertise(mContext))
            AppUtils.checkAdvertise(mContext);

        news.setVisibility(View.GONE);

//  ait设备
        aitEquipment = getActivity().findViewById(R.id.ll_ait_equipment);
        aitEquipment.setOnClickListener(this);
        // AIT and flash rows both need their feature flag and an unrestricted account. Otherwise
        // they are hidden, though still wired.
        if (AppUtils.isAitSupported(mContext) &&
                !isOffline) {
            aitEquipment.setVisibility(View.VISIBLE);
        } else {
            aitEquipment.setVisibility(View.GONE);
        }
        //    闪测设备
        flashEquipment = getActivity().findViewById(R.id.ll_flash_equipment);
        flashEquipment.setOnClickListener(this);
        if (PrefsHelper.getInstance(mContext).getBoolean("is_support_binding_flash_devices", false) &&
                !isOffline) {
            flashEquipment.setVisibility(View.VISIBLE);
        } else {
            flashEquipment.setVisibility(View.GONE);
        }
        reportLayout = getActivity().findViewById(R.id.ll_report);
        reportLayout.setOnClickListener(this);
        // Reports show only when the device is not offline, not a phone and not in car mode,
        // reports are not hidden, and the user is not a guest. onAccountTypeChanged uses this same
        // test to choose between the connector and report rows.
        if (!AppUtils.isOfflineMode(mContext)
                && !AppUtils.isPhone()
                && (!AppUtils.isCarMode(mContext)
                && !GDApplication.isReportHidden)
                && !AccountTypeHelper.getInstance().isGuest(mContext)) {
            reportLayout.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.GONE);
        }
        connector = getActivity().findViewById(R.id.ll_connector);
        connector.setOnClickListener(this);
        if (GDApplication.isVciMode) {
            connector.setVisibility(View.GONE);
        }
        account = getActivity().findViewById(R.id.ll_account);
        account.setOnClickListener(this);
        tabletSetting = getActivity().findViewById(R.id.ll_tablet_setting);
        tabletSetting.setOnClickListener(this);
        if (GDApplication.isTabletSettingEnabled) {
            tabletSetting.setVisibility(View.VISIBLE);
        }

        // The account row is visible only in standalone mode.
        account.setVisibility(AppUtils.isStandalone(mContext) ? View.VISIBLE : View.GONE);
        appLogCollect = getActivity().findViewById(R.id.ll_app_log_collect_manager);
        appLogCollect.setOnClickListener(this);
        dpuLinkManager = getActivity().findViewById(R.id.ll_dpu_link_manager);
        dpuLinkManager.setOnClickListener(this);
        // The DPU link row is hidden when car mode, link support or display-link support holds,
        // unless the dual Wi-Fi display-link preference is set. Later, the serial-port switch
        // preference can still hide it.
        if (((AppUtils.isCarMode(mContext) || DeviceStore.isLinkSupported(mContext) || DeviceStore.isDisplayLinkSupported(mContext)) &&
                !PrefsHelper.getInstance(mContext).getBoolean("is_support_dual_wifi_with_display_link_setting", false))
        ) {
            dpuLinkManager.setVisibility(View.GONE);
        } else {
            dpuLinkManager.setVisibility(View.VISIBLE);
        }
        // Combines model flags with edition and mode checks. Both branches leave the row hidden,
        // and only the true branch attaches its click listener.
        boolean showSubSn = ((!GDApplication.isSubSnDisabled && (GDApplication.isSystemFixModel || GDApplication.isEliteModel || GDApplication.isMaxModel ||
                GDApplication.isProModel || GDApplication.isLiteModel || GDApplication.isMiniModel ||
                GDApplication.isPlusModel || AppUtils.isSpecialDevice(mContext))) ||
                GDApplication.isTouchModel || AppUtils.isDealerMode(mContext) ||
                GDApplication.isAirModel || GDApplication.isBasicModel || GDApplication.isUltraModel ||
                AppUtils.isSecondHand(mContext) || GDApplication.isNeoModel);
        if (showSubSn) {
            subSnLayout = getActivity().findViewById(R.id.ll_subsn_layout);
            subSnLayout.setVisibility(View.GONE);
            subSnLayout.setOnClickListener(this);
        } else {
            subSnLayout = getActivity().findViewById(R.id.ll_subsn_layout);
            subSnLayout.setVisibility(View.GONE);
        }


        if (PrefsHelper.getInstance(mContext).getBoolean("link_mode_serialport_switch", false)) {
            dpuLinkManager.setVisibility(View.GONE);
        }
        activateConnector = getActivity().findViewById(R.id.ll_activate_connector);
        activateConnector.setOnClickListener(this);
        // Activation is hidden in VCI mode, for restricted accounts and in standalone mode.
        if (GDApplication.isVciMode || isOffline ||
                AppUtils.isStandalone(mContext)) {
            activateConnector.setVisibility(View.GONE);
        } else {
            activateConnector.setVisibility(View.VISIBLE);
        }

        firmwareFix = getActivity().findViewById(R.id.ll_firmware_fix);
        firmwareFix.setOnClickListener(this);
        MarqueeScrollView btnFirmwareFix = (MarqueeScrollView) getActivity().findViewById(R.id.btn_firmware_fix);
        // On system-fix models where AppUtils.hasSystemFix is false, the firmware row gets the
        // download label instead of its default text.
        if (GDApplication.isSystemFixModel && !AppUtils.hasSystemFix(mContext)) {
            btnFirmwareFix.setText(R.string.mine_left_download_system_fix);
        }
        if (GDApplication.isVciMode) {
            firmwareFix.setVisibility(View.GONE);
        }
        tpmsRegion = getActivity().findViewById(R.id.ll_tpms_region);//区域
        tpmsRegion.setOnClickListener(this);
        tpmsRegion.setVisibility(SignUtils.isTpmsSupported() &&
                !AppUtils.isOverseasRegion(GDApplication.appContext) ? View.VISIBLE : View.GONE);
        myOrder = getActivity().findViewById(R.id.ll_my_order);
        // My Order needs order support, no second-hand mode and no isOrderHidden, and standalone
        // hides it regardless. The orderSupported check further down can hide it again.
        myOrder.setVisibility(AppUtils.isMyOrderSupported(mContext) && !AppUtils.isSecondHand(mContext)
                && !GDApplication.isOrderHidden ? View.VISIBLE : View.GONE);
       //        Standalone模式下隐藏我的订单
        if (AppUtils.isStandalone(mContext)) {
            myOrder.setVisibility(View.GONE);
        }
        myOrder.setOnClickListener(this);
        cardStatus = getActivity().findViewById(R.id.ll_card_status);
        // Card status shows only when FeatureFlags is off, while soft order shows only when
        // FeatureFlags is on and soft orders are supported, so the two rows don't appear together.
        // checkAdvertise is called again here for its boolean result.
        cardStatus.setVisibility(!FeatureFlags.isEnabled() &&
                !AppUtils.isSecondHand(mContext) &&
                !AppUtils.checkAdvertise(mContext) ? View.VISIBLE : View.GONE);
        //        Standalone模式下隐藏点卡信息
        if (AppUtils.isStandalone(mContext)) {
            cardStatus.setVisibility(View.GONE);
        }
        cardStatus.setOnClickListener(this);
        softOrder = getActivity().findViewById(R.id.ll_soft_order);
        softOrder.setOnClickListener(this);
        if (AppUtils.isSoftOrderSupported(mContext)) {
            softOrder.setVisibility(FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        } else {
            softOrder.setVisibility(View.GONE);
        }
        personInfo = getActivity().findViewById(R.id.ll_personinfo);
        personInfo.setOnClickListener(this);
        // Personal settings and password rows share one rule: hidden when isPersonalSettingsHidden
        // is set or a device serial exists.
        if (GDApplication.isPersonalSettingsHidden || DtcSearchHelper.hasDeviceSerial(mContext))
            personInfo.setVisibility(View.GONE);
        modifyPassword = getActivity().findViewById(R.id.ll_modify_password);
        modifyPassword.setOnClickListener(this);
        if (DtcSearchHelper.hasDeviceSerial(mContext) || GDApplication.isPersonalSettingsHidden)
            modifyPassword.setVisibility(View.GONE);
        setting = getActivity().findViewById(R.id.ll_setting);
        setting.setOnClickListener(this);
        // Settings are hidden for any of the listed editions or when that preference flag is true.
        if (AppUtils.isLockedEdition(mContext) || AppUtils.isNoThemeEdition(mContext) || AppUtils.isKioskEdition(mContext)
                || AppUtils.isEmbeddedEdition(mContext) || AppUtils.isImportEdition(mContext) || AppUtils.isFleetEdition(mContext)
                || AppUtils.isManagedEdition(mContext) ||
                PrefsHelper.getInstance(mContext).getBoolean("is_dongfeng_off_load", false)) {
            setting.setVisibility(View.GONE);
        }
        sampleDs =  getActivity().findViewById(R.id.ll_sample_ds);
        sampleDs.setOnClickListener(this);
        sampleDs.setVisibility(PrefsHelper.getInstance(getActivity()).getBoolean("is_enable_sample_ds", false)
                ? View.VISIBLE : View.GONE);
        onlineService = getActivity().findViewById(R.id.ll_online_service);
        onlineService.setOnClickListener(this);

        cariconClear =  getActivity().findViewById(R.id.ll_caricon_clear);
        cariconClear.setOnClickListener(this);
        cariconClear.setVisibility((AppUtils.isClearSupported(getActivity()) &&
                !AppUtils.isOfflineMode(mContext)) ? View.VISIBLE : View.GONE);

        //门店设置和数据统计默认
        storeSetting = getActivity().findViewById(R.id.ll_store_setting);
        storeSetting.setOnClickListener(this);
        statistics = getActivity().findViewById(R.id.ll_statistics);
        statistics.setOnClickListener(this);
        // Store and statistics rows change only when diagnose is enabled, the network is ready and
        // the rows are not hidden; otherwise they keep their layout default. Store mode then
        // overrides: store setting follows isOffline and statistics is always hidden.
        if (AppUtils.isDiagnoseEnabled(getActivity()) && AppUtils.isNetworkReady() &&
                (!AppUtils.isHidden(getActivity()))) {
            if (isOffline) {
                storeSetting.setVisibility(View.GONE);
                statistics.setVisibility(View.GONE);
            } else {
                storeSetting.setVisibility(View.VISIBLE);
                statistics.setVisibility(View.VISIBLE);
            }
        }
        if (AppUtils.isStoreMode(getActivity()) && AppUtils.isNetworkReady()) {
            if (isOffline) {
                storeSetting.setVisibility(View.GONE);
            } else {
                storeSetting.setVisibility(View.VISIBLE);
            }
            statistics.setVisibility(View.GONE);
        }

        // Listens for the three actions handled by refreshReceiver, registered against the host
        // activity and unregistered in onDestroy.
        IntentFilter f = new IntentFilter();
        f.addAction("refreshtip");
        f.addAction("login");
        f.addAction("logout");
        if (!receiverRegistered) {
            getActivity().registerReceiver(refreshReceiver, f);
            receiverRegistered = true;
        }

        onlineServiceVisible = PrefsHelper.getInstance(getActivity()).getBoolean("enable_online_service", false) &&
                !PrefsHelper.getInstance(getActivity()).getBoolean("enable_home_page_online_service", false);
        onlineService.setVisibility(onlineServiceVisible ? View.VISIBLE : View.GONE);

        orderSupported = AppUtils.isMyOrderSupported(getActivity()) && !GDApplication.isOrderHidden;
        if (!orderSupported) {
            myOrder.setVisibility(View.GONE);
            cardStatus.setVisibility(View.GONE);
        }
        vehicleVoltage = mContentView.findViewById(R.id.ll_vehicle_voltage);

        boolean isShowVoltage = true;
        // The read is wrapped so that a failing read keeps the default of true.
        try {
            isShowVoltage = PrefsHelper.getInstance(mContext).getBoolean("isShowVoltageInMine", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
//        车辆电压
        if (PrefsHelper.getInstance(mContext).getBoolean("enable_vehicle_voltage", false)&&isShowVoltage) {
            vehicleVoltage.setVisibility(View.VISIBLE);
        } else {
            vehicleVoltage.setVisibility(View.GONE);
        }
        vehicleVoltage.setOnClickListener(this);
        carsWallet = mContentView.findViewById(R.id.ll_cars_wallet);
        // Wallet and reward rows are always hidden here but still wired, so a click route exists
        // if they are shown.
        carsWallet.setVisibility(View.GONE);
        carsWallet.setOnClickListener(this);
        perfectReward = mContentView.findViewById(R.id.ll_perfect_reward);
        perfectReward.setVisibility(View.GONE);
        perfectReward.setOnClickListener(this);

        buyerInfoManage = getActivity().findViewById(R.id.ll_buyer_info_manage);
        buyerInfoManage.setOnClickListener(this);
        buyerInfoManage.setVisibility(DtcSearchHelper.isBuyerInfoEnabled() ? View.VISIBLE : View.GONE);

//            Adas
        adas = getActivity().findViewById(R.id.ll_adas);
        adas.setOnClickListener(this);
        // In car mode, ADAS and TPMS are hidden, while maintenance help and remote diagnosis are
        // shown along with two spacer views.
        if (AppUtils.isCarMode(mContext)) {
            adas.setVisibility(View.GONE);
//            TPMS
            tpms = getActivity().findViewById(R.id.ll_tpms);
            tpms.setOnClickListener(this);
            tpms.setVisibility(View.GONE);

//            维修帮助
            maintenanceHelp = getActivity().findViewById(R.id.ll_maintenance_help);
            maintenanceHelp.setOnClickListener(this);
            maintenanceHelp.setVisibility(View.VISIBLE);

//            远程诊断
            remoteDiagnose = getActivity().findViewById(R.id.ll_remote_diagnose);
            remoteDiagnose.setOnClickListener(this);
            remoteDiagnose.setVisibility(View.VISIBLE);

            getActivity().findViewById(R.id.space_for_topdon_1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.space_for_topdon_2).setVisibility(View.VISIBLE);
        }

        // These rows are looked up and shown only when their condition holds. Otherwise the fields
        // keep an earlier value or stay null, which setItemActivated tolerates.
        if (GDApplication.isShareEnabled && !DtcSearchHelper.hasDeviceSerial(mContext)) {
            shareSetting = mContentView.findViewById(R.id.ll_share_setting);
            shareSetting.setOnClickListener(this);
            shareSetting.setVisibility(View.VISIBLE);
        }
        if(GDApplication.isCommunicationSettingsEnabled) {
            communicationSettings = mContentView.findViewById(R.id.ll_communication_settings);
            communicationSettings.setOnClickListener(this);
            communicationSettings.setVisibility(View.VISIBLE);
        }
        //软件状态
        if(AppUtils.isSoftwareStatusSupported(mContext)){
            softwareStatus=mContentView.findViewById(R.id.ll_software_status);
            softwareStatus.setVisibility(View.VISIBLE);
            softwareStatus.setOnClickListener(this);
            softwareStatusIcon=(ImageView)mContentView.findViewById(R.id.iv_software_status);
            String serialNo=PrefsHelper.getInstance(mContext).getString("serialNo");
            // The flag is stored per serial, under is_show_expiration followed by the serial. For
            // serial ABC the key read is is_show_expirationABC.
            boolean isShowExpiration= PrefsHelper.getInstance(mContext).getBoolean("is_show_expiration"+serialNo,false);
            if(isShowExpiration){
                softwareStatusIcon.setVisibility(View.VISIBLE);
            }else
                softwareStatusIcon.setVisibility(View.GONE);
        }

    }

    public boolean multiLayout = false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        FragmentNavigator navigator = FragmentNavigator.getInstance(getActivity());
        // The contains check stops the fragment from being added twice to the navigator's listener
        // list.
        if (!navigator.listeners.contains(this)) {
            navigator.listeners.add(this);
        }

        if (!AppUtils.isCarMode(mContext)) {
            // Outside car mode, a listener keyed by this class name highlights the row that
            // matches the selected item id. For example, selecting 51 activates only
            // communicationSettings. Null rows are skipped, and pendingView and tabletSetting
            // share id 46.
            MenuHolder.getMenuManager().addListener(new MenuManager.ItemListener() {
                @Override
                public void onItemSelected(int item) {
                    LogUtil.log("jdoe", "selectItem enter, item=" + item);

                    setItemActivated(aitEquipment, item == 40);
                    setItemActivated(flashEquipment, item == 44);
                    setItemActivated(reportLayout, item == 1);
                    setItemActivated(connector, item == 2);
                    setItemActivated(account, item == 3);
                    setItemActivated(appLogCollect, item == 49);
                    setItemActivated(dpuLinkManager, item == 4);
                    setItemActivated(activateConnector, item == 5);
                    setItemActivated(firmwareFix, item == 6);
                    setItemActivated(tpmsRegion, item == 47);
                    setItemActivated(news, item == 7);
                    setItemActivated(myOrder, item == 8);
                    setItemActivated(cardStatus, item == 9);
                    setItemActivated(softOrder, item == 41);
                    setItemActivated(personInfo, item == 10);
                    setItemActivated(modifyPassword, item == 11);
                    setItemActivated(setting, item == 12);
                    setItemActivated(onlineService, item == 13);
                    setItemActivated(cariconClear, item == 14);
                    setItemActivated(storeSetting, item == 15);
                    setItemActivated(statistics, item == 16);
                    setItemActivated(sampleDs, item == 31);
                    setItemActivated(vehicleVoltage, item == 36);
                    setItemActivated(carsWallet, item == 37);
                    setItemActivated(perfectReward, item == 38);
                    setItemActivated(subSnLayout, item == 45);
                    setItemActivated(buyerInfoManage, item == 43);
                    setItemActivated(pendingView, item == 46);
                    setItemActivated(tabletSetting, item == 46);
                    setItemActivated(shareSetting, item == 50);
                    setItemActivated(communicationSettings, item == 51);
                    setItemActivated(softwareStatus, item == 69);
                }
            }, MineFragment.class.getName());
        }

        // onClick for the connector row depends on this being set.
        connectorHelper = new NetworkUtils.Switcher();

        // Subscribes to account-type changes; onDestroy removes the subscription.
        AccountTypeHelper.getInstance().addListener(this);
    }

    @Override
    public void onAccountTypeChanged(int i) {
        // Ignored while detached and for type -1.
        if (!isAdded() || i == -1) {
            return;
        }
        // Simulates a click: the connector row when the report-visibility test fails, otherwise
        // the report row. It still passes onClick's download and repeat checks. The rows are then
        // rebuilt for the new account type.
        onClick(AppUtils.isOfflineMode(mContext) ||
                AppUtils.isPhone() ||
                (AppUtils.isCarMode(mContext) ||
                        GDApplication.isReportHidden) ||
                AccountTypeHelper.getInstance().isGuest(mContext)
                ? connector : reportLayout);
        initViews();
    }

    /**
     * Null-safe, because several rows may never be assigned.
     */
    public void setItemActivated(View view, boolean checked) {
        if (view != null) {
            view.setActivated(checked);
        }
    }

    @Override
    public void onRequestResult(int i, int... ints) {
        // Result codes 40028 and 40031 both send mineMessageNumChanged, without the user_id check
        // that broadcastMessageCount makes. Other codes are ignored.
        switch (i) {
            case 40028: {
                Intent intent1 = new Intent("mineMessageNumChanged");
                getActivity().sendBroadcast(intent1);
                break;
            }
            case 40031: {
                Intent intent1 = new Intent("mineMessageNumChanged");
                getActivity().sendBroadcast(intent1);
                break;
            }
        }

    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public String getFragmentTitle() {
        // The title depends on AppUtils.isSettingsAndReports and is read on each call.
        return getString(AppUtils.isSettingsAndReports(mContext) ?
                R.string.home_item_name_settingsandreports : R.string.personal_center);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver, navigator and account registrations made earlier. The menu listener
        // is removed when multiLayout is true or outside car mode, where it was added.
        getActivity().unregisterReceiver(refreshReceiver);
        FragmentNavigator.getInstance(getActivity()).listeners.remove(this);
        if (multiLayout || !AppUtils.isCarMode(mContext))
            MenuHolder.getMenuManager().removeListener(MineFragment.class.getName());
        AccountTypeHelper.getInstance().removeListener(this);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        // multiLayout is read from resources here and later decides whether onDestroy removes the
        // menu listener. The layout inflated is always mine_fragment_multi.
        multiLayout = getResources().getBoolean(R.bool.is_multi_layout);
        return arg0.inflate(R.layout.mine_fragment_multi, arg1, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page end to BitmapUtils under the name MineFragment.
        BitmapUtils.onPageEnd(getActivity(), "MineFragment");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (CommonUtils.isLandscape(mContext))
            MenuHolder.getMenuManager().select(MenuHolder.getMenuManager().lastItem);
        else
            MenuHolder.getMenuManager().select(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets replaceFragment pop the back stack again, and initViews reapplies
        // every row rule.
        instanceStateSaved = false;
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        instanceStateSaved = true;
    }

    @Override
    public void replaceFragment(String tag, int requestId) {
        // A fresh empty Bundle sends argument-less callers through the three-argument path.
        Bundle args = new Bundle();
        replaceFragment(tag, args, requestId);
    }

    @Override
    public void replaceFragment(String tag, Bundle args, int requestId) {
        // When the back stack has entries and state is not yet saved, every entry is popped (a
        // null name with INCLUSIVE pops them all). For example, with two entries both go before
        // the new screen is added, so each opened screen replaces the last one. The base class
        // then replaces with false as its third argument.
        if (getFragmentManager().getBackStackEntryCount() > 0
                && !instanceStateSaved)
            getActivity().getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        super.replaceFragment(tag, args, false);
    }

}
