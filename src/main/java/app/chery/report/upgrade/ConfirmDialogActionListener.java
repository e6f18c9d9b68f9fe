/*
 * Opens a ConfirmDialog for the registration activity and maps its button ids to actions; every
 * handled branch dismisses the dialog before acting.
 */
package app.chery.report.upgrade;

public class ConfirmDialogActionListener implements ConnectDialog.ConnectDialogListener
{
    public final RegisterFormActivity activity;

    public ConfirmDialogActionListener(RegisterFormActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void showDialog()
    {
        // Declared final because the anonymous listener below captures it to dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(activity.context);
        dialog.listener = new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onButtonClick(int id)
            {

                // Id 0 finishes registration, 1 logs out through the static logout, and 2 only
                // closes; any other id leaves the dialog open.
                switch (id)
                {
                    case 0:
                        dialog.dismiss();
                        activity.finishRegister();
                        break;
                    case 1:
                        dialog.dismiss();
                        RegisterFormActivity.logout(activity);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }

        };
        dialog.show();
    }
}
