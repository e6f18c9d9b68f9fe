/*
 * Stand-in for the European repair-information service (SOAP 1.2, not available): the service
 * address "VisitService" takes registerUserByDistributor (the user, named by the connector serial,
 * is kept under the distributor in the folder's euroinfo/DISTRIBUTOR/USER) and
 * registerVisitByDistributor, which answers the address of a visit of a registered user (its
 * subject, fault code and VIN from the visit's properties) or the fault "1 - User not found".
 * euroVisit is the visit's page, built from its query; without a user it is the service's start
 * page. The distributor password is not checked (a sign-in of an outside service).
 */
package server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class EuroInfoHandler {
    private final File folder;

    EuroInfoHandler(File packagesDir) {
        this.folder = new File(packagesDir, "euroinfo");
    }

    void register(Map<String, CloudServer.Endpoint> endpoints) {
        endpoints.put("VisitService", this::call);
        endpoints.put("euroVisit", this::page);
    }

    private void call(CloudRequest r) throws IOException {
        Element method = method(r.exchange.body);
        String name = method == null ? "" : method.getLocalName();
        File user = new File(new File(folder, safe(child(method, "companyIdentificaton"))), safe(child(method, "username")));
        if ("registerUserByDistributor".equals(name) && !child(method, "username").isEmpty()) {
            user.getParentFile().mkdirs();
            user.createNewFile();
            answer(r, name, "0");
        } else if ("registerVisitByDistributor".equals(name) && user.isFile() && !child(method, "username").isEmpty()) {
            StringBuilder url = new StringBuilder("http://").append(r.exchange.requestHeader("Host"))
                    .append("/euroVisit?user=").append(encode(user.getName()));
            NodeList properties = method.getElementsByTagNameNS("*", "property");
            for (int i = 0; i < properties.getLength(); i++) {
                Element property = (Element) properties.item(i);
                url.append('&').append(encode(child(property, "name"))).append('=').append(encode(child(property, "value")));
            }
            answer(r, name, url.toString());
        } else {
            String reason = name.isEmpty() ? "0 - Unknown request" : "1 - User not found";
            Answers.send(r.exchange, 500, "application/soap+xml; charset=utf-8", envelope("<env:Fault><env:Code><env:Value>"
                    + "env:Sender</env:Value></env:Code><env:Reason><env:Text xml:lang=\"en\">" + reason
                    + "</env:Text></env:Reason></env:Fault>"));
        }
    }

    private void page(CloudRequest r) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>Repair information</title></head><body>");
        if (r.params.get("user") == null) {
            html.append("<h1>Repair information</h1><p>No visit registered</p>");
        } else {
            html.append("<h1>Repair information for ").append(escape(r.params.get("faultcode"))).append("</h1>");
            html.append(Answers.paramLines(r));
        }
        Answers.send(r.exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static void answer(CloudRequest r, String method, String value) throws IOException {
        Answers.send(r.exchange, 200, "application/soap+xml; charset=utf-8", envelope("<m:" + method
                + "Response xmlns:m=\"urn:visit\"><m:" + method + "Return>" + escape(value) + "</m:" + method
                + "Return></m:" + method + "Response>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<env:Body>" + body + "</env:Body></env:Envelope>";
    }

    /** The first element inside the request's Body: the method called. */
    private static Element method(byte[] body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList bodies = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body))
                    .getElementsByTagNameNS("*", "Body");
            for (Node n = bodies.getLength() == 0 ? null : bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return (Element) n;
                }
            }
        } catch (Exception e) {
            // not a SOAP message
        }
        return null;
    }

    /** The text of the element's direct child of that name, "" when none. */
    private static String child(Element element, String name) {
        for (Node n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
