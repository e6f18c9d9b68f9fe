/*
 * One smart selection of the software list: a package the server recommends for the device.
 */
package core.base.pro.model.upgrade.bean;

public class SmartSelection {
    private String softPackageId;

    public String getSoftPackageId() {
        return softPackageId;
    }
}
