/*
 * QR-code / VIN scanner screen. This build has no camera decoder, so the screen shows what it
 * was asked for and returns no result (RESULT_CANCELED) when the user goes back.
 */
package com.renvenix.x431pro.activity.scanner;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class CaptureActivity extends PlainScreenActivity {
    @Override
    protected int getTitleRes() {
        return R.string.capture_title;
    }
}
