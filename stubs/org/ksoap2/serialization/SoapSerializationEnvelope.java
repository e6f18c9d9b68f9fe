/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2-android, not served here): an envelope
 * whose body is a SoapObject; HttpTransportSE writes and reads it.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
