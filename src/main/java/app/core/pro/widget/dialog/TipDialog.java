/*
 * A tip: title and message with the buttons the caller sets. The tip on screen is kept in
 * current, so another screen can close it.
 */
package app.core.pro.widget.dialog;

import android.content.Context;

public class TipDialog extends BaseDialog {
    /** The tip now showing, or null. */
    public static TipDialog current;

    public TipDialog(Context context, int titleId, int messageId) {
        super(context);
        setTitle(titleId);
        setMessage(messageId);
    }

    @Override
    public void show() {
        super.show();
        current = this;
    }

    @Override
    public void dismiss() {
        if (current == this) {
            current = null;
        }
        super.dismiss();
    }
}
