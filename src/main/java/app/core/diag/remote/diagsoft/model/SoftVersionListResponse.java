/*
 * Answer of /velreVo/getAvailableSoftVersionList: status (0 success), message and the versions of
 * one software that may be installed, newest first.
 */
package app.core.diag.remote.diagsoft.model;

import java.util.ArrayList;
import java.util.List;

public class SoftVersionListResponse {
    private int status = -1;
    private String message;
    private List<SoftVersion> softVersionList = new ArrayList<SoftVersion>();

    /** One available version. */
    public static class SoftVersion {
        private String softId;
        private String versionNo;
        private String versionDetailId;

        public String getSoftId() {
            return softId;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public String getVersionDetailId() {
            return versionDetailId;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SoftVersion> getSoftVersionList() {
        return softVersionList;
    }
}
