/*
 * Envelope of the health service's check answer.
 */
package app.core.main.module.denso.model;

import java.io.Serializable;

public class DensoResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private DensoData data;

    public DensoData getData() { return data; }
}
