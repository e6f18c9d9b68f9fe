package com.renvenix.x431pro.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {
    @Test
    public void alipayOrderOpensThePayScreenAndStaysUnpaid() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlipayActivity.startAlipay(caller, 3, "ORD-42", "ADAS key", "99.00");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), started.getComponent().getClassName());

        AlipayActivity pay = Robolectric.buildActivity(AlipayActivity.class, started).setup().get();
        String shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("ORD-42") && shown.contains("ADAS key") && shown.contains("99.00"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals("ORD-42", shadowOf(pay).getResultIntent().getStringExtra("orderCode"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
