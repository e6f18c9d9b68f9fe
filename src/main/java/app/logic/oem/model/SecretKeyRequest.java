/*
 * An OEM secret-key request: the account of the OEM service and the signing data of the vehicle.
 */
package app.logic.oem.model;

import java.io.Serializable;

public class SecretKeyRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username = "";
    private String password = "";
    private ScpSignData data;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public ScpSignData getData() { return data; }
    public void setData(ScpSignData data) { this.data = data; }
}
