/*
 * Shows the product news files in a grid. After the activity is created, the file list is read
 * once, wrapped in an adapter and bound to the grid, and the column count is set from the
 * orientation. A configuration change reapplies the same rule, giving two columns in landscape and
 * one otherwise. Item clicks go to a listener that receives this fragment.
 */
package com.renvenix.x431pro.activity.other.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.main.ui.news.adapter.ProductNewsAdapter;
import app.core.main.ui.news.listener.NewsItemClickListener;
import app.util.CommonUtils;

import java.io.File;
import java.util.List;

public class ProductNewsFragment extends BaseFragment {

    public GridView productGridView;
    public List<File> newsFiles;
    public ProductNewsAdapter adapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_product_news, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.product_consultation);
        // The files are read only here, so files added later appear only after the fragment is
        // created again; onResume does not reload them.
        newsFiles = CommonUtils.listProductNewsFiles(mContext);
        // Depends on mContentView having been inflated from the layout returned by
        // onCreateFragmentView, which holds this grid id.
        productGridView = (GridView) mContentView.findViewById(R.id.gridview_product_news);
        adapter = new ProductNewsAdapter(mContext, newsFiles);
        productGridView.setAdapter(adapter);// 设置适配器  
        // 如果是landscape模式，那么重新设置一下列数  
        if (CommonUtils.isLandscape(mContext)) {
            productGridView.setNumColumns(2);
        } else {
            productGridView.setNumColumns(1);
        }

        // The listener gets the fragment itself and can read its context through
        // getFragmentContext.
        productGridView.setOnItemClickListener(new NewsItemClickListener(this));
    }

    /**
     * Static accessor that returns the fragment's mContext field to code that only holds a
     * fragment reference.
     */
    public static Context getFragmentContext(ProductNewsFragment fragment) {
        return fragment.mContext;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the grid found in onActivityCreated, so it needs that method to have run before a
        // configuration change arrives.
        super.onConfigurationChanged(newConfig);
        // 如果是landscape模式，那么重新设置一下列数  
        if (CommonUtils.isLandscape(mContext)) {
            productGridView.setNumColumns(2);
        } else {
            productGridView.setNumColumns(1);
        }
    }

}
