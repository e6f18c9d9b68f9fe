/*
 * Delete confirmation for one program, opened from CarIconFragmentForHDPRO's own long-press
 * path. It is the grid listener's DeleteSingleDialogTask bound to the fragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.model.CarIcon;

public class SingleDeleteAction extends DeleteSingleDialogTask {
    public SingleDeleteAction(CarIconFragmentForHDPRO fragment, CarIcon icon) {
        super(new ItemListener(fragment), icon);
    }
}
