/*
 * Notice of the newest message, shown by the home screen when the message list reports one:
 * "View" opens the message in MessageDetailActivity (extras title and detailId).
 */
package home.presenter;

import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.MessageDetailActivity;

import app.core.pro.widget.dialog.NoticeDialog;

public class MessageNoticeDialog extends NoticeDialog {
    private final String messageTitle;
    private final String detailId;

    public MessageNoticeDialog(HomeLifecycle presenter, Context context, String messageTitle, String detailId) {
        super(context);
        this.messageTitle = messageTitle;
        this.detailId = detailId;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(getContext(), MessageDetailActivity.class);
        intent.putExtra("title", messageTitle);
        intent.putExtra("detailId", detailId);
        getContext().startActivity(intent);
        dismiss();
    }
}
