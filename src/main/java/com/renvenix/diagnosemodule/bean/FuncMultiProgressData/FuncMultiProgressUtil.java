package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import android.os.Handler;
import android.os.Message;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Link between the diagnosis engine and the battery-pack screens. The engine's beans reach the
 * registered callback through updateDiagnoseData; the screen's answers are built as JSON and
 * posted to the engine's handler (what = MSG_FEEDBACK, obj = the JSON text). It also keeps the
 * battery data the BMS report reads: menu info items, cell groups, cell lists, pack data and
 * fault codes. Every list getter returns a non-null list.
 */
public class FuncMultiProgressUtil {

    /** Message code of a feedback to the diagnosis engine. */
    public static final int MSG_FEEDBACK = 0x82;
    /** View type of a voltage cell list (0x14); 0x15 is the temperature list. */
    public static final int TYPE_VOLTAGE = 0x14;
    public static final int TYPE_TEMPERATURE = 0x15;

    private static final FuncMultiProgressUtil INSTANCE = new FuncMultiProgressUtil();

    /** Receives the beans the diagnosis engine pushes to the battery screen. */
    public interface IFuncBatteryCallBack {
        void updateDiagnoseData(FunctionBasicBean functionBasicBean);
    }

    private Handler handler;
    private IFuncBatteryCallBack iFuncBatteryCallBack;
    private boolean onLineDTCQuery;
    private BasicSystemStatusBean batterySystemName = new BasicSystemStatusBean();
    private FunctionBatterySpecialInfo functionBatterySpecialInfo;
    private final ArrayList<FunctionInfoDataBean> forReporMenuItemDataArrayList = new ArrayList<>();
    private final ArrayList<FunctionGroupBatterybean> forReportGroupBatteryVoltageArrayList = new ArrayList<>();
    private final ArrayList<FunctionGroupBatterybean> forReportGroupBatteryTemperatureArrayList = new ArrayList<>();
    private final ArrayList<FunctionBatteryInfoBean> forReportBatteryPackDataInfoList = new ArrayList<>();
    private final ArrayList<FunctionBatteryInfoBean> forReportBatteryVoltageDataInfoList = new ArrayList<>();
    private final ArrayList<FunctionBatteryInfoBean> forReportBatteryTemperatureDataInfoList = new ArrayList<>();
    private final ArrayList<BasicFaultCodeBean> forReportBatteryFaultCodeArrayList = new ArrayList<>();

    public static FuncMultiProgressUtil getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------ engine link

    /** The engine's handler that receives feedback; null detaches it. */
    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setiFuncBatteryCallBack(IFuncBatteryCallBack callBack) {
        this.iFuncBatteryCallBack = callBack;
    }

    /** Hands a bean pushed by the engine to the battery screen; false when no screen listens. */
    public boolean updateDiagnoseData(FunctionBasicBean bean) {
        IFuncBatteryCallBack callBack;
        synchronized (this) {
            callBack = iFuncBatteryCallBack;
        }
        if (callBack == null || bean == null) {
            return false;
        }
        callBack.updateDiagnoseData(bean);
        return true;
    }

    /** Selects a menu function (or a sub-menu button) by task id. */
    public void feedBackMenuFunctionJson(String subMode, int taskId) {
        JSONObject json = newFeedback(subMode);
        put(json, "task_id", taskId);
        send(json);
    }

    /** Asks for the values of the cells with the given indexes (an empty array stops the reads). */
    public void feedBackBatteryDSIndexsJson(String subMode, JSONArray indexes) {
        JSONObject json = newFeedback(subMode);
        put(json, "indexs", indexes == null ? new JSONArray() : indexes);
        send(json);
    }

    /** A fault code action (1 back, 2 help, 3 freeze frame, 4 report, 5 online query) on a code. */
    public void feedBackDTCJson(String subMode, int action, int position) {
        JSONObject json = newFeedback(subMode);
        put(json, "action", action);
        put(json, "index", position);
        send(json);
    }

    /** A button of a special-function table. */
    public void feedBackSpecilFunctionJson(String subMode, int cnts, int taskId) {
        JSONObject json = newFeedback(subMode);
        put(json, "cnts", cnts);
        put(json, "task_id", taskId);
        send(json);
    }

    /** A multi-input form: action 0 a button press, 1 a value change, with the current values. */
    public void feedBackBatteryMultiInputJson(String subMode, int action, int position, JSONArray values) {
        JSONObject json = newFeedback(subMode);
        put(json, "action", action);
        put(json, "position", position);
        put(json, "values", values == null ? new JSONArray() : values);
        send(json);
    }

    private static JSONObject newFeedback(String subMode) {
        JSONObject json = new JSONObject();
        put(json, "sub_mode", subMode == null ? "" : subMode);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private void send(JSONObject json) {
        Handler target;
        synchronized (this) {
            target = handler;
        }
        if (target != null) {
            Message.obtain(target, MSG_FEEDBACK, json.toString()).sendToTarget();
        }
    }

    // ------------------------------------------------------------ online fault code query

    public synchronized boolean isOnLineDTCQuery() {
        return onLineDTCQuery;
    }

    public synchronized void setOnLineDTCQuery(boolean onLineDTCQuery) {
        this.onLineDTCQuery = onLineDTCQuery;
    }

    /** The codes of an online query replace the screen's fault codes (as a 0x0540 bean). */
    public void setDTCsAfterQueryOnline(ArrayList<BasicFaultCodeBean> faultCodes) {
        setOnLineDTCQuery(false);
        FunctionDTCInfoBean bean = new FunctionDTCInfoBean();
        bean.setSub_mode("0x0540");
        bean.setFunctionDTCArrayList(faultCodes == null ? new ArrayList<BasicFaultCodeBean>() : faultCodes);
        updateDiagnoseData(bean);
    }

    // ------------------------------------------------------------ report data

    /** The battery system (its name is printed in the BMS report). */
    public synchronized BasicSystemStatusBean getBatterySystemName() {
        return batterySystemName;
    }

    public synchronized void setBatterySystemName(String systemName) {
        batterySystemName.setSystemName(systemName == null ? "" : systemName);
    }

    public synchronized ArrayList<FunctionInfoDataBean> getForReporMenuItemDataArrayList() {
        return forReporMenuItemDataArrayList;
    }

    public synchronized void setForReporMenuItemDataArrayList(List<FunctionInfoDataBean> list) {
        replace(forReporMenuItemDataArrayList, list);
    }

    /** Cell groups of the grouped layout, kept as voltage groups or temperature groups. */
    public synchronized void setForReportGroupBatteryOnePinDsArrayList(List<FunctionGroupBatterybean> groups, boolean isVoltage) {
        replace(isVoltage ? forReportGroupBatteryVoltageArrayList : forReportGroupBatteryTemperatureArrayList, groups);
    }

    public synchronized ArrayList<FunctionGroupBatterybean> getForReportGroupBatteryVoltageArrayList() {
        return forReportGroupBatteryVoltageArrayList;
    }

    public synchronized ArrayList<FunctionGroupBatterybean> getForReportGroupBatteryTemperatureArrayList() {
        return forReportGroupBatteryTemperatureArrayList;
    }

    /** Cells of the flat layout: a voltage list (0x14), a temperature list (0x15) or other pack data. */
    public synchronized void setForReportBatteryPackDataOnePinInfoList(List<FunctionBatteryInfoBean> list, int sType) {
        if (sType == TYPE_VOLTAGE) {
            replace(forReportBatteryVoltageDataInfoList, list);
        } else if (sType == TYPE_TEMPERATURE) {
            replace(forReportBatteryTemperatureDataInfoList, list);
        } else {
            replace(forReportBatteryPackDataInfoList, list);
        }
    }

    /** Cells of the pack overview (0x0421): the voltage or temperature list and the pack statistics. */
    public synchronized void setForReportGroupBatteryOnePinArrayList0421(List<FunctionBatteryInfoBean> list,
                                                                       FunctionBatterySpecialInfo specialInfo, boolean isVoltage) {
        replace(isVoltage ? forReportBatteryVoltageDataInfoList : forReportBatteryTemperatureDataInfoList, list);
        functionBatterySpecialInfo = specialInfo;
    }

    public synchronized FunctionBatterySpecialInfo getFunctionBatterySpecialInfo() {
        return functionBatterySpecialInfo;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryPackDataInfoList() {
        return forReportBatteryPackDataInfoList;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryVoltageDataInfoList() {
        return forReportBatteryVoltageDataInfoList;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryTemperatureDataInfoList() {
        return forReportBatteryTemperatureDataInfoList;
    }

    public synchronized ArrayList<BasicFaultCodeBean> getForReportBatteryFaultCodeArrayList() {
        return forReportBatteryFaultCodeArrayList;
    }

    public synchronized void setForReportBatteryFaultCodeArrayList(List<BasicFaultCodeBean> list) {
        replace(forReportBatteryFaultCodeArrayList, list);
    }

    /** Forgets the battery data of the last test (the screen is closing). */
    public synchronized void clearData() {
        forReporMenuItemDataArrayList.clear();
        forReportGroupBatteryVoltageArrayList.clear();
        forReportGroupBatteryTemperatureArrayList.clear();
        forReportBatteryPackDataInfoList.clear();
        forReportBatteryVoltageDataInfoList.clear();
        forReportBatteryTemperatureDataInfoList.clear();
        forReportBatteryFaultCodeArrayList.clear();
        functionBatterySpecialInfo = null;
        onLineDTCQuery = false;
    }

    /** Copies the list, so that later changes of the screen's list do not alter it unseen. */
    private static <T> void replace(ArrayList<T> target, List<? extends T> source) {
        if (target == source) {
            return;
        }
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }
}
