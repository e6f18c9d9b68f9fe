/*
 * Health check: the vehicle information of the running check (VIN, plate, mileage, year, from
 * HealthDiagManager.buildVehicleInfo) with a confirm and a cancel button; here both close the
 * screen. The check's other steps extend it with their own buttons.
 */
package com.renvenix.x431pro.activity.healthDiagnose.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.model.vehicle.VehicleInfo;
import app.diagnose.flow.HealthDiagManager;

/**
 * Builds a vertical screen in code: a tip line, a column of label-value rows, and cancel and
 * confirm buttons. Once the activity exists, the rows are filled from the running
 * HealthDiagManager. Subclasses call this onCreateFragmentView, then change texts through the
 * public view fields and actions by overriding onConfirm and onCancel. By default, both buttons
 * close the host activity.
 */
public class HealthVehicleInfoFragment extends BaseFragment {

    public TextView tipText;
    public LinearLayout infoLayout;
    public Button confirmButton;
    public Button cancelButton;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Sixteen density-independent pixels are converted to pixels, e.g. density 2.0 gives 32
        // pixels of padding on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        tipText = new TextView(context);
        tipText.setText(R.string.health_vehicle_info);
        root.addView(tipText);
        // infoLayout has to exist before onActivityCreated, because addRow adds every row into it.
        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(infoLayout);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.common_cancel);
        // The listeners call onCancel and onConfirm as ordinary virtual calls, so a subclass's
        // overrides run; cancel sits left of confirm in the button row.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        confirmButton = new Button(context);
        confirmButton.setText(R.string.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HealthDiagManager manager = HealthDiagManager.instance;
        // With no manager or no data builder, the rows stay empty and only the tip and the buttons
        // show.
        if (manager == null || manager.healthDataBuilder == null) {
            return;
        }
        // A null result from buildVehicleInfo also leaves the rows empty; otherwise VIN, plate,
        // mileage and year are added in that order.
        VehicleInfo info = manager.buildVehicleInfo();
        if (info != null) {
            addRow(R.string.vin, info.getVin());
            addRow(R.string.plate_number, info.getPlate());
            addRow(R.string.mileage, info.getMileage());
            addRow(R.string.year, info.getYear());
        }
    }

    private void addRow(int labelId, String value) {
        TextView row = new TextView(infoLayout.getContext());
        // A null value shows as the label followed by ": " and nothing else, so every row still
        // appears.
        row.setText(getString(labelId) + ": " + (value == null ? "" : value));
        infoLayout.addView(row);
    }

    /**
     * These defaults only close the host; the check steps override them to report to
     * HealthDiagManager before closing.
     */
    public void onConfirm() {
        getActivity().finish();
    }

    public void onCancel() {
        getActivity().finish();
    }
}
