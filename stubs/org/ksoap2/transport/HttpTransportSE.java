/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2-android, not served here): posts the envelope's
 * body as a SOAP message to the service address and reads the answer's body element back into
 * envelope.bodyIn as a SoapObject (nested elements become nested SoapObjects, leaves their text).
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(envelope.env).append("\" xmlns:i=\"").append(envelope.xsi)
                .append("\" xmlns:d=\"").append(envelope.xsd).append("\" xmlns:c=\"").append(envelope.enc)
                .append("\"><v:Header /><v:Body>");
        if (envelope.bodyOut instanceof SoapObject) {
            write((SoapObject) envelope.bodyOut, xml, true);
        }
        xml.append("</v:Body></v:Envelope>");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        String type = envelope.version == SoapEnvelope.VER12 ? "application/soap+xml" : "text/xml";
        connection.setRequestProperty("Content-Type", type + ";charset=utf-8");
        if (envelope.version != SoapEnvelope.VER12) {
            connection.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        envelope.bodyIn = parse(answer.toByteArray());
    }

    private static void write(SoapObject object, StringBuilder xml, boolean withNamespace) {
        xml.append("<n0:").append(object.getName());
        if (withNamespace) {
            xml.append(" xmlns:n0=\"").append(escape(object.getNamespace())).append("\"");
        }
        xml.append(">");
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                write((SoapObject) value, xml, false);
            } else {
                String name = object.getPropertyName(i);
                xml.append("<n0:").append(name).append(">").append(escape(String.valueOf(value)))
                        .append("</n0:").append(name).append(">");
            }
        }
        xml.append("</n0:").append(object.getName()).append(">");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The first element inside the answer's Body, or null when there is none. */
    private static Object parse(byte[] data) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(data));
            NodeList bodies = document.getElementsByTagNameNS("*", "Body");
            if (bodies.getLength() == 0) {
                return null;
            }
            for (Node child = bodies.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    // The first element is returned as an ordinary SoapObject even when it is a
                    // SOAP Fault, unlike ksoap2's SoapSerializationEnvelope, which turns a Fault
                    // body into a SoapFault in bodyIn.
                    return read((Element) child);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IOException("unreadable SOAP answer", e);
        }
    }

    /** An element as a SoapObject; a child without child elements becomes its text. */
    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element e = (Element) child;
                SoapObject value = read(e);
                // A child element with no child elements is stored as a plain String of its text,
                // whereas ksoap2 gives such a value as a SoapPrimitive.
                object.addProperty(e.getLocalName(), value.getPropertyCount() == 0 ? e.getTextContent() : value);
            }
        }
        return object;
    }
}
