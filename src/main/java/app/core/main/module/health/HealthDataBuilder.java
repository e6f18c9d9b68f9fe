/*
 * Builds the health records of one health check (diagnosis id and start time from timestamp, in
 * seconds): who tests (user, token, serial from the settings), the VIN, the manager's usage, the
 * record type, and for data records the data-stream values as JSON. New records wait for upload
 * (upload_type 0).
 */
package app.core.main.module.health;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagConditionDataStreamBean;

import java.util.ArrayList;
import java.util.List;

import app.core.main.logic.health.bean.HealthRecord;
import app.core.model.vehicle.VehicleInfo;
import app.diagnose.flow.HealthDiagManager;
import app.core.base.prefs.PrefsHelper;

public class HealthDataBuilder {
    public final Context context;
    /** Start of the health check in seconds; the diagnosis id is made from it. */
    public long timestamp;
    /** Vehicle details of the check, filled by the manager. */
    public VehicleInfo vehicleInfo;
    private String vin = "";

    public HealthDataBuilder(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    /** The VIN of the tested vehicle and the check's start time. */
    public void applyVin(String vin, long timestamp) {
        this.vin = vin == null ? "" : vin;
        this.timestamp = timestamp;
    }

    /** A record of the given type for the current check. */
    public HealthRecord buildRecord(int type) {
        SharedPreferences prefs = PrefsHelper.getInstance(context).getPreferences();
        String serialNo = prefs.getString("serialNo", "");
        HealthRecord record = new HealthRecord();
        record.setUser_id(prefs.getString("user_id", ""));
        record.setToken24(prefs.getString("token", ""));
        record.setSerial_number(serialNo);
        record.setVin(vin);
        record.setUsage(HealthDiagManager.instance != null ? HealthDiagManager.instance.usage : "");
        record.setDiag_id(serialNo + "_" + timestamp);
        record.setStart_flag(String.valueOf(timestamp));
        record.setType(String.valueOf(type));
        record.setUpload_type(0);
        return record;
    }

    /** A record of the given type carrying the data-stream values of each condition. */
    public HealthRecord buildRecordWithData(int type, List<ArrayList<BasicHealthDiagConditionDataStreamBean>> dataStream) {
        HealthRecord record = buildRecord(type);
        record.setData(new Gson().toJson(dataStream));
        return record;
    }
}
