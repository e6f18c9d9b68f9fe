/*
 * Runs numbered background requests for the upgrade-report flow and sends each result either to a
 * listener or into the shared report beans held by DtcSearchHelper. A caller sets the public input
 * fields and then queues a task id through TaskExecutor. doInBackground picks the ReportApiClient
 * call for that id, and onSuccess or onFailure handles what comes back. Ids 7 and 9 upload the
 * final and offline upgrade results, record the outcome in the matching report, and ask
 * ReportIntentService to save the PDF again. Id 4 fetches upgrade tasks, regroups them, and sends
 * them through the activity's CommandSender as a length-prefixed frame.
 */
package app.chery.report.upgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;

import app.diag.dtc.DtcSearchHelper;
import app.diagnose.link.callback.CommandSender;
import app.vds.register.BaseResponse;
import app.vds.register.EcuDetail;
import app.vds.register.EcuInfo;
import app.vds.register.ProcessResult;
import app.vds.register.ReportApiClient;
import app.vds.register.ReportConfig;
import app.vds.register.ReportInitResponse;
import app.vds.register.ReportJsonUtil;
import app.vds.register.ReportLogger;
import app.vds.register.ReportResult;
import app.vds.register.UpgradeDetailItem;
import app.vds.register.UpgradeTaskResponse;
import app.vds.register.VinInfo;
import app.common.diag.net.json.JsonConverter;
import app.common.diag.net.url.UrlBuilder;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.base.net.http.RequestException;
import app.core.base.prefs.PrefsHelper;
import shared.core.common.net.request.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Extends BaseAsyncTask, which provides the context and listener used here; both overrides end by
 * calling into the base class.
 */
public class ReportUploadTask extends BaseAsyncTask
{
    public static final String TAG = "HZS_" + ReportUploadTask.class.getSimpleName();
    /**
     * Inputs read by doInBackground, each set before its id runs: vin for 1, 4 and 6, ecu for 6,
     * queryDetail for 4, softUpdateParams for 5, controlerInfo for 3, reportUrl for 2, taskParams
     * for 8 and taskId for 10.
     */
    public String vin;
    public String ecu;
    public String queryDetail;
    public String softUpdateParams;
    public String controlerInfo;
    public String reportUrl;
    public String taskParams;
    public String requestParams;
    public String taskId;
    /**
     * requestUrl and requestParams are set by the two starter methods; requestUrl is also what the
     * failure paths pass to saveReport.
     */
    public String requestUrl;
    /**
     * Field initialisers run after the super constructor, so this client sees whatever context
     * that constructor left in the inherited field.
     */
    public ReportApiClient apiClient = new ReportApiClient(context);

    public ReportUploadTask(Context context)
    {
        super(context);
    }

    /**
     * Stores the URL and body for the online upgrade-result upload and queues task 7; the outcome
     * arrives later in onSuccess or onFailure.
     */
    public void startReportUpload(String url, String params)
    {
        this.requestUrl = url;
        this.requestParams = params;
        RequestManager.getInstance(context).request(7, false, this);
    }

    /**
     * Dispatches on the task id; every branch ends at super.onSuccess, including the break taken
     * inside case 4 after a frame is sent.
     */
    @Override
    public void onSuccess(int taskId, Object ret)
    {
        switch (taskId)
        {
            case 7:
            case 9:
                boolean result = false;
                BaseResponse data = (BaseResponse) ret;
                // Counts as success only when the response exists and its code is the string "1";
                // a null response or any other code is a failure.
                if (null != data && "1".equals(data.getCode()))
                {
                    result = true;
                }

                if (!result)
                {
                    ReportLogger.getInstance(context).log(TAG, "升级结果上传失败", false);
                }

                // Task 7 updates DtcSearchHelper.flashReport; task 9 runs the same steps against
                // offlineFlashReport with its own report type.
                if (taskId == 7)
                {
                    if (result)
                        DtcSearchHelper.flashReport.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setRequestResult(
                                context.getResources().getString(R.string.chery_report_process_upload_upgrade_result_success));
                    else
                    {
                        DtcSearchHelper.flashReport.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setRequestResult(
                                context.getResources().getString(R.string.chery_report_process_upload_upgrade_result_failed));
                        // On failure the report is kept through saveReport together with the
                        // request URL: under the report file path when isCommercial is true,
                        // otherwise under a name made of a millisecond timestamp followed by
                        // COMMERCIAL.
                        if (ReportConfig.isCommercial)
                        {
                            ReportLogger.getInstance(context).saveReport(DtcSearchHelper.flashReport.getReportFilePath(), requestUrl);
                        }
                        else
                        {
                            ReportLogger.getInstance(context).saveReport(System.currentTimeMillis() + "COMMERCIAL", requestUrl);
                        }
                    }

                    // 更新刷写报告
                    File file = new File(DtcSearchHelper.flashReport.getReportFilePath());
                    // The old PDF is removed before the save intent is started, so the service is
                    // asked to write the report afresh from the updated bean; a missing file is
                    // skipped.
                    if (file.exists())
                        file.delete();
                    // The report object itself travels as the reportInfo extra, so its class must
                    // be storable in an Intent extra.
                    Intent intent = new Intent(context, ReportIntentService.class);
                    intent.setAction("com.renvenix.report.action_save");
                    intent.putExtra("reprot_type", "chery_flash_pdf_final");
                    intent.putExtra("reportInfo", DtcSearchHelper.flashReport);
                    context.startService(intent);
                }
                else
                {
                    if (result)
                        DtcSearchHelper.offlineFlashReport.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setRequestResult(
                                context.getResources().getString(R.string.chery_report_process_upload_upgrade_result_success));
                    else
                    {
                        DtcSearchHelper.offlineFlashReport.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setRequestResult(
                                context.getResources().getString(R.string.chery_report_process_upload_upgrade_result_failed));
                        if (ReportConfig.isCommercial)
                        {
                            ReportLogger.getInstance(context).saveReport(DtcSearchHelper.offlineFlashReport.getReportFilePath(), requestUrl);
                        }
                        else
                        {
                            ReportLogger.getInstance(context).saveReport(System.currentTimeMillis() + "COMMERCIAL", requestUrl);
                        }
                    }

                    // 更新刷写报告
                    File file = new File(DtcSearchHelper.offlineFlashReport.getReportFilePath());
                    if (file.exists())
                        file.delete();
                    Intent intent = new Intent(context, ReportIntentService.class);
                    intent.setAction("com.renvenix.report.action_save");
                    intent.putExtra("reprot_type", "chery_flash_offline_pdf");
                    intent.putExtra("reportInfo", DtcSearchHelper.offlineFlashReport);
                    context.startService(intent);
                }
                break;
            // Ids 6, 5, 2 and 1 pass their result to the listener with the fixed codes 103, 102,
            // 101 and 100, which lets the listener tell them apart; with no listener the result is
            // dropped.
            case 6:
                if (listener != null)
                {
                    listener.onResult((ReportInitResponse) ret, 103);
                }
                break;
            case 5:
                if (listener != null)
                {
                    listener.onResult((VinInfo) ret, 102);
                }
                break;
            case 4:
                if (listener != null)
                {
                    // Needs the listener to be a ReportActivity, or the cast throws; the loading
                    // dialog is closed before any result handling.
                    UpgradeTaskResponse response = (UpgradeTaskResponse) ret;
                    ReportActivity activity = (ReportActivity) listener;
                    LoadingDialog2.dismiss(activity.context);
                    if (response != null)
                    {
                        // A code of "1" marks the request step successful even when the detail
                        // list turns out to be empty.
                        if ("1".equals(response.getCode()))
                        {
                            DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(
                                    activity.context.getResources().getString(R.string.chery_report_process_success));
                            List<UpgradeDetailItem> detail = response.getDetail();
                            if (detail != null && detail.size() > 0)
                            {
                                List<UpgradeDetailItem> list = new ArrayList<>();
                                // items grouped by code, and by ECU then index
                                Map codeTasks = new HashMap<>();
                                Map ecuTasks = new HashMap<>();
                                // Items whose isWholePackage is set and not "2" go into ecuTasks
                                // keyed by ECU and then by index. Items with an empty or "2"
                                // isWholePackage are keyed by code, and a later duplicate code
                                // replaces the earlier one. Items that fit neither case are
                                // dropped.
                                for (int index = 0; index < detail.size(); index++)
                                {
                                    UpgradeDetailItem item = detail.get(index);
                                    String ecuName = detail.get(index).getEcu();
                                    if (!TextUtils.isEmpty(item.getIsWholePackage()) && !item.getIsWholePackage().equals("2"))
                                    {
                                        Map indexTasks = (Map) ecuTasks.get(ecuName);
                                        if (indexTasks == null)
                                        {
                                            Map newTasks = new HashMap<>();
                                            newTasks.put(item.getIndex(), item);
                                            ecuTasks.put(ecuName, newTasks);
                                        }
                                        else
                                        {
                                            UpgradeDetailItem existing = (UpgradeDetailItem) indexTasks.get(item.getIndex());
                                            // An index not yet seen for a known ECU fills its slot
                                            // directly; an occupied slot is replaced only when
                                            // compareTime(existing, new) is below zero, so ties
                                            // keep the first item seen.
                                            if (existing == null || ReportJsonUtil.compareTime(existing.getCreateTime(), item.getCreateTime()) < 0)
                                            {
                                                indexTasks.put(item.getIndex(), item);
                                            }
                                        }
                                    }
                                    else if (!TextUtils.isEmpty(detail.get(index).getCode()))
                                    {
                                        codeTasks.put(detail.get(index).getCode(), item);
                                    }
                                }
                                // The rebuilt list puts code-keyed items first and then every
                                // ECU's items, with no further order since both are HashMaps. Both
                                // maps are also merged into upgradeTaskMap, and because ecuTasks
                                // is merged second, an ECU name equal to a code replaces that
                                // code's entry.
                                list.addAll(codeTasks.values());
                                activity.upgradeTaskMap.putAll(codeTasks);
                                activity.upgradeTaskMap.putAll(ecuTasks);
                                for (Object tasks : ecuTasks.values())
                                {
                                    list.addAll(((Map) tasks).values());
                                }
                                // The response's detail is swapped for the regrouped list before
                                // serialising, so only the deduplicated items are sent.
                                response.setDetail(list);
                                JsonConverter converter = new ReportApiClient(activity.context);
                                try
                                {
                                    // Keeps only the detail value and puts its key in front,
                                    // giving a "detail":[...] fragment rather than a complete JSON
                                    // object.
                                    String json = "\"detail\":" + ReportJsonUtil.extractValue(converter.toJson(response), "detail");
                                    ReportLogger.getInstance(activity.context).log(ReportActivity.TAG, "onGetSoftUpdateTask..jsonData=" + json, false);
                                    // frame: 0, two-byte big-endian length, then the null-terminated JSON
                                    byte[] bytes = (json + "\0").getBytes();
                                    // For example, 299 bytes including the terminator gives
                                    // frame[1] = 1 and frame[2] = 43 (0x012B); lengths above 65535
                                    // keep only their low 16 bits. getBytes uses the platform
                                    // default charset, and the length counts bytes, not
                                    // characters.
                                    byte[] frame = new byte[bytes.length + 3];
                                    frame[0] = 0;
                                    frame[1] = (byte) (bytes.length >> 8 & 0xff);
                                    frame[2] = (byte) (bytes.length & 0xff);
                                    System.arraycopy(bytes, 0, frame, 3, bytes.length);
                                    // The status text is set and notifyState(8) is called before
                                    // the frame is sent; with no CommandSender nothing is sent,
                                    // but the state still changes.
                                    activity.statusMessage = "\u6b63\u5728\u89e3\u6790\u5347\u7ea7\u4efb\u52a1";
                                    activity.notifyState(8);
                                    CommandSender sender = activity.commandSender;
                                    if (sender != null)
                                    {
                                        sender.send("82", frame);
                                    }
                                    ReportLogger.getInstance(activity.context).log(ReportActivity.TAG, activity.statusMessage, false);
                                    // This break leaves the whole switch and skips the empty-frame
                                    // fallback below; every other path through case 4 reaches that
                                    // fallback.
                                    break;
                                }
                                catch (RequestException e)
                                {
                                    activity.statusMessage = "\u81ea\u5b9a\u4e49\u4efb\u52a1\u83b7\u53d6\u5931\u8d25\uff0c\u6b63\u5728\u89e3\u6790\u51fa\u5382\u5347\u7ea7\u4efb\u52a1";
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // An empty or null detail list leaves the request counted as
                                // successful, but the step result is overwritten with the no-task
                                // text.
                                activity.statusMessage = "\u65e0\u81ea\u5b9a\u4e49\u4efb\u52a1\uff0c\u6b63\u5728\u89e3\u6790\u51fa\u5382\u5347\u7ea7\u4efb\u52a1";
                                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(
                                        activity.context.getResources().getString(R.string.chery_report_process_get_custom_task_no_task));
                            }
                        }
                        else
                        {
                            // A code other than "1" appends the server's own message to the failed
                            // text.
                            activity.statusMessage = "\u65e0\u81ea\u5b9a\u4e49\u4efb\u52a1\uff0c\u6b63\u5728\u89e3\u6790\u51fa\u5382\u5347\u7ea7\u4efb\u52a1";
                            DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(
                                    activity.context.getResources().getString(R.string.chery_report_process_failed)
                                            + response.getMessage());
                        }
                    }
                    else
                    {
                        // A null response is recorded as a server error.
                        activity.statusMessage = "\u81ea\u5b9a\u4e49\u4efb\u52a1\u83b7\u53d6\u5931\u8d25\uff0c\u6b63\u5728\u89e3\u6790\u51fa\u5382\u5347\u7ea7\u4efb\u52a1";
                        DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestResult(
                                activity.context.getResources().getString(R.string.chery_report_process_failed)
                                        + activity.context.getResources().getString(R.string.chery_vds_server_error));
                    }
                    ReportLogger.getInstance(activity.context).log(ReportActivity.TAG, activity.statusMessage, false);
                    // The fallback frame [0, 0, 1, 0] uses the same layout with length 1 and a
                    // lone terminator, which is the frame for an empty string; here notifyState(8)
                    // runs after the send, while the success path calls it before.
                    CommandSender sender = activity.commandSender;
                    if (sender != null)
                    {
                        sender.send("82", new byte[]{0, 0, 1, 0});
                    }
                    activity.notifyState(8);
                }
                break;
            // Ids 3, 8 and 10 also need the listener to be a ReportActivity and hand it the typed
            // result.
            case 3:
                if (listener != null)
                {
                    ((ReportActivity) listener).onUploadControlerInfo((BaseResponse) ret);
                }
                break;
            case 2:
                if (listener != null)
                {
                    listener.onResultCode(101, (int) ret);
                }
                break;
            case 1:
                if (listener != null)
                {
                    listener.onResult((ProcessResult) ret, 100);
                }
                break;
            case 8:
                if (listener != null)
                {
                    ((ReportActivity) listener).onReportResult((ReportResult) ret);
                }
                break;
            case 10:
                if (listener != null)
                {
                    ((ReportActivity) listener).showMessage((String) ret);
                }
                break;
        }
        super.onSuccess(taskId, ret);
    }

    /**
     * Same as startReportUpload but queues task 9, so the result updates the offline report.
     */
    public void startUpgradeTask(String url, String params)
    {
        this.requestUrl = url;
        this.requestParams = params;
        RequestManager.getInstance(context).request(9, false, this);
    }

    /**
     * Only task 7 gets extra handling: a log line and saveReport under the online report's file
     * path, whatever isCommercial says. Every failure, task 7 included, then goes to
     * listener.onError, and unlike onSuccess no super call follows.
     */
    @Override
    public void onFailure(int taskId, int exception, Object data)
    {
        if (7 == taskId)
        {
            ReportLogger.getInstance(context).log(TAG, "升级结果上传失败", false);
            ReportLogger.getInstance(context).saveReport(DtcSearchHelper.flashReport.getReportFilePath(), requestUrl);
        }

        if (listener != null)
        {
            listener.onError(taskId, exception);
        }
    }

    /**
     * Returns the response that onSuccess casts for the same id, so each case's return type must
     * match those casts; a RequestException thrown here propagates out of this method.
     */
    @Override
    public Object doInBackground(int taskId) throws RequestException
    {
        switch (taskId)
        {
            case 7: // 上传最终升级结果
                return apiClient.uploadUpgradeResult(requestUrl, requestParams);
            case 9:
                return apiClient.uploadOfflineResult(requestUrl, requestParams);
            case 8:
                return apiClient.getReportResult(taskParams);
            case 1:
                // Creates the data directory before the process result is fetched.
                ReportJsonUtil.ensureDirectory(ReportJsonUtil.getFilePath(context, ""));
                return apiClient.getProcessResult(vin);
            case 6: // 获取初始刷写文件下载包的下载地址
            {
                ReportApiClient client = apiClient;
                ReportLogger.getInstance(client.context).log(ReportApiClient.TAG, "getInitialSoftDownloadAddress..vin.." + vin + "--ecu=" + ecu, false);
                // Builds a GET URL with Vin and QueryDetail values taken from vin and ecu.
                String url = UrlBuilder.build(ReportConfig.INITIAL_SOFT_DOWNLOAD_ADDRESS_URL, "Vin", vin, "QueryDetail", ecu);
                // Writes the step title and parameters into the report bean before the request, so
                // they are recorded whatever the request returns.
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setProcessTitle(
                        client.context.getResources().getString(R.string.chery_report_process_request_initial_soft_download_address));
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setRequestParams(
                        "vin=" + vin + "--ecu=" + ecu);
                return (ReportInitResponse) client.requestGet(url, ReportInitResponse.class, true, true, "REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS");
            }
            case 5:
                return apiClient.getVinInfo(softUpdateParams);
            case 4:
            {
                ReportApiClient client = apiClient;
                // The POST body combines vin, the serial number stored under serialNo in
                // preferences, and queryDetail as parsed by ReportJsonUtil.parseDetail.
                String params = ReportJsonUtil.buildJson("Vin", vin, "SerialCode",
                        PrefsHelper.getInstance(client.context).getString("serialNo"), "QueryDetail",
                        ReportJsonUtil.parseDetail(queryDetail));
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setProcessTitle(
                        client.context.getResources().getString(R.string.chery_report_process_request_upgrade_task));
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestParams(params);
                String url = ReportConfig.SOFT_UPDATE_TASK_URL;
                ReportLogger.getInstance(client.context).log(ReportApiClient.TAG, "getSoftUpdateTask..url.." + url + "---params=" + params, false);
                return (UpgradeTaskResponse) client.requestPost(url, params, UpgradeTaskResponse.class, true, true, "REQUEST_UPGRADE_TASK");
            }
            case 3:
            {
                ReportApiClient client = apiClient;
                String info = controlerInfo;
                ReportLogger.getInstance(client.context).log(ReportApiClient.TAG, "uploadControlerInfo..controler=" + info, false);
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setProcessTitle(
                        client.context.getResources().getString(R.string.chery_report_process_upload_ecu_info));
                DtcSearchHelper.flashReport.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setRequestParams(info);
                try
                {
                    // Parsing here only feeds the report. Each Detail entry must hold all nine
                    // keys, because getString throws on a missing one. Any exception is printed
                    // and swallowed, and the raw controlerInfo string is posted unchanged either
                    // way.
                    JSONArray array = ReportJsonUtil.getJsonArray(info, "Detail");
                    EcuInfo ecuInfo = new EcuInfo();
                    List<EcuDetail> list = new ArrayList<>();
                    if (array != null)
                    {
                        for (int index = 0; index < array.length(); index++)
                        {
                            EcuDetail item = new EcuDetail();
                            item.setEcu(array.getJSONObject(index).getString("Ecu"));
                            item.setAsm(array.getJSONObject(index).getString("Asm"));
                            item.setCalPn(array.getJSONObject(index).getString("CalPn"));
                            item.setCalVer(array.getJSONObject(index).getString("CalVer"));
                            item.setHardWare1(array.getJSONObject(index).getString("HardWare1"));
                            item.setPartNumber(array.getJSONObject(index).getString("PartNumber"));
                            item.setSoftWare1(array.getJSONObject(index).getString("SoftWare1"));
                            item.setSupplierCode(array.getJSONObject(index).getString("SupplierCode"));
                            item.setSwPn(array.getJSONObject(index).getString("SwPn"));
                            list.add(item);
                        }
                        // EcuInfo is attached only after every entry has parsed; a null array
                        // attaches nothing.
                        ecuInfo.setDetail(list);
                        DtcSearchHelper.flashReport.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setOntherInfo(ecuInfo);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return (BaseResponse) client.requestPost(ReportConfig.UPLOAD_CONTROLER_INFO_URL, info, BaseResponse.class, true, true, "UPLOAD_ECU_INFO");
            }
            case 2:
                // Uploads factory_profile.xml from the same directory that task 1 creates.
                return apiClient.uploadFactoryProfile(reportUrl, new File(ReportJsonUtil.getFilePath(context, "factory_profile.xml")));
            case 10:
                // Uses the taskId field, not this method's task id parameter.
                return apiClient.getTaskReport(this.taskId);
        }
        // Unknown ids go to the base implementation and return null.
        super.doInBackground(taskId);
        return null;
    }
}
