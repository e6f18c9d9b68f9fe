/*
 * Remembers the registration date the server gave for each connector serial number
 * (settings key "reg_date_<serial>").
 */
package app.core.record.store;

import android.text.TextUtils;

import app.core.base.prefs.PrefsHelper;

public class RegDateStore {
    private static final RegDateStore INSTANCE = new RegDateStore();

    private RegDateStore() {
    }

    public static RegDateStore getInstance() {
        return INSTANCE;
    }

    public void putRegDate(String serialNo, String regDate) {
        PrefsHelper prefs = PrefsHelper.getDefault();
        if (prefs == null || TextUtils.isEmpty(serialNo)) {
            return;
        }
        prefs.put("reg_date_" + serialNo, regDate == null ? "" : regDate);
    }

    /** The stored date, "" when none. */
    public String getRegDate(String serialNo) {
        PrefsHelper prefs = PrefsHelper.getDefault();
        if (prefs == null || TextUtils.isEmpty(serialNo)) {
            return "";
        }
        return prefs.getString("reg_date_" + serialNo, "");
    }
}
