/*
 * Serial picker shown by SerialItemClickListener when the stored car and heavy-duty serials
 * differ. A chosen serial is checked against the unsupported prefixes, stored as the active
 * serial, and passed to the purchase helper's openOrDownload.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.adas.diag.AppUtils;
import app.core.pro.widget.dialog.SerialNoQuery;

public class SerialInputDialog extends SerialNoQuery {
    public final SerialItemClickListener listener;

    @Override
    public void onSerialSelected(String serialNo) {
        // && binds tighter than ||: a serial is rejected when it is a heavy-duty serial not
        // starting with "98649", or when it starts with "98524" or "98454" regardless of type.
        if (AppUtils.isHeavydutySerialNo(serialNo, this.context) && !serialNo.startsWith("98649")
                || serialNo.startsWith("98524") || serialNo.startsWith("98454")) {
            Toast.makeText(this.context, R.string.not_support_not_hd3, 0).show();
            return;
        }
        // The pref, owner.serialNo and callback.serialNo are all set before the download starts,
        // so all three agree on the chosen serial.
        PrefsHelper.getInstance(this.listener.owner.getActivity()).putString("serialNo", serialNo);
        this.listener.owner.serialNo = serialNo;
        this.listener.callback.serialNo = serialNo;
        this.listener.callback.openOrDownload(serialNo);
    }

    public SerialInputDialog(SerialItemClickListener listener, Context context, String carSerialNo, String heavydutySerialNo, boolean cancelable) {
        super(context, carSerialNo, heavydutySerialNo, cancelable);
        this.listener = listener;
    }
}
