/*
 * Language part of downloaded file names: the language id of a software version in upper case,
 * "EN" when it has none.
 */
package app.launch.base.util.lang;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtils {

    public static String getLanguageCode(String languageId) {
        return TextUtils.isEmpty(languageId) ? "EN" : languageId.trim().toUpperCase(Locale.ROOT);
    }
}
