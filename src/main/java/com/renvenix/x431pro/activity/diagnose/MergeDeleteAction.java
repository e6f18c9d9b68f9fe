/*
 * Delete confirmation for a merged parent program and its children, opened from
 * CarIconFragmentForHDPRO's own long-press path. It is the grid listener's DeleteMergeDialogTask
 * bound to the fragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import java.util.List;

import app.adas.diag.model.CarIcon;

public class MergeDeleteAction extends DeleteMergeDialogTask {
    public MergeDeleteAction(CarIconFragmentForHDPRO fragment, List<String> mergeList, CarIcon icon) {
        super(new ItemListener(fragment), mergeList, icon);
    }
}
