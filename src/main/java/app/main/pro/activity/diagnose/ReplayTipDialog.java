/*
 * Tip shown before a recorded diagnosis is replayed (learning mode): the message and a "do not
 * show again" box. Ticking the box turns the tip off (preference is_show_tip_study_diag_replay);
 * the caller sets the confirm button that goes on to the replay.
 */
package app.main.pro.activity.diagnose;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.base.prefs.PrefsHelper;
import app.core.pro.widget.dialog.MessageDialog;

public class ReplayTipDialog extends MessageDialog {
    public static final String KEY_SHOW_TIP = "is_show_tip_study_diag_replay";

    public final Fragment fragment;
    private final int messageId;
    private final int checkTextId;

    public ReplayTipDialog(Fragment fragment, Context context, int titleId, int messageId, boolean cancelable,
                           boolean cancelOnTouchOutside, int checkTextId) {
        super(context, titleId, messageId, cancelable, cancelOnTouchOutside);
        this.fragment = fragment;
        this.messageId = messageId;
        this.checkTextId = checkTextId;
    }

    @Override
    public View getContentView() {
        final Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(messageId);
        layout.addView(message);
        CheckBox notAgain = new CheckBox(context);
        notAgain.setText(checkTextId);
        notAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.getInstance(context).putBoolean(KEY_SHOW_TIP, !isChecked);
            }
        });
        layout.addView(notAgain);
        return layout;
    }
}
