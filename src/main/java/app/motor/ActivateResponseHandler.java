/*
 * Handles the reply to the activation request made by MotorActivation.activate. A reply with code
 * 600 and cc 0 goes on to the motor URL query, first asking DiagnoseTabHelper for a VIN when none
 * is known. Code -1 shows the message as a toast. Every other code, including the -2 that
 * requestActivation uses for network and parse failures, offers the activation page in a dialog.
 */
package app.motor;

import android.app.Activity;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;

import app.adas.diag.BuyDialog;
import app.core.common.util.ToastUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.diagnose.tab.DiagnoseTabHelper;
import app.adas.diag.StringUtils;

/**
 * 摩托车激活请求结果回调。
 */
public class ActivateResponseHandler implements MotorActivation.ActivateResultListener {
    public final MotorActivation owner;
    /**
     * requestType is passed on to the VIN request, and serialNo is used only to build the short
     * serial. The full serial sent onward comes from owner.serialNo.
     */
    public final int requestType;
    public final String serialNo;

    public ActivateResponseHandler(MotorActivation owner, int requestType, String serialNo) {
        this.owner = owner;
        this.requestType = requestType;
        this.serialNo = serialNo;
    }

    @Override
    public void onActivateResult(String _itfBackStr, String cc,
                                 String result, String message) {
        if ("600".equals(_itfBackStr) && "0".equals(cc)) {
            Activity activity = (Activity) owner.context;
            int type = requestType;
            String serial = owner.serialNo;
            String shortSerial = owner.shortSerial(serialNo);

            // With an empty VIN and a current car present, the VIN is reset to
            // StringUtils.defaultValue(). The second emptiness check below then decides whether a
            // VIN must still be requested.
            if (TextUtils.isEmpty(owner.vin)) {
                if (DiagnoseFlow.getInstance().getCurrentCar() != null) {
                    owner.vin = StringUtils.defaultValue();
                }
            }
            if (owner.activationHelper == null) {
                owner.activationHelper = new DiagnoseTabHelper();
            }
            if (TextUtils.isEmpty(owner.vin)) {
                // The callback is stored on the owner so MotorActivation.onVinSelected can
                // complete it, and it is also handed to requestVin. Either way,
                // ActivateVinCallback ends by running queryMotorUrl.
                owner.pendingCallback =
                        new ActivateVinCallback(owner, serial, shortSerial);
                owner.activationHelper.requestVin(activity, type, true, owner.pendingCallback);
            } else {
                owner.queryMotorUrl(owner.context, serial, owner.vin, shortSerial);
            }
        } else if ("-1".equals(_itfBackStr)) {
            ToastUtils.showToast(owner.context, message);
        } else {
            // Confirming opens the activation page for owner.serialNo; cancelling does nothing
            // here.
            owner.dialog = new BuyDialog(owner.context);
            owner.dialog.show(
                    owner.context.getString(R.string.connector_activate),
                    owner.context.getString(R.string.button_ok),
                    owner.context.getString(R.string.motor_tip),
                    false,
                    true,
                    new BuyDialog.ActionListener() {
                        @Override
                        public void onConfirm() {
                            owner.openActivation(owner.context, owner.serialNo);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }
}
