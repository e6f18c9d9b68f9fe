/*
 * Modal dialog showing copy progress: a bar, a title, a name, a count and a percentage label. The
 * constructor inflates the layout and keeps these views in public fields for callers to update.
 * throttleMode decides which of two percentage labels is shown and whether the bar gets the
 * throttle drawable. getActiveProgressText returns the visible label, and the close button hands
 * this dialog to ProgressCloseClickListener, which resets both.
 */
package app.home.listeners;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import app.adas.diag.AppUtils;

/**
 * @Description: Copy Progress Dialog 自定义进度条对话框
 */

public class CopyProgressDialog extends Dialog {
    public Button closeButton;
    public Context context;
    public ProgressBar progressBar;
    public TextView titleText;
    public TextView nameText;
    public TextView countText;
    public TextView progressText;
    public TextView rightProgressText;

    public CopyProgressDialog(Context context) {
        super(context);
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.copy_progress_dialog, null);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
        this.closeButton = (Button) inflate.findViewById(R.id.copy_progress_close);
        this.titleText = (TextView) inflate.findViewById(R.id.copy_progress_title);
        this.nameText = (TextView) inflate.findViewById(R.id.copy_progress_name);
        this.countText = (TextView) inflate.findViewById(R.id.copy_progress_count);
        this.progressText = (TextView) inflate.findViewById(R.id.tv_download_progress);
        this.rightProgressText = (TextView) inflate.findViewById(R.id.tv_download_progress_right);
        // Exactly one percentage label is visible: the right-hand one in throttleMode, otherwise
        // the default one, whose close button also gets the shared button background.
        if (GDApplication.throttleMode) {
            this.rightProgressText.setVisibility(View.VISIBLE);
            this.progressText.setVisibility(View.GONE);
        } else {
            this.closeButton.setBackground(AppUtils.createButtonBackground(this.context, new Object[0]));
            this.rightProgressText.setVisibility(View.GONE);
            this.progressText.setVisibility(View.VISIBLE);
        }
        // The listener holds this dialog and resets its bar and visible label when closed.
        this.closeButton.setOnClickListener(new ProgressCloseClickListener(this));
        if (GDApplication.throttleMode) {
            // In throttleMode the bar's default progress drawable is replaced by the throttle one.
            Drawable drawable = this.context.getResources().getDrawable(R.drawable.round_corner_progress_bar_thottle);
            this.progressBar.setProgressDrawable(drawable);
        }
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        setContentView(inflate);
    }

    public TextView getActiveProgressText() {
        // Follows the same throttleMode rule as the constructor, so the returned label is always
        // the one left visible.
        if (GDApplication.throttleMode) {
            return this.rightProgressText;
        }
        return this.progressText;
    }
}
