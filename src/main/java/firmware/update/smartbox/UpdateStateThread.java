/*
 * Confirms the device is back after an update, then reports its version to the handler. For a
 * system update still in connect state INIT, it posts a reconnect, first rejoining the network
 * through WifiConnector on link mode 1 without dual Wi-Fi. It then polls connectState every 3 s
 * until other code sets SUCCESS or FAIL. Afterwards it queries the device version and sends code
 * 39 with versionInfo stored, or code 34 when no system version came back.
 */
package firmware.update.smartbox;

import android.text.TextUtils;

import com.renvenix.x431pro.activity.mine.FirmwareFixFragment;

import app.physics.DeviceConnectManager;
import common.app.device.VersionManager;
import common.app.device.link.wifi.WifiConnector;
import app.physics.utils.AppLog;
import common.app.device.util.DeviceMgr;
import common.outline.generated.support.OutlineSupport;

/**
 检测设备升级后的连接状态，必要时重连，再查询版本信息 */
public class UpdateStateThread extends Thread {

    /** 更新对象 */
    public final FirmwareUpdater updater;

    /**
     构造函数

     @param currUpdater 升级类
     */
    public UpdateStateThread(FirmwareUpdater currUpdater) {
        this.updater = currUpdater;
    }

    @Override
    public void run() {
        if (updater.updateType == 0) {
            if (AppLog.isDebug) {
                AppLog.log(TAG, OutlineSupport.newBuilder("checkUpdateState getDeviceConnectStateAfterSmartbox30Updated()=")
                        .append(updater.getConnectState()).toString());
            }
            // 如果处于 初始化 连接状态
            if (updater.getConnectState() == FirmwareUpdater.ConnectState.INIT) {
                // 如果是 wifi 连接，且不支持双频wifi，则重连wifi网络
                if (DeviceConnectManager.getInstance().getLinkMode(true, updater.context, null) == 1
                        && !DeviceMgr.isSupportDualWifi(updater.context)
                        && !DeviceMgr.isDualWifiMode(updater.context)) {
                    // 重新连接wifi网络
                    if (AppLog.isDebug) {
                        AppLog.log(TAG, OutlineSupport.newBuilder("checkUpdateState DeviceFactoryManager.LINK_MODE_WIFI isSupportDualWiFi false connectWPA2Network CurrentSerialNo=")
                                .append(updater.serialNo).toString());
                    }
                    // On link mode 1 without dual Wi-Fi support or mode, the serial number is
                    // passed to connectWpa2Network, and the reconnect waits 3000 ms.
                    final WifiConnector wifiConnector = WifiConnector.getInstance(updater.context);
                    wifiConnector.connectWpa2Network(updater.serialNo, "<wifi-password>");
                    // Both branches set RECONNECT and call reconnectDevice on the handler's
                    // thread; only the delay differs.
                    updater.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 设置为重连状态
                            updater.setConnectState(FirmwareUpdater.ConnectState.RECONNECT);
                            FirmwareFixFragment.reconnectDevice(
                                    ((FirmwareFixFragment.FixProgressCallback) updater.callback).fragment);
                        }
                    }, 3000);
                } else {
                    updater.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 设置为重连状态
                            updater.setConnectState(FirmwareUpdater.ConnectState.RECONNECT);
                            FirmwareFixFragment.reconnectDevice(
                                    ((FirmwareFixFragment.FixProgressCallback) updater.callback).fragment);
                        }
                    });
                }
                // There is no time limit: the loop ends only when other code sets SUCCESS or FAIL,
                // and an interrupt only cuts one sleep short. FAIL resets to INIT and returns
                // without a query or message, so the monitor's timeout then sends 40.
                while (true) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 如果连接状态成功
                    if (updater.getConnectState() == FirmwareUpdater.ConnectState.SUCCESS) {
                        break;
                    } else if (updater.getConnectState()
                            == FirmwareUpdater.ConnectState.FAIL) {   // 如果连接失败
                        // 重置状态机，为下次使用做准备
                        updater.setConnectState(FirmwareUpdater.ConnectState.INIT);
                        return;
                    }
                }
                // After SUCCESS the state goes back to INIT so the next update starts from the
                // same state.
                updater.setConnectState(FirmwareUpdater.ConnectState.INIT);
            }
        }
        // Application updates, and system updates whose connect state was not INIT, come straight
        // here.
        VersionManager.VersionInfo versionInfo = VersionManager.queryVersionInfo(5, 5000);
        if (null == versionInfo || TextUtils.isEmpty(versionInfo.systemVersion)) {
            // 未获取到版本信息
            updater.handler.sendEmptyMessage(34);
        } else {
            // versionInfo is stored before code 39 is sent so that the handler's getVersionInfo
            // sees it.
            updater.versionInfo = versionInfo;
            // 升级成功
            updater.handler.sendEmptyMessage(39);
        }
    }

    private static final String TAG = "e.h.w.a.c1.a2.c";
}
