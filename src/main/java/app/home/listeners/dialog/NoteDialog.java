/*
 * One-time notice on tablets about the in-app ads: "Allow" keeps them on, "Turn off" switches
 * them off (setting jiuzhang_on_or_not); either answer marks the notice as done
 * (jiuzhang_note_done), so it is not shown again.
 */
package app.home.listeners.dialog;

import android.content.Context;
import android.view.View;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.MessageDialog;

public class NoteDialog extends MessageDialog {
    private static final String SETTINGS = "settings";

    public NoteDialog(Context context) {
        super(context);
        setTitle(R.string.l_ad_note_title);
        setMessage(R.string.l_ad_note_message);
        setCancelable(false);
        setPositiveButton(R.string.l_ad_note_allow, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        setNegativeButton(R.string.l_ad_note_off, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(boolean adsOn) {
        getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit()
                .putBoolean("jiuzhang_on_or_not", adsOn)
                .putBoolean("jiuzhang_note_done", true)
                .apply();
    }
}
