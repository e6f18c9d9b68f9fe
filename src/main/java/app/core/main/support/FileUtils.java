/*
 * Files of the car-icon lists: reading a small flag file, the list of icons shown in the
 * simulation environment (data/simulate_icons.txt), and the online configuration of the flex
 * edition (data/<serial>/OnLineCfg.txt, the serial's downloaded software ids), written once per
 * serial when the edition is switched on ("maxflex_enabled").
 */
package app.core.main.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.adas.diag.AppConfig;
import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.main.utils.repository.DiagnoseDatabase;

public class FileUtils {
    /** Set once the online configuration was written (read by CarIconLoader). */
    public static final String KEY_INIT_END = "INIT_MAXFLEX_ONLIECFG_END";

    /** The file's text, trimmed; "" when it cannot be read. */
    public static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /** Saves the software ids of the icons shown in the simulation environment, one per line. */
    public static void saveList(List<CarIcon> icons) {
        writeIds(new File(AppConfig.getDataPath(), "simulate_icons.txt"), icons);
    }

    /** Whether the flex edition's online configuration is used. */
    public static boolean isEnabled() {
        PrefsHelper prefs = PrefsHelper.getDefault();
        return prefs != null && prefs.getBoolean("maxflex_enabled", false);
    }

    /** Writes the serial's online configuration from its downloaded software, then marks it done. */
    public static void initConfig(Context context, String serialNo, DiagnoseDatabase repository) {
        if (serialNo == null || serialNo.isEmpty()) {
            return;
        }
        List<CarIcon> icons = repository.queryIcons(serialNo, false, false, false, true, false);
        File dir = new File(AppConfig.getDataPath(), serialNo);
        dir.mkdirs();
        if (writeIds(new File(dir, "OnLineCfg.txt"), icons)) {
            PrefsHelper.getInstance(context).putBoolean(KEY_INIT_END, true);
        }
    }

    private static boolean writeIds(File file, List<CarIcon> icons) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (CarIcon icon : icons) {
                out.write(icon.softPackageId);
                out.write('\n');
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
