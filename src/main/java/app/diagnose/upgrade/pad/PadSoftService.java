/*
 * The tablet's software versions for the connector: the newest version of each diagnostic software
 * it may use, in the given language, as the software service lists them. GET
 * <server>/querySoftVersions/<serial>/<lanId>/<platform>/<productType>/<user id>?token=<token>.
 * Entries without a download address get the download address (or the free one) given.
 */
package app.diagnose.upgrade.pad;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;

import app.adas.diag.account.AccountStore;
import app.core.base.net.http.RequestException;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import app.velrevo.model.SoftInfo;
import core.base.pro.model.upgrade.bean.PadSoftListResponse;

public class PadSoftService extends BaseRemoteService {
    private final AccountStore account;

    public PadSoftService(Context context, AccountStore account) {
        super(context);
        this.account = account;
    }

    /** The versions; null when the server gave no answer. caller is not used. */
    public PadSoftListResponse querySoftVersions(String lanId, String serialNo, String platform, String productType,
            String downloadUrl, String freeDownloadUrl, boolean free, Object caller) throws RequestException {
        String url = buildUrl(ServerConfig.baseUrl, account.token, "/querySoftVersions",
                Arrays.asList(serialNo, lanId, platform, productType, account.userId));
        PadSoftListResponse response = get(url, PadSoftListResponse.class);
        if (response != null && response.getX431PadSoftList() != null) {
            for (SoftInfo info : response.getX431PadSoftList()) {
                if (TextUtils.isEmpty(info.getUrl())) {
                    info.setUrl(free ? freeDownloadUrl : downloadUrl);
                }
            }
        }
        return response;
    }
}
