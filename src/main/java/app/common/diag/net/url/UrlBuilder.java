package app.common.diag.net.url;

import android.net.Uri;

/** Builds a GET address: a base URL followed by URL-encoded key/value pairs. */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** keyValues alternates keys and values; a null value is sent empty. */
    public static String build(String baseUrl, String... keyValues) {
        StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl);
        char separator = url.indexOf("?") >= 0 ? '&' : '?';
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            url.append(separator).append(Uri.encode(keyValues[i])).append('=')
                    .append(Uri.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1]));
            separator = '&';
        }
        return url.toString();
    }
}
