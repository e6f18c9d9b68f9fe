/*
 * Stand-in for the ad network SDK's interstitial pager dialog (not served): it keeps the settings
 * it is given and shows no ad; showing it reports "no ad" and closing reports "closed".
 */
package com.zenmeno.adlibrary.interstitial;

import android.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.zenmeno.adlibrary.utils.AdError;

import org.json.JSONArray;

public class StepDialog {

    /** Told which page was showing when the dialog was cancelled. */
    public interface OnCancelListener {
        void onCancel(int index);
    }

    private static StepDialog instance;

    private JSONArray adInfos;
    private AbstractInterstitialADListener listener;
    private boolean canceledOnTouchOutside;
    private ViewPager.PageTransformer pageTransformer;
    private OnCancelListener onCancelListener;

    public static synchronized StepDialog getInstance() {
        if (instance == null) {
            instance = new StepDialog();
        }
        return instance;
    }

    public StepDialog setJSONArray(JSONArray adInfos) {
        this.adInfos = adInfos;
        return this;
    }

    public StepDialog setAbstractInterstitialADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
        return this;
    }

    public StepDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public StepDialog setPageTransformer(ViewPager.PageTransformer transformer) {
        this.pageTransformer = transformer;
        return this;
    }

    public StepDialog setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    /** Shows nothing: the stand-in has no ads. */
    public void show(FragmentManager manager) {
        if (listener != null) {
            listener.onNoAD(new AdError());
        }
    }

    public void dissmiss() {
        if (listener != null) {
            listener.onADClosed();
        }
    }

    public void destroy() {
        adInfos = null;
        listener = null;
        pageTransformer = null;
        onCancelListener = null;
        instance = null;
    }
}
