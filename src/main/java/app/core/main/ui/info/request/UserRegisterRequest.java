/*
 * Registers a user (named by the connector serial number) at the European repair-information
 * service with the distributor credentials. execute() answers 0 when the service accepted the
 * user (the serial is then kept as the registered one) and -1 otherwise.
 */
package app.core.main.ui.info.request;

import android.content.Context;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserRegisterRequest {
    private static final String TAG = "UserRegisterRequest";

    private final EuroInfoClient client;
    public String serialNumber;
    public String password;

    public UserRegisterRequest(Context context) {
        this.client = new EuroInfoClient(context);
    }

    public Integer execute() {
        try {
            SoapObject request = new SoapObject(client.namespace, "registerUserByDistributor");
            request.addProperty("companyIdentificaton", client.credentials.getCompanyId());
            request.addProperty("distributorPassword", client.credentials.getPassword());
            request.addProperty("username", serialNumber);
            request.addProperty("password", password == null ? "" : password);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            envelope.bodyOut = request;
            new HttpTransportSE(client.serviceUrl).call("", envelope);
            if (envelope.bodyIn instanceof SoapObject
                    && ((SoapObject) envelope.bodyIn).hasProperty("registerUserByDistributorReturn")) {
                client.saveSerialNumber(serialNumber);
                return 0;
            }
        } catch (Exception e) {
            Log.w(TAG, "user registration failed", e);
        }
        return -1;
    }
}
