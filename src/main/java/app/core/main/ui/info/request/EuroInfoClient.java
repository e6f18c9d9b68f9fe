/*
 * Settings of the European repair-information service (SOAP 1.2): its address and namespace,
 * the page shown when no visit can be registered (from the settings "euro_info_*", else the
 * service's own addresses), the distributor account of the app that visits and users are
 * registered under, and the serial number the user was registered under. createProperty makes
 * one name/value entry of a visit's properties.
 */
package app.core.main.ui.info.request;

import android.content.Context;
import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;

public class EuroInfoClient {
    public static final String KEY_SERVICE_URL = "euro_info_service_url";
    public static final String KEY_NAMESPACE = "euro_info_namespace";
    public static final String KEY_DEFAULT_URL = "euro_info_default_url";
    public static final String KEY_SERIAL = "euro_info_serial_number";

    /**
     * The distributor account the app (its vendor) registers with: the service's own values are
     * not in the sources, so the vendor's name stands as the company and no password is sent.
     */
    private static final String DISTRIBUTOR_ID = "renvenix";

    private final Context context;
    public final String serviceUrl;
    public final String namespace;
    public final Credentials credentials;

    /** The distributor account the visits are registered with. */
    public static class Credentials {
        private final String companyId;
        private final String password;

        Credentials(String companyId, String password) {
            this.companyId = companyId;
            this.password = password;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getPassword() {
            return password;
        }
    }

    public EuroInfoClient(Context context) {
        this.context = context;
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        serviceUrl = ServerEnv.resolve(context, prefs.getString(KEY_SERVICE_URL, "http://euroinfo.example/services/VisitService"));
        namespace = prefs.getString(KEY_NAMESPACE, "http://euroinfo.example/services");
        credentials = new Credentials(DISTRIBUTOR_ID, "");
    }

    /** An unknown user is registered under the app's distributor account. */
    public static boolean canRegisterUser(Context context) {
        return context != null && !TextUtils.isEmpty(DISTRIBUTOR_ID);
    }

    public String getDefaultUrl() {
        return ServerEnv.resolve(context, PrefsHelper.getInstance(context).getString(KEY_DEFAULT_URL,
                "http://euroinfo.example/euroVisit"));
    }

    public String getSavedSerialNumber() {
        return PrefsHelper.getInstance(context).getString(KEY_SERIAL, "");
    }

    public void saveSerialNumber(String serialNumber) {
        PrefsHelper.getInstance(context).put(KEY_SERIAL, serialNumber == null ? "" : serialNumber);
    }

    /** A "property" element with the given name and value. */
    public SoapObject createProperty(String name, String value) {
        SoapObject property = new SoapObject(namespace, "property");
        property.addProperty("name", name);
        property.addProperty("value", value);
        return property;
    }
}
