/*
 * Opens payment for the fragment's serial number, routed by the global GDApplication.useHomePay
 * flag. When the flag is set, the home page presenter's shared instance handles it; otherwise
 * PayTypeActivity starts with the serial number in a serialNo extra.
 */
package app.diagnose.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import home.presenter.HomePagePresenter;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;
import com.renvenix.x431pro.activity.upgrade.PayTypeActivity;

public class PayTypeClickListener implements View.OnClickListener {
    private final SelectSoftVersionFragment fragment;

    public PayTypeClickListener(SelectSoftVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (GDApplication.useHomePay) {
            HomePagePresenter.instance.openShop(fragment.serialNo);
        } else {
            // The intent is built with contextOf(fragment) but started from fragment.mContext, and
            // CLEAR_TOP closes activities above an existing PayTypeActivity in the task.
            Intent intent = new Intent(SelectSoftVersionFragment.contextOf(fragment), PayTypeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("serialNo", fragment.serialNo);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.mContext.startActivity(intent);
        }
    }
}
