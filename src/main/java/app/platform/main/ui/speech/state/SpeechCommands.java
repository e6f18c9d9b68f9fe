/*
 * Screens of the personal centre that voice commands open: the fragment class names that
 * BaseActivity's mine-screen host (fragmentName extra) shows.
 */
package app.platform.main.ui.speech.state;

public final class SpeechCommands {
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
}
