/*
 * Tap on the OBD check tile of CarIconFragmentForBms. Without a stored serial it only sends
 * "broadcast_no_connector"; when the car and heavy-duty serials differ the user picks one in
 * SerialNoQuery; a serial the OBD check does not support (98524, 98454, or restricted outside
 * 98649) is refused with a toast; otherwise the serial opens (or buys) the EOBD software.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.adas.diag.AppUtils;
import app.adas.diag.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.pro.widget.dialog.SerialNoQuery;
import app.diag.austria.eobd.AustriaEobdPurchase;

public class ObdCheckItemClickListener implements AdapterView.OnItemClickListener {
    public final CarIconFragmentForBms fragment;
    /** Purchase helper of the tile; its serialNo follows the chosen serial. */
    public final AustriaEobdPurchase purchase;

    public ObdCheckItemClickListener(CarIconFragmentForBms fragment, AustriaEobdPurchase purchase) {
        this.fragment = fragment;
        this.purchase = purchase;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String carSerialNo = PrefsHelper.getInstance(fragment.mContext).getString("carSerialNo");
        String heavydutySerialNo = PrefsHelper.getInstance(fragment.mContext).getString("heavydutySerialNo");
        if (StringUtils.isEmpty(carSerialNo) && StringUtils.isEmpty(heavydutySerialNo)) {
            fragment.mContext.sendBroadcast(new Intent("broadcast_no_connector"));
        } else if (!StringUtils.isEmpty(carSerialNo) && !StringUtils.isEmpty(heavydutySerialNo)
                && !carSerialNo.equals(heavydutySerialNo)) {
            new SerialNoQuery(fragment.mContext, carSerialNo, heavydutySerialNo, true) {
                @Override
                public void onSerialSelected(String serial) {
                    if (AppUtils.isRestrictedSerial(serial, fragment.mContext) && !serial.startsWith("98649")
                            || serial.startsWith("98524") || serial.startsWith("98454")) {
                        Toast.makeText(fragment.mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PrefsHelper.getInstance(fragment.mContext).putString("serialNo", serial);
                    fragment.serialNo = serial;
                    purchase.serialNo = serial;
                    CarIconFragmentForBms.openEobd(fragment, purchase, serial);
                }
            }.show(true);
        } else if (fragment.serialNo.startsWith("98524") || fragment.serialNo.startsWith("98454")) {
            Toast.makeText(fragment.mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
        } else {
            fragment.serialNo = PrefsHelper.getInstance(fragment.mContext).getString("serialNo");
            CarIconFragmentForBms.openEobd(fragment, purchase, fragment.serialNo);
        }
    }
}
