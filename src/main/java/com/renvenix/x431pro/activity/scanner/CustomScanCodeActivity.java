/*
 * Code scanner of the car-icon screens (decode_mode 333: a VIN). This build has no camera decoder,
 * so the code is typed in; confirming returns it as one HmsScan under "scanResult" (RESULT_OK),
 * going back returns RESULT_CANCELED.
 */
package com.renvenix.x431pro.activity.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.renvenix.x431.diag.R;

public class CustomScanCodeActivity extends Activity {
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_code);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        codeEdit = new EditText(this);
        codeEdit.setSingleLine(true);
        codeEdit.setHint(R.string.scan_code);
        content.addView(codeEdit);
        Button confirm = new Button(this);
        confirm.setText(R.string.common_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCode(codeEdit.getText().toString().trim());
            }
        });
        content.addView(confirm);
        setContentView(content);
    }

    /** Hands the code back as the scanner's result; an empty code returns nothing yet. */
    private void returnCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("scanResult", new Parcelable[] {new HmsScan(code)});
        setResult(RESULT_OK, result);
        finish();
    }
}
