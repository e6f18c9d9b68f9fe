/*
 * Notice of a new message on the home screen: shows the message title with "View" and "Close"
 * buttons. "View" calls onConfirm, which the caller overrides to open the message.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.view.View;

import com.renvenix.x431.diag.R;

public class NoticeDialog extends MessageDialog {

    public NoticeDialog(Context context) {
        super(context);
    }

    /** Opens the message; the caller says how. */
    public void onConfirm() {
    }

    /** Shows the notice for the message with the given title. */
    public void show(String messageTitle) {
        setTitle(R.string.l_notice_title);
        setMessage(messageTitle);
        setPositiveButton(R.string.l_notice_view, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        setNegativeButton(R.string.l_notice_close, true, null);
        show();
    }
}
