/*
 * Serializable bean pairing one ECU name with the files to download for it, each file given as a
 * name and an address. Both fields start empty ("" and an empty list), so a freshly built bean
 * never reads as null.
 */
package app.vds.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Download addresses of one ECU's flash software. */
public class SoftDownloadBean implements Serializable {

    private String ecu = "";
    private List<UrlBean> urlBeans = new ArrayList<>();

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<UrlBean> getUrlBeans() {
        return urlBeans;
    }

    public void setUrlBeans(List<UrlBean> urlBeans) {
        this.urlBeans = urlBeans;
    }

    /** One downloadable file: its name and address. */
    public static class UrlBean implements Serializable {
        private String fileName = "";
        private String url = "";

        public String getFileName() { return fileName; }
        public void setFileName(String fileName) { this.fileName = fileName; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
