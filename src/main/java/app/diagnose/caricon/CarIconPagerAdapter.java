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

import com.renvenix.x431.diag.R;

/**
 * Position i shows pageViews.valueAt(i), and a SparseArray keeps its keys in ascending order, so
 * keys 1, 1024 and 8192 give pages 0, 1 and 2 whatever order they were put in.
 */
public class CarIconPagerAdapter extends PagerAdapter {

    public final SparseArray<View> pageViews;
    public final Activity activity;

    public CarIconPagerAdapter(SparseArray<View> pageViews, Activity activity) {
        this.pageViews = pageViews;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of failing.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem hands back the page view itself as the page's key, so identity is the
        // whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.valueAt(position);
        // A view can have only one parent, and addView on a view that still sits in another
        // container throws, so any old parent lets go of it first.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem returned for this position.
        container.removeView((View) object);
    }

    /** Pages are rebuilt on each change, so every page is looked up again. */
    @Override
    public int getItemPosition(Object object) {
        // indexOfValue compares by identity: a view no longer in the array gives POSITION_NONE, so
        // the pager drops it, and a view still there moves to its new index.
        int index = pageViews == null ? -1 : pageViews.indexOfValue((View) object);
        return index < 0 ? POSITION_NONE : index;
    }

    /** The tab label: the name of the area or page under the page's key. */
    @Override
    public CharSequence getPageTitle(int position) {
        // The key picks the title: key 1024 gives the heavy-duty tab, and a key with no case, such
        // as 256, gives 0 and so an empty title.
        int title = titleOf(pageViews.keyAt(position));
        return title == 0 ? "" : activity.getString(title);
    }

    /**
     * Each key is 0 or a single bit (1, 2, 4 ... 536870912); 256 and the bits from 262144 to
     * 4194304 have no title here.
     */
    private static int titleOf(int key) {
        switch (key) {
            case 0:
                return R.string.caricon_tab_certificate;
            case 1:
                return R.string.caricon_tab_vin;
            case 2:
                return R.string.caricon_tab_all;
            case 4:
                return R.string.caricon_tab_commonly_used;
            case 8:
                return R.string.caricon_tab_usa;
            case 16:
                return R.string.caricon_tab_europe;
            case 32:
                return R.string.caricon_tab_asia;
            case 64:
                return R.string.caricon_tab_china;
            case 128:
                return R.string.caricon_tab_new_energy;
            case 512:
                return R.string.caricon_tab_marked;
            case 1024:
                return R.string.caricon_tab_heavyduty;
            case 2048:
                return R.string.caricon_tab_reset;
            case 4096:
                return R.string.caricon_tab_motorcycle;
            case 8192:
                return R.string.caricon_tab_obd;
            case 16384:
                return R.string.caricon_tab_austria_obd;
            case 32768:
                return R.string.caricon_tab_connection;
            case 65536:
                return R.string.caricon_tab_japan;
            case 131072:
                return R.string.caricon_tab_korea;
            case 8388608:
                return R.string.caricon_tab_battery;
            case 16777216:
                return R.string.caricon_tab_obd_pin;
            case 33554432:
                return R.string.caricon_tab_renewal;
            case 67108864:
                return R.string.caricon_tab_passenger_car;
            case 134217728:
                return R.string.caricon_tab_commercial_vehicle;
            case 268435456:
                return R.string.caricon_tab_battery_box;
            case 536870912:
                return R.string.caricon_tab_bms;
            default:
                return 0;
        }
    }
}
