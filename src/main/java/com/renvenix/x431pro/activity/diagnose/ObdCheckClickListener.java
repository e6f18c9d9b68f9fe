/*
 * Tap on the OBD check tile of CarIconFragmentForHDPRO. Without a stored serial it only sends
 * "broadcast_no_connector"; when the car and heavy-duty serials differ the user picks one in
 * DeviceSerialInputCallback; otherwise the active serial opens (or buys) the EOBD software.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.support.text.util.StringHelper;

public class ObdCheckClickListener implements AdapterView.OnItemClickListener {
    public final CarIconFragmentForHDPRO fragment;
    /** Purchase helper of the tile; its serialNo follows the chosen serial. */
    public final AustriaEobdPurchase device;

    public ObdCheckClickListener(CarIconFragmentForHDPRO fragment, AustriaEobdPurchase device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String carSerialNo = PrefsHelper.getInstance(fragment.mContext).getString("carSerialNo");
        String heavydutySerialNo = PrefsHelper.getInstance(fragment.mContext).getString("heavydutySerialNo");
        if (StringHelper.isEmpty(carSerialNo) && StringHelper.isEmpty(heavydutySerialNo)) {
            fragment.mContext.sendBroadcast(new Intent("broadcast_no_connector"));
        } else if (!StringHelper.isEmpty(carSerialNo) && !StringHelper.isEmpty(heavydutySerialNo) && !carSerialNo.equals(heavydutySerialNo)) {
            new DeviceSerialInputCallback(this, fragment.mContext, carSerialNo, heavydutySerialNo, true).show(true);
        } else if (fragment.serialNo.startsWith("98524") || fragment.serialNo.startsWith("98454")) {
            Toast.makeText(fragment.mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
        } else {
            fragment.serialNo = PrefsHelper.getInstance(fragment.mContext).getString("serialNo");
            CarIconFragmentForHDPRO.openEobd(fragment, device, fragment.serialNo);
        }
    }
}
