/*
 * Grid of the virtual programs of one heavy-duty menu page: one cell per program, showing its
 * name. Taps go to the OnItemClickListener the page sets (VirSoftClickListener).
 */
package com.renvenix.x431pro.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.diag.R;

import java.util.List;

import app.module.hdpro.model.VirtualVelreVo;

public class CarHDPRO2Adapter extends BaseQuickAdapter<VirtualVelreVo, BaseViewHolder> {
    private final Context context;

    public CarHDPRO2Adapter(int layoutResId, List<VirtualVelreVo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualVelreVo item) {
        helper.setText(R.id.tv_item_txt, item.getVirSoftName());
    }
}
