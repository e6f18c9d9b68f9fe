/*
 * Count badges of the home screen's tiles. A badge type names what is counted: 4 software
 * updates (upgrade tile), 32 feedback replies (feedback tile), 1024 shop news (mall tile).
 * Counts are kept per type; refresh takes the update count the upgrade centre stored, shows them
 * again on the tiles (and has the unread messages counted, HomeInfoService), release lets the tiles go.
 */
package shared.core.main.home;

import android.util.SparseIntArray;

import com.renvenix.x431pro.activity.BaseActivity;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import app.home.listeners.HomeItemView;
import app.platform.main.business.HomeInfoService;

public class HomeMessageHelper {
    public static final int BADGE_UPGRADE = 4;
    public static final int BADGE_FEEDBACK = 32;
    public static final int BADGE_MALL = 1024;

    /** The home screen. */
    public final BaseActivity activity;
    private HomeItemView messageItem;
    private HomeItemView upgradeItem;
    private HomeItemView mallItem;
    private HomeItemView reportItem;
    private HomeItemView feedbackItem;
    private final SparseIntArray counts = new SparseIntArray();

    public HomeMessageHelper(BaseActivity activity, HomeItemView messageItem, HomeItemView upgradeItem,
                             HomeItemView mallItem, HomeItemView reportItem, HomeItemView feedbackItem) {
        this.activity = activity;
        this.messageItem = messageItem;
        this.upgradeItem = upgradeItem;
        this.mallItem = mallItem;
        this.reportItem = reportItem;
        this.feedbackItem = feedbackItem;
    }

    /** Keeps the count of one badge type and shows it on its tile. */
    public void setBadgeCount(int type, int count) {
        counts.put(type, count);
        show(type, count);
    }

    /** Shows every kept count on its tile again and asks the message service for the unread count. */
    public void refresh() {
        HomeInfoService.refreshMessages(activity, null);
        // the upgrade tile counts the updates the upgrade centre stored (it zeroes the other key)
        PrefsHelper settings = PrefsHelper.getInstance(activity);
        counts.put(BADGE_UPGRADE, settings.getInt(AppUtils.getCarUpgradeCountKey(), 0)
                + settings.getInt(AppUtils.getHeavyUpgradeCountKey(), 0));
        for (int i = 0; i < counts.size(); i++) {
            show(counts.keyAt(i), counts.valueAt(i));
        }
    }

    /** Lets the tiles go (the home screen is closing). */
    public void release() {
        messageItem = null;
        upgradeItem = null;
        mallItem = null;
        reportItem = null;
        feedbackItem = null;
    }

    private void show(int type, int count) {
        HomeItemView item = tileOf(type);
        if (item != null && item.tipNum != null) {
            item.setTipCount(count);
        }
    }

    private HomeItemView tileOf(int type) {
        switch (type) {
            case BADGE_UPGRADE:
                return upgradeItem;
            case BADGE_FEEDBACK:
                return feedbackItem;
            case BADGE_MALL:
                return mallItem;
            default:
                return null;
        }
    }
}
