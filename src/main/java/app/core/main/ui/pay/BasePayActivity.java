/*
 * Payment screen of one order: shows the product, amount and order code handed over by
 * startPayActivity, and the payment way of the subclass (getPayType: 1 Alipay). No payment
 * service is reachable from the app, so the order stays unpaid: leaving the screen gives
 * RESULT_CANCELED with the order code.
 */
package app.core.main.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public abstract class BasePayActivity extends Activity {
    public static final String EXTRA_PAY_ITEM = "payItem";
    public static final String EXTRA_ORDER_CODE = "orderCode";
    public static final String EXTRA_PRODUCT_NAME = "productName";
    public static final String EXTRA_PRODUCT_AMOUNT = "productAmount";

    /** The payment way of the screen (1 Alipay). */
    public abstract int getPayType();

    /** Opens the payment screen of the given class for one order. */
    public static void startPayActivity(Activity activity, int payItem, String orderCode, String productName,
                                        String productAmount, Class<? extends BasePayActivity> payClass) {
        Intent intent = new Intent(activity, payClass);
        intent.putExtra(EXTRA_PAY_ITEM, payItem);
        intent.putExtra(EXTRA_ORDER_CODE, orderCode);
        intent.putExtra(EXTRA_PRODUCT_NAME, productName);
        intent.putExtra(EXTRA_PRODUCT_AMOUNT, productAmount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.l_pay_title);
        Intent intent = getIntent();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        addLine(content, getString(R.string.l_pay_title));
        addLine(content, getString(R.string.l_pay_product, intent.getStringExtra(EXTRA_PRODUCT_NAME)));
        addLine(content, getString(R.string.l_pay_amount, intent.getStringExtra(EXTRA_PRODUCT_AMOUNT)));
        addLine(content, getString(R.string.l_pay_order, intent.getStringExtra(EXTRA_ORDER_CODE)));
        addLine(content, getString(R.string.l_pay_type, getPayType()));
        addLine(content, getString(R.string.l_pay_unavailable));
        setContentView(content);
        Intent result = new Intent();
        result.putExtra(EXTRA_ORDER_CODE, intent.getStringExtra(EXTRA_ORDER_CODE));
        setResult(RESULT_CANCELED, result);
    }

    private void addLine(LinearLayout content, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(view);
    }
}
