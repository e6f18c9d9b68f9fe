/*
 * Looks a vehicle up by its licence plate at the ecology service (configuration key
 * "queryAutoCodeByPlate"), in the background. Success hands the vehicle's data to the listener
 * as a Bundle (vin, autoCode, carBrand, market_car_model, year, plate, displacement, gearBox,
 * carVender); no answer, a refusal or an unsigned-in user is a failure with the code.
 */
package app.shared.pro.module.query;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.core.base.net.http.FormHttpClient;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.main.logic.request.DiagCallbackListener;
import app.logic.base.BaseResponse;
import app.network.sign.SignUtils;
import lib.app.pro.data.config.ConfigReader;

public class PlateQueryTask {
    /**
     * Codes of failures found on this side: no token (-1) or no usable reply (-2); any other
     * failure passes the code from the server's reply.
     */
    public static final int ERROR_NOT_LOGGED_IN = -1;
    public static final int ERROR_NO_ANSWER = -2;

    private final Context context;
    /**
     * Bound to the main looper so every listener call from the worker thread is delivered on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Reply of the plate lookup. */
    static class PlateResponse extends BaseResponse {
        /**
         * Gson fills this from the reply's "data" object, so these field names must match the JSON
         * keys.
         */
        VehicleData data;
    }

    static class VehicleData {
        String vin;
        String autoCode;
        String carBrand;
        String market_car_model;
        String year;
        String plate;
        String displacement;
        String gearBox;
        String carVender;
    }

    public PlateQueryTask(Context context) {
        // Keeps the application context when there is one, so the worker thread does not hold on
        // to a screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** type 0: a car plate. */
    public void queryByPlate(final String plateNo, final int type, final DiagCallbackListener listener) {
        final PrefsHelper prefs = PrefsHelper.getInstance(context);
        final String token = prefs.getString("token");
        // Without a token the listener fails at once, on the caller's thread, and no request is
        // sent.
        if (TextUtils.isEmpty(token)) {
            listener.onFailed(ERROR_NOT_LOGGED_IN);
            return;
        }
        final RequestParams params = new RequestParams(null);
        params.put("plate", plateNo);
        params.put("type", String.valueOf(type));
        // The signature is computed from the parameters put so far (plate and type), so "cc", put
        // after it, is not covered; moving a put across this line changes what is signed.
        params.put("sign", SignUtils.sign(token, params.urlParams));
        params.put("cc", prefs.getString("user_id"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlateResponse response = null;
                try {
                    String json = new FormHttpClient().post(ConfigReader.getInstance(context).getUrl("queryAutoCodeByPlate"), params);
                    // The post runs on the worker thread; an empty body counts as no answer, the
                    // same as a failed request.
                    response = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, PlateResponse.class);
                } catch (RequestException | JsonSyntaxException e) {
                    response = null;
                }
                final PlateResponse result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFailed(ERROR_NO_ANSWER);
                        } else if (!result.isSuccess() || result.data == null) {
                            listener.onFailed(result.getCode());
                        } else {
                            listener.onSuccess(toBundle(result.data, plateNo));
                        }
                    }
                });
            }
        }, "plate-query").start();
    }

    private static Bundle toBundle(VehicleData data, String plateNo) {
        Bundle bundle = new Bundle();
        bundle.putString("vin", data.vin);
        bundle.putString("autoCode", data.autoCode);
        bundle.putString("carBrand", data.carBrand);
        bundle.putString("market_car_model", data.market_car_model);
        bundle.putString("year", data.year);
        // When the reply has no plate, the plate the caller asked for is used; e.g. a query for
        // "AB123" with an empty plate in the reply puts "AB123".
        bundle.putString("plate", TextUtils.isEmpty(data.plate) ? plateNo : data.plate);
        bundle.putString("displacement", data.displacement);
        bundle.putString("gearBox", data.gearBox);
        bundle.putString("carVender", data.carVender);
        return bundle;
    }
}
