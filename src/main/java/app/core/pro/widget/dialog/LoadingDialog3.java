/*
 * The loading dialog under the name the car icon and upgrade screens use; see LoadingDialog2.
 */
package app.core.pro.widget.dialog;

import android.content.Context;

public class LoadingDialog3 extends LoadingDialog2 {

    public LoadingDialog3(Context context, boolean cancelable, String message, boolean withProgress) {
        super(context, cancelable, message, withProgress);
    }
}
