package app.network.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the maker's services: the request signature, server addresses and query strings,
 * and the settings and time formats those requests use.
 * <p>
 * Signature: the MD5 (lower-case hex) of the parameter values in the order of their names
 * (null values left out), followed by the token.
 * <p>
 * Server addresses and keys are the values of ServerEnv.ServerUrls; an address is moved to the
 * configured server ("server_base_url", ServerEnv.resolve) each time it is resolved.
 */
public class SignUtils {
    /** The app's settings file, holding the settings below. */
    public static final String SETTINGS = "settings";
    /** Setting: the layout mode of the heavy-duty home screen ("1" traditional). */
    public static final String KEY_HOME_MODE = "HDPRO_HOME_MODE";
    /** Setting: the theme the app shows (an int), also passed to web pages as their style. */
    public static final String KEY_THEME_TYPE = "theme_type";

    private SignUtils() {
    }

    /** Signs the parameters with the token (see the class comment). */
    public static String sign(String token, Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
                if (entry.getValue() != null) {
                    builder.append(entry.getValue());
                }
            }
        }
        if (token != null) {
            builder.append(token);
        }
        return md5(builder.toString());
    }

    /** The address given by a ServerEnv.ServerUrls value (an empty string for none). */
    public static String sign(String url) {
        return resolve(url);
    }

    public static String resolveUrl(String url) {
        return resolve(url);
    }

    /**
     * The address or key given by a ServerEnv.ServerUrls value, trimmed (an empty string for none);
     * an address on the configured server.
     */
    public static String resolve(String value) {
        return value == null ? "" : app.core.main.config.ServerEnv.resolve(null, value.trim());
    }

    /**
     * An address with query parameters: parts[0] is the address, followed by
     * name and value pairs, which are URL-encoded and added with ? or &.
     */
    public static String buildUrl(String... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder url = new StringBuilder(resolve(parts[0]));
        for (int i = 1; i + 1 < parts.length; i += 2) {
            url.append(url.indexOf("?") < 0 ? '?' : '&');
            url.append(encode(parts[i])).append('=').append(encode(parts[i + 1]));
        }
        return url.toString();
    }

    /** The home mode setting, defaultValue when unset. */
    public static String getHomeMode(Context context, String defaultValue, boolean unused) {
        return prefs(context).getString(KEY_HOME_MODE, defaultValue);
    }

    /** Same setting as {@link #getHomeMode}: "1" shows the heavy-duty home in its traditional layout. */
    public static String getSignFlag(Context context, String defaultValue, boolean unused) {
        return getHomeMode(context, defaultValue, unused);
    }

    /** The style passed to the repair-information pages: the app's theme type (4 when unset). */
    public static int getStyle(Context context) {
        return prefs(context).getInt(KEY_THEME_TYPE, 4);
    }

    /** A time as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** The time of a date written in the given pattern. */
    public static long parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }
}
