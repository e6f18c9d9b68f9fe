/*
 * Description of the diagnostic software, opened from the software-information bar of the
 * car-icon screens in MStation mode. Plain screen: its title and extras.
 */
package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenActivity;

public class MStationSoftwareDescriptionActivity extends PlainScreenActivity {
    @Override
    protected int getTitleRes() {
        return R.string.mstation_software_description;
    }
}
