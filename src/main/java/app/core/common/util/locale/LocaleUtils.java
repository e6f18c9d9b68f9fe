package app.core.common.util.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import app.core.base.prefs.PrefsHelper;

/**
 * Language and country of the app and of the system, and their codes on the vendor server
 * ("CN" for mainland Chinese, "TW", "HK", "EN", otherwise the language upper-cased).
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    /** Remembers the app context for the settings; called when an activity starts. */
    public static void init(Context context) {
        PrefsHelper.remember(context);
    }

    /** Applies the app's current default locale to the context's resources. */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(Locale.getDefault());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** The app's language, e.g. "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String f() {
        return getLanguage();
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    public static String getLocaleLanguage() {
        return getLanguage();
    }

    /** The app's country, e.g. "US" or "CN". */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getDefaultCountry() {
        return getCountry();
    }

    /** The system's language, independent of the app's own setting. */
    @SuppressWarnings("deprecation")
    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static String getSystemLanguage(Context context) {
        return getSystemLanguage();
    }

    @SuppressWarnings("deprecation")
    private static Locale locale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * The server's language code: "zh" maps to "CN" (or "TW"/"HK" for those countries),
     * "TW", "HK", "CN", "EN" stay, other languages are upper-cased; empty means the app's.
     */
    public static String toServerLanguage(String language) {
        String code = TextUtils.isEmpty(language) ? getLanguage() : language;
        if ("zh".equalsIgnoreCase(code)) {
            String country = getCountry();
            if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
                return country.toUpperCase(Locale.ROOT);
            }
            return "CN";
        }
        return code.toUpperCase(Locale.ROOT);
    }

    /**
     * The numeric language id the upgrade server takes (its callers parse it as a number): the
     * position of the server code in SERVER_LANGUAGES plus one, English (1) for any other.
     */
    public static String getLanguageId(String language) {
        int index = java.util.Arrays.asList(SERVER_LANGUAGES).indexOf(toServerLanguage(language));
        return String.valueOf(index < 0 ? 1 : index + 1);
    }

    /** Server language codes in the order of their numeric ids. */
    private static final String[] SERVER_LANGUAGES = {"EN", "CN", "TW", "HK", "DE", "FR", "ES", "IT", "PT", "RU",
            "JA", "KO", "AR", "TR", "PL", "NL"};

    public static String getLocaleName(String language) {
        return toServerLanguage(language);
    }

    public static String mapLanguageCode(String code) {
        return toServerLanguage(code);
    }

    /** The server code of the app's language. */
    public static String getLanguageCode() {
        return toServerLanguage(getLanguage());
    }

    /** The language folder name of software files for a language. */
    public static String getLocale(String language) {
        return toServerLanguage(language);
    }

    /** The language folder tried when a software has none for the asked language: English. */
    public static String getFallbackLocale(String language) {
        return "EN";
    }
}
