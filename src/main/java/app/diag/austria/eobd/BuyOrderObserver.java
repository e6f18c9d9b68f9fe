/*
 * Finishes order creation. On a successful order response it stores the order number on the shared
 * purchase, then opens the payment page or the description activity depending on payNow.
 */
package app.diag.austria.eobd;

import android.content.Intent;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.AustriaEobdSoftwareDescriptionActivity;

import app.pro.diag.data.api.bean.OrderResponse;
import app.core.pro.widget.dialog.LoadingDialog2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BuyOrderObserver implements Observer {
    public final AustriaEobdPurchase purchase;
    public final boolean payNow;
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Toast.makeText(purchase.context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
        LoadingDialog2.dismiss(purchase.context);
    }

    @Override
    public void onNext(Object obj) {
        OrderResponse orderResponse = (OrderResponse) obj;
        // Closes the dialog shown before OrderCreator ran, on every outcome.
        LoadingDialog2.dismiss(purchase.context);
        // A null response or a non-zero code stops here; a toast appears only if a message is
        // present.
        if (orderResponse == null || orderResponse.getCode() != 0) {
            if (orderResponse != null && orderResponse.getMessage() != null) {
                LoadingDialog2.dismiss(purchase.context);
                Toast.makeText(purchase.context, orderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        // Must run before openPayPage, which would otherwise see a null order id and restart the
        // whole request chain.
        AustriaEobdPurchase.setOrderId(purchase, orderResponse.getOrdersn());
        if (payNow) {
            purchase.openPayPage(purchase.serialNo);
        } else {
            // Without payNow, the user is sent to the description activity with the need_buy
            // extra.
            Intent intent = new Intent(purchase.context, AustriaEobdSoftwareDescriptionActivity.class);
            intent.putExtra("need_buy", "need_buy");
            purchase.context.startActivity(intent);
        }
    }
    public BuyOrderObserver(AustriaEobdPurchase purchase, boolean payNow) {
        this.purchase = purchase;
        this.payNow = payNow;
    }
    @Override
    public void onComplete() {

    }
}
