package app.chery.report.upgrade;

import android.content.Context;

import app.core.pro.widget.dialog.BaseDialog;

/** Base of the flash-server registration dialogs: not closed by a touch outside. */
public class RegisterDialogBase extends BaseDialog {

    public RegisterDialogBase(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
