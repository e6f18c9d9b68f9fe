/*
 * The other party of a remote diagnosis: user id and name.
 */
package app.module.remote.model;

import java.io.Serializable;

public class RemoteDiagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String otherUseID = "";
    private String otherUseName = "";

    public RemoteDiagInfo(String otherUseID, String otherUseName) {
        this.otherUseID = otherUseID;
        this.otherUseName = otherUseName;
    }

    public String getOtherUseID() { return otherUseID; }
    public String getOtherUseName() { return otherUseName; }
}
