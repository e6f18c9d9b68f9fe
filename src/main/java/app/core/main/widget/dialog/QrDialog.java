/*
 * Dialog of a health-check help link: a title, a note, the link and, when asked for, the service
 * logo. (No QR encoder is among the served libraries, so the link is shown as text.)
 */
package app.core.main.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

/**
 * Collects the dialog content through setters and builds a new view tree on each call to show, so
 * settings changed after one show take effect on the next.
 */
public class QrDialog {
    private final Context context;
    private boolean showLogo;
    private String title = "";
    private String info = "";
    private String url = "";
    private int logoRes;

    public QrDialog(Context context) {
        this.context = context;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setContent(String title, String info, String url, int logoRes) {
        // Null title, info or URL become empty strings, so show never puts null text on a view or
        // the dialog title.
        this.title = title == null ? "" : title;
        this.info = info == null ? "" : info;
        this.url = url == null ? "" : url;
        this.logoRes = logoRes;
    }

    public void show() {
        // Converts 16 dp to pixels for the current screen density; at a density of 2.0 the padding
        // comes to 32 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // The logo is added only when it is both asked for and given a resource; a resource id of
        // 0 means none, so setShowLogo(true) alone adds nothing.
        if (showLogo && logoRes != 0) {
            ImageView logo = new ImageView(context);
            logo.setImageResource(logoRes);
            content.addView(logo);
        }
        TextView infoView = new TextView(context);
        infoView.setText(info);
        content.addView(infoView);
        TextView urlView = new TextView(context);
        urlView.setText(url);
        // Selectable so the user can copy the link text.
        urlView.setTextIsSelectable(true);
        content.addView(urlView);
        // The confirm button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(R.string.btn_confirm, null)
                .show();
    }
}
