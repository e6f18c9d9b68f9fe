/*
 * Second-level ADAS page opened from the ADAS menu with the argument "model": the page key
 * ("ADAS_Operate_Guide_", "ADAS_User_Manual_", "ADAS_Description_" or "adas_vedios"). It shows the
 * page's entries from AdasManager.getGuideItems as a grid: a document entry opens its PDF in the
 * viewer dialog (AdasManager.showDocument, as the guide dialog AdasSecondaryDialog does), a video
 * entry opens its address in a video player.
 */
package com.renvenix.x431pro.activity.ADAS.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.adas.diag.AdasManager;
import app.adas.list.AdasItemAdapter;
import app.core.diag.data.model.AdasItem;

import java.util.List;

public class AdasSecondaryPageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** Argument key of the page key. */
    public static final String KEY_MODEL = "model";

    public String model;
    public GridView gridView;
    public List<AdasItem> items;
    public AdasItemAdapter adapter;
    public AdasManager adasManager;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_secondary_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        model = args == null ? "" : args.getString(KEY_MODEL, "");
        setTitle(titleOf(model));
        adasManager = new AdasManager(mContext);
        items = adasManager.getGuideItems(model);
        gridView = (GridView) mContentView.findViewById(R.id.gridview_adas);
        adapter = new AdasItemAdapter(mContext, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /** Title string of a page key; the video page is the default, as in getGuideItems. */
    public static int titleOf(String model) {
        if ("ADAS_Operate_Guide_".equals(model)) {
            return R.string.adas_operate_guide;
        } else if ("ADAS_User_Manual_".equals(model)) {
            return R.string.adas_instruction;
        } else if ("ADAS_Description_".equals(model)) {
            return R.string.adas_description;
        }
        return R.string.adas_vedios;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdasItem item = items.get(position);
        if (item.getType() == AdasItem.TYPE_VIDEO) {
            playVideo(item.getUrl());
        } else {
            adasManager.showDocument(item.getFileNameFormat());
        }
    }

    private void playVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, R.string.feature_nonsupport, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.feature_nonsupport, Toast.LENGTH_SHORT).show();
        }
    }
}
