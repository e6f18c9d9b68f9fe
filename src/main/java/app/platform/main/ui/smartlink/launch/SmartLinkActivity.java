/*
 * SmartLink remote-diagnosis screen, opened by SmartLinkChecker with the connector serial.
 */
package app.platform.main.ui.smartlink.launch;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class SmartLinkActivity extends PlainScreenActivity {
    @Override
    protected int getTitleRes() {
        return R.string.smartlink_title;
    }
}
