/*
 * The tester named on reports: the name set for reports ("report_tester_name"), else the
 * signed-in user's name.
 */
package app.diag.dtc;

import android.content.Context;
import android.text.TextUtils;

import app.core.base.prefs.PrefsHelper;

public class TesterInfo {
    private final Context context;

    public TesterInfo(Context context) {
        this.context = context;
    }

    public String getTesterName() {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        String name = prefs.getString("report_tester_name", "");
        return TextUtils.isEmpty(name) ? prefs.getString("login_username", "") : name;
    }
}
