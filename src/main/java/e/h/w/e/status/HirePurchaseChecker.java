/*
 * Decides the hire purchase status for the stored serial number and reports it as a Message whose
 * what code goes to HirePurchaseHelper.sendMessage together with the listener.
 * checkHirePurchaseStatus reads the serial number from PrefsHelper and skips the check for numbers
 * without the 98829 prefix. Otherwise, when online, it queries the server and caches the parsed
 * HirePurchaseInfo, its hash and the request time. When offline, or when the server yields nothing
 * usable, checkOfflineStatus decides from that cached copy and the stored times. Only
 * checkHirePurchaseStatus sets the cache field, so it has to run before checkOfflineStatus.
 */
package e.h.w.e.status;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.GDApplication;

import app.adas.diag.AppConfig;
import app.diag.dtc.DtcSearchHelper;
import app.core.base.prefs.PrefsHelper;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.common.util.LogUtil;
import app.device.env.FeatureFlags;
import app.network.sign.SignUtils;
import e.h.w.e.status.k.HirePurchaseRepository;
import e.h.w.e.status.l.HirePurchaseInfo;

import java.io.File;

public class HirePurchaseChecker implements Runnable {

    /**
     * Set on each checkHirePurchaseStatus call and shared with checkOfflineStatus, which reads the
     * cached info and the stored times from it.
     */
    public PrefsHelper cache = null;
    public String serialNo = null;
    public final HirePurchaseHelper.StatusListener listener;

    public HirePurchaseChecker(HirePurchaseHelper.StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the check run on a Thread or an executor; the int result is discarded here.
     */
    @Override
    public void run() {
        checkHirePurchaseStatus();
    }

    /**
     * Returns -999 with no message sent when no serial number is stored. Returns -400 when
     * checkOfflineStatus made the decision. Otherwise returns 200 after a message has been sent.
     * The server requests are synchronous calls whose replies are returned directly.
     */
    public int checkHirePurchaseStatus() {
        Context context = GDApplication.appContext;
        cache = PrefsHelper.getInstance(context);
        serialNo = cache.getString("serialNo");
        boolean isEmptySerialNo = TextUtils.isEmpty(serialNo);
        boolean isLogin = DtcSearchHelper.isLoggedIn(context);
        String msg = "emptySn=" + isEmptySerialNo + ",sn=" + serialNo + ",isLogin=" + isLogin;
        HirePurchaseHelper.getTag();
        if (isEmptySerialNo) {
            return -999;
        } else {
            // For example, 988291234 goes through the online or offline check, while 123456 gets
            // code 1000 at once.
            boolean shouldCheckOnline = serialNo != null && serialNo.startsWith("98829");
            int resultCode = 200;
            if (!shouldCheckOnline) {
                // Serial numbers without this prefix skip the hire purchase check
                Message message = Message.obtain();
                message.what = 1000;
                HirePurchaseHelper.sendMessage(message, listener);
            } else if (FeatureFlags.isOnline(context)) {
                HirePurchaseHelper.getTag();
                Message message = Message.obtain();
                HirePurchaseInfo hirePurchaseInfo;
                HirePurchaseRepository hirePurchaseRepository = new HirePurchaseRepository(context);
                // Partner builds query pdtLaunchStage and other builds query productVenderStage.
                // Each falls back to a fixed URL when the URL manager has none configured, and
                // both send only serialNo.
                if (GDApplication.isPartnerEdition) {
                    try {
                        String configuredUrl = hirePurchaseRepository.urlManager.getUrl("pdtLaunchStage");
                        LogUtil.debug("hp_trace", "getHirePurchaseInformationForPartner:" + configuredUrl);
                        String url = TextUtils.isEmpty(configuredUrl)
                                ? "http://hp-service.example/rest/s_ajax_data/pdtLaunchStage?"
                                : configuredUrl;
                        hirePurchaseRepository.params = new RequestParams(null);
                        hirePurchaseRepository.params.put("serialNo", serialNo);
                        // A request error or an empty reply leaves hirePurchaseInfo null, which
                        // sends the flow to checkOfflineStatus.
                        String json = hirePurchaseRepository.httpManager.request(url, hirePurchaseRepository.params);
                        LogUtil.debug("hp_trace", "getHirePurchaseInformationForPartner json:" + json);
                        if (!TextUtils.isEmpty(json)) {
                            hirePurchaseInfo = hirePurchaseRepository.parseJson(json, HirePurchaseInfo.class);
                        } else {
                            hirePurchaseInfo = null;
                        }
                    } catch (RequestException e) {
                        e.printStackTrace();
                        hirePurchaseInfo = null;
                    }
                } else {
                    hirePurchaseInfo = null;
                    try {
                        String url = hirePurchaseRepository.urlManager.getUrl("productVenderStage");
                        if (TextUtils.isEmpty(url)) {
                            url = "http://hp-service.example/rest/s_ajax_data/productVenderStage";
                        }
                        hirePurchaseRepository.params = new RequestParams(null);
                        hirePurchaseRepository.params.put("serialNo", serialNo);
                        String json;
                        try {
                            // A failed request becomes an empty reply, which likewise leaves
                            // hirePurchaseInfo null.
                            json = hirePurchaseRepository.httpManager.request(url, hirePurchaseRepository.params);
                        } catch (RequestException e) {
                            e.printStackTrace();
                            json = "";
                        }
                        String jsonMsg = "【HirePurchaseAction】json=" + json;
                        HirePurchaseHelper.getTag();
                        if (!TextUtils.isEmpty(json)) {
                            hirePurchaseInfo = hirePurchaseRepository.parseJson(json, HirePurchaseInfo.class);
                        }
                    } catch (RequestException e) {
                        e.printStackTrace();
                    }
                }
                // A parsed reply always sends a message built from the online data, even with a
                // non-zero code; only a null result falls back to the cache.
                if (hirePurchaseInfo != null) {
                    String msg2 = "【联网流程】" + hirePurchaseInfo;
                    int code = hirePurchaseInfo.getCode();
                    // Code 0 is decided by pState. 100407 and 100408 give 1002, 1004012 gives
                    // 1001, and any other code gives 1003; none of these non-zero codes writes the
                    // cache.
                    switch (code) {
                        case 0:
                            // pState 4 and pState 1 are cached and reported as 1010 and 1007 with
                            // no clock comparison. Any other pState goes through the time checks
                            // below.
                            if (hirePurchaseInfo.getpState() == 4) {
                                message.what = 1010;
                                // The serialized info is stored under the class name, which
                                // checkOfflineStatus reads back, and the hash of its toString is
                                // stored under HP_HASH_CODE.
                                cache.putString(HirePurchaseInfo.class.getName(), cache.serializeObject(hirePurchaseInfo));
                                cache.putInt("HP_HASH_CODE", hirePurchaseInfo.toString().hashCode());
                            } else if (hirePurchaseInfo.getpState() == 1) {
                                message.what = 1007;
                                cache.putString(HirePurchaseInfo.class.getName(), cache.serializeObject(hirePurchaseInfo));
                                cache.putInt("HP_HASH_CODE", hirePurchaseInfo.toString().hashCode());
                            } else {
                                long localeTime = System.currentTimeMillis();
                                String msg3 = "【联网流程】本地时间" + SignUtils.formatTime(localeTime)
                                        + "，服务器时间" + SignUtils.formatTime(hirePurchaseInfo.getCurrMillis());
                                // Local clock must be within ten minutes of the server time
                                if (Math.abs(localeTime - hirePurchaseInfo.getCurrMillis()) > 600000L) {
                                    // A clock more than 600000 ms off gives 1004 and nothing is
                                    // cached. For example, a local time 11 minutes ahead of
                                    // currMillis fails, while 9 minutes passes.
                                    message.what = 1004;
                                } else {
                                    // Records the time of this successful online check; the
                                    // offline check measures its interval from this value.
                                    cache.putLong("HP_LAST_TIME", localeTime);
                                    boolean shouldAlert = false;
                                    try {
                                        long curTime = hirePurchaseInfo.getCurrMillis();
                                        // Parse errors are caught below, so a bad date only
                                        // suppresses the alert and does not stop the check.
                                        String expiredDateStr = HirePurchaseHelper.getExpiredDate(hirePurchaseInfo, true);
                                        if (!TextUtils.isEmpty(expiredDateStr)) {
                                            long expiredDate = SignUtils.parseDate(expiredDateStr, "yyyy-MM-dd");
                                            // Alert when the expiry date is at most seven days away
                                            if (expiredDate - (long) curTime <= 604800000L) {
                                                // The difference is measured from the server's
                                                // currMillis, not the local clock. An expiry already
                                                // past gives a negative difference, which also
                                                // alerts.
                                                shouldAlert = true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (shouldAlert) {
                                        message.what = 1005;
                                    } else {
                                        message.what = 1000;
                                    }
                                    cache.putString(HirePurchaseInfo.class.getName(), cache.serializeObject(hirePurchaseInfo));
                                    cache.putInt("HP_HASH_CODE", hirePurchaseInfo.toString().hashCode());
                                }
                            }
                            break;
                        case 100407:
                        case 100408:
                            message.what = 1002;
                            break;
                        case 1004012:
                            message.what = 1001;
                            break;
                        default:
                            message.what = 1003;
                            break;
                    }
                    // The parsed info travels with the message so the listener can read its
                    // fields.
                    message.obj = hirePurchaseInfo;
                    HirePurchaseHelper.sendMessage(message, listener);
                } else {
                    resultCode = checkOfflineStatus();
                }
            } else {
                resultCode = checkOfflineStatus();
            }
            return resultCode;
        }
    }

    /**
     * Always sends exactly one message and returns -400. With no cached info, it sends 1000 only
     * when the helper's initialized and firstLaunch flags are both set and loginInfo.dat is absent
     * under the data path; otherwise it sends 1009.
     */
    public final int checkOfflineStatus() {
        HirePurchaseHelper.getTag();
        Message message = Message.obtain();
        HirePurchaseInfo hirePurchaseInfo = null;
        try {
            // A missing or unreadable cached copy is treated the same as no cache; the exception
            // is only printed.
            hirePurchaseInfo = (HirePurchaseInfo) cache.deserializeObject(cache.getString(HirePurchaseInfo.class.getName()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (hirePurchaseInfo == null) {
            File loginFile = new File(AppConfig.getDataPath() + "loginInfo.dat");
            boolean isDataDismatch = (HirePurchaseHelper.Flags.initialized
                    && HirePurchaseHelper.Flags.firstLaunch
                    && !loginFile.exists());
            if (isDataDismatch) {
                message.what = 1000;
            } else {
                message.what = 1009;
            }
        } else {
            String msg = "【未联网】" + hirePurchaseInfo;
            switch (hirePurchaseInfo.getCode()) {
                case 0: {
                    // Only a cached code 0 with pState 0 can pass. Every other cached state,
                    // including pState 4 or 1, gives 1009.
                    if (hirePurchaseInfo.getpState() == 0) {
                        long localeTime = System.currentTimeMillis();
                        long ntpTime;
                        // NTP_TIME is read under this object's lock. A missing value defaults to
                        // 0, which makes the NTP half of the condition below always false.
                        synchronized (this) {
                            ntpTime = cache.getLong("NTP_TIME", 0L);
                        }
                        String msg3 = "【检验本地时间是否合法】本地时间=" + SignUtils.formatTime(localeTime) +
                                "，服务器时间=" + SignUtils.formatTime(hirePurchaseInfo.getCurrMillis());
                        // Local clock set before the last known server or NTP time
                        if (localeTime < hirePurchaseInfo.getCurrMillis()
                                || localeTime < ntpTime - 600000L) {
                            // For example, with NTP_TIME at 12:00, a local clock of 11:55 passes
                            // but 11:49 gives 1004. The break leaves the switch, so the interval
                            // is not checked.
                            message.what = 1004;
                            break;
                        }
                        long lastRequestTime = cache.getLong("HP_LAST_TIME", 0L);
                        // The interval since the last online success is in milliseconds. Up to 5
                        // days (432000000) gives 1000, over 5 and up to 15 days (1296000000) gives
                        // 1008, and longer gives 1009. With no HP_LAST_TIME the default 0 makes
                        // the interval huge, so the result is 1009.
                        long interval = localeTime - lastRequestTime;
                        if (interval > 432000000L && interval <= 1296000000L) {
                            message.what = 1008;
                        } else if (interval <= 432000000L) {
                            message.what = 1000;
                        } else {
                            message.what = 1009;
                        }
                    } else {
                        message.what = 1009;
                    }
                    break;
                }
                default:
                    message.what = 1009;
                    break;
            }
        }
        // The cached info, or null, is attached so the listener sees what the decision was based
        // on.
        message.obj = hirePurchaseInfo;
        HirePurchaseHelper.sendMessage(message, listener);
        return -400;
    }
}
