/*
 * The expenses recorded for shared maintenance, opened from the personal centre. Plain screen: its title and arguments.
 */
package com.renvenix.x431pro.activity.shareMaintenance.fragment;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.PlainScreenFragment;

public class ExpensesRecordFragment extends PlainScreenFragment {
    @Override
    protected int getTitleRes() {
        return R.string.r_title_expenses_record;
    }
}
