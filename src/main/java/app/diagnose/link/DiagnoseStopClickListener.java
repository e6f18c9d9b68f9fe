/*
 * Ends diagnosis on click. It dismisses the pending dialog and, when the diagnose state reports
 * status 1 and remote diagnosis info exists, sends a single-room chat message to the other user.
 * That message carries the cancel text and a content extra of stop. finishDiagnose(1) then runs in
 * every case.
 */
package app.diagnose.link;

import android.view.View;

import app.module.remote.model.RemoteDiagInfo;
import app.core.pro.widget.dialog.LoadingDialog2;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import im.chat.ChatConst;

import message.model.ChatMessage;
import message.model.ChatRoom;

import messaging.sender.ChatSender;

public class DiagnoseStopClickListener implements View.OnClickListener {
    private final DiagnoseActivity activity;

    public DiagnoseStopClickListener(DiagnoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LoadingDialog2.dismiss(activity);
        // Only status 1 sends the remote notice; any other state goes straight to finishDiagnose.
        if (activity.getDiagnoseState().getDiagnoseStatue() == 1) {
            RemoteDiagInfo msg = activity.remoteDiagInfo;
            if (msg != null) {
                DiagnoseActivity ctx = activity;
                ChatRoom room = new ChatRoom(msg.getOtherUseID(), "", ChatConst.RoomType.single);
                ChatMessage chatMsg = room.createMessage(10);
                chatMsg.setContent(ctx.getString(R.string.canlce_remotediag));
                chatMsg.putExtra("content", "stop");
                // The notice is handed to a new sender before finishDiagnose runs.
                new ChatSender().send(chatMsg);
            }
        }
        activity.finishDiagnose(1);
    }
}
