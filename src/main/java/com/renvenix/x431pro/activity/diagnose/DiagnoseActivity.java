/*
 * Host screen of a diagnosis: shows its title and a page container. It opens on the software the
 * flow (DiagnoseFlow) or the vehicle choice gives ("softPackageId", the "select_version" or
 * "write_vin" bundle, "AI_DIAG_FROM_CARICON") and keeps the run state its controllers read
 * (in diagnosis, TPMS status, study licence, reconnect dialog). Once the connector answers, the
 * vehicle software of the run starts (enterDiagnose) and hands its beans to showDiagnoseData, which
 * opens the page of each bean's type; until then the container names the mode and the software.
 * The systems a run ends with are recorded in the diagnostic history, which the records mode shows.
 * As the CommandSender of its pages it hands their answers to the running software (over the
 * connector link when none runs), and it keeps what the connection controller and the online
 * requests use: the wait and link dialogs, the open pop-ups, the library's UI dialogs and the
 * diagnosis callback.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.vehicle.VehicleSoftware;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BatteryPackCheck2Fragment;
import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VMEncodingFragment;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;

import com.renvenix.diagnosemodule.BasicFCADataBean;
import com.renvenix.diagnosemodule.DiagnoseUIDataBusiness;
import com.renvenix.diagnosemodule.bean.BasicDeviceBindBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSaveAndQueryWithConditionBean;
import com.renvenix.diagnosemodule.bean.BasicSelectPINBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.bean.BasicVWCodeWindowBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagConditionDataStreamBean;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.locale.LocaleUtils;
import app.core.main.ui.diag.callback.DiagnoseEventListener;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.utils.date.DateFormatter;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.soft.SoftPackageInfo;
import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.flow.HealthDiagManager;
import app.diagnose.link.DiagnoseCallback;
import app.diagnose.link.DiagnoseConnectionController;
import app.diagnose.link.DiagnosePopupManager;
import app.diag.pro.model.report.info.ReportData;
import diagnose.fca.FcaLoginManager;
import app.diagnose.link.OnlineProgrammingTask;
import app.diagnose.link.PinSelectFragment;
import app.diagnose.link.VwKeyTask;
import app.motor.MotorActivation;
import app.network.vwkey.model.VwKeyResult;
import events.bus.EventMessage;
import events.bus.MessageBus;
import app.diagnose.link.callback.CommandSender;
import app.diagnose.link.dialog.DiagnoseLinkDialog;
import app.diagnose.link.dialog.DiagnoseWaitDialog;
import app.home.listeners.dialog.WaitingDialog;
import app.module.remote.model.RemoteDiagInfo;
import app.module.software.entity.DiagnoseSoftwareList;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.physics.utils.DeviceStore;
import core.app.pro.activity.diagnose.callback.OnRemoteReportListener;
import core.app.pro.activity.diagnose.callback.OnReportUploadListener;
import core.app.pro.activity.diagnose.callback.ReportCallbackHost;
import core.app.pro.utils.diagnose.ReportSaver;

public class DiagnoseActivity extends BaseActivity implements CommandSender, ReportCallbackHost {

    /** Answer of a request the diagnosis screen made (a chosen item, or a cancel). */
    public interface ResultCallback {
        void onResult(Object result);

        void onCancel(Object result);
    }

    /** Takes the connection controller's connector reports (message 25) for the title page. */
    private DiagnoseConnectionController connectionController;
    /**
     * Events of the connector's link, each handed to its handler of the connection controller: the
     * system's Bluetooth and USB events and the link's own (DeviceConnectManager.ACTION_*); and the
     * exit of the diagnosis (the update dialog's OK, the running version removed by an upgrade).
     */
    private final BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    connectionController.handleUsbAttached();
                    break;
                case DeviceConnectManager.ACTION_DEVICE_CONNECTED:
                    connectionController.handleDeviceReconnect(intent);
                    break;
                case DeviceConnectManager.ACTION_DEVICE_FOUND:
                    connectionController.handleDeviceFound(intent);
                    break;
                case DeviceConnectManager.ACTION_LINK_MODE_CHANGE:
                    connectionController.handleLinkModeChange(intent);
                    break;
                case DeviceConnectManager.ACTION_CONNECT_FAIL:
                    connectionController.handleConnectFail(intent);
                    break;
                case DeviceConnectManager.ACTION_BLUETOOTH_EXTRA:
                    connectionController.handleCustomBluetoothExtra(intent);
                    break;
                case "com.renvenix.diagnose.exit":
                    finishDiagnose();
                    break;
                default:
                    connectionController.handleBluetoothBroadcast(intent);
                    break;
            }
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FuncMultiProgressUtil.MSG_FEEDBACK) {
                // a battery page's answer (JSON) to the software
                send("82", String.valueOf(msg.obj).getBytes(StandardCharsets.UTF_8));
                return true;
            }
            if (msg.what != 25) {
                return false;
            }
            onDeviceInformation(msg.getData());
            return true;
        }
    });
    /** The connector's state as last reported: null before any report, else connected or not. */
    private Boolean connectorConnected;
    private final List<Dialog> dialogs = new ArrayList<>();
    private MessageDialog reconnectDialog;
    private String studyLicense = "";
    /** The TPMS tool status (true while it serves the diagnosis). */
    private boolean tpmsStatus;
    private TextView titleView;
    private TextView placeholderView;
    /** The other user of a remote diagnosis; null for a local one. */
    public RemoteDiagInfo remoteDiagInfo;
    /** The report screen's listeners of report uploads (the remote one in a remote diagnosis). */
    public OnReportUploadListener reportUploadListener;
    public OnRemoteReportListener remoteReportListener;
    private final DiagnoseUIDataBusiness dataBusiness = new DiagnoseUIDataBusiness();
    private final DiagnosePopupManager popupManager = new DiagnosePopupManager();
    private final DiagnoseCallback diagnoseCallback = new DiagnoseCallback();
    /** Frames to the connector wait for its answer, so they are written off the main thread in order. */
    private final ExecutorService linkWriter = Executors.newSingleThreadExecutor();
    private DiagnoseWaitDialog waitDialog;
    private DiagnoseLinkDialog linkDialog;
    private OnlineProgrammingTask onlineTask;
    private DiagnoseEventListener eventListener;
    /** The vehicle software of the run (null before enterDiagnose). */
    private VehicleSoftware software;
    /** The FCA gateway login of the run (made at the software's first gateway request). */
    private FcaLoginManager fcaLogin;
    /** A page that is a plain view (the pin picker), shown in the container instead of a fragment. */
    private View pageView;
    private final VehicleSoftware.Host softwareHost = new VehicleSoftware.Host() {
        @Override
        public void onDiagnoseData(Object data) {
            showDiagnoseData(data);
        }

        @Override
        public void onSoftwareEnd(String message) {
            if (message != null) {
                Toast.makeText(DiagnoseActivity.this, R.string.diagnose_software_failed, Toast.LENGTH_LONG).show();
            }
            finishDiagnose();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_flow_host);
        titleView = (TextView) findViewById(R.id.flow_title);
        placeholderView = (TextView) findViewById(R.id.flow_placeholder);
        DiagnoseFlow.getInstance().currentActivity = this;
        diagnoseCallback.host = this;
        diagnoseCallback.service = new DiagnoseCallback.DiagnoseService() {
            @Override
            public int getMode() {
                return getCurrentMode();
            }

            @Override
            public void send(String type, byte[] data, int mode) {
                if (software != null) {
                    software.answer(type, data);
                } else {
                    sendToLink(type, data);
                }
            }
        };
        diagnoseCallback.faultCodeListener = new DiagnoseCallback.FaultCodeListener() {
            @Override
            public void onDiagnoseFaultCodeDataCallback(String type, ArrayList<BasicFaultCodeBean> faultCodes, String extra) {
                // the codes an online lookup found: the run's fault codes, shown in its report
                ReportData report = DiagnoseFlow.getInstance().getReportData();
                if (report != null) {
                    report.setType(0);
                    report.setFaultCodeBeanList(new ArrayList<>(faultCodes));
                }
                ReportShowActivity.startNewReport(DiagnoseActivity.this);
            }
        };
        diagnoseCallback.systemStatusListener = new DiagnoseCallback.SystemStatusListener() {
            @Override
            public void onSystemStatus(String type, String dataType, ArrayList<BasicSystemStatusBean> systems, String suffix) {
                // the systems with the codes an online lookup found: the systems of the run
                showDiagnoseData(systems);
            }
        };
        readSelection(getIntent());
        updateTitle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readSelection(intent);
        updateTitle();
    }

    @Override
    public void onDestroy() {
        if (connectionController != null) {
            unregisterReceiver(linkReceiver);
        }
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        popupManager.dismissPopups();
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        if (linkDialog != null) {
            linkDialog.setLinkVisible(false);
        }
        linkWriter.shutdown();
        MessageBus.getInstance().unregister(subSnListener);
        if (software != null) {
            software.stop();
        }
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        if (flow.currentActivity == this) {
            flow.currentActivity = null;
            flow.running = false;
            MainActivity.isDiagnoseMode = false;
            // the link's events are heard only while this screen is open: the next start checks
            // the link again (connectDevice keeps an open link of the chosen mode)
            DiagnoseConstants.driviceConnStatus = false;
        }
        super.onDestroy();
    }

    /**
     * Takes the software of the intent into the flow (a vehicle-choice bundle or a package id) and
     * connects for it; an intent naming no software starts none.
     */
    private void readSelection(Intent intent) {
        if (intent == null) {
            return;
        }
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        Bundle selection = intent.getBundleExtra("select_version");
        if (selection == null) {
            selection = intent.getBundleExtra("write_vin");
        }
        String packageId;
        String serialNo;
        if (selection != null) {
            packageId = selection.getString("softpackageid", "");
            serialNo = selection.getString("serialNum", AppUtils.getSerialNo(this));
        } else {
            packageId = intent.getStringExtra(DiagnoseFlow.EXTRA_SOFT_PACKAGE_ID);
            if (packageId == null && intent.hasExtra("AI_DIAG_FROM_CARICON")) {
                packageId = DiagnoseFlow.MODE_AUTO_SEARCH; // the vehicle choice's AI tile runs the auto search
            }
            serialNo = AppUtils.getSerialNo(this);
        }
        if (!TextUtils.isEmpty(packageId) && !packageId.equals(flow.softPackageId)) {
            // A software opened here directly gets the same checks as DiagnoseFlow.startDiagnose.
            DiagnoseDatabase database = DiagnoseDatabase.getInstance(this);
            if (!AppUtils.checkSerialNo(this)) {
                finish();
                return;
            }
            if (!database.hasSoft(serialNo, packageId)) {
                Toast.makeText(this, getString(R.string.utils_soft_missing, packageId), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            flow.selectSoft(this, database.getCarIcon(serialNo, packageId), packageId, serialNo);
        }
        if (!TextUtils.isEmpty(packageId) && flow.currentSoft != null) {
            // The connector comes first: the controller enters the diagnosis (enterDiagnose) once
            // it answers, or opens its firmware download.
            if (connectionController == null) {
                connectionController = new DiagnoseConnectionController(this);
                getWaitDialog().linkUpAction = new Runnable() {
                    @Override
                    public void run() {
                        connectionController.diagnoseAfterDeviceConnected();
                    }
                };
                IntentFilter linkEvents = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                linkEvents.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                linkEvents.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                linkEvents.addAction(DeviceConnectManager.ACTION_DEVICE_CONNECTED);
                linkEvents.addAction(DeviceConnectManager.ACTION_DEVICE_FOUND);
                linkEvents.addAction(DeviceConnectManager.ACTION_LINK_MODE_CHANGE);
                linkEvents.addAction(DeviceConnectManager.ACTION_CONNECT_FAIL);
                linkEvents.addAction(DeviceConnectManager.ACTION_BLUETOOTH_EXTRA);
                linkEvents.addAction("com.renvenix.diagnose.exit");
                registerReceiver(linkReceiver, linkEvents);
            }
            connectionController.startDiagnose(flow.currentSoft.getSoftPath(), LocaleUtils.getLanguage(), false);
        } else if (DiagnoseFlow.MODE_DIAG_RECORD.equals(intent.getStringExtra(DiagnoseFlow.EXTRA_MODE))) {
            // the records mode: the diagnosis runs recorded so far
            showPage(new HistoricalRecordsFragment(), null);
        }
    }

    /** Title: the mode of the flow and the software it runs on. */
    public void updateTitle() {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        String title = DiagnoseFlow.getModeTitle(this, flow.diagnoseMode);
        SoftPackageInfo soft = flow.getCurrentSoft();
        String softName = soft == null ? "" : (TextUtils.isEmpty(soft.getSoftName()) ? soft.getPackageId() : soft.getSoftName());
        setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (placeholderView != null) {
            String text = TextUtils.isEmpty(softName) ? title : title + "\n" + softName;
            if (connectorConnected != null) {
                text += "\n" + getString(connectorConnected ? R.string.diagnose_connector_connected
                        : R.string.diagnose_connector_disconnected);
            }
            placeholderView.setText(text);
        }
    }

    // ---------------------------------------------------------------- diagnosis run

    /**
     * The diagnosis starts on the current software: the vehicle software installed at libPath
     * (absolute, or under the diagnosis root) runs in the given language.
     */
    public void enterDiagnose(String libPath, String language) {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        flow.currentActivity = this;
        flow.running = true;
        if (flow.currentSoft != null) {
            // each run starts its own report (selectSoft makes it), timed at its start
            flow.selectSoft(this, flow.carInfo, flow.softPackageId, flow.currentSoft.getSerialNo());
        }
        if (flow.getReportData() != null) {
            flow.getReportData().setStrTime(DateFormatter.format("YYYY-MM-DD hh:mm:ss"));
        }
        MainActivity.isDiagnoseMode = true;
        File folder = new File(libPath == null ? "" : libPath);
        if (!folder.isAbsolute()) {
            folder = new File(AppConfig.getDiagRootDir(), folder.getPath());
        }
        if (software != null) {
            software.stop();
        }
        software = VehicleSoftware.start(folder, softwareHost);
    }

    /**
     * One entry for what the vehicle software hands the screen, by the bean's type: a battery-pack
     * bean (its main menu 0x0100 opens the battery page, the others go to the page shown), a VW
     * coding window, a data save or search, an OBD pin choice, a VW key adapter's device binding,
     * an FCA gateway request, a MOTOR data request (a bundle with "MotorRequest"), the data of a
     * health check (a bundle with "dataStream"), an online
     * request (a bundle with "RequestCode") or the systems of the run, whose report opens (after a
     * battery check on the battery page, the BMS check report).
     */
    public void showDiagnoseData(Object data) {
        // the waiting dialog of the checks before the run (or of the step before) closes
        LoadingDialog2.dismiss(this);
        Bundle arguments = new Bundle();
        Fragment page = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (data instanceof FunctionBasicBean) {
            FunctionBasicBean bean = (FunctionBasicBean) data;
            if (page instanceof BatteryPackCheck2Fragment && pageView == null) {
                FuncMultiProgressUtil.getInstance().updateDiagnoseData(bean);
            } else if ("0x0100".equalsIgnoreCase(bean.getSub_mode())) {
                FuncMultiProgressUtil.getInstance().setHandler(handler);
                arguments.putSerializable("diagnose_data", bean);
                showPage(new BatteryPackCheck2Fragment(), arguments);
            }
        } else if (data instanceof BasicVWCodeWindowBean) {
            arguments.putString("title", String.valueOf(getTitle()));
            arguments.putSerializable("data", (BasicVWCodeWindowBean) data);
            showPage(new VMEncodingFragment(), arguments);
        } else if (data instanceof BasicSaveAndQueryWithConditionBean) {
            arguments.putSerializable("ConditionData", (BasicSaveAndQueryWithConditionBean) data);
            showPage(new DataSaveAndSearchFragment(), arguments);
        } else if (data instanceof BasicSelectPINBean) {
            PinSelectFragment pins = new PinSelectFragment();
            pins.context = this;
            pins.activity = this;
            pins.commandSender = this;
            pins.viewPager = new ViewPager(this);
            pins.initView();
            pins.showPinData((BasicSelectPINBean) data);
            showPage(null, null);
            showBottomButtons(new String[] {}); // the page before's buttons go
            pageView = pins.viewPager;
            ((ViewGroup) findViewById(R.id.layout_fragment_contanier)).addView(pageView);
        } else if (data instanceof BasicDeviceBindBean) {
            onDeviceBind((BasicDeviceBindBean) data);
        } else if (data instanceof BasicFCADataBean) {
            onFcaRequest((BasicFCADataBean) data);
        } else if (data instanceof Bundle && ((Bundle) data).containsKey("MotorRequest")) {
            onMotorRequest((Bundle) data);
        } else if (data instanceof Bundle && ((Bundle) data).containsKey("dataStream")) {
            onHealthData((Bundle) data);
        } else if (data instanceof Bundle) {
            // an online code lookup made on the battery page: the codes found go back to the page
            FuncMultiProgressUtil.getInstance().setOnLineDTCQuery(page instanceof BatteryPackCheck2Fragment
                    && pageView == null && ((Bundle) data).getInt("RequestCode") == 600015);
            startRequest((Bundle) data);
        } else if (data instanceof List) {
            ArrayList<BasicSystemStatusBean> systems = new ArrayList<>();
            for (Object system : (List<?>) data) {
                systems.add((BasicSystemStatusBean) system);
            }
            ReportData report = DiagnoseFlow.getInstance().getReportData();
            if (report != null) {
                report.setType(1);
                report.setSystemStateBeanList(systems);
                ReportSaver.saveRun(this, report); // the run's record in the diagnostic history
            }
            if (page instanceof BatteryPackCheck2Fragment && !systems.isEmpty()) {
                // the end of a battery check: the BMS check report of its system, cells and info items
                FuncMultiProgressUtil.getInstance().setBatterySystemName(systems.get(0).getSystemName());
                FuncMultiProgressUtil.getInstance().setForReporMenuItemDataArrayList(((BatteryPackCheck2Fragment) page).functionInfoList);
                FuncMultiProgressUtil.getInstance().setForReportBatteryFaultCodeArrayList(((BatteryPackCheck2Fragment) page).faultCodeList);
                startActivity(new Intent(this, ReportShowActivity.class).putExtra("is_batteryReport", true));
            } else {
                ReportShowActivity.startNewReport(this);
            }
        }
    }

    /**
     * Shows page (none: only clears the container) in place of the page shown before; the key
     * presses go to the new page, which takes them as its event listener when it has one.
     */
    private void showPage(Fragment page, Bundle arguments) {
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_fragment_contanier);
        eventListener = null;
        if (pageView != null) {
            container.removeView(pageView);
            pageView = null;
        }
        placeholderView.setVisibility(View.GONE);
        Fragment shown = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (page != null) {
            page.setArguments(arguments);
            addFragment(page, null, false);
        } else if (shown != null) {
            getFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
    }

    /**
     * The bottom buttons of the page shown. The frame's bar is hidden while a diagnosis runs
     * (isDiagnoseRunning); a page that brings buttons shows it, and their taps reach the page
     * (notifyMenuItem).
     */
    @Override
    public void showBottomButtons(String[] title, int... resId) {
        super.showBottomButtons(title, resId);
        setMenuVisibility(resId != null && resId.length > 0 ? View.VISIBLE : View.GONE);
    }

    public boolean isInDiagnose() {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        return flow.running && flow.currentActivity == this;
    }

    /** Ends the diagnosis and closes the screen. */
    public void finishDiagnose() {
        DiagnoseFlow.getInstance().running = false;
        MainActivity.isDiagnoseMode = false;
        finish();
    }

    public void finishDiagnose(int reason) {
        finishDiagnose();
    }

    /** The software of the run with its diagnose status; an empty one before a software is set. */
    public SoftPackageInfo getCurrentSoftware() {
        SoftPackageInfo soft = DiagnoseFlow.getInstance().getCurrentSoft();
        return soft != null ? soft : new SoftPackageInfo();
    }

    public SoftPackageInfo getRunInfo() {
        return getCurrentSoftware();
    }

    public SoftPackageInfo getDiagnoseState() {
        return getCurrentSoftware();
    }

    public boolean isTpmsGunMode() {
        return "TPMSGUN_DIAG".equals(DiagnoseFlow.getInstance().diagnoseMode);
    }

    public void setTpmsStatus(boolean status) {
        tpmsStatus = status;
    }

    /** The study licence file of a learn diagnosis ("" when none). */
    public void setStudyLicense(String path) {
        studyLicense = path == null ? "" : path;
    }

    // ---------------------------------------------------------------- pages, dialogs, messages

    /** Shows a page in the container; tag (the class name when null) names it in the flow. */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        String name = tag != null ? tag : fragment.getClass().getName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.layout_fragment_contanier, fragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        transaction.commitAllowingStateLoss();
        DiagnoseFlow.getInstance().onFragmentShown(name);
    }

    public Handler getHandler() {
        return handler;
    }

    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /** Dialogs shown for the run; they are closed with the screen. */
    public void registerDialog(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public MessageDialog getReconnectDialog() {
        return reconnectDialog;
    }

    public void setReconnectDialog(MessageDialog dialog) {
        reconnectDialog = dialog;
        registerDialog(dialog);
    }

    /** The loading dialog of a step (ids of the step, title, message, timeout in seconds). */
    public void showLoading(String stepId, String progressId, String title, String message, int timeout) {
        LoadingDialog2.show(this, message, true);
    }

    /** An empty bottom menu is hidden while no diagnosis runs; a running one may still add its buttons. */
    public boolean shouldHideEmptyMenu() {
        return !DiagnoseFlow.getInstance().isRunning();
    }

    // ---------------------------------------------------------------- the running diagnosis

    /** Local (0) or remote (1) diagnosis: the diagnose status of the run's software. */
    public int getCurrentMode() {
        return getCurrentSoftware().getDiagnoseStatue();
    }

    /** The link to the running diagnosis that answers and fault codes go through. */
    public DiagnoseCallback getDiagnoseCallback() {
        return diagnoseCallback;
    }

    /** Answer of a screen to the diagnosis (type such as "82"), in the run's mode. */
    @Override
    public void send(String type, byte[] data) {
        diagnoseCallback.sendResponse(type, data, getCurrentMode());
    }

    /** As send, with the data given as hex text ("ff") and the mode given. */
    public void sendDiagnoseCommand(String type, String hexData, int mode) {
        diagnoseCallback.sendResponse(type, ByteHexHelper.hexStringToBytes(hexData), mode);
    }

    /**
     * A control code from the connection: the run cannot go on and ends with that reason
     * (1 stopped, 2 the connector's serial number is refused).
     */
    @Override
    public void sendCode(int code) {
        finishDiagnose(code);
    }

    /**
     * Writes one frame to the connector: the length of the type, the type text, then the data.
     * Nothing is sent without a connected connector.
     */
    private void sendToLink(String type, byte[] data) {
        byte[] typeBytes = (type == null ? "" : type).getBytes(StandardCharsets.US_ASCII);
        byte[] body = data == null ? new byte[0] : data;
        final byte[] frame = new byte[1 + typeBytes.length + body.length];
        frame[0] = (byte) typeBytes.length;
        System.arraycopy(typeBytes, 0, frame, 1, typeBytes.length);
        System.arraycopy(body, 0, frame, 1 + typeBytes.length, body.length);
        if (linkWriter.isShutdown()) {
            return;
        }
        linkWriter.execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo device = DeviceConnectManager.getInstance().device;
                OutputStream out = device == null ? null : device.getOutputStream();
                if (out == null) {
                    return;
                }
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    // The connector did not answer; the link broadcasts tell of the loss.
                }
            }
        });
    }

    /** Online request of the diagnosis (bundle "RequestCode" and its values). */
    public void startRequest(Bundle data) {
        getOnlineTask().onRequest(data);
    }

    public OnlineProgrammingTask getOnlineTask() {
        if (onlineTask == null) {
            onlineTask = new OnlineProgrammingTask(this);
            // the wait dialog the requests show while they run
            onlineTask.dialog = new WaitingDialog(this);
            registerDialog(onlineTask.dialog);
        }
        return onlineTask;
    }

    /** The library's UI dialogs of this run. */
    public DiagnoseUIDataBusiness getDiagnoseDataBusiness() {
        return dataBusiness;
    }

    /** The software of the run, in the order it runs (the current software). */
    public DiagnoseSoftwareList getSoftwareList() {
        DiagnoseSoftwareList list = new DiagnoseSoftwareList();
        SoftPackageInfo soft = DiagnoseFlow.getInstance().getCurrentSoft();
        if (soft != null) {
            list.add(soft);
        }
        return list;
    }

    /** True when the connector in use is a smart-link box, reached over the serial port. */
    public boolean isSmartLinkMode() {
        return DeviceStore.isSmartLinkC(this, PrefsHelper.getInstance(this).getString("serialNo"));
    }

    /** The link dialog that shows the connection steps in smart-link mode; null otherwise. */
    public DiagnoseLinkDialog getLinkDialog() {
        if (linkDialog == null && isSmartLinkMode()) {
            linkDialog = new DiagnoseLinkDialog(this);
        }
        return linkDialog;
    }

    public DiagnoseWaitDialog getWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new DiagnoseWaitDialog(this);
        }
        return waitDialog;
    }

    public DiagnosePopupManager getPopupManager() {
        return popupManager;
    }

    /** The page that takes the key presses first (a data page of the run). */
    public void setEventListener(DiagnoseEventListener listener) {
        eventListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (eventListener != null && eventListener.onKeyDown(keyCode, event)) {
            return true;
        }
        Fragment page = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (pageView == null && page instanceof BaseFragment && ((BaseFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setReportUploadListener(OnReportUploadListener listener) {
        reportUploadListener = listener;
    }

    @Override
    public void setRemoteReportListener(OnRemoteReportListener listener) {
        remoteReportListener = listener;
    }

    /**
     * A connector report: "device_information_key" tells a disconnect (boolean value), a device
     * state (3 connected) or the link mode (the link is up) apart.
     */
    private void onDeviceInformation(Bundle data) {
        String key = data.getString("device_information_key", "");
        if ("device_information_disconnect".equals(key)) {
            connectorConnected = !data.getBoolean("device_information_value");
        } else if ("device_information_status".equals(key)) {
            connectorConnected = data.getInt("device_information_value") == 3;
        } else if ("device_information_linkmode".equals(key)) {
            connectorConnected = true;
        }
        updateTitle();
    }

    /**
     * The software's FCA secure-gateway request, by its sub-mode: 1 login (the purchase record,
     * then the login dialog or the saved token), 2 log out, 3 the gateway's challenge, 4 unlock
     * frames, 5 signing certificate. The answers go back to the software as "82".
     */
    private void onFcaRequest(BasicFCADataBean request) {
        if (fcaLogin == null) {
            fcaLogin = new FcaLoginManager(this);
            fcaLogin.transport = this;
            fcaLogin.registerListener();
        }
        switch (request.getSubMode()) {
            case 1:
                fcaLogin.queryBuyRecord();
                break;
            case 2:
                FcaLoginManager.clearLogin(fcaLogin);
                break;
            case 3:
                fcaLogin.handleChallenge(request.getCommandMsg());
                break;
            case 4:
                fcaLogin.sendFrames(request.getCommandMsg());
                break;
            case 5:
                fcaLogin.getFcaSignCertificate(request.getCmdDataList());
                break;
            default:
                fcaLogin.sendStatus(2);
                break;
        }
    }

    /**
     * The software's device-bind request for the VW key adapter (VwKeyTask). Without a random code
     * the adapter is bound: its key and licence are fetched (1) and, once given, its sub serial
     * (2); with the random code of an earlier binding, the sub serial of the connector in use is
     * asked (3). The key's code and licence, then the sub serial, go back to the software as "82".
     */
    private void onDeviceBind(BasicDeviceBindBean request) {
        final VwKeyTask task = new VwKeyTask(this);
        task.deviceBind = request;
        task.callback = new VwKeyAnswer(task);
        MessageBus.getInstance().register(subSnListener);
        if (TextUtils.isEmpty(request.getRandomCode())) {
            task.request(1);
        } else {
            DiagnoseCallback.deviceSession.setSerialNum(request.getDeviceSN());
            DiagnoseCallback.deviceSession.setSubSn(request.getAdpterSN());
            DiagnoseCallback.deviceSession.setRandCode(request.getRandomCode());
            task.request(3);
        }
    }

    /** The sub serial of the VW key adapter queried (VwKeyTask 2 or 3) goes to the software. */
    private final MessageBus.Listener subSnListener = new MessageBus.Listener() {
        @Override
        public void onMessage(EventMessage message) {
            if ("sub_sn".equals(message.name)) {
                VwKeyResult result = (VwKeyResult) message.data;
                DiagnoseCallback.deviceSession.setSubSn(result.getCode() == 0 ? result.getVwkeycoperSN() : "");
                send("82", DiagnoseCallback.deviceSession.getSubSn().getBytes(StandardCharsets.UTF_8));
            }
        }
    };

    /** The VW key's answer to the software ("code,licence"); a key given goes on to the sub serial. */
    private class VwKeyAnswer implements VwKeyTask.Callback, DiagnoseCallback.ResultHandler {
        private final VwKeyTask task;

        VwKeyAnswer(VwKeyTask task) {
            this.task = task;
        }

        @Override
        public void onResult(String code, String license) {
            send("82", (code + "," + (license == null ? "" : license)).getBytes(StandardCharsets.UTF_8));
            if ("0".equals(code)) {
                task.request(2);
            }
        }

        @Override
        public void onFailed(int code) {
            onResult(String.valueOf(code), null);
        }
    }

    /**
     * The software's MOTOR data request ("MotorRequest": the request type of the VIN read,
     * "SerialNo": the vehicle serial it names): the connector's MOTOR activation is checked
     * (MotorActivation); an activated one opens the data of the VIN read from the vehicle, else
     * the activation page is offered.
     */
    private void onMotorRequest(Bundle request) {
        MotorActivation motor = MotorActivation.getInstance(this);
        motor.context = this;
        motor.activate(this, request.getInt("MotorRequest"), request.getString("SerialNo", ""));
    }

    /**
     * Data of the health check the run is part of ("upload_type", "dataStream": the data streams
     * of each condition, "vin"): the VIN and the streams go to the health session, which uploads
     * them in turn; the last batch (type 3) is answered once uploaded ("82", or the session's
     * return command when the upload failed), the others at once. Without a health check the
     * data is passed over.
     */
    private void onHealthData(Bundle data) {
        final HealthDiagManager health = HealthDiagManager.instance;
        int type = data.getInt("upload_type");
        if (health == null || health.healthDataBuilder == null) {
            send("82", new byte[0]);
            return;
        }
        health.commandSender = this;
        if (!TextUtils.isEmpty(data.getString("vin"))) {
            health.healthDataBuilder.applyVin(data.getString("vin"), health.timestamp);
            health.loadVehicleEngineInfo(data.getString("vin"));
        }
        health.addHealthData(type, (List<ArrayList<BasicHealthDiagConditionDataStreamBean>>) data.getSerializable("dataStream"),
                new HealthDiagManager.ResultCallback() {
                    @Override
                    public void onResult(boolean status) {
                        if (status) {
                            send("82", new byte[0]);
                        } else {
                            health.sendReturnCmd();
                        }
                    }
                });
        if (type != 3) {
            send("82", new byte[0]);
        }
    }
}
