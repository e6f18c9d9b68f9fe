/*
 * Last step of registration, connector activation and merchant binding: says registration is
 * complete and shows the serial number passed as extra "serialNo"; "Done" closes it.
 */
package com.renvenix.x431pro.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class RegisterFinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register_finish_title);
        String serialNo = getIntent().getStringExtra("serialNo");
        LinearLayout content = page(this, R.string.register_finish_title, getString(R.string.register_finish_text)
                + (TextUtils.isEmpty(serialNo) ? "" : "\n" + getString(R.string.register_finish_serial, serialNo)));
        Button done = new Button(this);
        done.setText(R.string.register_finish_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(done);
        setContentView(content);
    }

    /** A page of the registration steps: its heading and text. */
    static LinearLayout page(Activity activity, int title, String text) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                activity.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView heading = new TextView(activity);
        heading.setText(title);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        content.addView(heading);
        TextView body = new TextView(activity);
        body.setText(text);
        body.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(body);
        return content;
    }
}
