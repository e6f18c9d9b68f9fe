/*
 * The loading dialog under the name the report, link and car icon screens use; see LoadingDialog2.
 */
package app.core.pro.widget.dialog;

import android.content.Context;

public class LoadingDialog extends LoadingDialog3 {

    public LoadingDialog(Context context, boolean cancelable, String message, boolean withProgress) {
        super(context, cancelable, message, withProgress);
    }
}
