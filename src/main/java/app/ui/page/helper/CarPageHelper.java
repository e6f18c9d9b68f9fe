/*
 * Building blocks of the card-style vehicle pages (vlayout grids of CarListData tiles): a grid
 * layout helper bound to the page's RecyclerView, wiring a tile list into the page, and the
 * search-box filter of a page (by English name, or on Chinese systems by local name and its
 * pinyin or pinyin initials). The add and remove tiles of the commonly-used page always stay, first.
 */
package app.ui.page.helper;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.renvenix.x431pro.activity.GDApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.adas.diag.model.CarIcon;
import app.base.lang.outline.OutlineHelper;
import app.core.common.util.locale.LocaleUtils;
import app.data.text.SignUtils;
import app.diagnose.caricon.CarListData;

public class CarPageHelper {
    /** Punctuation, newline and space, removed from a local name before it is matched. */
    private static final Pattern SEPARATORS =
            Pattern.compile("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]");

    private CarPageHelper() {
    }

    /**
     * Puts the layout manager on the page and gives a grid helper of span columns with gap pixels
     * between tiles. fullSpanFirst makes the first tile take the whole row (the callers set their
     * own span lookup when they want another rule).
     */
    public static GridLayoutHelper createGridHelper(RecyclerView recyclerView, VirtualLayoutManager layoutManager,
                                                    int span, boolean fullSpanFirst, int gap) {
        recyclerView.setLayoutManager(layoutManager);
        final int columns = Math.max(1, span);
        GridLayoutHelper helper = new GridLayoutHelper(columns);
        helper.setGap(gap);
        if (fullSpanFirst) {
            helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? columns : 1;
                }
            });
        }
        return helper;
    }

    /** Adds the tile list to the delegate, shows pageAdapter on the page and sets the column count. */
    public static void attachAdapter(DelegateAdapter delegateAdapter, CarListData listData, RecyclerView recyclerView,
                                     RecyclerView.Adapter pageAdapter, int span) {
        delegateAdapter.addAdapter(listData);
        recyclerView.setAdapter(pageAdapter);
        listData.setSpanCount(span);
    }

    /** True when the search box is missing or holds only blanks. */
    public static boolean isEmpty(EditText searchEdit) {
        return OutlineHelper.isEmpty(searchEdit);
    }

    /** Same as isEmpty. */
    public static boolean isSearchEmpty(EditText searchEdit) {
        return isEmpty(searchEdit);
    }

    /** Shows in listData the tiles of all that match the search box. */
    public static void filterItems(EditText searchEdit, CarListData listData, List<CarIcon> all) {
        String key = searchEdit == null ? "" : searchEdit.getText().toString().trim();
        listData.updateItems(filter(listData, all, key), GDApplication.iconTypeface);
    }

    /** Same as filterItems. */
    public static void applySearch(EditText searchEdit, CarListData listData, List<CarIcon> all) {
        filterItems(searchEdit, listData, all);
    }

    private static List<CarIcon> filter(CarListData listData, List<CarIcon> all, String key) {
        List<CarIcon> result = new ArrayList<>();
        if (all == null) {
            return result;
        }
        if (TextUtils.isEmpty(key)) {
            result.addAll(all);
            return result;
        }
        CarIcon addTile = null;
        CarIcon removeTile = null;
        String lowerKey = key.toLowerCase();
        boolean chinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");
        for (CarIcon icon : all) {
            if ("Commonly_used_add".equals(icon.softPackageId)) {
                addTile = icon;
                continue;
            }
            if ("Commonly_used_remove".equals(icon.softPackageId)) {
                removeTile = icon;
                continue;
            }
            if (!chinese) {
                String name = icon.getName();
                if (icon.softPackageId != null && icon.softPackageId.contains("RESET") && !TextUtils.isEmpty(name)) {
                    name = SignUtils.getResetName(listData.context, icon.softPackageId, name);
                }
                if (name != null && name.toLowerCase().contains(lowerKey)) {
                    result.add(icon);
                }
                continue;
            }
            String name = icon.getLocalName(listData.context);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            name = SEPARATORS.matcher(name).replaceAll("").trim();
            String initials = SignUtils.getPinyinInitials(name);
            String pinyin = SignUtils.getPinyin(name);
            if ((initials != null && initials.toLowerCase().contains(lowerKey))
                    || (pinyin != null && pinyin.toLowerCase().contains(lowerKey)) || name.contains(key)) {
                result.add(icon);
            }
        }
        if (removeTile != null) {
            result.add(0, removeTile);
        }
        if (addTile != null) {
            result.add(0, addTile);
        }
        return result;
    }
}
