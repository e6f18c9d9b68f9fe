/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2-android, not served here): the envelope's SOAP
 * version, its namespace URIs, the request body (bodyOut) and the answer body (bodyIn) that
 * HttpTransportSE fills. Members are the library's names for what the app uses.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public int version;
    public String enc;
    public String env;
    public String xsi;
    public String xsd;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
        if (version == VER12) {
            env = "http://www.w3.org/2003/05/soap-envelope";
            enc = "http://www.w3.org/2003/05/soap-encoding";
        } else {
            env = "http://schemas.xmlsoap.org/soap/envelope/";
            enc = "http://schemas.xmlsoap.org/soap/encoding/";
        }
        xsi = "http://www.w3.org/2001/XMLSchema-instance";
        xsd = "http://www.w3.org/2001/XMLSchema";
    }
}
