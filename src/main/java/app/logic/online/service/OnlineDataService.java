/*
 * Online data services of the diagnostic library: help documents, web database queries, freeze-frame
 * and active-test data, file uploads, programming-file and multi-file downloads, online fault-code
 * lookups and data-stream info. Addresses come from ConfigReader keys; answers are JSON. Download
 * progress goes to handler (what 25, arg1 percent) when one is set.
 */
package app.logic.online.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvenix.diagnosemodule.bean.BasicMultFileDownLoadBean;
import com.renvenix.diagnosemodule.bean.BasicOnlineCodeLib;
import com.renvenix.diagnosemodule.bean.BasicQueryArgToWebSiteBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adas.diag.AppConfig;
import app.adas.diag.upload.CarDataFiles;
import app.core.base.net.http.FormHttpClient;
import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.logic.base.BaseResponse;
import app.logic.online.model.DataStreamResponse;
import app.logic.online.model.FaultCodeHelpResponse;
import app.logic.online.model.FaultCodeListResponse;
import app.logic.online.model.FaultCodeResponse;
import app.logic.online.model.HelpDocResponse;
import app.logic.online.model.WebDataResponse;
import app.velrevo.model.SoftInfo;
import lib.app.pro.data.config.ConfigReader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OnlineDataService {
    /**
     * One client is shared by every instance for multipart uploads and file downloads. Its read
     * timeout (60 s) is longer than its connect timeout (20 s), so large bodies have time to
     * arrive.
     */
    private static final OkHttpClient DOWNLOAD_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public final Context context;
    /**
     * Maps the URL keys passed to post and upload, such as "queryWebData_url", to addresses.
     */
    public final ConfigReader urlConfig;
    /**
     * Carries the form posts made by post; uploads and downloads go through DOWNLOAD_CLIENT
     * instead.
     */
    public final FormHttpClient httpHelper = new FormHttpClient();
    /** Parameters of a request the caller builds itself. */
    public RequestParams params;
    /** Receives download progress (what 25, arg1 percent); optional. */
    public Handler handler;
    /**
     * One Gson both parses replies and turns argument objects (BasicQueryArgToWebSiteBean, the
     * code list) into JSON text for form fields.
     */
    private final Gson gson = new Gson();

    public OnlineDataService(Context context) {
        this.context = context;
        this.urlConfig = ConfigReader.getInstance(context);
    }

    /** json as an object of type, null when it is not valid JSON. */
    public <T> T parseJson(String json, Class<T> type) {
        // A null or "" reply returns null without calling Gson, so callers see the same null as
        // for malformed JSON.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Key stored for the connector at its registration, "" when none. */
    public String getDeviceKey() {
        return PrefsHelper.getInstance(context).getString("devicekey", "");
    }

    /**
     * Shared path of the query methods: it looks up the address by key, sends the form and parses
     * the reply into type. An empty or non-JSON reply gives null, not an exception.
     */
    private <T> T post(String urlKey, RequestParams request, Class<T> type) throws RequestException {
        return parseJson(httpHelper.post(urlConfig.getUrl(urlKey), request), type);
    }

    /**
     * Builds form fields from alternating key/value arguments. A null value is sent as "", and an
     * unpaired trailing key is dropped; for example, params("a", "1", "b") sends only a=1.
     */
    private static RequestParams params(String... keyValues) {
        RequestParams request = new RequestParams(null);
        // The test i + 1 < length keeps the read of keyValues[i + 1] inside the array.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            request.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return request;
    }

    public HelpDocResponse queryFunctionHelp(String autoCode, String version, String model, String year)
            throws RequestException {
        return post("queryHelpFunctionDoc_url",
                params("autoCode", autoCode, "version", version, "model", model, "year", year), HelpDocResponse.class);
    }

    /** Web database query: the result text, or the server's code ("402", "405", "800") as text. */
    public String queryWebData(String tabName, String condition) throws RequestException {
        // Uses the serial stored in settings rather than a parameter.
        WebDataResponse response = post("queryWebData_url",
                params("serialNo", serialNo(), "tabName", tabName, "condition", condition), WebDataResponse.class);
        // A null reply (empty or not JSON) is reported as "405", the same text the server's own
        // 405 code gives.
        if (response == null) {
            return "405";
        }
        // Example: code 200 with message "rows" returns "rows"; code 402 returns "402".
        return response.getCode() == 200 ? response.getMessage() : String.valueOf(response.getCode());
    }

    public WebDataResponse queryFreezeData(String dbKey, String serialNo, String type) throws RequestException {
        return post("queryFreezeData_url", params("dbKey", dbKey, "serialNo", serialNo, "type", type),
                WebDataResponse.class);
    }

    public WebDataResponse queryActiveTestData(String dbKey, String serialNo, String type) throws RequestException {
        return post("queryActiveTestData_url", params("dbKey", dbKey, "serialNo", serialNo, "type", type),
                WebDataResponse.class);
    }

    /** Uploads a file the diagnosis defined, with its argument; append keeps earlier uploads. */
    public BaseResponse uploadDefinedFile(String serialNo, String filePath, BasicQueryArgToWebSiteBean arg, boolean append)
            throws FileNotFoundException, RequestException {
        // arg is sent as its JSON text and append as "true" or "false".
        RequestParams request = params("serialNo", serialNo, "arg", gson.toJson(arg), "append", String.valueOf(append));
        // existing throws FileNotFoundException before any network call when filePath is not a
        // regular file.
        request.addFile("file", existing(filePath), "application/octet-stream");
        return upload("uploadDefinedFile_url", request);
    }

    public BaseResponse uploadCarStatus(String serialNo, BasicQueryArgToWebSiteBean status) throws FileNotFoundException, RequestException {
        return post("uploadCarStatus_url", params("serialNo", serialNo, "status", gson.toJson(status)), BaseResponse.class);
    }

    public BaseResponse uploadLocalFile(String fileName, String localPath)
            throws FileNotFoundException, RequestException {
        RequestParams request = params("serialNo", serialNo(), "fileName", fileName);
        request.addFile("file", existing(localPath), "application/octet-stream");
        return upload("uploadLocalFile_url", request);
    }

    /** Uploads one diagnostic data file; type names the upload kind, null for the default. */
    public BaseResponse uploadDiagFile(CarDataFiles file, String type) throws RequestException {
        // A null type is sent as an empty field.
        RequestParams request = params("serialNo", serialNo(), "fileName", file.getFile_name(),
                "type", type == null ? "" : type);
        File local = new File(file.getFile_path());
        // Unlike uploadLocalFile, a missing file returns null instead of throwing, and nothing is
        // sent.
        if (!local.isFile()) {
            return null;
        }
        request.addFile("file", local, "application/octet-stream");
        return upload("uploadDiagFile_url", request);
    }

    /**
     * Multipart counterpart of post: a non-2xx status or a missing body gives null. I/O and
     * argument errors raised by the call become RequestException with the cause kept.
     */
    private BaseResponse upload(String urlKey, RequestParams request) throws RequestException {
        Request httpRequest = new Request.Builder().url(urlConfig.getUrl(urlKey)).post(request.toMultipartBody()).build();
        try (Response response = DOWNLOAD_CLIENT.newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? parseJson(body.string(), BaseResponse.class) : null;
        } catch (IOException | IllegalArgumentException e) {
            throw new RequestException("Upload failed", e);
        }
    }

    /**
     * A null path is checked as "", so it fails isFile and throws with the given path as message.
     */
    private static File existing(String path) throws FileNotFoundException {
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        return file;
    }

    /**
     * Downloads a programming file to localPath: "0" when written, "-1" on a network failure (the
     * caller retries), otherwise the server's refusal code as text.
     */
    public Object downloadProgramFile(String serialNo, String url, String softId, String version, String localPath) {
        // The server receives only the file's name; the full localPath is where the body is
        // written.
        RequestParams request = params("serialNo", serialNo, "softId", softId, "version", version,
                "fileName", new File(localPath).getName());
        return download(url, request, new File(localPath));
    }

    /**
     * Downloads the files of a multi-file menu as one zip (the caller unzips it into the menu's
     * folder): "0" followed by the zip's path when written, "2" on a network failure (the caller
     * retries), otherwise the code.
     */
    public Object downloadMultiFiles(String serialNo, String url, String packageId, BasicMultFileDownLoadBean menu) {
        // The zip goes to the app temp dir, named after the package; package "P7" gives P7.zip
        // there, overwriting any earlier file of that name.
        File target = new File(AppConfig.getTempDir(), packageId + ".zip");
        RequestParams request = params("serialNo", serialNo, "softPackageId", packageId, "menu", menu.getLocalMenu());
        String result = download(url, request, target);
        // The helper's network-failure "-1" becomes this method's retry code "2".
        if ("-1".equals(result)) {
            return "2";
        }
        // Success becomes "0" followed by the zip's path; a refusal code such as "403" passes
        // through unchanged.
        return "0".equals(result) ? "0" + target.getPath() : result;
    }

    /**
     * Returns "0" when the body was written to target, and the server's code as text when it
     * answered with JSON. It returns "-1" for a bad url, a non-2xx status, a missing body,
     * unparsable JSON, a folder that cannot be made, or any I/O error.
     */
    private String download(String url, RequestParams request, File target) {
        Request httpRequest;
        try {
            // The request is built inside its own try, so a malformed url yields "-1" instead of
            // an exception.
            httpRequest = new Request.Builder().url(url).post(request.toFormBody()).build();
        } catch (IllegalArgumentException e) {
            return "-1";
        }
        try (Response response = DOWNLOAD_CLIENT.newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return "-1";
            }
            // String.valueOf turns a missing content type into "null", so such a body is saved as
            // a file.
            String contentType = String.valueOf(body.contentType());
            // A JSON body means the server sent a code instead of the file.
            if (contentType.contains("json")) {
                BaseResponse refusal = parseJson(body.string(), BaseResponse.class);
                return refusal == null ? "-1" : String.valueOf(refusal.getCode());
            }
            File parent = target.getParentFile();
            // Creates missing parent folders; this fails only when they are absent and cannot be
            // made.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return "-1";
            }
            // contentLength is -1 when the server sends no length, and then no progress is posted.
            long total = body.contentLength();
            long written = 0;
            byte[] buffer = new byte[8192];
            // FileOutputStream truncates target; both streams close even when reading fails.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (handler != null && total > 0) {
                        // Percent uses long arithmetic: 4096 of 16384 bytes gives 409600 / 16384 =
                        // 25. One message is queued to the handler for each chunk read, up to 8 KB
                        // each.
                        handler.obtainMessage(25, (int) (written * 100 / total), 0).sendToTarget();
                    }
                }
            }
            return "0";
        } catch (IOException e) {
            return "-1";
        }
    }

    public FaultCodeResponse queryFaultCode(String serialNo, BasicOnlineCodeLib code) throws RequestException {
        // codeId and smallCode come from the library's code entry.
        return post("queryOnlineFaultCode_url", params("serialNo", serialNo, "codeId", code.getCodeID(),
                "smallCode", code.getSmallCode()), FaultCodeResponse.class);
    }

    public FaultCodeHelpResponse queryFaultCodeHelp(String serialNo, BasicOnlineCodeLib code) throws RequestException {
        // helpType is sent as decimal text.
        return post("queryOnlineFaultCodeHelp_url", params("serialNo", serialNo, "helpId", code.getHelpID(),
                "helpType", String.valueOf(code.getHelpType())), FaultCodeHelpResponse.class);
    }

    public FaultCodeListResponse queryFaultCodes(String serialNo, String packageId, List<BasicOnlineCodeLib> codes)
            throws RequestException {
        // The whole list is serialised as one JSON "codes" field.
        return post("queryOnlineFaultCodes_url", params("serialNo", serialNo, "softPackageId", packageId,
                "codes", gson.toJson(codes)), FaultCodeListResponse.class);
    }

    public DataStreamResponse queryDataStreamInfo(String softPackageId) throws RequestException {
        return post("queryDataStreamInfo_url", params("serialNo", serialNo(), "softPackageId", softPackageId),
                DataStreamResponse.class);
    }

    /**
     * Whether a battery-test software (area BMS) is offered to serialNo: its software list as the
     * upgrade screen stored it names one. Read from the settings, so it answers on any thread.
     */
    public boolean isSupported(String serialNo) {
        // The list is read from settings; an empty list gives false.
        for (SoftInfo info : DiagnoseDatabase.storedSoftList(context, serialNo)) {
            // The first package whose area is exactly "BMS" ends the search with true.
            if ("BMS".equals(DiagnoseDatabase.areaOf(info.getSoftPackageID()))) {
                return true;
            }
        }
        return false;
    }

    private String serialNo() {
        // The connector's serial from settings, used by the methods that take no serialNo
        // parameter.
        return PrefsHelper.getInstance(context).getString("serialNo");
    }
}
