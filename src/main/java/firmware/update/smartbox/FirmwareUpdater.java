/*
 * Runs a firmware update of a connected device, either the system package (updateType 0) or the
 * application package (updateType 1). startUpdate finds the zip in the per-serial download folder
 * and uploads it, and later steps are driven by integer message codes on the handler. Code 35
 * moves the stage to UPDATE and starts monitorUpdate, a background loop that reports paced
 * progress; past a threshold it starts an UpdateStateThread, which reconnects, queries the device
 * version and reports success with code 39. On success the versions are saved, and a system update
 * may chain into an application update. stage and connectState are shared across threads through
 * synchronized accessors, and the static helpers build update paths, read versions from
 * system.ini, compare versions and check a package MD5.
 */
package firmware.update.smartbox;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.FirmwareFixFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import app.physics.DeviceConnectManager;
import app.core.base.prefs.PrefsHelper;
import common.app.device.VersionManager;
import core.app.device.VersionStore;
import app.physics.device.DeviceInfo;
import app.physics.utils.AppLog;
import common.app.device.util.DeviceMgr;
import app.adas.diag.StringUtils;
import lib.core.app.util.executor.TaskExecutor;
import app.core.common.util.LogUtil;
import common.app.main.task.FtpUploadTask;
import app.adas.diag.AdasPaths;
import app.adas.diag.NetworkUtils;
import app.launch.pro.utils.file.AdasFileIo;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.MessageDialog;
import common.outline.generated.support.OutlineSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.concurrent.Future;

/**
 smartboxiii固件更新类 */
public class FirmwareUpdater {

    /**
     * startUpdate resets this to null, and startStateThread replaces it only when it is absent or
     * finished; monitorUpdate reads isAlive to decide whether a timeout is final or whether to
     * keep waiting.
     */
    public Thread               stateThread;     // 状态检测线程
    /**
     * Outside its own accessors the shown code reads and writes this only through the synchronized
     * setStage and getStage; the monitor loop keeps running while it equals UPDATE.
     */
    public UpdateStage          stage;           // 更新阶段
    public Context              context;         // 上下文，用来获取文件路径
    public Activity activity;
    public UpdateCallback callback;       // 更新进度回调
    public String               serialNo;        // 当前序列号
    public boolean              retryEnabled;    // 是否允许重连更新
    /**
     * Seconds the monitor loop allows before it reports failure; setUpdateType overwrites it for
     * types 0 and 1, so 300 applies only when setUpdateType was never called.
     */
    public int                  timeout = 300;   // 监控超时时间（秒）
    /**
     * 0 selects the system package, 1 the application package; any other value makes startUpdate
     * return false.
     */
    public int                  updateType;      // 更新类型
    /**
     * Filled by UpdateStateThread just before it sends code 39, and read in that handler case to
     * save the device's versions.
     */
    public VersionManager.VersionInfo versionInfo; // 版本信息
    /**
     * Starts at INIT; UpdateStateThread sets RECONNECT, waits for SUCCESS or FAIL and then puts it
     * back to INIT for the next run.
     */
    public ConnectState         connectState;
    /**
     * Stored by startUpdate and passed to VersionManager.sendUpdateOrder in checkConnection, so
     * startUpdate must run first.
     */
    public DeviceInfo           deviceInfo;     // 设备信息

    /**
     构造函数

     @param mActivity 界面
     @param callback  监听对象
     */
    public FirmwareUpdater(Activity mActivity, UpdateCallback callback) {
        context = mActivity;
        activity  = mActivity;
        this.callback = callback;
        // Retries are on by default; this lets code 39 chain a system update into an application
        // update, delays that application upload, and lets startUpdate show the no-software
        // dialog.
        retryEnabled = true;
        updateType = 0;
        versionInfo = null;
        connectState = ConnectState.INIT;
    }

    /**
     释放资源
     */
    public void release() {
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so the updater has
     * to be built on a thread with a Looper, and every case below runs on that thread even when
     * the message comes from a background task.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgStr = "";
            // Codes 35 and 36 come from checkConnection, 39 from UpdateStateThread, 40 and 42 from
            // monitorUpdate; the handler is also given to the upload task in uploadFile. A code
            // with no case falls through the switch and is ignored.
            switch (msg.what) {
                // 进入升级模式
                case 35:
                    // 设置更新阶段
                    applyStage(FirmwareUpdater.this, UpdateStage.UPDATE);
                    // 监控更新情况
                    monitorUpdate();
                    break;
                // 发送升级指令失败
                case 36:
                    // Each failure case reports through the callback cast to FixProgressCallback
                    // and ends with onFailed; when callback is null the code is dropped without
                    // any report.
                    if (callback != null) {
                        msgStr = activity.getString(R.string.system_upgrade_send_order_failed);
                        ((FirmwareFixFragment.FixProgressCallback) callback).showMessage(msgStr);
                        ((FirmwareFixFragment.FixProgressCallback) callback).onFailed();
                    }
                    break;
                // 发送升级指令
                case 37:
                    // 检测连接
                    triggerConnectionCheck(FirmwareUpdater.this);
                    break;
                // 文件上传失败
                case 38:
                    if (callback != null) {
                        msgStr = activity.getString(R.string.system_upgrade_send_file_failed);
                        ((FirmwareFixFragment.FixProgressCallback) callback).showMessage(msgStr);
                        ((FirmwareFixFragment.FixProgressCallback) callback).onFailed();
                    }
                    break;
                // 升级成功
                case 39:
                    // 更新状态
                    applyStage(FirmwareUpdater.this, UpdateStage.INIT);
                    // applyStage above has already put the stage back to INIT, which ends the
                    // monitorUpdate loop at its next check, even when there is no callback.
                    if (callback != null) {
                        FirmwareFixFragment.FixProgressCallback fixCallback =
                                (FirmwareFixFragment.FixProgressCallback) callback;
                        fixCallback.setProgress(100);
                        msgStr = activity.getString(R.string.system_file_fix_succ);
                        fixCallback.showMessage(msgStr);
                        // Versions and any follow-up update go through the fragment's own updater
                        // and serial number, not through this instance's fields.
                        FirmwareUpdater fragmentUpdater = fixCallback.fragment.firmwareUpdater;
                        int type = fragmentUpdater.updateType;
                        // After a system update the device's system and application versions are
                        // saved per serial number, normalised so both carry an upper-case V
                        // prefix.
                        if (type == 0) {
                            VersionManager.VersionInfo info = fragmentUpdater.getVersionInfo();
                            if (info != null) {
                                // 保存设备上的版本号
                                String systemVersion = normalizeVersion(info.systemVersion);
                                VersionStore.getInstance(AdasPaths.getAppContext())
                                        .saveSystemVersion(fixCallback.fragment.serialNo, systemVersion);
                                String deviceAppVersion = normalizeVersion(info.applicationVersion);
                                VersionStore.getInstance(AdasPaths.getAppContext())
                                        .saveApplicationVersion(fixCallback.fragment.serialNo, deviceAppVersion);
                                FirmwareFixFragment fragment = fixCallback.fragment;
                                // Reads the Version entry of system.ini in the application update
                                // folder, i.e. the downloaded application version, or null when
                                // that file or entry is missing.
                                String downloadAppVersion = getApplicationVersion(fragment.mContext, fragment.serialNo);
                                // 系统升级完成后，如果下载的应用版本更新，则继续升级应用
                                if (fixCallback.fragment.firmwareUpdater.retryEnabled
                                        && isUpdateNeeded(downloadAppVersion, deviceAppVersion)) {
                                    // With retries on and a newer download, the same fragment's
                                    // updater switches to type 1 and restarts; a null download or
                                    // device version never chains, because isVersionNewer returns
                                    // false for empty input.
                                    FirmwareFixFragment appFragment = fixCallback.fragment;
                                    appFragment.firmwareUpdater.setUpdateType(1, appFragment.serialNo);
                                    FirmwareFixFragment startFragment = fixCallback.fragment;
                                    startFragment.firmwareUpdater.startUpdate(startFragment.serialNo,
                                            DeviceConnectManager.getInstance().device);
                                    // Returning here skips onFixFinished, so the fix is reported
                                    // finished only when the chained application update reaches
                                    // code 39 itself.
                                    return;
                                }
                            }
                        } else if (type == 1) {
                            // After an application update the device's versions are saved the same
                            // way when the version query returned them.
                            VersionManager.VersionInfo info = fragmentUpdater.getVersionInfo();
                            if (info != null) {
                                String systemVersion = normalizeVersion(info.systemVersion);
                                VersionStore.getInstance(AdasPaths.getAppContext())
                                        .saveSystemVersion(fixCallback.fragment.serialNo, systemVersion);
                                String deviceAppVersion = normalizeVersion(info.applicationVersion);
                                VersionStore.getInstance(AdasPaths.getAppContext())
                                        .saveApplicationVersion(fixCallback.fragment.serialNo, deviceAppVersion);
                            } else {
                                // 未获取到设备版本时，保存下载的应用版本
                                VersionStore store = VersionStore.getInstance(AdasPaths.getAppContext());
                                // Without device info the downloaded application version from
                                // system.ini is stored instead, which is null when that file is
                                // missing.
                                FirmwareFixFragment fragment = fixCallback.fragment;
                                String currentSerialNo = fragment.serialNo;
                                store.saveApplicationVersion(currentSerialNo,
                                        getApplicationVersion(fragment.mContext, currentSerialNo));
                            }
                        }
                        // Reached for both update types unless an application update was chained
                        // above.
                        FirmwareFixFragment.onFixFinished(fixCallback.fragment, true);
                    }
                    break;
                // 升级失败
                case 40:
                    if (callback != null) {
                        ((FirmwareFixFragment.FixProgressCallback) callback).setProgress(100);
                        msgStr = activity.getString(R.string.system_upgrade_fail);
                        ((FirmwareFixFragment.FixProgressCallback) callback).showMessage(msgStr);
                        ((FirmwareFixFragment.FixProgressCallback) callback).onFailed();
                    }
                    break;
                // Codes 41 and 42 both need an Integer percentage in msg.obj; monitorUpdate sends
                // 42 with its int progress boxed to Integer.
                case 41:
                    if (callback != null) {
                        ((FirmwareFixFragment.FixProgressCallback) callback).setProgress((Integer) msg.obj);
                    }
                    break;
                // 监控进度
                case 42:
                    if (callback != null) {
                        ((FirmwareFixFragment.FixProgressCallback) callback).setProgress((Integer) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     开始更新
     @param currentSerialNo 当前序列号
     @param deviceInfo      设备信息
     @return 是否开始更新
     */
    public boolean startUpdate(String currentSerialNo, DeviceInfo deviceInfo) {
        // 设置阶段为初始化
        setStage(UpdateStage.INIT);
        // 更新进度为0
        ((FirmwareFixFragment.FixProgressCallback) callback).setProgress(0);
        // 设置检测的状态线程为空，后面会为这个线程赋值
        stateThread = null;
        // 赋值当前序列号
        serialNo = currentSerialNo;
        // Clearing stateThread above lets startStateThread create a fresh UpdateStateThread for
        // this run even when an older one is still referenced.
        this.deviceInfo = deviceInfo;
        // 0 为系统；1为应用
        if (updateType == 0) {
            // 获取zip路径
            String systemZipPath = getSystemUpdateFilePath(context, serialNo, "system.zip");
            if (AppLog.isDebug) {
                AppLog.log(TAG, "getSmartbox30SystemVersionPath  currentSerialNo =" + serialNo + " smartbox30SystemZipFilePath= " + systemZipPath);
            }
            // 文件不存在
            if (StringUtils.isEmpty(systemZipPath)
                    || !(StringUtils.isEmpty(systemZipPath) || OutlineSupport.fileExists(systemZipPath))) {
                // 允许重连时提示没有可升级的软件
                if (retryEnabled) {
                    // The check passes only for a non-empty path to an existing file; otherwise
                    // the method returns false, showing the dialog only when retries are on.
                    showNoSoftwareDialog();
                }
                return false;
            } else {
                // The stage is FILE_TRANSFER during the upload and moves to UPDATE only when code
                // 35 arrives.
                setStage(UpdateStage.FILE_TRANSFER);
                // The system package is uploaded at once, with no delay.
                uploadFile(systemZipPath);
                return true;
            }
        }
        // The application package is also named system.zip, but it is looked up under the
        // application update folder.
        if (updateType == 1) {
            // 获取zip路径
            String appZipPath = getAppUpdateFilePath(context, serialNo, "system.zip");
            if (AppLog.isDebug) {
                AppLog.log(TAG, "getSmartbox30ApplicationVersionPath  currentSerialNo =" + serialNo + " smartbox30SystemZipFilePath= " + appZipPath);
            }
            // 文件不存在
            if (StringUtils.isEmpty(appZipPath)
                    || !(StringUtils.isEmpty(appZipPath) || OutlineSupport.fileExists(appZipPath))) {
                // 允许重连时提示没有可升级的软件
                if (retryEnabled) {
                    showNoSoftwareDialog();
                }
                return false;
            } else {
                // 设置更新阶段为传输文件
                setStage(UpdateStage.FILE_TRANSFER);
                if (retryEnabled) {
                    // With retries on, the upload is posted on the handler and starts 8000 ms
                    // later on the handler's thread; this is the path taken when code 39 chains
                    // into an application update. FileTransferTask then calls uploadFile, which
                    // runs the transfer on the AsyncTask pool.
                    handler.postDelayed(new FileTransferTask(this, appZipPath), 8000);
                } else
                    uploadFile(appZipPath);
                // true means only that an upload was started or scheduled, not that it succeeded.
                return true;
            }
        }
        // 未知的更新类型
        return false;
    }

    /**
     上传升级文件到设备
     @param zipPath zip文件所在路径
     */
    public final void uploadFile(String zipPath) {
        // 创建上传任务
        // The connector's address and account come from the settings connector_address, connector_user
        // and connector_password, the connector's fixed ones by default
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        // The task uploads zipPath into the remote /app/update directory and is given the handler
        // so it can report by message; the settings are read on every call, so a changed setting
        // applies to the next upload.
        FtpUploadTask task = new FtpUploadTask(prefs.getString("connector_address", "192.168.100.1"),
                prefs.getString("connector_user", "root"), prefs.getString("connector_password", "<device-password>"),
                zipPath, "/app/update", handler);
        // 线程池任务
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     获取当前的序列号
     @return 当前序列号
     */
    public static String getCurrentSerial() {
        // Delegates to VersionManager and reads no field of this class.
        String serialNo = VersionManager.getCurrentSerialNo();
        return serialNo;
    }

    /**
     设置更新阶段

     @param stage 新的更新阶段
     */
    public final synchronized void setStage(UpdateStage stage) {
        // synchronized, paired with getStage, so the monitor thread and the handler thread see
        // each other's stage changes.
        this.stage = stage;
    }

    /**
     获得当前的更新阶段

     @return 更新阶段
     */
    public final synchronized UpdateStage getStage() {
        return stage;
    }

    /**
     设置状态

     @param connectState 当前状态
     */
    public synchronized void setConnectState(ConnectState connectState) {
        // Written from UpdateStateThread and from runnables it posts to the handler; synchronized
        // with getConnectState so the thread's polling loop sees changes made on other threads.
        this.connectState = connectState;
    }

    /**
     获得链接状态

     @return 连接状态
     */
    public synchronized ConnectState getConnectState() {
        return connectState;
    }

    /**
     设置是否允许检测超时之后，重连后更新

     @param enabled 是否允许
     */
    public void setRetryEnabled(boolean enabled) {
        // Turning retries off makes startUpdate skip the no-software dialog and the 8000 ms delay,
        // and stops code 39 from chaining an application update.
        retryEnabled = enabled;
    }

    /**
     设置更新类型

     @param currentUpdateType  当前更新类型
     @param currentSerialNo 当前更新序列号
     */
    public void setUpdateType(int currentUpdateType, String currentSerialNo) {
        // Types other than 0 and 1 are stored but leave timeout unchanged.
        updateType = currentUpdateType;
        if (updateType == 0) {
            // SmartLinkC 的系统更新时间为15分钟，否则为5分钟
            timeout = DeviceMgr.isSmartLinkC(context, currentSerialNo)?900:300;
        } else if (updateType == 1) {
            // An application update gets 90 s when DeviceMgr.isSmartLinkC is true, otherwise 60 s.
            timeout = DeviceMgr.isSmartLinkC(context, currentSerialNo)?90:60;
        }
    }

    /**
     获取版本信息

     @return 版本信息
     */
    public VersionManager.VersionInfo getVersionInfo() {
        // Null until UpdateStateThread stores a successful version query.
        return versionInfo;
    }

    /**
     开启一个线程检测版本信息
     */
    public static void startStateThread(FirmwareUpdater updater) {
        // Starts a thread only when none is recorded or the recorded one has finished, so the
        // monitor can call this on every tick without starting a second thread while one is alive.
        if (updater.stateThread == null) {
            updater.stateThread = new UpdateStateThread(updater);
            updater.stateThread.start();
        } else {
            if (!updater.stateThread.isAlive()) {
                updater.stateThread = new UpdateStateThread(updater);
                updater.stateThread.start();
            }
        }
    }

    /**
     检查连接
     */
    public final void checkConnection() {
        // Tasks go to the shared TaskExecutor keyed by the fragment class's simple name, and the
        // Future is registered with it through addTask.
        TaskExecutor helper = TaskExecutor.getInstance(FirmwareFixFragment.class.getSimpleName());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                //是否进入升级模式
                if (VersionManager.sendUpdateOrder(deviceInfo)) {
                    // sendUpdateOrder runs on the executor thread, and its result becomes code 35
                    // (enter update mode and start monitoring) or 36 (report the failed order).
                    handler.sendEmptyMessage(35);
                } else {
                    handler.sendEmptyMessage(36);
                }
            }
        };
        Future<?> future = helper.executor.submit(task);
        helper.addTask(future);
    }

    /**
     监控车辆更新进度
     */
    public final void monitorUpdate() {
        TaskExecutor helper = TaskExecutor.getInstance(FirmwareFixFragment.class.getSimpleName());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // processDiff is the percentage added per tick: 10 for an application update,
                    // 1 for a system update when isSmartLinkC is true, and 2 otherwise.
                    int processDiff;
                    if (updateType == 1) {
                        processDiff = 10;
                    } else if (DeviceMgr.isSmartLinkC(context, serialNo)) {
                        processDiff = 1;
                    } else {
                        processDiff = 2;
                    }
                    // Tick length in seconds is timeout × processDiff / 100, so uncapped progress
                    // would reach 100 exactly at the timeout; integer division truncates. Example:
                    // system update 300 × 2 / 100 = 6 s, isSmartLinkC system 900 × 1 / 100 = 9 s,
                    // application 60 × 10 / 100 = 6 s.
                    int timeDiff = timeout * processDiff / 100;
                    int timeDiffMillis = timeDiff * 1000;
                    int process = 0;
                    int timeOut = 0;
                    if (AppLog.isDebug) {
                        AppLog.log(TAG, String.format("UpdateMonitor  timeDiffMillis =%d,timeDiff=%d,processDiff=%d", timeDiffMillis, timeDiff, processDiff));
                    }
                    // The loop runs while the stage is UPDATE; code 39 and the timeout branch
                    // below set INIT, which ends it after the current sleep.
                    while (getStage() == UpdateStage.UPDATE) {
                        if (null != handler) {
                            // Progress is sent before each sleep, so the first report is 0 and
                            // each later report is the value from the previous tick.
                            handler.sendMessage(handler.obtainMessage(42, process));
                        }
                        Thread.sleep(timeDiffMillis);
                        process += processDiff;
                        timeOut += timeDiff;
                        // Progress is capped at 90 for application updates and 98 for system
                        // updates, so only the handler's success or failure cases set 100.
                        if (updateType == 1) {
                            if (process >= 90) {
                                process = 90;
                            }
                        } else {
                            if (DeviceMgr.isSmartLinkC(context, serialNo)) {
                                if (process >= 98) {
                                    process = 98;
                                }
                            } else {
                                if (process >= 98) {
                                    process = 98;
                                }
                            }

                        }
                        if (AppLog.isDebug) {
                            AppLog.log(TAG, "UpdateMonitor  timeOut =" + timeOut
                                    + " TIMEOUT= " + timeout
                                    + " checkUpdateStateThread.isAlive()="
                                    + (stateThread == null ? " null" : stateThread.isAlive()));
                        }
                        // Example: a 300 s system update with 6 s ticks reaches timeOut 300 on the
                        // 50th tick. If a state thread is still alive, the loop keeps ticking at
                        // capped progress while it waits; otherwise failure code 40 is sent and
                        // the INIT stage ends the loop.
                        if (timeOut >= timeout) {
                            if (stateThread != null && stateThread.isAlive()) {
                                // 状态检测线程仍在运行，继续等待
                            } else {
                                handler.sendEmptyMessage(40);
                                setStage(UpdateStage.INIT);
                            }
                        } else {
                            // Before the timeout the state check starts once progress reaches 30
                            // (application) or 76 (system). Example: a system update at 2 per 6 s
                            // tick reaches 76 on tick 38, 228 s in; an application update at 10
                            // per 6 s tick reaches 30 on tick 3, 18 s in.
                            if (updateType == 1) {
                                if (process >= 30 && getStage() == UpdateStage.UPDATE) {
                                    startStateThread(FirmwareUpdater.this);
                                }
                            } else {
                                if (process >= 76 && getStage() == UpdateStage.UPDATE) {
                                    startStateThread(FirmwareUpdater.this);
                                }
                            }
                        }
                    }
                    if (AppLog.isDebug) {
                        AppLog.log(TAG, "start Update Monitor Finished");
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the monitor without sending 40 or changing the stage.
                    e.printStackTrace();
                }
            }
        };
        Future<?> future = helper.executor.submit(task);
        helper.addTask(future);
    }

    /**
     没有可升级的软件时，提示用户前往升级界面
     */
    public final void showNoSoftwareDialog() {
        // Shown only when retries are on; confirming opens UpgradeActivity through the parent
        // MainActivity, and when the activity has no parent the button only closes the dialog.
        BaseDialog dialog = new MessageDialog(context, R.string.text_attentions, R.string.scp_upgrade_no_software);
        dialog.setButtonStyle(2);
        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.getParent() != null) {
                    ((MainActivity) activity.getParent()).openActivity(UpgradeActivity.class, null);
                }
            }
        });
        dialog.setNegativeButton(R.string.btn_canlce, true, null);
        dialog.show();
    }

    /**
     检查连接

     @param updater 更新对象
     */
    public static void triggerConnectionCheck(FirmwareUpdater updater) {
        // Static entry used by handler code 37.
        updater.checkConnection();
    }

    /**
     设置更新阶段

     @param updater 更新对象
     @param stage   新的更新阶段
     */
    public static void applyStage(FirmwareUpdater updater, UpdateStage stage) {
        updater.setStage(stage);
    }

    /**
     上传升级文件

     @param updater  更新对象
     @param filePath 文件路径
     */
    public static void transferFile(FirmwareUpdater updater, String filePath) {
        // Called from FileTransferTask.run once the delay set in startUpdate has passed.
        updater.uploadFile(filePath);
    }

    /**
     更新阶段
     */
    public static enum UpdateStage {
        /**
         初始化阶段
         */
        INIT,
        /**
         传输文件阶段
         */
        FILE_TRANSFER,
        /**
         开始更新阶段
         */
        UPDATE;

        private UpdateStage() {
        }
    }

    /** 当前连接类型 */
    public static enum ConnectState {
        /**
         初始化阶段
         */
        INIT,
        /**
         重连阶段
         */
        RECONNECT,
        /**
         更新完成后，连接成功阶段
         */
        SUCCESS,
        /**
         连接失败
         */
        FAIL;

        private ConnectState() {
        }
    }

    /**
     是否需要更新应用
     @param downloadApplicationVersion 下载的应用版本
     @param deviceApplicationVersion   设备上的应用版本
     @return 是否需要更新
     */
    public static boolean isUpdateNeeded(String downloadApplicationVersion, String deviceApplicationVersion) {
        // False when either version is null or empty, so a missing system.ini or device version
        // never triggers the chained application update.
        boolean isNeed = isVersionNewer(downloadApplicationVersion, deviceApplicationVersion);
        if (AppLog.isDebug) {
            AppLog.log(TAG, OutlineSupport.concatToBuilder("downloadApplicationVersion=", downloadApplicationVersion,
                    " deviceApplicationVersion=", deviceApplicationVersion, " isNeed=").append(isNeed).toString());
        }
        return isNeed;
    }

    /**
     获取应用版本
     @param serialNo 当前序列号
     @return 应用版本
     */
    public static String getApplicationVersion(Context context, String serialNo) {
        // Type 1 reads system.ini from the application update folder.
        return readVersion(context, serialNo, 1);
    }

    /**
     读取版本号

     @param context  上下文
     @param serialNo 当前序列号
     @param type     当前更新类型
     @return 版本号
     */
    public static String readVersion(Context context, String serialNo, int type) {
        String systemVersionPath = "";
        if (type == 0) {
            systemVersionPath = getSystemUpdateFilePath(context, serialNo, "system.ini");
            if (AppLog.isDebug) {
                AppLog.log(TAG, "getSmartbox30SystemVersionPath  currentSerialNo =" + serialNo + " Smartbox30SystemVersionPath= " + systemVersionPath);
            }
        } else if (type == 1) {
            systemVersionPath = getAppUpdateFilePath(context, serialNo, "system.ini");
            if (AppLog.isDebug) {
                AppLog.log(TAG, "getSmartbox30ApplicationVersionPath  currentSerialNo =" + serialNo + " Smartbox30SystemVersionPath= " + systemVersionPath);
            }
        }
        File versionFile = new File(systemVersionPath);
        // A missing path or a directory returns null before any stream is opened.
        if (!versionFile.isFile()) {
            return null;
        }
        FileInputStream in = null;
        String version;
        try {
            in = new FileInputStream(versionFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Properties properties = new Properties();
        try {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally, after both successful and failed loads.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Version wins over Smartlinkc_Version when both are present; the value is normalised,
        // e.g. 1.05 becomes V1.05 and v2.0a becomes V2.0A.
        if (properties.get("Version") != null) {
            version = normalizeVersion(properties.get("Version")
                    .toString());
        } else if (properties.get("Smartlinkc_Version") != null){
            version = normalizeVersion(properties.get("Smartlinkc_Version")
                    .toString());
        } else {
            return null;
        }
        return version;
    }

    /**
     获取系统文件更新路径

     @param context     上下文
     @param currentSerialNo 当前序列号
     @param filename    文件名字
     @return 路径
     */
    public static String getSystemUpdateFilePath(
            Context context, String currentSerialNo, String filename) {
        // Path layout: device directory, then system/, then a folder chosen by device kind, then
        // update/ and the file name.
        String path = AdasPaths.getDeviceDir(context, currentSerialNo);
        if (!StringUtils.isEmpty(path) && path.endsWith("//")) {
            path = OutlineSupport.substring(path, -1, 0);
        }
        path = OutlineSupport.join(path, "system/");
        String filepath = "";
        if (DeviceMgr.isSmartLinkC(context, currentSerialNo)) {
            filepath = OutlineSupport.newBuilder(path)
                    .append("SmartLinkC_System_Update_File/update/")
                    .append(filename).toString();
        } else {
            filepath = OutlineSupport.newBuilder(path).
                    append("Smartbox3_System_Update_File/update/")
                    .append(filename).toString();
        }
        // Collapses doubled slashes left by the joins, e.g. a//b becomes a/b; replacement goes
        // left to right without overlap, so a run of three slashes leaves two.
        filepath = filepath.replaceAll("//", "/");
        if (AppLog.isDebug) {
            OutlineSupport.logConcat("filepath=", filepath, TAG);
        }
        return filepath;
    }

    /**
     版本号处理,减少V与v之间的兼容

     @param version 原版本
     @return 新版本
     */
    public static String normalizeVersion(String version) {
        // Only a non-empty string without a V or v prefix gets V added, e.g. 1.2a becomes V1.2A
        // and v1.2 becomes V1.2; null is returned unchanged.
        if (version != null && version.length() > 0 && version.charAt(0) != 'V'
                && version.charAt(0) != 'v') {
            return ("V" + version).toUpperCase();
        }
        return null == version ? version : version.toUpperCase();
    }

    /**
     比较新旧版本

     @param newVersion     新版本
     @param existingVersion 旧版本
     @return true，表示新版本新于旧版本
     */
    public static boolean isVersionNewer(String newVersion, String existingVersion) {
        // Either side null or empty gives false, so a missing version is never treated as newer.
        if (TextUtils.isEmpty(newVersion))
            return false;
        if (TextUtils.isEmpty(existingVersion))
            return false;
        // The ordering of the two strings is left to StringUtils.isNewerVersion.
        if (StringUtils.isNewerVersion(newVersion, existingVersion)) {
            return true;
        }
        return false;
    }

    /**
     获取更新路径

     @param context     上下文
     @param serialNo 当前序列号
     @param filename    文件名字
     @return 更新路径
     */
    public static String getAppUpdateFilePath(
            Context context, String serialNo, String filename) {
        // Same layout as getSystemUpdateFilePath, with the application folder names in place of
        // the system ones.
        String path = AdasPaths.getDeviceDir(context, serialNo);
        if (!StringUtils.isEmpty(path) && path.endsWith("//")) {
            path = OutlineSupport.substring(path, -1, 0);
        }
        path = OutlineSupport.join(path, "system/");
        String filepath = "";
        if (DeviceMgr.isSmartLinkC(context, serialNo)) {
            filepath = OutlineSupport.newBuilder(path)
                    .append("SmartLinkC_App_Update_File/update/")
                    .append(filename).toString();
        } else {
            filepath = OutlineSupport.newBuilder(path).
                    append("Smartbox3_Software_Update_File/update/")
                    .append(filename).toString();
        }
        filepath = filepath.replaceAll("//", "/");
        if (AppLog.isDebug) {
            OutlineSupport.logConcat("filepath=", filepath, TAG);
        }
        return filepath;
    }

    /**
     查询版本信息

     @param queryCallback 回调对象
     */
    public static void queryVersion(final VersionQueryCallback queryCallback) {
        // The query runs on a new plain Thread and the callback is invoked on that thread, so a
        // caller has to move to the UI thread before touching views.
        new Thread() {
            @Override
            public void run() {
                // do not run on ui thread
                VersionManager.VersionInfo versionInfo = VersionManager.queryVersionInfo(5, 5000);
                if (null != queryCallback) {
                    queryCallback.queryVersionFinished(versionInfo);
                }
            }
        }.start();
    }

    /**
     获取文件md5 并检验
     @param context         上下文
     @param currentSerialNo 当前序列号
     @param currSoftWareId  软件包ID
     @return md5是否一致
     */
    public static boolean checkMd5(Context context, String currentSerialNo, String currSoftWareId) {
        Object[] logArgs = new Object[1];
        String enterMsg = OutlineSupport.concat("md5CheckResult enter,currentSerialNo=", currentSerialNo, ",softPackageID=", currSoftWareId);
        boolean md5CheckResult = false;
        logArgs[0] = enterMsg;
        LogUtil.print(MD5_LOG_TAG, logArgs);
        String strMd5 = "";
        String appcodePath = "";
        String appcodeStr = "";
        String systemZipPath = "";
        // Only the two known package IDs, compared ignoring case, choose paths: the application ID
        // uses appcode in the application folder and the system ID uses systemcode in the system
        // folder; any other ID leaves both paths unset and returns false.
        if (SOFT_PACKAGE_ID_ANDROID.equalsIgnoreCase(currSoftWareId)) {
            appcodePath = FirmwareUpdater.getAppUpdateFilePath(context, currentSerialNo, "appcode");
            systemZipPath = FirmwareUpdater.getAppUpdateFilePath(
                    context, currentSerialNo,
                    "system.zip");
        } else if (SOFT_PACKAGE_ID_SMARTLINKC_SYSTEM.equalsIgnoreCase(currSoftWareId)) {
            appcodePath = FirmwareUpdater.getSystemUpdateFilePath(context, currentSerialNo, "systemcode");
            systemZipPath = FirmwareUpdater.getSystemUpdateFilePath(
                    context, currentSerialNo,
                    "system.zip");
        }
        if (!TextUtils.isEmpty(appcodePath) && !TextUtils.isEmpty(systemZipPath)) {

            // 获得code中的MD5
            appcodeStr = AdasFileIo.readFile(appcodePath);
            LogUtil.print(MD5_LOG_TAG, OutlineSupport.concat("appcodePath=", appcodePath, ",appcodeStr=", appcodeStr));

            // The expected digest is the first 32 characters of the code file, the length of a hex
            // MD5, so a shorter or missing file fails the check.
            if (!TextUtils.isEmpty(appcodeStr) && appcodeStr.length()>=32) {
                strMd5 = appcodeStr.substring(0, 32);
                if (!TextUtils.isEmpty(strMd5)) {
                    LogUtil.print(MD5_LOG_TAG, OutlineSupport.concat("systemZipPath=", systemZipPath, ",strMd5=", strMd5));
                    // 计算system.zip的MD5
                    String computeMd5 = null;
                    try {
                        computeMd5 = NetworkUtils.getFileMd5(systemZipPath);
                        LogUtil.print(MD5_LOG_TAG, "computeMd5=" + computeMd5 + ",strMd5=" + strMd5);
                        // The comparison ignores case, so upper- and lower-case hex digests match;
                        // an exception or an empty computed digest leaves the result false.
                        if (!TextUtils.isEmpty(computeMd5) && strMd5.equalsIgnoreCase(computeMd5)) {
                            md5CheckResult = true;
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return md5CheckResult;
    }

    /**
     * The same literal is used as the log tag in UpdateStateThread.
     */
    private static final String TAG = "e.h.w.a.c1.a2.c";
    private static final String MD5_LOG_TAG = "dqr";
    private static final String SOFT_PACKAGE_ID_ANDROID = "SmartLink_C_APP";
    private static final String SOFT_PACKAGE_ID_SMARTLINKC_SYSTEM = "SmartLink_C_System_APP";
}
