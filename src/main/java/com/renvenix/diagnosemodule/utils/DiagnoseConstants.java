package com.renvenix.diagnosemodule.utils;

import java.util.Locale;

/** Shared state of the running diagnosis: software path, language, VIN and refresh flags. */
public class DiagnoseConstants {

    /** Folder of the running diagnostic software version (relative to AppConfig.getDiagRootDir or absolute). */
    public static String DIAGNOSE_LIB_PATH = "";
    /** Same folder as set by the car icon pages. */
    public static String libPath = "";
    /** Path of the current diagnosis screen, "" when none. */
    public static String DIAGNOSE_CURRENT_PATH = "";
    /** Language handed to the diagnostic software. */
    public static String DIAGNOSE_LANGUAGE = "";
    /** Locale of the diagnosis session. */
    public static Locale LOCAL_LANGUAGE = Locale.getDefault();
    /** VIN of the vehicle under test. */
    public static String VIN_CODE = "";
    /** How the diagnosis was entered: "0" by menu, "4" by VIN, ... */
    public static String DIAG_INPUT_TYPE = "0";
    /** Odometer reading of the vehicle, "0" when unknown. */
    public static String DIAG_ODO_DATA = "0";
    /** Licence plate of the vehicle and the path of its photo. */
    public static String LICENSEPLATE = "";
    public static String LICENSEPLATE_PIC_PATH = "";
    /** Serial number reported by the connected device. */
    public static String DEVICE_SERIALNO = "";
    /** Soft id of the virtual heavy-duty software chosen. */
    public static String vir_HD_SoftID = "";
    /** True while the connector link is up. */
    public static boolean driviceConnStatus = false;
    /** True for a training (study) diagnosis. */
    public static boolean isStudyDiag = false;
    /** True when the diagnosis data come from an imported data set. */
    public static boolean IS_IMDATA_DIAG_SET = false;
    /** Set to make the report screen reload fault codes / special functions. */
    public static boolean FAULTCODE_REFRESH = false;
    public static boolean SPECIAFUNCTIONCODE_REFRESH = false;

    private DiagnoseConstants() {
    }
}
