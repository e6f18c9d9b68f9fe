package app.common.diag.net.json;

import app.core.base.net.http.RequestException;

/** Turns a request or response object into JSON text. */
public interface JsonConverter {
    String toJson(Object object) throws RequestException;
}
