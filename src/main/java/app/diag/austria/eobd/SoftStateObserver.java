/*
 * Handles the price response that ends the requestPurchase chain and picks the next step from the
 * stored soft state. State 0 checks the local device record for the package, then either saves the
 * enabled path and opens the car entry or starts a download. State 1 builds a one-item order list
 * from the first price entry and starts order creation. State 2 reuses the order number already in
 * the soft response. States 1 and 2 act only for accounts that may buy (hasAuthority); other
 * accounts get a toast instead.
 */
package app.diag.austria.eobd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.AustriaEobdSoftwareDescriptionActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

import app.core.common.util.ToastUtils;
import app.adas.diag.AdasPaths;
import app.adas.diag.AdasUtils;
import app.adas.diag.model.CarIcon;
import app.core.pro.util.serial.db.SerialDataManager;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.pro.diag.data.api.bean.VelreVoPrice;
import app.pro.diag.data.api.bean.PriceResponse;
import app.velrevo.model.SoftInfo;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.adas.diag.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SoftStateObserver implements Observer {
    /**
     * Shared purchase state: this observer reads softResponse and serialNo and writes
     * priceResponse and the order id.
     */
    public final AustriaEobdPurchase purchase;
    public final String softName;
    /**
     * Once an order id exists, decides whether to open payment or the description activity.
     */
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
        PriceResponse priceResponse = (PriceResponse) obj;
        // Dismisses the dialog shown before the price request ahead of any check, so it closes on
        // every outcome.
        LoadingDialog2.dismiss(purchase.context);
        // A null response or a non-zero code ends the flow here; a toast appears only if the
        // server sent a message.
        if (priceResponse == null || priceResponse.getCode() != 0) {
            if (priceResponse != null && priceResponse.getMessage() != null) {
                LoadingDialog2.dismiss(purchase.context);
                Toast.makeText(purchase.context, priceResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else {
            purchase.priceResponse = priceResponse;
            if (purchase.priceResponse != null) {
                // Soft state 0 takes the local-install path rather than the order path.
                if (purchase.softResponse.getSoftState() == 0) {
                    String rootPath = AdasPaths.getSoftPath(purchase.context, softName);
                    String iconVersion = "EOBDEVI";
                    // The path is the soft root joined with the version key; the device record is
                    // read from it.
                    String path = AdasPaths.joinPath(new String[]{rootPath, iconVersion});
                    DiagnoseDatabase.getInstance(purchase.context);
                    String devices = DiagnoseDatabase.readRecord(path, iconVersion);
                    // An empty or null device record sends the flow to downloadSoftware.
                    if (TextUtils.isEmpty(devices)) {
                        purchase.downloadSoftware(softName);
                        return;
                    } else if (!StringUtils.fileExists(path)) {
                        return;
                    }else {
                        Context appContext = GDApplication.appContext;
                        String deviceId = AdasUtils.getDeviceId();
                            // The parsed device list must contain AdasUtils.getDeviceId();
                            // otherwise the package is downloaded again.
                            if (DiagnoseDatabase.parseDevices(path, devices).contains(deviceId)) {
                                String enableSoftId = DiagnoseDatabase.getInstance(purchase.context).getDeviceCode(path, iconVersion);
                                // Without a device code there is no sub-path to record, so the
                                // flow stops.
                                if (TextUtils.isEmpty(enableSoftId)) {
                                    return;
                                }
                                // Saves the path joined with the device code under the soft name
                                // and version key, before any attempt to open the car entry.
                                DiagnoseDatabase.getInstance(purchase.context).saveRecord(softName, iconVersion, AdasPaths.joinPath(new String[]{path,enableSoftId}), null);
                                // Only a CarIconFragmentForAll can open the car entry; with any
                                // other host the flow stops after the record is saved.
                                if (purchase.fragment == null || !(purchase.fragment instanceof CarIconFragmentForAll)) {
                                    return;
                                }
                                CarIcon carIcon = SerialDataManager.getInstance(purchase.context).daoSession.carIconDao.findCar(purchase.serialNo, iconVersion,null);
                                // Opens the entry only when it exists and is enabled; otherwise
                                // nothing further happens.
                                if (carIcon != null && !carIcon.disabled) {
                                    ((CarIconFragmentForAll) purchase.fragment).openCarVersion(carIcon);
                                }
                            } else {
                                purchase.downloadSoftware(softName);
                            }
                        return;
                    }
                } else if (purchase.softResponse.getSoftState() == 1) {
                    // Accounts that may not buy skip ordering and fall through to the
                    // unsupported-authority toast.
                    if (AccountTypeHelper.getInstance().hasAuthority(purchase.context)) {
                        List<SoftInfo> softList = new ArrayList<SoftInfo>();
                        SoftInfo softInfo = new SoftInfo();
                        // Price, version, currency and name all come from the first price entry;
                        // the soft id comes from the stored soft response.
                        softInfo.setPrice(((VelreVoPrice) purchase.priceResponse.getVelreVoPriceList().get(0)).getPrice());
                        softInfo.setVersionNo(((VelreVoPrice) purchase.priceResponse.getVelreVoPriceList().get(0)).getVersionNo());
                        softInfo.setCurrencyId(String.valueOf(((VelreVoPrice) purchase.priceResponse.getVelreVoPriceList().get(0)).getCurrencyId()));
                        softInfo.setSoftId(String.valueOf(purchase.softResponse.getSoftId()));
                        softInfo.setSoftName(((VelreVoPrice) purchase.priceResponse.getVelreVoPriceList().get(0)).getSoftNameDesc());
                        softList.add(softInfo);
                        // Loading dialog for the order request; BuyOrderObserver dismisses it.
                        LoadingDialog2.show(purchase.context, purchase.context.getString(R.string.common_loading_tips), true);
                        Observable.create(new OrderCreator(purchase,softList)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BuyOrderObserver(purchase,payNow));
                        return;
                    }
                } else if (purchase.softResponse.getSoftState() == 2) {
                    if (AccountTypeHelper.getInstance().hasAuthority(purchase.context)) {
                        // State 2 already carries an order number, so no new order is created
                        // before payment or the description screen.
                        AustriaEobdPurchase.setOrderId(purchase, purchase.softResponse.getOrderSn());
                        if (payNow) {
                            purchase.openPayPage( purchase.serialNo);
                            return;
                        }
                        Intent intent = new Intent(purchase.context, AustriaEobdSoftwareDescriptionActivity.class);
                        intent.putExtra("need_buy", "need_buy");
                        purchase.context.startActivity(intent);
                        return;
                    }
                } else {
                    // Any other soft state ends silently.
                    return;
                }
                // Reached only in states 1 and 2, and only when the account may not buy.
                ToastUtils.show(purchase.context, R.string.unsuppport_authority);
            }
        }
    }
    public SoftStateObserver(AustriaEobdPurchase purchase,String softName, boolean payNow) {
        this.purchase = purchase;
        this.softName = softName;
        this.payNow = payNow;
    }
    @Override
    public void onComplete() {

    }
}
