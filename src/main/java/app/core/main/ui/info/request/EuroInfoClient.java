/*
 * Settings of the European repair-information service (SOAP 1.2): its address and namespace,
 * the distributor credentials, the page shown when no visit can be registered, and the serial
 * number the user was registered under. All come from the settings ("euro_info_*"); nothing is
 * built in. createProperty makes one name/value entry of a visit's properties.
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
    public static final String KEY_COMPANY_ID = "euro_info_company_id";
    public static final String KEY_PASSWORD = "euro_info_password";
    public static final String KEY_SERIAL = "euro_info_serial_number";
    public static final String KEY_AUTO_REGISTER = "euro_info_auto_register";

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
        credentials = new Credentials(prefs.getString(KEY_COMPANY_ID, ""), prefs.getString(KEY_PASSWORD, ""));
    }

    /** Registering an unknown user needs the setting and the distributor credentials. */
    public static boolean canRegisterUser(Context context) {
        if (context == null) {
            return false;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        return prefs.getBoolean(KEY_AUTO_REGISTER, false)
                && !TextUtils.isEmpty(prefs.getString(KEY_COMPANY_ID, ""))
                && !TextUtils.isEmpty(prefs.getString(KEY_PASSWORD, ""));
    }

    public String getDefaultUrl() {
        return ServerEnv.resolve(context, PrefsHelper.getInstance(context).getString(KEY_DEFAULT_URL,
                "http://euroinfo.example/"));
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
