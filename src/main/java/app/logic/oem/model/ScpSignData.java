/*
 * Signing data the diagnosis hands over for an OEM secret-key request, kept by the request object.
 * The service gets the same data as JSON in the request text (OemService.getSecretKey), so no field
 * of it is read in the app.
 */
package app.logic.oem.model;

import java.io.Serializable;

public class ScpSignData implements Serializable {
    private static final long serialVersionUID = 1L;
}
