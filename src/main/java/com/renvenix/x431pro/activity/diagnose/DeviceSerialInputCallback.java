/*
 * Serial-number prompt for device selection. An unsupported number gets a toast; any other is
 * stored in the "serialNo" preference, on the fragment and on the listener's device, then handed
 * to openEobd.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import app.adas.diag.AppUtils;
import app.core.pro.widget.dialog.SerialNoQuery;

public class DeviceSerialInputCallback extends SerialNoQuery
{
	public final ObdCheckClickListener outer;

	public DeviceSerialInputCallback(ObdCheckClickListener listener, Context context, String title, String message, boolean cancelable)
	{
		super(context, title, message, cancelable);
		this.outer = listener;
	}

	@Override
	public void onSerialNoEntered(String serialNo)
	{
		// && binds tighter than ||, so a number is rejected when isHdSerialNo is true and it does
		// not start with "98649", or whenever it starts with "98524" or "98454". A "98649…" number
		// is accepted even when isHdSerialNo is true.
		if (AppUtils.isHdSerialNo(serialNo, this.context) && !serialNo.startsWith("98649") || serialNo.startsWith("98524") || serialNo.startsWith("98454")) {
			Toast.makeText(this.context, R.string.not_support_not_hd3, 0).show();
		} else {
			// The device's serial number is set before openEobd receives it.
			PrefsHelper.getInstance(this.outer.fragment.getActivity()).putString("serialNo", serialNo);
			outer.fragment.serialNo = serialNo;
			//设置系列号
			outer.device.serialNo = serialNo;
			CarIconFragmentForHDPRO.openEobd(outer.fragment, outer.device, serialNo);
		}

	}
}
