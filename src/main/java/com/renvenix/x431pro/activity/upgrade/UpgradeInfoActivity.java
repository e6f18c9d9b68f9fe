/*
 * Details of one software of the upgrade list: its name, package id and version from the intent
 * ("softName", "setSoftPackageID", "serialNo", "versionNo", "diag_type": 1 diagnostic software,
 * 2 universal tool, 3 other), followed by its history versions and their explanations as the
 * server lists them.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import app.core.common.util.locale.LocaleUtils;
import app.velrevo.model.SoftInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import lib.common.pro.model.upgrade.action.RemoteDownloadHelper;
import lib.common.pro.model.upgrade.bean.PadSoftResponse;

/**
 * Shows the details of one software of the upgrade list and then its history versions. onCreate
 * builds the scrolling column in code, adds the name, package id and version from the intent
 * through addLine, and starts loadHistory. loadHistory picks one of three server requests by the
 * type extra, runs it on an I/O thread and appends each version and explanation on the main
 * thread. The subscription is kept in disposable so onDestroy can stop it.
 */
public class UpgradeInfoActivity extends Activity {
    public LinearLayout contentLayout;
    public Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the padding, e.g. a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        contentLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(contentLayout);
        setContentView(scrollView);

        Intent intent = getIntent();
        String softName = intent.getStringExtra("softName");
        String softPackageId = intent.getStringExtra("setSoftPackageID");
        String serialNo = intent.getStringExtra("serialNo");
        // A missing "diag_type" counts as 3, which takes the four-argument request in loadHistory.
        int type = intent.getIntExtra("diag_type", 3);
        setTitle(softName == null ? "" : softName);
        // addLine skips null or empty text, so a missing extra adds no empty row.
        addLine(softName);
        addLine(softPackageId);
        addLine(intent.getStringExtra("versionNo"));
        loadHistory(serialNo, softPackageId, type);
    }

    /** Asks the server for the history versions and lists them when they arrive. */
    public void loadHistory(String serialNo, String softPackageId, int type) {
        // Unparsable language ids become 0 through parse instead of throwing.
        int lanId = parse(LocaleUtils.getLanguageId(LocaleUtils.getLanguage()));
        int defaultLanId = parse(LocaleUtils.getLanguageId("EN"));
        RemoteDownloadHelper helper = new RemoteDownloadHelper(this);
        Observable<PadSoftResponse> request;
        // Building the request may throw; in that case nothing is subscribed, no history appears,
        // no message is shown, and disposable stays null.
        try {
            if (type == 1) {
                request = helper.requestHistoryVersions(serialNo, softPackageId, lanId, defaultLanId,
                        "android", "v1", "newApk", "newApk", "32");
            } else if (type == 2) {
                request = helper.requestHistoryVersions(serialNo, softPackageId, lanId);
            } else {
                request = helper.requestHistoryVersions(serialNo, softPackageId, lanId, defaultLanId);
            }
        } catch (Exception e) {
            return;
        }
        // The request runs on an I/O thread, while results come back on the main thread, where
        // addLine may touch the views.
        disposable = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null response or a null list adds no rows and shows no message.
                    if (response != null && response.getX431PadSoftList() != null) {
                        for (SoftInfo info : response.getX431PadSoftList()) {
                            addLine(info.getVersionNo());
                            addLine(info.getSoftExplain());
                        }
                    }
                }, error -> {
                    // Only a failed request shows the toast; an empty list shows nothing.
                    Toast.makeText(this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
                });
    }

    private void addLine(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView view = new TextView(this);
        view.setText(text);
        contentLayout.addView(view);
    }

    /**
     * Returns 0 for any text that is not an int, null included, e.g. "abc" gives 0 and "12" gives
     * 12.
     */
    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops the callbacks once the screen is gone; disposable is null if the request
        // was never built.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
