/*
 * Login state of partner builds: the partner's login is kept in loginInfo.dat in the data folder
 * (written by its login screen); logged in while that file holds a login.
 */
package app.tools.pro.base;

import android.content.Context;

import java.io.File;

import app.adas.diag.AppConfig;

public class FileUtils {

    public static boolean checkLogin(Context context) {
        File loginFile = new File(AppConfig.getDataPath() + "loginInfo.dat");
        return loginFile.isFile() && loginFile.length() > 0;
    }
}
