/*
 * The text form of a BMS check report: buildText writes the workshop, vehicle, battery, groups,
 * cells, fault codes and check result as plain lines; upload posts the report (JSON) to
 * <server>/bms/uploadBmsReport (server from the settings, ServerConfig) and returns its answer.
 */
package app.core.pro.module.bms.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431.diag.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adas.diag.model.CarIcon;
import app.core.common.config.ServerConfig;
import app.logic.base.BaseResponse;
import bms.report.BmsBatteryGroupInfo;
import bms.report.BmsBatteryInfo;
import bms.report.BmsBatteryItem;
import bms.report.BmsCheckInfo;
import bms.report.BmsCheckResultInfo;
import bms.report.BmsReportInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps only a context, which it uses for strings and settings. buildText works on strings alone,
 * while upload makes a blocking network call and so must run off the main thread.
 */
public class BmsReportBuilder {
    public static final String PATH = "/bms/uploadBmsReport";
    /**
     * One client is shared by all instances, so its connections are reused. It waits at most 15 s
     * to connect and 30 s for each read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;

    public BmsReportBuilder(Context context) {
        this.context = context;
    }

    public String buildText(BmsReportInfo report, CarIcon car) {
        StringBuilder text = new StringBuilder();
        // With a null label the shop name stands alone as the first line, with no label and colon
        // before it.
        line(text, null, report.getStrShopName());
        line(text, R.string.report_item_address, report.getStrAddr());
        line(text, R.string.report_item_phone, report.getStrPhone());
        line(text, R.string.report_item_customer, report.getStrCustomer());
        line(text, R.string.report_item_tester, report.getStrTester());
        line(text, R.string.report_item_serial_no, report.getStrSerialNo());
        line(text, R.string.report_item_time, report.getStrTime());
        // Without a car no make line is written.
        if (car != null) {
            line(text, R.string.report_item_make, car.getCarName());
        }
        BmsBatteryInfo battery = report.getBmsBatteryInfo();
        if (battery != null) {
            // The battery block starts with a blank line and its heading. The values below each
            // pass through a line overload, so empty values add no line.
            text.append('\n').append(context.getString(R.string.battery_info)).append('\n');
            line(text, R.string.bms_report_system, battery.getSystemName());
            line(text, R.string.bms_report_battery_type, battery.getBatteryType());
            line(text, R.string.bms_type_rated_voltage, battery.getRatedVoltage());
            line(text, R.string.bms_type_rated_capacity, battery.getRatedCapacity());
            line(text, R.string.bms_type_group_number, battery.getGroupNum());
            line(text, R.string.bms_type_soc, battery.getSoc());
            line(text, R.string.bms_type_soh, battery.getSoh());
            line(text, R.string.bms_type_current_voltage, battery.getCurrentVoltage());
            line(text, R.string.bms_type_current_capacity, battery.getCurrentCapacity());
            line(text, R.string.bms_type_current_temperature, battery.getCurrentTemp());
        }
        // The boolean picks the three summary values each group prints: maximum voltage, minimum
        // voltage and their difference when true, or the three temperature values when false.
        groups(text, R.string.bms_report_voltage_title, report.getBmsBatteryVolInfoList(), true);
        groups(text, R.string.bms_report_temperature_title, report.getBmsBatteryTempInfoList(), false);
        // The per-cell lists follow the groups. A null or empty list adds neither a heading nor
        // any lines.
        cells(text, R.string.bms_type_cell_voltage, report.getBmsBatteryVoltageInfoList());
        cells(text, R.string.bms_type_cell_temperature, report.getBmsBatteryTemperatureInfoList());
        List<BasicFaultCodeBean> codes = report.getBmsFaultcodeList();
        if (codes != null && !codes.isEmpty()) {
            text.append('\n').append(context.getString(R.string.report_item_fault_codes)).append('\n');
            for (BasicFaultCodeBean code : codes) {
                // Each fault code line is the code's title, two spaces and its description, with
                // the status added only when non-empty. Unlike the screen sections there is no
                // leading indent and no translation.
                text.append(code.getTitle()).append("  ").append(code.getContext());
                if (code.getStatus() != null && !code.getStatus().isEmpty()) {
                    text.append("  ").append(code.getStatus());
                }
                text.append('\n');
            }
        }
        BmsCheckResultInfo result = report.getBmsCheckResultInfo();
        // Abnormal items come before normal ones under one heading. A result whose two lists are
        // both empty still prints that heading.
        if (result != null) {
            text.append('\n').append(context.getString(R.string.bms_report_check_result)).append('\n');
            checks(text, R.string.bms_report_abnormal_items, result.getExceptionCheckInfoList());
            checks(text, R.string.bms_report_normal_items, result.getNormalCheckInfoList());
        }
        return text.toString();
    }

    /**
     * Posts the report with the vehicle's name and software; null when no server is set or the
     * service gave no answer.
     */
    public BaseResponse upload(BmsReportInfo report, CarIcon car) throws IOException {
        // The settings are loaded again on every call, so a changed server is used from the next
        // upload.
        ServerConfig.load(context);
        // When no server is set, no request is made and the caller gets null, the same as for an
        // unsuccessful answer.
        if (ServerConfig.baseUrl == null || ServerConfig.baseUrl.isEmpty()) {
            return null;
        }
        Gson gson = new Gson();
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("serialNo", report.getStrSerialNo());
        body.addProperty("carName", car == null ? "" : car.getCarName());
        body.addProperty("softPackageId", car == null ? "" : car.getSoftPackageId());
        // The whole report goes in as a JSON tree, next to its plain text from buildText and the
        // identifying fields above.
        body.add("report", gson.toJsonTree(report));
        body.addProperty("text", buildText(report, car));
        // PATH is appended to the base URL as it is, and the body is the JSON object sent as UTF-8
        // JSON.
        Request request = new Request.Builder()
                .url(ServerConfig.baseUrl + PATH)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)))
                .build();
        // execute blocks until an answer arrives. On network failure it throws an IOException,
        // which upload passes on to its caller.
        Response response = CLIENT.newCall(request).execute();
        try {
            // An unsuccessful HTTP status or a missing body gives null rather than an exception.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // The body is read as one string and parsed by Gson. A body that is not valid JSON
            // makes Gson throw its own runtime exception, not an IOException.
            return gson.fromJson(response.body().string(), BaseResponse.class);
        } finally {
            // Closing in finally frees the response on every path, including the null return and a
            // parse failure.
            response.close();
        }
    }

    /**
     * Appends the label text, a colon and a space, then the value and a newline. A null label
     * gives the value alone, and a null or empty value adds nothing. For example, a label reading
     * Phone with a value of 123 adds the line "Phone: 123".
     */
    private void line(StringBuilder text, Integer labelRes, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (labelRes != null) {
            text.append(context.getString(labelRes)).append(": ");
        }
        text.append(value).append('\n');
    }

    /**
     * Overload for battery data beans, chosen by the argument's static type. It skips a null bean
     * or one whose value is empty, and otherwise prints the value with its unit through the String
     * overload.
     */
    private void line(StringBuilder text, int labelRes, FunctionInfoDataBean bean) {
        if (bean != null && !bean.isValueEmpty()) {
            line(text, labelRes, bean.getValueAndUnit());
        }
    }

    private void groups(StringBuilder text, int titleRes, List<BmsBatteryGroupInfo> groups, boolean voltage) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Each group list starts with a blank line and its heading, written once before all its
        // groups.
        text.append('\n').append(context.getString(titleRes)).append('\n');
        for (BmsBatteryGroupInfo group : groups) {
            // Each group's name is always printed, followed by up to three summary values. Each of
            // those is dropped when empty.
            text.append(group.getGroupName()).append('\n');
            if (voltage) {
                line(text, R.string.battery_max_voltage, group.getMaxVoltage());
                line(text, R.string.battery_min_voltage, group.getMinVoltage());
                line(text, R.string.battery_diff_press, group.getDiffPress());
            } else {
                line(text, R.string.battery_max_temp, group.getMaxTemp());
                line(text, R.string.battery_min_temp, group.getMinTemp());
                line(text, R.string.battery_temperature_diff, group.getDiffTemp());
            }
            // Every cell of the group then gets its own line: its name, a colon and its value with
            // unit.
            for (BmsBatteryItem cell : group.getBatteryInfoList()) {
                text.append(cell.getBatteryName()).append(": ").append(cell.getValueAndUnit()).append('\n');
            }
        }
    }

    /**
     * Like groups but flat: one heading, then one line per cell as name, colon and value with
     * unit.
     */
    private void cells(StringBuilder text, int titleRes, List<FunctionBatteryInfoBean> cells) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        text.append('\n').append(context.getString(titleRes)).append('\n');
        for (FunctionBatteryInfoBean cell : cells) {
            text.append(cell.getName()).append(": ").append(cell.getValueAndUnit()).append('\n');
        }
    }

    private void checks(StringBuilder text, int titleRes, List<BmsCheckInfo> checks) {
        if (checks == null || checks.isEmpty()) {
            return;
        }
        // There is no blank line before this title, unlike the other headings, so both check lists
        // sit directly under the result heading.
        text.append(context.getString(titleRes)).append('\n');
        for (BmsCheckInfo check : checks) {
            text.append(check.getName()).append(": ").append(check.getValue());
            // The unit is appended after a space only when it is non-null, so an empty unit leaves
            // a trailing space.
            if (check.getUnit() != null) {
                text.append(' ').append(check.getUnit());
            }
            text.append('\n');
        }
    }
}
