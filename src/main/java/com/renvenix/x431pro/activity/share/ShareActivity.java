/*
 * Shares a report: shows the report file ("FilePath" extra) and, when given, its cloud address
 * ("remoteReportURL"); the share button hands the PDF (and the address) to the system chooser.
 */
package com.renvenix.x431pro.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.io.File;

public class ShareActivity extends Activity {
    public String filePath;
    public String remoteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.btn_share);
        Bundle extras = getIntent().getExtras();
        // Both extras are optional; a null bundle or key leaves the field null and the screen
        // still opens.
        filePath = extras == null ? null : extras.getString("FilePath");
        remoteUrl = extras == null ? null : extras.getString("remoteReportURL");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is 32 raw pixels, not scaled by density.
        content.setPadding(32, 32, 32, 32);
        TextView file = new TextView(this);
        // Only the file name is shown, e.g. /a/b/report.pdf shows as report.pdf; without a path
        // the line is empty.
        file.setText(filePath == null ? "" : new File(filePath).getName());
        content.addView(file);
        if (!TextUtils.isEmpty(remoteUrl)) {
            TextView url = new TextView(this);
            url.setText(remoteUrl);
            content.addView(url);
        }
        Button share = new Button(this);
        share.setText(R.string.btn_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        content.addView(share);
        setContentView(content);
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("application/pdf");
        // The PDF is attached only if the file exists at share time. It goes through FileProvider
        // with the authority packageName.fileprovider, which must match a provider declared for
        // the app. The read grant lets the chosen app open the content URI.
        if (filePath != null && new File(filePath).exists()) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!TextUtils.isEmpty(remoteUrl)) {
            send.putExtra(Intent.EXTRA_TEXT, remoteUrl);
        }
        // The MIME type stays application/pdf even when no file is attached, so the chooser then
        // offers PDF apps with only the address or with nothing attached.
        startActivity(Intent.createChooser(send, getString(R.string.btn_share)));
    }
}
