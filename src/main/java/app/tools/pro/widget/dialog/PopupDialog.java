/*
 * A plain pop-up dialog held by the DTC tools while a request is pending.
 */
package app.tools.pro.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
    }
}
