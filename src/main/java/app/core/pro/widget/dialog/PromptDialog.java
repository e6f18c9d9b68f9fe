/*
 * A prompt: title and message with an OK button that closes it.
 */
package app.core.pro.widget.dialog;

import android.content.Context;

import com.renvenix.x431.diag.R;

public class PromptDialog extends BaseDialog {

    public PromptDialog(Context context, int titleId, int messageId) {
        super(context);
        setTitle(titleId);
        setMessage(messageId);
        setPositiveButton(R.string.widget_ok, true, null);
    }
}
