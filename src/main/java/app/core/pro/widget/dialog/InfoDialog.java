/*
 * An information dialog: title and message with the buttons the caller sets.
 */
package app.core.pro.widget.dialog;

import android.content.Context;

public class InfoDialog extends BaseDialog {

    public InfoDialog(Context context) {
        super(context);
    }
}
