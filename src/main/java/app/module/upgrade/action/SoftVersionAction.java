/*
 * Asks the diagnostic service for the latest version of a vehicle software, in two languages of
 * description: GET <server>/softMaxVersion/<softName>/<carName>/<lang1>/<lang2>?token=<token>
 * (see BaseRemoteService for the address; token is the signed-in user's).
 */
package app.module.upgrade.action;

import android.content.Context;

import java.util.Arrays;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.module.upgrade.model.SoftMaxVersionResponse;

public class SoftVersionAction extends BaseRemoteService {

    public SoftVersionAction(Context context) {
        super(context);
    }

    /** The answer; null when the server gave none. */
    public SoftMaxVersionResponse querySoftMaxVersion(String softName, String carName, String lang1,
            String lang2) throws RequestException {
        String token = PrefsHelper.getInstance(context).getString("token");
        String url = buildUrl(ServerConfig.baseUrl, token, "/softMaxVersion",
                Arrays.asList(softName, carName, lang1, lang2));
        return get(url, SoftMaxVersionResponse.class);
    }
}
