/*
 * Licence of the study (training) diagnosis: LICENSE.DAT in the diagnostic library's folder.
 * The study diagnosis may run only while that file holds a licence.
 */
package app.util;

import android.content.Context;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import java.io.File;

public class StudyLicenseHelper {
    private final Context context;

    public StudyLicenseHelper(Context context) {
        this.context = context;
    }

    public File getLicenseFile() {
        return new File(DiagnoseConstants.DIAGNOSE_LIB_PATH, "LICENSE.DAT");
    }

    public boolean hasLicense() {
        File file = getLicenseFile();
        return file.isFile() && file.length() > 0;
    }
}
