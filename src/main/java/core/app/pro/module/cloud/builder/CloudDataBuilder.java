/*
 * Builds the cloud form of a report: the vehicle, workshop and test fields of the report, and
 * its result (the scanned systems with their fault codes, or an ADAS calibration result).
 */
package core.app.pro.module.cloud.builder;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431pro.module.cloud.model.CloudData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.diag.pro.model.report.info.AdasResultInfo;
import app.diag.pro.model.report.info.ReportData;

/**
 * One shared builder holds the application context of whichever caller first reaches getInstance;
 * contexts passed on later calls are ignored.
 */
public class CloudDataBuilder {
    private static CloudDataBuilder instance;

    private final Context context;

    private CloudDataBuilder(Context context) {
        // The application context is kept, so the shared builder outlives no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CloudDataBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDataBuilder(context);
        }
        return instance;
    }

    /** The report with its scanned systems. */
    public ArrayList<CloudData> build(ReportData report, ArrayList<BasicSystemStatusBean> systems) {
        // The list holds at most one CloudData; a JSONException leaves it empty, and the uploader
        // then returns at once without sending anything.
        ArrayList<CloudData> list = new ArrayList<>();
        try {
            JSONObject json = base(report);
            JSONArray array = new JSONArray();
            // When systems is null the report still gets a "systems" key, holding an empty array.
            for (int i = 0; systems != null && i < systems.size(); i++) {
                BasicSystemStatusBean system = systems.get(i);
                JSONObject item = new JSONObject();
                item.put("system_name", system.getSystemName());
                item.put("system_id", system.getSystemID());
                item.put("system_uuid", system.getSystemUUID());
                JSONArray codes = new JSONArray();
                ArrayList<BasicFaultCodeBean> faults = system.getSystemFaultCodeBean();
                for (int j = 0; faults != null && j < faults.size(); j++) {
                    // Each fault becomes an object: its title as "code", its context as
                    // "description" and its status.
                    codes.put(new JSONObject().put("code", faults.get(j).getTitle())
                            .put("description", faults.get(j).getContext()).put("status", faults.get(j).getStatus()));
                }
                item.put("fault_codes", codes);
                array.put(item);
            }
            json.put("systems", array);
            list.add(new CloudData(json));
        } catch (JSONException e) {
            // Whatever json was partly built is dropped, so a failed build never yields a
            // half-filled report.
            return list;
        }
        return list;
    }

    /** The report with an ADAS calibration result. */
    public ArrayList<CloudData> build(ReportData report, AdasResultInfo result) {
        ArrayList<CloudData> list = new ArrayList<>();
        try {
            JSONObject json = base(report);
            JSONObject adas = new JSONObject();
            adas.put("system_name", result.getSystemName());
            adas.put("function_name", result.getFunctionName());
            adas.put("result", result.getResult());
            JSONArray items = new JSONArray();
            // A null item list gives an empty "items" array; each item becomes an object with its
            // title, value and expected value.
            for (int i = 0; result.getArrayList() != null && i < result.getArrayList().size(); i++) {
                AdasResultInfo.ResultItem item = result.getArrayList().get(i);
                items.put(new JSONObject().put("title", item.getTitle()).put("value", item.getValue())
                        .put("expected", item.getExpectedValue()));
            }
            adas.put("items", items);
            json.put("adas", adas);
            list.add(new CloudData(json));
        } catch (JSONException e) {
            return list;
        }
        return list;
    }

    /**
     * Parses the report's own base JSON text and adds four keys; a put overwrites any key of the
     * same name that the base text already carries.
     */
    private JSONObject base(ReportData report) throws JSONException {
        JSONObject json = new JSONObject(report.toBaseJson());
        json.put("report_type", report.getReport_type());
        json.put("condition_type", report.getCondition_type());
        json.put("software_version", report.getStrSoftVer());
        // Package name of the stored application context, and so of the app, not of the caller.
        json.put("package", context.getPackageName());
        return json;
    }
}
