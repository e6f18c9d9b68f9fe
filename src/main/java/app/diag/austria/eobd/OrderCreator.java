/*
 * Creates an order for the prepared soft list against the purchase's serial number, as the step
 * between SoftStateObserver and BuyOrderObserver.
 */
package app.diag.austria.eobd;

import app.pro.diag.data.api.bean.OrderResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class OrderCreator implements ObservableOnSubscribe<OrderResponse> {
    public final AustriaEobdPurchase purchase;
    public final List softList;
    @Override
    public void subscribe(ObservableEmitter<OrderResponse> emitter) {
        // Emits one order response; the leading 0 is passed as given.
        emitter.onNext(purchase.repository.createOrder(0, purchase.serialNo, softList));
    }
    public OrderCreator(AustriaEobdPurchase purchase, List softList) {
        this.purchase = purchase;
        this.softList = softList;
    }
}
