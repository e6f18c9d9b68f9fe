/*
 * Pages of the vehicle screen: one view per page key (region, heavy-duty, BMS ...), shown in
 * the order of the keys of the SparseArray it is given.
 */
package app.diagnose.caricon;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class CarIconPagerAdapter extends PagerAdapter {

    public final SparseArray<View> pageViews;
    public final Activity activity;

    public CarIconPagerAdapter(SparseArray<View> pageViews, Activity activity) {
        this.pageViews = pageViews;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.valueAt(position);
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt on each change, so every page is looked up again. */
    @Override
    public int getItemPosition(Object object) {
        int index = pageViews == null ? -1 : pageViews.indexOfValue((View) object);
        return index < 0 ? POSITION_NONE : index;
    }
}
