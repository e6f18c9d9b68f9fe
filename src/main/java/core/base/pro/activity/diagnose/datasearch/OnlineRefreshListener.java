/*
 * Pulls on the online result list: pulling down reloads from the first page, pulling up loads the
 * next page, both with the conditions of the last query.
 */
package core.base.pro.activity.diagnose.datasearch;

import android.widget.ListView;

import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;

import core.base.pro.widget.refresh.PullToRefreshBase;

public class OnlineRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public final DataSaveAndSearchFragment fragment;

    public OnlineRefreshListener(DataSaveAndSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.onlinePageIndex = 1;
        fragment.isRefreshing = true;
        fragment.queryOnlineData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.isRefreshing = false;
        fragment.queryOnlineData();
    }
}
