/*
 * Presents a session cookie as an HttpCore Header named "Cookie". It hands the name, value and
 * element parsing on to a BasicHeader that it wraps.
 */
package app.vds.register;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.apache.http.message.BasicHeader;

/** The "Cookie" header of a flash server session, sent with the client's requests. */
public class CookieHeader implements Header {

    private final BasicHeader header;

    /**
     * A null cookie is stored as "", so getValue returns an empty string rather than null.
     */
    public CookieHeader(ReportApiClient client, String cookie) {
        this.header = new BasicHeader("Cookie", cookie == null ? "" : cookie);
    }

    @Override
    public String getName() {
        return header.getName();
    }

    @Override
    public String getValue() {
        return header.getValue();
    }

    @Override
    public HeaderElement[] getElements() throws ParseException {
        return header.getElements();
    }
}
