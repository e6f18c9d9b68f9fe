/*
 * Description of the Austria EOBD software. Opened with the extra need_buy when the software is
 * not bought yet: the screen then says that it must be bought before it can be used, and its buy
 * button asks the vehicle screen's purchase for the payment page of the order (event 629143).
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import shared.core.ui.event.EventSubscriber;
import shared.core.ui.utils.ServiceLocator;

public class AustriaEobdSoftwareDescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.austria_obd);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        addLine(content, getString(R.string.austria_obd_description));
        if (getIntent().hasExtra("need_buy")) {
            addLine(content, getString(R.string.austria_obd_need_buy));
            Button buy = new Button(this);
            buy.setText(R.string.cy_buy);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceLocator.get(EventSubscriber.class, EventSubscriber.class).post(629143);
                    finish();
                }
            });
            content.addView(buy);
        }
        Button close = new Button(this);
        close.setText(R.string.common_confirm);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(close);
        setContentView(content);
    }

    private void addLine(LinearLayout content, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(view);
    }
}
