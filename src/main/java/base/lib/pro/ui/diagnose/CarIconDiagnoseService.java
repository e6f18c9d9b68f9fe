/*
 * The serial check and the first-visit area guides of the vehicle screens. init reads
 * which guides were already seen, start runs the first serial check and check runs it again (on
 * resume): BlacklistChecker asks the server whether the connector's serial number is blocked and
 * keeps the answer that the diagnosis checks read. Each show...Guide shows the guide of its area
 * tab (USA, Europe, Asia, China) once; a guide seen is remembered in setting "guide_shown_<area>".
 */
package base.lib.pro.ui.diagnose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;

import com.renvenix.x431.diag.R;

import java.util.HashSet;
import java.util.Set;

import app.core.base.prefs.PrefsHelper;
import app.platform.main.business.BlacklistChecker;

public class CarIconDiagnoseService {
    private static final String KEY_PREFIX = "guide_shown_";
    private static final String[] AREAS = {"usa", "europe", "asia", "china"};

    public final Fragment fragment;
    public final Context context;
    private final Set<String> shownGuides = new HashSet<>();
    private AlertDialog guideDialog;

    public CarIconDiagnoseService(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void init() {
        shownGuides.clear();
        for (String area : AREAS) {
            if (PrefsHelper.getInstance(context).getBoolean(KEY_PREFIX + area, false)) {
                shownGuides.add(area);
            }
        }
    }

    public void start() {
        check();
    }

    public void check() {
        BlacklistChecker.get(context).check();
    }

    /** Europe tab (key 16). */
    public void showDiagnoseGuide() {
        showGuide("europe", R.string.guide_area_europe);
    }

    /** USA tab (key 8). */
    public void showFunctionGuide() {
        showGuide("usa", R.string.guide_area_usa);
    }

    /** Asia tab (key 32). */
    public void showServiceGuide() {
        showGuide("asia", R.string.guide_area_asia);
    }

    /** China tab (key 64). */
    public void showOtherGuide() {
        showGuide("china", R.string.guide_area_china);
    }

    private void showGuide(String area, int messageId) {
        Activity activity = fragment.getActivity();
        if (shownGuides.contains(area) || activity == null || activity.isFinishing() || !fragment.isAdded()) {
            return;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        shownGuides.add(area);
        PrefsHelper.getInstance(context).putBoolean(KEY_PREFIX + area, true);
        guideDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.guide_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }
}
