/*
 * Pages of the heavy-duty traditional diagnosis menu: one page per top-level menu, titled with
 * the menu's name for the tab strip.
 */
package app.diagnose.caricon;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HeavydutyTabPagerAdapter extends CarIconPagerAdapter {
    public final List<String> titles;

    public HeavydutyTabPagerAdapter(SparseArray<View> pageViews, Activity activity, List<String> titles) {
        super(pageViews, activity);
        this.titles = titles == null ? new ArrayList<String>() : titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < titles.size() ? titles.get(position) : "";
    }
}
