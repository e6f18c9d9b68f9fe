/*
 * Fault-code helpers shared by the diagnosis screens that list fault codes: keeping the codes for
 * the diagnosis report, the web search of a code, its help (plain text or HTML) in a dialog, and
 * the repair information of a code with online help.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.info.InfoHaynesActivity;

import java.util.ArrayList;

import app.diag.dtc.DtcSearchHelper;
import app.diag.pro.model.report.info.ReportData;
import app.core.model.vehicle.VehicleInfo;
import app.diagnose.flow.DiagnoseFlow;

public class FaultCodeFragment extends BaseDiagnoseFragment {

    /** Keeps the codes shown for the report of the running diagnosis, if there is one. */
    public static void saveFaultCodes(DiagnoseActivity host, ArrayList<BasicFaultCodeBean> codes) {
        ReportData report = DiagnoseFlow.getInstance().getReportData();
        if (report != null && codes != null) {
            report.setFaultCodeBeanList(new ArrayList<>(codes));
        }
    }

    /** Opens the web search of the code. */
    public static void openAboutSearch(Activity activity, BasicFaultCodeBean code, DiagnoseActivity host) {
        DtcSearchHelper.openDtcSearch(activity, code.getTitle());
    }

    /**
     * Help of a code that has online help: the repair information of the code for the vehicle
     * diagnosed (InfoEuroFragment, which registers the visit with the code, VIN and serial).
     */
    public static void showOnlineHelp(Activity activity, DiagnoseActivity host, BasicFaultCodeBean code, String help) {
        VehicleInfo vehicle = DiagnoseFlow.getInstance().getVehicleInfo();
        Bundle data = new Bundle();
        data.putString("vin", vehicle == null ? "" : vehicle.getVin());
        data.putString("code", code.getTitle());
        data.putString("sn", vehicle == null ? "" : vehicle.getSerialNo());
        InfoHaynesActivity.start3(activity, data);
    }

    /** Help of a code whose help text is HTML. */
    public static void showHtmlHelp(Activity activity, BasicFaultCodeBean code) {
        showHelp(activity, code, Html.fromHtml(code.getHelp()));
    }

    private static void showHelp(Activity activity, BasicFaultCodeBean code, CharSequence help) {
        new AlertDialog.Builder(activity)
                .setTitle(code.getTitle())
                .setMessage(help)
                .setPositiveButton(R.string.btn_confirm, null)
                .show();
    }
}
