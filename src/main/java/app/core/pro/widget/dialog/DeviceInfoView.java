/*
 * The dialog DeviceInfoBuilder puts on screen to tell what the device or account lacks before an
 * online function (network, login, a bound connector).
 */
package app.core.pro.widget.dialog;

import android.content.Context;

public class DeviceInfoView extends BaseDialog {

    public DeviceInfoView(Context context) {
        super(context);
    }
}
