/*
 * Builds a diagnosis screen that either saves one captured data item together with user-entered
 * condition values, or searches saved items both locally and online. onAttach reads the
 * ConditionData bean from the arguments into subType, dataType, dataInfo and the two condition
 * lists. onActivityCreated then builds either a single save page or two search tabs (local and
 * online), depending on dataSaveHelper.isSaveType(subType), and creates one input view per
 * condition. The inputs are collected in localViews and onlineViews, and saveData or queryData
 * reads them back; query results land in localAdapter or onlineAdapter. currentTab, which only
 * onPageSelected sets, decides which source queryData, the text watchers and the bottom buttons
 * act on.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicSaveAndQueryWithConditionBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.pulltorefresh.PullToRefreshListView;

import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.model.vehicle.VehicleInfo;
import core.base.pro.activity.diagnose.datasearch.DownloadCallback;
import core.base.pro.activity.diagnose.datasearch.LocalInputWatcher;
import core.base.pro.activity.diagnose.datasearch.LocalItemClickListener;
import core.base.pro.activity.diagnose.datasearch.LocalSearchClickListener;
import core.base.pro.activity.diagnose.datasearch.OnlineInputWatcher;
import core.base.pro.activity.diagnose.datasearch.OnlineItemClickListener;
import core.base.pro.activity.diagnose.datasearch.OnlineRefreshListener;
import core.base.pro.activity.diagnose.datasearch.OnlineSearchClickListener;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.main.ui.diag.callback.DiagnoseEventListener;
import core.base.pro.activity.diagnose.session.DiagnoseSessionHelper;
import app.diag.dtc.DtcSearchHelper;
import app.upgrade.list.ViewPagerAdapter;
import core.base.pro.module.datastore.DataListAdapter;
import core.base.pro.module.datastore.DataQueryManager;
import core.base.pro.module.datastore.DataSaveHelper;
import core.base.pro.module.datastore.DataStorage;
import core.base.pro.module.datastore.QueryCondition;
import core.base.pro.module.datastore.QueryResponse;
import core.base.pro.module.datastore.SavedDataBean;
import app.diagnose.tab.DiagnoseTabHelper;
import app.adas.diag.AppUtils;
import app.adas.diag.BuyDialog;
import app.adas.diag.InputLengthFilter;
import app.adas.diag.NetworkUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.launch.pro.utils.file.AdasFileIo;
import app.core.pro.widget.dialog.LoadingDialog2;
import core.base.pro.widget.refresh.PullToRefreshBase;
import app.ui.util.DensityUtil;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据存储与查询界面
 *
 */
public class DataSaveAndSearchFragment extends BaseDiagnoseFragment implements ViewPager.OnPageChangeListener, DiagnoseEventListener {
    /**
     * 面板容器
     */
    public ViewPager viewPager = null;
    /**
     * 页签
     */
    public PagerSlidingTabStrip tabStrip;

    /**
     * 界面对应左右2边的容器
     */
    public LinearLayout leftContainer, rightContainer, onlineLeftContainer, onlineRightContainer, allContainer;
    /**
     * 在线查询按钮和搜索输入框
     */
    public Button onlineSearchButton;

    /**
     * The text here is never sent as a query condition: queryOnlineData and queryData apply it
     * afterwards as an in-memory filter through filterAdapterData.
     */
    public ClearEditText onlineSearchEdit;
    /**
     * 本地查询按钮和搜索输入框
     */
    public Button localSearchButton;
    /**
     * Like onlineSearchEdit, this text only filters local results already loaded, through
     * filterAdapterData.
     */
    public ClearEditText localSearchEdit;

    /**
     * Replaced in onAttach by the bean's list, which may be null; createConditionViews treats null
     * as no conditions. The save page and the local search tab both use it.
     */
    public ArrayList<BasicSaveAndQueryWithConditionBean.BasicConditionBean> conditionList = new ArrayList<>();
    /**
     * Used only on the online search tab.
     */
    public ArrayList<BasicSaveAndQueryWithConditionBean.BasicConditionBean> onlineConditionList = new
            ArrayList<>();

    /**
     * Holds one visible input (EditText or ListDropDownEditText) per condition, each tagged with a
     * ConditionTag. In save mode it first gets the file-name edit (file data types only) and then
     * the remark edit, before the conditions, so saveData checks them first and queryData has to
     * skip them by sn.
     */
    public ArrayList<View> localViews = new ArrayList<>();
    /**
     * Filled by createConditionViews from onlineConditionList; queryData reads it when the online
     * tab is first shown.
     */
    public ArrayList<View> onlineViews = new ArrayList<>();
    public PullToRefreshListView localList;
    public PullToRefreshListView onlineList;
    /**
     * The adapter's dataList is swapped for filtered copies by filterAdapterData, so it is not
     * always the same object as localData.
     */
    public DataListAdapter localAdapter;
    public DataListAdapter onlineAdapter;

    /**
     * Created in onActivityCreated from the vehicle info. saveData fills in the condition values,
     * remark, time and file name, then uploads it and stores it through DataStorage.
     */
    public SavedDataBean saveBean;
    /**
     * dataSaveHelper.isSaveType(subType) picks the save layout or the search layout and the
     * matching bottom buttons. The default is replaced in onAttach.
     */
    public int subType = 1;
    /**
     * When dataSaveHelper.isFileDataType(dataType) holds, saving copies the file at dataInfo under
     * a generated name and adds the hidden file-name row.
     */
    public int dataType = 1;
    /**
     * For file data types this is a source path, and both fileName and the saved suffix are cut
     * from it. onAttach turns null into "" so later string calls get a value.
     */
    public String dataInfo = "";
    /**
     * The base name of dataInfo without directory or extension, e.g. "/a/b/log.txt" gives "log".
     * It becomes the prefix of the saved file name.
     */
    public String fileName = "";
    public int functionType;
    /**
     * 软件包id
     */
    public String packageId;

    /**
     * Rebuilt by every queryData call and read by queryLocalData (through
     * dataSaveHelper.conditions) and queryOnlineData. It holds one entry per condition, including
     * empty optional text values.
     */
    public ArrayList<QueryCondition> queryConditions = new ArrayList<>();

    public ViewPagerAdapter pagerAdapter;
    /**
     * 0 is the local tab and any other value the online tab.
     */
    public int currentTab = 0;
    public Bundle arguments;
    public BasicSaveAndQueryWithConditionBean conditionData;
    public String selectHint;
    public DataSaveHelper dataSaveHelper;
    public LayoutInflater inflater;
    /**
     * The next page requested from the server, 50 rows per page. It is recomputed from the number
     * of loaded rows after each non-empty online result.
     */
    public int onlinePageIndex = 1;
    public DataQueryManager dataManager;
    public String helpText = "";
    public BuyDialog dialogHelper;
    /**
     * When true, the next online result replaces the list instead of appending to it. It is
     * cleared after every online response.
     */
    public boolean isRefreshing = false;
    /**
     * Copied from GDApplication.isSinglePane. When true, every condition row goes into the left
     * column and the right columns are hidden.
     */
    public boolean singlePane = false;//单屏

    /**
     * Full width, 160 dp tall, weight 1; applied only to the remark row.
     */
    public LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil
            .dpToPx(160.0F), 1.0F);//备注行

    /**
     * Message 17 is the only one handled, and it ends the online list's pull-to-refresh. Query
     * paths that stop without a network call send it with a 500 ms delay; a finished online query
     * sends it at once.
     */
    public Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    if (null != onlineList)
                        onlineList.onRefreshComplete();
                    break;
            }
        }
    };

    public DataSaveAndSearchFragment() {
        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0F);
    }

    /**
     * Without a network it dismisses the loading dialog, ends the refresh and shows a toast,
     * throttled by CommonUtils.isFastClick over a 2000 ms window. Otherwise it requests page
     * onlinePageIndex with 50 rows and the current queryConditions, then merges the result into
     * onlineAdapter.
     */
    public final void queryOnlineData() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            LoadingDialog2.dismiss(mContext);
            refreshHandler.sendEmptyMessageDelayed(17, 500L);
            if (!CommonUtils.isFastClick(2000L, 4743)) {
                ToastUtils.showShort(mContext, mContext.getString(R.string.network));
            }
            return;
        }
        // The keyword is captured before the asynchronous call, so the filter applied to the
        // results uses the text as it was when the request was sent.
        final String keyword = onlineSearchEdit.getText().toString().trim();
        dataManager.query(getActivity(), packageId, functionType, onlinePageIndex, 50, queryConditions, new
                DataQueryManager.QueryCallback() {
                    @Override
                    public void onResult(QueryResponse response) {
                        // A response that arrives after the fragment is detached is dropped
                        // without touching views or resources.
                        if (!isAdded()) {
                            return;
                        }

                        LoadingDialog2.dismiss(loadingContext(DataSaveAndSearchFragment.this));
                        // Response code 800 only adds a toast; the data below is still processed.
                        if (response != null && response.getCode() == 800) {
                            ToastUtils.show(mContext, R.string.onlineprograming_tip_need_buy_no_mall);
                        }
                        refreshHandler.sendEmptyMessage(17);
                        // A null or empty page leaves the list as it was; only isRefreshing is
                        // reset.
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            ArrayList<SavedDataBean> data = (ArrayList) response.getData();
                            // A refresh replaces the adapter list outright with the new page.
                            if (DataSaveAndSearchFragment.this.isRefreshing) {
                                onlineAdapter.dataList = data;
                                onlineAdapter.refresh();
                            } else {
                                // Merge into the full list, not a keyword-filtered copy.
                                onlineAdapter.dataList = onlineData;
                                boolean hasKeyword = !TextUtils.isEmpty(keyword);
                                // On an empty list the first page is appended as is, with no id
                                // comparison.
                                if (onlineAdapter.dataList.size() == 0) {
                                    onlineAdapter.dataList.addAll(data);
                                    onlineAdapter.refresh();
                                } else {
                                    //只追加id比当前最后一条更小的数据
                                    boolean added = false;
                                    // The last item is re-read on every pass, so each appended row
                                    // becomes the new bound. Example: the list ends at id 120 and
                                    // the page holds 119, 121, 118; 119 is added, 121 is skipped
                                    // (not below 119), and 118 is added. Ids must parse as long.
                                    for (int i = 0; i < data.size(); i++) {
                                        SavedDataBean last = onlineAdapter.dataList.get(onlineAdapter.dataList.size() - 1);
                                        if (Long.parseLong(data.get(i).getId()) < Long.parseLong(last.getId())) {
                                            onlineAdapter.dataList.add(data.get(i));
                                            added = true;
                                        }
                                    }
                                    // A keyword search that adds nothing shows "no more data" and
                                    // skips the refresh; with no keyword the list is refreshed
                                    // even if nothing was added.
                                    if (!added && hasKeyword) {
                                        ToastUtils.showShort(onlineAdapter.context, R.string.no_more_data);
                                    } else {
                                        onlineAdapter.refresh();
                                    }
                                }
                            }
                            // onlineData now refers to the same list as the adapter, so later
                            // appends and filters start from it.
                            onlineData = onlineAdapter.dataList;
                            // Integer division: 50 rows gives page 2, 75 gives 2, and 100 gives 3.
                            // After a partial page the same page is requested again, and the id
                            // check above drops the rows already held.
                            onlinePageIndex = onlineData.size() / 50 + 1;
                            LogUtil.info("mingyu", "没有输入数据在线查询结果:" + onlineData.size());
                            // Afterwards the adapter shows a filtered copy while onlineData still
                            // holds the full merged list.
                            if (!TextUtils.isEmpty(keyword) && onlineData.size() > 0) {
                                filterAdapterData(keyword, onlineData, onlineAdapter);
                            }
                        }
                        // Reset for every response, including null and empty ones, so a refresh
                        // flag never carries over to a later paging request.
                        isRefreshing = false;
                    }
                });
    }

    /**
     * Walks localViews in order and stops with a toast at the first invalid entry, so nothing is
     * saved if any check fails. File data types get a generated file name, the source file is
     * copied to package storage and then uploaded. Other types are uploaded directly. In both
     * cases the upload callback stores saveBean locally and finishes with result 1.
     */
    public final void saveData() {
        String cacheFileName = "";
        String fileSuffix = "";
        for (View view : localViews) {
            String value = ((EditText) view).getText().toString();
            ConditionTag tag = (ConditionTag) view.getTag();
            // A required entry fails if it is empty or still shows selectHint; the toast names the
            // condition title.
            if (isUnselected(value) && tag.required) {
                ToastUtils.showShort(mContext, mContext.getString(R.string.not_empty, tag.title));
                return;
            }
            // A dropdown that shows nothing or the placeholder, with no item selected, blocks
            // saving even when it is not required.
            if (view instanceof ListDropDownEditText) {
                if (isUnselected(value) && ((ListDropDownEditText) view).getSelectItemPostion() == -1) {
                    ToastUtils.showShort(mContext, mContext.getString(R.string.not_empty, tag.title));
                    return;
                }
            } else if (view instanceof ClearEditText) {
            }

            //-10000: 自定义文件名, -20000: 备注
            if (tag.sn == -10000) {
                LogUtil.info("mingyu", "诊断给的文件名:" + value);
                String cmdData = dataInfo;
                // The value in this hidden row is only logged; only the suffix of dataInfo's file
                // name from its last '.' is used, e.g. ".txt", and none when the name has no '.'.
                String cmdName = cmdData.substring(cmdData.lastIndexOf("/") + 1);
                fileSuffix = cmdName.lastIndexOf(".") < 0 ? "" : cmdName.substring(cmdName.lastIndexOf("."));
            } else if (tag.sn == -20000) {
                // An empty remark is allowed and stored as "". A non-empty one must pass
                // isValidFileName, because for file types it is also joined into the saved file
                // name.
                if (!TextUtils.isEmpty(value)) {
                    if (CommonUtils.isValidFileName(value)) {
                        saveBean.setRemark(value);
                    } else {
                        ToastUtils.showWithGravity(mContext, mContext.getString(R.string.invalid_rename) + " :" + value, 17);
                        return;
                    }
                } else {
                    saveBean.setRemark("");
                }
            } else {
                // For file types, each non-empty condition value is appended after "_" and must
                // itself be a valid file name.
                if (dataSaveHelper.isFileDataType(dataType) && !TextUtils.isEmpty(value)) {
                    if (CommonUtils.isValidFileName(value)) {
                        cacheFileName = cacheFileName + "_" + value;
                    } else {
                        ToastUtils.showWithGravity(mContext, mContext.getString(R.string.invalid_rename) + " :" + value, 17);
                        return;
                    }
                }
                // Every ordinary condition is stored by its sn, including empty optional values.
                saveBean.setConditionInfo(tag.sn, value);
            }
        }

        // create_time is in whole seconds as text, e.g. 5999 ms gives "5".
        long now = System.currentTimeMillis();
        String createTime = now / 1000 + "";
        saveBean.setCreate_time(createTime);
        if (dataSaveHelper.isFileDataType(dataType)) {
            if (!TextUtils.isEmpty(saveBean.getRemark())) {
                cacheFileName = cacheFileName + "_" + saveBean.getRemark();
            }
            // Example: fileName "log", condition values "A" and "B", remark "r" and suffix ".txt"
            // give "log_A_B_r_<yyyyMMddHHmmss>.txt".
            cacheFileName = cacheFileName + "_" + AppUtils.formatTime(now, "yyyyMMddHHmmss");
            // The package storage directory is created before the copy so the target path can be
            // written.
            File file = new File(DataStorage.getPath(packageId, true));
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheFileName = fileName + cacheFileName + fileSuffix;
            LogUtil.info("mingyu", "最终保存的文件名:" + cacheFileName);
            saveBean.setData_info(cacheFileName);
            // If the copy fails, a toast shows the generated name and the method returns without
            // uploading or finishing, so the screen stays open.
            if (!dataSaveHelper.copyFile(dataInfo, saveBean.getDataInfoFilePath(true))) {
                LogUtil.warn("mingyu", "文件拷贝失败~");
                Context toastContext = mContext;
                String message = mContext.getString(R.string.invalid_rename) + " :" + cacheFileName;
                if (toastContext != null) {
                    ToastUtils.show(toastContext, message, 1, 17);
                }
                return;
            }
            LogUtil.info("mingyu", "文件拷贝成功~");
            // The item is stored locally whether the upload succeeds or not; setUpload records the
            // outcome. finishWithResult(1) closes the screen, while the back key closes it with 0.
            dataManager.upload(saveBean, new DataQueryManager.UploadCallback() {
                @Override
                public void onResult(boolean success) {
                    saveBean.setUpload(success);
                    DataStorage.getInstance(mContext).save(saveBean);
                    dataSaveHelper.finishWithResult(1);
                }
            });
        } else {
            dataManager.upload(saveBean, new DataQueryManager.UploadCallback() {
                @Override
                public void onResult(boolean success) {
                    saveBean.setUpload(success);
                    DataStorage.getInstance(mContext).save(saveBean);
                    dataSaveHelper.finishWithResult(1);
                }
            });
        }
    }

    /**
     * True for null or empty text (TextUtils.isEmpty accepts null) and for the "---…---"
     * placeholder set on dropdowns without a default.
     */
    public final boolean isUnselected(String value) {
        return selectHint.equals(value) || TextUtils.isEmpty(value);
    }

    /**
     * Replaced by each local query result. The adapter may hold a filtered copy of it.
     */
    public ArrayList<SavedDataBean> localData = new ArrayList<>();
    public ArrayList<SavedDataBean> onlineData = new ArrayList<>();

    /**
     * Returns a single InputLengthFilter capped at maxLength, applied to condition, file-name and
     * remark inputs.
     */
    public final InputFilter[] createLengthFilters(int maxLength) {
        return new InputFilter[]{new InputLengthFilter(mContext, maxLength, "")};
    }

    /**
     * The arguments, or getBundle() when there are none, must carry a
     * BasicSaveAndQueryWithConditionBean under "ConditionData". selectHint is built here because
     * createConditionViews and isUnselected rely on it later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DiagnoseSessionHelper.getInstance().attach(getActivity(), false);
        selectHint = "---" + getString(R.string.btn_select) + "---";
        arguments = getArguments();
        if (arguments == null) {
            arguments = getBundle();
        }
        conditionData = (BasicSaveAndQueryWithConditionBean) arguments
                .getSerializable("ConditionData");

        subType = conditionData.getSubType();
        dataType = conditionData.getDataType();
        dataInfo = conditionData.getDataInfo();
        helpText = conditionData.getHelp();
        functionType = conditionData.getFunctionType();
        // Normalised so the substring and concatenation calls on dataInfo later get a non-null
        // string.
        if (dataInfo == null) {
            dataInfo = "";
        }
        conditionList = conditionData.getArrCondition();
        onlineConditionList = conditionData.getArrOnlineCondition();
    }

    /**
     * Runs after onCreateFragmentView, so viewPager and tabStrip already exist. It creates the
     * helpers, fills saveBean from the vehicle info, builds the pages and condition rows, and in
     * search mode runs a first local query.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDiagnoseController() != null) {
            getDiagnoseController().setEventListener((DiagnoseEventListener) this);
        }
        singlePane = GDApplication.isSinglePane;
        inflater = LayoutInflater.from(mContext);
        dataManager = new DataQueryManager(mContext);
        dataSaveHelper = new DataSaveHelper(mContext, getDiagnoseController());
        dialogHelper = new BuyDialog(getActivity());
        setTitle(conditionData.getTitle());
        LogUtil.warn("mingyu", "存储数据信息cmdData:" + dataInfo);
        // In save mode packageId always comes from the vehicle; in search mode a non-empty SoftID
        // in the bean replaces it.
        VehicleInfo vehicle = DiagnoseFlow.getInstance().getVehicleInfo();
        packageId = vehicle.getPackageId();
        // The button order sets the tags that rightBottomClickEvent receives: in save mode tag 0
        // is Confirm, and in search mode tag 0 is Help and tag 1 is Confirm (open or download).
        if (dataSaveHelper.isSaveType(subType)) {
            initBottomView(new String[]{}, R.string.Confirm);
        } else {
            if (!TextUtils.isEmpty(((BasicSaveAndQueryWithConditionBean) conditionData).getSoftID())) {
                packageId = ((BasicSaveAndQueryWithConditionBean) conditionData).getSoftID();
                LogUtil.warn("mingyu", "从诊断信息获取的软件包ID:" + packageId);
            }
            initBottomView(new String[]{}, R.string.btn_help, R.string.Confirm);
        }
        // data_info starts as the raw dataInfo; for file types saveData replaces it with the
        // generated file name.
        saveBean = new SavedDataBean();
        saveBean.setPackage_id(packageId);
        saveBean.setSerialNum(vehicle.getSerialNo());
        saveBean.setVin(vehicle.getVin());
        saveBean.setBrand(vehicle.getCar_series());
        saveBean.setModel(vehicle.getModel());
        saveBean.setYear(vehicle.getYear());
        saveBean.setData_type(dataType + "");
        saveBean.setData_info(dataInfo);
        saveBean.setFunction_type(functionType + "");
        ArrayList<View> viewList = new ArrayList<>();
        if (dataSaveHelper.isSaveType(subType)) {
            View pagerView = inflater.inflate(R.layout.fragment_layout_condition_data_save, null);
            viewList.add(pagerView);
            allContainer = (LinearLayout) viewList.get(0).findViewById(R.id.view_container_all);
            leftContainer = (LinearLayout) viewList.get(0).findViewById(R.id.view_container_left);
            rightContainer = (LinearLayout) viewList.get(0).findViewById(R.id.view_container_right);
            pagerAdapter = new ViewPagerAdapter(viewList, "");
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setVisibility(View.GONE);
            // The tag goes to the hidden file-name edit. It is required so saveData reaches the sn
            // -10000 branch that extracts the suffix.
            ConditionTag localTag = new ConditionTag();
            if (dataSaveHelper.isFileDataType(dataType)) {
                //自定义文件名
                localTag.required = true;
                localTag.sn = -10000;//自定义文件名sn
                // The row stays hidden, and its edit is prefilled with fileName, so the required
                // check passes unless the text is cleared. The length cap is dataInfo.length() +
                // 10.
                View view = inflater.inflate(R.layout.layout_condition_data_item_view, null);
                view.setVisibility(View.GONE);
                ClearEditText editText = (ClearEditText) view.findViewById(R.id.edit_text);
                editText.setVisibility(View.VISIBLE);
                // Example: "/x/y/log.txt" yields "log", the name after the last '/' up to its last
                // '.', if it has one.
                fileName = dataInfo.substring(dataInfo.lastIndexOf("/") + 1);
                fileName = fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
                editText.setText(fileName);
                editText.setFilters(createLengthFilters(dataInfo.length() + 10));
                editText.setTag(localTag);
                editText.setVisibility(View.GONE);
                // Added to localViews before the remark and the conditions, and placed in
                // allContainer rather than in the left or right column.
                localViews.add(editText);
                TextView tvFileName = (TextView) view.findViewById(R.id.tv_condition_title);
                tvFileName.setText(R.string.custom_file_name);
                localTag.title = tvFileName.getText().toString();
                allContainer.addView(view);
            }

            //备注
            View view = inflater.inflate(R.layout.layout_condition_data_item_view, null);
            // The remark row uses the fixed 160 dp height from itemLayoutParams.
            view.setLayoutParams(itemLayoutParams);

            ClearEditText editText = (ClearEditText) view.findViewById(R.id.edit_text);
            editText.setVisibility(View.VISIBLE);
            // Remarks are capped at 20 characters.
            editText.setFilters(createLengthFilters(20));

            TextView tvRemark = (TextView) view.findViewById(R.id.tv_condition_title);
            tvRemark.setText(R.string.diagloghistory_inputContent);
            localTag.title = tvRemark.getText().toString();
            ConditionTag remarkTag = new ConditionTag();
            remarkTag.sn = -20000;//备注sn
            editText.setTag(remarkTag);
            editText.setHint(R.string.click_and_add_beizhu);
            localViews.add(editText);
            allContainer.addView(view);
        } else {
            //本地数据查询
            ScrollView localPagerView = (ScrollView) inflater.inflate(R.layout.fragment_layout_condition_search_data, null);
            // The local tab is page 0 and the online tab page 1. Both inflate the same layout, so
            // each view is looked up inside its own page through viewList.get(0) or get(1).
            viewList.add(localPagerView);
            localSearchButton = (Button) viewList.get(0).findViewById(R.id.btn_condition_search);
            localSearchEdit = (ClearEditText) viewList.get(0).findViewById(R.id.edit_condition_input);
            leftContainer = (LinearLayout) viewList.get(0).findViewById(R.id.view_container_left);
            rightContainer = (LinearLayout) viewList.get(0).findViewById(R.id.view_container_right);
            localList = (PullToRefreshListView) viewList.get(0).findViewById(R.id.list_PullToRefreshListView);
            // The list is told about its enclosing ScrollView.
            localList.setScrollView(localPagerView);
            localAdapter = new DataListAdapter(mContext, localData);
            localList.setAdapter(localAdapter);
            localList.setOnItemClickListener(new LocalItemClickListener(this));
            localSearchButton.setOnClickListener(new LocalSearchClickListener(this));


//***************在线查询数据填充数据*******************
            ScrollView onlinePagerView = (ScrollView) inflater.inflate(R.layout.fragment_layout_condition_search_data, null);
            viewList.add(onlinePagerView);
            onlineSearchButton = (Button) viewList.get(1).findViewById(R.id.btn_condition_search);
            onlineSearchEdit = (ClearEditText) viewList.get(1).findViewById(R.id.edit_condition_input);
            onlineLeftContainer = (LinearLayout) viewList.get(1).findViewById(R.id.view_container_left);
            onlineRightContainer = (LinearLayout) viewList.get(1).findViewById(R.id.view_container_right);
            onlineList = (PullToRefreshListView) viewList.get(1).findViewById(R.id.list_PullToRefreshListView);
            onlineList.setScrollView(onlinePagerView);
            // onlineAdapter starts on the same list as onlineData.
            onlineAdapter = new DataListAdapter(mContext, onlineData);
            onlineList.setAdapter(onlineAdapter);

            // Mode BOTH enables pulling from both ends; OnlineRefreshListener receives the pulls.
            onlineList.setOnRefreshListener(new OnlineRefreshListener(this));
            onlineList.setMode(PullToRefreshBase.Mode.BOTH);
            onlineList.setOnItemClickListener(new OnlineItemClickListener(this));
            onlineSearchButton.setOnClickListener(new OnlineSearchClickListener(this));
            // The tab titles follow the order of viewList: local first, then online.
            pagerAdapter = new ViewPagerAdapter(viewList, getString(R.string.local_data), getString(R.string.online_data));
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.selectTab(0);

            // Both search edits get input watchers that receive this fragment.
            localSearchEdit.addTextChangedListener(new LocalInputWatcher(this));
            onlineSearchEdit.addTextChangedListener(new OnlineInputWatcher(this));
        }

        // onlineRightContainer exists only in search mode, hence the null check.
        if (singlePane) {
            rightContainer.setVisibility(View.GONE);
            if (onlineRightContainer != null) {
                onlineRightContainer.setVisibility(View.GONE);
            }
        }
        // In two-pane mode, odd indices go right and even indices go left; e.g. five conditions
        // put 0, 2 and 4 on the left and 1 and 3 on the right. The local variable shadows the
        // field: it holds the row views, while the inputs are appended to the field.
        if (dataSaveHelper.isSaveType(subType)) {
            ArrayList<View> localViews = createConditionViews(this.localViews, conditionList);
            for (int i = 0; i < localViews.size(); i++) {
                if (!singlePane && i % 2 != 0) {
                    rightContainer.addView(localViews.get(i));
                } else {
                    leftContainer.addView(localViews.get(i));
                }
            }
        } else {
            ArrayList<View> localViews = createConditionViews(this.localViews, conditionList);
            for (int i = 0; i < localViews.size(); i++) {
                if (!singlePane && i % 2 != 0) {
                    rightContainer.addView(localViews.get(i));
                } else {
                    leftContainer.addView(localViews.get(i));
                }
            }
            ArrayList<View> onlineViews = createConditionViews(this.onlineViews, onlineConditionList);
            for (int i = 0; i < onlineViews.size(); i++) {
                if (!singlePane && i % 2 != 0) {
                    onlineRightContainer.addView(onlineViews.get(i));
                } else {
                    onlineLeftContainer.addView(onlineViews.get(i));
                }
            }
            // The first local query passes required=false, so a missing required condition just
            // skips the query without a toast.
            queryData(this.localViews, false);
        }

        // The print button is disabled in both modes.
        resetRightEnable(PRINT_BUTTON, false);
    }

    /**
     * Returns one row view per bean for layout and appends each row's visible input to viewItems.
     * In search mode the two lists line up index by index; in save mode viewItems already holds
     * the file-name and remark edits. A null itemBeans gives an empty list and adds nothing.
     */
    public final ArrayList<View> createConditionViews(ArrayList<View> viewItems, ArrayList<BasicSaveAndQueryWithConditionBean.BasicConditionBean>
            itemBeans) {
        ArrayList<View> result = new ArrayList<View>();
        if (itemBeans == null) {
            return result;
        }
        int filterLength;
        for (int i = 0; i < itemBeans.size(); i++) {
            View view = inflater.inflate(R.layout.layout_condition_data_item_view, null);
            result.add(view);
            ConditionTag tag = new ConditionTag();
            BasicSaveAndQueryWithConditionBean.BasicConditionBean itemBean = itemBeans.get(i);
            String title = itemBean.getTitle();
            tag.sn = itemBean.getSn();
            tag.title = itemBean.getTitle();
            ListDropDownEditText dropDownEdit = (ListDropDownEditText) view.findViewById(R.id.drop_down_edit);
            dropDownEdit.setView(dropDownEdit);
            dropDownEdit.setTag(tag);
            ClearEditText editText = (ClearEditText) view.findViewById(R.id.edit_text);
            editText.setTag(tag);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_condition_title);
            String defaultStr = "";
            if (!TextUtils.isEmpty(itemBean.getStrDefault())) {
                defaultStr = itemBean.getStrDefault();
            }

            if (itemBean.getArrItem() != null) {
                int maxLength = 0;
                //drop combox获取
                for (String item : itemBean.getArrItem()) {
                    if (item.length() > maxLength) {
                        maxLength = item.length();
                    }
                }
                // With an item list, the limit starts at the longer of the longest item and the
                // default value.
                filterLength = defaultStr.length() > maxLength ? defaultStr.length() : maxLength;
            } else {
                filterLength = 0;
            }

            // This also makes the limit cover the default value when there is no item list.
            if (!TextUtils.isEmpty(defaultStr) && defaultStr.length() > filterLength) {
                filterLength = defaultStr.length();
            }
            // Example: a base of 12 becomes 30, and a base of 35 becomes 45.
            if (filterLength < 30) {//默认设置30位过滤
                filterLength = 30;
            } else {
                filterLength = filterLength + 10;
            }

            // Both inputs get the same limit, because which one is shown is only decided by the
            // conditionAtt bits below: bit 1 is a read-only dropdown, bit 2 a plain editable
            // field, and bit 4 an editable dropdown. They are tested in that order, so bit 1 wins
            // over 2 and 4.
            dropDownEdit.setFilters(createLengthFilters(filterLength));
            editText.setFilters(createLengthFilters(filterLength));
            //属性
            if ((itemBean.getConditionAtt() & 1) == 1) {
                //后面加下拉列表
                editText.setVisibility(View.GONE);
                dropDownEdit.setVisibility(View.VISIBLE);
                dropDownEdit.setEnableEdit(false);
                // With items and no default value, the placeholder hint is shown, which
                // isUnselected treats as empty.
                if (itemBean.getArrItem() != null && itemBean.getArrItem().size() > 0) {
                    //drop combox获取
                    dropDownEdit.setList(itemBean.getArrItem());
                    if (!TextUtils.isEmpty(defaultStr)) {
                        //有默认值
                        dropDownEdit.setText(defaultStr);
                    } else {
                        dropDownEdit.setHint(selectHint);
                    }
                } else {
                    // Without items the default text, possibly "", goes straight into the
                    // dropdown.
                    dropDownEdit.setText(defaultStr);
                }
            } else if ((itemBean.getConditionAtt() & 2) == 2) {
                //直接显示在编辑栏(用户可编辑)
                dropDownEdit.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.setText(defaultStr);
            } else if ((itemBean.getConditionAtt() & 4) == 4) {
                //要下拉列表,可以同时编辑的内容
                editText.setVisibility(View.GONE);
                dropDownEdit.setVisibility(View.VISIBLE);
                dropDownEdit.setEnableEdit(true);
                if (itemBean.getArrItem() != null && itemBean.getArrItem().size() > 0) {
                    //drop combox获取
                    dropDownEdit.setList(itemBean.getArrItem());
                    if (!TextUtils.isEmpty(defaultStr)) {
                        //有默认值
                        dropDownEdit.setText(defaultStr);
                    } else {
                        dropDownEdit.setHint(selectHint);
                    }
                } else {
                    dropDownEdit.setText(defaultStr);
                }
            }



            // Bit 8 marks the entry as required: the title gets a "*" prefix and turns red, and
            // tag.required is set for saveData and queryData.
            if ((itemBean.getConditionAtt() & 8) == 8) {
                //不能为空
                title = "*" + title;
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.red_500));
                tag.required = true;
            }
            // Bit 16 disables editing of both inputs regardless of the earlier bits.
            if ((itemBean.getConditionAtt() & 16) == 16) {
                //该编辑框为灰色，不能编辑
                editText.setEnabled(false);
                editText.setClearIconVisible(false);
                dropDownEdit.setEnableEdit(false);
            }
            // Only one input per row is registered: the dropdown when it is visible, otherwise the
            // plain edit.
            viewItems.add(dropDownEdit.getVisibility() == View.VISIBLE ? dropDownEdit : editText);
            tvTitle.setText(title);
            // Watchers are added only in search mode. The plain edit's watcher gets a null
            // dropdown, which makes its afterTextChanged do nothing.
            if (!dataSaveHelper.isSaveType(subType)) {
                dropDownEdit.addTextChangedListener(new ConditionTextWatcher(itemBean.getSn(), dropDownEdit));
                editText.addTextChangedListener(new ConditionTextWatcher(itemBean.getSn(), null));
            }
        }
        return result;
    }

    /**
     * Suggests candidate values while the user types into a dropdown condition. On the local tab
     * it asks dataSaveHelper for candidates and then reruns the local query. On the online tab it
     * requests the first 50 rows filtered by this one condition and offers their distinct values.
     * The down-arrow icon is shown only while candidates exist.
     */
    public class ConditionTextWatcher implements TextWatcher {
        public int conditionSn;
        public ListDropDownEditText dropDownEdit;

        public ConditionTextWatcher(int conditionSn, ListDropDownEditText dropDownEdit) {
            this.conditionSn = conditionSn;
            this.dropDownEdit = dropDownEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only dropdown watchers do anything; plain edits were given null.
            if (dropDownEdit != null) {
                String key = editable.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    // These dataSaveHelper fields are shared with queryLocalData, so each execute
                    // call uses whatever was assigned last; they are set immediately before the
                    // call.
                    if (currentTab == 0) {
                        dataSaveHelper.packageId = packageId;
                        dataSaveHelper.functionType = functionType;
                        dataSaveHelper.conditionSn = conditionSn;
                        dataSaveHelper.keyword = key;
                        dataSaveHelper.callback = new DataSaveHelper.DataCallback() {
                            @Override
                            public void onResult(Object value) {
                                ArrayList<String> data = (ArrayList<String>) value;
                                dropDownEdit.setDropDownData(data);
                                if (data.size() > 0) {
                                    Drawable drawable = adapterContext(DataSaveAndSearchFragment.this).getResources().getDrawable
                                            (R.drawable.matco_arrow_down);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    dropDownEdit.setCompoundDrawables(null, null, drawable, null);
                                } else {
                                    dropDownEdit.setCompoundDrawables(null, null, null, null);
                                }
                                // After the candidate list updates, the local query is rerun
                                // without toasts (required=false).
                                queryDataFromTab(DataSaveAndSearchFragment.this, localViews, false);
                            }
                        };
                        //本地查询条件的候选值
                        dataSaveHelper.execute(6545, false);
                    } else {
                        // This lookup uses only this condition, on page 1 with 50 rows; it does
                        // not change queryConditions or onlinePageIndex.
                        ArrayList<QueryCondition> conditions = new ArrayList<>();
                        QueryCondition condition = new QueryCondition();
                        condition.value = key;
                        condition.sn = conditionSn;
                        conditions.add(condition);
                        dataManager.query(getActivity(), packageId, functionType, 1, 50, conditions, new DataQueryManager.QueryCallback() {
                            @Override
                            public void onResult(QueryResponse response) {
                                if (!isAdded()) {
                                    return;
                                }
                                if (response != null && response.getCode() == 800) {
                                    ToastUtils.show(dialogContext(DataSaveAndSearchFragment.this), "N800\n" + mContext.getString(R.string
                                            .onlineprograming_tip_need_buy_no_mall));
                                }
                                ArrayList<String> data = new ArrayList<String>();
                                if (response != null && response.getData() != null && response.getData().size() > 0) {
                                    for (SavedDataBean item : (ArrayList<SavedDataBean>) (ArrayList) response.getData()) {
                                        // Keeps distinct values in first-seen order; e.g. rows
                                        // with values A, B, A give [A, B].
                                        if (!data.contains(item.getConditionInfo(conditionSn))) {
                                            data.add(item.getConditionInfo(conditionSn));
                                        }
                                    }
                                    dropDownEdit.setDropDownData(data);
                                    if (data.size() > 0) {
                                        Drawable drawable = listContext(DataSaveAndSearchFragment.this).getResources().getDrawable
                                                (R.drawable.matco_arrow_down);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        dropDownEdit.setCompoundDrawables(null, null, drawable, null);
                                        // The return keeps the arrow icon; every other path below
                                        // ends with the icon cleared.
                                        return;
                                    }
                                } else {
                                    dropDownEdit.setDropDownData(data);
                                }
                                dropDownEdit.setCompoundDrawables(null, null, null, null);
                            }
                        });
                    }
                } else {
                    // Empty or blank text clears the arrow icon without any lookup.
                    dropDownEdit.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    /**
     * Rebuilds queryConditions from the views, then queries the source for currentTab. Any missing
     * required entry, or any dropdown left unselected, ends the whole call. With required=true
     * this is reported with a toast, the loading dialog is dismissed and the refresh ends; with
     * required=false the call returns silently.
     */
    public final void queryData(ArrayList<View> views, boolean required) {
        queryConditions.clear();
        for (View view : views) {
            String value = ((EditText) view).getText().toString().trim();
            ConditionTag tag = (ConditionTag) view.getTag();
            if (isUnselected(value) && tag.required) {
                if (required) {
                    LoadingDialog2.dismiss(mContext);
                    refreshHandler.sendEmptyMessageDelayed(17, 500L);
                    ToastUtils.showShort(mContext, mContext.getString(R.string.not_empty, tag.title));
                }
                return;
            }
            if (view instanceof ListDropDownEditText) {
                if (isUnselected(value) && ((ListDropDownEditText) view).getSelectItemPostion() == -1) {
                    if (required) {
                        LoadingDialog2.dismiss(mContext);
                        refreshHandler.sendEmptyMessageDelayed(17, 500L);
                        ToastUtils.showShort(mContext, mContext.getString(R.string.not_empty, tag.title));
                    }
                    return;
                }
            }

            //自定义文件名和备注不参与查询
            if (tag.sn == -10000 || tag.sn == -20000) {
                // These entries exist only on the save page, but the check keeps them out of any
                // condition list.
                continue;
            }
            QueryCondition condition = new QueryCondition();
            condition.sn = tag.sn;
            condition.value = value;
            queryConditions.add(condition);
        }

        // With no conditions and a keyword, rows already loaded are filtered in memory with no new
        // query. Otherwise, or when nothing is loaded yet, the source is queried.
        if (queryConditions.size() <= 0) {
            if (currentTab == 0) {
                String keyword = localSearchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword) && localData.size() > 0) {
                    filterAdapterData(keyword, localData, localAdapter);
                } else {
                    queryLocalData();
                }
            } else {
                String keyword = onlineSearchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword) && onlineData.size() > 0) {
                    // Ends the pull-to-refresh, because this path makes no network call.
                    refreshHandler.sendEmptyMessageDelayed(17, 500L);
                    filterAdapterData(keyword, onlineData, onlineAdapter);
                } else {
                    queryOnlineData();
                }
            }
            return;
        }
        // When any condition exists, the source for the current tab is always queried.
        if (currentTab == 0) {
            queryLocalData();
        } else {
            queryOnlineData();
        }
    }

    /**
     * Builds a new list of the items for which isFitInput(keyWord) holds and gives it to the
     * adapter; dataList itself is not changed. If nothing matches, the adapter shows an empty
     * list.
     */
    public final void filterAdapterData(String keyWord, ArrayList<SavedDataBean> dataList, DataListAdapter adapter) {
        ArrayList<SavedDataBean> temp = new ArrayList<>();
        for (SavedDataBean item : dataList) {
            if (item.isFitInput(keyWord)) {
                temp.add(item);
            }
        }
        adapter.dataList = temp;
        adapter.refresh();
        LogUtil.info("mingyu", "已有数据输入条件:" + keyWord + " 查询到:" + temp.size());
    }

    //查询本地
    public final void queryLocalData() {
        // Hands the shared dataSaveHelper fields and queryConditions to execute(6546). The
        // callback replaces localData and the adapter list, applies the local keyword filter, and
        // shows a toast when nothing is found.
        dataSaveHelper.packageId = packageId;
        dataSaveHelper.functionType = functionType;
        dataSaveHelper.conditions = queryConditions;
        dataSaveHelper.callback = new DataSaveHelper.DataCallback() {
            @Override
            public void onResult(Object data) {
                localData = (ArrayList<SavedDataBean>) data;
                localAdapter.dataList = localData;
                localAdapter.refresh();
                LogUtil.info("mingyu", "查询结果:" + localData.size());
                String keyword = localSearchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword) && localData.size() > 0) {
                    filterAdapterData(keyword, localData, localAdapter);
                }
                if (localData.size() == 0) {
                    ToastUtils.showShort(mContext, R.string.not_found_condition_value_tip);
                }
            }
        };
        dataSaveHelper.execute(6546, false);
    }

    /**
     * Each of these static helpers returns the fragment's mContext, and the anonymous callbacks in
     * this class reach the context through them.
     */
    public static Context fragmentContext(DataSaveAndSearchFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Forwards to queryData so callbacks can rerun a query for a given view list.
     */
    public static void queryDataFromTab(DataSaveAndSearchFragment fragment, ArrayList list, boolean required) {
        fragment.queryData(list, required);
    }

    public static Context adapterContext(DataSaveAndSearchFragment fragment) {
        return fragment.mContext;
    }

    public static Context dialogContext(DataSaveAndSearchFragment fragment) {
        return fragment.mContext;
    }

    public static Context listContext(DataSaveAndSearchFragment fragment) {
        return fragment.mContext;
    }

    public static Context loadingContext(DataSaveAndSearchFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Attached to each input through setTag. sn is -10000 for the file-name edit, -20000 for the
     * remark, and otherwise the condition's own sn. title is used in not-empty toasts; required
     * comes from bit 8 or from the file-name row.
     */
    public class ConditionTag {
        public int sn;
        public String title = "";
        public boolean required = false;
    }

    /**
     * Creates the pager and tab strip that onActivityCreated later fills. The fragment registers
     * as the strip's page-change listener, so onPageSelected receives tab switches.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_tab_viewpager, container, false);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        tabStrip.setCustomize(1);
        tabStrip.setShouldExpand(false);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.selectTab(0);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setIsdividerPaddingShow(false);
        // The text-size dimension is passed through DensityUtil.spToPx before being set on the
        // strip.
        int paddingSpace = DensityUtil.spToPx(getActivity(), getResources().getDimension(R.dimen.textsize_large_M));
        tabStrip.setTextSize(paddingSpace);
        return contentView;
    }

    /**
     * Back on ACTION_DOWN finishes with result 0 and consumes the event; other actions fall
     * through to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dataSaveHelper.finishWithResult(0);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In save mode tag 0 saves. In search mode tag 0 shows help for the selected row and tag 1
     * opens or downloads the checked row.
     */
    @Override
    public void rightBottomClickEvent(int tag, View v) {
        super.rightBottomClickEvent(tag, v);
        if (dataSaveHelper.isSaveType(subType)) {
            if (tag == 0) {
                //保存数据
                if (dataSaveHelper.isFileDataType(dataType)) {
                    // File data types need more than 20 MB free. When a network is available,
                    // ensureLoggedIn must also pass; offline, the login check is skipped.
                    if (AdasFileIo.getFreeSpaceMb() <= 20) {
                        ToastUtils.showShort(mContext, R.string.txt_less_storage_space);
                        return;
                    }
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        if (!DtcSearchHelper.ensureLoggedIn(mContext, 1)) {
                            return;
                        }
                    }
                }
                saveData();
            }
        } else {
            if (tag == 0) {
                //帮助信息
                if (currentTab == 0) {
                    // With no selected row, the help text from the bean is shown, or a "nothing
                    // selected" message when that text is empty. With a row selected, a dialog
                    // shows its name, date and remark.
                    int position = localAdapter.getSelectedPosition();
                    if (position == -1 && !TextUtils.isEmpty(helpText)) {
                        dialogHelper.showMessage(helpText, null);
                    } else if (position == -1) {
                        dialogHelper.showMessage(mContext.getString(R.string.common_unselect_any), null);
                    } else {
                        SavedDataBean selectedItem = localAdapter.dataList.get(position);
                        StringBuffer infoBuffer = new StringBuffer();

                        infoBuffer.append(mContext.getString(R.string.down_name_txt) + ":" + selectedItem.getData_info() + "\n");
                        infoBuffer.append(mContext.getString(R.string.onekeyfeedback_car_date) + ":" + selectedItem.getDateFormat() + "\n");
                        infoBuffer.append(mContext.getString(R.string.diagloghistory_inputContent) + ":" + selectedItem.getRemark() + "\n");
                        dialogHelper.showDialog(infoBuffer.toString(), R.string.dialog_title_help, R.string.btn_confirm, true, null);
                    }
                } else {
                    int position = onlineAdapter.getSelectedPosition();
                    SavedDataBean selectedItem;
                    if (position == -1 && !TextUtils.isEmpty(helpText)) {
                        dialogHelper.showMessage(helpText, null);
                    } else if (position == -1) {
                        dialogHelper.showMessage(mContext.getString(R.string.common_unselect_any), null);
                    } else {
                        selectedItem = onlineAdapter.dataList.get(position);
                        StringBuffer infoBuffer = new StringBuffer();

                        infoBuffer.append(mContext.getString(R.string.down_name_txt) + ":" + selectedItem.getData_info() + "\n");
                        infoBuffer.append(mContext.getString(R.string.onekeyfeedback_car_date) + ":" + selectedItem.getDateFormat() + "\n");
                        infoBuffer.append(mContext.getString(R.string.diagloghistory_inputContent) + ":" + selectedItem.getRemark
                                () + "\n");
                        dialogHelper.showDialog(infoBuffer.toString(), R.string.dialog_title_help, R.string.btn_confirm, true, null);
                    }
                }
            } else if (tag == 1) {
                //打开或下载
                int tipRes = R.string.common_unselect_any;
                Context toastContext;
                DataListAdapter adapter;
                if (currentTab == 0) {
                    adapter = localAdapter;
                } else {
                    adapter = onlineAdapter;
                }
                // This branch uses the first row whose isCheck() is true, not getSelectedPosition,
                // so the checked row and the help row can differ.
                ArrayList<SavedDataBean> items = adapter.dataList;
                if (items != null && items.size() > 0) {
                    SavedDataBean selectedItem = null;
                    for (SavedDataBean item : items) {
                        if (item.isCheck()) {
                            selectedItem = item;
                            break;
                        }
                    }
                    if (selectedItem != null) {
                        // On the online tab, cmd files are downloaded through DownloadCallback and
                        // any other row is opened by its data_info.
                        if (currentTab != 0) {
                            if (selectedItem.isCmdFile()) {
                                dataManager.download(selectedItem.getDown_load_url(), selectedItem.getData_info(), new
                                        DownloadCallback(this));
                                return;
                            }
                            dataSaveHelper.openFile(selectedItem.getData_info());
                            return;
                        }
                        // On the local tab the row is stored again before it is opened. A cmd file
                        // opens only if its local copy exists; otherwise a download-failed toast
                        // follows.
                        DataStorage.getInstance(mContext).save(selectedItem);
                        if (!selectedItem.isCmdFile()) {
                            dataSaveHelper.openFile(selectedItem.getData_info());
                            return;
                        } else if (new File(selectedItem.getDataInfoFilePath(true)).exists()) {
                            dataSaveHelper.openFile(selectedItem.getDataInfoFilePath(true));
                            return;
                        }
                        toastContext = mContext;
                        tipRes = R.string.onlineprograming_tip_filenull_downfail;
                    } else {
                        toastContext = mContext;
                    }
                } else {
                    toastContext = mContext;
                    tipRes = R.string.not_found_condition_value_tip;
                }
                // The toast defaults to "nothing selected", or "not found" when the list is empty.
                ToastUtils.showShort(toastContext, tipRes);

            }
        }
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {}

    /**
     * A callback is registered on every switch to the online tab. The first time it reports 0, the
     * online conditions are queried once; isFirstOnlineSelect blocks later runs.
     */
    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        if (position != 0) {
            DiagnoseTabHelper.registerCallback((DiagnoseActivity) getActivity(), new CommonCallback() {
                @Override
                public void onResult(int data) {
                    if (data == 0 && isFirstOnlineSelect) {
                        queryDataFromTab(DataSaveAndSearchFragment.this, onlineViews, false);
                        isFirstOnlineSelect = false;
                    }
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPause() {
        super.onPause();
        // The network is released each time the fragment pauses.
        NetworkUtils.releaseNetwork(getActivity());
    }

    /**
     * Cleared after the first online query started by onPageSelected.
     */
    public boolean isFirstOnlineSelect = true;

}
