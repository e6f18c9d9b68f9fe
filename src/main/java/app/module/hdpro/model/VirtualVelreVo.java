/*
 * One virtual diagnostic program of the heavy-duty traditional diagnosis menu: its virtual id
 * (hex, after a two-character prefix), the package id of the program it opens and its name.
 */
package app.module.hdpro.model;

import java.io.Serializable;

public class VirtualVelreVo implements Serializable {
    private String virtualId;
    private String virSoftPackageId;
    private String virSoftName;

    public String getVirtualId() {
        return virtualId == null ? "" : virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public String getVirSoftPackageId() {
        return virSoftPackageId == null ? "" : virSoftPackageId;
    }

    public void setVirSoftPackageId(String virSoftPackageId) {
        this.virSoftPackageId = virSoftPackageId;
    }

    public String getVirSoftName() {
        return virSoftName == null ? "" : virSoftName;
    }

    public void setVirSoftName(String virSoftName) {
        this.virSoftName = virSoftName;
    }

    @Override
    public String toString() {
        return "VirtualVelreVo{" + virSoftPackageId + ", " + virSoftName + "}";
    }
}
