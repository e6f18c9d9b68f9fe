/*
 * The health service's check answer: code ("0" passed), message and data (an address or JSON
 * text, by usage).
 */
package app.core.main.module.denso.model;

import java.io.Serializable;

public class DensoData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code = "";
    private String msg = "";
    private String data = "";

    public String getCode() { return code; }
    public String getMsg() { return msg; }
    public String getData() { return data; }

    /** The data as text (same as getData). */
    public String getString() { return getData(); }
}
