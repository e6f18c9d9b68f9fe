/*
 * Sorts a vehicle list by the names the grid shows, in the order of the device language
 * (Chinese names by their pinyin). The add and remove tiles of the commonly-used page keep the
 * front.
 */
package lib.pro.app.model.sort;

import android.content.Context;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.adas.diag.model.CarIcon;
import app.core.common.util.locale.LocaleUtils;
import app.data.text.SignUtils;

public class CarIconSorter {
    private CarIconSorter() {
    }

    public static void sort(List<CarIcon> list, final Context context) {
        if (list == null || list.size() < 2) {
            return;
        }
        final boolean chinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(list, new Comparator<CarIcon>() {
            @Override
            public int compare(CarIcon a, CarIcon b) {
                int rankA = rank(a);
                int rankB = rank(b);
                if (rankA != rankB) {
                    return rankA - rankB;
                }
                return collator.compare(key(a), key(b));
            }

            private String key(CarIcon icon) {
                String name = chinese ? icon.getLocalName(context) : icon.getName();
                if (name == null) {
                    name = icon.softPackageId == null ? "" : icon.softPackageId;
                }
                if (chinese) {
                    String pinyin = SignUtils.getPinyin(name);
                    if (pinyin != null && !pinyin.isEmpty()) {
                        return pinyin.toLowerCase(Locale.ENGLISH);
                    }
                }
                return name.toLowerCase(Locale.getDefault());
            }
        });
    }

    private static int rank(CarIcon icon) {
        if ("Commonly_used_add".equals(icon.softPackageId)) {
            return 0;
        }
        if ("Commonly_used_remove".equals(icon.softPackageId)) {
            return 1;
        }
        return 2;
    }
}
