/*
 * Builds a command from the path, sends it to the device with retries, and passes an accepted
 * reply to the registry's handler. The device's command status is set to false before sending. It
 * is set back to true when retries run out or when the screen state drops the reply. An empty
 * command returns at once without changing the status. A forwarded reply instead calls setCommand
 * with an empty string and true.
 */
package tpms.binding;

import android.text.TextUtils;

import app.physics.device.DeviceInfo;
import app.core.device.model.CommandResult;
import app.core.device.protocol.command.CommandFactory;
import app.core.device.protocol.command.ResponseParser;
import app.core.device.util.CryptoUtil;
import app.core.common.util.LogUtil;

/**
 * 指令发送器：发送胎压枪指令，并把设备返回的数据交给界面处理
 */
public class CommandSender implements io.reactivex.ObservableOnSubscribe<String> {

    public final ProductRegistry presenter;
    public final String path;
    public final DeviceInfo deviceInfo;
    /**
     * Only index 1 is read; the values 0 and 4 cause a valid reply to be dropped instead of
     * forwarded.
     */
    public final byte[] state;
    public CommandSender(ProductRegistry presenter, String path, DeviceInfo glbData, byte[] state) {
        this.presenter = presenter;
        this.path = path;
        deviceInfo = glbData;
        this.state = state;
    }
    @Override
    public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
        byte[] strcmd= CommandFactory.getInstance().createCommand(path);
        if (strcmd.length<=0){
            return;
        }
        LogUtil.info("ykw","诊断里面发送胎压枪指令，设置状态为false");
        deviceInfo.setCommandStatus(false);
        int i = 0;
        // The counter i grows on every reply that is not accepted (empty, response code "ff",
        // or data without the expected prefix), so two such failures end the loop and reset the status.
        while (i < 2) {
            ProductRegistry.sendCommand(strcmd, deviceInfo, 5000);
            String strA = deviceInfo.getCommand();
            if(TextUtils.isEmpty(strA)){
                i++;
                continue;
            }
            byte[] commTypeMsgA= CryptoUtil.toBytes(strA);
            CommandResult msgA= ResponseParser.getInstance().parse(strcmd,commTypeMsgA);
            if (presenter.getResponseCode(msgA).equalsIgnoreCase("ff")){
                i++;
                continue;
            }
            byte[] bytA=msgA.data;
            LogUtil.info("ykw","2701612c接收数据："+ CryptoUtil.toHexString(bytA));
            // 只处理以 "a," 开头的返回数据，其他返回计入重试次数
            if (bytA!=null&&bytA.length>2&&((int)bytA[0])==0x61&&((int)bytA[1])==44){
                // Strips the two prefix bytes: for example, the reply {0x61, 44, 0x10, 0x20}
                // becomes {0x10, 0x20}.
                byte[] newBytesA = new byte[bytA.length-2];
                for (int j = 2, sourceLen = bytA.length, order = 0; j < sourceLen; j++) {
                    newBytesA[order] = bytA[j];
                    order++;
                }
                if (state[1]==0||state[1]==4){
                    LogUtil.info("ykw","非胎压界面重置指令发送状态，不发送");
                    deviceInfo.setCommandStatus(true);
                }else {
                    // Message 0 carries the stripped payload, and message 1 then carries the raw
                    // command bytes.
                    presenter.handler.obtainMessage(0,newBytesA).sendToTarget();
                    deviceInfo.setCommand("",true);
                    presenter.handler.obtainMessage(1,strcmd).sendToTarget();
                }
                return;
            }
            i++;
        }
        LogUtil.info("ykw","设置指令发送重置状态");
        deviceInfo.setCommandStatus(true);
    }
}
