/*
 * Pager of the home screen's "other" page: one page per grid view the presenter built, kept in a
 * SparseArray under tab keys 0, 1 and 2 (missing keys give no page). The tab strip reads the page
 * titles from getPageTitle.
 */
package app.platform.main.ui.pager.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.diag.R;

public class HomePagerAdapter extends PagerAdapter {
    protected final SparseArray<View> pageViews;
    protected final Context context;

    public HomePagerAdapter(SparseArray<View> pageViews, Context context) {
        this.pageViews = pageViews == null ? new SparseArray<View>() : pageViews;
        this.context = context;
    }

    /** Title string of each tab key (0, 1, 2). */
    protected int[] getTabTitles() {
        return new int[]{R.string.l_home_tab_functions, R.string.l_home_tab_tools, R.string.l_home_tab_info};
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.valueAt(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int key = pageViews.keyAt(position);
        int[] titles = getTabTitles();
        return key >= 0 && key < titles.length ? context.getString(titles[key]) : "";
    }
}
