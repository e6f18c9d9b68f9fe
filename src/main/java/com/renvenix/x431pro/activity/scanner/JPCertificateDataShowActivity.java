/*
 * Shows the fields of a scanned vehicle registration certificate: the VehicleInfo passed under
 * "data", one "name: value" line per field.
 */
package com.renvenix.x431pro.activity.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.report.vehicle.VehicleInfo;

public class JPCertificateDataShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.certificate_info_title);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        TextView text = new TextView(this);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The extra is read as any Serializable and checked with instanceof, so a null or
        // differently typed extra leaves the text empty instead of failing. The line format comes
        // from VehicleInfo.toString(Context).
        Object data = getIntent().getSerializableExtra("data");
        if (data instanceof VehicleInfo) {
            text.setText(((VehicleInfo) data).toString(this));
        }
        // The text sits in a ScrollView so a long field list can still be read on small screens.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
