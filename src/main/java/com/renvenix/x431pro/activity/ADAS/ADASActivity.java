/*
 * Entry point for ADAS diagnosis. The static launch method checks the device serial number and
 * either hands off directly to AdasManager or opens this activity. onCreate then picks the
 * fragment to show and sets AdasManager.hdMode, a static value that later fragments read. Back
 * presses go first to an ADASFragment in the container, then pop the fragment back stack, and only
 * then reach the default behaviour.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASFragment;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASSelectTypeFragment;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import home.presenter.ActivityRouter;
import app.adas.diag.AdasManager;
import app.adas.diag.AppUtils;

public class ADASActivity extends BaseActivity {

    /**
     * Returns early with a toast when the serial number is empty or unsupported, and nothing is
     * started in those cases.
     */
    public static void launch(Activity activity) {
        String serialNo = AppUtils.getSerialNo(activity);
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.show(activity, R.string.setting_serialNo_is_null);
            return;
        }
        // In this branch no activity is opened: AdasManager starts diagnosis itself, with false as
        // its second argument.
        if (AppUtils.isSpecialCar(activity) || GDApplication.w2) {
            if (AppUtils.isSerialNotSupported(serialNo, activity)) {
                ToastUtils.show(activity, R.string.serial_number_not_support);
                return;
            }
            AdasManager adasMgr = new AdasManager(activity);
            adasMgr.startAdasDiagnose(activity, false);
        } else {
            // The support check rejects the serial only when the device passes isSupportedDevice;
            // other devices go on to open the screen whatever the serial.
            if (AppUtils.isSupportedDevice(activity) && AppUtils.isSerialNotSupported(serialNo, activity)) {
                ToastUtils.show(activity, R.string.serial_number_not_support);
                return;
            }
            // When the screen is hosted in MainActivity's local activity manager, an earlier
            // instance registered under this class's simple name is dismissed first, so the new
            // launch replaces it rather than adding a second one.
            if (activity.getParent() != null && activity.getParent() instanceof MainActivity) {
                BaseActivity ADASActivity = (BaseActivity) ((MainActivity) activity.getParent()).getLocalActivityManager()
                        .getActivity(ADASActivity.class.getSimpleName());
                if (ADASActivity != null) {
                    AppUtils.dismissActivity(ADASActivity);
                }
            }
            Intent intent = new Intent(activity, ADASActivity.class);
            ActivityRouter.addExtras(activity, intent);
            AppUtils.startActivityWith(activity, ADASActivity.class, intent);
        }
    }


    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        PrefsHelper settings = PrefsHelper.getInstance(context);
        String serialNo = AppUtils.getSerialNo(context);
        String carSerialNo = settings.getString("carSerialNo");
        String heavydutySerialNo = settings.getString("heavydutySerialNo");
        Class<?> fragmentClass;
        // A licensed serial, or a stored pair of car and heavy-duty serial numbers, leads to
        // ADASFragment with hdMode 0 on supported devices. On other devices it leads to the type
        // selection screen and leaves hdMode unchanged.
        if (AppUtils.isLicensed(serialNo, context)
                || (!TextUtils.isEmpty(carSerialNo) && !TextUtils.isEmpty(heavydutySerialNo))) {
            if (AppUtils.isSupportedDevice(context)) {
                AdasManager.hdMode = 0;
                fragmentClass = ADASFragment.class;
            } else {
                fragmentClass = ADASSelectTypeFragment.class;
            }
        } else {
            // Otherwise ADASFragment is always shown, and hdMode becomes 1 when the serial does
            // not match and 0 when it does.
            if (!AppUtils.isSerialMatched(serialNo, context)) {
                AdasManager.hdMode = 1;
            } else {
                AdasManager.hdMode = 0;
            }
            fragmentClass = ADASFragment.class;
        }
        String name = fragmentClass.getName();
        if (savedInstanceState == null) {
            addFragmentByName(name);
        }

        // Replaces the background with the theme's home_page_bg attribute when GDApplication.G is
        // set.
        if (GDApplication.G) {
            contentView
                    .setBackgroundResource(AppUtils.resolveThemeRes(context, R.attr.home_page_bg));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // The fragment in the container gets the key first; if its onKeyDown returns true, the
            // press is consumed.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
            if (fragment != null && fragment instanceof ADASFragment) {
                if (((ADASFragment) fragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }


            // Popping a back-stack entry returns to the previous fragment instead of closing the
            // activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
