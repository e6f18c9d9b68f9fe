/*
 * Fetches diagnostic menus, licenses, access codes, ADAS tokens and software version lists from
 * the diagnostic server over HTTP. Every method takes the same path: it collects the request
 * parameters, plus a separate reordered list for signing where one is used, and builds the URL
 * with buildUrl or buildSignedUrl from BaseRemoteService. It then runs the request through the
 * inherited httpClient and maps the JSON body with parseJson. The two menu loaders run on a shared
 * TaskExecutor and report through a ResultCallback or events, the blocking methods return the
 * parsed object or null, and the Observable-returning methods send their outcome to an emitter. All
 * methods read the static ServerConfig and values stored in PrefsHelper.
 */
package app.velrevo.remote;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.base.prefs.PrefsHelper;
import app.core.common.config.ServerConfig;
import app.core.common.util.LogUtil;
import app.core.base.net.http.RequestException;
import app.core.diag.remote.base.BaseRemoteService;
import app.core.diag.remote.diagsoft.model.AdasTokenResponse;
import app.core.diag.remote.diagsoft.model.DiagSoftMenuResponse;
import app.core.diag.remote.diagsoft.model.InternalAccessCode;
import app.core.diag.remote.diagsoft.model.LatestSoftsResponse;
import app.core.diag.remote.diagsoft.model.LicenseResponse;
import app.core.diag.remote.diagsoft.model.SoftVersionListResponse;
import app.core.main.utils.FileUtils;
import shared.core.ui.event.EventSubscriber;
import app.core.framework.callback.ResultCallback;
import shared.core.ui.utils.ServiceLocator;
import app.adas.diag.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import lib.core.app.util.executor.TaskExecutor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own: configuration comes from the static ServerConfig and from
 * preferences, and the HTTP client and context come from the base class.
 */
public class VelreVoRemoteService extends BaseRemoteService {
    public VelreVoRemoteService(Context context) {
        super(context);
        // Test builds talk to the test server with its own key
        if (GDApplication.isTestServer) {
            // These are process-wide statics, so every later user of ServerConfig sees the test
            // values too; the two menu loaders depend on this because they always read
            // ServerConfig.baseUrl, while the other methods choose the test URL themselves.
            ServerConfig.baseUrl = "http://diag-test.example:8000";
            ServerConfig.secretKey = "<SECRET_KEY>";
        }
    }

    /**
     * Loads the menu for one serial number in the background and saves it as OnLineCfg.BIN under
     * cfgPath; with a callback the outcome goes to iCallback, without one a success is announced
     * as an event instead.
     */
    public void loadVelreVoMenu(final int requestNum, final String sn, final String softVer, final String tcmVer, final String cfgPath, final ResultCallback<InternalAccessCode> iCallback) {
        // The executor is looked up by this class name, so both menu loaders submit to the same
        // instance and register their futures in its task list.
        TaskExecutor taskExecutor = TaskExecutor.getInstance(VelreVoRemoteService.class.getName());
        taskExecutor.addTask(taskExecutor.executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Result codes passed to the callback: 4 when the menu was saved, 5 for an empty
                // or rejected body or a failed call, and 3 when building the URL threw.
                int flag = 5;
                DiagSoftMenuResponse resp = null;
                String url = ServerConfig.baseUrl;
                List<String> params = new ArrayList<>();
                params.add(sn);
                params.add(softVer);
                try {
                    // Uses the unsigned buildUrl with the license stored under "MATCO_LICENSE"
                    // followed by sn, so each serial number has its own stored license; a
                    // RequestException here skips the network call entirely.
                    String responseBody = buildUrl(url, PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_LICENSE" + sn), "/menu/getVelreVoMenuInfo", params);
                    Request.Builder builder = new Request.Builder();
                    builder.url(responseBody);
                    Request request = builder.build();
                    try {
                        Call call = httpClient.newCall(request);
                        Response resp2 = call.execute();
                        // When resp2.isSuccessful() is false or an exception is logged by the
                        // catch below, iCallback still receives flag 5 from this task.
                        if (resp2.isSuccessful()) {
                            String bodyString = resp2.body().string();
                            if (!TextUtils.isEmpty(bodyString)) {
                                resp = parseJson(bodyString, DiagSoftMenuResponse.class);
                                // Accepted only when resp is non-null and its status is 0 or 405.
                                // Status 0 or 405 goes to the save branch, status 7 gives flag 5,
                                // and a null parse result gives flag 5.
                                if ((resp == null || resp.getStatus() != 0) && (resp == null || resp.getStatus() != 405)) {
                                    flag = 5;
                                } else {
                                    // The menu text is written exactly as received;
                                    // loadFreeSoftMenu hex-decodes it before writing.
                                    FileUtils.writeString(resp.getMenuInfo(), cfgPath, "OnLineCfg.BIN");
                                    if (iCallback == null) {
                                        // With no callback to inform, success is signalled to
                                        // subscribers through EventSubscriber with no arguments.
                                        ServiceLocator.get(EventSubscriber.class, EventSubscriber.class).onEvent(629140, new Object[0]);
                                    }
                                    // The timeout event needs all three: a non-null tcmVer, a
                                    // status other than 405, and a non-null isTimeOut, which is
                                    // sent along with tcmVer.
                                    if (!(tcmVer == null || resp.getStatus() == 405 || resp.getIsTimeOut() == null)) {
                                        ServiceLocator.get(EventSubscriber.class, EventSubscriber.class).onEvent(629144, new Object[]{tcmVer, resp.getIsTimeOut()});
                                    }
                                    flag = 4;
                                }
                            } else {
                                flag = 5;
                            }
                        } else {
                            resp2.close();
                        }
                    } catch (Exception ex) {
                        LogUtil.error(ex);
                    }
                    if (iCallback != null) {
                        // When parsing gave null, the callback gets status -1 and a null
                        // message.
                        iCallback.onResult(flag, requestNum, resp != null ? resp.getStatus() : -1, resp != null ? resp.getMessage() : null, null);
                    }
                } catch (RequestException e) {
                    if (iCallback != null) {
                        // Code 3 marks a failure while building the URL, before any request was
                        // sent.
                        iCallback.onResult(3, requestNum, -1, null, null);
                    }
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Loads the free menu in the background, signing the URL with the stored LALSTOKEN, and saves
     * the decoded menu as OnLineCfg.BIN under cfgPath.
     */
    public void loadFreeSoftMenu(final int requestNum, final String sn, final String softVer, final String cfgPath, final ResultCallback<InternalAccessCode> iCallback) {
        TaskExecutor taskExecutor = TaskExecutor.getInstance(VelreVoRemoteService.class.getName());
        taskExecutor.addTask(taskExecutor.executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Starts at 5, so a failed resp2.isSuccessful() check or a logged exception still reaches the
                // callback below as a failure.
                int flag = 5;
                DiagSoftMenuResponse resp = null;
                String url = ServerConfig.baseUrl;
                List<String> params = new ArrayList<>();
                params.add(sn);
                params.add(softVer);
                // The app id goes only into the request parameters; the signing list below holds
                // just sn and softVer, in that order.
                params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
                List<String> paramsSign = new ArrayList<>();
                paramsSign.add(sn);
                paramsSign.add(softVer);
                try {
                    String responseBody = buildSignedUrl(url, PrefsHelper.getInstance(GDApplication.appContext).getString("LALSTOKEN"), "/menu/getFreeSoftMenuInfo", params, paramsSign);
                    Request.Builder builder = new Request.Builder();
                    builder.url(responseBody);
                    Request request = builder.build();
                    try {
                        Call call = httpClient.newCall(request);
                        Response resp2 = call.execute();
                        if (resp2.isSuccessful()) {
                            String bodyString = resp2.body().string();
                            if (!TextUtils.isEmpty(bodyString)) {
                                resp = parseJson(bodyString, DiagSoftMenuResponse.class);
                                // Only status 0 counts as success here; unlike the paid menu
                                // loader, status 405 is treated as a failure.
                                if (resp != null && resp.getStatus() == 0) {
                                    // The menu text is converted with
                                    // ByteHexHelper.hexStringToBytes and written as bytes.
                                    FileUtils.writeBytes(ByteHexHelper.hexStringToBytes(resp.getMenuInfo()), cfgPath, "OnLineCfg.BIN");
                                    flag = 4;
                                    if (iCallback == null) {
                                        ServiceLocator.get(EventSubscriber.class, EventSubscriber.class).onEvent(629140, new Object[0]);
                                    }
                                } else {
                                    flag = 5;
                                }
                            } else {
                                flag = 5;
                            }
                        } else {
                            resp2.close();
                        }
                    } catch (Exception ex) {
                        LogUtil.error(ex);
                    }
                    // The callback is told about every outcome, also after a failed call
                    if (iCallback != null) {
                        // If no response was parsed, the status passed is -1 and the message is
                        // null.
                        iCallback.onResult(flag, requestNum, resp != null ? resp.getStatus() : -1, resp != null ? resp.getMessage() : null, null);
                    }
                } catch (RequestException e) {
                    if (iCallback != null) {
                        iCallback.onResult(3, requestNum, -1, null, null);
                    }
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Blocks the caller for the whole HTTP exchange and returns null on any failure, whether a
     * transport error, a failed resp2.isSuccessful() check or an empty body; the status is not checked, so
     * callers must inspect getStatus() themselves.
     */
    public LicenseResponse obtainLicense(String sn, String topicIds) throws RequestException {
        LicenseResponse resp = null;
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        params.add(sn);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(sn);
        // The credential is topicIds combined with the stored "token" preference rather than
        // LALSTOKEN; in test mode the test host is chosen here directly.
        String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, StringUtils.combine(topicIds, PrefsHelper.getInstance(context).getString("token")), "/order/obtainLicense", params, paramsSign);
        Request.Builder builder = new Request.Builder();
        builder.url(responseBody);
        Request request = builder.build();
        try {
            Call call = httpClient.newCall(request);
            Response resp2 = call.execute();
            if (resp2.isSuccessful()) {
                String bodyString = resp2.body().string();
                if (!TextUtils.isEmpty(bodyString)) {
                    resp = parseJson(bodyString, LicenseResponse.class);
                }
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return resp;
    }

    /**
     * The URL is built right away, so a RequestException reaches the caller of this method, while
     * the HTTP exchange runs inside the ObservableOnSubscribe callback and reports only through its emitter.
     */
    public Observable obtainLicenseObservable(String topicIds, String sn) throws RequestException {
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        // Here topicIds goes into both parameter lists and sn is combined with the token, which is
        // the reverse of how obtainLicense uses its two arguments.
        params.add(topicIds);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(topicIds);
        final String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, StringUtils.combine(sn, PrefsHelper.getInstance(context).getString("token")), "/order/obtainLicense", params, paramsSign);
        return Observable.create(new ObservableOnSubscribe<LicenseResponse>() {
            @Override
            public void subscribe(ObservableEmitter<LicenseResponse> emitter) {
                Request.Builder builder = new Request.Builder();
                builder.url(responseBody);
                Request request = builder.build();
                try {
                    Call call = httpClient.newCall(request);
                    Response body = call.execute();
                    if (body.isSuccessful()) {
                        String bodyString = body.body().string();
                        // A null parse result makes getStatus() throw; the catch below turns that
                        // into onError, as it does for transport failures.
                        LicenseResponse resp = parseJson(bodyString, LicenseResponse.class);
                        if (resp.getStatus() == 0) {
                            emitter.onNext(resp);
                        } else {
                            emitter.onError(new IOException());
                        }
                    } else {
                        emitter.onError(new IOException());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Builds the signed access-code request now and parses the reply by hand with JSONObject
     * instead of parseJson.
     */
    public Observable getInternalAccessCodeObservable(String sn) throws RequestException {
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        params.add(sn);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(sn);
        final String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, PrefsHelper.getInstance(GDApplication.appContext).getString("LALSTOKEN"), "/order/getInternalAccessCode", params, paramsSign);
        return Observable.create(new ObservableOnSubscribe<InternalAccessCode>() {
            @Override
            public void subscribe(ObservableEmitter<InternalAccessCode> emitter) {
                Request.Builder builder = new Request.Builder();
                builder.url(responseBody);
                Request request = builder.build();
                try {
                    Call call = httpClient.newCall(request);
                    Response body = call.execute();
                    if (body.isSuccessful()) {
                        String bodyString = body.body().string();
                        JSONObject jsonObject = new JSONObject(bodyString);
                        InternalAccessCode accessCode = new InternalAccessCode();
                        // The status must be present and must read as the string "0"; any other
                        // value, or a missing status, ends with an IOException error.
                        if (jsonObject.has("status") && "0".equals(jsonObject.getString("status"))) {
                            if (jsonObject.has("cc")) {
                                // The fields cc and password are each optional; a missing field
                                // leaves that value of InternalAccessCode at its default.
                                accessCode.setCc(Integer.parseInt(jsonObject.getString("cc")));
                            }
                            if (jsonObject.has("password")) {
                                accessCode.setPassword(jsonObject.getString("password"));
                            }
                            emitter.onNext(accessCode);
                            // This return keeps the success path from falling through to the
                            // onError call below.
                            return;
                        }
                        emitter.onError(new IOException());
                        return;
                    }
                    emitter.onError(new IOException());
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    emitter.onError(e2);
                }
            }
        });
    }

    /**
     * Blocking request for the ADAS token, signed with LALSTOKEN; it returns null on any failure
     * and does not check the status.
     */
    public AdasTokenResponse getAdasToken(String sn) throws RequestException {
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        params.add(sn);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(sn);
        AdasTokenResponse resp = null;
        String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, PrefsHelper.getInstance(GDApplication.appContext).getString("LALSTOKEN"), "/order/getAdasToken", params, paramsSign);
        Request.Builder builder = new Request.Builder();
        builder.url(responseBody);
        Request request = builder.build();
        try {
            Call call = httpClient.newCall(request);
            Response resp2 = call.execute();
            if (resp2.isSuccessful()) {
                String bodyString = resp2.body().string();
                if (!TextUtils.isEmpty(bodyString)) {
                    resp = parseJson(bodyString, AdasTokenResponse.class);
                }
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return resp;
    }

    /**
     * The request carries sn, menuId, tcmVer, softVer and the app id, while the signing list holds
     * softVer, menuId, tcmVer and sn, in a different order and without the app id. Both orders are
     * kept as written.
     */
    public Observable getAvailableSoftVersionListObservable(String menuId, final String sn, String softVer, String tcmVer) throws RequestException {
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        params.add(sn);
        params.add(menuId);
        params.add(tcmVer);
        params.add(softVer);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(softVer);
        paramsSign.add(menuId);
        paramsSign.add(tcmVer);
        paramsSign.add(sn);
        final String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, PrefsHelper.getInstance(GDApplication.appContext).getString("LALSTOKEN"), "/velreVo/getAvailableSoftVersionList", params, paramsSign);
        return Observable.create(new ObservableOnSubscribe<SoftVersionListResponse>() {
            @Override
            public void subscribe(ObservableEmitter<SoftVersionListResponse> emitter) {
                Request.Builder builder = new Request.Builder();
                builder.url(responseBody);
                Request request = builder.build();
                try {
                    Call call = httpClient.newCall(request);
                    Response body = call.execute();
                    if (body.isSuccessful()) {
                        String bodyString = body.body().string();
                        SoftVersionListResponse resp = parseJson(bodyString, SoftVersionListResponse.class);
                        // Only status 0 is emitted; any other status, or a null parse that throws,
                        // becomes an error.
                        if (resp.getStatus() == 0) {
                            emitter.onNext(resp);
                        } else {
                            emitter.onError(new IOException());
                        }
                    } else {
                        emitter.onError(new IOException());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Blocking counterpart of getAvailableSoftVersionListObservable with the same two parameter
     * lists, returning the parsed response or null without checking its status.
     */
    public SoftVersionListResponse getAvailableSoftVersionList(String menuId, String sn, String softVer, String tcmVer) throws RequestException {
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        params.add(sn);
        params.add(menuId);
        params.add(tcmVer);
        params.add(softVer);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(softVer);
        paramsSign.add(menuId);
        paramsSign.add(tcmVer);
        paramsSign.add(sn);
        SoftVersionListResponse resp = null;
        String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, PrefsHelper.getInstance(GDApplication.appContext).getString("LALSTOKEN"), "/velreVo/getAvailableSoftVersionList", params, paramsSign);
        Request.Builder builder = new Request.Builder();
        builder.url(responseBody);
        Request request = builder.build();
        try {
            Call call = httpClient.newCall(request);
            Response resp2 = call.execute();
            if (resp2.isSuccessful()) {
                String bodyString = resp2.body().string();
                if (!TextUtils.isEmpty(bodyString)) {
                    resp = parseJson(bodyString, SoftVersionListResponse.class);
                }
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        return resp;
    }

    /**
     * The whole software list is sent as a single JSON string parameter; the signing order is
     * lang, cc, softId, the list, then serialNo, and the app id is again left out of signing.
     */
    public LatestSoftsResponse queryLatestPublicSofts(String serialNo, String softId, String cc, String lang, String softListJsonString) throws RequestException {
        String url = ServerConfig.baseUrl;
        List<String> params = new ArrayList<>();
        params.add(serialNo);
        params.add(softId);
        params.add(cc);
        params.add(softListJsonString);
        params.add(lang);
        params.add(PrefsHelper.getInstance(GDApplication.appContext).getString("MATCO_APPID"));
        List<String> paramsSign = new ArrayList<>();
        paramsSign.add(lang);
        paramsSign.add(cc);
        paramsSign.add(softId);
        paramsSign.add(softListJsonString);
        paramsSign.add(serialNo);
        LatestSoftsResponse resp = null;
        String responseBody = buildSignedUrl(GDApplication.isTestServer ? "http://diag-test.example:8000" : url, PrefsHelper.getInstance(GDApplication.appContext).getString("LALSTOKEN"), "/velreVo/queryLatestPublicSofts", params, paramsSign);
        Request.Builder builder = new Request.Builder();
        builder.url(responseBody);
        Request request = builder.build();
        try {
            Call call = httpClient.newCall(request);
            Response resp2 = call.execute();
            if (resp2.isSuccessful()) {
                String bodyString = resp2.body().string();
                if (!TextUtils.isEmpty(bodyString)) {
                    resp = parseJson(bodyString, LatestSoftsResponse.class);
                }
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
        // Null means the request failed or the body was empty; a parsed response is returned
        // whatever its status.
        return resp;
    }
}
