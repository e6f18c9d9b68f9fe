/*
 * Runs the buy-or-open flow for one diagnostic package under the fixed version key "EOBDEVI".
 * openOrDownload opens an enabled local car entry directly; otherwise it needs network and login,
 * and then requestPurchase fetches soft info. requestPurchase then chains a price fetch through
 * PriceFetcher and hands the price result to SoftStateObserver, which downloads, creates an order
 * through OrderCreator and BuyOrderObserver, or opens payment. The responses and the order id live
 * in public fields shared with those helper classes, and openPayPage proceeds only once all three
 * are set. The fragment is cast to CarIconFragmentForAll whenever a car entry is opened; the
 * payment page is added through any vehicle screen (BaseFragment).
 */
package app.diag.austria.eobd;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;

import app.adas.diag.NetworkUtils;
import app.adas.diag.model.CarIcon;
import app.core.pro.util.serial.db.SerialDataManager;
import app.diagnose.flow.DiagnoseFlow;
import app.pro.diag.data.api.bean.VelreVoPrice;
import app.pro.diag.data.api.bean.PriceResponse;
import app.pro.diag.data.api.bean.SoftResponse;
import app.velrevo.remote.DiagnoseDataSource;
import app.diag.dtc.DtcSearchHelper;
import app.pro.diag.feature.upgrade.download.DownloadCallback;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.adas.diag.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AustriaEobdPurchase {
    /**
     * Set by SoftStateObserver after a successful price fetch; openPayPage reads only the first
     * price entry.
     */
    public PriceResponse priceResponse;
    public SoftResponse softResponse;
    public Context context;
    public String serialNo;
    /**
     * Set through setOrderId, either from a new order response or from the order number in the
     * soft info; while it is null, openPayPage restarts the request chain.
     */
    public String orderId;
    public DiagnoseDataSource repository;
    public Fragment fragment;

    /**
     * The data source is built once from this context and reused by PriceFetcher and OrderCreator
     * through the public field.
     */
    public AustriaEobdPurchase(Context context, String serialNo, Fragment fragment) {
        this.context = context;
        this.repository = new DiagnoseDataSource(this.context);
        this.serialNo = serialNo;
        this.fragment = fragment;
    }

    /**
     * Static setter that returns the id it stored; the observers use it to record the order number
     * on a shared purchase.
     */
    public static String setOrderId(AustriaEobdPurchase purchase, String orderId) {
        purchase.orderId = orderId;
        return orderId;
    }

    public void openOrDownload(final String softName) {
        String DIAG_MAIN_VERSION = "EOBDEVI";
        // Looks up a stored car entry by soft name and the fixed version key; a missing or
        // disabled entry sends the user to the purchase path instead of opening the entry.
        CarIcon carIcon = SerialDataManager.getInstance(this.context).daoSession.carIconDao.findCar(softName, DIAG_MAIN_VERSION,null);
        if (carIcon == null || carIcon.disabled) {
            // Without a network connection, only a toast is shown and the flow ends.
            if (!NetworkUtils.isNetworkAvailable(this.context)) {
                Toast.makeText(this.context, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            } else if (DtcSearchHelper.ensureLoggedIn(this.context, 1)) {
                // payNow is false here, so after ordering the user reaches the description
                // activity rather than the payment page.
                requestPurchase(softName, DIAG_MAIN_VERSION,false);
                return;
            }
            return;
        }
        ((CarIconFragmentForAll) this.fragment).openCarVersion(carIcon);
    }
    public void downloadSoftware(String softName) {
        String DIAG_MAIN_VERSION = "EOBDEVI";
        // Starts the package download under the fixed version key; of the callbacks, only finish
        // and error change anything visible.
        DiagnoseFlow.getInstance().download(this.context,softName, DIAG_MAIN_VERSION, new DownloadCallback() {
            @Override
            public void onStart() {
                AustriaEobdPurchase.this.fragment.isAdded();
            }
            @Override
            public void onProgress(String softName, int progress) {
            }
            @Override
            public void onFinish(String softName, int softId) {
                // Ignores completion once the fragment is detached, so no dialog work runs for a
                // screen that is gone.
                if (!AustriaEobdPurchase.this.fragment.isAdded()) {
                    return;
                }
                // Only a softId of 0 dismisses the loading dialog; any other id leaves it as it
                // is.
                if (softId == 0) {
                    LoadingDialog2.dismiss(AustriaEobdPurchase.this.context);
                }
            }
            @Override
            public void onCancel(String softName) {
            }
            @Override
            public void onError(String softName, int errorMsg) {
                // Only error code -200 produces a toast; other codes pass silently.
                if (errorMsg == -200) {
                    Toast.makeText(AustriaEobdPurchase.this.context, R.string.down_state_8, Toast.LENGTH_SHORT).show();
                }
                AustriaEobdPurchase.this.fragment.isAdded();
            }
        });
    }
    public void requestPurchase(final String softName, final String velreVoId, final boolean payNow) {
        // This dialog is dismissed by whichever callback runs: onError, or onNext before any
        // result check.
        LoadingDialog2.show(this.context, this.context.getString(R.string.common_loading_tips), true);
        Observable.create(new ObservableOnSubscribe<SoftResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SoftResponse> emitter) {
                // Emits a single soft-info response and never calls onComplete; an exception
                // thrown by fetchSoftInfo reaches onError instead.
                emitter.onNext(AustriaEobdPurchase.this.repository.fetchSoftInfo(softName, velreVoId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(AustriaEobdPurchase.this.context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                LoadingDialog2.dismiss(AustriaEobdPurchase.this.context);
            }

            @Override
            public void onNext(Object obj) {
                SoftResponse softResponses = (SoftResponse) obj;
                LoadingDialog2.dismiss(AustriaEobdPurchase.this.context);
                // A null response or a non-zero code ends the flow; a toast appears only when the
                // server sent a message.
                if (softResponses == null || softResponses.getCode() != 0) {
                    if (softResponses != null && softResponses.getMessage() != null) {
                        LoadingDialog2.dismiss(AustriaEobdPurchase.this.context);
                        Toast.makeText(AustriaEobdPurchase.this.context, softResponses.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                // Stored before the price step because SoftStateObserver branches on its soft
                // state and later reads its soft id and order number.
                AustriaEobdPurchase.this.softResponse = softResponses;
                final String softId = String.valueOf(AustriaEobdPurchase.this.softResponse.getSoftId());

                // A second loading dialog covers the price request; SoftStateObserver dismisses it
                // on every outcome.
                LoadingDialog2.show(AustriaEobdPurchase.this.context, AustriaEobdPurchase.this.context.getString(R.string.common_loading_tips), true);
                // payNow is carried through so the last step knows whether to open payment or the
                // description screen.
                Observable.create(new PriceFetcher(AustriaEobdPurchase.this,softName, softId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SoftStateObserver(AustriaEobdPurchase.this,softName, payNow));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void openPayPage(String serialNo) {
        // If any piece is missing, the soft-info, price and order chain restarts with payNow set
        // to true, and that chain returns here once orderId, priceResponse and softResponse are
        // all set.
        if (this.orderId == null || this.priceResponse == null || this.softResponse == null) {
            requestPurchase(serialNo, "EOBDEVI",true);
            return;
        }
        Bundle bundle = StringUtils.bundleOf("serialNo", serialNo);
        bundle.putString("order_id", this.orderId);
        // Requires a non-empty price list; its first entry supplies both the price and the
        // currency id.
        bundle.putString("price", String.valueOf(((VelreVoPrice) this.priceResponse.getVelreVoPriceList().get(0)).getPrice()));
        bundle.putInt("currencyId", ((VelreVoPrice) this.priceResponse.getVelreVoPriceList().get(0)).getCurrencyId());
        bundle.putString("softname", this.context.getString(R.string.austria_obd));
        bundle.putString("isAustriaBuy", "isAustriaBuy");
        bundle.putString("softId", String.valueOf(this.softResponse.getSoftId()));
        bundle.putString("title", this.context.getString(R.string.software_purchase));
        ((BaseFragment) this.fragment).addFragment(PayTypeFragment.class.getName(), bundle);
    }

    /** Event 629142 of the vehicle screen: the software download (as downloadSoftware). */
    public void begin(String keyword) {
        downloadSoftware(keyword);
    }

    /** Event 629143 of the vehicle screen: the payment page (as openPayPage). */
    public void end(String keyword) {
        openPayPage(keyword);
    }
}
