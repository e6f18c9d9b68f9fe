/*
 * Turns the address-list answer ({"code": 0, "data": [address, ...]}) into ShippingAddress
 * objects for the callback; an answer without a list gives an empty list.
 */
package app.tools.pro.service.address;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapts a caller's callback that wants a list of ShippingAddress to a JSON answer. Failures pass
 * straight through; on success the "data" array is converted with Gson and the list is handed on,
 * empty when there is none, while malformed JSON becomes onFailure instead.
 */
public class AddressListCallback implements ResultCallback<JSONObject> {
    private final ResultCallback<List<ShippingAddress>> callback;
    private final Context context;

    public AddressListCallback(ResultCallback<List<ShippingAddress>> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // optJSONArray gives null when "data" is missing or is not an array, so such an answer
        // reaches the callback as an empty list.
        JSONArray data = result.optJSONArray("data");
        List<ShippingAddress> addresses = new ArrayList<>();
        if (data != null) {
            try {
                ShippingAddress[] parsed = new Gson().fromJson(data.toString(), ShippingAddress[].class);
                if (parsed != null) {
                    addresses.addAll(Arrays.asList(parsed));
                }
            } catch (JsonSyntaxException e) {
                callback.onFailure(e.getMessage());
                // Returning here keeps onSuccess from also firing, so the callback gets a single
                // outcome.
                return;
            }
        }
        callback.onSuccess(addresses);
    }

    @Override
    public void onFailure(String message) {
        callback.onFailure(message);
    }
}
