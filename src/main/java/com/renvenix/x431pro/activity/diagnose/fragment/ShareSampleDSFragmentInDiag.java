/*
 * Sharing of a live data sample during diagnosis (opened with "fromSampleDS", which holds the
 * sample: a DataStreamModel of the values read). It lists the sample's values; Share writes them
 * as a data stream report of the current vehicle (ReportIntentService) and hands the PDF to the
 * share screen.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;
import com.renvenix.x431pro.activity.share.ShareActivity;

import java.io.Serializable;

import app.core.common.util.ToastUtils;
import app.core.pro.activity.diagnose.reportitem.DataStreamItem;
import app.diag.main.model.report.entity.DataStreamModel;
import app.diag.pro.model.report.info.ReportData;
import app.diagnose.flow.DiagnoseFlow;
import app.util.CommonUtils;

/**
 * onCreateFragmentView reads the sample and registers resultReceiver; Share builds sampleReport
 * and starts the service; the service's ACTION_RESULT broadcast returns to resultReceiver, which
 * matches it by PDF path before opening ShareActivity; onDestroyView unregisters the receiver.
 */
public class ShareSampleDSFragmentInDiag extends BaseFragment {
    /**
     * Never null once the view is made: an empty DataStreamModel stands in when the arguments
     * carry no sample.
     */
    public DataStreamModel sample;
    /** The sample's report while its PDF is written. */
    public ReportData sampleReport;

    /**
     * Hears every result the service broadcasts, so each one is checked against this fragment's
     * own PDF name before anything happens.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null until the first Share press; broadcasts for any other report are ignored.
            if (sampleReport == null || !sampleReport.getPdfFileName().equals(intent.getStringExtra(ReportIntentService.EXTRA_PATH))) {
                return;
            }
            // A broadcast without the result extra counts as a failure.
            if (!intent.getBooleanExtra(ReportIntentService.EXTRA_RESULT, false)) {
                ToastUtils.showShort(mContext, R.string.diagnose_report_create_pdf_file_err);
                return;
            }
            // The share screen gets only the path of the written PDF.
            Intent share = new Intent(getActivity(), ShareActivity.class);
            share.putExtra("FilePath", sampleReport.getPdfFileName());
            startActivity(share);
        }
    };

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Serializable value = getArguments() == null ? null : getArguments().getSerializable("fromSampleDS");
        sample = value instanceof DataStreamModel ? (DataStreamModel) value : new DataStreamModel();
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        new DataStreamItem(getActivity(), sample, -1).bind(content);
        Button share = new Button(getActivity());
        share.setText(R.string.btn_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        content.addView(share);
        IntentFilter filter = new IntentFilter(ReportIntentService.ACTION_RESULT);
        // From API 33 registerReceiver takes a flag; RECEIVER_NOT_EXPORTED accepts broadcasts from
        // this app only.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(resultReceiver, filter);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content);
        return scroll;
    }

    /** Writes the sample as a data stream report (type 2); the receiver shares the PDF. */
    public void share() {
        // Each press replaces sampleReport, so the receiver matches only against the PDF name of
        // the newest press.
        sampleReport = CommonUtils.buildReportData(mContext, null, null, 2, DiagnoseFlow.getInstance().getVehicleInfo(), null);
        sampleReport.setDataStreamModel(sample);
        // The PDF is written by the service, not here; the outcome comes back later as the
        // ACTION_RESULT broadcast.
        Intent intent = new Intent(getActivity(), ReportIntentService.class);
        intent.setAction(ReportIntentService.ACTION_SAVE);
        intent.putExtra(ReportIntentService.EXTRA_TYPE, "pdf");
        intent.putExtra(ReportIntentService.EXTRA_REPORT, sampleReport);
        getActivity().startService(intent);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made each time the view is created; a result arriving after
        // this is not received and nothing is shared.
        getActivity().unregisterReceiver(resultReceiver);
        super.onDestroyView();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.sample_ds_share_title);
    }
}
