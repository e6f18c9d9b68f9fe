/*
 * A message dialog: title, message and the buttons its caller sets. The show / showMessage /
 * showDialog helpers set title and message and, when the caller set no button, add an OK button
 * that closes the dialog, then show it.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.view.View;

import com.renvenix.x431.diag.R;

public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    /** A message under the default title. */
    public MessageDialog(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public MessageDialog(Context context, String message) {
        super(context);
        setTitle(R.string.widget_dialog_title);
        setMessage(message);
    }

    public MessageDialog(Context context, int titleId, int messageId) {
        this(context, context.getString(titleId), context.getString(messageId), true);
    }

    public MessageDialog(Context context, int titleId, int messageId, boolean cancelable) {
        this(context, context.getString(titleId), context.getString(messageId), cancelable);
    }

    public MessageDialog(Context context, String title, String message, boolean cancelable) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
    }

    /** A message under the default title, with the back key and outside touch rules given. */
    public MessageDialog(Context context, int messageId, boolean cancelable, boolean cancelOnTouchOutside) {
        this(context, context.getString(messageId));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public MessageDialog(Context context, int titleId, int messageId, boolean cancelable,
                         boolean cancelOnTouchOutside) {
        this(context, context.getString(titleId), context.getString(messageId), cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /** Sets title and message without showing; setContent is the same. */
    public void setTitleAndMessage(int titleId, int messageId) {
        setTitle(titleId);
        setMessage(messageId);
    }

    public void setContent(int titleId, int messageId) {
        setTitleAndMessage(titleId, messageId);
    }

    /** Shows title and message with an OK button unless the caller set buttons already. */
    public void show(CharSequence title, CharSequence message) {
        setTitle(title);
        setMessage(message);
        if (positiveButton.getTag() == null && negativeButton.getTag() == null
                && neutralButton.getTag() == null) {
            setPositiveButton(R.string.widget_ok, true, null);
        }
        show();
    }

    public void show(int titleId, int messageId) {
        show(context.getText(titleId), context.getText(messageId));
    }

    public void showMessage(CharSequence title, CharSequence message) {
        show(title, message);
    }

    public void showMessage(int titleId, int messageId) {
        show(titleId, messageId);
    }

    /** Shows a help text; a machine-translated text carries a note saying so. */
    public void showMessage(boolean machineTranslated, String title, String message) {
        if (machineTranslated) {
            message = message + "\n\n" + context.getString(R.string.widget_machine_translation);
        }
        show(title, message);
    }

    public void showDialog(int titleId, int messageId) {
        show(titleId, messageId);
    }

    /** Shows title and message with one button of the given text and action. */
    public void showMessageWithButton(String title, String message, String buttonText,
                                      View.OnClickListener listener) {
        setPositiveButton(buttonText, true, listener);
        show(title, message);
    }
}
