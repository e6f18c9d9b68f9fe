/*
 * The reset functions page: a grid of the installed reset programs (area "RESET") of the current
 * connector. Tapping one opens diagnosis on it; while a remote diagnosis runs, or without a
 * connector serial number, nothing opens. The list is read again on every resume, so programs
 * installed or deleted meanwhile show up.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.model.CarIcon;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.caricon.CarIconAdapter2;

/**
 * Handles its own grid taps through onItemClick below.
 */
public class CarIconFragmentForReset extends BaseFragment implements AdapterView.OnItemClickListener {
    /** Area id of the reset programs. */
    public static final String AREA_RESET = "RESET";

    public GridView gridView;
    public TextView emptyView;
    public CarIconAdapter2 adapter;
    /**
     * Reset icons of the last load: every load empties and refills it, and whether it is empty
     * decides between the grid and the empty text.
     */
    public final List<CarIcon> resetItems = new ArrayList<>();

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_icon_reset, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_reset_icons);
        emptyView = (TextView) view.findViewById(R.id.tv_reset_empty);
        adapter = new CarIconAdapter2(inflater.getContext());
        adapter.hostFragment = this;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.diagnose_reset_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so the first resume also gives the first load.
        loadResetItems();
    }

    /** Reads the installed reset programs of the current connector into the grid. */
    public void loadResetItems() {
        // Emptied first, so a second resume does not stack duplicates.
        resetItems.clear();
        String serialNo = AppUtils.getSerialNo(mContext);
        // An empty connector serial skips the query, which leaves the list empty and the empty
        // text shown.
        if (!TextUtils.isEmpty(serialNo)) {
            List<CarIcon> icons = DiagnoseDatabase.getInstance(mContext)
                    .queryIconsIn(AREA_RESET, serialNo, NetworkUtils.isNetworkAvailable(mContext));
            if (icons != null) {
                resetItems.addAll(icons);
            }
        }
        // A fresh copy goes to the adapter, so it is not the same list object as resetItems.
        adapter.setItems(new ArrayList<>(resetItems));
        emptyView.setVisibility(resetItems.isEmpty() ? View.VISIBLE : View.GONE);
        // The grid and the empty text are always opposite: with 3 icons the grid shows, and with 0
        // only the text shows.
        gridView.setVisibility(resetItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarIcon icon = (CarIcon) parent.getItemAtPosition(position);
        if (icon == null || MainActivity.isRemoteDiagnosing) {
            return;
        }
        // The serial comes from the icon when it has one, else from the current connector; with
        // neither, the tap opens nothing.
        String serialNo = TextUtils.isEmpty(icon.serialNo) ? AppUtils.getSerialNo(mContext) : icon.serialNo;
        if (TextUtils.isEmpty(serialNo)) {
            return;
        }
        Bundle bundle = new Bundle();
        // These keys match what DiagnoseActivity.readSelection reads from "select_version":
        // softpackageid and serialNum.
        bundle.putString("softpackageid", icon.softPackageId);
        bundle.putString("serialNum", serialNo);
        bundle.putString("areaId", icon.areaId);
        bundle.putString("carname_zh", icon.getLocalName(mContext));
        Intent intent = new Intent(getActivity(), DiagnoseActivity.class);
        intent.putExtra("select_version", bundle);
        // DiagnoseActivity checks the serial and that the package is installed, and finishes if
        // either check fails.
        startActivity(intent);
    }
}
