/*
 * Turns the serial number dialog's confirm event into a call to the BMS fragment's selectCarSerial
 * with the request code fixed at construction; the entered serial number is not passed on.
 */
package app.diagnose.link;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;

public class BmsConfirmCallback implements SerialNoInputDialog.OnConfirmListener {
    private final CarIconFragmentForBms bmsFragment;
    private final int requestCode;

    public BmsConfirmCallback(CarIconFragmentForBms fragment, int requestCode) {
        this.bmsFragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onConfirm(String serialNo) {
        CarIconFragmentForBms.selectCarSerial(bmsFragment, requestCode);
    }
}
