/*
 * Helpers of the account web requests: signing and address resolution (as SignUtils does them),
 * query parameters appended to an address, and a message whose given phrases become links.
 */
package app.tools.pro.service.http;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Map;

import app.network.sign.SignUtils;

public class HttpRequest {

    /** Told which link phrase was tapped. */
    public interface LinkClickListener {
        void onLinkClick(String phrase);
    }

    public static String sign(String token, Map<String, ?> params) {
        return SignUtils.sign(token, params);
    }

    public static String resolveUrl(String url) {
        return SignUtils.resolveUrl(url);
    }

    /** url followed by the name/value pairs as query parameters (URL-encoded, ? or &). */
    public static String appendParams(String url, String... namesAndValues) {
        String[] parts = new String[namesAndValues.length + 1];
        parts[0] = url;
        for (int i = 0; i < namesAndValues.length; i++) {
            parts[i + 1] = namesAndValues[i] == null ? "" : namesAndValues[i];
        }
        return SignUtils.buildUrl(parts);
    }

    /**
     * message with every occurrence of each phrase made a link to listener (underlined when
     * underline); null when no phrase occurs in it.
     */
    public static SpannableString buildLinkSpan(Context context, String message, String[] phrases,
            final LinkClickListener listener, final boolean underline) {
        if (TextUtils.isEmpty(message) || phrases == null) {
            return null;
        }
        SpannableString span = new SpannableString(message);
        boolean found = false;
        for (final String phrase : phrases) {
            if (TextUtils.isEmpty(phrase)) {
                continue;
            }
            int start = message.indexOf(phrase);
            while (start >= 0) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onLinkClick(phrase);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(underline);
                    }
                }, start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
                start = message.indexOf(phrase, start + phrase.length());
            }
        }
        return found ? span : null;
    }
}
