/*
 * Emits the price for one soft name and id from the purchase's data source, as the second step of
 * requestPurchase.
 */
package app.diag.austria.eobd;

import app.pro.diag.data.api.bean.PriceResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class PriceFetcher implements ObservableOnSubscribe<PriceResponse> {
    public final AustriaEobdPurchase purchase;
    public final String softName;
    public final String softId;

    @Override
    public void subscribe(ObservableEmitter<PriceResponse> emitter) {
        // Emits once and never calls onComplete; an exception thrown by the fetch goes to the
        // observer's onError.
        emitter.onNext(purchase.repository.fetchPrice(softName, softId));
    }
    public PriceFetcher(AustriaEobdPurchase purchase,String softName, String softId) {
        this.purchase = purchase;
        this.softName = softName;
        this.softId = softId;
    }
}
