/*
 * Grid layout of home-style tiles (HomeItemView) for the tools and ADAS pages: fillRow and
 * fillItems put tiles side by side into a row layout, each with the home margin and weight 1
 * unless it already has a weight, and route taps to a callback with the tile's index;
 * createPlaceholder (also createEmptyItem) makes an empty tile that keeps the columns even.
 */
package app.core.pro.module.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;

import java.util.List;

import app.home.listeners.HomeItemView;
import app.home.listeners.IndexedClickListener;
import app.home.listeners.ItemClickCallback;

public class SignUtils {
    private SignUtils() {
    }

    /** Adds the tiles of one row to rowLayout; taps on real tiles go to callback with their index. */
    public static void fillRow(Context context, List<HomeItemView> items, LinearLayout rowLayout,
            ItemClickCallback callback) {
        if (items == null || rowLayout == null) {
            return;
        }
        int margin = (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value);
        for (int i = 0; i < items.size(); i++) {
            HomeItemView item = items.get(i);
            View view = item.getView();
            if (view == null) {
                continue;
            }
            if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                item.setWeightAndMargin(1f, margin);
            }
            if (!isPlaceholder(item)) {
                view.setTag(String.valueOf(i));
                if (item.iconImage != null) {
                    item.iconImage.setTag(String.valueOf(i));
                }
                item.setClickListener(new IndexedClickListener(callback, item));
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            rowLayout.addView(view);
        }
    }

    /** The same as fillRow, for a whole panel of tiles. */
    public static void fillItems(Context context, List<HomeItemView> items, LinearLayout layout,
            ItemClickCallback callback) {
        fillRow(context, items, layout, callback);
    }

    /** An empty tile with weight 1 and the home margin. */
    public static HomeItemView createPlaceholder(Context context) {
        HomeItemView item = new HomeItemView(context, false);
        item.setWeightAndMargin(1f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
        return item;
    }

    public static HomeItemView createEmptyItem(Context context) {
        return createPlaceholder(context);
    }

    /** A tile with neither icon nor title. */
    private static boolean isPlaceholder(HomeItemView item) {
        boolean noTitle = item.titleText == null || TextUtils.isEmpty(item.titleText.getText());
        return noTitle && item.getIconResource() == 0;
    }
}
