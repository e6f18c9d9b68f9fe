package app.vds.register;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.common.diag.net.json.JsonConverter;
import app.common.diag.net.url.UrlBuilder;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import app.diag.dtc.DtcSearchHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the flash (VDS) server: registration, authorization, upgrade tasks and result
 * uploads, as JSON through OkHttp. Requests may carry the security token of the last authorization
 * ("CHERY_TEST_TOKEN") and the session cookie ("CHERY_TEST_COKIE"); a response can be recorded as
 * the response body of a step of the current flash report. Addresses pass through ServerEnv, so
 * the "server_base_url" setting moves them.
 */
public class ReportApiClient implements JsonConverter {

    public static final String TAG = "HZS_ReportApiClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Placeholder address of the flash server's own services (moved by "server_base_url"). */
    private static final String VDS_BASE = "https://vds.example/api/";

    public final Context context;
    public final HttpClient httpClient;
    private final Gson gson = new Gson();

    public ReportApiClient(Context context) {
        this.context = context;
        this.httpClient = new HttpClient(context);
    }

    /** Plain OkHttp calls with the session cookie. */
    public static class HttpClient {
        private final Context context;
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        private String cookie = "";
        private String token = "";

        HttpClient(Context context) {
            this.context = context;
        }

        public String get(String url) throws RequestException {
            return execute(new Request.Builder().url(ServerEnv.resolve(context, url)).get());
        }

        public String postJson(String url, String json) throws RequestException {
            return execute(new Request.Builder().url(ServerEnv.resolve(context, url))
                    .post(RequestBody.create(JSON, json == null ? "" : json)));
        }

        /** Posts the params (fields and files) as multipart form data with extra headers. */
        public String postMultipart(String url, RequestParams params, org.apache.http.Header[] headers) throws RequestException {
            Request.Builder builder = new Request.Builder().url(ServerEnv.resolve(context, url)).post(params.toMultipartBody());
            if (headers != null) {
                for (org.apache.http.Header header : headers) {
                    if (header != null && !TextUtils.isEmpty(header.getValue())) {
                        builder.header(header.getName(), header.getValue());
                    }
                }
            }
            return execute(builder);
        }

        public String postFile(String url, String field, File file) throws RequestException {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(field, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            return execute(new Request.Builder().url(ServerEnv.resolve(context, url)).post(body));
        }

        private String execute(Request.Builder builder) throws RequestException {
            if (!TextUtils.isEmpty(cookie)) {
                builder.header("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(token)) {
                builder.header("SecurityToken", token);
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                String setCookie = response.header("Set-Cookie");
                if (!TextUtils.isEmpty(setCookie)) {
                    cookie = setCookie.split(";", 2)[0];
                    PrefsHelper.getInstance(context).putString("CHERY_TEST_COKIE", cookie);
                }
                if (!response.isSuccessful()) {
                    throw new RequestException("HTTP " + response.code());
                }
                return response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                throw new RequestException(e);
            }
        }
    }

    /** Takes the stored session cookie for the next requests. */
    public void prepareRequest() {
        httpClient.cookie = PrefsHelper.getInstance(context).getString("CHERY_TEST_COKIE", "");
    }

    public <T> T doGet(String url, Class<T> type, boolean withToken, boolean record, String processKey) throws RequestException {
        useToken(withToken);
        String body = httpClient.get(url);
        return handle(body, type, record, processKey);
    }

    /** Second name of doGet used by the upload task. */
    public <T> T requestGet(String url, Class<T> type, boolean withToken, boolean record, String processKey) throws RequestException {
        return doGet(url, type, withToken, record, processKey);
    }

    public <T> T doPost(String url, String json, Class<T> type, boolean withToken, boolean record, String processKey) throws RequestException {
        useToken(withToken);
        String body = httpClient.postJson(url, json);
        return handle(body, type, record, processKey);
    }

    /** Second name of doPost used by the upload task. */
    public <T> T requestPost(String url, String json, Class<T> type, boolean withToken, boolean record, String processKey) throws RequestException {
        return doPost(url, json, type, withToken, record, processKey);
    }

    /** The response text as an object of type; null for an empty or malformed text. */
    public <T> T parseResponse(String body, Class<T> type) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return gson.fromJson(body, type);
        } catch (JsonSyntaxException e) {
            ReportLogger.getInstance(context).log(TAG, "bad response: " + body, false);
            return null;
        }
    }

    @Override
    public String toJson(Object object) throws RequestException {
        try {
            return gson.toJson(object);
        } catch (RuntimeException e) {
            throw new RequestException(e);
        }
    }

    /** Authorizes the device with its data; the token of the answer is stored by the caller. */
    public AuthResponse authorizeFromVds(DiagInfo diagInfo) throws RequestException {
        if (DtcSearchHelper.flashReport != null) {
            DtcSearchHelper.flashReport.getCheryFlashProcessBean("AUTHENTICATION").setRequestParams(toJson(diagInfo));
        }
        return doPost(VDS_BASE + "authorize", toJson(diagInfo), AuthResponse.class, false, true, "AUTHENTICATION");
    }

    /** Sends a kept result upload again: the report file under key when it exists, else a GET of url. */
    public BaseResponse uploadRecord(String url, String key) throws RequestException {
        useToken(true);
        File file = new File(key == null ? "" : key);
        String body = file.isFile() ? httpClient.postFile(url, "file", file) : httpClient.get(url);
        return parseResponse(body, BaseResponse.class);
    }

    public BaseResponse uploadUpgradeResult(String url, String params) throws RequestException {
        return doPost(url, params, BaseResponse.class, true, true, "UPLOAD_UPGRADE_RESULT");
    }

    public BaseResponse uploadOfflineResult(String url, String params) throws RequestException {
        useToken(true);
        String body = httpClient.postJson(url, params);
        if (DtcSearchHelper.offlineFlashReport != null) {
            DtcSearchHelper.offlineFlashReport.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setResponseBody(body);
        }
        return parseResponse(body, BaseResponse.class);
    }

    public ReportResult getReportResult(String params) throws RequestException {
        return doPost(VDS_BASE + "report/result", params, ReportResult.class, true, false, "");
    }

    public ProcessResult getProcessResult(String vin) throws RequestException {
        return doGet(UrlBuilder.build(VDS_BASE + "process/result", "Vin", vin), ProcessResult.class, true, false, "");
    }

    public VinInfo getVinInfo(String params) throws RequestException {
        return doPost(VDS_BASE + "soft/update", params, VinInfo.class, true, true, "REQUEST_SOFT_DOWNLOAD_ADDRESS");
    }

    /** Uploads the factory profile file; the answer's code as a number (-1 when there is none). */
    public int uploadFactoryProfile(String url, File file) throws RequestException {
        if (file == null || !file.isFile()) {
            return -1;
        }
        useToken(true);
        BaseResponse response = parseResponse(httpClient.postFile(url, "file", file), BaseResponse.class);
        if (response == null || TextUtils.isEmpty(response.getCode())) {
            return -1;
        }
        try {
            return Integer.parseInt(response.getCode().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The report text of a flash task. */
    public String getTaskReport(String taskId) throws RequestException {
        useToken(true);
        return httpClient.get(UrlBuilder.build(VDS_BASE + "task/report", "TaskId", taskId));
    }

    private void useToken(boolean withToken) {
        httpClient.token = withToken ? PrefsHelper.getInstance(context).getString("CHERY_TEST_TOKEN", "") : "";
    }

    private <T> T handle(String body, Class<T> type, boolean record, String processKey) {
        ReportLogger.getInstance(context).log(TAG, processKey + " response: " + body, false);
        if (record && !TextUtils.isEmpty(processKey) && DtcSearchHelper.flashReport != null) {
            DtcSearchHelper.flashReport.getCheryFlashProcessBean(processKey).setResponseBody(body);
        }
        return parseResponse(body, type);
    }
}
