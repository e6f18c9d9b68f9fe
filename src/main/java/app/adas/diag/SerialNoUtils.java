/*
 * The serial numbers stored on this app and the serial blacklist, read from the app's "settings"
 * file: the current serial "serialNo", the car, heavy-duty and car-and-heavy-duty serials
 * ("carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo"), and "blocked_serials", a comma
 * list written by the server's blacklist check.
 */
package app.adas.diag;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SerialNoUtils {

    public static final String SETTINGS_FILE = "settings";
    private static final String[] SERIAL_KEYS = {
            "serialNo", "carSerialNo", "heavydutySerialNo", "carAndHeavydutySerialNo"};

    private static SerialNoUtils instance;

    private final SharedPreferences settings;

    private SerialNoUtils(Context context) {
        settings = context.getApplicationContext().getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized SerialNoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SerialNoUtils(context);
        }
        return instance;
    }

    /** The distinct serial numbers stored on this app, current serial first; a new list each call. */
    public List<String> getSerialNoList() {
        List<String> list = new ArrayList<String>();
        for (String key : SERIAL_KEYS) {
            String serialNo = settings.getString(key, "");
            if (!TextUtils.isEmpty(serialNo) && !list.contains(serialNo.trim())) {
                list.add(serialNo.trim());
            }
        }
        return list;
    }

    /** True when serialNo is on the stored blacklist. */
    public static boolean isInBlackList(Context context, String serialNo) {
        if (TextUtils.isEmpty(serialNo)) {
            return false;
        }
        String blocked = getInstance(context).settings.getString("blocked_serials", "");
        if (TextUtils.isEmpty(blocked)) {
            return false;
        }
        for (String item : blocked.split(",")) {
            if (serialNo.trim().equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
