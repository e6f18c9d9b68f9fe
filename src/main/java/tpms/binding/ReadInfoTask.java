/*
 * Connection listener that, once the device link is up, reads version info from the connected
 * device, saves the software and hardware versions under the given key, and reports them. Whether
 * connecting fails or succeeds, it then sets the connect mode to 0 and disconnects, so each
 * instance serves one read.
 */
package tpms.binding;


import app.core.device.ConnectMode;
import app.physics.DeviceConnectManager;
import core.app.device.VersionStore;
import app.core.device.entity.ConnectListener;
import app.physics.device.DeviceInfo;
import app.core.device.model.VersionInfo;
import app.core.device.protocol.ProtocolHelper;


/**
 * 从已连接设备读取版本信息，保存后回调给界面
 */
public final class ReadInfoTask implements ConnectListener {

    public final VersionStore storage;
    public final String deviceKey;
    public final InfoCallback callback;
    public ReadInfoTask(VersionStore  storage,String  deviceKey,InfoCallback  callback){
        this.storage =storage;
        this.deviceKey =deviceKey;
        this.callback=callback;
    }

    @Override
    public void onConnectFailed() {
        callback.onReadFailed();
        ConnectMode.setMode(0);
        DeviceConnectManager.getInstance().disconnect();
    }

    @Override
    public void onConnected() {
        DeviceInfo device=DeviceConnectManager.getInstance().device;
        // No connected device or a null read both report failure without touching storage.
        if (device!=null){
            VersionInfo tpData= ProtocolHelper.readVersionInfo(device);
            if (tpData!=null){
                // Both versions are saved before onReadSuccess, so the store is already current
                // when the callback runs.
                storage.saveSoftwareVersion(deviceKey,tpData.softwareVersion);
                storage.saveHardwareVersion(deviceKey,tpData.hardwareVersion);
                callback.onReadSuccess(tpData.softwareVersion,tpData.hardwareVersion);
            }else {
                callback.onReadFailed();
            }
        }else {
            callback.onReadFailed();
        }
        ConnectMode.setMode(0);
        DeviceConnectManager.getInstance().disconnect();
    }
}
