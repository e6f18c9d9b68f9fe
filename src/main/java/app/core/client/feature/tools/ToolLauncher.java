/*
 * Starts external tool apps by tool code and builds the tools page tiles. One lazily created
 * instance holds a map from code to ToolInfo, filled once in the constructor. launchTool tries the
 * code's packages in order, then a system screen from systemIntent, and shows a toast when nothing
 * starts. The file manager, player and recorder openers use the same start helper. Each launchX
 * method only calls its openX or launchTool counterpart.
 */
package app.core.client.feature.tools;

import app.home.listeners.HomeItemView;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseArray;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.pro.module.tools.model.ToolInfo;

/**
 * Starts the external tool apps of the toolbox and home tiles by tool code: the installed
 * package when there is one, else the system screen for that kind of tool, else a message
 * that the tool is missing.
 */
public class ToolLauncher {

    /**
     * Created on the first getInstance call and never reset.
     */
    private static ToolLauncher instance;

    /**
     * Keyed by tool code. SparseArray accepts any int key, including the negative codes below.
     * Only the constructor writes it; after that it is only read.
     */
    private final SparseArray<ToolInfo> tools = new SparseArray<ToolInfo>();

    /**
     * A code added with no package gets a ToolInfo with no names, so launchTool goes straight to
     * systemIntent for it. Several codes share a package, for example 2097152 and 4194304. No code
     * appears twice, so no put replaces an earlier entry.
     */
    private ToolLauncher() {
        add(4, "com.teamviewer.quicksupport.market");
        add(16);                       // album: the system gallery
        add(24);                       // tablet settings
        add(32);                       // OTA upgrade: system update screen
        add(384);                      // wireless OTA upgrade: system update screen
        add(48, "com.google.android.gm");
        add(96);                       // battery monitor: the system battery screen
        add(128);                      // e-mail: the default mail app
        add(256, "com.facebook.katana");
        add(512, "com.android.vending");
        add(768, "com.google.android.inputmethod.latin");
        add(1024);                     // calculator: the default calculator
        add(1536, "com.google.android.apps.translate");
        add(6144, "com.adobe.reader");
        add(8192);                     // browser: the default browser
        add(12288, "com.google.android.apps.docs");
        add(262144, "com.renvenix.oscilloscope");
        add(524288, "com.renvenix.endoscope");
        add(786432, "com.teamviewer.teamviewer.market.mobile");
        add(1048576);                  // photograph: the camera
        add(2097152, "com.renvenix.sensor");
        add(16777216, "com.renvenix.oscilloscope");
        add(1610612736, "com.renvenix.multimeter");
        add(3145728, "com.renvenix.battery");
        add(25165824, "com.micsig.tbook.tbookscope");
        add(805306368, "com.renvenix.currentclamp");
        add(4194304, "com.renvenix.sensor");
        add(6291456, "com.renvenix.signal");
        add(-1073741824, "com.renvenix.xxoscilloscope");
        add(Integer.MIN_VALUE, "com.renvenix.scope");
        add(8388608, "com.renvenix.batterytest");
        add(12582912, "com.renvenix.signal");
        add(50331648, "com.renvenix.bst360");
        add(100663296, "com.renvenix.hub");
        add(268435456, "com.tencent.mm");
        add(536870912, "com.google.android.apps.walletnfcrel");
    }

    /**
     * With no names passed, the varargs array is empty rather than null.
     */
    private void add(int code, String... packageNames) {
        tools.put(code, new ToolInfo(packageNames));
    }

    /**
     * Synchronized, so two threads calling it first at the same time still end up with one
     * instance.
     */
    public static synchronized ToolLauncher getInstance() {
        if (instance == null) {
            instance = new ToolLauncher();
        }
        return instance;
    }

    /** Tool code to tool, for all known tools. */
    public SparseArray<ToolInfo> getToolInfos(Context context) {
        // SparseArray.clone is a shallow copy. A caller that adds or removes entries does not
        // change the launcher's map, but the ToolInfo objects are shared.
        return tools.clone();
    }

    /** Starts the tool with the given code. */
    public void launchTool(Context context, int code) {
        // Each package name is tried in order, and the first one whose launch intent exists and
        // starts ends the call. A package that is not installed gives a null intent and is
        // skipped. Example: if code 4's package is missing, there is no intent and systemIntent(4)
        // is null, so the not-installed toast is shown.
        ToolInfo tool = tools.get(code);
        if (tool != null) {
            for (String name : tool.getPackageNames()) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(name);
                if (launch != null && start(context, launch)) {
                    return;
                }
            }
        }
        // Reached when the code is unknown, has no package, or none of its packages started.
        // Example: code 16 has no package, so the gallery selector is started.
        Intent system = systemIntent(code);
        if (system == null || !start(context, system)) {
            Toast.makeText(context, R.string.tool_launcher_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public void launch(Context context, int code) {
        launchTool(context, code);
    }

    /** Opens the system file manager. */
    public void openFileManager(Context context) {
        // Accepts any MIME type but only files that can be opened as a stream, so the system
        // picker lists all openable files.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (!start(context, intent)) {
            Toast.makeText(context, R.string.tool_launcher_no_file_manager, Toast.LENGTH_SHORT).show();
        }
    }

    public void launchFiles(Context context) {
        openFileManager(context);
    }

    /** Opens MX Player, or any video player. */
    public void openPlayer(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.mxtech.videoplayer.ad");
        // When the player package is not installed, the gallery selector is used instead. The
        // toast appears only if the chosen intent finds no activity.
        if (launch == null) {
            launch = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
        }
        if (!start(context, launch)) {
            Toast.makeText(context, R.string.tool_launcher_no_player, Toast.LENGTH_SHORT).show();
        }
    }

    public void launchPlayer(Context context) {
        openPlayer(context);
    }

    /** Opens the DU screen recorder. */
    public void openScreenRecorder(Context context) {
        // There is no fallback here: a missing package and a failed start both lead to the toast.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.duapps.recorder");
        if (launch == null || !start(context, launch)) {
            Toast.makeText(context, R.string.tool_launcher_no_recorder, Toast.LENGTH_SHORT).show();
        }
    }

    public void launchRecorder(Context context) {
        openScreenRecorder(context);
    }

    /**
     * Gives a system screen for codes without a package of their own. makeMainSelectorActivity
     * lets the system pick the app that handles the category. Codes 32 and 384 both open the
     * update screen; any code not listed returns null.
     */
    private static Intent systemIntent(int code) {
        switch (code) {
            case 16:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
            case 24:
                return new Intent(Settings.ACTION_SETTINGS);
            case 32:
            case 384:
                return new Intent("android.settings.SYSTEM_UPDATE_SETTINGS");
            case 96:
                return new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            case 128:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
            case 1024:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
            case 8192:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            case 1048576:
                return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            default:
                return null;
        }
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
     * The flag is added to the caller's own intent. Returns false only for
     * ActivityNotFoundException.
     */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Title and icon of the tile of each tool code that the tools page builds from its code; the
     * page builds 262144 only as the grouped oscilloscope tile, whose title opens the grouped page.
     */
    private static int[] tileResources(int code) {
        // Element 0 is the title string and element 1 the icon. A code with no case, such as 4,
        // gets the default sensor tile.
        switch (code) {
            case 262144: return new int[]{R.string.tool_item_name_oscillograph, R.drawable.tools_oscilloscope_old};
            case 25165824: return new int[]{R.string.oscilloscope_name2, R.drawable.tools_oscilloscope_new};
            case Integer.MIN_VALUE: return new int[]{R.string.oscilloscope_name3, R.drawable.tools_oscilloscope_new_mm3};
            case 3145728: return new int[]{R.string.battery_name2, R.drawable.tools_bst360};
            case 8388608: return new int[]{R.string.battery_name1, R.drawable.tools_batterycheck_normal};
            case 2097152: return new int[]{R.string.sensor_name1, R.drawable.tools_sensor_old};
            case 6291456: return new int[]{R.string.sensor_name2, R.drawable.tools_sensor_new};
            case 4194304: return new int[]{R.string.multimeter_name1, R.drawable.tools_multimeter_old};
            case 12582912: return new int[]{R.string.multimeter_name2, R.drawable.tools_multimeter_new};
            case 16777216: return new int[]{R.string.tool_item_name_ignitionanalysis, R.drawable.tools_sensor_new_mm3};
            case 805306368: return new int[]{R.string.current_clamp_name, R.drawable.tools_multimeter_normal};
            case -1073741824: return new int[]{R.string.oscilloscope_newenery, R.drawable.tools_oscilloscope_o2_2};
            case 1610612736: return new int[]{R.string.tool_item_name_multimeter_newenery, R.drawable.tools_multimeter_new};
            case 524288: return new int[]{R.string.tool_item_name_endoscope, R.drawable.tools_endoscopy_normal};
            case 8192: return new int[]{R.string.tool_item_name_browser, R.drawable.tools_browser};
            case 1048576: return new int[]{R.string.tool_item_name_photograph, R.drawable.tools_photograph};
            default: return new int[]{R.string.tool_item_name_sensor, R.drawable.tools_sensor_normal};
        }
    }

    /**
     * The tools page tile of a tool code: its icon and title (the page routes a click by the
     * title) and the page's usual weight and margin.
     */
    public HomeItemView createToolItem(Activity activity, int code) {
        // Example: code 8192 yields the browser title and icon. getDimension returns a float,
        // which is truncated to whole pixels for the margin.
        int[] res = tileResources(code);
        HomeItemView item = new HomeItemView(activity);
        item.setIcon(res[1]);
        item.setTitleResource(res[0]);
        item.setWeightAndMargin(1, (int) activity.getResources().getDimension(R.dimen.home_page_item_margin_value));
        return item;
    }
}
