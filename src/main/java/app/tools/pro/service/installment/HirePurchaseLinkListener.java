/*
 * Link phrases of the hire-purchase tip: a phone number is opened in the dialler, an address in
 * the browser.
 */
package app.tools.pro.service.installment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.tools.pro.service.http.HttpRequest;

public class HirePurchaseLinkListener implements HttpRequest.LinkClickListener {
    private final Activity activity;

    public HirePurchaseLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick(String phrase) {
        String text = phrase.trim();
        Intent intent;
        if (text.startsWith("http://") || text.startsWith("https://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
        } else if (text.matches("[+0-9][0-9 \\-]*")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text.replace(" ", "")));
        } else {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles it.
        }
    }
}
