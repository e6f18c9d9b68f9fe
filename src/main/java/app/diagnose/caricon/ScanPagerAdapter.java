/*
 * Pager over a fixed list of ready-made page views (scan buttons, connector pin pages).
 */
package app.diagnose.caricon;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions index the list directly, and the page view itself is the object the pager keeps for a
 * page.
 */
public class ScanPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public ScanPagerAdapter(List<View> views) {
        // A null list gives an empty pager; otherwise the given list is kept and read on every
        // call.
        this.views = views != null ? views : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A page view can still be attached to an earlier container, and a view can have only one
        // parent, so it is detached before being added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
