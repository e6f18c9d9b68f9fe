/*
 * Serializable holder of the per-ECU download address beans of a report step; the list starts
 * empty and its getter returns the stored list itself.
 */
package app.vds.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The software download addresses of a flash report process step. */
public class SoftDownloadInfo implements Serializable {

    private List<SoftDownloadBean> cherySoftDownloadBeanList = new ArrayList<>();

    public List<SoftDownloadBean> getCherySoftDownloadBeanList() {
        return cherySoftDownloadBeanList;
    }

    public void setCherySoftDownloadBeanList(List<SoftDownloadBean> cherySoftDownloadBeanList) {
        this.cherySoftDownloadBeanList = cherySoftDownloadBeanList;
    }
}
