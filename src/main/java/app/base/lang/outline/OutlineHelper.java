/*
 * Small helpers the vehicle screens share: whether a search box or a text is empty, putting a
 * program's version list and the program itself into a launch bundle, joining texts, and an
 * intent filter for a set of broadcast actions.
 */
package app.base.lang.outline;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.adas.diag.model.CarIcon;
import app.diagnose.search.ItemController;

public class OutlineHelper {
    private OutlineHelper() {
    }

    /** True when the view is missing or shows only blanks. */
    public static boolean isEmpty(TextView view) {
        return view == null || view.getText() == null || TextUtils.isEmpty(view.getText().toString().trim());
    }

    /** True when the text is null or "". */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** Same as isEmpty(TextView). */
    public static boolean isTextEmpty(TextView view) {
        return isEmpty(view);
    }

    /** The opposite of isEmpty(TextView). */
    public static boolean hasText(TextView view) {
        return !isEmpty(view);
    }

    /**
     * Puts the version list under listKey, as the version screen reads it, and the program's name
     * under itemKey ("carname", beside the local name "carname_zh" the callers put).
     */
    public static void putCarEntries(Bundle bundle, String listKey, List<String> versionList, CarIcon item,
                                     String itemKey) {
        bundle.putSerializable(listKey, versionList == null ? new ArrayList<String>()
                : versionList instanceof ArrayList ? (ArrayList<String>) versionList : new ArrayList<>(versionList));
        bundle.putString(itemKey, item.name);
    }

    public static void putCarArgs(Bundle bundle, String listKey, List<String> versionList, CarIcon item,
                                  String itemKey) {
        putCarEntries(bundle, listKey, versionList, item, itemKey);
    }

    public static void putVersionList(Bundle bundle, String listKey, List<String> versionList, CarIcon item,
                                      String itemKey) {
        putCarEntries(bundle, listKey, versionList, item, itemKey);
    }

    public static void putSoftInfo(Bundle bundle, String listKey, List<String> versionList, CarIcon item,
                                   String itemKey) {
        putCarEntries(bundle, listKey, versionList, item, itemKey);
    }

    public static void fillBundle(Bundle bundle, String listKey, List<String> versionList, CarIcon item,
                                  String itemKey) {
        putCarEntries(bundle, listKey, versionList, item, itemKey);
    }

    /** Joins the texts of the parts ("null" for a null part). */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Same as concat, for a label and a number. */
    public static String joinInt(String label, int value) {
        return concat(label, value);
    }

    /** Same as concat, for a label and a text. */
    public static String joinText(String label, Object value) {
        return concat(label, value);
    }

    /** A builder starting with the text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text == null ? "" : text);
    }

    /** Same as newBuilder. */
    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    /** Empties the adapter's tiles; the caller redraws it. */
    public static void clearItems(ItemController adapter) {
        if (adapter != null) {
            adapter.setItems(new ArrayList<CarIcon>());
        }
    }

    /** An intent filter for the given actions. */
    public static IntentFilter newIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
