/*
 * Reports the opening of a vehicle program to the server (CN builds do this on every tap):
 * POST <server_base_url>/stat/softUse with the connector serial number, the program's package
 * id, area and newest version. Runs on a worker thread; without a server address, or when the
 * server cannot be reached, nothing is reported.
 */
package lib.core.app.activity.diagnose.pager;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import app.adas.diag.model.CarIcon;
import app.core.main.config.ServerEnv;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CarInfoLoadTask implements Runnable {
    private final Context context;
    private final CarIcon carIcon;

    public CarInfoLoadTask(Context context, CarIcon carIcon) {
        this.context = context;
        this.carIcon = carIcon;
    }

    @Override
    public void run() {
        String base = ServerEnv.getBaseUrl(context);
        HttpUrl baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (baseUrl == null || carIcon == null) {
            return;
        }
        String version = carIcon.versionList == null || carIcon.versionList.isEmpty() ? "" : carIcon.versionList.get(0);
        FormBody body = new FormBody.Builder()
                .add("serialNo", carIcon.serialNo == null ? "" : carIcon.serialNo)
                .add("softPackageId", carIcon.softPackageId == null ? "" : carIcon.softPackageId)
                .add("areaId", carIcon.areaId == null ? "" : carIcon.areaId)
                .add("version", version == null ? "" : version)
                .build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(baseUrl.newBuilder().addPathSegments("stat/softUse").build())
                .post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // The answer is not used; the report is fire-and-forget.
        } catch (Exception e) {
            // Unreachable server: nothing is reported.
        }
    }
}
