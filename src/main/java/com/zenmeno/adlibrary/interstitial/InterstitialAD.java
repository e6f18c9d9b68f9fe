/*
 * Decides whether to show an interstitial ad, then downloads its images and shows them in a
 * dialog. Construction first makes sure the shared client IP in LUAsdk.ip is known, fetching it on
 * a worker thread if needed, then calls loadbyNet to request the ad list. loadbyNet checks the
 * server's show rule against timestamps kept in the "Lau" SharedPreferences file and, if a show is
 * due, messages the main-thread handler. That handler runs downloadImage, and once every image has
 * loaded, the exposure and expiry times are saved and loadView opens the shared StepDialog.
 */
package com.zenmeno.adlibrary.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenmeno.adlibrary.manager.ImageManager;
import com.zenmeno.adlibrary.net.HttpUtils;
import com.zenmeno.adlibrary.port.IHttpFinishedListener;
import com.zenmeno.adlibrary.port.ImageLoaderListener;
import com.zenmeno.adlibrary.utils.AdError;
import com.zenmeno.adlibrary.utils.GDTLogger;
import com.zenmeno.adlibrary.utils.LUAsdk;
import com.zenmeno.adlibrary.utils.StringUtil;
import com.zenmeno.adlibrary.utils.UrlUtils;
import com.zenmeno.adlibrary.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAD {
    public Activity activity;
    public String posId;
    public String subPosId;
    public AbstractInterstitialADListener listener;
    /**
     * Holds the "adinfos" array from the last successful response. downloadImage and the image
     * callbacks read its length as the number of images they expect.
     */
    public JSONArray adInfos;
    /**
     * Counts successful image loads across both orientation branches. The dialog opens only when
     * this equals adInfos.length().
     */
    public int loadedImageCount = 0;
    /**
     * Set from the leading number of showFrequencyType, such as 3 from "3/x", and passed to
     * Utils.dateToStamp to build the saved failureTime. It stays 1 when the type has no "/".
     */
    public int showFrequency = 1;//显示次数

    /**
     * Uses no sub position id, so loadbyNet passes null as subPosId to UrlUtils.getSplash.
     */
    public InterstitialAD(Activity activity, String posId) {
        this(activity, posId, null);
    }


    @SuppressLint("MissingPermission")
    public InterstitialAD(Activity activity, String posId, String subPosId) {
        this.activity = activity;
        // The listener field is still unset during construction, so notifyNoAD here reaches no
        // listener and only the log records the error. No request is started on this path.
        if (StringUtil.isEmpty(posId) || activity == null || StringUtil.isEmpty(LUAsdk.sAppid)) {
            notifyNoAD(listener);
            Log.e("error::", String.format("SplashAD Constructor params error, appid=%s,posId=%s,context=%s", LUAsdk.sAppid, posId, activity));
            return;
        }
        this.posId = posId;
        this.subPosId = subPosId;
        // Starts the IP lookup and ad request straight away, so the listener should be set soon
        // after construction to hear the outcome.
        getIPByThread();

    }


    /**
     * Reports no-fill with an empty AdError. A null listener is ignored.
     */
    public final void notifyNoAD(AbstractInterstitialADListener listener) {
        if (listener != null) {
            listener.onNoAD(new AdError());
        }
    }

    /**
     * 关闭插屏
     */
    public void close() {
        StepDialog.getInstance().dissmiss();
    }

    /**
     * 销毁插屏
     */
    public void destroy() {
        // Unlike close, this also drops all pending handler messages and tears down
        // the StepDialog singleton.
        Log.e("1234","close");
        handler.removeCallbacksAndMessages(null);
        StepDialog.getInstance().destroy();
    }

    /**
     * 下载图片
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Message 0 is the only one handled. loadbyNet sends it whenever the show rule allows a
        // show.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                downloadImage();
            }
        }
    };

    public void downloadImage() {
        // Any orientation other than landscape, including undefined, falls back to the portrait
        // image.
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isVertical = true;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isVertical = true;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isVertical = false;
        }
        // A single ImageView is the target of every request. The loads are made only to count
        // successes, not to display this view.
        ImageView imageView = new ImageView(activity);
        if (adInfos != null) {
            // Starts one ImageManager request per ad. A JSONException on one entry skips that
            // entry, leaving the success count short.
            for (int i = 0; i < adInfos.length(); i++) {
                try {
                    if (isVertical) {
                        String url = adInfos.getJSONObject(i).getString("imageUrl");
                        ImageManager imageManager = new ImageManager(activity);
                        imageManager.setImageLoaderListener(new ImageLoaderListener() {
                            @Override
                            public void Loading(View view, String url) {

                            }

                            // Failures are not counted, so if any image fails the count never
                            // reaches the total and the dialog is not shown.
                            @Override
                            public void onError(View view, String url, String message) {
                            }

                            @Override
                            public void onSuccess(View view, Bitmap bitmap, String url) {
                                loadedImageCount++;
                                // With two ads, the second success makes the count 2 == length, so
                                // only that callback saves times and shows the dialog.
                                if (loadedImageCount == adInfos.length()) {//全部图片加载完毕
                                    // exposureTime is saved in whole seconds, matching the
                                    // currentTime string loadbyNet builds for comparison.
                                    String time = System.currentTimeMillis() / 1000 + "";
                                    saveToLocal("exposureTime", time);
                                    String stamp = Utils.dateToStamp(showFrequency);
                                    saveToLocal("failureTime", stamp);
                                    // Posts to the main looper because the image callback may not
                                    // run on the UI thread, and the dialog must be shown there.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadView();
                                        }
                                    });
                                }
                            }

                        });
                        imageManager.request(url, imageView);
                    } else {
                        String url;
                        // getString throws if "horImageUrl" is missing, which skips this ad. An
                        // empty value falls back to the portrait "imageUrl".
                        if (!adInfos.getJSONObject(i).getString("horImageUrl").isEmpty()) {//横屏图片不为空时使用
                            url = adInfos.getJSONObject(i).getString("horImageUrl");
                        } else {
                            url = adInfos.getJSONObject(i).getString("imageUrl");
                        }
                        ImageManager imageManager = new ImageManager(activity);
                        imageManager.setImageLoaderListener(new ImageLoaderListener() {
                            @Override
                            public void Loading(View view, String url) {

                            }

                            @Override
                            public void onError(View view, String url, String message) {
                            }

                            @Override
                            public void onSuccess(View view, Bitmap bitmap, String url) {
                                //当所有图片加载完成之后，获取，存储曝光时刻
                                loadedImageCount++;
                                if (loadedImageCount == adInfos.length()) {//全部图片加载完毕
                                    String time = System.currentTimeMillis() / 1000 + "";
                                    saveToLocal("exposureTime", time);
                                    String stamp = Utils.dateToStamp(showFrequency);
                                    saveToLocal("failureTime", stamp);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadView();
                                        }
                                    });
                                }
                            }

                        });
                        imageManager.request(url, imageView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取IP
     */
    public void getIPByThread() {
        // A null IP means it was never fetched, and an empty string means the last fetch gave no
        // cip. Both cases fetch again off the main thread, because getNetIp does blocking network
        // I/O.
        if (LUAsdk.ip == null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getNetIp();
                }
            });
            thread.start();

        } else {
            if (!LUAsdk.ip.equals("")) {
                loadbyNet();
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getNetIp();
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * 本地数据
     */
    public String getLocal(String string) {
        // Returns "" for a missing key. Callers treat "" as never stored.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Lau", Context.MODE_PRIVATE);
        String time = sharedPreferences.getString(string, "");
        return time;
    }

    /**
     * 请求IP
     */
    public void getNetIp() {
        String netIp = "http://pv.sohu.com/cityjson?ie=utf-8";
        String returnStr = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(netIp);
            connection = (HttpURLConnection) url.openConnection();
            // Only a 200 response whose body parses as JSON goes on to set the IP and call
            // loadbyNet. Other outcomes are logged and reported as no-fill.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line + "\n");
                }
                inputStream.close();
                returnStr = response.toString();
                try {
                    // Strips the script prefix so the remaining object text can be parsed as JSON.
                    returnStr = returnStr.replace("var returnCitySN = ", "");
                    JSONObject jsonObject = new JSONObject(returnStr);
                    String cip = jsonObject.getString("cip");
                    if (cip != null) {
                        LUAsdk.ip = cip;
                    } else {
                        LUAsdk.ip = "";
                    }
                    // Runs loadbyNet on this worker thread, not on the main thread.
                    loadbyNet();
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyNoAD(listener);
                }
            } else {
                notifyNoAD(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyNoAD(listener);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 比较时间
     */
    public boolean isEqualDate(String key, String currentTime) {
        // Returns true when the ad was already shown within the current period, which makes
        // loadbyNet skip the show. The period is compared through the Utils helpers applied to the
        // saved exposureTime and currentTime.
        boolean isEqual = false;
        String time = getLocal("exposureTime");
        switch (key) {
            // "01" never suppresses, and "02" suppresses once any exposure has been stored.
            case "01":
                return false;
            case "02":
                return !time.equals("");
            case "03":
                // For "03" to "06", a matching period value falls through to return true. A
                // mismatch returns false, so the ad shows again.
                if (Utils.getDay(time) == Utils.getDay(currentTime)) {
                    isEqual = true;
                } else {
                    return isEqual;
                }
                break;
            case "04":
                if (Utils.getWeek(time) == Utils.getWeek(currentTime)) {
                    isEqual = true;
                } else {
                    return isEqual;
                }
                break;
            case "05":
                if (Utils.getMonth(time) == Utils.getMonth(currentTime)) {
                    isEqual = true;
                } else {
                    return isEqual;
                }
                break;
            case "06":
                if (Utils.getYear(time) == Utils.getYear(currentTime)) {
                    isEqual = true;
                } else {
                    return isEqual;
                }
                break;
            // Unknown keys suppress the ad.
            default:
                return true;
        }
        return isEqual;
    }

    /**
     * 弹窗广告
     */
    public void loadView() {
        // Reuses the StepDialog singleton, so settings made here replace those of any earlier
        // show.
        StepDialog read = StepDialog.getInstance();
        read
                .setJSONArray(adInfos)
                .setAbstractInterstitialADListener(listener)
                .setCanceledOnTouchOutside(true)
                .setPageTransformer(new DepthPageTransformer())
                .setOnCancelListener(new StepDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int index) {

                    }
                }).show(activity.getFragmentManager());
    }

    /**
     * 网络请求
     */
    @SuppressLint("MissingPermission")
    public void loadbyNet() {
        HttpUtils httpUtils = new HttpUtils(activity);
        // subPosId may be null when the two-argument constructor was used.
        String url = UrlUtils.getSplash(activity, posId, subPosId);
        httpUtils.setUrl(url);
        httpUtils.setMothed("GET");
        // The timeout is in milliseconds, and a failure or timeout reaches the listener through
        // onError as no-fill.
        httpUtils.setTimeout(5000);
        httpUtils.setListener(new IHttpFinishedListener() {
            @Override
            public void onError(String error, int code) {
                notifyNoAD(listener);
                GDTLogger.e("onError===" + error + code);
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    GDTLogger.e("onSuccess===" + result);
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String code = jsonObject.getString("code");
                    // Any code other than "0000" reports no-fill. Parse errors anywhere in this
                    // callback do the same through the catch below.
                    if ("0000".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        adInfos = data.getJSONArray("adinfos");
                        if (adInfos.length() > 0) {
                            String localTime = getLocal("updateTime");
                            String clickTime = getLocal("exposureTime");
                            String time = data.getString("showRuleUpdateTime");
                            String fre = data.getString("showFrequencyType");
                            String currentTime = System.currentTimeMillis() / 1000 + "";
                            // A "/" type is count-based, with its first part parsed as
                            // showFrequency. A type without "/" is passed to isEqualDate as a
                            // period key.
                            if (fre.contains("/")) {
                                String[] showCount = fre.split("/");
                                int show = Integer.parseInt(showCount[0]);
                                showFrequency = show;
                                // Stored only when absent, so a later change in type can be
                                // spotted further down.
                                if (getLocal("frequencyType").equals("")) {//初次存储显示频率类别
                                    saveToLocal("frequencyType",fre);
                                }
                            }
                            // With no exposure recorded, the ad shows and the current rule update
                            // time is saved as the baseline.
                            if (clickTime.equals("")) {//首次展示插屏广告
                                saveToLocal("updateTime", data.getString("showRuleUpdateTime"));
                                handler.sendEmptyMessage(0);
                            } else {
                                // An exposure exists but no rule time is stored, so nothing is
                                // shown and no callback fires.
                                if (localTime.equals("")) {
                                    return;
                                }
                                // An unchanged rule time keeps the frequency checks in force. A
                                // changed rule time resets the baseline and shows at once.
                                if (localTime.equals(time)) {
                                    if (fre.contains("/")) {//存在数字 
                                        String lastTime = getLocal("failureTime");
                                       // A new frequency type bypasses the expiry check and shows
                                       // at once.
                                       if(!getLocal("frequencyType").equals(fre)){//显示频率类别已修改
                                           saveToLocal("frequencyType",fre);
                                           handler.sendEmptyMessage(0);
                                           return;
                                       }

                                        // Compares seconds now against the saved failureTime. With
                                        // failureTime 1700, a current time of 1650 gives -50 and
                                        // skips the show, while 1701 gives 1 and shows.
                                        int num = Integer.parseInt(currentTime) - Integer.parseInt(lastTime); //大于0则展示
                                        if (num <= 0) {
                                            return;
                                        } else {
                                            handler.sendEmptyMessage(0);
                                        }
                                    } else {//按日期类别判断
                                        if (isEqualDate(fre, currentTime)) {
                                            return;
                                        } else {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }

                                } else {
                                    // saveToLocal writes on a background thread, so an immediate
                                    // getLocal may still return the old value.
                                    saveToLocal("updateTime", data.getString("showRuleUpdateTime"));
                                    handler.sendEmptyMessage(0);
                                }

                            }

                        } else {
                            notifyNoAD(listener);
                        }

                    } else {
                        // Parsing a non-numeric code throws, and the catch then reports no-fill
                        // again.
                        int code1 = Integer.parseInt(code);
                        notifyNoAD(listener);
                    }
                } catch (Exception e) {
                    notifyNoAD(listener);
                    e.printStackTrace();
                }
            }
        });
        httpUtils.start();
    }

    /**
     * 数据存在本地
     */
    public void saveToLocal(final String key, final String value) {
        // Each call starts its own thread and uses commit. Writes from separate calls have no
        // guaranteed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("Lau", Context.MODE_PRIVATE);
                SharedPreferences.Editor putString = sharedPreferences.edit().putString(key, value);
                putString.commit();
            }
        }).start();
    }

    /**
     * 对外暴露
     */
    public void setSplashADListener(AbstractInterstitialADListener listener) {
        // Also receives the no-fill and dialog callbacks passed on to StepDialog in loadView.
        this.listener = listener;
    }


}
