/*
 * Limits a text field's length by trimming each typed or pasted edit to the room left, and shows
 * the tip whenever characters are dropped.
 */
package app.adas.diag;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

/** Caps the length of an input field; text past the cap is dropped and the tip (if any) is shown. */
public class InputLengthFilter implements InputFilter {

    private final Context context;
    private final int maxLength;
    private final String tip;

    public InputLengthFilter(Context context, int maxLength, String tip) {
        this.context = context;
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is gone: with maxLength 10, dest length 8 and 2 chars
        // selected, keep is 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Null tells the framework to accept the edit unchanged.
            return null;
        }
        if (!TextUtils.isEmpty(tip) && context != null) {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
        if (keep <= 0) {
            return "";
        }
        int cut = start + keep;
        // Cutting just after a high surrogate would split a pair, so one more char is dropped.
        if (Character.isHighSurrogate(source.charAt(cut - 1))) {
            cut--;
            if (cut == start) {
                return "";
            }
        }
        return source.subSequence(start, cut);
    }
}
