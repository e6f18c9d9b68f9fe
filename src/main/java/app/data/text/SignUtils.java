package app.data.text;

import android.content.Context;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Names of vehicle software for searching: the pinyin spelling of Chinese names, their initials,
 * and the shown names of reset functions.
 */
public class SignUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private SignUtils() {
    }

    /** The full pinyin of text (Chinese characters spelled out, other characters kept). */
    public static String getPinyin(String text) {
        return spell(text, false);
    }

    /** The pinyin initials of text (the first letter of each Chinese character, other characters kept). */
    public static String getPinyinInitials(String text) {
        return spell(text, true);
    }

    public static String toPinyin(String text) {
        return getPinyin(text);
    }

    public static String toPinyinAbbr(String text) {
        return getPinyinInitials(text);
    }

    /**
     * The shown name of a reset function: the string resource named after the software package id
     * (lower case, e.g. "reset_oil" for RESET_OIL) when the app has one, otherwise name.
     */
    public static String getResetName(Context context, String softPackageId, String name) {
        if (context == null || TextUtils.isEmpty(softPackageId)) {
            return name;
        }
        int id = context.getResources().getIdentifier(softPackageId.toLowerCase(Locale.ROOT), "string",
                context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }

    public static String getDisplayName(Context context, String softPackageId, String name) {
        return getResetName(context, softPackageId, name);
    }

    private static String spell(String text, boolean initialsOnly) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    spellings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    spellings = null;
                }
            }
            if (spellings != null && spellings.length > 0 && !spellings[0].isEmpty()) {
                builder.append(initialsOnly ? spellings[0].substring(0, 1) : spellings[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
