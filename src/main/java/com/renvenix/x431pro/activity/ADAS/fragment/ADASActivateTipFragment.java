/*
 * Introduction screen shown before activation, with a hint image and text chosen by device type.
 * Its bottom bar offers cancel, which finishes the activity, or activate, which replaces this
 * screen with ADASActivateFragment unless the account is restricted.
 */
package com.renvenix.x431pro.activity.ADAS.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.ToastUtils;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.adas.diag.AppUtils;

public class ADASActivateTipFragment extends BaseFragment {


    /**
     * Kept from onCreateFragmentView so that onActivityCreated can find the image and text views
     * in it.
     */
    public View rootView;

    //提示图片
    public ImageView bgImage;
    public TextView tipText;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.home_adas_diag_text);
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        initBottomView(new String[]{}, R.string.common_cancel,
                R.string.connector_activate);

        bgImage = (ImageView) rootView.findViewById(R.id.iv_adas_bg);

        tipText = (TextView) rootView.findViewById(R.id.tv_adas_tip);

        // isSpecialCar or GDApplication.J takes priority over the mobile-tool check; for other
        // devices the layout's own image and text stay unchanged.
        if (AppUtils.isSpecialCar(mContext) || GDApplication.J) {
            bgImage.setImageResource(R.drawable.adas_bg_red);
            tipText.setText(R.string.home_page_adas_support_hint_red);
        } else if (AppUtils.isMobileTool()) {
            bgImage.setImageResource(R.drawable.adas_bg_matco);
            tipText.setText(R.string.home_page_adas_support_hint_matco);
        } else {
            return;
        }
    }

    @Override
    public void rightBottomClickEvent(int res, View v) {
        super.rightBottomClickEvent(res, v);

        // Index 0 handles the cancel button and index 1 the activate button, matching the labels
        // passed to initBottomView.
        switch (res) {
            case 0://取消
                getActivity().finish();
                break;
            case 1:
                // Restricted accounts get a toast and stay on this screen.
                if (AccountTypeHelper.getInstance().isRestricted(mContext)) {
                    ToastUtils.show(mContext, R.string.unsuppport_authority);
                } else {
                    replaceFragment(ADASActivateFragment.class.getName());
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change only the red background image is set again; the hint text
        // and the mobile-tool image are not touched here.
        if (AppUtils.isSpecialCar(mContext) || GDApplication.J) {
            bgImage.setImageResource(R.drawable.adas_bg_red);

        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adas_activate_tip, container,
                false);

        return rootView;
    }


}
