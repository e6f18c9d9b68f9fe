/*
 * Serial-number dialog for CarIconFragmentForAll. It rejects some numbers with a toast; an
 * accepted number is saved, used as the search keyword, and starts diagnosis with it.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.diag.austria.eobd.AustriaEobdPurchase;
import app.adas.diag.AppUtils;
import app.core.pro.widget.dialog.SerialNoQuery;

public class SerialInputCallback extends SerialNoQuery {
    public final GridItemClickListener parent;

    public SerialInputCallback(GridItemClickListener selectListener, Context context, String firstSerialNo, String secondSerialNo, boolean cancelable) {
        super(context, firstSerialNo, secondSerialNo, cancelable);
        parent = selectListener;
    }

    @Override
    public void onSerialNoSelected(String str) {
        // Because && binds tighter than ||, a heavy-duty number is rejected unless it starts with
        // 98649. Numbers starting with 98524 or 98454 are rejected regardless.
        if (AppUtils.isHeavydutySerialNo(str, context) && !str.startsWith("98649") || str.startsWith("98524") || str.startsWith("98454")) {
            Toast.makeText(context, R.string.not_support_not_hd3, 0).show();
            return;
        }
        // The serial is saved to preferences and stored on both the fragment and the
        // AustriaEobdPurchase before diagnosis starts with it.
        PrefsHelper.getInstance(parent.fragment.getActivity()).putString("serialNo", str);
        GridItemClickListener selectListener = parent;
        selectListener.fragment.currentKeyword = str;
        AustriaEobdPurchase diagnoseCallback = selectListener.diagnoseCallback;
        diagnoseCallback.serialNo = str;
        CarIconFragmentForAll.onEobdItemSelected(selectListener.fragment, diagnoseCallback, str);
    }
}
