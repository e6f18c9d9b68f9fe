/*
 * Work order of a vehicle; extra plate (licence plate). Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.ecology.workOrder;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class WorkOrderActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_work_order;
    }
}
