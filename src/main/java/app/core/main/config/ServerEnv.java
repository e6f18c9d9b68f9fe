package app.core.main.config;

import android.content.Context;
import android.text.TextUtils;

import app.core.base.prefs.PrefsHelper;

/**
 * Server environment: the addresses of the vendor cloud and the factory and test-server
 * switches, all read from the settings file (PrefsHelper):
 * - "server_base_url" (string, default empty): when set (e.g. "http://127.0.0.1:8080"), every
 *   address below and every placeholder address passed to resolve() is moved to that base,
 *   keeping its path and query; when empty, the placeholder host the code names is used.
 * - "factory_mode" (boolean, default false): factory test mode.
 * - "test_server" (boolean, default false): the test server is in use.
 */
public class ServerEnv {

    /** Settings key of the printer switch of the reports. */
    public static final String PRINTER_ENABLED = "printer_enabled";

    public static boolean factoryMode = readFlag("factory_mode");
    public static boolean isTestServer = readFlag("test_server");
    /** Set while the home screen hands a request to the anti-theft disclaimer flow. */
    public static boolean flag = false;

    private ServerEnv() {
    }

    private static boolean readFlag(String key) {
        PrefsHelper prefs = PrefsHelper.getDefault();
        return prefs != null && prefs.getBoolean(key, false);
    }

    /** The configured base ("server_base_url") without a trailing "/", or "" when none. */
    public static String getBaseUrl(Context context) {
        PrefsHelper prefs = context != null ? PrefsHelper.getInstance(context) : PrefsHelper.getDefault();
        String base = prefs == null ? "" : prefs.getString("server_base_url", "");
        if (base == null) {
            return "";
        }
        base = base.trim();
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Moves an address to the configured server base; unchanged when no base is set. */
    public static String resolve(Context context, String url) {
        String base = getBaseUrl(context);
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int slash = url.indexOf('/', scheme + 3);
        return base + (slash < 0 ? "" : url.substring(slash));
    }

    private static String url(String placeholder) {
        return resolve(null, placeholder);
    }

    /** Addresses of the vendor cloud (placeholder hosts, moved by "server_base_url"). */
    public static class ServerUrls {
        public static final String AUDI_A6L_FRONT_CAMERA_VIDEO = url("http://video.example/adas/audi_a6l_front_camera.mp4");
        public static final String AUDI_Q5_LANE_DEPARTURE_VIDEO = url("http://video.example/adas/audi_q5_lane_departure.mp4");
        public static final String HONDA_CIVIC_FRONT_CAMERA_VIDEO = url("http://video.example/adas/honda_civic_front_camera.mp4");
        public static final String MOBILE_FRONT_CAMERA_VIDEO = url("http://video.example/adas/mobile_front_camera.mp4");
        public static final String BENZ_E260L_FRONT_CAMERA_VIDEO = url("http://video.example/adas/benz_e260l_front_camera.mp4");
        public static final String MOBILE_BRIEF_INTRO_VIDEO = url("http://video.example/adas/mobile_brief_intro.mp4");
        public static final String TOYOTA_COROLLA_FRONT_CAMERA_VIDEO = url("http://video.example/adas/toyota_corolla_front_camera.mp4");
        public static final String EQUIPMENT_PLACEMENT_GUIDE_VIDEO = url("http://video.example/adas/equipment_placement_guide.mp4");
        /** Vehicle data page of the health diagnosis; the caller appends "vin=...". */
        public static final String vehicleUrl = url("http://vehicle.example/vehicle/info?");
        /** Key that signs the vehicle data request. */
        public static final String signKey = "vehicle_sign_key";
        public static final String BATULU_ENTRY = url("http://batulu.example/entry");
        public static final String productConsultation = url("http://service.example/product/consultation");

        private ServerUrls() {
        }
    }
}
