/*
 * Questions the diagnostic library asks the software service during diagnosis: the latest version
 * of a software package for a connector, and the sub-packages (divisions) of a package with their
 * versions, in the given country and language codes. GET <server>/<path>/<serial>/<softId>/<cc>/<lang>
 * ?token=<token> (see BaseRemoteService for the address; token is the signed-in user's).
 */
package app.logic.velrevo.remote;

import android.content.Context;

import java.util.Arrays;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.logic.velrevo.model.DivisionSoftListResponse;
import app.module.upgrade.model.SoftMaxVersionResponse;

public class VelreVoService extends BaseRemoteService {

    public VelreVoService(Context context) {
        super(context);
    }

    /** The latest version of package softId for the connector; null when the server gave none. */
    public SoftMaxVersionResponse getSoftMaxVersion(String serialNo, String softId, String countryCode,
            String language) throws RequestException {
        return get(url("/softMaxVersionBySerial", serialNo, softId, countryCode, language), SoftMaxVersionResponse.class);
    }

    /** The sub-packages of package softId with their versions; null when the server gave none. */
    public DivisionSoftListResponse getDivisionSoftList(String serialNo, String softId, String countryCode,
            String language) throws RequestException {
        return get(url("/divisionSoftList", serialNo, softId, countryCode, language), DivisionSoftListResponse.class);
    }

    private String url(String path, String serialNo, String softId, String countryCode, String language)
            throws RequestException {
        String token = PrefsHelper.getInstance(context).getString("token");
        return buildUrl(ServerConfig.baseUrl, token, path,
                Arrays.asList(orEmpty(serialNo), orEmpty(softId), orEmpty(countryCode), orEmpty(language)));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
