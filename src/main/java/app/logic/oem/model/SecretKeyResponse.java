/*
 * Answer of the OEM secret-key service: result "1" with the electronic key in row, anything else a
 * refusal.
 */
package app.logic.oem.model;

import java.io.Serializable;

public class SecretKeyResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The key the service issued. */
    public static class Row implements Serializable {
        private static final long serialVersionUID = 1L;

        private String electronic_key = "";

        public String getElectronic_key() { return electronic_key; }
    }

    private String result = "";
    private Row row;

    public String getResult() { return result; }
    public Row getRow() { return row == null ? new Row() : row; }
}
