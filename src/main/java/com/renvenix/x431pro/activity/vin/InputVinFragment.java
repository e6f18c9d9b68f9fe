/*
 * Manual VIN entry of the vehicle screens: a box for the 17-character VIN (letters and digits
 * without I, O and Q) with the VINs entered before (the "vin_list" history) below it. Confirming a
 * valid VIN adds it to the history, makes it the current VIN and opens diagnosis by that VIN.
 */
package com.renvenix.x431pro.activity.vin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.pro.module.vin.dao.VehicleRecordDao;
import app.core.common.util.ToastUtils;
import app.diagnose.tab.DiagnoseTabHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

public class InputVinFragment extends BaseFragment {
    /** Settings key of the VIN history ("," list, newest first). */
    public static final String HISTORY_KEY = "vin_list";

    public EditText vinEdit;
    public ListView historyList;
    private final List<String> history = new ArrayList<>();
    private ArrayAdapter<String> historyAdapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_vin, container, false);
        vinEdit = (EditText) view.findViewById(R.id.et_input_vin);
        historyList = (ListView) view.findViewById(R.id.lv_vin_history);
        Button confirm = (Button) view.findViewById(R.id.btn_input_vin_confirm);
        historyAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                vinEdit.setText(history.get(position));
                vinEdit.setSelection(vinEdit.getText().length());
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmVin();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.q_input_vin_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    /** Reads the VIN history from the settings into the list. */
    private void loadHistory() {
        history.clear();
        String saved = PrefsHelper.getInstance(mContext).getString(HISTORY_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String vin : saved.split(",")) {
                if (!TextUtils.isEmpty(vin.trim())) {
                    history.add(vin.trim());
                }
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void confirmVin() {
        String vin = vinEdit.getText().toString().trim().toUpperCase(Locale.ENGLISH);
        if (!VehicleRecordDao.isValidVin(vin)) {
            ToastUtils.showShort(mContext, R.string.q_vin_invalid);
            return;
        }
        AppUtils.saveHistory(mContext, vin, HISTORY_KEY);
        DiagnoseConstants.VIN_CODE = vin;
        new DiagnoseTabHelper().openByVin(getActivity(), vin, true);
    }
}
