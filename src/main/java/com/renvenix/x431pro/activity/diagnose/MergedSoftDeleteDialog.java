/*
 * Delete confirmation for a merged parent program and its children, opened from
 * CarIconFragmentForAll's own long-press path. It is the grid listener's
 * DeleteMergeConfirmCallback bound to the fragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import java.util.List;

import app.adas.diag.model.CarIcon;

public class MergedSoftDeleteDialog extends DeleteMergeConfirmCallback {
    public MergedSoftDeleteDialog(CarIconFragmentForAll fragment, List<String> mergeList, CarIcon icon) {
        super(new CarItemClickListener(fragment), mergeList, icon);
    }
}
