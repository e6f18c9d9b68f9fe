/*
 * Resumes the motor URL query once a VIN arrives. It stores the VIN on the owning MotorActivation
 * and queries with the serial and short serial captured when the VIN was requested.
 */
package app.motor;

import app.diagnose.tab.DiagnoseTabHelper;

/**
 * 摩托车激活结果 — VIN 请求成功后继续流程的内部回调。
 */
public class ActivateVinCallback implements DiagnoseTabHelper.VinCallback {
    public final MotorActivation owner;
    public final String serialNo;
    public final String shortSerial;

    public ActivateVinCallback(MotorActivation owner, String serialNo, String shortSerial) {
        this.owner = owner;
        this.serialNo = serialNo;
        this.shortSerial = shortSerial;
    }

    @Override
    public void onVinReceived(String vin) {
        owner.vin = vin;
        owner.queryMotorUrl(owner.context, serialNo, vin, shortSerial);
    }
}
