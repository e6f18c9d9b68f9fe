/*
 * Turns home-screen input into starts of the app's features: tile taps, voice commands, broadcast
 * actions and restored page names. Most starts pass the same gates first: the offline-time limit,
 * the discontinued-device check, the trial prompt for unregistered users and a login check. The
 * host activity builds one presenter and calls initHome, onResumeLogic and onDestroyLogic from its
 * lifecycle; the receiver that initHome registers must be unregistered by onDestroyLogic. The
 * 'other' layout of HomePageActivityNew holds a tabbed pager of up to three grid pages.
 * showOtherPageCore or the info-centre tile builds these pages into pageViews, and onResumeLogic
 * and updateGridColumns keep them current through the shared public fields.
 */
package home.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.im.IMActivity;
import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MessageDetailActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity;
import com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity2;
import com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.NewEnergyActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.WorkOrderActivity;
import com.renvenix.x431pro.activity.fittingsearch.FittingSearchActivity;
import com.renvenix.x431pro.activity.help.HelpActivity;
import com.renvenix.x431pro.activity.info.ContactUsActivity;
import com.renvenix.x431pro.activity.info.InfoActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.login.RegistActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.mine.ProfileActivityForThrottle;
import com.renvenix.x431pro.activity.mine.VehicleVoltageActivity;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.onlineshop.OnlineShopActivity;
import com.renvenix.x431pro.activity.other.OtherActivity;
import com.renvenix.x431pro.activity.other.OtherActivityForPhoenixPro;
import com.renvenix.x431pro.activity.other.OtherActivityForRed;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.setting.SettingActivityForMacto;
import com.renvenix.x431pro.activity.socialMedia.SocialMediaActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.wallet.WalletRecommendActivity;
import com.renvenix.x431pro.adapter.MoreAdapter;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.google.gson.Gson;

import app.device.env.FeatureFlags;
import app.platform.common.prefs.PreferencesManager;
import app.platform.common.util.LogBuffer;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.physics.DeviceConnectManager;
import app.physics.utils.DeviceStore;
import app.platform.frame.build.AppContext;
import shared.core.ui.event.EventSubscriber;
import app.platform.frame.util.AppSession;
import app.ui.util.DensityUtil;
import shared.core.ui.utils.ServiceLocator;
import app.platform.main.business.BlacklistChecker;
import app.core.main.utils.FileUtils;
import app.platform.main.business.SerialSyncManager;
import app.core.main.config.ServerEnv;
import app.platform.main.data.model.PurchaseRecord;
import app.platform.main.data.model.ResetItem;
import app.platform.main.data.repair.load.RepairDataLoader;
import app.platform.main.data.settings.DiagnoseSettings;
import app.logic.online.service.OnlineDataService;
import tpms.binding.ProductRegistry;
import app.platform.main.data.upgrade.model.ApkSoftInfo;
import app.network.sign.SignUtils;
import app.core.client.analytics.mall.MallTracker;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.platform.main.ui.diagnose.record.RecordQueryHelper;
import app.diag.dtc.DtcSearchHelper;
import app.platform.main.ui.pager.adapter.HomePagerAdapter;
import app.platform.main.ui.pager.adapter.OtherPagerAdapter;
import app.platform.main.ui.plate.PlateImageSaver;
import app.platform.main.ui.smartlink.launch.SmartLinkChecker;
import app.platform.main.ui.speech.SpeechHelper;
import app.platform.main.ui.speech.SpeechListener;
import app.platform.main.ui.speech.data.SpeechDataProvider;
import app.platform.main.ui.speech.model.SpeechResult;
import app.platform.main.ui.speech.state.BackgroundState;
import app.platform.main.ui.speech.state.SpeechCommands;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import app.platform.main.ui.techdata.check.TechDataChecker;
import app.core.client.feature.tools.ToolLauncher;
import app.platform.main.ui.upgrade.state.UpgradeState;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import shared.core.main.sort.HomeSortUtils;
import app.platform.main.util.PathUtils;
import app.adas.diag.StringUtils;
import app.platform.main.util.UpdateManager;
import app.platform.main.util.UsageStore;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.flow.HealthDiagManager;
import app.platform.main.util.diagnose.DiagnoseOptions;
import app.platform.main.util.page.PageTracker;
import app.platform.main.util.product.ProductChecker;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.LoadingDialog3;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.pro.widget.dialog.NoticeDialog;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves two voice channels: the SpeechListener callback onSpeechDataSuccess handles four typed
 * commands, and the speechListener field answers the provider registered in registerSpeech.
 */
public class HomePagePresenter implements HomeLifecycle, SpeechListener {
    /**
     * Set by the constructor when still empty or when the new host is HomePageActivityNew, so the
     * home screen's presenter replaces one built for another screen. HdPro tile clicks in
     * buildGridPage start features through this instance rather than through the presenter that
     * built the grid.
     */
    public static HomePagePresenter instance;
    /**
     * Latest-message notice from initHome or onSetupData(39319). While it shows, onResumeLogic
     * skips the apk update prompt so the two dialogs don't stack.
     */
    public NoticeDialog messageDialog;
    /**
     * Exit confirmation created by handleBack. While it shows, initHome, onResumeLogic and
     * onSetupData(39319) hold back their own message and update dialogs.
     */
    public ActionDialog progressDialog;
    /**
     * Register-or-trial prompt built by openDiagnosisTrigger; its cancel listener sets the field
     * back to null.
     */
    public MessageDialog warningDialog;
    /**
     * The single offline-time warning. Each new warning in checkOfflineDuration dismisses the one
     * showing before replacing it, and the CLOSE_SYSTEM_DIALOGS broadcast also dismisses it.
     */
    public MessageDialog networkDialog;
    /**
     * Non-cancellable spinner shown while openSmartDiagnosis asks the server for a purchase
     * record; the query callback dismisses it.
     */
    public LoadingDialog3 loadingDialog;
    /**
     * Built on first need in openSmartDiagnosis and reused by every later query.
     */
    public RecordQueryHelper recordQueryHelper;
    /**
     * Pages of the 'other' pager keyed by tabKeyFirst, tabKeySecond and tabKeyThird. Each pager
     * build replaces it with an empty array, so the buildGridPage methods must not run before that
     * assignment.
     */
    public SparseArray<View> pageViews;
    public PagerSlidingTabStrip tabStrip;
    /**
     * Looked up from the home activity on each pager build; onResumeLogic reads its current page
     * so a rebuilt adapter reopens on the same tab.
     */
    public MyViewPager viewPager;
    public HomePagerAdapter homePagerAdapter;
    public OtherPagerAdapter otherPagerAdapter;
    /**
     * Classic grid of the first page, with gridView2 and gridView3 for the second and third. Each
     * stays null until its page is built, and the column and refresh code skips a null grid.
     */
    public GridView gridView;
    public GridView gridView2;
    public GridView gridView3;
    /**
     * Five-column list that takes the first page's place when hdProMode is on with home mode "1";
     * gridView is then not rebuilt.
     */
    public RecyclerView recyclerView;
    public String logTag = "devlog";

    // Speech command handling; 160 means handled, other codes are spoken back as feedback
    public SpeechDataProvider speechListener = new SpeechDataProvider() {
        @Override
        public SpeechResult onSpeechData(int type) {
            // result starts at 0 and stays there for a handled command. It becomes 1 when a
            // non-160 code is spoken back or a login case reports, and -1 for an unknown type or a
            // disabled toolbox.
            SpeechResult result = new SpeechResult();
            LogUtil.logDebug(HomePagePresenter.this.logTag, "Homepage onSpeechDataSuccess:" + type);
            result.setResult(0);
            // While a diagnosis runs, the diagnosis-starting types leave errCode at its default
            // 165, which says so aloud and brings DiagnoseActivity to the front instead. Types 7
            // to 9, 1001 to 1016 and 1021 to 1027 run whether or not a diagnosis is active.
            boolean isTesting = MainActivity.isDiagnoseMode || DiagnoseFlow.getInstance().isRunning();

            int errCode = 165;
            switch (type) {
                // Types 1 and 2 keep openDiagnosisEntry's code as is. That is 160 when started, -1
                // when a gate stopped it after showing its own dialog, or whatever DiagnoseFlow's
                // auto search returned; codes 161 to 164 each have a spoken message below.
                case 1:
                case 2:
                    if (!isTesting) {
                        errCode = openDiagnosisEntry(false);
                    }
                    break;
                // Type 3 also turns off speaking and recording in BackgroundState before starting
                // the same entry as types 1 and 2.
                case 3:
                    if (!isTesting) {
                        BackgroundState.getInstance().speakEnabled = false;
                        BackgroundState.getInstance().recordEnabled = false;
                        errCode = openDiagnosisEntry(false);
                    }
                    break;
                case 4:
                    if (!isTesting) {
                        openLocalDiagnosis();
                        errCode = 160;
                    }
                    break;
                case 5:
                    if (!isTesting) {
                        openDiagnosticHistory();
                        errCode = 160;
                    }
                    break;
                case 7:
                    openSoftwareUpgrade();
                    errCode = 160;
                    break;
                case 8:
                    openFittingSearch();
                    errCode = 160;
                    break;
                case 9:
                    errCode = 160;
                    break;
                case 1001:
                    activity.startMineModelActivity(context, SpeechCommands.MY_REPORT, R.string.mine_myreport_title);
                    errCode = 160;
                    break;
                case 1002:
                    activity.startMineModelActivity(context, SpeechCommands.DATA_STREAM, R.string.sample_datastream);
                    errCode = 160;
                    break;
                case 1003:
                    activity.startMineModelActivity(context, SpeechCommands.ACTIVATION, R.string.mine_activation_title);
                    errCode = 160;
                    break;
                case 1004:
                    activity.startMineModelActivity(context, SpeechCommands.FIRMWARE_FIX, R.string.mine_firmware_fix);
                    errCode = 160;
                    break;
                case 1005:
                    activity.startMineModelActivity(context, SpeechCommands.CARD_STATUS, R.string.mine_card_status);
                    errCode = 160;
                    break;
                case 1006:
                    activity.startMineModelActivity(context, SpeechCommands.INFO, R.string.mine_info_title);
                    errCode = 160;
                    break;
                case 1007:
                    // A failed login check still counts as handled here (errCode 160). Type 1008
                    // differs: it answers with code 163, which speaks the not-logged-in message.
                    if (DtcSearchHelper.ensureLoggedIn(activity, 1)) {
                        activity.startMineModelActivity(context, SpeechCommands.SMALLECO_STORE, R.string.mine_smalleco_store_setting);
                    }
                    errCode = 160;
                    break;
                case 1008:
                    if (DtcSearchHelper.ensureLoggedIn(activity, 1)) {
                        activity.startMineModelActivity(context, SpeechCommands.SMALLECO_STATS, R.string.mine_smalleco_statistics);
                        errCode = 160;
                        break;
                    }
                    errCode = 163;
                    break;
                case 1009:
                    activity.startMineModelActivity(context, SpeechCommands.MODIFY_PASSWORD, R.string.mine_modify_password_title);
                    errCode = 160;
                    break;
                case 1010:
                    activity.startMineModelActivity(context, SpeechCommands.PRINT_INFO, R.string.setting_printinfo_txt);
                    errCode = 160;
                    break;
                case 1011:
                    activity.startMineModelActivity(context, SpeechCommands.PRINT_LAUNCH, R.string.print_launch_set);
                    errCode = 160;
                    break;
                case 1012:
                    activity.startMineModelActivity(context, SpeechCommands.ABOUT, R.string.setting_about_txt);
                    errCode = 160;
                    break;
                case 1013:
                    activity.startMineModelActivity(context, SpeechCommands.CONNECTOR, R.string.mine_connector_title);
                    errCode = 160;
                    break;
                case 1014:
                    activity.startMineModelActivity(context, SpeechCommands.DPU_LINK, R.string.text_dpu_link_manager);
                    errCode = 160;
                    break;
                case 1015:
                    // For a logged-in user this speaks the logged-in message and reports result 1;
                    // errCode stays 160 in both outcomes, so nothing else is spoken.
                    if (DtcSearchHelper.ensureLoggedIn(activity, 1)) {
                        SpeechFeedback.getInstance().say(R.string.speech_login_in);
                        result.setResult(1);
                    }
                    errCode = 160;
                    break;
                // Device information is built only for a logged-in user; otherwise the logged-out
                // message is spoken and result becomes 1.
                case 1016: {
                    boolean isLogin = false;
                    BaseActivity baseActivity = activity;
                    if (DtcSearchHelper.isLoggedIn(baseActivity)) {
                        new DeviceInfoBuilder(baseActivity).build();
                        isLogin = true;
                    }
                    if (!isLogin) {
                        SpeechFeedback.getInstance().say(R.string.speech_login_out_err);
                        result.setResult(1);
                    }
                    errCode = 160;
                    break;
                }
                case 1017:
                    if (!isTesting) {
                        // Uses the same commands as the homepage_smalleco_car tile ("1") and the
                        // homepage_smalleco_order tile ("0"), with request code 40961. When that
                        // request returns, onActivityResult restarts speech.
                        errCode = activity.startSearchDefault("1", 40961);
                    }
                    break;
                case 1018:
                    if (!isTesting) {
                        errCode = activity.startSearchDefault("0", 40961);
                    }
                    break;
                case 1019:
                    if (!isTesting) {
                        errCode = openRemoteDiagnosis();
                    }
                    break;
                case 1020:
                    if (!isTesting) {
                        openResetDiagnosis();
                        errCode = 160;
                    }
                    break;
                case 1021:
                    errCode = openFeedback();
                    break;
                case 1022:
                    openMaintenance();
                    errCode = 160;
                    break;
                case 1023:
                    TestableModelsActivity.launch((Activity) activity);
                    errCode = 160;
                    break;
                case 1024:
                    OnlineServiceActivity.launch((Activity) activity);
                    errCode = 160;
                    break;
                case 1025:
                    openPersonalCenter();
                    errCode = 160;
                    break;
                case 1026:
                    openOther();
                    errCode = 160;
                    break;
                // enableToolbox comes from the enable_Toolbox preference read once at
                // construction. When it is off the toolbox isn't opened and the type is reported
                // as -1.
                case 1027:
                    if (enableToolbox) {
                        openToolbox();
                        errCode = 160;
                        break;
                    }
                    result.setResult(-1);
                    errCode = 160;
                    break;
                default:
                    // An unknown type gets a prompt naming two example commands as its content,
                    // and result -1.
                    result.setContent(context.getString(R.string.speech_full_vehicle_inspection)
                            + ",\n" + activity.getString(R.string.home_softupdate_text));
                    result.setResult(-1);
                    errCode = 160;
                    break;
            }
            // Codes 161 to 165 each speak a message. Any other non-160 code speaks nothing, such
            // as -1 from a gate that already showed a dialog. All non-160 codes set result 1.
            if (errCode != 160) {
                switch (errCode) {
                    case 161:
                        SpeechFeedback.getInstance().say(R.string.sn_not_support_autosearch);
                        break;
                    case 162:
                        SpeechFeedback.getInstance().say(R.string.speech_select_sn);
                        break;
                    case 163:
                        SpeechFeedback.getInstance().say(R.string.speech_not_login);
                        break;
                    case 164:
                        SpeechFeedback.getInstance().say(R.string.speech_not_download_autosearch_diag_soft);
                        break;
                    case 165:
                        SpeechFeedback.getInstance().say(R.string.speech_current_is_diag_flag);
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                        break;
                    default:
                        break;
                }
                result.setResult(1);
            }
            return result;
        }
    };

    /**
     * Receives messages from updateChecker, whose handler field the constructor points at this
     * object. Each message code goes back to UpdateManager.onMessage with the current context. The
     * no-argument Handler binds to the looper of the constructing thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UpdateManager.onMessage(HomePagePresenter.this.context, msg.what);
        }
    };

    /**
     * Keys of the three grid pages in pageViews; the numbers set the tab order, first to third.
     */
    public int tabKeyFirst = 0;
    public int tabKeySecond = 1;
    public int tabKeyThird = 2;

    /**
     * Registered by initHome for six actions and unregistered by onDestroyLogic; onReceive runs on
     * the main thread, so it may touch views directly.
     */
    public BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The system sends this action when its dialogs close, for example on the home
                // key. Here it acts only when GDApplication.isWifi() is true: it dismisses the
                // offline warning and hides the 'other' layout of a home host.
                if (action.equalsIgnoreCase("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    if (!GDApplication.isWifi()) {
                        return;
                    }
                    if (GDApplication.isWifi()) {
                        BaseDialog dialog = networkDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    Context ctx = HomePagePresenter.this.context;
                    if (ctx instanceof HomePageActivityNew) {
                        LinearLayout otherLayout = (LinearLayout) ((HomePageActivityNew) ctx).findViewById(R.id.other);
                        if (otherLayout != null) {
                            otherLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (action.equalsIgnoreCase("AD_INTERNAL_FUNCTION")) {
                    // The cmd extra names a module. Each known name starts the same method as its
                    // home tile, and an unknown or missing name is ignored. The cloud and
                    // one-click entries pass true, so license-plate detection may run first.
                    String cmd = intent.getStringExtra("cmd");
                    if ("start_denso_ai_diag".equalsIgnoreCase(cmd)) {
                        openCloudDiagnosis(true);
                    } else if ("MODULE_AI_DIAG".equalsIgnoreCase(cmd)) {
                        openDiagnosisEntry(true);
                    } else if ("MODULE_LOCAL_DIAG".equalsIgnoreCase(cmd)) {
                        openLocalDiagnosis();
                    } else if ("MODULE_RESET".equalsIgnoreCase(cmd)) {
                        openResetDiagnosis();
                    } else if ("MODULE_UPGRADE".equalsIgnoreCase(cmd)) {
                        openSoftwareUpgrade();
                    } else if ("MODULE_MAINTENANCE".equalsIgnoreCase(cmd)) {
                        openMaintenance();
                    } else if ("MODULE_REMOTE_DIAG".equalsIgnoreCase(cmd)) {
                        openRemoteDiagnosis();
                    } else if ("MODULE_SUPER_REMOTE".equalsIgnoreCase(cmd)) {
                        new SmartLinkChecker(activity).check();
                    } else if ("MODULE_HISTORY".equalsIgnoreCase(cmd)) {
                        openDiagnosticHistory();
                    } else if ("MODULE_FEEDBACK".equalsIgnoreCase(cmd)) {
                        openFeedback();
                    } else if ("MODULE_FITTING_SEARCH".equalsIgnoreCase(cmd)) {
                        openFittingSearch();
                    } else if ("MODULE_VEHICLE_COVERAGE".equalsIgnoreCase(cmd)) {
                        TestableModelsActivity.launch((Activity) activity);
                        MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) activity), "\u53ef\u6d4b\u8f66\u578b");
                    } else if ("MODULE_MALL".equalsIgnoreCase(cmd)) {
                        openMall();
                    }
                } else if (action.equalsIgnoreCase("in_or_out_window")) {
                    // Leaving the windowed state (isWindow false or missing) resets all grids to
                    // five columns; entering a window changes nothing here.
                    if (!intent.getBooleanExtra("isWindow", false)) {
                        setGridColumns(5);
                    }
                } else if (action.equalsIgnoreCase("oto_out")) {
                    // Logs out, writes the log buffer to a file named by date and hour, and sends
                    // the logout broadcast. If any of these throws, the exception is printed and
                    // the device disconnect and process exit still run.
                    try {
                        AppSession.getInstance().logout(HomePagePresenter.this.context, "");
                        GoloLightManager.release();
                        LogBuffer.getInstance().append("-------Exit App-------");
                        String logAll = "" + LogBuffer.getInstance().getAll();
                        FeatureFlags.writeFile(PathUtils.getLogPath() + "Golo_" + DateFormatter.format("YYYYMMDD_hh") + ".txt", logAll);
                        Intent logoutIntent = new Intent("com.renvenix.golo.action.seller.pro.logout");
                        activity.sendBroadcast(logoutIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DeviceConnectManager.getInstance().disconnect(HomePagePresenter.this.context);
                    System.exit(0);
                } else if (action.equals("show_update")) {
                    // a vehicle page's "Go to upgrade center": the host shows the upgrade centre and comes before the page
                    openSoftwareUpgrade();
                    activity.startActivity(new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else if (action.equals("home_click")) {
                    // Restores the home header after a home tap. Outside the US the title becomes
                    // the app name, or a fixed label in faultDiagMode, plus " V" and the version
                    // name (empty if the package lookup fails). The 'other' layout hides and the
                    // right icons show, except that a logged-in user ("login_state" equal to "1")
                    // with large text or required login gets them hidden again.
                    Context ctx = HomePagePresenter.this.context;
                    if (ctx instanceof HomePageActivityNew) {
                        HomePageActivityNew homeActivity = (HomePageActivityNew) ctx;
                        LinearLayout otherLayout = (LinearLayout) homeActivity.findViewById(R.id.other);
                        if (otherLayout != null) {
                            if (!AppUtils.isUsRegion(ctx)) {
                                String appName = ctx.getResources().getString(com.renvenix.socket.R.string.app_name);
                                String softVersion = "";
                                try {
                                    softVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                homeActivity.setTitleText((GDApplication.faultDiagMode ? "\u6545\u969c\u8bca\u65ad" : appName) + " V" + softVersion);
                            }
                            otherLayout.setVisibility(View.GONE);
                            if (!GDApplication.faultDiagMode) {
                                homeActivity.setRightIconsVisible(true, new int[0]);
                            }
                            if (GDApplication.largeText || AppUtils.isLoginRequired(ctx)) {
                                String loginState = PreferencesManager.get(ctx).getString("login_state", "0");
                                if (loginState != null && loginState.equals("1")) {
                                    homeActivity.setRightIconsVisible(false, new int[0]);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Host activity. Most features start through it or through its MainActivity parent, so those
     * paths need the host to be a child of MainActivity.
     */
    public final BaseActivity activity;
    /**
     * Same object as activity, kept as a Context. The many casts to HomePageActivityNew assume the
     * home screen is the host.
     */
    public Context context;
    /**
     * Read once in the constructor, so a changed enable_Toolbox preference takes effect only with
     * a new presenter.
     */
    public boolean enableToolbox;
    public UpdateManager updateChecker;

    /**
     * The handler hook must come before anything asks updateChecker to post, or its messages would
     * not return here.
     */
    public HomePagePresenter(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.enableToolbox = PreferencesManager.get(context).getBoolean("enable_Toolbox", false);
        updateChecker = UpdateManager.get(context);
        updateChecker.handler = handler;
        // A presenter built for another screen fills an empty instance, but a later home-screen
        // presenter always replaces it.
        if (instance == null || activity instanceof HomePageActivityNew) {
            instance = this;
        }
    }

    /**
     * Routes a tile tap, identified by the tile's title string resource, to its feature; titleId 0
     * means an icon-only tile and starts cloud diagnosis. It first records OtherFragmentInHome as
     * the tracked page, then drops a tap within 1000 ms of the previous one for the same id. It is
     * static so grid listeners can pass the presenter they hold, whose context must be a
     * HomePageActivityNew.
     */
    public static void dispatchAction(HomePagePresenter instance, int titleId) {
        PageTracker.setCurrentPage((HomePageActivityNew) instance.context, "OtherFragmentInHome");
        if (AppUtils.isDuplicateClick(1000L, titleId)) {
            return;
        }
        // Filled only by the info-centre case; null there means no news page is built.
        ArrayList<ResetItem> newsItems = null;
        switch (titleId) {
            case 0:
            case R.string.health_btn_diagnose_sub_title:
                instance.openCloudDiagnosis(true);
                break;
            case R.string.adas:
            case R.string.adas_diag:
                instance.openAdasCalibration();
                break;
            case R.string.ai_diag:
                instance.openDiagnosisEntry(true);
                break;
            // Nothing starts once the offline limit is reached, though the second tracking call
            // still runs. With RESETPROG enabled for the car serial, that serial becomes the
            // active serialNo. The disclaimer then shows until "show_desclaimer" is set, after
            // which IMMO_PROG starts directly; without RESETPROG the program path through AppUtils
            // runs instead.
            case R.string.applications_Immobilizer:
                if (!instance.isServiceExpired()) {
                    if (ProductChecker.get(instance.context).check("RESETPROG",
                            PreferencesManager.get(instance.context).getString("carSerialNo")).enabled) {
                        PreferencesManager.get(instance.context).putString("serialNo",
                                PreferencesManager.get(instance.context).getString("carSerialNo"));
                        if (!PreferencesManager.get(instance.context).getBoolean("show_desclaimer", false)) {
                            new DisclaimerDialog(instance).showDisclaimer(instance.context, R.string.statement_title_txt,
                                    R.string.text_desclaimer, R.string.text_agree, R.string.forbidden, true);
                        } else {
                            DiagnoseFlow.getInstance().startFlow(instance.activity, "IMMO_PROG", 0);
                        }
                    } else {
                        AppUtils.startDiagProgram((Activity) instance.activity, "RESETPROG", (CommonCallback) null);
                    }
                    MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "PROG");
                }
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u9632\u76d7\u7f16\u7a0b\u5668");
                break;
            case R.string.automovite_technology_handbook: {
                String title = instance.context.getString(R.string.automovite_technology_handbook);
                // Signs the repair page URL with the current style value and theme 1. The
                // handbook, DTC help, operation tips and repair case tiles differ only in their
                // dataType.
                String handBook = SignUtils.buildUrl("http://repair.example/newmain/detail?dataType=1&source=app",
                        "style", "" + SignUtils.getStyle(instance.context), "theme", "1");
                NormalWebActivity.openWithHome((Activity) instance.context, handBook, title, false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u6c7d\u8f66\u6280\u672f\u624b\u518c");
                break;
            }
            // Fallback order: the installed battery tester first; then, for a serial that
            // OnlineDataService does not support, the software-package mall; otherwise the upgrade
            // page.
            case R.string.batteryTest: {
                if (AppUtils.isBatteryTestInstalled(instance.context)) {
                    instance.openBatteryTest();
                    break;
                }
                String sn = PreferencesManager.get(instance.context).getString("serialNo");
                if (!new OnlineDataService(instance.context).isSupported(sn)) {
                    instance.openSoftwarePackageMall(sn);
                    break;
                }
                Context ctx = instance.context;
                // The upgrade page is reached through MainActivity whether the host is
                // MainActivity itself or one of its children.
                MainActivity mainActivity = (MainActivity) (!(ctx instanceof MainActivity) ? ((Activity) ctx).getParent() : ctx);
                mainActivity.navigateTo(UpgradeActivity.class, null);
                break;
            }
            case R.string.battery_name3:
                ToolLauncher.getInstance().launch(instance.context, 50331648);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u7535\u74f6\u5939");
                break;
            case R.string.btn_report:
                instance.openMyReport();
                break;
            case R.string.data_collection:
                instance.openCollectDiagnosis(true);
                break;
            case R.string.data_manager:
                instance.openDataCollection();
                break;
            case R.string.database_query_and_renewal:
                RepairDataLoader.get((HomePageActivityNew) instance.context).load(true, 2, 1);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u8d44\u6599\u5e93\u67e5\u8be2\u4e0e\u7eed\u8d39");
                break;
            case R.string.diag_record:
            case R.string.diagnostic_history:
                instance.openDiagnosticHistory();
                break;
            case R.string.diagnose_reset_title:
                instance.openResetDiagnosis();
                break;
            // A non-empty serial registered in DeviceStore goes to the smart-link remote screen.
            // Otherwise ServerEnv.flag is cleared before plain remote diagnosis, the same choice
            // buildGridPage makes for super_remote_diagnosis.
            case R.string.dialog_remotediag_handler_title: {
                String sn = PreferencesManager.get(instance.context).getString("serialNo");
                if (!TextUtils.isEmpty(sn) && DeviceStore.isRegistered(instance.context, sn)) {
                    instance.openRemoteSmartLink(instance.activity);
                    break;
                }
                ServerEnv.flag = false;
                instance.openRemoteDiagnosis();
                break;
            }
            case R.string.dtc_help: {
                String title = instance.context.getString(R.string.dtc_help);
                String dtcHelp = SignUtils.buildUrl("http://repair.example/newmain/detail?dataType=6&source=app",
                        "style", "" + SignUtils.getStyle(instance.context), "theme", "1");
                NormalWebActivity.openWithHome((Activity) instance.context, dtcHelp, title, false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u6545\u969c\u7801\u5e2e\u52a9");
                break;
            }
            case R.string.energy_check:
                instance.openNewEnergyCheck();
                break;
            case R.string.flow_information:
                instance.openFlowInfo();
                break;
            case R.string.help_common_question_answer:
                CommonUtils.openFaq(instance.activity);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u5e38\u89c1\u95ee\u9898\u89e3\u7b54");
                break;
            case R.string.help_quick_start:
                // An exception while opening the manual or document is printed only, and the tap
                // is still tracked.
                try {
                    if (GDApplication.externalManualMode) {
                        FeatureFlags.openUri(instance.context,
                                Uri.parse("http://docs.google.com/gview?embedded=true&url=https://manuals.example/uploads/manual.pdf"));
                    } else {
                        Activity baseActivity = instance.activity;
                        CommonUtils.openDocument(baseActivity, "quickstart_", baseActivity.getString(R.string.help_quick_start));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u5feb\u901f\u5f00\u59cb");
                break;
            case R.string.home_contact_us: {
                Intent intent = new Intent(instance.context, ContactUsActivity.class);
                instance.context.startActivity(intent);
                break;
            }
            case R.string.home_facebook:
                instance.openFacebook("http://www.facebook.com/examplepage");
                break;
            // Builds the info-centre pager inside the 'other' layout: help tiles on page one, news
            // on page two, technical data on page three. It uses OtherPagerAdapter, and handleBack
            // later recognises this page by its title.
            case R.string.home_info_center_text: {
                PageTracker.setCurrentPage((HomePageActivityNew) instance.context, "HomePage");
                // A fresh array, so pages of an earlier pager don't linger under the same keys.
                instance.pageViews = new SparseArray<>();
                HomePageActivityNew homeActivity = (HomePageActivityNew) instance.context;
                homeActivity.setRightIconsVisible(false, new int[0]);
                homeActivity.setTitle(AppUtils.isAustraliaRegion(instance.context)
                        ? R.string.home_item_name_repairinfo : R.string.home_info_center_text);
                LinearLayout otherLayout = (LinearLayout) homeActivity.findViewById(R.id.other);
                if (otherLayout != null && otherLayout.getVisibility() == View.GONE) {
                    otherLayout.setVisibility(View.VISIBLE);
                }
                instance.tabStrip = (PagerSlidingTabStrip) homeActivity.findViewById(R.id.tabs_caricon);
                instance.tabStrip.setIsdividerPaddingShow(false);
                instance.tabStrip.setVisibility(View.VISIBLE);
                instance.viewPager = (MyViewPager) homeActivity.findViewById(R.id.viewPager);
                ArrayList<ResetItem> helpItems = new ArrayList<>();
                // Example: with showQuickStart off the help page has two tiles, product manual and
                // FAQ; with it on it has three.
                if (GDApplication.showQuickStart) {
                    helpItems.add(new ResetItem(R.string.help_quick_start, R.drawable.product_quick_start));
                }
                helpItems.add(new ResetItem(R.string.product_manual, R.drawable.home_page_product_manual));
                helpItems.add(new ResetItem(R.string.help_common_question_answer,
                        R.drawable.home_page_frequently_asked_questions));
                instance.buildGridPage(helpItems, false);
                // Outside the simplified build, the first five news tiles appear only when the
                // language is not zh and the device is not a China device; newsletter and
                // operation guide are always added.
                if (!GDApplication.isSimplifiedBuild()) {
                    newsItems = new ArrayList<>();
                    if (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") && !FeatureFlags.isChinaDevice()) {
                        newsItems.add(new ResetItem(R.string.trainingvideos, R.drawable.newui_training_videos));
                        newsItems.add(new ResetItem(R.string.product_consultation, R.drawable.newui_product_consultation));
                        newsItems.add(AppUtils.isAustraliaRegion(instance.context)
                                ? new ResetItem(R.string.home_facebook, R.drawable.newui_facebook)
                                : new ResetItem(R.string.home_launch_facebook, R.drawable.newui_facebook));
                        newsItems.add(new ResetItem(R.string.home_official_website, R.drawable.newui_official_website));
                        newsItems.add(new ResetItem(R.string.home_contact_us, R.drawable.newui_contact_us));
                    }
                    newsItems.add(new ResetItem(R.string.home_newsletter, R.drawable.newui_newsletter));
                    newsItems.add(new ResetItem(R.string.home_operation_guide, R.drawable.newui_operation_guide));
                }
                ArrayList<ResetItem> techItems = new ArrayList<>();
                techItems.add(new ResetItem(R.string.operation_tips, R.drawable.new_ui_operation_tips));
                techItems.add(new ResetItem(R.string.dtc_help, R.drawable.newui_dtc_help));
                techItems.add(new ResetItem(R.string.automovite_technology_handbook,
                        R.drawable.newui_automovite_technology_handbook));
                if (GDApplication.immoSkillEnabled) {
                    techItems.add(new ResetItem(R.string.immo_skill, R.drawable.immo_skills));
                }
                // The tech data tile needs CommonUtils support and no disabled flag from
                // TechDataChecker.
                if (CommonUtils.isTechDataSupported(instance.context) && !TechDataChecker.isDisabled(instance.context)) {
                    techItems.add(new ResetItem(R.string.tech_data, R.drawable.icon_tech_data_normal));
                }
                // With newsItems null, no page is stored under tabKeySecond.
                if (newsItems != null) {
                    instance.buildGridPageOne(newsItems, false);
                }
                instance.buildGridPageTwo(techItems, false);
                instance.otherPagerAdapter = new OtherPagerAdapter(instance.pageViews, homeActivity);
                instance.viewPager.setAdapter(instance.otherPagerAdapter);
                instance.tabStrip.setViewPager(instance.viewPager);
                homeActivity.setTabsVisible(true);
                // Columns are set after all grids exist, because updateGridColumns only touches
                // grids that are not null.
                instance.updateGridColumns();
                break;
            }
            case R.string.home_launch_facebook:
                instance.openFacebook("https://www.facebook.com/examplehq/");
                break;
            case R.string.home_maintance_text:
                instance.openMaintenance();
                break;
            case R.string.home_name_anydesk:
                AppUtils.openAppOrUrl(instance.context, "com.anydesk.anydeskandroid", "https://anydesk.com/en/downloads/android");
                break;
            case R.string.home_newsletter: {
                // This buildUrl form takes one array of the base URL and a dataType pair: 12 for
                // the newsletter and 11 for the operation guide.
                String newsletter = SignUtils.buildUrl(new String[]{"http://repair.example/newmain/select?carSeriesId=895&source=app&custom=handle",
                        "dataType", "12"});
                NormalWebActivity.openWithHome((Activity) instance.context, newsletter, instance.context.getString(R.string.home_newsletter), false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Newsletter");
                break;
            }
            case R.string.home_official_website: {
                String website = AppUtils.isAustraliaRegion(instance.context) ? "http://au.example" : "https://www.example/";
                NormalWebActivity.openWithHome((Activity) instance.context, website, instance.context.getString(R.string.home_official_website), false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Official_website");
                break;
            }
            case R.string.home_online_programming_text:
                instance.openOnlineProgrammingEntry();
                break;
            case R.string.home_operation_guide: {
                String operationGuide = SignUtils.buildUrl(new String[]{"http://repair.example/newmain/select?carSeriesId=895&source=app&custom=handle",
                        "dataType", "11"});
                NormalWebActivity.openWithHome((Activity) instance.context, operationGuide, instance.context.getString(R.string.home_operation_guide), false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Operation_guide");
                break;
            }
            case R.string.home_softupdate_text:
                instance.openSoftwareUpgrade();
                break;
            case R.string.home_tablet_setting:
                instance.openTabletSetting();
                break;
            case R.string.home_tool_text:
                instance.openToolbox();
                break;
            case R.string.homepage_fittings:
            case R.string.homepage_smalleco_fittings_search:
                instance.openFittingSearch();
                break;
            case R.string.homepage_smalleco_car:
                instance.sendDiagnoseCommand("1", 40961);
                break;
            case R.string.homepage_smalleco_order:
                instance.sendDiagnoseCommand("0", 40961);
                break;
            case R.string.immo_skill:
                instance.openAntiTheft(instance.context.getString(R.string.immo_skill));
                break;
            case R.string.launch_repair_infomation:
                RepairDataLoader.get((HomePageActivityNew) instance.context).load(true, 1, 1);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u54c1\u724c\u8d44\u6599\u5e93");
                break;
            case R.string.mall:
                instance.openMall();
                break;
            // Same checks as openOnlineService: a toast without network, a direct launch outside
            // remote mode, and a login check first in remote mode.
            case R.string.mine_customer_service_title:
                if (!NetworkUtils.isNetworkAvailable(instance.context)) {
                    ToastUtils.showToast(instance.context, R.string.common_network_unavailable);
                    break;
                }
                if (!AppUtils.isRemoteMode(instance.activity)) {
                    OnlineServiceActivity.launch((Activity) instance.activity);
                } else if (DtcSearchHelper.ensureLoggedIn(instance.context, 1)) {
                    instance.activity.openActivity(OnlineServiceActivity.class, (Intent) null);
                }
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u5728\u7ebf\u5ba2\u670d");
                break;
            case R.string.new_energy_diagnose:
                instance.activity.openActivity(NewEnergyActivity.class, (Intent) null);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u65b0\u80fd\u6e90\u8bca\u65ad");
                break;
            // Assumes the host is a child whose parent is MainActivity.
            case R.string.online_shop:
                ((MainActivity) ((Activity) instance.context).getParent()).navigateTo(OnlineShopActivity.class, null);
                break;
            case R.string.operating_skills:
                InfoActivity.launch(instance.activity, true);
                break;
            case R.string.operation_tips: {
                String operationTips = SignUtils.buildUrl("http://repair.example/newmain/detail?dataType=3&source=app",
                        "style", "" + SignUtils.getStyle(instance.context), "theme", "1");
                NormalWebActivity.openWithHome((Activity) instance.context, operationTips, instance.context.getString(R.string.operation_tips), false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u64cd\u4f5c\u6280\u5de7");
                break;
            }
            case R.string.personal_center:
                instance.openPersonalCenter();
                break;
            case R.string.personal_infomation_local_diagnose:
                instance.openLocalDiagnosis();
                break;
            case R.string.product_consultation:
                instance.openProductConsultation();
                break;
            case R.string.product_manual:
                CommonUtils.openProductManual(instance.activity);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u4ea7\u54c1\u8bf4\u660e\u4e66");
                break;
            case R.string.product_news:
                openProductNews(instance.context);
                break;
            case R.string.remote_dialog_title:
                instance.openRemoteDiagnosis();
                break;
            case R.string.repair_repair_case: {
                String repairCase = SignUtils.buildUrl("http://repair.example/newmain/detail?dataType=2&source=app",
                        "style", "" + SignUtils.getStyle(instance.context), "theme", "1");
                NormalWebActivity.openWithHome((Activity) instance.context, repairCase, instance.context.getString(R.string.repair_repair_case), false);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u7ef4\u4fee\u6848\u4f8b");
                break;
            }
            case R.string.setting_onekey_feedback_txt:
                instance.openFeedback();
                break;
            case R.string.smartlink:
                new SmartLinkChecker(instance.activity).check();
                break;
            case R.string.social_media:
                instance.activity.openActivity(SocialMediaActivity.class, ActivityRouter.buildExtras(instance.activity));
                break;
            case R.string.tech_data:
                CommonUtils.openWebPage(instance.activity, AppUtils.getTechDataUrl(instance.context));
                break;
            case R.string.test_car_model:
            case R.string.text_measurabecar:
                TestableModelsActivity.launch((Activity) (HomePageActivityNew) instance.context);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u53ef\u6d4b\u8f66\u578b");
                break;
            case R.string.tire_pressure_diag:
                instance.openTirePressure();
                break;
            // Tool tiles pass a fixed launcher code to ToolLauncher and track the launch with a
            // label; the codes belong to ToolLauncher and are not interpreted here.
            case R.string.tool_item_name_adobe_acrobat:
                ToolLauncher.getInstance().launch(instance.context, 6144);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Adobe Acrobat");
                break;
            case R.string.tool_item_name_album:
                ToolLauncher.getInstance().launch(instance.context, 16);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u76f8\u518c");
                break;
            case R.string.tool_item_name_battery_monitor:
                ToolLauncher.getInstance().launch(instance.context, 96);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u7535\u6c60\u76d1\u6d4b");
                break;
            case R.string.tool_item_name_browser:
                ToolLauncher.getInstance().launch(instance.context, 8192);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u6d4f\u89c8\u5668");
                break;
            case R.string.tool_item_name_calculator:
                ToolLauncher.getInstance().launch(instance.context, 1024);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u8ba1\u7b97\u5668");
                break;
            case R.string.tool_item_name_du_recorder:
                ToolLauncher.getInstance().launchRecorder(instance.context);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u5c4f\u5e55\u5f55\u5236");
                break;
            case R.string.tool_item_name_email:
                ToolLauncher.getInstance().launch(instance.context, 128);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "E-mail");
                break;
            case R.string.tool_item_name_endoscope:
                ToolLauncher.getInstance().launch(instance.context, 524288);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u5185\u7aa5\u955c");
                break;
            case R.string.tool_item_name_facebook:
                ToolLauncher.getInstance().launch(instance.context, 256);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "FaceBook");
                break;
            case R.string.tool_item_name_files:
                ToolLauncher.getInstance().launchFiles(instance.context);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u6587\u4ef6\u7ba1\u7406");
                break;
            case R.string.tool_item_name_gmail:
                ToolLauncher.getInstance().launch(instance.context, 48);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Gmail");
                break;
            case R.string.tool_item_name_gms_application:
                ToolLauncher.getInstance().launch(instance.context, 512);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "GMS \u5e94\u7528\u5305");
                break;
            case R.string.tool_item_name_google_gdrive:
                ToolLauncher.getInstance().launch(instance.context, 12288);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u4e91\u7aef\u786c\u76d8");
                break;
            case R.string.tool_item_name_google_keyboard:
                ToolLauncher.getInstance().launch(instance.context, 768);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Gboard");
                break;
            case R.string.tool_item_name_google_team_viewer_control:
                ToolLauncher.getInstance().launch(instance.context, 786432);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "TeamViewer Control");
                break;
            case R.string.tool_item_name_google_translate:
                ToolLauncher.getInstance().launch(instance.context, 1536);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "Translate");
                break;
            case R.string.tool_item_name_maxhub:
                ToolLauncher.getInstance().launch(instance.context, 100663296);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "MAX_HUB");
                break;
            case R.string.tool_item_name_mxplayer:
                ToolLauncher.getInstance().launchPlayer(instance.context);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "MX Player");
                break;
            case R.string.tool_item_name_ota_upgrade:
                ToolLauncher.getInstance().launch(instance.context, 32);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u7cfb\u7edfOTA\u5347\u7ea7");
                break;
            case R.string.tool_item_name_ota_wireless_upgrade:
                ToolLauncher.getInstance().launch(instance.context, 384);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u65e0\u7ebf\u5347\u7ea7");
                break;
            case R.string.tool_item_name_photograph:
                ToolLauncher.getInstance().launch(instance.context, 1048576);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u62cd\u7167");
                break;
            case R.string.tool_item_name_team_viewer:
                ToolLauncher.getInstance().launch(instance.context, 4);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "TeamViewer");
                break;
            // Uses the same launcher code, 4, as the plain remote-control tile above, differing
            // only in its tracking label.
            case R.string.tool_item_name_team_viewer_qucicksupport:
                ToolLauncher.getInstance().launch((Context) (HomePageActivityNew) instance.context, 4);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u8fdc\u7a0b\u63a7\u5236 \u5feb\u901f\u652f\u6301");
                break;
            case R.string.tool_item_name_video_player:
                ToolLauncher.getInstance().launchPlayer(instance.context);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u64ad\u653e\u5668");
                break;
            case R.string.tool_item_name_wallet:
                ToolLauncher.getInstance().launch(instance.context, 536870912);
                MallTracker.Tracker.instance.track(AppUtils.getPageId((Context) instance.activity), "\u94b1\u5305");
                break;
            case R.string.train_video:
                instance.openTrainingVideos();
                break;
            case R.string.train_video_product_introduction:
                CommonUtils.openProductIntro(instance.activity);
                MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u4ea7\u54c1\u4ecb\u7ecd");
                break;
            // US users get one channel: in an external viewer when youtubeOpenInApp is set,
            // otherwise in the in-app web page. Everyone else gets a second channel in the in-app
            // page.
            case R.string.trainingvideos: {
                Context ctx = instance.context;
                if (AppUtils.isUsUser(ctx)) {
                    if (GDApplication.youtubeOpenInApp) {
                        FeatureFlags.openUri((Activity) ctx, Uri.parse("https://www.youtube.com/user/ExampleChannel"));
                    } else {
                        NormalWebActivity.openWithHome((Activity) ctx, "https://www.youtube.com/user/ExampleChannel",
                                ctx.getString(R.string.trainingvideos), false);
                    }
                } else {
                    NormalWebActivity.openWithHome((Activity) ctx, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
                            ctx.getString(R.string.trainingvideos), false);
                }
                MallTracker.Tracker.instance.track(AppUtils.getPageId(ctx), "TrainingVideos");
                break;
            }
            // The tap is tracked only after the login check succeeds.
            case R.string.wallet_recommend:
                if (DtcSearchHelper.ensureLoggedIn(instance.context, 1)) {
                    instance.activity.openActivity(WalletRecommendActivity.class, (Intent) null);
                    MallTracker.Tracker.instance.track(AppUtils.getPageId(instance.context), "\u63a8\u8350\u8f66\u4e3b\u6709\u5956");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs a login; the user id and token are read from preferences at call time and signed into
     * the video URL. The tap is tracked even when login fails.
     */
    public void openTrainingVideos() {
        if (DtcSearchHelper.ensureLoggedIn(context, 1)) {
            String uid = PreferencesManager.get(context).getString("user_id");
            String token = PreferencesManager.get(context).getString("token");
            NormalWebActivity.open((Activity) context,
                    SignUtils.buildUrl("http://video.example/", "uid", uid, "token", token, "app", "all"),
                    context.getString(R.string.train_video));
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u57f9\u8bad\u89c6\u9891");
    }

    /**
     * Clears refresh_upgrade, then switches the MainActivity parent to UpgradeActivity; the host
     * must be a child of MainActivity.
     */
    public void openSoftwareUpgrade() {
        PreferencesManager.get(context).putBoolean("refresh_upgrade", false);
        ((MainActivity) activity.getParent()).navigateTo(UpgradeActivity.class, ActivityRouter.buildExtras(activity));
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u8f6f\u4ef6\u5347\u7ea7");
    }

    /**
     * Consumes the back key on every path by returning true. With the 'other' layout showing, back
     * closes it, or steps from an info page back to the 'other' menu. Otherwise it switches
     * MainActivity to the home child, pops one fragment if any, ends or resets diagnosis in fault
     * mode, or offers the exit dialog.
     */
    public boolean handleBack() {
        Context ctx = context;
        HomePageActivityNew homeActivity;
        LinearLayout otherLayout;
        if (ctx instanceof HomePageActivityNew) {
            homeActivity = (HomePageActivityNew) ctx;
            otherLayout = (LinearLayout) homeActivity.findViewById(R.id.other);
        } else {
            homeActivity = null;
            otherLayout = null;
        }
        if (otherLayout != null && otherLayout.getVisibility() != View.GONE) {
            if (homeActivity != null) {
                BaseActivity baseActivity = this.activity;
                if (baseActivity != null) {
                    String otherJson = HomeSortUtils.getSortInfo(NetworkUtils.getSerialNo((Context) baseActivity), "other");
                    // Going back to the 'other' menu needs all of these: home_other equal to 2, a
                    // sort entry for "other" that names the info-centre or repair-info entry, and
                    // a current title equal to one of those two. Example: with home_other at its
                    // default 1, back always returns to the plain home header.
                    if (PreferencesManager.get(context).getInt("home_other", 1) == 2
                            && !StringUtils.isBlankOrNull(otherJson)
                            && (otherJson.contains(context.getResources().getResourceEntryName(R.string.home_info_center_text))
                            || otherJson.contains(context.getResources().getResourceEntryName(R.string.home_item_name_repairinfo)))
                            && homeActivity.getTitleResId() != 0
                            && (homeActivity.getTitleResId() == R.string.home_item_name_repairinfo
                            || homeActivity.getTitleResId() == R.string.home_info_center_text)) {
                        showOtherPageCore();
                    } else {
                        PageTracker.setCurrentPage(homeActivity, "OtherFragmentInHome");
                        if (!AppUtils.isUsRegion(context)) {
                            String appName = context.getResources().getString(com.renvenix.socket.R.string.app_name);
                            String softVersion;
                            try {
                                softVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                softVersion = "";
                            }
                            homeActivity.setTitleText((GDApplication.faultDiagMode ? "\u6545\u969c\u8bca\u65ad" : appName) + " V" + softVersion);
                        }
                        // With homeResumeRefresh on, the activity's onResume is called directly to
                        // reload the home content before the layout hides.
                        if (GDApplication.homeResumeRefresh) {
                            Context current = context;
                            if (current instanceof HomePageActivityNew) {
                                ((HomePageActivityNew) current).onResume();
                            }
                        }
                        otherLayout.setVisibility(View.GONE);
                        if (!GDApplication.faultDiagMode) {
                            homeActivity.setRightIconsVisible(true, new int[0]);
                        }
                        if (GDApplication.largeText || AppUtils.isLoginRequired(context)) {
                            String loginState = PreferencesManager.get(context).getString("login_state", "0");
                            if (loginState != null && loginState.equals("1")) {
                                homeActivity.setRightIconsVisible(false, new int[0]);
                            }
                        }
                    }
                }
            }
            return true;
        }
        ((MainActivity) this.activity.getParent()).navigateTo(HomePageActivityNew.class, null);
        // The switch to the home child comes first, so even a fragment pop leaves MainActivity on
        // the home screen.
        if (this.activity.getFragmentManager().getBackStackEntryCount() > 0) {
            this.activity.getFragmentManager().popBackStack();
            return true;
        }
        // In faultDiagMode back never offers exit: it leaves an active diagnosis, or otherwise
        // sets DiagnoseSettings to mode 3.
        if (GDApplication.faultDiagMode) {
            if (MainActivity.isDiagnoseMode) {
                DiagnoseFlow.getInstance().exitDiagnose(this.activity);
            } else {
                DiagnoseSettings.getInstance(context).setMode(3);
            }
            return true;
        }
        // The exit dialog shows only when isWifi is false or forceExitDialog is set; otherwise
        // nothing more happens, though the key is still consumed.
        if (!GDApplication.isWifi() || GDApplication.forceExitDialog) {
            progressDialog = new ExitDialog(this);
            progressDialog.showDialog(context, R.string.common_exit_dialog_title, R.string.common_exit_dialog_content, true);
        }
        return true;
    }

    /**
     * Portrait (orientation 1) always gets three columns. Landscape (2) follows the window's share
     * of the screen: 33 gives 2, 50 gives 3, 67 gives 4 and 100 gives 5. Any other percent, or an
     * undefined orientation, leaves the columns unchanged.
     */
    public void updateGridColumns() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == 1) {
            // The adapter's columns field is set together with the grid's column count, because
            // getView sizes tiles from the adapter value.
            if (gridView != null) {
                ((OtherGridAdapter) gridView.getAdapter()).columns = 3;
                gridView.setNumColumns(3);
            }
            if (gridView2 != null) {
                ((OtherGridAdapter) gridView2.getAdapter()).columns = 3;
                gridView2.setNumColumns(3);
            }
            if (gridView3 != null) {
                ((OtherGridAdapter) gridView3.getAdapter()).columns = 3;
                gridView3.setNumColumns(3);
            }
        } else if (orientation == 2) {
            // getWindowPercent requires the context to be a BaseActivity.
            int windowPercent = ((BaseActivity) context).getWindowPercent();
            switch (windowPercent) {
                case 33:
                    setGridColumns(2);
                    break;
                case 50:
                    setGridColumns(3);
                    break;
                case 67:
                    setGridColumns(4);
                    break;
                case 100:
                    setGridColumns(5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs once per host creation. It drops any kept UpgradeActivity child and requests version
     * info if none is stored, which onSetupData(39318) answers. It then shows the stored latest
     * message or requests one for onSetupData(39319). Last it registers systemReceiver. An update
     * or exit dialog already showing suppresses the message step.
     */
    public void initHome() {
        ((MainActivity) activity.getParent()).getLocalActivityManager()
                .destroyActivity(UpgradeActivity.class.getSimpleName(), true);
        // An empty apk_soft_info means the version check has nothing to compare yet; onResumeLogic
        // removes it again whenever no newer version was found.
        String apkVersion = PreferencesManager.get(context).getString("apk_soft_info");
        LogUtil.logInfo("devtrace", "HomePagePresenter onCreateLogic enter.apkVersion=" + apkVersion);
        if (TextUtils.isEmpty(apkVersion)) {
            ((EventSubscriber) ServiceLocator.getService(EventSubscriber.class, EventSubscriber.class))
                    .request(activity, new int[]{39318});
        }
        Dialog updateDialog = updateChecker.dialog;
        if (!(updateDialog != null && updateDialog.isShowing())) {
            ActionDialog exitDialog = progressDialog;
            if (exitDialog == null || !exitDialog.isDialogShowing()) {
                final String messageTitle = PreferencesManager.get(context).getString("latest_message_title");
                final String messageDetail = PreferencesManager.get(context).getString("latest_message_detail_id");
                LogUtil.logInfo("devtrace", "messageTitle=" + messageTitle + ",messageDetail=" + messageDetail);
                if (!TextUtils.isEmpty(messageTitle) && !TextUtils.isEmpty(messageDetail)) {
                    // Confirm opens the message detail page with the stored title and detail id,
                    // then dismisses the notice.
                    messageDialog = new NoticeDialog(context) {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(HomePagePresenter.this.context, MessageDetailActivity.class);
                            intent.putExtra("title", messageTitle);
                            intent.putExtra("detailId", messageDetail);
                            HomePagePresenter.this.context.startActivity(intent);
                            HomePagePresenter.this.messageDialog.dismiss();
                        }
                    };
                    messageDialog.show(messageTitle);
                } else {
                    ((EventSubscriber) ServiceLocator.getService(EventSubscriber.class, EventSubscriber.class))
                            .request(activity, new int[]{39319});
                }
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("AD_INTERNAL_FUNCTION");
        filter.addAction("in_or_out_window");
        filter.addAction("oto_out");
        filter.addAction("home_click");
        filter.addAction("show_update");
        // Must be paired with onDestroyLogic; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        context.registerReceiver(systemReceiver, filter);
    }

    /**
     * Runs on each resume, through refresh, and through onSetupData(39318) once version info
     * arrives. The steps run in this order: speech registration, apk update prompt, serial sync,
     * blacklist check, then refresh of the 'other' pager and the header.
     */
    public void onResumeLogic() {
        LogUtil.logInfo("devtrace", "HomePagePresenter.onResumeLogic enter.");
        // the home screen shown answers the voice commands
        if (AppUtils.isSpeechEnabled(context)) {
            registerSpeech();
        }
        // The update check runs only when no message dialog, exit dialog or upgrade progress is
        // showing, no diagnosis is running and nothing is being installed.
        Dialog message = messageDialog;
        if (message == null || !message.isShowing()) {
            ActionDialog exitDialog = progressDialog;
            if (exitDialog == null || !exitDialog.isDialogShowing()) {
                Dialog upgradeProgress = UpgradeState.get(context).progressDialog;
                LogUtil.logInfo("devtrace", "onResumeLogic.isProgressDialogShowing="
                        + (upgradeProgress != null && upgradeProgress.isShowing())
                        + "isInstall=" + UpgradeState.get(context).installing);
                Dialog currentProgress = UpgradeState.get(context).progressDialog;
                if (!(currentProgress != null && currentProgress.isShowing()) && !MainActivity.isDiagnoseMode
                        && !UpgradeState.get(context).installing) {
                    // check whether a newer apk was published
                    UpdateManager checker = this.updateChecker;
                    // The stored apk_soft_info JSON is parsed with Gson. An empty string, a null
                    // parse or an empty versionNo all count as no new version; otherwise
                    // StringUtils.isNewerVersion compares it with the installed version name.
                    String apkInfo = PreferencesManager.get(checker.context).getString("apk_soft_info");
                    boolean hasNewVersion;
                    if (!TextUtils.isEmpty(apkInfo)) {
                        ApkSoftInfo softInfo = new Gson().fromJson(apkInfo, ApkSoftInfo.class);
                        if (softInfo != null) {
                            String currentVersion = UpdateManager.getVersionName(checker.context);
                            String versionNo = softInfo.getVersionNo();
                            hasNewVersion = !TextUtils.isEmpty(versionNo) && StringUtils.isNewerVersion(versionNo, currentVersion);
                        } else {
                            hasNewVersion = false;
                        }
                    } else {
                        hasNewVersion = false;
                    }
                    // The flag is written on every check, so a stale true is overwritten once the
                    // app is current.
                    PreferencesManager.get(checker.context).putBoolean("has_new_apk_version", hasNewVersion);
                    if (!hasNewVersion) {
                        // the app is up to date: the next start asks for the newest version again
                        PreferencesManager.get(checker.context).remove("apk_soft_info");
                    }
                    LogUtil.logInfo("devtrace", "checkRemindUpdateApk enter.isHasNewVersion=" + hasNewVersion);
                    // The prompt needs a network as well as a newer version; the flag above is
                    // stored even when offline.
                    if (NetworkUtils.isNetworkAvailable(checker.context) && hasNewVersion) {
                        checker.showUpdateDialog(false);
                    }
                }
            }
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            SerialSyncManager.get(context).sync();
        }
        // A stored time of 0 means no query yet and skips the check; enable_blacklist defaults to
        // true.
        long lastQueryTime = PreferencesManager.get(context).getLong("last_query_serialstate_time", 0L);
        if (lastQueryTime != 0L && AppUtils.isTimeExpired(lastQueryTime)
                && PreferencesManager.get(context).getBoolean("enable_blacklist", true)) {
            BlacklistChecker.get(context).check();
        }
        Context ctx = context;
        if (ctx instanceof HomePageActivityNew) {
            HomePageActivityNew homeActivity = (HomePageActivityNew) ctx;
            LinearLayout otherLayout = (LinearLayout) homeActivity.findViewById(R.id.other);
            // The open pager is rebuilt only when all of these hold: a refresh request
            // (is_need_refresh_home, or home_other at 0), the 'other' layout visible,
            // homeResumeRefresh set, and a title other than the two info pages, whose tiles don't
            // come from the activity's lists.
            if ((PreferencesManager.get(context).getBoolean("is_need_refresh_home", false)
                    || PreferencesManager.get(context).getInt("home_other", 1) == 0)
                    && otherLayout != null && otherLayout.getVisibility() == View.VISIBLE
                    && GDApplication.homeResumeRefresh
                    && homeActivity.getTitleResId() != R.string.home_item_name_repairinfo
                    && homeActivity.getTitleResId() != R.string.home_info_center_text) {
                // The page index is kept so the rebuilt adapter reopens on the same tab.
                int currentItem = viewPager.getCurrentItem();
                if (gridView != null && gridView.getAdapter() != null) {
                    OtherGridAdapter gridAdapter = (OtherGridAdapter) gridView.getAdapter();
                    gridAdapter.items = ((HomePageActivityNew) context).getFirstGridItems();
                    gridAdapter.notifyDataSetChanged();
                }
                if (gridView2 != null && gridView2.getAdapter() != null) {
                    OtherGridAdapter gridTwoAdapter = (OtherGridAdapter) gridView2.getAdapter();
                    gridTwoAdapter.items = ((HomePageActivityNew) context).getSecondGridItems();
                    gridTwoAdapter.notifyDataSetChanged();
                }
                if (gridView3 != null && gridView3.getAdapter() != null) {
                    OtherGridAdapter gridThreeAdapter = (OtherGridAdapter) gridView3.getAdapter();
                    gridThreeAdapter.items = ((HomePageActivityNew) context).getThirdGridItems();
                    gridThreeAdapter.notifyDataSetChanged();
                }
                // A new adapter over the same pageViews makes the pager rebind its pages after the
                // item swap.
                homePagerAdapter = new HomePagerAdapter(pageViews, homeActivity);
                viewPager.setAdapter(homePagerAdapter);
                tabStrip.setViewPager(viewPager);
                viewPager.setCurrentItem(currentItem);
            }
            // Home header when the 'other' layout is hidden, or always on HdPro devices: right
            // icons for a user who is not logged in outside fault mode, and the app title with
            // version outside the US.
            if ((otherLayout != null && otherLayout.getVisibility() == View.GONE) || AppUtils.isHdProCheck(context)) {
                String loginState = PreferencesManager.get(context).getString("login_state", "0");
                if ((loginState == null || !loginState.equals("1")) && !GDApplication.faultDiagMode) {
                    homeActivity.setRightIconsVisible(true, new int[0]);
                }
                if (!AppUtils.isUsRegion(context)) {
                    String appName = context.getResources().getString(com.renvenix.socket.R.string.app_name);
                    String softVersion;
                    try {
                        softVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        softVersion = "";
                    }
                    homeActivity.setTitleText((GDApplication.faultDiagMode ? "\u6545\u969c\u8bca\u65ad" : appName) + " V" + softVersion);
                }
            } else {
                // Inside the 'other' layout the right icons hide unless skipHomeReload or
                // throttleMode is set, and each built grid redraws.
                if (!GDApplication.skipHomeReload && !GDApplication.throttleMode) {
                    homeActivity.setRightIconsVisible(false, new int[0]);
                }
                if (gridView2 != null) {
                    ((OtherGridAdapter) gridView2.getAdapter()).notifyDataSetChanged();
                }
                if (gridView != null) {
                    ((OtherGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
                if (gridView3 != null) {
                    ((OtherGridAdapter) gridView3.getAdapter()).notifyDataSetChanged();
                }
            }
            updateGridColumns();
        }
    }

    /**
     * Opens the 'other' menu inside the home screen from the activity's three item lists. The
     * first list fills page one when not null. With both other lists null, the tab strip hides and
     * swiping stops, leaving a single page. The adapter is HomePagerAdapter, the type
     * onResumeLogic rebuilds.
     */
    public final void showOtherPageCore() {
        PageTracker.setCurrentPage((HomePageActivityNew) context, "HomePage");
        pageViews = new SparseArray<>();
        HomePageActivityNew homeActivity = (HomePageActivityNew) context;
        homeActivity.setRightIconsVisible(false, new int[0]);
        // The title is "other" except in Australia or hdProMode, which use "more".
        homeActivity.setTitle(!AppUtils.isAustraliaRegion(context) && !GDApplication.hdProMode ? R.string.other : R.string.home_name_more);
        LinearLayout otherLayout = (LinearLayout) homeActivity.findViewById(R.id.other);
        if (otherLayout != null && otherLayout.getVisibility() == View.GONE) {
            otherLayout.setVisibility(View.VISIBLE);
        }
        tabStrip = (PagerSlidingTabStrip) homeActivity.findViewById(R.id.tabs_caricon);
        tabStrip.setIsdividerPaddingShow(false);
        viewPager = (MyViewPager) homeActivity.findViewById(R.id.viewPager);
        List<ResetItem> moreItems = ((HomePageActivityNew) context).getFirstGridItems();
        if (moreItems != null) {
            // true marks these as second-level pages, so taps are also reported through
            // FeatureFlags.reportClick.
            buildGridPage(moreItems, true);
        }
        List<ResetItem> gridOneItems = ((HomePageActivityNew) context).getSecondGridItems();
        List<ResetItem> gridTwoItems = ((HomePageActivityNew) context).getThirdGridItems();
        if (gridOneItems == null && gridTwoItems == null) {
            tabStrip.setVisibility(View.GONE);
            viewPager.setScrollable(false);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
            if (gridOneItems != null) {
                buildGridPageOne(gridOneItems, true);
            }
            if (gridTwoItems != null) {
                buildGridPageTwo(gridTwoItems, true);
            }
        }
        homePagerAdapter = new HomePagerAdapter(pageViews, homeActivity);
        viewPager.setAdapter(homePagerAdapter);
        tabStrip.setViewPager(viewPager);
        homeActivity.setTabsVisible(true);
        updateGridColumns();
    }

    /**
     * Gates run in order: network, at least one stored serial, login. A failed gate shows its own
     * toast or prompt and stops.
     */
    public void openMall() {
        if (!FeatureFlags.hasNetwork(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkSerialEmpty(context)) {
            return;
        }
        if (DtcSearchHelper.ensureLoggedIn(context, 1)) {
            PreferencesManager prefs = PreferencesManager.get(context);
            String carSerialNo = prefs.getString("carSerialNo");
            String heavydutySerialNo = prefs.getString("heavydutySerialNo");
            String carAndHeavydutySerialNo = prefs.getString("carAndHeavydutySerialNo");
            // When both car and heavy-duty serials exist and either no combined serial is set or
            // the two differ, the user picks a serial with the choice flag on. With no value from
            // AppUtils.getPageId, the serial is settled with the flag off. Otherwise the renew
            // mall opens for that value.
            if (!StringUtils.isBlankOrNull(heavydutySerialNo) && !StringUtils.isBlankOrNull(carSerialNo)
                    && (StringUtils.isBlankOrNull(carAndHeavydutySerialNo) || !carSerialNo.equals(heavydutySerialNo))) {
                DiagnoseFlow.getInstance().chooseSerialNo(context, true, new MallSerialCallback(this));
            } else if (TextUtils.isEmpty(AppUtils.getPageId(context))) {
                // the account's connector is the one the shop sells for: the serial is settled first
                DiagnoseFlow.getInstance().chooseSerialNo(context, false, new MallSerialCallback(this));
            } else {
                openRenewMall(AppUtils.getPageId(context));
            }
        }
    }

    /**
     * Gates in order: offline limit, discontinued device, a stored serial; then ProductRegistry
     * opens the tool for this activity.
     */
    public void openTirePressure() {
        if (isServiceExpired()) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        if (checkSerialEmpty(context)) {
            return;
        }
        ProductRegistry.get(context).open(activity);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u80ce\u538b\u67aa");
    }

    /**
     * ADAS calibration checks only the offline limit before launching.
     */
    public void openAdasCalibration() {
        if (isServiceExpired()) {
            return;
        }
        ADASActivity.launch((Activity) activity);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "ADAS\u6821\u51c6");
    }

    public void openBatteryTest() {
        if (isServiceExpired()) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_BATTERY_TEST, 0);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u7535\u6c60\u5305\u68c0\u6d4b");
    }

    /**
     * After the trial prompt with mode 4, the flow starts only when the offline limit, the
     * discontinued check and the blocked-device check all pass; the tap is tracked only then.
     */
    public void openHeavyDutyProgramming() {
        if (openDiagnosisTrigger(4)) {
            return;
        }
        if (!isServiceExpired() && !openDiagnosisCheck() && !AppUtils.isBlockedDevice(context)) {
            DiagnoseFlow.getInstance().startFlow(activity, "HD_ONLINE_PROGRAM", 0);
            MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u91cd\u5361\u5237\u5199");
        }
    }

    /**
     * Opens FeedbackActivity in data-collection mode through the isDataCollectManager extra.
     */
    public void openDataCollection() {
        Intent intent = new Intent();
        intent.putExtra("isDataCollectManager", true);
        activity.openActivity(FeedbackActivity.class, intent);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u6570\u636e\u91c7\u96c6\u7ba1\u7406\u6a21\u5757");
    }

    public void openHeavyDutyCalibration() {
        if (openDiagnosisTrigger(4)) {
            return;
        }
        if (!isServiceExpired() && !openDiagnosisCheck() && !AppUtils.isBlockedDevice(context)) {
            DiagnoseFlow.getInstance().startFlow(activity, "HD_CALIBRATION", 0);
            MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u91cd\u5361\u6807\u5b9a");
        }
    }

    /**
     * Returns 163 when online and login fails, otherwise 160, so the voice path can speak the
     * login message. Online and logged in, a tip dialog appears while is_show_diaglog_tip is true.
     * Offline, feedback opens with no login check.
     */
    public int openFeedback() {
        if (FeatureFlags.hasNetwork(activity)) {
            if (!DtcSearchHelper.ensureLoggedIn(activity, 1)) {
                return 163;
            }
            if (PreferencesManager.get(activity).getBoolean("is_show_diaglog_tip", true)) {
                BaseDialog diagFeedbackDialog = new ConfirmDialog(activity, R.string.feedback_information_prompt,
                        R.string.feedback_information_content) {
                    // Button 1 stores the checkbox state as the new is_show_diaglog_tip value,
                    // which decides whether the tip appears on the next call.
                    @Override
                    public void onButtonClick(int button, boolean isChecked) {
                        if (button == 1) {
                            PreferencesManager.get(HomePagePresenter.this.activity).putBoolean("is_show_diaglog_tip", isChecked);
                        }
                    }
                };
                diagFeedbackDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity baseActivity = HomePagePresenter.this.activity;
                        baseActivity.openActivity(FeedbackActivity.class, ActivityRouter.buildExtras(baseActivity));
                    }
                });
                if (GDApplication.smartDiagEnabled) {
                    diagFeedbackDialog.setStyle(1);
                }
                diagFeedbackDialog.show();
            } else {
                activity.openActivity(FeedbackActivity.class, (Intent) null);
            }
        } else {
            activity.openActivity(FeedbackActivity.class, (Intent) null);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u8bca\u65ad\u53cd\u9988");
        return 160;
    }

    public void openNewEnergyCheck() {
        if (isServiceExpired()) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_NEW_ENERGY, 0);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u65b0\u80fd\u6e90\u68c0\u6d4b");
    }

    /**
     * With the batulu option enabled, the request goes through DtcSearchHelper; otherwise the
     * in-app fitting search opens. Each path has its own tracking label.
     */
    public void openFittingSearch() {
        if (DtcSearchHelper.isBatuluEnabled()) {
            DtcSearchHelper.requestAppAction(activity, null, null);
            MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u6c7d\u914d\u4e2d\u5fc3");
        } else {
            FittingSearchActivity.launch(activity, null);
            MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u914d\u4ef6\u641c\u7d22");
        }
    }

    /**
     * The card number is appended to the flow URL, which ServerEnv.resolve then adjusts for the
     * current server.
     */
    public void openFlowInfo() {
        NormalWebActivity.openWithHome((HomePageActivityNew) context,
                ServerEnv.resolve(context, "http://flow.example/h5-web?channel=app&cardno=" + AppUtils.getCardNo(context)),
                context.getString(R.string.flow_information), false);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u6d41\u91cf\u4fe1\u606f");
    }

    /**
     * Gates in order: offline limit, blocked device, discontinued device; only then does the
     * diagnostic-record flow start and the tap get tracked.
     */
    public void openDiagnosticHistory() {
        if (isServiceExpired()) {
            return;
        }
        if (AppUtils.isBlockedDevice(context)) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_DIAG_RECORD, 0);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u8bca\u65ad\u8bb0\u5f55");
    }

    /**
     * The repair information screen opens only outside excluded builds, special regions and the
     * two info modes; in car mode the external repair site opens instead. In every other case
     * InfoActivity opens.
     */
    public void openMaintenance() {
        if (!AppUtils.isExcluded() && !AppUtils.isSpecialRegion(context)
                && !GDApplication.infoCenterMode && !GDApplication.infoRepairMode) {
            if (AppUtils.isCarMode(context)) {
                FeatureFlags.openUri(activity, Uri.parse("http://repairinfo.example/"));
            } else {
                RepairInfoActivity.launch((Activity) activity);
            }
        } else {
            InfoActivity.launch(activity, true);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u7ef4\u4fee\u8d44\u6599");
    }

    /**
     * The standard report screen is used only when none of the four checks holds; the red-platform
     * variant covers the rest.
     */
    public void openMyReport() {
        if (!AppUtils.isRedPlatform(context) && !AppUtils.isUsRegion(context)
                && !AccountTypeHelper.getInstance().isRestricted(context)
                && !AppUtils.isHdProCheck(context)) {
            activity.openActivity(ReportActivity.class, (Intent) null);
        } else {
            activity.openActivity(ReportsActivityForRed.class, (Intent) null);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u6211\u7684\u62a5\u544a");
    }

    /**
     * Gated start without the trial prompt; the trial button of openDiagnosisTrigger calls it
     * directly for mode 4.
     */
    public final void openOnlineProgramming() {
        if (isServiceExpired()) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        if (AppUtils.isBlockedDevice(context)) {
            return;
        }
        DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_ONLINE_PROGRAM, 0);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5728\u7ebf\u7f16\u7a0b");
    }

    /**
     * Remote mode needs a login before opening; outside remote mode the service opens with no
     * login check.
     */
    public void openOnlineService() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.common_network_unavailable);
            return;
        }
        if (!AppUtils.isRemoteMode(activity)) {
            OnlineServiceActivity.launch((Activity) activity);
        } else if (DtcSearchHelper.ensureLoggedIn(context, 1)) {
            activity.openActivity(OnlineServiceActivity.class, (Intent) null);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5728\u7ebf\u5ba2\u670d");
    }

    /**
     * Brand-specific screens come first. The in-home pager opens only when no region or mode flag
     * applies; OtherActivity covers the remaining cases.
     */
    public void openOther() {
        if (AppUtils.isRedBrand(context)) {
            activity.openActivity(OtherActivityForRed.class, (Intent) null);
        } else if (AppUtils.isPhoenixBrand(context)) {
            activity.openActivity(OtherActivityForPhoenixPro.class, (Intent) null);
        } else if (!AppUtils.isUsRegion(context) && !AppUtils.isLocalRegion(context)
                && !GDApplication.standaloneOtherPage && !GDApplication.classicOtherPage
                && !GDApplication.externalManualMode && !AppUtils.isSpecialPro(context)) {
            showOtherPageCore();
        } else {
            activity.openActivity(OtherActivity.class, (Intent) null);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5176\u4ed6");
    }

    /**
     * throttleMode needs a login and switches the MainActivity parent; other modes open
     * MineActivity with router extras and no login check.
     */
    public void openPersonalCenter() {
        if (GDApplication.throttleMode) {
            if (DtcSearchHelper.ensureLoggedIn(this.activity, 1)) {
                ((MainActivity) this.activity.getParent()).navigateTo(ProfileActivityForThrottle.class, null);
            }
        } else {
            activity.openActivity(MineActivity.class, ActivityRouter.buildExtras(activity));
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u4e2a\u4eba\u4e2d\u5fc3");
    }

    /**
     * Overseas devices need a network and open the resolved news page; others use
     * CommonUtils.openProductConsult.
     */
    public void openProductConsultation() {
        if (AppUtils.isOverseasCheck(context)) {
            if (!FeatureFlags.hasNetwork(context)) {
                ToastUtils.showToast(context, R.string.network);
                return;
            }
            NormalWebActivity.openWithHome((Activity) context, ServerEnv.resolve(context, "http://video.example/diag_news/"),
                    context.getString(R.string.product_consultation), false);
        } else {
            CommonUtils.openProductConsult(activity);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u8bca\u65ad\u8d44\u8baf");
    }

    /**
     * Return codes: -1 for a discontinued device, 161 for the unsupported-feature toast (checked
     * only on non-overseas devices), 163 for a failed login, and 160 otherwise. When the remote
     * tab is active or a diagnosis runs, DiagnoseActivity is brought forward instead.
     */
    public int openRemoteDiagnosis() {
        if (openDiagnosisCheck()) {
            return -1;
        }
        if (!AppUtils.isOverseasCheck(context)) {
            if (GDApplication.featureUnsupported) {
                ToastUtils.showToast(context, R.string.feature_nonsupport);
                return 161;
            }
        }
        if (!MainActivity.remoteTabActive && !MainActivity.isDiagnoseMode) {
            if (!DtcSearchHelper.ensureLoggedIn(this.activity, 1)) {
                return 163;
            }
            if (!MainActivity.isDiagnoseMode) {
                // Euro and US accounts see the tech-to-tech warning first, unless MainActivity's
                // current child is already an IM or web remote screen, which is then reopened.
                if (AppUtils.isEuroLogin(this.activity) || AppUtils.isUsUser(this.activity)) {
                    if (this.activity.getParent() != null && this.activity.getParent() instanceof MainActivity) {
                        Activity currentActivity = ((MainActivity) this.activity.getParent()).getLocalActivityManager()
                                .getCurrentActivity();
                        if (currentActivity != null && (currentActivity instanceof IMActivity
                                || currentActivity instanceof WebRemoteActivity)) {
                            Class<? extends Activity> cls = AppUtils.isRemoteMode(this.activity) ? WebRemoteActivity.class : IMActivity.class;
                            activity.openActivity(cls, ActivityRouter.buildExtras(activity));
                        } else {
                            openTechToTechWarning();
                        }
                    } else {
                        openTechToTechWarning();
                    }
                } else {
                    Class<? extends Activity> cls = !AppUtils.isRemoteMode(this.activity) ? IMActivity.class : WebRemoteActivity.class;
                    activity.openActivity(cls, ActivityRouter.buildExtras(activity));
                }
            } else {
                ((MainActivity) this.activity.getParent()).selectTab(R.id.btn_diagnose);
            }
        } else {
            AppUtils.startActivity(this.activity, DiagnoseActivity.class, null);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u8fdc\u7a0b\u8bca\u65ad");
        return 160;
    }

    /**
     * Gated start of special functions without the trial prompt; the trial button uses it for mode
     * 3.
     */
    public final void openResetDiagnosisCore() {
        if (isServiceExpired()) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        // HDPRO_HOME_MODE defaults to "1", so an hdProMode device takes the Pro special flow
        // unless that preference says otherwise.
        if (GDApplication.hdProMode && PreferencesManager.get(context).getString("HDPRO_HOME_MODE", "1").equals("1")) {
            DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_SPECIAL_PRO, 0);
        } else {
            DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_SPECIAL, 0);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u7279\u6b8a\u529f\u80fd");
    }

    /**
     * With smartDiagEnabled and no local purchase record, the server is asked first and diagnosis
     * starts only if a record is found. Without a network it shows a toast and stops. In all other
     * cases diagnosis starts directly.
     */
    public void openSmartDiagnosis() {
        if (GDApplication.smartDiagEnabled) {
            PurchaseRecord record = NetworkUtils.getPurchaseRecord(AppUtils.getPageId(context));
            LogUtil.logDebug("devlog",
                    "\u667a\u80fd\u8bca\u65ad\u5f00\u542f \u672c\u5730\u662f\u5426\u6709\u8d2d\u4e70\u8bb0\u5f55:" + record.isRecord());
            if (!record.isRecord()) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Non-cancellable loading dialog created per query, held in loadingDialog so
                    // the callback can dismiss it.
                    loadingDialog = new LoadingDialog3(context, false, context.getResources().getString(R.string.caricon_loading), false);
                    loadingDialog.show();
                    if (recordQueryHelper == null) {
                        recordQueryHelper = new RecordQueryHelper(context, null, null);
                    }
                    // The callback dismisses the spinner and continues only when a record was
                    // found; no record leaves the user on the home screen.
                    recordQueryHelper.query(new RecordQueryHelper.Callback() {
                        public void onResult(boolean hasRecord) {
                            HomePagePresenter.this.loadingDialog.dismiss();
                            LogUtil.logDebug("devlog",
                                    "\u67e5\u8be2\u7ed3\u675f\uff0c\u672c\u5730\u662f\u5426\u6709\u8d2d\u4e70\u8bb0\u5f55:"
                                    + NetworkUtils.getPurchaseRecord(AppUtils.getPageId(HomePagePresenter.this.context)).isRecord());
                            if (hasRecord) {
                                HomePagePresenter.this.openDiagnosisEntry(true);
                            }
                        }
                    });
                    return;
                }
                ToastUtils.showToast(context, R.string.common_network_unavailable);
                return;
            }
        }
        openDiagnosisEntry(true);
    }

    /**
     * Launcher code 24; the offline warnings' confirm button also lands here when isWifi is true.
     */
    public void openTabletSetting() {
        ToolLauncher.getInstance().launch(context, 24);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5e73\u677f\u8bbe\u7f6e");
    }

    public void openToolbox() {
        activity.openActivity(ToolsActivity.class, (Intent) null);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5de5\u5177\u7bb1");
    }

    /**
     * Gated start of traditional diagnosis without the trial prompt; openLocalDiagnosis and the
     * trial button for mode 1 reach it.
     */
    public final void openTraditionalDiagnosis() {
        if (isServiceExpired()) {
            return;
        }
        if (openDiagnosisCheck()) {
            return;
        }
        // hdProMode with home mode "1" from SignUtils selects the Pro variant of the flow.
        if (GDApplication.hdProMode && SignUtils.getHomeMode(context, "1", false).equals("1")) {
            DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_TRADITIONAL_PRO, 0);
        } else {
            DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_TRADITIONAL, 0);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u4f20\u7edf\u8bca\u65ad");
    }

    /**
     * Opens the resolved anti-theft page with the caller's title.
     */
    public void openAntiTheft(String title) {
        NormalWebActivity.openWithHome((Activity) context, ServerEnv.resolve(context, "http://repair-data.example/newmain/detail?dataType=14&source=app"), title,
                false);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u9632\u76d7\u6280\u672f");
    }

    /**
     * The page title follows the region, as the two social-page tiles do.
     */
    public final void openFacebook(String path) {
        NormalWebActivity.openWithHome((Activity) context, path,
                context.getString(AppUtils.isAustraliaRegion(context) ? R.string.home_facebook : R.string.home_launch_facebook), false);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "Brand_facebook");
    }

    /**
     * Full checks of network, login and account type; the shop URL gets "&redirect=renew". A null
     * URL only logs a warning.
     */
    public void openShop(String sn) {
        if (!FeatureFlags.hasNetwork(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DtcSearchHelper.ensureLoggedIn(context, 1)) {
            return;
        }
        if (!AccountTypeHelper.getInstance().isAllowed(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String welfareUrl = AppUtils.getShoppingUrl(context, sn);
        String title = context.getResources().getString(R.string.mall);
        if (AppUtils.isBrandShop(context)) {
            title = context.getResources().getString(R.string.launch_shop);
        }
        if (welfareUrl != null) {
            NormalWebActivity.openWithHome(activity, welfareUrl + "&redirect=renew", title, false);
            MallTracker.Tracker.instance.track(sn, context.getResources().getString(R.string.mall));
        } else {
            LogUtil.logWarn(logTag, "getShoppingUrlByKey is null");
        }
    }

    /**
     * Unlike openShop and openSoftwarePackageMall, this checks neither network nor login, since
     * openMall performs both, and adds no redirect. It also opens the page without a home button.
     */
    public void openRenewMall(String sn) {
        if (!AccountTypeHelper.getInstance().isAllowed(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String welfareUrl = AppUtils.getShoppingUrl(context, sn);
        String title = context.getResources().getString(R.string.mall);
        if (AppUtils.isBrandShop(context)) {
            title = context.getResources().getString(R.string.launch_shop);
        }
        if (welfareUrl != null) {
            NormalWebActivity.open(activity, welfareUrl, title);
            MallTracker.Tracker.instance.track(sn, context.getResources().getString(R.string.mall));
        } else {
            LogUtil.logWarn(logTag, "getShoppingUrlByKey is null");
        }
    }

    /**
     * Same checks as openShop, redirecting to the software-package section; the battery tile uses
     * it for serials OnlineDataService does not support.
     */
    public void openSoftwarePackageMall(String sn) {
        if (!FeatureFlags.hasNetwork(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DtcSearchHelper.ensureLoggedIn(context, 1)) {
            return;
        }
        if (!AccountTypeHelper.getInstance().isAllowed(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String welfareUrl = AppUtils.getShoppingUrl(context, sn);
        String title = context.getResources().getString(R.string.mall);
        if (AppUtils.isBrandShop(context)) {
            title = context.getResources().getString(R.string.launch_shop);
        }
        if (welfareUrl != null) {
            NormalWebActivity.openWithHome(activity, welfareUrl + "&redirect=software_package", title, false);
            MallTracker.Tracker.instance.track(sn, context.getResources().getString(R.string.mall));
        } else {
            LogUtil.logWarn(logTag, "getShoppingUrlByKey is null");
        }
    }

    /**
     * Static because dispatchAction calls it with only a context, which must be an Activity. US
     * users get one page per mode flag, and others a shared page.
     */
    public static void openProductNews(Context context) {
        if (AppUtils.isUsUser(context)) {
            if (GDApplication.youtubeOpenInApp) {
                FeatureFlags.openUri((Activity) context, Uri.parse("https://www.facebook.com/exampleus"));
            } else if (!GDApplication.throttleMode) {
                NormalWebActivity.openWithHome((Activity) context, "https://www.facebook.com/exampleus",
                        context.getString(R.string.product_news), false);
            } else {
                FeatureFlags.openUri((Activity) context, Uri.parse("https://us.example/products"));
            }
        } else {
            NormalWebActivity.openWithHome((Activity) context, "https://www.facebook.com/examplehq/",
                    context.getString(R.string.product_news), false);
        }
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "ProductNews");
    }

    /**
     * Builds page two of the pager into gridView2. pageViews must already hold a fresh array.
     */
    public final void buildGridPageOne(List<ResetItem> items, final boolean isSecondLevelPage) {
        RelativeLayout gridLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        gridView2 = (GridView) gridLayout.findViewById(R.id.gridView);
        final OtherGridAdapter gridAdapter = new OtherGridAdapter();
        gridAdapter.items = items;
        gridAdapter.notifyDataSetChanged();
        gridView2.setAdapter(gridAdapter);
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps read the adapter's current items, so the item swap in onResumeLogic takes
                // effect without a new listener.
                dispatchAction(HomePagePresenter.this, gridAdapter.items.get(position).titleRes);
                if (isSecondLevelPage) {
                    FeatureFlags.reportClick(HomePagePresenter.this.context, gridAdapter.items.get(position).titleRes == 0
                            ? gridAdapter.items.get(position).iconRes : gridAdapter.items.get(position).titleRes);
                }
            }
        });
        // Stored under tabKeySecond; a page built later under the same key replaces it.
        pageViews.put(tabKeySecond, gridLayout);
    }

    /**
     * Builds page three into gridView3, the same way as buildGridPageOne.
     */
    public final void buildGridPageTwo(List<ResetItem> items, final boolean isSecondLevelPage) {
        RelativeLayout gridLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        gridView3 = (GridView) gridLayout.findViewById(R.id.gridView);
        final OtherGridAdapter gridAdapter = new OtherGridAdapter();
        gridAdapter.items = items;
        gridAdapter.notifyDataSetChanged();
        gridView3.setAdapter(gridAdapter);
        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dispatchAction(HomePagePresenter.this, gridAdapter.items.get(position).titleRes);
                if (isSecondLevelPage) {
                    FeatureFlags.reportClick(HomePagePresenter.this.context, gridAdapter.items.get(position).titleRes == 0
                            ? gridAdapter.items.get(position).iconRes : gridAdapter.items.get(position).titleRes);
                }
            }
        });
        pageViews.put(tabKeyThird, gridLayout);
    }

    // Shows the register/login prompt for unregistered devices; returns true when the prompt is shown
    public final boolean openDiagnosisTrigger(final int diagMode) {
        // faultDiagMode never prompts, and the caller goes on with its start.
        if (GDApplication.faultDiagMode) {
            return false;
        }
        LogUtil.logInfo("devtrace", "showAppUsageNumTip enter.");
        // The prompt applies only with country CN and while loginInfo.dat is absent from the root
        // path; in every other case the method returns false.
        if (LocaleUtils.getCountry().equalsIgnoreCase("CN")) {
            String loginInfoFilePath = PathUtils.getRootPath() + "loginInfo.dat";
            File loginInfoFile = new File(loginInfoFilePath);
            LogUtil.logInfo("devtrace", "loginInfoFile.exists=" + loginInfoFile.exists());
            if (!loginInfoFile.exists()) {
                String appRestUsageNumFilePath = PathUtils.getRootPath() + "appRestUsageNum.dat";
                // Free uses start at 10. A missing appRestUsageNum.dat is created holding 10. An
                // unreadable stored count also keeps 10, including a missing key, where
                // Integer.valueOf(null) throws NumberFormatException.
                int numCount = 10;
                if (!new File(appRestUsageNumFilePath).exists()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("\u672a\u6ce8\u518c\u767b\u5f55\u5269\u4f59\u4f7f\u7528\u6b21\u6570", String.valueOf(10));
                    UsageStore.save(hashMap);
                } else {
                    HashMap<String, String> hashMap = UsageStore.load();
                    try {
                        numCount = Integer.valueOf(hashMap.get("\u672a\u6ce8\u518c\u767b\u5f55\u5269\u4f59\u4f7f\u7528\u6b21\u6570"));
                    } catch (NumberFormatException numberFormatException) {
                        LogUtil.logError(numberFormatException);
                    }
                }
                warningDialog = new MessageDialog(context);
                Dialog dialog = warningDialog;
                // At zero or fewer uses the dialog can't be cancelled and offers only register and
                // login.
                if (numCount <= 0) {
                    dialog.setCancelable(false);
                } else {
                    dialog.setCancelable(true);
                }
                warningDialog.setIcon(R.drawable.warning);
                String warnMessage = context.getString(R.string.remind_register_warn_message, Integer.valueOf(numCount));
                warningDialog.messageView.setText(warnMessage);
                warningDialog.setPositiveButton(R.string.remind_register_button_now, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomePagePresenter.this.context, RegistActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HomePagePresenter.this.context.startActivity(intent);
                    }
                });
                warningDialog.setNegativeButton(R.string.common_login, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DtcSearchHelper.openLoginPage(HomePagePresenter.this.context);
                    }
                });
                // Example: with 3 uses left, tapping trial saves 2 and starts the chosen feature,
                // and the next prompt shows 2.
                if (numCount > 0) {
                    final int usesLeft = numCount;
                    warningDialog.setNeutralButton(R.string.start_trial, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // each trial start uses one of the free uses
                            HashMap<String, String> uses = new HashMap<>();
                            uses.put("\u672a\u6ce8\u518c\u767b\u5f55\u5269\u4f59\u4f7f\u7528\u6b21\u6570", String.valueOf(usesLeft - 1));
                            UsageStore.save(uses);
                            // Trial modes: 0 is auto search, 1 traditional, 3 special functions, 4
                            // online programming, 5 anti-theft, 6 battery test. These call the
                            // gated methods that skip this prompt, so a trial never prompts again.
                            switch (diagMode) {
                                case 0:
                                    HomePagePresenter.this.startAutoSearch(true, 0);
                                    break;
                                case 1:
                                    HomePagePresenter.this.openTraditionalDiagnosis();
                                    break;
                                case 3:
                                    HomePagePresenter.this.openResetDiagnosisCore();
                                    break;
                                case 4:
                                    HomePagePresenter.this.openOnlineProgramming();
                                    break;
                                case 5: {
                                    HomePagePresenter presenter = HomePagePresenter.this;
                                    if (!presenter.isServiceExpired() && !presenter.openDiagnosisCheck()) {
                                        if (!PreferencesManager.get(presenter.context).getBoolean("show_desclaimer", false)) {
                                            new TheftDisclaimerDialog(presenter).showDisclaimer(presenter.context,
                                                    R.string.statement_title_txt, R.string.text_desclaimer,
                                                    R.string.text_agree, R.string.forbidden, true);
                                        } else {
                                            DiagnoseFlow.getInstance().startFlow(presenter.activity, "GUARD_THEFT", 0);
                                        }
                                        MallTracker.Tracker.instance.track(AppUtils.getPageId(presenter.context), "\u9632\u76d7");
                                    }
                                    break;
                                }
                                case 6:
                                    HomePagePresenter.this.openBatteryTest();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Cancelling dismisses and forgets the prompt, so the next call builds a new one.
                warningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        BaseDialog current = HomePagePresenter.this.warningDialog;
                        if (current != null) {
                            current.dismiss();
                        }
                        HomePagePresenter.this.warningDialog = null;
                    }
                });
                warningDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the DiagnoseFlow singleton's vehicle data and history so the work order carries
     * nothing from an earlier vehicle. It then opens WorkOrderActivity with the plate, which may
     * be empty.
     */
    public final void sendCommandOnline(String plateNo) {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        BaseActivity baseActivity = this.activity;
        flow.init();
        flow.vinNo = "";
        flow.modelNo = "";
        flow.extraData = "";
        flow.searchResult = null;
        flow.history.clear();
        Bundle bundle = new Bundle();
        bundle.putString("plate", plateNo);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        AppUtils.startActivity(baseActivity, WorkOrderActivity.class, intent);
    }

    /**
     * cmd "0" and "1" are tracked under two different labels; the search itself runs through the
     * host's startSearchDefault.
     */
    public void sendDiagnoseCommand(String cmd, int what) {
        activity.startSearchDefault(cmd, what);
        if (cmd.equals("0")) {
            MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5de5\u5355");
        } else {
            MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u63a5\u8f66");
        }
    }

    /**
     * Fills page one. hdProMode with home mode "1" gets a five-column list whose tiles carry a
     * functionKey; every other case gets the classic grid, routed by title through dispatchAction.
     */
    public final void buildGridPage(final List<ResetItem> items, final boolean isSecondLevelPage) {
        if (GDApplication.hdProMode && SignUtils.getHomeMode(context, "1", false).equals("1")) {
            RelativeLayout moreLayout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.other_activity_for_hdpro, null);
            recyclerView = (RecyclerView) moreLayout.findViewById(R.id.rv_more);
            BaseQuickAdapter<ResetItem, BaseViewHolder> moreAdapter = new MoreAdapter(R.layout.item_home_more, items, context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(moreAdapter);
            moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Items come from the list passed in, not from the adapter.
                    ResetItem item = (ResetItem) items.get(position);
                    if (item.functionKey == null) {
                        // a local entry (the other menu, the info centre) starts as its home tile does
                        dispatchAction(HomePagePresenter.this, item.titleRes);
                        return;
                    }
                    BaseActivity baseActivity = HomePagePresenter.this.activity;
                    String functionKey = item.functionKey;
                    String titleText = item.titleText;
                    String link = item.linkUrl;
                    // Feature calls go through the static instance, the home screen's presenter,
                    // which need not be this object.
                    HomePagePresenter presenter = HomePagePresenter.instance;
                    String traditionalDiagnosis = PreferencesManager.get(baseActivity).getString("HDPRO_TraditionalDiagnosis", "");
                    switch (functionKey) {
                        case "one_click_system":
                            presenter.openDiagnosisEntry(true);
                            break;
                        case "traditional_diagnosis":
                            // With HDPRO_TraditionalDiagnosis stored, these tiles skip the login
                            // check; with it blank, a failed login stops them.
                            if (StringUtils.isBlankOrNull(traditionalDiagnosis) && !DtcSearchHelper.ensureLoggedIn(baseActivity, 1)) {
                                break;
                            }
                            presenter.openLocalDiagnosis();
                            break;
                        case "super_remote_diagnosis": {
                            String sn = PreferencesManager.get(baseActivity).getString("serialNo");
                            if (!TextUtils.isEmpty(sn) && DeviceStore.isRegistered(baseActivity, sn)) {
                                presenter.openRemoteSmartLink(baseActivity);
                                break;
                            }
                            ServerEnv.flag = false;
                            presenter.openRemoteDiagnosis();
                            break;
                        }
                        case "specific_function":
                            presenter.openResetDiagnosis();
                            break;
                        case "flash_function":
                            if (StringUtils.isBlankOrNull(traditionalDiagnosis) && !DtcSearchHelper.ensureLoggedIn(baseActivity, 1)) {
                                break;
                            }
                            presenter.openHeavyDutyProgramming();
                            break;
                        case "demarcate_function":
                            if (StringUtils.isBlankOrNull(traditionalDiagnosis) && !DtcSearchHelper.ensureLoggedIn(baseActivity, 1)) {
                                break;
                            }
                            presenter.openHeavyDutyCalibration();
                            break;
                        case "upgrade_center":
                            presenter.openSoftwareUpgrade();
                            break;
                        case "maintenance_data":
                            presenter.openMaintenance();
                            break;
                        case "community":
                            if (DtcSearchHelper.ensureLoggedIn(baseActivity, 1)) {
                                // Placeholders in the link are replaced by app id, "V" plus
                                // version, user id, serial and token, each only when present.
                                if (link.contains("{app_id}")) {
                                    link = link.replace("{app_id}", GDApplication.hdProMode ? "HD_APP_ID" : "APP_ID");
                                }
                                if (link.contains("{ver}")) {
                                    link = link.replace("{ver}", "V" + AppContext.versionName);
                                }
                                if (link.contains("{user_id}")) {
                                    link = link.replace("{user_id}", PreferencesManager.get(baseActivity).getString("user_id"));
                                }
                                if (link.contains("{sn}")) {
                                    link = link.replace("{sn}", PreferencesManager.get(baseActivity).getString("serialNo"));
                                }
                                if (link.contains("{token}")) {
                                    link = link.replace("{token}", PreferencesManager.get(baseActivity).getString("token"));
                                }
                                // the token is masked before the link is logged
                                String logLink = link;
                                String token = PreferencesManager.get(baseActivity).getString("token");
                                if (!TextUtils.isEmpty(token)) {
                                    logLink = logLink.replace(token, "***");
                                }
                                LogUtil.logInfo("\u793e\u533a\uff1a" + logLink, new Object[0]);
                                NormalWebActivity.open(baseActivity, link, titleText);
                            }
                            break;
                        case "store":
                            presenter.openMall();
                            break;
                        case "more":
                            presenter.openOther();
                            break;
                        case "personal_center":
                            presenter.openPersonalCenter();
                            break;
                        case "settings":
                            baseActivity.openActivity(SettingActivity.class, (Intent) null);
                            break;
                        case "diagnostic_feedback":
                            presenter.openFeedback();
                            break;
                        case "diagnostic_records":
                            presenter.openDiagnosticHistory();
                            break;
                        case "work_box":
                            presenter.openToolbox();
                            break;
                        case "products":
                            CommonUtils.openProductIntro(baseActivity);
                            break;
                        case "product_specification":
                            CommonUtils.openProductManual(baseActivity);
                            break;
                        case "site_faq":
                            CommonUtils.openFaq(baseActivity);
                            break;
                        // circuit_diagram, device and unknown keys do nothing.
                        case "circuit_diagram":
                        case "device":
                        default:
                            break;
                    }
                }
            });
            pageViews.put(tabKeyFirst, moreLayout);
        } else {
            RelativeLayout gridLayout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.other_activity_for_padiii_plus, null);
            gridView = (GridView) gridLayout.findViewById(R.id.gridView);
            final OtherGridAdapter buildOtherGridAdapter = new OtherGridAdapter();
            // The listener reads the adapter's items at tap time, so attaching it before the items
            // are set is fine.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dispatchAction(HomePagePresenter.this, buildOtherGridAdapter.items.get(position).titleRes);
                    // personal_center and other tiles are not reported as clicks, and no tile is
                    // reported on a first-level page.
                    if (buildOtherGridAdapter.items.get(position).titleRes != R.string.personal_center
                            && buildOtherGridAdapter.items.get(position).titleRes != R.string.other && isSecondLevelPage) {
                        FeatureFlags.reportClick(HomePagePresenter.this.context, buildOtherGridAdapter.items.get(position).titleRes == 0
                                ? buildOtherGridAdapter.items.get(position).iconRes
                                : buildOtherGridAdapter.items.get(position).titleRes);
                    }
                }
            });
            gridView.setAdapter(buildOtherGridAdapter);
            buildOtherGridAdapter.items = items;
            buildOtherGridAdapter.notifyDataSetChanged();
            pageViews.put(tabKeyFirst, gridLayout);
        }
    }

    /**
     * Handles results for the plate capture requests and for the voice-started search. The request
     * code decides the diagnosis type, the work-order path and whether speech restarts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int diagType;
        switch (requestCode) {
            // Maps 4880 to 20, 4881 to 30 and 4882 to 41, with every other code giving 0. This is
            // the inverse of startAutoSearch's request codes for types 20 and 30; 4873 keeps 0.
            case 4880:
                diagType = 20;
                break;
            case 4881:
                diagType = 30;
                break;
            case 4882:
                diagType = 41;
                break;
            default:
                diagType = 0;
                break;
        }
        // Only 4872, 4873 and 4880 to 4882 go on; 40961 restarts speech when enabled and returns.
        if (requestCode != 4872 && requestCode != 4873) {
            if (requestCode == 40961) {
                if (AppUtils.isSpeechEnabled(context)) {
                    SpeechHelper.getInstance().restart();
                }
                return;
            }
            switch (requestCode) {
                case 4880:
                case 4881:
                case 4882:
                    break;
                default:
                    return;
            }
        }
        // RESULT_OK (-1) carries the plate in the "result" extra; without extras nothing happens.
        if (resultCode == -1) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            DiagnoseConstants.LICENSEPLATE = extras.getString("result");
            // An invalid plate shows a tip and clears the stored plate. A valid one saves its
            // photo when a path came back, adds it to the plate history, then starts a work order
            // for 4872 or a plate search for the other codes.
            if (!CommonUtils.isBlank(DiagnoseConstants.LICENSEPLATE)) {
                String plate = DiagnoseConstants.LICENSEPLATE;
                if (!CommonUtils.isValidPlate(plate)) {
                    Context ctx = context;
                    ToastUtils.showMessage(ctx, ctx.getString(R.string.input_plate_number_tip));
                    DiagnoseConstants.LICENSEPLATE = "";
                    return;
                }
                DiagnoseConstants.LICENSEPLATE_PIC_PATH = extras.getString("resultPath");
                LogUtil.logWarn("XEE", "\u62cd\u8f66\u724c:" + DiagnoseConstants.LICENSEPLATE
                        + " \u8f66\u724c\u8def\u5f84:" + DiagnoseConstants.LICENSEPLATE_PIC_PATH);
                if (!TextUtils.isEmpty(DiagnoseConstants.LICENSEPLATE_PIC_PATH)) {
                    new PlateImageSaver(activity).save(DiagnoseConstants.LICENSEPLATE_PIC_PATH, plate);
                }
                AppUtils.savePlateHistory(context, plate, "plate_list");
                if (requestCode == 4872) {
                    sendCommandOnline(plate);
                    DiagnoseConstants.LICENSEPLATE = "";
                    return;
                }
                DiagnoseFlow.getInstance().startPlateSearch(activity, DiagnoseConstants.LICENSEPLATE, diagType, null);
                return;
            }
            // No plate: the other codes start the auto-search flow with their diagType, while 4872
            // falls through to an empty work order.
            if (requestCode != 4872) {
                DiagnoseFlow.getInstance().startFlow(activity, DiagnoseFlow.MODE_AUTO_SEARCH, diagType);
                return;
            }
        } else {
            // Results other than OK and cancel are ignored. Cancel clears both stored plates and
            // opens an empty work order only for 4872 with work orders enabled.
            if (resultCode != 0) {
                return;
            }
            DiagnoseConstants.LICENSEPLATE = "";
            DiagnoseFlow.getInstance().plateNumber = "";
            if (!AppUtils.isWorkOrderEnabled(activity) || requestCode != 4872) {
                return;
            }
        }
        sendCommandOnline("");
    }

    /**
     * Answers the EventSubscriber requests and restores pages. 39318 reruns onResumeLogic and
     * 39319 shows the stored message, both only while HomePageActivityNew is MainActivity's
     * current child. 2456 hides the 'other' layout and maps the page name in data[0] to a feature.
     */
    public void onSetupData(int what, Object... data) {
        int pageIndex = 0;
        if (what != 2456) {
            switch (what) {
                case 39318: {
                    Activity baseActivity = this.activity;
                    if (baseActivity != null && baseActivity.getParent() != null) {
                        Activity currentActivity = ((MainActivity) this.activity.getParent()).getLocalActivityManager()
                                .getCurrentActivity();
                        if (currentActivity != null && currentActivity instanceof HomePageActivityNew) {
                            onResumeLogic();
                        }
                    }
                    break;
                }
                case 39319: {
                    Activity baseActivity = this.activity;
                    if (baseActivity != null && baseActivity.getParent() != null) {
                        Activity currentActivity = ((MainActivity) this.activity.getParent()).getLocalActivityManager()
                                .getCurrentActivity();
                        if (currentActivity != null && currentActivity instanceof HomePageActivityNew) {
                            Dialog updateDialog = updateChecker.dialog;
                            if (!(updateDialog != null && updateDialog.isShowing())) {
                                // The message waits if an update or exit dialog is showing, as in
                                // initHome.
                                ActionDialog exitDialog = progressDialog;
                                if (exitDialog != null && exitDialog.isDialogShowing()) {
                                    break;
                                }
                                String messageTitle = PreferencesManager.get(context).getString("latest_message_title");
                                String messageDetail = PreferencesManager.get(context).getString("latest_message_detail_id");
                                LogUtil.logInfo("devtrace", "messageTitle=" + messageTitle + ",messageDetail=" + messageDetail);
                                if (!TextUtils.isEmpty(messageTitle) && !TextUtils.isEmpty(messageDetail)) {
                                    messageDialog = new MessageNoticeDialog(this, context, messageTitle, messageDetail);
                                    messageDialog.show(messageTitle);
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            Context ctx = context;
            if (ctx instanceof HomePageActivityNew) {
                LinearLayout otherLayout = (LinearLayout) ((HomePageActivityNew) ctx).findViewById(R.id.other);
                if (otherLayout != null) {
                    otherLayout.setVisibility(View.GONE);
                }
            }
            // data[0] must be a String page name. Example: "HistoryFragment" gives 12, which opens
            // reports in throttleMode and the diagnostic history otherwise; an unknown name gives
            // -1 and nothing opens.
            String pageName = (String) data[0];
            switch (pageName) {
                case "HistoryFragment":
                    pageIndex = 12;
                    break;
                case "ProfileFragmentForThrottle":
                    pageIndex = 15;
                    break;
                case "OtherFragment":
                    pageIndex = 3;
                    break;
                case "ToolsFragmentNew":
                    pageIndex = 4;
                    break;
                case "CarIconFragmentForAll":
                    pageIndex = 13;
                    break;
                case "VehicleVoltageActivity":
                    pageIndex = 21;
                    break;
                case "TestableModelsActivity":
                    pageIndex = 18;
                    break;
                // OtherFragmentInHome keeps index 0, which switches to home and reopens the
                // 'other' menu.
                case "OtherFragmentInHome":
                    break;
                case "FriendListFragment":
                    pageIndex = 8;
                    break;
                case "RepairInfoFragment":
                    pageIndex = 6;
                    break;
                case "FeedbackActivity":
                    pageIndex = 19;
                    break;
                case "HomePage":
                    pageIndex = 1;
                    break;
                case "AutoDiagnoseFragment":
                    pageIndex = 14;
                    break;
                case "ReportActivity":
                    pageIndex = 17;
                    break;
                case "CarIconFragmentForReset":
                    pageIndex = 2;
                    break;
                case "UpgradeFragment":
                    pageIndex = 10;
                    break;
                case "CarIconFragmentForOnline":
                    pageIndex = 9;
                    break;
                case "DiagnosticLogVehicleListFragment":
                    pageIndex = 7;
                    break;
                case "UpgradeFragmentForPro":
                    pageIndex = 11;
                    break;
                case "InfoActivity":
                    pageIndex = 20;
                    break;
                case "HelpActivity":
                    pageIndex = 16;
                    break;
                case "MineFragment":
                    pageIndex = 5;
                    break;
                default:
                    pageIndex = -1;
                    break;
            }
            MainActivity parent;
            Class<? extends Activity> target;
            switch (pageIndex) {
                // Cases 1, 16 and 17 only choose a parent and target; the shared navigateTo after
                // the switch opens them.
                case 0:
                    ((MainActivity) this.activity.getParent()).navigateTo(HomePageActivityNew.class, null);
                    showOtherPageCore();
                    return;
                case 1:
                    parent = (MainActivity) this.activity.getParent();
                    target = HomePageActivityNew.class;
                    break;
                case 2:
                    openResetDiagnosis();
                    return;
                case 3:
                    openOther();
                    return;
                case 4:
                    openToolbox();
                    return;
                case 5: {
                    openPersonalCenter();
                    boolean throttleMode = GDApplication.throttleMode;
                    if (throttleMode) {
                        if (throttleMode) {
                            this.activity.openActivity(SettingActivityForMacto.class, (Intent) null);
                        } else {
                            this.activity.openActivity(SettingActivity.class, (Intent) null);
                        }
                        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u5e94\u7528\u8bbe\u7f6e");
                    }
                    return;
                }
                case 6:
                    openMaintenance();
                    return;
                case 7:
                case 19:
                    openFeedback();
                    return;
                case 8:
                    openRemoteDiagnosis();
                    return;
                case 9:
                    openOnlineProgrammingEntry();
                    return;
                case 10:
                case 11:
                    openSoftwareUpgrade();
                    return;
                case 12:
                    if (GDApplication.throttleMode) {
                        openMyReport();
                        return;
                    }
                    openDiagnosticHistory();
                    return;
                case 13:
                    openLocalDiagnosis();
                    return;
                case 14:
                    openDiagnosisEntry(true);
                    return;
                case 15:
                    openPersonalCenter();
                    return;
                case 16:
                    parent = (MainActivity) this.activity.getParent();
                    target = HelpActivity.class;
                    break;
                case 17:
                    parent = (MainActivity) this.activity.getParent();
                    target = ReportActivity.class;
                    break;
                case 18:
                    TestableModelsActivity.launch((Activity) this.activity);
                    return;
                case 20:
                    InfoActivity.launch(this.activity, true);
                    return;
                case 21: {
                    Intent intent = new Intent(context, VehicleVoltageActivity.class);
                    context.startActivity(intent);
                    return;
                }
                default:
                    return;
            }
            parent.navigateTo(target, null);
        }
    }

    /**
     * Sets the same count on every built grid and its adapter, because getView computes tile width
     * from the adapter value.
     */
    public final void setGridColumns(int columns) {
        if (gridView != null) {
            ((OtherGridAdapter) gridView.getAdapter()).columns = columns;
            gridView.setNumColumns(columns);
        }
        if (gridView2 != null) {
            ((OtherGridAdapter) gridView2.getAdapter()).columns = columns;
            gridView2.setNumColumns(columns);
        }
        if (gridView3 != null) {
            ((OtherGridAdapter) gridView3.getAdapter()).columns = columns;
            gridView3.setNumColumns(columns);
        }
    }

    /**
     * Returns -1 for a discontinued device, missing serials or a needed network that is
     * unavailable. It returns 160 when the plate path starts, and otherwise DiagnoseFlow's own
     * result.
     */
    public final int startAutoSearch(boolean allowPlateDetect, int diagType) {
        if (!openDiagnosisCheck() && !checkSerialEmpty(context)) {
            if (TextUtils.isEmpty(AppUtils.getSerialNo(context))) {
                // the account's connector is the one the search works with: the serial is settled first
                final int[] result = {-1};
                // The returned value is whatever the callback stored by the time checkSerialNo
                // returns, or -1 if it has not run yet.
                DiagnoseFlow.getInstance().checkSerialNo(activity, false, serialNo -> result[0] = startAutoSearch(allowPlateDetect, diagType));
                return result[0];
            }
            if (AppUtils.isNetworkRequired(context) && !NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.common_network_unavailable);
                return -1;
            }
            // Plate detection needs the preference, device support and a caller that allows it;
            // the voice types 1 to 3 pass false.
            if (PreferencesManager.get(context).getBoolean("is_enable_license_plate_auto_detect", false)
                    && AppUtils.isPlateDetectSupported() && allowPlateDetect) {
                if (DiagnoseFlow.getInstance().hasSoftware(DiagnoseFlow.MODE_AUTO_SEARCH)) {
                    DiagnoseFlow.getInstance().startAutoSearch(activity, 0, 0, diagType);
                } else {
                    // Without auto-search software, a plate capture starts first: request 4880 for
                    // type 20, 4881 for 30 and 4873 for any other. onActivityResult maps these
                    // back to the type.
                    int requestCode = 4873;
                    if (diagType != 20) {
                        if (diagType == 30) {
                            requestCode = 4881;
                        }
                    } else {
                        requestCode = 4880;
                    }
                    DiagnoseFlow.getInstance().startAutoSearch(activity, 1, requestCode, diagType);
                }
                MallTracker tracker = MallTracker.Tracker.instance;
                String pageId = AppUtils.getPageId(context);
                DiagnoseFlow.getInstance();
                tracker.track(pageId, diagType == 30 ? "\u4e91\u8bca\u8f66" : "\u667a\u80fd\u8bca\u65ad");
                return 160;
            }
            // Without plate detection the search starts directly with flags 0 and 0, and its
            // result is returned as is.
            return DiagnoseFlow.getInstance().startAutoSearch(activity, 0, 0, diagType);
        }
        return -1;
    }

    /**
     * ServerEnv.flag is set only on the path to RemoteSmartLinkActivity; special-pro devices and
     * immoSkillEnabled builds get the second screen with the flag untouched.
     */
    public void openRemoteSmartLink(Activity act) {
        MainActivity parent;
        Class<? extends Activity> target;
        if (!AppUtils.isSpecialPro(act) && !GDApplication.immoSkillEnabled) {
            ServerEnv.flag = true;
            parent = (MainActivity) act.getParent();
            target = RemoteSmartLinkActivity.class;
        } else {
            parent = (MainActivity) act.getParent();
            target = RemoteSmartLinkActivity2.class;
        }
        parent.navigateTo(target, null);
        MallTracker.Tracker.instance.track(AppUtils.getPageId(context), "\u8d85\u7ea7\u8fdc\u7a0b\u8bca\u65ad");
    }

    /**
     * Returns true after showing a message when the device is discontinued; each caller then
     * stops.
     */
    public boolean openDiagnosisCheck() {
        if (AppUtils.isDiscontinued(context)) {
            new MessageDialog(context) {
                @Override
                public void dismiss() {
                    super.dismiss();
                }
            }.showMessage(R.string.dialog_title_default, R.string.discontinue_use_diagnose);
            return true;
        }
        return false;
    }

    /**
     * Must follow exactly one initHome.
     */
    public void onDestroyLogic() {
        context.unregisterReceiver(systemReceiver);
    }

    public void checkLogin() {
        DtcSearchHelper.ensureLoggedIn(context, 1);
    }

    /**
     * Records HomePage as the tracked page only while the 'other' layout is hidden.
     */
    public void refreshHomeRecord() {
        Context ctx = context;
        if (ctx instanceof HomePageActivityNew) {
            LinearLayout otherLayout = (LinearLayout) ((HomePageActivityNew) ctx).findViewById(R.id.other);
            if (otherLayout != null && otherLayout.getVisibility() == View.GONE) {
                PageTracker.setCurrentPage((HomePageActivityNew) context, "HomePage");
            }
        }
    }

    public void onStartLogic() {}

    public void onStopLogic() {}

    /**
     * Makes this screen's speechListener the active voice provider; onResumeLogic calls it when
     * speech is enabled.
     */
    public void registerSpeech() {
        BackgroundState.getInstance().registerProvider(speechListener, activity);
    }

    /**
     * Agreeing opens the web remote screen in remote mode and the IM screen otherwise; declining
     * only closes the dialog.
     */
    public final void openTechToTechWarning() {
        BaseDialog warning = new MessageDialog(activity, R.string.warning, R.string.techtotech_warning, false);
        warning.setPositiveButton(R.string.agree, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity baseActivity = HomePagePresenter.this.activity;
                if (AppUtils.isRemoteMode(baseActivity)) {
                    baseActivity.openActivity(WebRemoteActivity.class, (Intent) null);
                } else {
                    baseActivity.openActivity(IMActivity.class, (Intent) null);
                }
            }
        });
        warning.setNegativeButton(R.string.decline, true, null);
        warning.show();
    }

    public void openLearnDiagnosis() {
        DiagnoseFlow.getInstance().startFlow(activity, "LEARN_DIAG", 0);
    }

    /**
     * The trial prompt with mode 1 comes first; when it shows, the start waits for the user's
     * choice.
     */
    public void openLocalDiagnosis() {
        if (openDiagnosisTrigger(1)) {
            return;
        }
        openTraditionalDiagnosis();
    }

    /**
     * Data collection is auto search with type 20, so a plate capture uses request code 4880.
     */
    public void openCollectDiagnosis(boolean allowPlateDetect) {
        DiagnoseFlow.getInstance();
        startAutoSearch(allowPlateDetect, 20);
    }

    // Offline usage limit: warns after 7, 14 and 21 days without network and blocks after 30
    public boolean isServiceExpired() {
        // Applies only when offline checking is enabled for this device; both timestamps are
        // stored as files under the serial's path.
        if (NetworkUtils.isOfflineCheckEnabled(context)) {
            String sn = PreferencesManager.get(context).getString("serialNo");
            String serialPath = PathUtils.getSerialPath(context, sn);
            String onlineTime = FileUtils.read(serialPath, "online_time");
            String offlineTime = FileUtils.read(serialPath, "offline_time");
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Long now;
                long since;
                // The offline clock starts at offline_time, or at online_time when offline_time is
                // blank. With neither stored, the first offline call only records the current time
                // and allows use.
                if (StringUtils.isBlankOrNull(offlineTime)) {
                    if (StringUtils.isBlankOrNull(onlineTime)) {
                        FileUtils.write(String.valueOf(System.currentTimeMillis()).getBytes(),
                                PathUtils.getSerialPath(context, sn), "offline_time");
                        return false;
                    }
                    now = System.currentTimeMillis();
                    since = Long.parseLong(onlineTime);
                } else {
                    now = System.currentTimeMillis();
                    since = Long.parseLong(offlineTime);
                }
                return checkOfflineDuration(now, Long.valueOf(since));
            }
            // Online: the notice flags reset and both timestamps become the current time, so a
            // later offline period is measured from the last online check.
            PreferencesManager.get(context).putString("close_dialog_time_15day", "");
            PreferencesManager.get(context).putString("day5_notice", "0");
            PreferencesManager.get(context).putString("day10_notice", "0");
            Long now = System.currentTimeMillis();
            FileUtils.write(String.valueOf(now).getBytes(), PathUtils.getSerialPath(context, sn), "online_time");
            FileUtils.write(String.valueOf(now).getBytes(), PathUtils.getSerialPath(context, sn), "offline_time");
            return false;
        }
        return false;
    }

    /**
     * True, after a message, only when all four serial preferences are empty; any one stored
     * serial lets callers go on.
     */
    public final boolean checkSerialEmpty(Context context) {
        String serialNo = PreferencesManager.get(context).getString("serialNo");
        String carAndHeavydutySerialNo = PreferencesManager.get(context).getString("carAndHeavydutySerialNo");
        String carSerialNo = PreferencesManager.get(context).getString("carSerialNo");
        String heavydutySerialNo = PreferencesManager.get(context).getString("heavydutySerialNo");
        if (TextUtils.isEmpty(serialNo) && TextUtils.isEmpty(carSerialNo)
                && TextUtils.isEmpty(carAndHeavydutySerialNo) && TextUtils.isEmpty(heavydutySerialNo)) {
            ToastUtils.showMessage(context, R.string.sos_serial_empty);
            return true;
        }
        return false;
    }

    /**
     * Returns true only past 30 days; every warning below that still allows use. The bands are
     * over 7 up to 14 days (604800000 to 1209600000 ms), over 14 up to 21 (to 1814400000), and
     * over 21 up to 30 (to 2592000000).
     */
    public final boolean checkOfflineDuration(Long now, Long since) {
        Long offlineDuration = now - since;
        if (offlineDuration <= 1209600000L && offlineDuration > 604800000L) {
            // day5_notice limits this band's dialog to one showing; isServiceExpired resets it to
            // "0" once online again.
            if ("0".equals(PreferencesManager.get(context).getString("day5_notice", "0"))) {
                Dialog current = networkDialog;
                if (current != null && current.isShowing()) {
                    networkDialog.dismiss();
                }
                networkDialog = new MessageDialog(context, R.string.no_network_7_day);
                networkDialog.setNegativeButton(R.string.common_cancel, true, null);
                networkDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GDApplication.isWifi()) {
                            HomePagePresenter.this.openTabletSetting();
                        } else {
                            HomePagePresenter.this.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                networkDialog.setCancelable(false);
                if (!networkDialog.isShowing()) {
                    networkDialog.show();
                }
                PreferencesManager.get(context).putString("day5_notice", "1");
            }
            return false;
        }
        if (offlineDuration <= 1814400000L && offlineDuration > 1209600000L) {
            if ("0".equals(PreferencesManager.get(context).getString("day10_notice", "0"))) {
                Dialog current = networkDialog;
                if (current != null && current.isShowing()) {
                    networkDialog.dismiss();
                }
                networkDialog = new MessageDialog(context, R.string.no_network_14_day);
                networkDialog.setNegativeButton(R.string.common_cancel, true, null);
                networkDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GDApplication.isWifi()) {
                            HomePagePresenter.this.openTabletSetting();
                        } else {
                            HomePagePresenter.this.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                networkDialog.setCancelable(false);
                if (!networkDialog.isShowing()) {
                    networkDialog.show();
                }
                PreferencesManager.get(context).putString("day10_notice", "1");
            }
            return false;
        }
        if (offlineDuration <= 2592000000L && offlineDuration > 1814400000L) {
            String closeTime = PreferencesManager.get(context).getString("close_dialog_time_15day", "");
            // From 21 days on, the warning repeats at most once per 86400000 ms (one day), timed
            // from close_dialog_time_15day.
            if (StringUtils.isBlankOrNull(closeTime) || System.currentTimeMillis() - Long.parseLong(closeTime) > 86400000L) {
                long duration = offlineDuration;
                // days is the whole number of offline days shown. Example: 23.5 days (2030400000
                // ms) lies between 1987200000 and 2073600000 and gives 23; anything under 22 days
                // keeps 21.
                int days = 21;
                if (duration > 2592000000L || offlineDuration <= 1814400000L || offlineDuration >= 1900800000L) {
                    if (offlineDuration <= 2592000000L && offlineDuration > 1900800000L && offlineDuration < 1987200000L) {
                        days = 22;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 1987200000L && offlineDuration < 2073600000L) {
                        days = 23;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 2073600000L && offlineDuration < 2160000000L) {
                        days = 24;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 2160000000L && offlineDuration < 2246400000L) {
                        days = 25;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 2246400000L && offlineDuration < 2332800000L) {
                        days = 26;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 2332800000L && offlineDuration < 2419200000L) {
                        days = 27;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 2419200000L && offlineDuration < 2505600000L) {
                        days = 28;
                    } else if (offlineDuration <= 2592000000L && offlineDuration > 2505600000L && offlineDuration < 2592000000L) {
                        days = 29;
                    }
                }
                Dialog current = networkDialog;
                if (current != null && current.isShowing()) {
                    networkDialog.dismiss();
                }
                networkDialog = new MessageDialog(context,
                        String.format(context.getString(R.string.no_network_21_everyday), String.valueOf(days)));
                networkDialog.setNegativeButton(R.string.common_cancel, true, null);
                networkDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GDApplication.isWifi()) {
                            HomePagePresenter.this.openTabletSetting();
                        } else {
                            HomePagePresenter.this.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                networkDialog.setCancelable(false);
                if (!networkDialog.isShowing()) {
                    networkDialog.show();
                }
                PreferencesManager.get(context).putString("close_dialog_time_15day", String.valueOf(System.currentTimeMillis()));
            }
            return false;
        }
        if (offlineDuration > 2592000000L) {
            // Writes "true" as close_dialog_time_30day under the device path.
            FileUtils.write("true".getBytes(), PathUtils.getDevicePath(context), "close_dialog_time_30day");
            Dialog current = networkDialog;
            if (current != null && current.isShowing()) {
                networkDialog.dismiss();
            }
            networkDialog = new MessageDialog(context, R.string.no_network_30_day);
            // On a car-icon host, cancelling closes CarIconActivity and sends MainActivity back
            // home.
            networkDialog.setNegativeButton(R.string.common_cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = HomePagePresenter.this.context;
                    if (ctx instanceof CarIconActivity) {
                        ((MainActivity) ((CarIconActivity) ctx).getParent()).finishActivity(CarIconActivity.class);
                        ((MainActivity) ((CarIconActivity) HomePagePresenter.this.context).getParent()).backToHome();
                    }
                }
            });
            networkDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GDApplication.isWifi()) {
                        HomePagePresenter.this.openTabletSetting();
                    } else {
                        HomePagePresenter.this.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }
            });
            networkDialog.setCancelable(false);
            if (!networkDialog.isShowing()) {
                networkDialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Diagnosis type 30 leads to request code 4881 and the cloud tracking label in
     * startAutoSearch.
     */
    public void openCloudDiagnosis(boolean allowPlateDetect) {
        if (isServiceExpired()) {
            return;
        }
        // Diag mode 9 is applied only when applying mode 6 returned true.
        if (CommonUtils.applyDiagMode(6)) {
            CommonUtils.applyDiagMode(9);
        }
        DiagnoseOptions.cloudMode = true;
        DiagnoseFlow.getInstance();
        startAutoSearch(allowPlateDetect, 30);
    }

    /**
     * The health diagnosis tile: a new session of HealthDiagManager on this screen, which checks
     * network and login, binds a phone when none is bound, asks the health service (usage "101",
     * the check's home page) and shows its page, in HealthXWalkActivity when inWebView.
     */
    public void openHealthDiagnose(boolean inWebView) {
        if (isServiceExpired()) {
            return;
        }
        if (HealthDiagManager.instance != null) {
            HealthDiagManager.instance.clear();
        }
        HealthDiagManager.useXWalk = inWebView;
        HealthDiagManager.getInstance(activity).checkNetworkAndLogin("101", new HealthDiagManager.BoolCallback() {
            @Override
            public void onResult(boolean status) {
                // The page and its failures speak for themselves; the home screen stays as it is.
            }
        });
    }

    /**
     * Returns -1 when the offline limit, a diagnosis block or the trial prompt stops it, and
     * otherwise startAutoSearch's code with type 0.
     */
    public int openDiagnosisEntry(boolean allowPlateDetect) {
        if (isServiceExpired()) {
            return -1;
        }
        if (AppUtils.isDiagBlocked(context)) {
            return -1;
        }
        if (openDiagnosisTrigger(0)) {
            return -1;
        }
        return startAutoSearch(allowPlateDetect, 0);
    }

    public void openOnlineProgrammingEntry() {
        if (openDiagnosisTrigger(4)) {
            return;
        }
        openOnlineProgramming();
    }

    /**
     * True means the command was consumed. The four typed commands start their features without
     * the diagnosis-running check used by speechListener.
     */
    @Override
    public boolean onSpeechDataSuccess(int type, Object data) {
        if (type == 10001) {
            openDiagnosisEntry(true);
            return true;
        }
        if (type == 10002) {
            openDiagnosticHistory();
            return true;
        }
        if (type == 10004) {
            openLocalDiagnosis();
            return true;
        }
        if (type == 10005) {
            openSoftwareUpgrade();
            return true;
        }
        return false;
    }

    /**
     * The trial prompt with mode 3 comes first, then the gated special functions.
     */
    public void openResetDiagnosis() {
        if (openDiagnosisTrigger(3)) {
            return;
        }
        openResetDiagnosisCore();
    }

    /**
     * Adapter for the classic grid pages; tile size depends on columns, the screen or split-window
     * width and the margins.
     */
    public class OtherGridAdapter extends BaseAdapter {
        public ItemHolder holder;
        public List<ResetItem> items;
        /**
         * Set by setGridColumns and updateGridColumns; it must be above 0 before getView runs,
         * since it divides the width.
         */
        public int columns;

        public OtherGridAdapter() {
            new LinearLayout.LayoutParams(NetworkUtils.dimenPx(HomePagePresenter.this.context, R.dimen.other_new_item_with),
                    NetworkUtils.dimenPx(HomePagePresenter.this.context, R.dimen.other_new_item_height));
        }

        @Override
        public Object getItem(int position) {
            return (ResetItem) items.get(position);
        }

        /**
         * Reuses the holder stored as the view's tag, then sizes the tile and fills icon and
         * title.
         */
        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(HomePagePresenter.this.context).inflate(R.layout.home_page_item_other, null);
                holder.container = (LinearLayout) convertView.findViewById(abbi.io.abbisdk.R.id.container);
                holder.onlyIconArea = (RelativeLayout) convertView.findViewById(R.id.only_icon_area);
                holder.iconArea = (RelativeLayout) convertView.findViewById(R.id.icon_area);
                holder.title = (TextView) convertView.findViewById(androidx.work.R.id.text);
                holder.icon = (ImageView) convertView.findViewById(androidx.work.R.id.icon);
                holder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon);
                holder.onlyIcon = (ImageView) convertView.findViewById(R.id.only_icon);
                holder.itemArea = (RelativeLayout) convertView.findViewById(R.id.item);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            ResetItem item = items.get(position);
            // 17 is Gravity.CENTER; padding is cleared because recycled views may keep old values.
            holder.title.setGravity(17);
            holder.title.setPadding(0, 0, 0, 0);
            // -1 is opaque white text in dark mode.
            if (AppUtils.isDarkMode(HomePagePresenter.this.context)) {
                holder.title.setTextColor(-1);
            }
            holder.newIcon.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
            LinearLayout linearLayout = holder.container;
            HomePagePresenter presenter = HomePagePresenter.this;
            int columnCount = columns;
            // sideMargin is 40 px on pads with wideMargin and 10 otherwise.
            int itemMargin = DensityUtil.dpToPx(NetworkUtils.dimenPx(presenter.context, R.dimen.home_page_item_margin));
            int sideMargin = FeatureFlags.isPadDevice() && GDApplication.wideMargin ? 40 : 10;
            Context ctx;
            int windowTitleWidth;
            if (Build.VERSION.SDK_INT >= 24 && (ctx = presenter.context) instanceof BaseActivity
                    && ((BaseActivity) ctx).getWindowPercent() != 100) {
                // width of the window in split screen
                windowTitleWidth = ((BaseActivity) presenter.context).getTitleWidth();
            } else {
                windowTitleWidth = 0;
            }
            // Example: a 1200 px screen, sideMargin 10, 5 columns and itemMargin 20 give (1200 -
            // 20 - 80) / 5 = 220 px wide. A split window below 100 percent on API 24 or later uses
            // the title width instead.
            int width = ((windowTitleWidth == 0 ? DensityUtil.getScreenSize((Activity) presenter.context)[0] : windowTitleWidth)
                    - sideMargin * 2 - (columnCount - 1) * itemMargin) / columnCount;
            // item height is the width minus 20px
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(width, width - 20));
            // titleRes 0 shows the large icon-only area and hides the icon-with-title area.
            if (item.titleRes == 0) {
                holder.onlyIcon.setImageResource(item.iconRes);
                holder.onlyIconArea.setVisibility(View.VISIBLE);
                holder.iconArea.setVisibility(View.GONE);
            } else {
                holder.onlyIconArea.setVisibility(View.GONE);
                holder.iconArea.setVisibility(View.VISIBLE);
            }
            // Without the light, dark or night theme, icons are tinted white only in dark mode.
            // With any of those themes, the euro report icon stays untinted and every other icon
            // is tinted dark grey.
            if (!GDApplication.lightTheme && !GDApplication.darkTheme && !AppUtils.isNightTheme(HomePagePresenter.this.context)) {
                if (AppUtils.isDarkMode(HomePagePresenter.this.context)) {
                    holder.icon.setColorFilter(Color.parseColor("#FFFFFF"));
                }
            } else if (item.iconRes == R.drawable.home_page_report_euro) {
                holder.icon.clearColorFilter();
            } else {
                holder.icon.setColorFilter(Color.parseColor("#3a3b3d"));
            }
            if (GDApplication.largeText) {
                holder.title.setTextSize(18.0F);
            }
            // hdProMode items of iconType 1 load their icon from iconUrl and take the server-given
            // titleText.
            if (GDApplication.hdProMode && item.iconType == 1) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.iconUrl, holder.icon);
                if (item.titleRes == 0) {
                    return convertView;
                }
                holder.title.setText(item.titleText);
            } else {
                holder.icon.setImageResource(item.iconRes);
                if (item.titleRes == 0) {
                    return convertView;
                }
                holder.title.setText(HomePagePresenter.this.context.getString(item.titleRes));
            }
            return convertView;
        }

        /**
         * A null item list counts as empty, so an adapter attached before its items are set shows
         * nothing.
         */
        @Override
        public int getCount() {
            List<ResetItem> list = items;
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views of one tile, looked up once and kept as its tag.
         */
        public class ItemHolder {
            public TextView title;
            public ImageView icon;
            public ImageView newIcon;
            public ImageView onlyIcon;
            public RelativeLayout itemArea;
            public RelativeLayout onlyIconArea;
            public RelativeLayout iconArea;
            public LinearLayout container;
        }
    }

    /** Resume work of a screen that keeps a presenter: the same as onResumeLogic. */
    public void refresh() {
        onResumeLogic();
    }
}
