/*
 * Runs a battery-pack test screen that FuncMultiProgressUtil feeds with beans tagged by a sub-mode
 * string. batteryCallback stores each bean's lists in fields, then queues a DiagnoseUiTask or
 * BatteryMenuRefreshTask on the UI thread with a numeric mode. For the live-data modes it answers
 * every value push with a JSONArray of data-stream indexes to read next, and the scroll listener
 * recomputes that array from the visible rows. Menu clicks, function buttons, fault-code buttons,
 * multi-input edits and the back key all reply through feedBack calls on the same singleton. The
 * flags currentSubMode, busy and skipNextBack gate these replies, and the callback is only
 * registered in onActivityCreated.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicInputBean;
import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.BatteryGroupDSValueInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunMultInputBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunSpecialFunInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryGroupDSValueBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterySpecialInfo;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionButtonBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionDTCInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionDataBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionGroupBatterybean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionMainUiDataBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionSubMenuBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.util.CommonUtils;
import app.diag.pro.model.report.info.ReportData;
import app.upgrade.list.ViewPagerAdapter;
import app.diagnose.link.ReportParams;
import lib.core.app.ui.report.task.DiagnoseUiTask;
import lib.core.app.ui.report.task.PrintResultCallback;
import app.adas.diag.AppUtils;
import app.adas.diag.InputLengthFilter;
import lib.core.app.util.dictionary.DiagnoseFlowUtil;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.utils.date.DateFormatter;
import app.core.pro.widget.dialog.MessageDialog;
import lib.core.app.widget.dialog.StandardValueDialog;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 电池包检测
 */
public class BatteryPackCheck2Fragment extends BaseDiagnoseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set from the activity in onAttach. buildInputViews, fillButtonGrid and GroupAdapter child
     * rows inflate with it, so none of them may run before the fragment is attached.
     */
    public LayoutInflater inflater;
    public LinearLayout buttonLayout;
    public LinearLayout gridLayout;
    public LinearLayout infoLayout;
    public GroupAdapter groupAdapter;
    public ExpandableListView expandableList;
    /**
     * Holds the sub-mode of the last bean handled. buttonClickListener uses it to route button
     * clicks, onKeyDown to choose its back-key reply, and onDtcButtonClick to tag freeze replies.
     * onKeyDown calls equalsIgnoreCase on it, so it has to be set before the back key arrives.
     */
    public String currentSubMode;
    /**
     * Left-hand menu entries from a 0x0100 bean. onItemClick indexes into it with the list
     * position, so its order must match the menu rows; a 0x0101 bean only flips enable flags on
     * these same objects.
     */
    public ArrayList<FunctionDataBean> functionList = new ArrayList<FunctionDataBean>();
    /**
     * Info items shown beside the menu. fillFunctionInfoDefaults pads the list to five entries.
     * The first 0x0421 then replaces it with the list rebuilt in refreshPageUiSpinalInfo, and
     * refreshSpecialInfo updates that list in place afterwards.
     */
    public ArrayList<FunctionInfoDataBean> functionInfoList = new ArrayList<FunctionInfoDataBean>();
    public ArrayList<FunctionDataBean> subMenuDataList = new ArrayList<>();
    public FunctionBatterybean batteryBean = new FunctionBatterybean();
    /**
     * Groups from the latest 0x0401 bean, after splitGroupItems has moved each group's summary
     * items out of its cell list. 0x0402 pushes write their values into these same objects.
     */
    public ArrayList<FunctionGroupBatterybean> groupBatteryList = new ArrayList<>();
    public LinearLayout pageContainer;
    public LinearLayout itemContainer;
    public ListView menuListView;
    public ListView listSubItems;
    public ListView dataListView;
    public ListView listSecond;
    public SelectMenuAdapter selectMenuAdapter;
    public MenuAdapter menuAdapter;
    public PagerSlidingTabStrip tabStrip;
    public ViewPagerAdapter pageAdapter;
    public ViewPager viewPager = null;

    public GridView functionGrid;
    public GridView gridVol;
    public GridView gridTemp;

    public LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    public LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Flat list for the 0x0411 (all info) or 0x0421 (voltage and temperature) layouts. Value
     * pushes for 0x0412 and 0x0422 are matched into it by getIndex.
     */
    public ArrayList<FunctionBatteryInfoBean> voltageTempList = new ArrayList<>();
    /**
     * Filled by refreshPageUiSpinalInfo with the very bean objects from voltageTempList, sorted by
     * data type 8192, 8195 or other. Values written into voltageTempList by a 0x0422 push are
     * therefore already visible here when computeBatteryStats runs.
     */
    public ArrayList<FunctionBatteryInfoBean> voltageList = new ArrayList<>();
    public ArrayList<FunctionBatteryInfoBean> temperatureList = new ArrayList<>();
    public ArrayList<FunctionBatteryInfoBean> otherList = new ArrayList<>();

    /**
     * 电池概览的
     */
    public FunctionBatterySpecialInfo specialInfo;
    /**
     * 特殊功能的
     */
    public ArrayList<BasicButtonBean> specialButtonList = new ArrayList<>();
    /**
     * Column headers for the 0x0500 table. SpecialAdapter creates one cell per title when it
     * builds a row, and then fills cell i from value i, so a value row must not be longer than
     * this list.
     */
    public ArrayList<BasicSpeciaFunctionBean> titleList = new ArrayList<>();
    // 表格中一行的数据
    public ArrayList<ArrayList<BasicSpeciaFunctionBean>> valueList = new ArrayList<>();
    // 是否需要清除所有特殊功能的ui
    public boolean redrawFlag;

    /**
     * Fault codes from the latest 0x0540 or 0x0541 bean. FaultCodeAdapter positions index into
     * this list in onDtcButtonClick, and the report button hands it to the singleton before the
     * report is built.
     */
    public ArrayList<BasicFaultCodeBean> faultCodeList = new ArrayList<>();   //0x0540
    public FunctionDTCInfoBean dtcInfoBean;    //0x0540

    public View rootView;
    public View headerView;
    public View contentView;
    public View footerView;
    public TextView titleText;
    public TextView subtitleText;
    /**
     * Created on first use in showReportFormat with report type 12 and reused afterwards.
     * onSelectReportFormatBack reads it.
     */
    public ReportParams reportParams;

    // 多输入
    public ArrayList<BasicInputBean> inputBeans;
    /**
     * Buttons of the 0x0580 multi-input screen. fillButtonGrid with id 5 uses them as tags.
     */
    public ArrayList<BasicButtonBean> buttonBeans;
    /**
     * Edit fields in the same order as the input beans passed to buildInputViews.
     * collectInputValues reads them in this order, so the JSON positions line up with the input
     * positions.
     */
    public ArrayList<View> inputViews = new ArrayList<View>();

    /**
     * Last 0x0580 bean. ValueWatcher asks it whether every edit must be sent back at once.
     */
    public FunMultInputBasicBean multiInputBean;
    public Bundle arguments;
    /**
     * The scroll listener reads this. When it is neither 0 nor 1, the listener falls through to
     * the voltage/temperature grid check.
     */
    public int listMode = -1;//滚动时发送索引的模式，-1为刚开始，0为分组，1为列表
    /**
     * Set true when an enabled menu entry is clicked. It is cleared only when a new layout bean
     * (0x0401, 0x0411 or 0x0421) arrives. While it is true, value pushes 0x0402, 0x0412 and 0x0422
     * return at once without a reply, so values arriving between the click and the new layout are
     * never written into the previous page's lists.
     */
    public boolean busy = false;
    public ArrayList<FunctionButtonBean> subMenuButtons;
    /**
     * Buttons per row in fillButtonGrid. Rows with more buttons than this wrap, and the last row
     * is padded to this width.
     */
    public int columnCount = 5;
    public String title;

    public VoltageAdapter temperatureAdapter;
    public VoltageAdapter voltageAdapter;
    public SpecialAdapter specialAdapter;
    public FaultCodeAdapter faultCodeAdapter;
    public PackInfoAdapter packInfoAdapter;

    /**
     * Fun type of the clicked menu entry, replaced by a layout bean's s_type whenever that is not
     * -1. A value of 20 (0x14) selects the voltage header in GroupAdapter and the voltage flag for
     * the group report; 0x15 selects the temperature header.
     */
    public int sType = 0;

    /**
     * Column count for each group's cell grid. getChildView maps windowPercent 33, 50, 67 and 100
     * to 2, 4, 6 and 8; any other percent keeps the previous value.
     */
    public int columns = 8;
    /**
     * Current ViewPager page. Page 0 picks the voltage side: leftArray for replies and voltage
     * statistics in computeBatteryStats. Any other page picks the temperature side.
     */
    public int pageIndex = 0;
    public LinearLayout layoutVol;
    public LinearLayout layoutTemp;
    /**
     * Last enabled menu position clicked. onItemClick ignores a second click on the same position
     * so the same function is not requested twice.
     */
    public int lastClickedIndex = -1;

    /**
     * Indexes sent with every 0x0401/0x0402 and 0x0411/0x0412 reply. It is replaced when a layout
     * arrives and again when a list stops scrolling, so the next reply asks for what is now on
     * screen.
     */
    public JSONArray currentArray;
    /**
     * Voltage (left) and temperature (right) index arrays for the overview. Each 0x0421/0x0422
     * reply sends one of them, chosen by pageIndex.
     */
    public JSONArray leftArray;
    public JSONArray rightArray;

    /**
     * Kept so a second tap on the reference button, or onDestroy, can dismiss the open dialog
     * first.
     */
    public StandardValueDialog standardDialog;

    /**
     * Dispatches each pushed bean on its sub-mode, compared case-insensitively. Layout branches
     * store the new lists, send the first index request and queue a UI task. Value branches merge
     * values by index, refresh the report data, queue the same UI task and resend the stored
     * indexes. Every branch except 0x0101 updates views through runOnUiThread; 0x0101 notifies
     * selectMenuAdapter directly.
     */
    public FuncMultiProgressUtil.IFuncBatteryCallBack batteryCallback = new FuncMultiProgressUtil.IFuncBatteryCallBack() {
        @Override
        public void updateDiagnoseData(FunctionBasicBean functionBasicBean) {
            // Main menu. It replaces both lists, pads the info list, keeps the title and queues a
            // menu refresh.
            if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0100")) {
                currentSubMode = "0x0100";
                //更新Menu
                functionList = ((FunctionMainUiDataBean) functionBasicBean).getFunctionDataBeanArrayList();
                functionInfoList = ((FunctionMainUiDataBean) functionBasicBean).getFunctionInfoDataBeanArrayList();
                fillFunctionInfoDefaults(functionInfoList);
                title = ((FunctionMainUiDataBean) functionBasicBean).getTitle();
                getActivity().runOnUiThread(new BatteryMenuRefreshTask(BatteryPackCheck2Fragment.this, functionList, functionInfoList));
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0101")) {
                //更新动态菜单的启用和禁用状态
                ArrayList<FunctionDataBean> newDataList = ((FunctionMainUiDataBean) functionBasicBean).getFunctionDataBeanArrayList();
                // Copies only the enable flag from the new list onto matching existing entries,
                // matched by task id. Entries missing from the new list keep their old flag, and
                // order and names never change. selectMenuAdapter must already exist when this
                // bean arrives.
                for (FunctionDataBean bean : functionList) {
                    for (FunctionDataBean newBean : newDataList) {
                        if (bean.getTask_id() == newBean.getTask_id()) {
                            bean.setEnable(newBean.isEnable());
                            break;
                        }
                    }
                }
                selectMenuAdapter.items = functionList;
                selectMenuAdapter.notifyDataSetChanged();
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0401")) {
                busy = false;
                currentSubMode = "0x0401";
                // Grouped cell layout. busy is cleared here, which lets later 0x0402 pushes
                // through.
                batteryBean = (FunctionBatterybean) functionBasicBean;
                groupBatteryList = batteryBean.getFunctionGroupBatterybeanArrayList();
                // 把组内的统计项从单体列表中提取出来
                splitGroupItems(groupBatteryList);
                // Both branches refresh the group report data. The report flag is true only when
                // sType is 20, which is the same value GroupAdapter treats as the voltage view
                // (0x14).
                if (batteryBean.getS_type() != -1) {
                    sType = batteryBean.getS_type();
                    FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinDsArrayList(groupBatteryList, sType == 20);
                } else {
                    FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinDsArrayList(groupBatteryList, sType == 20);
                }
                // Limits the first index request. With 3 groups of 50 cells, endIndex stays 3.
                // With 8 groups of 50, it becomes 5. If the first group holds 120 cells, it
                // becomes 1 no matter how many groups there are. get(0) requires at least one
                // group.
                int endIndex = groupBatteryList.size();
                int count = groupBatteryList.get(0).getFunctionBatteryInfoBeanArrayList().size();
                if (count > 100) {// 此时只发送第一组的索引
                    endIndex = 1;
                } else if (groupBatteryList.size() > 4) {  // 最多发送5组的索引
                    endIndex = 5;
                }
                // The UI task is queued before the request is sent. currentArray is then set to
                // exactly the indexes being requested, so later 0x0402 replies repeat it until the
                // list scrolls.
                runUiTask(BatteryPackCheck2Fragment.this, 0);
                currentArray = buildGroupIndexArray(0, endIndex, groupBatteryList);
                FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0401", currentArray);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0402")) {
                // Value push for the grouped layout. It is ignored while a menu click is still
                // waiting for its new layout.
                if (busy) {
                    return;
                }
                currentSubMode = "0x0402";

                // Set by the back key. The pending push gets an empty index array instead of
                // currentArray, no values are stored, and the flag is cleared so only one push is
                // answered this way.
                if (skipNextBack) {
                    FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson(currentSubMode, new JSONArray());
                    skipNextBack = false;
                    return;
                }

                // Matches every pushed value to a bean by getIndex. Group summary items get only
                // the value; cells also get rang_sta, which the icon colours read. Pushed indexes
                // that match nothing are dropped.
                ArrayList<BatteryGroupDSValueInfo> valueList = ((FunctionBatteryGroupDSValueBean) functionBasicBean).getBatteryGroupDSValueInfoArrayList();
                for (FunctionGroupBatterybean group : groupBatteryList) {
                    for (FunctionBatteryInfoBean info : group.getSpcailVoltageAndTemperatureList()) {
                        for (BatteryGroupDSValueInfo dsInfo : valueList) {
                            if (info.getIndex() == dsInfo.getIndex()) {
                                info.setValue(dsInfo.getValue());
                                break;
                            }
                        }
                    }
                    for (FunctionBatteryInfoBean infoBean : group.getFunctionBatteryInfoBeanArrayList()) {
                        for (BatteryGroupDSValueInfo value : valueList) {
                            if (infoBean.getIndex() == value.getIndex()) {
                                infoBean.setValue(value.getValue());
                                infoBean.setRang_sta(value.getRang_sta());
                                break;
                            }
                        }
                    }
                }
                // Order: report data first, then a redraw, then a reply with currentArray, which
                // the scroll listener may have replaced since the last push.
                FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinDsArrayList(groupBatteryList, sType == 20);
                runUiTask(BatteryPackCheck2Fragment.this, 0);
                FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0402", currentArray);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0411")) {
                busy = false;
                currentSubMode = "0x0411";
                // Flat info layout. sType is replaced only when the bean carries an s_type other
                // than -1; otherwise the previous sType goes to the report.
                FunctionBatterybean batteryInfoBean = (FunctionBatterybean) functionBasicBean;
                voltageTempList = batteryInfoBean.getAllInfoArrayList();

                if (batteryInfoBean.getS_type() != -1) {
                    sType = batteryInfoBean.getS_type();
                    FuncMultiProgressUtil.getInstance().setForReportBatteryPackDataOnePinInfoList(voltageTempList, batteryInfoBean.getS_type());
                } else {
                    FuncMultiProgressUtil.getInstance().setForReportBatteryPackDataOnePinInfoList(voltageTempList, sType);
                }
                int endIndex = voltageTempList.size();

                // Caps the first request at ten items. A list of 25 asks for indexes 0 to 9; a
                // list of 7 asks for all 7.
                endIndex = (voltageTempList.size() > 9) ? 10 : endIndex;

                runUiTask(BatteryPackCheck2Fragment.this, 1);

                currentArray = buildIndexArray(0, endIndex, voltageTempList);
                FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0411", currentArray);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0412")) {
                // 读数据流
                if (busy) {
                    return;
                }
                currentSubMode = "0x0412";

                if (skipNextBack) {
                    FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson(currentSubMode, new JSONArray());
                    skipNextBack = false;
                    return;
                }
                // Flat value push. Same gate and back-key handling as 0x0402; value and rang_sta
                // are copied onto the matching voltageTempList beans.
                ArrayList<BatteryGroupDSValueInfo> valueList = ((FunctionBatteryGroupDSValueBean) functionBasicBean).getBatteryGroupDSValueInfoArrayList();
                // 把接收到的数据赋值
                for (FunctionBatteryInfoBean info : voltageTempList) {
                    for (BatteryGroupDSValueInfo value : valueList) {
                        if (info.getIndex() == value.getIndex()) {
                            info.setValue(value.getValue());
                            info.setRang_sta(value.getRang_sta());
                            break;
                        }
                    }
                }

                FuncMultiProgressUtil.getInstance().setForReportBatteryPackDataOnePinInfoList(voltageTempList, sType);
                runUiTask(BatteryPackCheck2Fragment.this, 1);
                FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0412", currentArray);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0421")) {
                // 电池包概览
                busy = false;
                currentSubMode = "0x0421";
                // Overview layout. refreshPageUiSpinalInfo splits the list into voltage,
                // temperature and other items, names them, and computes totals, extremes and the
                // info items before the report data is built from those lists.
                FunctionBatterybean batteryInfoBean = (FunctionBatterybean) functionBasicBean;
                voltageTempList = batteryInfoBean.getVoltage_temperature_InfoArrayList();
                refreshPageUiSpinalInfo(voltageTempList);
                // the reference range of the cell voltage comes with the overview
                specialInfo.setStandarMaxValue0421(batteryInfoBean.getStandarMaxValue());
                specialInfo.setStandarMinValue0421(batteryInfoBean.getStandarMinValue());
                if (batteryInfoBean.getS_type() != -1) {
                    sType = batteryInfoBean.getS_type();
                }
                FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(voltageList, specialInfo, true);
                FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(temperatureList, specialInfo, false);
                // Each side requests at most 64 indexes. With 100 voltages and 30 temperatures,
                // leftArray holds the first 64 voltage indexes and rightArray all 30 temperature
                // indexes. Only the array for the current page is sent.
                int endIndex1 = voltageList.size();
                endIndex1 = (voltageList.size() > 64) ? 64 : endIndex1;
                int endIndex2 = temperatureList.size();
                endIndex2 = (temperatureList.size() > 64) ? 64 : endIndex2;

                leftArray = buildSliceIndexArray(0, endIndex1, voltageList);
                rightArray = buildSliceIndexArray(0, endIndex2, temperatureList);
                runUiTask(BatteryPackCheck2Fragment.this, 6);
                FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0421", pageIndex != 0 ? rightArray : leftArray);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0422")) {
                // 数据流
                if (busy) {
                    return;
                }
                currentSubMode = "0x0422";

                if (skipNextBack) {
                    FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson(currentSubMode, new JSONArray());
                    skipNextBack = false;
                    return;
                }

                // Overview value push. Only values are copied (no rang_sta). computeBatteryStats
                // then recomputes only the side shown on the current page. The reply is tagged
                // 0x0421, like the layout reply.
                ArrayList<BatteryGroupDSValueInfo> valueList = ((FunctionBatteryGroupDSValueBean) functionBasicBean).getBatteryGroupDSValueInfoArrayList();

                for (BatteryGroupDSValueInfo value : valueList) {
                    for (FunctionBatteryInfoBean info : voltageTempList) {
                        if (info.getIndex() == value.getIndex()) {
                            info.setValue(value.getValue());
                            break;
                        }
                    }
                }
                computeBatteryStats(pageIndex == 0);

                FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(voltageList, specialInfo, true);
                FuncMultiProgressUtil.getInstance().setForReportGroupBatteryOnePinArrayList0421(temperatureList, specialInfo, false);
                runUiTask(BatteryPackCheck2Fragment.this, 6);
                FuncMultiProgressUtil.getInstance().feedBackBatteryDSIndexsJson("0x0421", pageIndex != 0 ? rightArray : leftArray);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x03")) {
                // 特殊功能中的子功能菜单
                currentSubMode = "0x03";
                // Sub-function menu inside a special function. fillButtonGrid with id 2 later tags
                // its buttons with subMenuButtons.
                subMenuDataList = ((FunctionSubMenuBean) functionBasicBean).getFunctionDataBeanArrayList();
                subMenuButtons = ((FunctionSubMenuBean) functionBasicBean).getFunctionButtonBeanArrayList();
                runUiTask(BatteryPackCheck2Fragment.this, 2);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0540") || functionBasicBean.getSub_mode().equalsIgnoreCase("0x0541")) {
                // DTC 数据返回 0540
                currentSubMode = functionBasicBean.getSub_mode();
                // Used for both DTC sub-modes. currentSubMode keeps which one arrived, because the
                // freeze and help buttons reply differently for 0x0541.
                dtcInfoBean = (FunctionDTCInfoBean) functionBasicBean;
                faultCodeList = dtcInfoBean.getFunctionDTCArrayList();
                FaultCodeFragment.saveFaultCodes(getDiagnoseContext(), faultCodeList);
                runUiTask(BatteryPackCheck2Fragment.this, 3);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0500")) {
                currentSubMode = ("0x0500");
                // Special-function table. Buttons, titles and rows are replaced together, and
                // redrawFlag carries the bean's redraw request to the UI task.
                FunSpecialFunInfoBean infoBean = (FunSpecialFunInfoBean) functionBasicBean;
                redrawFlag = infoBean.isRedraw();
                specialButtonList = infoBean.getButtonList();
                titleList = infoBean.getTitleList();
                valueList = infoBean.getValueList();
                runUiTask(BatteryPackCheck2Fragment.this, 4);
            } else if (functionBasicBean.getSub_mode().equalsIgnoreCase("0x0580")) {
                currentSubMode = ("0x0580");
                // Multi-input form. inputBeans and buttonBeans feed buildInputViews and
                // fillButtonGrid with id 5.
                multiInputBean = (FunMultInputBasicBean) functionBasicBean;
                inputBeans = multiInputBean.getListdata();
                buttonBeans = multiInputBean.getBtndata();
                runUiTask(BatteryPackCheck2Fragment.this, 5);
            }
        }
    };

    /**
     * Routes buttons built by fillButtonGrid according to currentSubMode. The tag must be a
     * FunctionButtonBean on the 0x03 screen and a BasicButtonBean on the 0x0500 and 0x0580
     * screens, or the cast fails.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("0x03".equals(currentSubMode)) {
                FunctionButtonBean btnBean = (FunctionButtonBean) v.getTag();
                FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson("0x03", btnBean.getTask_id());
            } else if (currentSubMode == "0x0500") {
                BasicButtonBean buttonBean = (BasicButtonBean) v.getTag();
                FuncMultiProgressUtil.getInstance().feedBackSpecilFunctionJson("0x0500", buttonBean.getCnts(), buttonBean.getTask_id());
            } else if (currentSubMode == "0x0580") {
                BasicButtonBean buttonBean = (BasicButtonBean) v.getTag();
                // The built-in button at position 0 replies with an empty value array. Every other
                // button sends all current input texts. Both use action 0, while ValueWatcher uses
                // action 1.
                if (buttonBean.isAPKDefaltButton() && buttonBean.getPostion() == 0) {
                    FuncMultiProgressUtil.getInstance().feedBackBatteryMultiInputJson("0x0580", 0, buttonBean.getPostion(),
                            new JSONArray());
                } else {
                    FuncMultiProgressUtil.getInstance().feedBackBatteryMultiInputJson("0x0580", 0, buttonBean.getPostion(),
                            collectInputValues());
                }
            }
        }
    };

    /**
     * 滚动停止时重新计算需要读取数据流的索引
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // When a list or grid stops scrolling (state 0 is idle), the index arrays are recomputed
        // from the visible rows. Nothing is sent from here; the new arrays go out with the next
        // value push.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == 0) {
                int mode = listMode;
                if (mode == 0) {
                    // 每组占两行, 转换为组的序号
                    int start = view.getFirstVisiblePosition() / 2;
                    int end = view.getLastVisiblePosition() / 2;
                    if (view.getLastVisiblePosition() % 2 == 1) {
                        end = end + 1;
                    }
                    currentArray = buildGroupIndexArray(start, end, groupAdapter.groups);
                } else if (mode == 1) {
                    int first = view.getFirstVisiblePosition();
                    int last = view.getLastVisiblePosition();
                    // Flat list rows map one-to-one to packInfoAdapter items. The last visible
                    // position is inclusive, so 1 is added for the exclusive end.
                    currentArray = buildIndexArray(first, last + 1, packInfoAdapter.items);
                } else if (view.getId() == R.id.grid_view_vol_tem) {
                    int first = view.getFirstVisiblePosition();
                    int last = view.getLastVisiblePosition();
                    if (pageIndex == 0) {
                        leftArray = buildIndexArray(first, last + 1, voltageList);
                        LogUtil.debug("BatteryLog", "-------getFirstVisiblePosition----vol-----:" + first + " getLastVisiblePosition:" + last);
                    } else {
                        rightArray = buildIndexArray(first, last + 1, temperatureList);
                        LogUtil.debug("BatteryLog", "-------getFirstVisiblePosition----temp-----:" + first + " getLastVisiblePosition:" + last);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Set by onKeyDown on data screens. The next matching value push consumes and clears it.
     */
    public boolean skipNextBack = false;
    /**
     * False until the first 0x0421 has rebuilt functionInfoList. After that,
     * refreshPageUiSpinalInfo only updates values through refreshSpecialInfo.
     */
    public boolean infoBuilt = false;

    // 界面中自定义信息项的 funType , 用于刷新
    public int maxVoltageFunType = -1;
    /**
     * Made-up fun types for the max-index, min-index and spacing info items. refreshSpecialInfo
     * finds the items by these keys, so they must stay different from each other, from 2, 4100 and
     * 4102, and from any fun type already present in the info list; a clash would overwrite that
     * item's value.
     */
    public int minVoltageFunType = -2;
    public int voltageSpacingFunType = 0;

    /**
     * Queues a DiagnoseUiTask on the UI thread. The callback uses mode 0 for groups, 1 for the
     * flat list, 2 for the sub-menu, 3 for fault codes, 4 for the special table, 5 for multi-input
     * and 6 for the overview.
     */
    public static void runUiTask(BatteryPackCheck2Fragment fragment, int mode) {
        fragment.getActivity().runOnUiThread(new DiagnoseUiTask(fragment, mode));
    }

    /**
     * 拼接电压或温度页的统计信息
     */
    public static String buildSummaryText(BatteryPackCheck2Fragment fragment, boolean isVoltage) {
        // Builds the header line for the voltage or temperature page from specialInfo, and stores
        // the group name back into specialInfo on the way. For 96 cells with unit V, the name
        // reads as the voltage label followed by "V (96)". Total voltage, max, min and difference
        // follow. The unit is read from the highest bean.
        String summary;
        if (isVoltage) {
            FunctionBatteryInfoBean highestBean = fragment.specialInfo.getHighest_voltage_bean();
            FunctionBatteryInfoBean lowestBean = fragment.specialInfo.getLowest_voltage_bean();
            String totalVoltageStr = fragment.mContext.getResources().getString(R.string.total_voltage);
            String maxVoltageStr = fragment.mContext.getResources().getString(R.string.battery_max_voltage);
            String minVoltageStr = fragment.mContext.getResources().getString(R.string.battery_min_voltage);
            String diffPress = fragment.mContext.getResources().getString(R.string.battery_diff_press);
            String voltageStr = fragment.mContext.getResources().getString(R.string.voltage);
            String referenceStr = fragment.mContext.getString(R.string.reference_v);
            // When no highest or lowest bean has been set yet, the label is shown without a value.
            String maxText = highestBean != null
                    ? new StringBuilder(maxVoltageStr).append(highestBean.getValue()).append(" ").append(highestBean.getUnit()).toString()
                    : maxVoltageStr;
            String minText = lowestBean != null
                    ? new StringBuilder(minVoltageStr).append(lowestBean.getValue()).append(" ").append(lowestBean.getUnit()).toString()
                    : minVoltageStr;
            fragment.specialInfo.setVoltage_group_name(new StringBuilder(voltageStr)
                    .append(highestBean != null ? highestBean.getUnit() : "").append(" (").append(fragment.voltageList.size())
                    .append(")").toString());
            StringBuilder builder = new StringBuilder();
            builder.append(fragment.specialInfo.getVoltage_group_name());
            builder.append("    ");
            builder.append(totalVoltageStr);
            builder.append(":");
            builder.append(fragment.specialInfo.getTotalVoltage(true));
            builder.append("    ");
            builder.append(maxText);
            builder.append("     ").append(minText).append("     ").append(diffPress);
            summary = builder.append(fragment.specialInfo.getVoltage_spacing()).toString();
            // A reference range is appended only when the standard minimum is non-empty. The
            // maximum is printed as it is, even if empty.
            if (!TextUtils.isEmpty(fragment.specialInfo.getStandarMinValue0421())) {
                summary = summary + "           " + referenceStr + ":" + fragment.specialInfo.getStandarMinValue0421() + " ~ "
                        + fragment.specialInfo.getStandarMaxValue0421();
            }
        } else {
            // The temperature header has no total and no reference range; otherwise it has the
            // same layout as the voltage header.
            FunctionBatteryInfoBean highestBean = fragment.specialInfo.getHighest_temperature_bean();
            FunctionBatteryInfoBean lowestBean = fragment.specialInfo.getLowest_temperature_bean();
            String maxTempStr = fragment.mContext.getResources().getString(R.string.battery_max_temp);
            String minTempStr = fragment.mContext.getResources().getString(R.string.battery_min_temp);
            String diffTemperature = fragment.mContext.getResources().getString(R.string.battery_temperature_diff);
            String temperatureStr = fragment.mContext.getResources().getString(R.string.temperature);
            String maxText = highestBean != null
                    ? new StringBuilder(maxTempStr).append(highestBean.getValue()).append(" ").append(highestBean.getUnit()).toString()
                    : maxTempStr;
            String minText = lowestBean != null
                    ? new StringBuilder(minTempStr).append(lowestBean.getValue()).append(" ").append(lowestBean.getUnit()).toString()
                    : minTempStr;
            fragment.specialInfo.setTemperature_group_name(new StringBuilder(temperatureStr)
                    .append(highestBean != null ? highestBean.getUnit() : "").append(" (").append(fragment.temperatureList.size())
                    .append(")").toString());
            StringBuilder builder = new StringBuilder();
            builder.append(fragment.specialInfo.getTemperature_group_name());
            builder.append("    ");
            builder.append(maxText);
            builder.append("     ");
            builder.append(minText).append("     ").append(diffTemperature);
            summary = builder.append(fragment.specialInfo.getTemperature_spacing()).toString();
        }
        return summary;
    }

    /**
     * Makes one table cell. Width 0 with the given weight means the cells of a row share its width
     * in proportion to each title's scale. Titles also get a background and bold text.
     */
    public static TextView createTitleCell(BatteryPackCheck2Fragment fragment, String text, int weight, boolean isTitle) {
        int color = fragment.getResources().getColor(R.color.black);
        int padding = (int) fragment.getResources().getDimension(R.dimen.dp_15);
        TextView textView = new TextView(fragment.mContext);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        if (isTitle) {
            textView.setBackgroundResource(R.drawable.title_background);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimensionPixelSize(R.dimen.sp_20));
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
        textView.setTextColor(color);
        return textView;
    }

    public static Context voltageContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    /**
     * Static hook that forwards a fault-code button click to onDtcButtonClick.
     */
    public static void handleDtcButtonClick(BatteryPackCheck2Fragment fragment, View view, int position) {
        fragment.onDtcButtonClick(view, position);
    }

    public static Context menuContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context spareContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static TextView getTitleText(BatteryPackCheck2Fragment fragment) {
        return fragment.titleText;
    }

    public static Context selectMenuContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context selectMenuCheckedContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context selectMenuDisabledContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context iconContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context groupContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context faultCodeContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context specialContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    public static Context packInfoContext(BatteryPackCheck2Fragment fragment) {
        return fragment.mContext;
    }

    /**
     * Rebuilds the overview model from an 0x0421 list. It sorts beans by data type, folds running
     * max and min strings starting from empty strings, sums the voltages, names cells by position,
     * and flags the extreme beans. The results go into a fresh specialInfo, and the info items are
     * then either built or refreshed.
     */
    private void refreshPageUiSpinalInfo(ArrayList<FunctionBatteryInfoBean> functionBatteryInfoBeanArrayList) {
        voltageList.clear();
        temperatureList.clear();
        otherList.clear();
        specialInfo = new FunctionBatterySpecialInfo();

        ArrayList<String> highIndexVoltage = new ArrayList<>();
        ArrayList<String> lowIndexVoltage = new ArrayList<>();
        ArrayList<String> highIndexTemperature = new ArrayList<>();
        ArrayList<String> lowIndexTemperature = new ArrayList<>();
        double totolVoltage = 0;
        String maxVoltageStr = "";
        String minVoltageStr = "";
        String maxTemperatureStr = "";
        String minTemperatureStr = "";
        // Dictionary names are applied to every type except 8192 and 8195, because those are
        // renamed by position below. The unit is still taken from the dictionary whenever a name
        // exists.
        for (FunctionBatteryInfoBean bean : functionBatteryInfoBeanArrayList) {
            String name = DiagnoseFlowUtil.getName(getActivity(), bean.getIntDataType());
            if (!TextUtils.isEmpty(name)) {
                if (bean.getIntDataType() != 8192 && bean.getIntDataType() != 8195) {
                    bean.setName(name);
                }
                bean.setUnit(DiagnoseFlowUtil.getUnit(bean.getIntDataType()));
            }
            if (bean.getIntDataType() == 8192) {
                maxVoltageStr = bean.getBiggerValue(maxVoltageStr);
                minVoltageStr = bean.getLeastValue(minVoltageStr);
                totolVoltage = bean.getDoubleValue() + totolVoltage;
                voltageList.add(bean);
            } else if (bean.getIntDataType() == 8195) {
                maxTemperatureStr = bean.getBiggerValue(maxTemperatureStr);
                minTemperatureStr = bean.getLeastValue(minTemperatureStr);
                temperatureList.add(bean);
            } else {
                otherList.add(bean);
            }
        }
        LogUtil.debug("BatteryLog", "总电压:" + totolVoltage);

        specialInfo.setTotalVoltage(totolVoltage);

        LogUtil.debug("BatteryLog", "0421 计算值 电压最大值是:" + maxVoltageStr + " 最小值是:" + minVoltageStr
                + " 温度最大值是:" + maxTemperatureStr + " 最小值是:" + minTemperatureStr);

        // Temperatures are named from the temperature label plus a 1-based number. setMaxMinValue
        // lets each bean flag itself as max or min. Every flagged position is collected; when
        // several tie, the last one becomes the stored highest or lowest bean.
        for (int i = 0; i < temperatureList.size(); i++) {
            FunctionBatteryInfoBean bean = temperatureList.get(i);
            String name = mContext.getString(R.string.temperature) + (i + 1);
            bean.setName(name);
            bean.setMaxMinValue(maxTemperatureStr, minTemperatureStr);
            if (bean.isMAXBean()) {
                highIndexTemperature.add((i + 1) + "");
                specialInfo.setHighest_temperature_bean(bean);
            }
            if (bean.isMinBean()) {
                lowIndexTemperature.add((i + 1) + "");
                specialInfo.setLowest_temperature_bean(bean);
            }
        }

        // Same pass for voltages, using 1-based position strings. For example, if cells 2 and 5
        // tie for the lowest value, the list holds "2","5" and cell 5 is stored as the lowest
        // bean.
        for (int i = 0; i < voltageList.size(); i++) {
            FunctionBatteryInfoBean bean = voltageList.get(i);
            String name = mContext.getString(R.string.voltage) + (i + 1);
            bean.setName(name);
            bean.setMaxMinValue(maxVoltageStr, minVoltageStr);
            if (bean.isMAXBean()) {
                highIndexVoltage.add((i + 1) + "");
                specialInfo.setHighest_voltage_bean(bean);
            }
            if (bean.isMinBean()) {
                lowIndexVoltage.add((i + 1) + "");
                specialInfo.setLowest_voltage_bean(bean);
            }
        }

        specialInfo.setMaxTemperature(maxTemperatureStr);
        specialInfo.setMinTemperature(minTemperatureStr);
        specialInfo.setMaxVoltage(maxVoltageStr);
        specialInfo.setMinVoltage(minVoltageStr);
        specialInfo.setMaxTemperatureIndexList(highIndexTemperature);
        specialInfo.setMinTemperatureIndexList(lowIndexTemperature);
        specialInfo.setMaxVoltageIndexList(highIndexVoltage);
        specialInfo.setMinVoltageIndexList(lowIndexVoltage);

        FunctionBatterySpecialInfo info = specialInfo;

        // The info list is built only once. Later 0x0421 layouts keep the same items and only
        // overwrite their values.
        if (infoBuilt) {
            refreshSpecialInfo(info);
        } else {
            // Drops fillFunctionInfoDefaults placeholders and any item with fun type 2, because a
            // new total-voltage item with fun type 2 is appended at the end.
            ArrayList<FunctionInfoDataBean> tempInfoDataBeans = new ArrayList<>();
            // 去掉占位项和原有的总电压项
            for (FunctionInfoDataBean bean : functionInfoList) {
                if (!bean.isNullBean()) {
                    if (bean.getFunType() != 2)
                        tempInfoDataBeans.add(bean);
                }
            }
            // 添加最大最小电压、序号、压差和总电压, 之后重新从字典表里取 name 和 unit
            FunctionInfoDataBean bean11 = new FunctionInfoDataBean();
            // Appended in this order: max voltage, max index, min voltage, min index, voltage
            // difference, total. The 4100 and 4102 items get their names from the dictionary loop
            // below.
            bean11.setFunType(4100);
            bean11.setValue(info.getMaxVoltage());
            tempInfoDataBeans.add(bean11);

            FunctionInfoDataBean bean1 = new FunctionInfoDataBean();
            // The custom items carry their own labels. The dictionary loop below replaces them
            // only if getName returns a non-empty name for that fun type.
            bean1.setFunType(maxVoltageFunType);
            bean1.setName(BatteryPackCheck2Fragment.this.mContext.getString(R.string.maximus_voltage_index));
            bean1.setValue(info.getMaxVoltageIndexListString());
            bean1.setUnit("");
            tempInfoDataBeans.add(bean1);

            FunctionInfoDataBean bean22 = new FunctionInfoDataBean();
            bean22.setFunType(4102);
            bean22.setValue(info.getMinVoltage());
            tempInfoDataBeans.add(bean22);

            FunctionInfoDataBean bean2 = new FunctionInfoDataBean();
            bean2.setFunType(minVoltageFunType);
            bean2.setName(BatteryPackCheck2Fragment.this.mContext.getString(R.string.minimus_voltage_index));
            bean2.setValue(info.getMinVoltageIndexListString());
            bean2.setUnit("");
            tempInfoDataBeans.add(bean2);

            FunctionInfoDataBean bean4 = new FunctionInfoDataBean();
            bean4.setFunType(voltageSpacingFunType);
            bean4.setName(BatteryPackCheck2Fragment.this.mContext.getString(R.string.vol_diff));
            bean4.setValue(info.getVoltage_spacing());
            bean4.setUnit("");
            tempInfoDataBeans.add(bean4);

            FunctionInfoDataBean totalVoltageBean = new FunctionInfoDataBean();
            totalVoltageBean.setFunType(2);
            totalVoltageBean.setValue(info.getTotalVoltage(false));
            tempInfoDataBeans.add(totalVoltageBean);
            functionInfoList = tempInfoDataBeans;
            for (FunctionInfoDataBean bean : functionInfoList) {
                String name = DiagnoseFlowUtil.getName(getActivity(), bean.getFunType());
                if (!TextUtils.isEmpty(name)) {
                    bean.setName(name);
                    bean.setUnit(DiagnoseFlowUtil.getUnit(bean.getFunType()));
                }
            }
            infoBuilt = true;
        }

        // Queues the menu and info refresh on the UI thread. Both branches above end here.
        refreshPageUi(functionList, functionInfoList);
    }

    /**
     * 构建输入布局
     *
     * @param list
     * @return
     */
    public final ArrayList<View> buildInputViews(ArrayList<BasicInputBean> list) {
        // Inflates one row per input bean, and the returned rows keep the order of the input list.
        // inputViews is cleared first so collectInputValues sees only this form. Type "1" gets the
        // drop-down field with a ValueWatcher, so only drop-down edits push updates at once; plain
        // fields are read when a button is clicked. Both fields limit input to 50 characters.
        ArrayList<View> result = new ArrayList<>();
        inputViews.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                View viewItem = inflater.inflate(R.layout.layout_condition_data_item_view, null);   // View控件
                result.add(viewItem);
                BasicInputBean inputBean = list.get(i);                          // 输入数据
                ((TextView) viewItem.findViewById(R.id.tv_condition_title)).setText(inputBean.getTitle());  // 设置标题的值

                EditText valueEditText;
                if ("1".equals(inputBean.getInputType())) {                       // 判断类型来加载布局
                    viewItem.findViewById(R.id.edit_text).setVisibility(View.GONE);
                    ListDropDownEditText dropDownEditText = (ListDropDownEditText) viewItem.findViewById(R.id.drop_down_edit);
                    valueEditText = dropDownEditText;
                    valueEditText.setVisibility(View.VISIBLE);                      // 显示可下拉输入栏目
                    // The drop-down field is handed itself as its target view, so a chosen list
                    // entry lands in the same field.
                    dropDownEditText.setView(valueEditText);
                    valueEditText.setEnabled(inputBean.getCanEdit());               // 是否可编辑
                    dropDownEditText.setList(inputBean.getChoiceData());            // 设置下拉选择数组
                    valueEditText.setText(inputBean.getSelectValue());              // 设置默认值
                    valueEditText.setFilters(new InputFilter[]{new InputLengthFilter(mContext, 50, "")});
                    valueEditText.addTextChangedListener(new ValueWatcher(inputBean));  // 添加值监听用于回传数据
                } else {                                                            // 否则为普通输入框
                    viewItem.findViewById(R.id.drop_down_edit).setVisibility(View.GONE);
                    ClearEditText clearEditText = (ClearEditText) viewItem.findViewById(R.id.edit_text);
                    valueEditText = clearEditText;
                    valueEditText.setVisibility(View.VISIBLE);
                    valueEditText.setFilters(new InputFilter[]{new InputLengthFilter(mContext, 50, "")});
                    valueEditText.setEnabled(inputBean.getCanEdit());
                    clearEditText.setClearIconVisible(inputBean.getCanEdit());
                    valueEditText.setText(inputBean.getSelectValue());
                }

                inputViews.add(valueEditText);  // 加载至控件类管理中
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a repeat click on the current position, and any click within 500 ms of the
        // previous one. A disabled entry is only logged. An enabled entry sets busy, highlights
        // its row, takes its fun type as sType and requests the function by task id.
        if (lastClickedIndex == position) {
            return;
        }
        if (CommonUtils.isFastClick(500L, 8978)) {
            return;
        }

        if (functionList.get(position).isEnable()) {
            lastClickedIndex = position;
            busy = true;
            SelectMenuAdapter adapter = selectMenuAdapter;
            adapter.selectedPos = position;
            adapter.notifyDataSetChanged();
            sType = functionList.get(position).getFunType();
            FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson("0x0100", functionList.get(position).getTask_id());
        } else {
            LogUtil.debug("BatteryLog", "onItemClick 该菜单已经禁能");
        }
    }

    @Override
    public void onSelectReportFormatBack() {
        // Builds report data of type 12 with the stored reportParams, the vehicle of the diagnosis
        // and the BMS report of the test, and saves it. The result goes to a PrintResultCallback
        // tied to this fragment.
        ReportData reportData = CommonUtils.buildReportData(mContext, null, null, 12,
                DiagnoseFlow.getInstance().getVehicleInfo(), reportParams);
        reportData.setBatteryInfo(BmsCheckResultFragment.buildReportInfo(mContext));
        CommonUtils.saveReport(mContext, reportData).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PrintResultCallback(this));
    }

    /**
     * The report parameters are created once and reused. The format dialog gets the current time
     * as the report's generation time.
     */
    public void showReportFormat() {
        if (reportParams == null)
            reportParams = new ReportParams(getActivity(), this, 12);
        String generateTime = DateFormatter.formatNow("YYYY-MM-DD hh:mm:ss");
        reportParams.showFormatDialog(0, generateTime);
    }

    /**
     * 组数据的索引
     *
     * @param start
     * @param end
     * @param groupBeanList
     * @return
     */
    public final JSONArray buildGroupIndexArray(int start, int end, ArrayList<FunctionGroupBatterybean> groupBeanList) {
        // Collects indexes for groups start up to end (end exclusive): each group's cell indexes,
        // then its special items. Groups with cells 1 and 2 and special item 9 give [1,2,9]. end
        // must not exceed the list size.
        JSONArray arr = new JSONArray();
        for (int i = start; i < end; i++) {
            FunctionGroupBatterybean groupBean = groupBeanList.get(i);
            for (FunctionBatteryInfoBean bean : groupBean.getFunctionBatteryInfoBeanArrayList()) {
                arr.put(bean.getIndex());
            }
            for (FunctionBatteryInfoBean bean : groupBean.getSpcailVoltageAndTemperatureList()) {
                arr.put(bean.getIndex());
            }
        }
        return arr;
    }

    public final void onDtcButtonClick(final View btn, int position) {
        // Ignores clicks within 300 ms of the last one. A position past the end of faultCodeList
        // shows a load-failed toast instead of replying.
        boolean isLongFastClick = CommonUtils.isFastClick(300L, 8736);
        if (isLongFastClick) {
            return;
        }

        if (position > faultCodeList.size() - 1) {
            ToastUtils.show(mContext, mContext.getString(R.string.load_data_failed), android.widget.Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        // Each button sends a fixed action code: 4 clears one code, 2 data stream, 1 freeze frame,
        // 3 repair guide, 5 shield. Freeze replies with currentSubMode, so a 0x0541 screen answers
        // as 0x0541; the other buttons always send 0x0540.
        switch (btn.getId()) {
            case R.id.about_search:
                // 相关连接
                FaultCodeFragment.openAboutSearch(getActivity(), faultCodeList.get(position), getDiagnoseContext());
                break;
            case R.id.btn_clear_code:
                // 清除单个故障码
                FuncMultiProgressUtil.getInstance().feedBackDTCJson("0x0540", 4, position);
                break;
            case R.id.btn_ds:
                // 数据流
                FuncMultiProgressUtil.getInstance().feedBackDTCJson("0x0540", 2, position);
                break;
            case R.id.btn_freeze:
                // 定格数据
                FuncMultiProgressUtil.getInstance().feedBackDTCJson(currentSubMode, 1, position);
                break;
            case R.id.btn_help:

                // On 0x0541, help is asked of the diagnosis side with action 2. Otherwise help is
                // shown locally: a default text when the code's help is blank after trimming,
                // online help when the code has online arguments, an HTML view when the help is
                // HTML, or a message dialog.
                if (currentSubMode.equalsIgnoreCase("0x0541")) {
                    FuncMultiProgressUtil.getInstance().feedBackDTCJson("0x0541", 2, position);
                } else {
                    String help;
                    if (TextUtils.isEmpty(faultCodeList.get(position).getHelp().trim())) {
                        help = getDefaultHelp();
                    } else {
                        help = faultCodeList.get(position).getHelp();
                    }
                    if (!faultCodeList.get(position).getOnlineArgs().isEmpty()) {
                        FaultCodeFragment.showOnlineHelp(getActivity(), getDiagnoseContext(), faultCodeList.get(position), help);
                    } else {
                        if (faultCodeList.get(position).isHelpIsHtml()) {//如果是HTML
                            FaultCodeFragment.showHtmlHelp(getActivity(), faultCodeList.get(position));
                        } else {
                            String language = LocaleUtils.getLanguage();
                            // Machine-translation marking applies only when the diagnose status is
                            // above 1, the is_provides_translation preference is on, and the
                            // language is none of ZH, TW, HK, EN or CN.
                            boolean isMachineTranslate = getDiagnoseContext().getRunInfo().getDiagnoseStatue() > 1 &&
                                    PrefsHelper.getInstance(mContext)
                                            .getBoolean("is_provides_translation", false) &&
                                    !(language.equalsIgnoreCase("ZH") ||
                                            language.equalsIgnoreCase("TW") ||
                                            language.equalsIgnoreCase("HK") ||
                                            language.equalsIgnoreCase("EN") ||
                                            language.equalsIgnoreCase("CN"));

                            MessageDialog dialog = new MessageDialog(getActivity());
                            dialog.showMessage(isMachineTranslate, getString(R.string.dialog_title_help), help);
                        }
                    }
                }

                break;
            case R.id.btn_repair_guide:
                // 维修指导
                FuncMultiProgressUtil.getInstance().feedBackDTCJson("0x0540", 3, position);
                break;
            case R.id.btn_shield: {
                // 屏蔽
                FuncMultiProgressUtil.getInstance().feedBackDTCJson("0x0540", 5, position);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lays out type buttons in rows of columnCount, taking labels and tags from the list chosen by
     * id (2 sub-menu, 4 special function, 5 multi-input). Seven buttons with 5 columns give a row
     * of 5 and a row of 2; the second row then gets 3 invisible buttons so its buttons line up
     * with the first row. With 5 or fewer buttons nothing is padded, and 0 leaves the layout
     * empty.
     */
    public final void fillButtonGrid(LinearLayout layout, int type, int id) {
        layout.removeAllViews();

        if (type > 0) {
            List<LinearLayout> rows = new ArrayList<>();
            LinearLayout row = new LinearLayout(getActivity());
            for (int i = 0; i < type; i++) {
                if (i % columnCount == 0) {
                    row = new LinearLayout(getActivity());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = fullParams;
                    params.setMargins(0, 0, 0, 20);
                    row.setLayoutParams(params);
                    row.setGravity(Gravity.CENTER);
                    rows.add(row);
                }
                Button button = (Button) inflater.inflate(R.layout.button_view_item, null);
                if (2 == id) {
                    button.setTag(subMenuButtons.get(i));
                    String name = subMenuButtons.get(i).getName();
                    button.setText(name);
                } else if (4 == id) {
                    button.setTag(specialButtonList.get(i));
                    String name = specialButtonList.get(i).getTitle();
                    button.setText(name);
                } else if (5 == id) {
                    button.setTag(buttonBeans.get(i));
                    String name = buttonBeans.get(i).getTitle();
                    button.setText(name);
                }
                button.setOnClickListener(buttonClickListener);
                wrapParams.setMargins(10, 0, 10, 0);
                button.setLayoutParams(wrapParams);
                row.addView(button);
            }

            if (type > columnCount) {
                // 最后一行用不可见的按钮补齐
                int lastRowButtonNum = rows.get(rows.size() - 1).getChildCount();
                int last = columnCount - lastRowButtonNum;
                if (last != 0) {
                    for (int i = 0; i < last; i++) {
                        Button transparentButton = (Button) inflater.inflate(R.layout.button_view_item, null);
                        transparentButton.setVisibility(View.INVISIBLE);
                        wrapParams.setMargins(10, 0, 10, 0);
                        transparentButton.setLayoutParams(wrapParams);
                        rows.get(rows.size() - 1).addView(transparentButton);
                    }
                }
            }

            for (LinearLayout layout1 : rows) {
                layout.addView(layout1);
            }
        }
    }

    /**
     * 刷新界面总电压最大 最小 压差
     *
     * @param info0431
     */
    public final void refreshSpecialInfo(FunctionBatterySpecialInfo info0431) {
        // Writes the values of specialInfo into the info items whose fun type matches the keys
        // created in refreshPageUiSpinalInfo. Items with other fun types are left alone. A redraw
        // is then queued.
        for (FunctionInfoDataBean bean : functionInfoList) {
            if (bean.getFunType() == 4100) {
                bean.setValue(info0431.getMaxVoltage());
            }
            if (bean.getFunType() == maxVoltageFunType) {
                bean.setValue(info0431.getMaxVoltageIndexListString());
            }
            if (bean.getFunType() == 4102) {
                bean.setValue(info0431.getMinVoltage());
            }
            if (bean.getFunType() == minVoltageFunType) {

                bean.setValue(info0431.getMinVoltageIndexListString());
            }
            if (bean.getFunType() == voltageSpacingFunType) {
                bean.setValue(info0431.getVoltage_spacing());
            }
            if (bean.getFunType() == 2) {
                bean.setValue(info0431.getTotalVoltage(false));
            }
        }
        refreshPageUi(functionList, functionInfoList);
    }

    /**
     * Reads indexes from positions start up to end (end exclusive); start 2 and end 5 give the
     * indexes of items 2, 3 and 4. Callers cap end at the list size.
     */
    public final JSONArray buildSliceIndexArray(int start, int end, ArrayList<FunctionBatteryInfoBean> list) {
        JSONArray arr = new JSONArray();
        for (int i = start; i < end; i++) {
            arr.put(list.get(i).getIndex());
        }
        return arr;
    }

    /**
     * Same slice as buildSliceIndexArray. The scroll listener uses it with the last visible
     * position plus one, so a range past the list end would throw.
     */
    public final JSONArray buildIndexArray(int start, int end, ArrayList<FunctionBatteryInfoBean> list) {
        JSONArray arr = new JSONArray();
        for (int i = start; i < end; i++) {
            arr.put(list.get(i).getIndex());
        }
        return arr;
    }

    /**
     * Queues a BatteryMenuRefreshTask, so the lists may be passed from any thread.
     */
    public final void refreshPageUi(ArrayList<FunctionDataBean> dataList, ArrayList<FunctionInfoDataBean> infoList) {
        getActivity().runOnUiThread(new BatteryMenuRefreshTask(this, dataList, infoList));
    }

    /**
     * 信息项不足5个时用占位项补齐, 并从字典表取 name 和 unit
     */
    public final void fillFunctionInfoDefaults(ArrayList<FunctionInfoDataBean> list) {
        // Pads the list in place to five items with placeholders whose fun type is not already
        // present, trying 2, 3, 6, 8 and 17 in order. A list with types 2 and 8 gains 3, 6 and 17.
        // If every candidate is already present the list stays short. Placeholders show "--" and
        // are flagged as null beans so refreshPageUiSpinalInfo can drop them.
        if (list.size() < 5) {
            Map<Integer, String> existTypes = new HashMap<>();
            for (FunctionInfoDataBean bean : list) {
                existTypes.put(bean.getFunType(), "");
            }
            ArrayList<Integer> defaultTypes = new ArrayList<>();
            defaultTypes.add(2);
            defaultTypes.add(3);
            defaultTypes.add(6);
            defaultTypes.add(8);
            defaultTypes.add(17);
            Iterator<Integer> iterator = defaultTypes.iterator();
            while (iterator.hasNext()) {
                int funType = iterator.next();
                if (!existTypes.containsKey(funType)) {
                    FunctionInfoDataBean bean = new FunctionInfoDataBean();
                    bean.setFunType(funType);
                    bean.setValue("--");
                    bean.setNullBean(true);
                    list.add(bean);
                }
                if (list.size() == 5) {
                    break;
                }
            }
        }
        // Names and units come from the dictionary for every item, padded or not. Items with no
        // dictionary name keep what they had.
        for (FunctionInfoDataBean bean : list) {
            String name = DiagnoseFlowUtil.getName(getActivity(), bean.getFunType());
            if (!TextUtils.isEmpty(name)) {
                bean.setName(name);
                bean.setUnit(DiagnoseFlowUtil.getUnit(bean.getFunType()));
            }
        }
    }

    /**
     * 把组内的最高/最低电压、温度及其序号项从单体列表中移出, 保存到组中
     */
    public final void splitGroupItems(ArrayList<FunctionGroupBatterybean> list) {
        // Moves each group's summary items (types 4096 to 4099 and 4100 to 4103) from the cell
        // list into the group's own fields. Only ordinary cells remain in the list that the grids
        // and the index requests read.
        for (FunctionGroupBatterybean groupBean : list) {
            ArrayList<FunctionBatteryInfoBean> infoList = groupBean.getFunctionBatteryInfoBeanArrayList();
            int i = 0;
            while (i < infoList.size()) {
                FunctionBatteryInfoBean bean = infoList.get(i);
                String name = DiagnoseFlowUtil.getName(getActivity(), bean.getIntDataType());
                if (!TextUtils.isEmpty(name)) {
                    if (bean.getIntDataType() != 8192 && bean.getIntDataType() != 8195) {
                        bean.setName(name);
                    }
                    bean.setUnit(DiagnoseFlowUtil.getUnit(bean.getIntDataType()));
                }
                // i advances only when an item stays. remove(i) shifts the next item into slot i,
                // so [cell, 4100, cell] checks slot 1 twice: first the 4100 item, which is
                // removed, then the cell that moved into its place.
                if (bean.getIntDataType() == 4100) {
                    groupBean.setHighest_voltage_bean(bean);
                } else if (bean.getIntDataType() == 4101) {
                    groupBean.setHighest_voltage_group_index_bean(bean);
                } else if (bean.getIntDataType() == 4102) {
                    groupBean.setLowest_voltage_bean(bean);
                } else if (bean.getIntDataType() == 4103) {
                    groupBean.setLowest_voltage_group_index_bean(bean);
                } else if (bean.getIntDataType() == 4096) {
                    groupBean.setHighest_temperature_bean(bean);
                } else if (bean.getIntDataType() == 4097) {
                    groupBean.setHighest_temperature_index_bean(bean);
                } else if (bean.getIntDataType() == 4098) {
                    groupBean.setLowest_temperature_bean(bean);
                } else {
                    if (bean.getIntDataType() != 4099) {
                        i++;
                        continue;
                    }
                    groupBean.setLowest_temperature_index_bean(bean);
                }
                infoList.remove(i);
            }
        }
    }

    /**
     * 重新计算当前页(电压或温度)的最大最小值和序号
     */
    public final void computeBatteryStats(boolean isVoltage) {
        // Recomputes one page after an 0x0422 push. For voltage: running max and min, total, and
        // the standard range applied to each cell when a standard maximum exists. Then the extreme
        // beans are flagged and 1-based indexes collected, the same way as in
        // refreshPageUiSpinalInfo. The info items are refreshed at the end.
        if (isVoltage) {
            ArrayList<String> highIndexVoltage = new ArrayList<>();
            ArrayList<String> lowIndexVoltage = new ArrayList<>();
            double totalVoltage = 0.0;
            // Only the maximum decides whether a standard exists; both bounds are then passed to
            // every cell.
            boolean hasStandard = !TextUtils.isEmpty(specialInfo.getStandarMaxValue0421());
            String maxVoltageStr = "";
            String minVoltageStr = "";
            for (FunctionBatteryInfoBean bean : voltageList) {
                maxVoltageStr = bean.getBiggerValue(maxVoltageStr);
                minVoltageStr = bean.getLeastValue(minVoltageStr);
                totalVoltage += bean.getDoubleValue();
                if (hasStandard) {
                    bean.setStadarValue(specialInfo.getStandarMaxValue0421(), specialInfo.getStandarMinValue0421());
                }
            }
            LogUtil.debug("BatteryLog", "0422总电压:" + totalVoltage);
            specialInfo.setTotalVoltage(totalVoltage);
            LogUtil.debug("BatteryLog", "0422 计算值 电压最大值是:" + maxVoltageStr + " 最小值是:" + minVoltageStr);
            for (int i = 0; i < voltageList.size(); i++) {
                FunctionBatteryInfoBean bean = voltageList.get(i);
                bean.setMaxMinValue(maxVoltageStr, minVoltageStr);
                if (bean.isMAXBean()) {
                    highIndexVoltage.add("" + (i + 1));
                    specialInfo.setHighest_voltage_bean(bean);
                }
                if (bean.isMinBean()) {
                    lowIndexVoltage.add("" + (i + 1));
                    specialInfo.setLowest_voltage_bean(bean);
                }
            }
            specialInfo.setMaxVoltage(maxVoltageStr);
            specialInfo.setMinVoltage(minVoltageStr);
            specialInfo.setMaxVoltageIndexList(highIndexVoltage);
            specialInfo.setMinVoltageIndexList(lowIndexVoltage);
        } else {
            // The temperature side has no total and no standard range; it only refreshes the
            // extremes and their positions.
            ArrayList<String> highIndexTemperature = new ArrayList<>();
            ArrayList<String> lowIndexTemperature = new ArrayList<>();
            String maxTemperatureStr = "";
            String minTemperatureStr = "";
            for (FunctionBatteryInfoBean bean : temperatureList) {
                maxTemperatureStr = bean.getBiggerValue(maxTemperatureStr);
                minTemperatureStr = bean.getLeastValue(minTemperatureStr);
            }
            LogUtil.debug("BatteryLog", " 0422 计算值  温度最大值是:" + maxTemperatureStr + " 最小值是:" + minTemperatureStr);
            for (int i = 0; i < temperatureList.size(); i++) {
                FunctionBatteryInfoBean bean = temperatureList.get(i);
                bean.setMaxMinValue(maxTemperatureStr, minTemperatureStr);
                if (bean.isMAXBean()) {
                    highIndexTemperature.add("" + (i + 1));
                    specialInfo.setHighest_temperature_bean(bean);
                }
                if (bean.isMinBean()) {
                    lowIndexTemperature.add("" + (i + 1));
                    specialInfo.setLowest_temperature_bean(bean);
                }
            }
            specialInfo.setMaxTemperature(maxTemperatureStr);
            specialInfo.setMinTemperature(minTemperatureStr);
            specialInfo.setMaxTemperatureIndexList(highIndexTemperature);
            specialInfo.setMinTemperatureIndexList(lowIndexTemperature);
        }
        refreshSpecialInfo(specialInfo);
    }

    /**
     * 子类重写此方法显示当前页面的名称
     *
     * @return 显示大标题
     */
    @Override
    public String getFragmentTitle() {
        return getString(R.string.batteryTest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Print stays disabled. Registering batteryCallback here means pushes are handled only
        // from this point on. The reference-voltage button starts hidden, and onPageSelected shows
        // it on page 0. The menu is drawn from what onAttach stored.
        super.onActivityCreated(savedInstanceState);
        resetRightEnable(PRINT_BUTTON, false);
        FuncMultiProgressUtil.getInstance().setiFuncBatteryCallBack(batteryCallback);
        initBottomView(new String[0], R.string.reference_v, R.string.btn_report);
        resetBottomRightVisibilityByText(getString(R.string.reference_v), false);
        refreshPageUi(functionList, functionInfoList);
        setTitle(title);
    }

    @Override
    public void onAttach(Activity activity) {
        // Reads the initial bean from "diagnose_data" in the arguments, or from getBundle if there
        // are none. Only a 0x0100 bean is acted on here. Its first menu entry is requested 500 ms
        // later on the main thread, which requires functionList to be non-empty.
        super.onAttach(activity);
        inflater = activity.getLayoutInflater();
        arguments = getArguments();
        if (arguments == null) {
            arguments = getBundle();
        }
        if (arguments != null) {
            FunctionBasicBean basicBean = (FunctionBasicBean) arguments.getSerializable("diagnose_data");
            if (basicBean.getSub_mode().equalsIgnoreCase("0x0100")) {
                currentSubMode = "0x0100";
                functionList = ((FunctionMainUiDataBean) basicBean).getFunctionDataBeanArrayList();
                functionInfoList = ((FunctionMainUiDataBean) basicBean).getFunctionInfoDataBeanArrayList();
                title = ((FunctionMainUiDataBean) basicBean).getTitle();
                fillFunctionInfoDefaults(functionInfoList);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟500毫秒 发送第一个菜单的0x0100
                        sType = functionList.get(0).getFunType();
                        FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson("0x0100", functionList.get(0).getTask_id());
                    }
                }, 500L);
            }
        }
    }


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the page and item containers and the menu list for the UI tasks. The callback
        // refills them later.
        View rootView = inflater.inflate(R.layout.fragment_batterypack_check, container, false);
        pageContainer = (LinearLayout) rootView.findViewById(R.id.view_page_container);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.view_item_container);
        menuListView = (ListView) rootView.findViewById(R.id.list_view_menu);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_vehicle_info_title);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the singleton's collected data and handler, and dismisses any open reference
        // dialog so it does not outlive the fragment.
        super.onDestroy();
        FuncMultiProgressUtil.getInstance().clearData();
        FuncMultiProgressUtil.getInstance().setHandler(null);
        if (standardDialog != null) {
            standardDialog.dismiss();
            standardDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the six live-data sub-modes, no reply is sent here. skipNextBack is set instead, so
        // the next value push is answered with an empty index array. On every other screen the
        // back key is sent as menu item 0 for currentSubMode. The back key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentSubMode.equalsIgnoreCase("0x0402")) {
                skipNextBack = true;
            } else if (currentSubMode.equalsIgnoreCase("0x0401")) {
                skipNextBack = true;
            } else if (currentSubMode.equalsIgnoreCase("0x0411")) {
                skipNextBack = true;
            } else if (currentSubMode.equalsIgnoreCase("0x0412")) {
                skipNextBack = true;
            } else if (currentSubMode.equalsIgnoreCase("0x0421")) {
                skipNextBack = true;
            } else if (currentSubMode.equalsIgnoreCase("0x0422")) {
                skipNextBack = true;
            } else {
                FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson(currentSubMode, 0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the scroll state changes.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Called when the current page is scrolled.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Called when a new page has been selected.
     */
    @Override
    public void onPageSelected(int arg0) {
        // The page index decides which overview array the next reply sends and which side
        // computeBatteryStats updates. The reference button is shown only on page 0.
        pageIndex = arg0;
        resetBottomRightVisibilityByText(getString(R.string.reference_v), pageIndex == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void rightBottomClickEvent(int buttonPosition, View rightButton) {
        // Button 0 opens a new reference dialog with specialInfo's standard bounds, closing any
        // previous one; specialInfo is set by the first 0x0421. Button 1 hands the fault codes and
        // info items to the singleton before the format dialog opens.
        super.rightBottomClickEvent(buttonPosition, rightButton);
        switch (buttonPosition) {
            case 0:
                if (standardDialog != null) {
                    standardDialog.dismiss();
                    standardDialog = null;
                }
                standardDialog = new StandardValueDialog(mContext, specialInfo.getStandarMaxValue0421(), specialInfo.getStandarMinValue0421()) {
                };
                standardDialog.showDialog(false);
                break;
            case 1:
                FuncMultiProgressUtil.getInstance().setForReportBatteryFaultCodeArrayList(faultCodeList);
                FuncMultiProgressUtil.getInstance().setForReporMenuItemDataArrayList(functionInfoList);
                showReportFormat();
                break;

            default:
                break;
        }
    }

    /**
     * Returns the trimmed text of every input field in form order. The unchecked cast relies on
     * every stored view being an EditText.
     */
    public final JSONArray collectInputValues() {
        JSONArray data = new JSONArray();
        for (EditText editText : (ArrayList<EditText>) (ArrayList) inputViews) {
            data.put(editText.getText().toString().trim());
        }
        return data;
    }

    /**
     * Attached only to drop-down inputs. After each edit the trimmed text becomes the input's
     * selected value. When the form asks for combined returns, all values are sent at once with
     * action 1 and this input's position.
     */
    public class ValueWatcher implements TextWatcher {
        public BasicInputBean input;

        public ValueWatcher(BasicInputBean in) {
            this.input = in;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            input.setSelectValue(text);
            // 根据文本变化来判断是否需要进行上传
            if (multiInputBean.isCombSelRetData()) {
                FuncMultiProgressUtil.getInstance().feedBackBatteryMultiInputJson("0x0580",
                        1, input.getPosition(), collectInputValues());

            }
        }
    }

    /**
     * Plain name list over FunctionDataBean entries using the view-holder pattern. The shared
     * holder field is reassigned on every getView call.
     */
    public class MenuAdapter extends BaseAdapter {
        public MenuHolder holder;
        public LayoutInflater inflater;
        public ArrayList<FunctionDataBean> items;

        public MenuAdapter(ArrayList<FunctionDataBean> items) {
            inflater = LayoutInflater.from(menuContext(BatteryPackCheck2Fragment.this));
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new MenuHolder();
                convertView = inflater.inflate(R.layout.battery_sub_menu_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_menu_name);
                convertView.setTag(holder);
            } else {
                holder = (MenuHolder) convertView.getTag();
            }
            FunctionDataBean bean = items.get(position);
            holder.name.setText(bean.getName());
            return convertView;
        }

        public class MenuHolder {
            public TextView name;
        }
    }

    /**
     * Cell view for the overview voltage and temperature grids. A rang_sta of 0 gives a white icon
     * and black text; any other value gives a yellow icon and red text. A bean flagged max or min
     * then gets the red or blue icon with white value text, and max is checked first, so a bean
     * flagged both shows as max.
     */
    public class VoltageAdapter extends BaseAdapter {
        public VoltageHolder holder;
        public LayoutInflater inflater;
        public ArrayList<FunctionBatteryInfoBean> items;
        public int redColor;
        public int blackColor;
        public int whiteColor;

        public VoltageAdapter(ArrayList<FunctionBatteryInfoBean> functionbatteryinfobeanarraylist) {
            inflater = LayoutInflater.from(voltageContext(BatteryPackCheck2Fragment.this));
            this.items = functionbatteryinfobeanarraylist;
            redColor = mContext.getResources().getColor(R.color.red_500);
            blackColor = mContext.getResources().getColor(R.color.black);
            whiteColor = mContext.getResources().getColor(com.artifex.mupdflib.R.color.white);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new VoltageHolder();
                convertView = inflater.inflate(R.layout.battery_vol_temp_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_battery_name);
                holder.value = (TextView) convertView.findViewById(R.id.tv_battery_value);
                holder.icon = (ImageView) convertView.findViewById(R.id.image_battery_icon);
                convertView.setTag(holder);
            } else {
                holder = (VoltageHolder) convertView.getTag();
            }

            FunctionBatteryInfoBean in = items.get(position);
            FunctionBatteryInfoBean funListdata = items.get(position);
            holder.name.setText(funListdata.getName());
            holder.value.setText(funListdata.getValueAndUnit());
            holder.icon.setImageResource(funListdata.getRang_sta() == 0 ? R.drawable.battery_write_bg : R.drawable.battery_yellow_bg);
            holder.name.setTextColor(in.getRang_sta() == 0 ? blackColor : redColor);
            holder.value.setTextColor(in.getRang_sta() == 0 ? blackColor : redColor);
            if (funListdata.isMAXBean()) {
                holder.icon.setImageResource(R.drawable.battery_red2_bg);
                holder.value.setTextColor(whiteColor);
            } else if (funListdata.isMinBean()) {
                holder.icon.setImageResource(R.drawable.battery_blue_bg);
                holder.value.setTextColor(whiteColor);
            }
            return convertView;
        }

        public class VoltageHolder {
            public TextView name;
            public TextView value;
            public ImageView icon;
        }
    }

    /**
     * Rows for the flat 0x0411 list. Name, value and unit all turn red when rang_sta is not 0. The
     * icon listener is recreated on each bind and only logs.
     */
    public class PackInfoAdapter extends BaseAdapter {
        public PackInfoHolder holder;
        public LayoutInflater inflater;
        public ArrayList<FunctionBatteryInfoBean> items;
        public int redColor;
        public int blackColor;

        public PackInfoAdapter(ArrayList<FunctionBatteryInfoBean> items) {
            inflater = LayoutInflater.from(packInfoContext(BatteryPackCheck2Fragment.this));
            this.items = items;
            redColor = mContext.getResources().getColor(R.color.red_500);
            blackColor = mContext.getResources().getColor(R.color.black);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new PackInfoHolder();
                convertView = inflater.inflate(R.layout.battery_pack_info_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.image_ds_btn);
                holder.unit = (TextView) convertView.findViewById(R.id.tv_battery_unit);
                holder.value = (TextView) convertView.findViewById(R.id.tv_battery_value);
                holder.name = (TextView) convertView.findViewById(R.id.tv_battery_name);
                convertView.setTag(holder);
            } else {
                holder = (PackInfoHolder) convertView.getTag();
            }
            FunctionBatteryInfoBean bean = items.get(position);
            holder.name.setTextColor(bean.getRang_sta() == 0 ? blackColor : redColor);
            holder.value.setTextColor(bean.getRang_sta() == 0 ? blackColor : redColor);
            holder.unit.setTextColor(bean.getRang_sta() == 0 ? blackColor : redColor);

            holder.name.setText(bean.getName());
            holder.value.setText(bean.getValue());
            holder.unit.setText(bean.getUnit());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug("BatteryLog", "btn_ds click");
                }
            });
            return convertView;
        }

        public class PackInfoHolder {
            public TextView unit;
            public TextView value;
            public TextView name;
            public ImageView icon;
        }
    }

    /**
     * Rows of the 0x0500 table. Only the value rows are kept; cells are created from the
     * fragment's titleList when a row view is first made. A reused row keeps the cells built for
     * it. selectedPos -1 highlights no row.
     */
    public class SpecialAdapter extends BaseAdapter {
        public ArrayList<ArrayList<BasicSpeciaFunctionBean>> items = new ArrayList<>();
        public int selectedPos = -1;

        public SpecialAdapter(ArrayList<BasicSpeciaFunctionBean> titleList, ArrayList<ArrayList<BasicSpeciaFunctionBean>> valueList) {
            items = valueList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            if (convertView == null) {
                layout = new LinearLayout(specialContext(BatteryPackCheck2Fragment.this));
                convertView = layout;
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // add title
                for (BasicSpeciaFunctionBean bean : BatteryPackCheck2Fragment.this.titleList) {
                    TextView textView = createTitleCell(BatteryPackCheck2Fragment.this, bean.getTitle(), bean.getIntScale(), false);
                    layout.addView(textView);
                }
            } else {
                layout = (LinearLayout) convertView;
            }

            // Cell i shows value i's title. The cast assumes every child of the row is a title
            // cell from createTitleCell.
            ArrayList<BasicSpeciaFunctionBean> row = items.get(position);
            if (position == selectedPos) {
                layout.setBackgroundResource(R.drawable.rectangle_bk_11);
            } else {
                layout.setBackgroundResource(R.color.transparent);
            }

            for (int i = 0; i < row.size(); i++) {
                TextView valueTextView = (TextView) layout.getChildAt(i);
                BasicSpeciaFunctionBean basicSpeciaFunctionBean = row.get(i);
                valueTextView.setText(basicSpeciaFunctionBean.getTitle());
            }
            return convertView;
        }
    }

    /**
     * Fault-code rows. Button visibility comes from bits of getDtcBtnType: freeze shows if the
     * code has freeze data or bit 2 is set; data stream 4; repair 32; clear 64; shield 128. For
     * btnType 68, data stream and clear show and repair is hidden. Help and search visibility is
     * never changed.
     */
    public class FaultCodeAdapter extends BaseAdapter {
        public FaultCodeHolder holder;
        public LayoutInflater inflater;
        public ArrayList<BasicFaultCodeBean> items;

        public FaultCodeAdapter(ArrayList<BasicFaultCodeBean> items) {
            inflater = LayoutInflater.from(faultCodeContext(BatteryPackCheck2Fragment.this));
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new FaultCodeHolder();
                convertView = inflater.inflate(R.layout.battery_faultcode_item, null);
                holder.code = (TextView) convertView.findViewById(R.id.tv_code);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.freeze = (TextView) convertView.findViewById(R.id.btn_freeze);
                holder.ds = (TextView) convertView.findViewById(R.id.btn_ds);
                holder.help = (TextView) convertView.findViewById(R.id.btn_help);
                holder.search = (TextView) convertView.findViewById(R.id.about_search);
                holder.repair = (TextView) convertView.findViewById(R.id.btn_repair_guide);
                holder.clear = (TextView) convertView.findViewById(R.id.btn_clear_code);
                holder.shield = (TextView) convertView.findViewById(R.id.btn_shield);
                convertView.setTag(holder);
            } else {
                holder = (FaultCodeHolder) convertView.getTag();
            }
            BasicFaultCodeBean bean = items.get(position);
            holder.code.setText(bean.getTitle());
            holder.status.setText(bean.getStatus());
            holder.info.setText(bean.getContext());


            int btnType = bean.getDtcBtnType();
            boolean hideFreeze = !bean.hasFreeze() && (bean.getDtcBtnType() & 2) != 2;
            holder.freeze.setVisibility(hideFreeze ? View.GONE : View.VISIBLE);
            holder.ds.setVisibility((btnType & 4) == 4 ? View.VISIBLE : View.GONE);
            holder.repair.setVisibility((btnType & 32) == 32 ? View.VISIBLE : View.GONE);
            holder.clear.setVisibility((btnType & 64) == 64 ? View.VISIBLE : View.GONE);
            holder.shield.setVisibility((btnType & 128) == 128 ? View.VISIBLE : View.GONE);


            // Listeners are set again on every bind, so a reused row always reports its current
            // position to onDtcButtonClick.
            holder.freeze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });
            holder.ds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });
            holder.repair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });

            holder.clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });
            holder.shield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });
            holder.help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });
            holder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDtcButtonClick(v, position);
                }
            });
            return convertView;
        }

        public class FaultCodeHolder {
            public TextView code;
            public TextView status;
            public TextView info;
            public TextView freeze;
            public TextView ds;
            public TextView help;
            public TextView search;
            public TextView repair;
            public TextView shield;
            public TextView clear;
        }

    }

    /**
     * Each group shows as a header row plus exactly one child, a grid of its cells. The scroll
     * listener's divide-by-two mapping depends on this two-rows-per-group shape.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {

        public GroupHolder groupHolder;
        public ChildHolder childHolder;
        public LayoutInflater inflater;
        public ArrayList<FunctionGroupBatterybean> groups;

        public GroupAdapter(ArrayList<FunctionGroupBatterybean> groups) {
            inflater = LayoutInflater.from(groupContext(BatteryPackCheck2Fragment.this));
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getFunctionBatteryInfoBeanArrayList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.battery_icon_group_item, null);
                groupHolder.title = (TextView) convertView.findViewById(R.id.tv_title_item_info);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            FunctionGroupBatterybean groupBean = groups.get(groupPosition);

            StringBuilder stringBuilder;
            // 0x14 (20) builds a voltage header and 0x15 a temperature header. Any other sType
            // returns the view untouched, so a reused header keeps its old text.
            if (sType == 0x14) {
                FunctionBatteryInfoBean highestBean = groupBean.getHighest_voltage_bean();
                FunctionBatteryInfoBean leastBean = groupBean.getLowest_voltage_bean();
                String maxVoltageStr = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_max_voltage);
                String minVoltageStr = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_min_voltage);
                String diffPress = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_diff_press);
                String groupName = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_group_name);
                if (highestBean != null)
                    maxVoltageStr = new StringBuilder(maxVoltageStr).append(highestBean.getValue()).append(" ").append(highestBean.getUnit()).toString();
                if (leastBean != null)
                    minVoltageStr = new StringBuilder(minVoltageStr).append(leastBean.getValue()).append(" ").append(leastBean.getUnit()).toString();
                stringBuilder = new StringBuilder(groupName);
                stringBuilder.append(groupBean.getGrp_num()).append("    ").append(maxVoltageStr).append("     ").append(minVoltageStr).append("     ").append(diffPress).append(groupBean.getVoltage_spacing());
            } else if (sType == 0x15) {
                FunctionBatteryInfoBean highestBean = groupBean.getHighest_temperature_bean();
                FunctionBatteryInfoBean leastBean = groupBean.getLowest_temperature_bean();
                String maxTempStr = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_max_temp);
                String minTempStr = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_min_temp);
                String diffTemperature = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_temperature_diff);
                String groupName = BatteryPackCheck2Fragment.this.mContext.getResources().getString(R.string.battery_group_name);
                if (highestBean != null)
                    maxTempStr = new StringBuilder(maxTempStr).append(highestBean.getValue()).append(" ").append(highestBean.getUnit()).toString();
                if (leastBean != null)
                    minTempStr = new StringBuilder(minTempStr).append(leastBean.getValue()).append(" ").append(leastBean.getUnit()).toString();
                stringBuilder = new StringBuilder(groupName);
                stringBuilder.append(groupBean.getGrp_num()).append("    ").append(maxTempStr).append("     ").append(minTempStr).append("     ").append(diffTemperature).append(groupBean.getTemperature_spacing());
            } else {
                return convertView;
            }
            String infos = stringBuilder.toString();
            groupHolder.title.setText(infos);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = BatteryPackCheck2Fragment.this.inflater.inflate(R.layout.battery_icon_item_apdater, null);
                childHolder.grid = (GridView) convertView.findViewById(R.id.no_scrooll_gridview);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // A new IconAdapter is made on every bind, so the grid always shows the group's
            // current values after a redraw. The column count follows windowPercent.
            IconAdapter adapter = new IconAdapter(groups.get(groupPosition).getFunctionBatteryInfoBeanArrayList());
            childHolder.grid.setAdapter(adapter);
            switch (windowPercent) {
                case 33:
                    columns = 2;
                    break;
                case 50:
                    columns = 4;
                    break;
                case 67:
                    columns = 6;
                    break;
                case 100:
                    columns = 8;
                    break;
                default:
                    break;
            }
            childHolder.grid.setNumColumns(columns);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public class ChildHolder {
            public GridView grid;
        }

        public class GroupHolder {
            public TextView title;
        }
    }

    /**
     * Cell view in a group grid: value and unit, with a green icon when rang_sta is 0 and red
     * otherwise.
     */
    public class IconAdapter extends BaseAdapter {
        public IconHolder holder;
        public LayoutInflater inflater;
        public ArrayList<FunctionBatteryInfoBean> items;

        public IconAdapter(ArrayList<FunctionBatteryInfoBean> items) {
            inflater = LayoutInflater.from(iconContext(BatteryPackCheck2Fragment.this));
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new IconHolder();
                convertView = inflater.inflate(R.layout.battery_icon_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.image_battery_icom);
                holder.value = (TextView) convertView.findViewById(R.id.tv_battery_voltage);
                convertView.setTag(holder);
            } else {
                holder = (IconHolder) convertView.getTag();
            }
            FunctionBatteryInfoBean in = items.get(position);
            holder.value.setText(in.getValue() + " " + in.getUnit());
            holder.icon.setImageResource(in.getRang_sta() == 0 ? R.drawable.battery_green_bg : R.drawable.battery_red_bg);
            return convertView;
        }

        public class IconHolder {
            public ImageView icon;
            public TextView value;
        }
    }

    /**
     * Menu rows for the fragment's main list. items is assigned from outside and counts as empty
     * while null. selectedPos starts at 0, which matches the first entry that onAttach requests.
     * Enabled names are black and disabled ones grey. The selection background is applied whether
     * the entry is enabled or not.
     */
    public class SelectMenuAdapter extends BaseAdapter {
        public SelectMenuHolder holder;
        public ArrayList<FunctionDataBean> items;
        public int selectedPos = 0;
        public LayoutInflater inflater = LayoutInflater.from(selectMenuContext(BatteryPackCheck2Fragment.this));
        public int normalBg = AppUtils.getAttrResourceId(BatteryPackCheck2Fragment.this.mContext, R.attr.diagnoseItemBackground);
        public int selectedBg = R.drawable.rectangle_bk_14;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new SelectMenuHolder();
                convertView = inflater.inflate(R.layout.select_menu_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_menu_name);
                holder.root = (LinearLayout) convertView.findViewById(R.id.root_item_view);
                convertView.setTag(holder);
            } else {
                holder = (SelectMenuHolder) convertView.getTag();
            }

            holder.name.setText(items.get(position).getName());


            if (items.get(position).isEnable()) {
                holder.name.setTextColor(selectMenuCheckedContext(BatteryPackCheck2Fragment.this).getResources().getColor(R.color.black));
                holder.root.setBackgroundResource(selectedPos != position ? normalBg : selectedBg);
            } else {
                holder.name.setTextColor(selectMenuDisabledContext(BatteryPackCheck2Fragment.this).getResources().getColor(R.color.grey_400));
                holder.root.setBackgroundResource(selectedPos != position ? normalBg : selectedBg);
            }
            return convertView;
        }

        public class SelectMenuHolder {
            public LinearLayout root;
            public TextView name;
        }

    }
}
