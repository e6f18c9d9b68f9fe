/*
 * Delete confirmation for one program, opened from CarIconFragmentForAll's own long-press path.
 * It is the grid listener's DeleteSingleConfirmCallback bound to the fragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import app.adas.diag.model.CarIcon;

public class SoftDeleteDialog extends DeleteSingleConfirmCallback {
    public SoftDeleteDialog(CarIconFragmentForAll fragment, CarIcon icon) {
        super(new CarItemClickListener(fragment), icon);
    }
}
