/*
 * Checks the purchase path from the software payment page to the Alipay screen. The test opens
 * PayTypeActivity with an order bundle and taps "Payment". It then reads the intent that was
 * started and builds AlipayActivity from that intent. Because the payment service cannot be
 * reached, the screen shows the order details, reports the order as unpaid, and returns a
 * cancelled result.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.pay.AlipayActivity;
import com.renvenix.x431pro.activity.upgrade.PayTypeActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Alipay hand-off from the software purchase page: the order goes to the payment screen and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AlipayTest {

    @Test
    public void payHandsTheOrderToAlipayWhichAnswersUnpaid() throws Exception {
        MainActivity host = Home.start(Home.SERIAL, true);
        Bundle order = new Bundle();
        order.putString("serialNo", Home.SERIAL);
        order.putString("softname", "BENZ");
        order.putString("price", "99.00");
        order.putString("order_id", "ORDER-1");
        // The bundle's keys follow what PayTypeActivity reads: serial, software name, price, and
        // order id.
        host.openActivity(PayTypeActivity.class, order);
        Home.tap(AppHost.current(host).getWindow().getDecorView(), "Payment");

        // getNextStartedActivity removes the intent from the queue. The assertions below show the
        // order id arrives under a different key, "orderCode".
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("ORDER-1", pay.getStringExtra("orderCode"));

        // setup() drives the screen through create, start and resume, so the texts and the result
        // are checked as the user would see them.
        Activity alipay = Robolectric.buildActivity(AlipayActivity.class, pay).setup().get();
        assertTrue(AppHost.texts(alipay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Product: BENZ", "Payment way: 1", "The payment service cannot be reached. The order is not paid.")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());
        // The cancelled result still carries the order code, so the caller can tell which order
        // stayed unpaid.
        assertEquals("ORDER-1", shadowOf(alipay).getResultIntent().getStringExtra("orderCode"));
    }
}
