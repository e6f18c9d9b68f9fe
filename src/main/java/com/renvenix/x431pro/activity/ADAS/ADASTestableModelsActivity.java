/*
 * Web page screen that lists the vehicle models supporting ADAS testing. getUrl builds the address
 * from a remote configuration value or a built-in default (moved to the configured server by
 * ServerEnv), then appends the language and, for
 * mobile tools, a tool flag.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.app.Activity;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseWebActivity;

import app.core.base.net.http.RequestException;
import app.core.common.util.locale.LocaleUtils;
import app.core.main.config.ServerEnv;
import home.presenter.ActivityRouter;
import app.adas.diag.AppUtils;
import lib.app.pro.data.config.ConfigReader;

public class ADASTestableModelsActivity extends BaseWebActivity {


    @Override
    public String getUrl() {
        String url = null;
        // A failed config read is only logged, and the empty url then falls through to the default
        // address.
        try {
            url = ConfigReader.getInstance(context).getProperty("adas_test_car_model");
        } catch (RequestException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            url = ServerEnv.resolve(context, "https://vehicle-query.example/inquiry/adas.html?");
        }
        StringBuilder buffer = new StringBuilder(url);
        String lan;
        // Chinese with country CN passes "CN" to getLocaleName; every other locale passes only the
        // language code, so the region is dropped.
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                && "CN".equalsIgnoreCase(LocaleUtils.getCountry())) {
            lan = LocaleUtils.getLocaleName("CN");
        } else {
            lan = LocaleUtils.getLocaleName(LocaleUtils.getLanguage());
        }
        // The parameters are appended as they are, so the base address must already end in "?" or
        // "&"; the default ends in "?".
        buffer.append("lan=");
        buffer.append(lan);
        if (AppUtils.isMobileTool()) {
            buffer.append("&");
            buffer.append("tool=mobile");
        }
        return buffer.toString();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.adas_test_car_model);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static void launch(Activity activity) {
        // start activity
        AppUtils.startActivityWith(activity, ADASTestableModelsActivity.class,
                ActivityRouter.createIntent(activity));
    }
}
