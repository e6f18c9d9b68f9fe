/*
 * Left-hand list of the second-level entries of one heavy-duty menu page. The checked entry is
 * drawn selected; taps go to the OnItemClickListener the page sets (MenuItemClickListener).
 */
package com.renvenix.x431pro.activity.diagnose.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.diag.R;

import java.util.List;

import app.module.hdpro.model.CarSecondMenu;

public class TraditionalDiagnosisHDPROAdapter extends BaseQuickAdapter<CarSecondMenu, BaseViewHolder> {
    private final Context context;

    public TraditionalDiagnosisHDPROAdapter(int layoutResId, List<CarSecondMenu> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarSecondMenu item) {
        TextView name = helper.getView(R.id.tv_second_menu_name);
        name.setText(item.getCarSecondMenuName());
        name.setSelected(item.isChecked());
        helper.itemView.setBackgroundColor(context.getResources().getColor(
                item.isChecked() ? R.color.q_menu_checked_bg : android.R.color.transparent));
    }
}
