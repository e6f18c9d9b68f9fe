/*
 * Fills the activation fragment's card list from a requestActivation reply. With code 600 it reads
 * vehicle_card_list from the full response body. When that list is not empty, it rebuilds the
 * container as a header followed by one row per card, showing the card number and the formatted
 * registration and end times. Other codes only show a toast, and only when showErrors is set.
 */
package app.motor;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.module.motorLibrary.MotorActiveFragment;

import app.adas.diag.AppUtils;
import app.core.common.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摩托车激活卡列表查询结果回调。
 */
public class MotorCardCallback implements MotorActivation.ActivateResultListener {
    public final MotorActiveFragment fragment;
    /**
     * When false, failures stay silent apart from the stack trace printed for a parse error.
     */
    public final boolean showErrors;

    public MotorCardCallback(MotorActiveFragment fragment, boolean showErrors) {
        this.fragment = fragment;
        this.showErrors = showErrors;
    }

    @Override
    public void onActivateResult(String _itfBackStr, String cc,
                                 String result, String message) {
        if("600".equals(_itfBackStr)) {
            try {
                JSONObject backJson = new JSONObject(result);
                JSONArray cards = backJson.getJSONArray("vehicle_card_list");
                // An empty list leaves the container as it was, so earlier rows stay; a non-empty
                // list replaces them all.
                if(cards.length() > 0) {
                    fragment.cardContainer.removeAllViews();
                    fragment.cardContainer.addView(fragment.createCardHeader());
                    for (int i = 0; i < cards.length(); i++) {
                        JSONObject getCC = cards.getJSONObject(i);
                        String regTime = getCC.getString("regTime");
                        String endTime = getCC.getString("endTime");
                        // Times are cut to their first 10 characters before Integer.valueOf, e.g.
                        // "1234567890123" becomes "1234567890"; shorter strings are used as they
                        // are.
                        if (regTime.length() > 10) {
                            regTime = regTime.substring(0, 10);
                        }
                        if (endTime.length() > 10) {
                            endTime = endTime.substring(0, 10);
                        }
                        fragment.cardContainer.addView(fragment.createCardRow(
                                getCC.getString("cardNo"),
                                AppUtils.formatDate(Integer.valueOf(regTime), "MM/dd/yyyy HH:mm:ss"),
                                AppUtils.formatDate(Integer.valueOf(endTime), "MM/dd/yyyy HH:mm:ss")));
                    }
                }
            } catch (JSONException e) {
                // A reply missing vehicle_card_list, or a card missing a field, throws
                // JSONException. Processing stops at that point, and rows already added stay in
                // place.
                if (showErrors) {
                    ToastUtils.showToast(MotorActiveFragment.contextForJsonError(fragment), e.toString());
                }
                e.printStackTrace();
            }
        } else if("-2".equals(_itfBackStr)) {
            if (showErrors) {
                ToastUtils.showToast(MotorActiveFragment.contextForNetworkError(fragment), R.string.common_network_error);
            }
        } else {
            if (showErrors) {
                ToastUtils.showToast(MotorActiveFragment.contextForServerMessage(fragment), message);
            }
        }
    }
}
