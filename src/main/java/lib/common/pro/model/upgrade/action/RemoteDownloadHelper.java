/*
 * The upgrade screen's access to the versions of a software: the history versions on the server
 * (GET ServerConfig.baseUrl + "/velreVo/requestHistoryVersions", as an Observable that runs the
 * request when subscribed) and the versions installed on this tablet (the SOFT_VERSION records of
 * DiagnoseDatabase). The screen calls the local ones as d (installed versions) and a (forget one).
 */
package lib.common.pro.model.upgrade.action;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.core.base.net.http.RequestException;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.launch.pro.utils.db.SoftVersionEntity;
import io.reactivex.Observable;
import lib.common.pro.model.upgrade.bean.PadSoftResponse;

public class RemoteDownloadHelper extends BaseRemoteService {

    public RemoteDownloadHelper(Context context) {
        super(context);
    }

    /** History versions of a diagnostic software, with the client's platform and format. */
    public Observable<PadSoftResponse> requestHistoryVersions(String serialNo, String softPackageId, int lanId,
            int defaultLanId, String platform, String apiVersion, String softType, String fileType, String bits)
            throws RequestException {
        return historyVersions(params("serialNo", serialNo, "softPackageId", softPackageId,
                "lanId", String.valueOf(lanId), "defaultLanId", String.valueOf(defaultLanId), "platform", platform,
                "apiVersion", apiVersion, "softType", softType, "fileType", fileType, "bits", bits));
    }

    /** History versions of a universal tool, by language only. */
    public Observable<PadSoftResponse> requestHistoryVersions(String serialNo, String softPackageId, int lanId)
            throws RequestException {
        return historyVersions(params("serialNo", serialNo, "softPackageId", softPackageId,
                "lanId", String.valueOf(lanId)));
    }

    /** History versions of any other software, by language and fallback language. */
    public Observable<PadSoftResponse> requestHistoryVersions(String serialNo, String softPackageId, int lanId,
            int defaultLanId) throws RequestException {
        return historyVersions(params("serialNo", serialNo, "softPackageId", softPackageId,
                "lanId", String.valueOf(lanId), "defaultLanId", String.valueOf(defaultLanId)));
    }

    private Observable<PadSoftResponse> historyVersions(Map<String, String> params) throws RequestException {
        if (ServerConfig.baseUrl == null || ServerConfig.baseUrl.isEmpty()) {
            throw new RequestException("No server address set (setting " + ServerConfig.KEY_BASE_URL + ")");
        }
        StringBuilder url = new StringBuilder(ServerConfig.baseUrl).append("/velreVo/requestHistoryVersions");
        char separator = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        final String requestUrl = url.toString();
        return Observable.fromCallable(new Callable<PadSoftResponse>() {
            @Override
            public PadSoftResponse call() throws Exception {
                PadSoftResponse response = get(requestUrl, PadSoftResponse.class);
                if (response == null) {
                    throw new RequestException("No answer from " + requestUrl);
                }
                return response;
            }
        });
    }

    private static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return params;
    }

    /** The versions of a software installed for a serial number. */
    public List<SoftVersionEntity> getInstalledVersions(String serialNo, String softPackageId) {
        return DiagnoseDatabase.getInstance(context).getVersions(serialNo, softPackageId);
    }

    /** Forgets one installed version (its folder is deleted by the caller). */
    public void deleteVersionRecord(SoftVersionEntity version) {
        DiagnoseDatabase.getInstance(context).deleteVersion(version.getSerialNo(), version.getSoftPackageId(),
                version.getPath(), version.getVersion());
    }

    /** Name the upgrade screen uses for getInstalledVersions. */
    public List<SoftVersionEntity> d(String serialNo, String softPackageId) {
        return getInstalledVersions(serialNo, softPackageId);
    }

    /** Name the upgrade screen uses for deleteVersionRecord. */
    public void a(SoftVersionEntity version) {
        deleteVersionRecord(version);
    }
}
