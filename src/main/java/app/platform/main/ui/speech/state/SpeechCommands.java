/*
 * Screens of the personal centre that voice commands open: the fragment class names that
 * BaseActivity's mine-screen host (fragmentName extra) shows. typeOf names the command a
 * recognised text is: the command types of the home screen's SpeechDataProvider, each spoken as
 * the title of the screen it opens.
 */
package app.platform.main.ui.speech.state;

import android.content.Context;

import com.renvenix.x431.diag.R;

public final class SpeechCommands {
    /**
     * TYPES and TITLES pair by index and both hold 28 entries: TYPES[i] is the command spoken as
     * the title TITLES[i]. For example, TITLES[5] (mine_myreport_title) gives 1001. A new command
     * must go into both arrays at the same position.
     */
    private static final int[] TYPES = {1, 4, 5, 7, 8, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010,
            1011, 1012, 1013, 1014, 1019, 1020, 1021, 1022, 1023, 1024, 1025, 1026, 1027};
    /**
     * These are resource ids, not text. typeOf resolves each one on every call, so a command
     * matches the title as it reads in the app's current language.
     */
    private static final int[] TITLES = {R.string.ai_diag, R.string.personal_infomation_local_diagnose,
            R.string.diagnostic_history, R.string.home_softupdate_text, R.string.homepage_smalleco_fittings_search,
            R.string.mine_myreport_title, R.string.sample_datastream, R.string.mine_activation_title,
            R.string.mine_firmware_fix, R.string.mine_card_status, R.string.mine_info_title,
            R.string.mine_smalleco_store_setting, R.string.mine_smalleco_statistics, R.string.mine_modify_password_title,
            R.string.setting_printinfo_txt, R.string.print_launch_set, R.string.setting_about_txt,
            R.string.mine_connector_title, R.string.text_dpu_link_manager, R.string.dialog_remotediag_handler_title,
            R.string.diagnose_reset_title, R.string.setting_onekey_feedback_txt, R.string.home_maintance_text,
            R.string.test_car_model, R.string.mine_customer_service_title, R.string.personal_center, R.string.other,
            R.string.home_tool_text};

    /**
     * These are plain strings, not class references, so renaming or moving one of these fragment
     * classes is not caught when compiling.
     */
    public static final String MY_REPORT = "com.renvenix.x431pro.activity.mine.ReportPagersFragment";
    public static final String DATA_STREAM = "com.renvenix.x431pro.activity.mine.ShowSampleDSFragment";
    public static final String ACTIVATION = "com.renvenix.x431pro.activity.mine.ConnectorActivateFragment";
    public static final String FIRMWARE_FIX = "com.renvenix.x431pro.activity.mine.FirmwareFixFragment";
    public static final String CARD_STATUS = "com.renvenix.x431pro.activity.mine.CardStatusFragment";
    public static final String INFO = "com.renvenix.x431pro.activity.mine.PersonInformationFragment";
    public static final String SMALLECO_STORE = "com.renvenix.x431pro.activity.mine.StoreSettingFragment";
    public static final String SMALLECO_STATS = "com.renvenix.x431pro.activity.mine.StatisticsFragment";
    public static final String MODIFY_PASSWORD = "com.renvenix.x431pro.activity.mine.ModifyPasswordFragment";
    public static final String PRINT_INFO = "com.renvenix.x431pro.activity.setting.WifiPrintSettingFragment";
    public static final String PRINT_LAUNCH = "com.renvenix.x431pro.activity.mine.HttSocketSettingFragment";
    public static final String ABOUT = "com.renvenix.x431pro.activity.setting.AboutFragment";
    public static final String CONNECTOR = "com.renvenix.x431pro.activity.mine.SerialNumberFragment";
    public static final String DPU_LINK = "com.renvenix.x431pro.activity.mine.DPULinkManagerFragment";

    private SpeechCommands() {
    }

    /** The command type of a recognised text (case and outer spaces ignored); 0 when it names none. */
    public static int typeOf(Context context, String text) {
        // The scan runs in table order and stops at the first match. If two titles read the same
        // in some language, the earlier entry's type is returned.
        for (int i = 0; i < TYPES.length; i++) {
            // Only the recognised text is trimmed; the title is compared as it is, ignoring case.
            // Null text is turned into an empty string first, so it cannot throw here.
            if (context.getString(TITLES[i]).equalsIgnoreCase(text == null ? "" : text.trim())) {
                return TYPES[i];
            }
        }
        // 0 is not among TYPES, so callers can tell "no command" apart from any real command type.
        return 0;
    }
}
