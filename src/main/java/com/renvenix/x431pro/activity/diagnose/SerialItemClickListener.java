/*
 * Chooses the serial number used when a download item is tapped. It sends a broadcast when no
 * serial is stored and opens SerialInputDialog when the stored car and heavy-duty serials differ.
 * Serials with either unsupported prefix are rejected with a toast, and any other serial is passed
 * to the purchase helper's openOrDownload.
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

public class SerialItemClickListener implements AdapterView.OnItemClickListener {
    public final CarIconFragmentForBms owner;
    public final AustriaEobdPurchase callback;

    public SerialItemClickListener(CarIconFragmentForBms owner, AustriaEobdPurchase callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String carSerialNo = PrefsHelper.getInstance(this.owner.mContext).getString("carSerialNo");
        String heavydutySerialNo = PrefsHelper.getInstance(this.owner.mContext).getString("heavydutySerialNo");
        // With neither serial stored, no download starts; only the "broadcast_no_connector"
        // broadcast is sent.
        if (StringHelper.isEmpty(carSerialNo) && StringHelper.isEmpty(heavydutySerialNo)) {
            Intent intent = new Intent("broadcast_no_connector");
            this.owner.mContext.sendBroadcast(intent);
        } else if (!StringHelper.isEmpty(carSerialNo) && !StringHelper.isEmpty(heavydutySerialNo) && !carSerialNo.equals(heavydutySerialNo)) {
            new SerialInputDialog(this, this.owner.mContext, carSerialNo, heavydutySerialNo, true).show(true);
        } else if (this.owner.serialNo.startsWith("98524") || this.owner.serialNo.startsWith("98454")) {
            Toast.makeText(this.owner.mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
        } else {
            // The accepted download re-reads "serialNo" from prefs, so owner.serialNo matches the
            // active serial before the download starts.
            this.owner.serialNo = PrefsHelper.getInstance(this.owner.mContext).getString("serialNo");
            this.callback.openOrDownload(this.owner.serialNo);
        }
    }
}
