/*
 * Client of the software-list service the upgrade screen queries: the pad software list, the
 * incremental diagnostic list, division sub-packages, tool packages, system-function packages,
 * smart selections and the versions of one software. Each call is a GET of
 * ServerConfig.baseUrl + "/velreVo/<method>" with named query parameters, parsed from JSON; it
 * returns null when the server gives no usable answer and throws RequestException when no server
 * address is set or the request fails.
 */
package app.velrevo.remote;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.base.net.http.RequestException;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.velrevo.model.SoftResponse;
import app.velrevo.model.SysFuncResponse;
import app.velrevo.model.VelreVoDownDto;
import core.base.pro.model.upgrade.bean.DiagSubPackResponse;
import core.base.pro.model.upgrade.bean.PadSoftListResponse;
import core.base.pro.model.upgrade.bean.SmartSelectionResponse;
import lib.common.pro.model.upgrade.bean.PadSoftResponse;

public class VelreVoRemoteApi extends BaseRemoteService {
    private static final String PATH = "/velreVo/";

    public VelreVoRemoteApi(Context context) {
        super(context);
    }

    /** Newest public packages (APKs, firmware, device system files) for the device. */
    public PadSoftResponse getPadSoftList(String serialNo, String lanId, String defaultLanId, String lon, String lat)
            throws RequestException {
        return get(url("getPadSoftList", "serialNo", serialNo, "lanId", lanId, "defaultLanId", defaultLanId,
                "lon", lon, "lat", lat), PadSoftResponse.class);
    }

    /** Newest diagnostic software of the device with its incremental packages; cc is the user id. */
    public SoftResponse getIncreaseSoftList(String userId, String serialNo, String lanId, String defaultLanId,
            String lon, String lat) throws RequestException {
        return get(url("getIncreaseSoftList", "cc", userId, "serialNo", serialNo, "lanId", lanId,
                "defaultLanId", defaultLanId, "lon", lon, "lat", lat), SoftResponse.class);
    }

    /** Division sub-packages of the device's software. */
    public DiagSubPackResponse getDeviceIncreaseSoftList(String serialNo, String lanId, String defaultLanId,
            String lon, String lat) throws RequestException {
        return get(url("getDeviceIncreaseSoftList", "serialNo", serialNo, "lanId", lanId,
                "defaultLanId", defaultLanId, "lon", lon, "lat", lat), DiagSubPackResponse.class);
    }

    /** Latest version of one tool package (productType e.g. "Universal Tool", subModuleType its id). */
    public VelreVoDownDto getToolDownloadInfo(Integer lanId, String productType, String subModuleType, String serialNo)
            throws RequestException {
        return get(url("getToolDownloadInfo", "lanId", lanId == null ? null : String.valueOf(lanId),
                "productType", productType, "subModuleType", subModuleType, "serialNo", serialNo),
                VelreVoDownDto.class);
    }

    /** System-function packages of the device; the filters may be null. */
    public SysFuncResponse getSysFuncSoftList(String serialNo, String softPackageId, String sysFuncId, String versionNo,
            String lanId) throws RequestException {
        return get(url("getSysFuncSoftList", "serialNo", serialNo, "softPackageId", softPackageId,
                "sysFuncId", sysFuncId, "versionNo", versionNo, "lanId", lanId), SysFuncResponse.class);
    }

    /** Smart selections of the device's software list. */
    public SmartSelectionResponse querySoftList(String serialNo, String type) throws RequestException {
        return get(url("querySoftList", "serialNo", serialNo, "type", type), SmartSelectionResponse.class);
    }

    /** The versions of one software that the device may download. */
    public PadSoftListResponse getSoftDetail(String serialNo, String softId, String lanId, String defaultLanId)
            throws RequestException {
        return get(url("getSoftDetail", "serialNo", serialNo, "softId", softId, "lanId", lanId,
                "defaultLanId", defaultLanId), PadSoftListResponse.class);
    }

    /** Base address, method and the non-null name/value pairs as a query. */
    private String url(String method, String... namesAndValues) throws RequestException {
        String base = ServerConfig.baseUrl;
        if (base == null || base.isEmpty()) {
            throw new RequestException("No server address set (setting " + ServerConfig.KEY_BASE_URL + ")");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                params.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        StringBuilder url = new StringBuilder(base).append(PATH).append(method);
        char separator = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return url.toString();
    }
}
