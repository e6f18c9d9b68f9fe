/*
 * Client of the diagnostic service for the TPMS guns bound to a connector; queryBindings asks
 * GET <server>/tpmsGunBindings/<serialNo>?token=<token> (see BaseRemoteService for the address).
 */
package tpms.binding.view;

import android.content.Context;

import java.util.Collections;

import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import app.core.common.config.ServerConfig;
import app.core.diag.remote.base.BaseRemoteService;
import tpms.binding.bean.BindingListBean;

public class BindingView extends BaseRemoteService {
    public BindingView(Context context) {
        super(context);
    }

    /** The guns bound to the connector serialNo; null when the server gave no answer. */
    public BindingListBean queryBindings(String serialNo) throws RequestException {
        String token = PrefsHelper.getInstance(context).getString("token");
        return get(buildUrl(ServerConfig.baseUrl, token, "/tpmsGunBindings", Collections.singletonList(serialNo)),
                BindingListBean.class);
    }
}
