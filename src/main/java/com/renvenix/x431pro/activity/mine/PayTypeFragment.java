/*
 * Purchase page of a connector's software: the serial ("serialNo"), and for a single software the
 * name ("softname"), price ("price", "currencyId") and order ("order_id"). Pay opens the payment
 * screen of the order; without an order (store and renewal pages) it opens the serial's renewal
 * in the web shop (HomePagePresenter.openShop), as the home's pay does.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.pay.AlipayActivity;

import app.core.main.ui.pay.BasePayActivity;
import home.presenter.HomePagePresenter;

/**
 * Builds its page in code: a vertical list of text lines taken from the arguments, followed by one
 * pay button whose action depends on whether an order id was passed. Each optional line appears
 * only when its argument is non-empty, so a page without a name, price or order shows just the
 * title and the serial. With an order id, the button starts the payment screen for that order and
 * passes the name and price along. Without one, it hands the serial to the home presenter's shop.
 */
public class PayTypeFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty Bundle replaces missing arguments, so every later lookup returns its default
        // instead of failing on null.
        final Bundle args = getBundle() == null ? new Bundle() : getBundle();
        // Converts 16 dp to pixels for the screen density; for example, density 2.0 gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // A "title" argument replaces the default software purchase heading.
        addLine(content, args.getString("title", getString(R.string.software_purchase)));
        // A missing serial prints as an empty value rather than the text "null".
        addLine(content, getString(R.string.pay_serial_no, args.getString("serialNo", "")));
        final String softName = args.getString("softname");
        final String price = args.getString("price");
        if (!TextUtils.isEmpty(softName)) {
            addLine(content, getString(R.string.l_pay_product, softName));
        }
        if (!TextUtils.isEmpty(price)) {
            // The currency id is printed as a number in brackets after the price, so price "99"
            // with currencyId 3 gives "99 (3)". getInt returns 0 when the key is absent.
            addLine(content, getString(R.string.l_pay_amount, price + " (" + args.getInt("currencyId") + ")"));
        }
        final String orderId = args.getString("order_id");
        Button payButton = new Button(mContext);
        payButton.setText(R.string.l_pay_title);
        // TextUtils.isEmpty treats both null and "" as no order.
        if (TextUtils.isEmpty(orderId)) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The serial is read from the same args bundle at click time and defaults to
                    // an empty string.
                    HomePagePresenter.instance.openShop(args.getString("serialNo", ""));
                }
            });
        } else {
            addLine(content, getString(R.string.l_pay_order, orderId));
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // softName and price can be null here when those arguments were not passed.
                    BasePayActivity.startPayActivity(getActivity(), 1, orderId, softName, price, AlipayActivity.class);
                }
            });
        }
        content.addView(payButton);
        return content;
    }

    private void addLine(LinearLayout content, String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        // Sizing in sp makes the text follow the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(view);
    }
}
