/*
 * Pager of the home screen's information centre: help (tab key 0), news (1) and technical
 * information (2) grids; the pages work as in HomePagerAdapter.
 */
package app.platform.main.ui.pager.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.renvenix.x431.diag.R;

public class OtherPagerAdapter extends HomePagerAdapter {

    public OtherPagerAdapter(SparseArray<View> pageViews, Context context) {
        super(pageViews, context);
    }

    @Override
    protected int[] getTabTitles() {
        return new int[]{R.string.l_info_tab_help, R.string.l_info_tab_news, R.string.l_info_tab_tech};
    }
}
