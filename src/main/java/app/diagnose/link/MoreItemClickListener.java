/*
 * Tap on a reset function of the heavy-duty reset grid (CarIconFragmentForResetForHD): opens the
 * function's page, given by the configuration's link, in a web screen titled with the function's
 * title. A function without a link opens nothing.
 */
package app.diagnose.link;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;

import app.platform.main.data.model.ResetItem;

public class MoreItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final CarIconFragmentForResetForHD fragment;

    public MoreItemClickListener(CarIconFragmentForResetForHD fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (fragment.resetList == null || position < 0 || position >= fragment.resetList.size()) {
            return;
        }
        ResetItem item = fragment.resetList.get(position);
        if (TextUtils.isEmpty(item.linkUrl) || fragment.getActivity() == null) {
            return;
        }
        String title = TextUtils.isEmpty(item.titleText) ? item.functionKey : item.titleText;
        NormalWebActivity.open(fragment.getActivity(), item.linkUrl, title);
    }
}
