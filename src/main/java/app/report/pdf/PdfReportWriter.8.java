/*
 * Renders one step of a flashing/upgrade process as PDF content, appending it to an iText Document
 * held by the writer. writeProcess first writes the step's title with an image after it. It then
 * writes a block for the request parameters, response body and request result. Finally it chooses
 * a table by comparing the title with localized string resources: ECU details, upgrade tasks,
 * upgrade results, download addresses, offline file info, or an offline JSON result list. The
 * fields document, table and cell are shared scratch state: document must already be set, and
 * table and cell are overwritten by every step.
 */
package app.report.pdf;

import android.content.Context;
import android.text.TextUtils;
import com.renvenix.x431.diag.R;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import app.vds.register.CheryEcuInfo;
import app.vds.register.EcuDetail;
import app.vds.register.EcuInfo;
import app.vds.register.FileInfo;
import app.vds.register.FileInfoList;
import app.vds.register.FlashProcessBean;
import app.vds.register.SoftDownloadBean;
import app.vds.register.SoftDownloadInfo;
import app.vds.register.UpgradeTaskInfo;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends process steps to a caller-supplied iText Document. Only writeProcess is shown. It reads
 * document, baseFont and the context field, and overwrites table and cell as working variables on
 * every call.
 */
public class PdfReportWriter {
    /**
     * Target of every document.add call. It must be assigned, and in a state that accepts content,
     * before writeProcess runs; otherwise the call fails inside the try block and returns false.
     */
    public Document  document;
    /**
     * The cell most recently built. It is reassigned for every header and body cell, so after a
     * call it holds only the last cell added.
     */
    public PdfPCell cell;
    /**
     * The table most recently built. Each section creates a fresh PdfPTable here and adds it to
     * the document before the next section replaces it. Two calls running at once on one instance
     * would overwrite each other's tables.
     */
    public PdfPTable table;

    public boolean initialized = false;
    /**
     * Base font for every Font built in writeProcess. Callers set it before writing so that the
     * report text is drawn in that font.
     */
    public BaseFont baseFont = null;
    public int fontSize = 12;
    /**
     * Used to look up the step-title strings that writeProcess compares against. It is separate
     * from the context parameter, which supplies most of the cell text, so both must be set.
     */
    public Context context;

    /**
     * Writes one FlashProcessBean to the document and returns true when it finishes or stops early
     * on purpose. It returns false when any exception occurs, and content added before the failure
     * stays in the document. The title string selects which detail table follows the common
     * request/response block. getOntherInfo is cast to the type that matches the title: EcuInfo,
     * UpgradeTaskInfo, SoftDownloadInfo, FileInfoList or a JSON String. A mismatched type throws
     * ClassCastException, which the general catch turns into false.
     */
    public boolean writeProcess(Context context, FlashProcessBean bean) {
        try {
            // Title font: 12 pt bold black. The size is given explicitly, so the fontSize field
            // does not affect it.
            Font titleFont = new Font(baseFont, 12f, Font.BOLD);
            titleFont.setColor(0, 0, 0);
            // A single-column table at full width is used as a layout wrapper, so the title
            // paragraph spans the page width.
            table = new PdfPTable(1);
            table.setSpacingBefore(15f);
            table.setWidthPercentage(100);

            Paragraph mTitle = new Paragraph();

            // A step without a title writes nothing at all and counts as success, because every
            // later branch depends on the title.
            if (TextUtils.isEmpty(bean.getProcessTitle()))
                return true;
            Chunk titleChunk = new Chunk(bean.getProcessTitle(), titleFont);

            // getWidthPoint measures the title as it will render in titleFont. That measured width
            // determines how much room is left for the image after it.
            float titleWidth = titleChunk.getWidthPoint();
            float docWidth = document.getPageSize().getWidth();
            // Space left on the line after the title, minus a 70 pt margin, truncated to int.
            // Example: page width 595 and title width 100 give (int)(495) - 70 = 425. A title
            // wider than page width minus 70 produces a negative value.
            int lineWidth = (int) (docWidth - titleWidth) - 70;
            mTitle.add(titleChunk);

            // lineWidth and the drawable are handed to createScaledImage. The resulting image is
            // appended to the same paragraph as the title.
            Image image = createScaledImage(context, R.drawable.report_line, lineWidth);
            // Places the image inline, offset 10 pt to the right of the title text and 0 pt
            // vertically, so both sit on one line.
            Chunk imageChunk = new Chunk(image, 10f, 0);
            mTitle.add(imageChunk);
            cell = createParagraphCell(mTitle);
            table.addCell(cell);
            document.add(table);
            // The ECU table is drawn for both the online upload step and the offline ECU-info
            // step. This is a separate if, so the else-if chain further down is still evaluated
            // afterwards for the same title.
            if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_upload_ecu_info))||bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_offline_process_ecu_info))) {
                //当前处于上传ECU信息节点
                EcuInfo ecuInfo = (EcuInfo) bean.getOntherInfo();
                // With no EcuInfo, or an empty detail list, no ECU table is written and the method
                // carries on to the common block.
                if (ecuInfo != null){
                    if (ecuInfo.getDetail() != null && ecuInfo.getDetail().size() > 0) {
                        // Only the online upload step gets the bold caption above the ECU table.
                        // The offline step goes straight to the table.
                        if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_upload_ecu_info))){
                            table = new PdfPTable(1);
                            table.setSpacingBefore(10f);
                            table.setWidthPercentage(100);
                            Paragraph ecuTitle = new Paragraph();
                            Font ecuTitleFont = new Font(baseFont, 10f, Font.BOLD);
                            ecuTitleFont.setColor(0, 0, 0);
                            Chunk ecuTitleChunk = new Chunk(this.context.getResources().getString(R.string.chery_report_ecu_info_tables), ecuTitleFont);
                            ecuTitle.add(ecuTitleChunk);
                            cell = createParagraphCell(ecuTitle);
                            table.addCell(cell);
                            document.add(table);
                        }
                        // Nine columns: one header row of fixed English labels, then one row per
                        // EcuDetail. Each row adds exactly nine cells so values line up under
                        // their headers.
                        table = new PdfPTable(9);
                        table.setSpacingBefore(5f);
                        table.setWidthPercentage(100);
                        // Widths are relative. The first column gets 1.2 of 25.2 total, about 5%
                        // of the width, and each other column gets 3/25.2, about 12%.
                        float ecuCellWidths[] = {1.2f, 3f, 3f, 3f, 3f,3f,3f,3f,3f};
                        table.setWidths(ecuCellWidths);
                        Font ecuCellFont = new Font(baseFont, 8f, Font.BOLD);
                        String[] ecuTitles = {"Ecu", "HardWare1", "PartNumber", "SoftWare1", "SupplierCode", "Asm","SwPn","CalPn","CalVer"};
                        for (int i = 0; i < ecuTitles.length; i++) {
                            cell = createCenteredCell(ecuTitles[i], ecuCellFont);
                            cell.setBorder(PdfPCell.BOX);// 15
                            table.addCell(cell);
                        }
                        Font ecuBodyCellFont = new Font(baseFont, 8f, Font.NORMAL);
                        // Each field is written as-is when non-empty; null or empty values become
                        // "/". Every element of getDetail is cast to EcuDetail, and each getter is
                        // called twice: once for the test and once for the value.
                        for (int i=0;i<ecuInfo.getDetail().size();i++){
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getEcu()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getEcu(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getHardWare1()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getHardWare1(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getPartNumber()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getPartNumber(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getSoftWare1()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getSoftWare1(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getSupplierCode()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getSupplierCode(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getAsm()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getAsm(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getSwPn()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getSwPn(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getCalPn()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getCalPn(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(((EcuDetail) ecuInfo.getDetail().get(i)).getCalVer()) ? "/" : ((EcuDetail) ecuInfo.getDetail().get(i)).getCalVer(), ecuBodyCellFont);
                            cell.setBorder(PdfPCell.BOX);
                            table.addCell(cell);
                        }
                        document.add(table);
                    }
                }

            }
            // The common block always follows the title and the optional ECU table, whatever the
            // step. Each of its three lines is included only when its value is non-empty.
            Font mFont = new Font(baseFont, 10f, Font.NORMAL);
            mFont.setColor(0, 0, 0);
            table = new PdfPTable(1);
            table.setWidthPercentage(100);
            // Inner one-column table stacking up to three text lines. It is wrapped in a
            // borderless cell of the outer table so the whole block gets one 5 pt top padding.
            PdfPTable cellTitle = new PdfPTable(1);
            if (!TextUtils.isEmpty(bean.getRequestParams())) {
                // The parameter string is substituted into a formatted resource string, so the
                // label and value come out as one localized line.
                cell = createTextCell(context.getResources().getString(R.string.chery_report_process_request_params, bean.getRequestParams()), mFont);
                cellTitle.addCell(cell);
            }
            // A bean flagged with isNotNeedShowResponseBody omits the response body even when one
            // is present. The request parameters and request result are unaffected.
            if (!bean.isNotNeedShowResponseBody()) {
                if (!TextUtils.isEmpty(bean.getResponseBody())) {
                    cell = createTextCell(context.getResources().getString(R.string.chery_report_process_response_body, bean.getResponseBody()), mFont);
                    cellTitle.addCell(cell);
                }
            }
            if (!TextUtils.isEmpty(bean.getRequestResult())) {
                cell = createTextCell(context.getResources().getString(R.string.chery_report_process_request_result, bean.getRequestResult()), mFont);
                cellTitle.addCell(cell);
            }
            cell = new PdfPCell(cellTitle);
            cell.setPaddingTop(5f);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);
            document.add(table);
            // Only one of the following branches runs, chosen by exact string equality between the
            // title and a localized resource. A title that matches none of them ends after the
            // common block and returns true.
            if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_request_upgrade_task))) {
                //当前处于描述请求升级任务
                UpgradeTaskInfo taskInfo = (UpgradeTaskInfo) bean.getOntherInfo();
                // With no UpgradeTaskInfo or an empty ECU list, neither the caption nor the task
                // table is written.
                if (taskInfo != null) {
                    //已经获取taskInfo
                    if (taskInfo.getCheryEcuList() != null && taskInfo.getCheryEcuList().size() > 0) {
                        //有升级任务数据
                        List<CheryEcuInfo> taskList=taskInfo.getCheryEcuList();
                        table = new PdfPTable(1);
                        table.setSpacingBefore(10f);
                        table.setWidthPercentage(100);
                        Paragraph cellTitle1 = new Paragraph();
                        Font titleFont1 = new Font(baseFont, 10f, Font.BOLD);
                        titleFont1.setColor(0, 0, 0);
                        Chunk taskTitle = new Chunk(context.getResources().getString(R.string.chery_ecu_upgrade_dialog_title), titleFont1);
                        cellTitle1.add(taskTitle);
                        cell = createParagraphCell(cellTitle1);
                        table.addCell(cell);
                        document.add(table);
                        // Nine-column task table with localized headers. Columns 3 and 4 (force
                        // flag and ECU name) are narrower: 2 of 25 total width each, against 3 for
                        // the others.
                        table = new PdfPTable(9);
                        table.setSpacingBefore(5f);
                        table.setWidthPercentage(100);
                        float taskInfoCellWidths[] = {3f, 3f, 2f, 2f, 3f,3f,3f,3f,3f};
                        table.setWidths(taskInfoCellWidths);
                        Font taskInfoFont = new Font(baseFont, 8f, Font.BOLD);
                        String[] taskInfoCellTitles= {
                                context.getResources().getString(R.string.chery_vds_task_type),
                                context.getResources().getString(R.string.chery_vds_task_upgrade_code),
                                context.getResources().getString(R.string.chery_vds_task_force_upgrade),
                                context.getResources().getString(R.string.chery_vds_ecu_name),
                                context.getResources().getString(R.string.chery_vds_partnumber),
                                context.getResources().getString(R.string.chery_vds_current_app_ver),
                                context.getResources().getString(R.string.chery_vds_expected_app_ver),
                                context.getResources().getString(R.string.chery_vds_current_cal_ver),
                                context.getResources().getString(R.string.chery_vds_expected_cal_ver)};
                        for (int i = 0; i < taskInfoCellTitles.length; i++) {
                            cell = createCenteredCell(taskInfoCellTitles[i], taskInfoFont);
                            cell.setBorder(PdfPCell.BOX);// 15
                            table.addCell(cell);
                        }
                        Font taskInfoCellFont = new Font(baseFont, 9f, Font.NORMAL);
                        // One row per CheryEcuInfo, nine cells each. Text fields fall back to "/"
                        // when empty. The type and force-update columns are mapped to localized
                        // labels instead.
                        for (int i=0;i<taskList.size();i++) {
                            //升级类型
                            cell = createCenteredCell(taskList.get(i).getUpgradeType()==0?context.getResources().getString(R.string.chery_vds_upgrade_type_factory):context.getResources().getString(R.string.chery_vds_upgrade_type_custom), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getTaskCode()) ? "/" : taskList.get(i).getTaskCode(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //是否强制刷写
                            cell = createCenteredCell(taskList.get(i).isForceUpdate()?context.getResources().getString(R.string.yes):context.getResources().getString(R.string.no), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //ECU名称
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getEcu()) ? "/" : taskList.get(i).getEcu(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //PN码
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getPartNumber()) ? "/" : taskList.get(i).getPartNumber(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //当前app
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getCurrentAppVer()) ? "/" : taskList.get(i).getCurrentAppVer(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //升级app
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getUpdateAppVer()) ? "/" : taskList.get(i).getUpdateAppVer(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //当前cal
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getCurrentCalVer()) ? "/" : taskList.get(i).getCurrentCalVer(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);
                            //升级Cal
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getUpdateCalVer()) ? "/" : taskList.get(i).getUpdateCalVer(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);


                        }
                        document.add(table);

                    }
                }
            } else if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_upgrade_result))) {
                UpgradeTaskInfo taskInfo = (UpgradeTaskInfo) bean.getOntherInfo();
                if (taskInfo != null) {
                    //已经获取taskInfo
                    if (taskInfo.getCheryEcuList() != null && taskInfo.getCheryEcuList().size() > 0) {
                        //有升级任务数据
                        List<CheryEcuInfo> taskList=taskInfo.getCheryEcuList();
                        table = new PdfPTable(3);
                        table.setSpacingBefore(5f);
                        table.setWidthPercentage(100);
                        float taskInfoCellWidths[] = {1f,2f,8f};
                        table.setWidths(taskInfoCellWidths);
                        Font taskInfoFont = new Font(baseFont, 8f, Font.BOLD);
                        String[] taskInfoCellTitles= {
                                context.getResources().getString(R.string.chery_vds_ecu_name),
                                context.getResources().getString(R.string.chery_vds_upgrade_state),
                                context.getResources().getString(R.string.chery_vds_task_upgrade_info)};
                        for (int i = 0; i < taskInfoCellTitles.length; i++) {
                            cell = createCenteredCell(taskInfoCellTitles[i], taskInfoFont);
                            cell.setBorder(PdfPCell.BOX);// 15
                            table.addCell(cell);
                        }
                        Font taskInfoCellFont = new Font(baseFont, 8f, Font.NORMAL);
                        // Each ECU adds exactly three cells: the name, then a state and detail
                        // pair chosen by the switch. The pairing keeps the rows aligned.
                        for (int i=0;i<taskList.size();i++) {
                            //ECU名称
                            cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getEcu()) ? "/" : taskList.get(i).getEcu(), taskInfoCellFont);
                            cell.setBorder(PdfPCell.BOX);//15
                            table.addCell(cell);

                            // State mapping to status and detail: 0 gives the not-upgraded text
                            // and "/"; 1, 2 and 7 give flash failed with the download-failed text;
                            // 8 gives flash failed with the ECU's remarks; 6 gives success and
                            // "/". Any other value counts as a failure with "/". Example: state 7
                            // yields the row (ECU, failed, download failed).
                            switch (taskList.get(i).getState()) {
                                case 0:
                                    cell = createCenteredCell(this.context.getResources().getString(R.string.chery_vds_task_upgrade_failed_not_upgrade), taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    cell = createCenteredCell("/", taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    break;
                                case 1:
                                case 2:
                                case 7:
                                    cell = createCenteredCell(context.getResources().getString(R.string.chery_vds_flash_failed), taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    cell = createCenteredCell(this.context.getResources().getString(R.string.chery_vds_task_upgrade_failed_download_failed), taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    break;
                                // State 8 is the only state whose detail column comes from the
                                // data (getRemarks), falling back to "/" when it is empty.
                                case 8: 
                                    cell = createCenteredCell(context.getResources().getString(R.string.chery_vds_flash_failed), taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                 cell = createCenteredCell(TextUtils.isEmpty(taskList.get(i).getRemarks()) ? "/" : taskList.get(i).getRemarks(), taskInfoCellFont);
                                  cell.setBorder(PdfPCell.BOX);//15
                                   table.addCell(cell);
                                   break;
                                case 6:
                                    cell = createCenteredCell(context.getResources().getString(R.string.chery_vds_flash_succeed), taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    cell = createCenteredCell("/", taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    break;
                                // Unlisted states, including any added later, are reported as
                                // failed rather than succeeded.
                                default:
                                    cell = createCenteredCell(context.getResources().getString(R.string.chery_vds_flash_failed), taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    cell = createCenteredCell("/", taskInfoCellFont);
                                    cell.setBorder(PdfPCell.BOX);//15
                                    table.addCell(cell);
                                    break;
                            }

                        }
                        document.add(table);

                    }
                }
            } else if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_request_soft_download_address)) || bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_request_initial_soft_download_address))) {
                //当前处于获取软件下载地址的请求
                SoftDownloadInfo info = (SoftDownloadInfo) bean.getOntherInfo();
                // A null SoftDownloadInfo skips this section. Unlike the other branches, there is
                // no emptiness check on the list itself, so the caption and header are written
                // even when it has no entries.
                if (info != null) {
                    //已经获取过下载地址信息
                    List<SoftDownloadBean> list = info.getCherySoftDownloadBeanList();
                    table = new PdfPTable(1);
                    table.setSpacingBefore(10f);
                    table.setWidthPercentage(100);
                    Paragraph cellTitle1 = new Paragraph();
                    Font titleFont1 = new Font(baseFont, 10f, Font.BOLD);
                    titleFont1.setColor(0, 0, 0);
                    Chunk tableTitle;
                    if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_request_soft_download_address)))
                        tableTitle = new Chunk(context.getResources().getString(R.string.chery_report_custom_file_address_tables), titleFont1);
                    else
                        tableTitle = new Chunk(context.getResources().getString(R.string.chery_report_initial_file_address_tables), titleFont1);
                    cellTitle1.add(tableTitle);
                    cell = createParagraphCell(cellTitle1);
                    table.addCell(cell);
                    document.add(table);

                    // Three columns with relative widths 0.5:1:1, so the ECU column takes one
                    // fifth of the width.
                    table = new PdfPTable(3);
                    table.setSpacingBefore(5f);
                    table.setWidthPercentage(100);
                    float addressInfoCellWidths[] = {0.5f,1f,1f};
                    table.setWidths(addressInfoCellWidths);
                    Font addressInfoFont = new Font(baseFont, 8f, Font.BOLD);
                    String[] addressInfoCellTitles= {
                            context.getResources().getString(R.string.chery_vds_ecu_name),
                            context.getResources().getString(R.string.chery_report_file_name),
                            context.getResources().getString(R.string.chery_report_file_address)
                           };
                    for (int i = 0; i < addressInfoCellTitles.length; i++) {
                        cell = createCenteredCell(addressInfoCellTitles[i], addressInfoFont);
                        cell.setBorder(PdfPCell.BOX);// 15
                        table.addCell(cell);
                    }
                    Font addressInfoCellFont = new Font(baseFont, 9f, Font.NORMAL);
                    // The table is flattened to one row per URL, with the ECU name repeated on
                    // each of its rows. Example: an ECU with two UrlBeans produces two rows. An
                    // ECU whose URL list is null or empty contributes no rows.
                    for (int i=0;i<list.size();i++) {
                        String ecu = list.get(i).getEcu();
                        List<SoftDownloadBean.UrlBean> urlBeanList=list.get(i).getUrlBeans();
                        if (urlBeanList!=null && urlBeanList.size()>0){
                            for (int j=0;j<urlBeanList.size();j++){
                                //ecu列
                                cell = createCenteredCell(TextUtils.isEmpty(ecu)? "/" :ecu, addressInfoCellFont);
                                cell.setBorder(PdfPCell.BOX);//15
                                table.addCell(cell);
                                //文件名列
                                cell = createCenteredCell(TextUtils.isEmpty(urlBeanList.get(j).getFileName()) ? "/" : urlBeanList.get(j).getFileName(), addressInfoCellFont);
                                cell.setBorder(PdfPCell.BOX);//15
                                table.addCell(cell);
                                //地址列
                                cell = createCenteredCell(TextUtils.isEmpty(urlBeanList.get(j).getUrl()) ? "/" : urlBeanList.get(j).getUrl(), addressInfoCellFont);
                                cell.setBorder(PdfPCell.BOX);//15
                                table.addCell(cell);
                            }
                        }

                    }
                    document.add(table);
                }
            }else if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_offline_process_file_info))){
                // Offline file-info step. A null list or an empty list returns true at once. By
                // then the title and common block have already been written.
                FileInfoList fileInfoList=(FileInfoList) bean.getOntherInfo();
                if (fileInfoList==null || fileInfoList.getFileInfo()==null || fileInfoList.getFileInfo().size()<1)
                    return true;
                // Four columns with relative widths 1.2:2:1.2:3. Each FileInfo adds exactly four
                // cells, with "/" for empty values.
                table = new PdfPTable(4);
                table.setSpacingBefore(5f);
                table.setWidthPercentage(100);
                float addressInfoCellWidths[] = {1.2f,2f,1.2f,3f};
                table.setWidths(addressInfoCellWidths);
                Font addressInfoFont = new Font(baseFont, 8f, Font.BOLD);
                String[] addressInfoCellTitles= {
                        this.context.getString(R.string.chery_vds_ecu_name),
                        this.context.getString(R.string.chery_report_offline_flash_file_name),
                        this.context.getString(R.string.chery_report_flash_file_type),
                        this.context.getString(R.string.chery_report_offline_flash_file_path)
                };
                for (int i = 0; i < addressInfoCellTitles.length; i++) {
                    cell = createCenteredCell(addressInfoCellTitles[i], addressInfoFont);
                    cell.setBorder(PdfPCell.BOX);// 15
                    table.addCell(cell);
                }
                Font addressInfoCellFont = new Font(baseFont, 8f, Font.NORMAL);
                // Each element of getFileInfo is cast to FileInfo before its getters are read.
                // Each getter is called once for the empty test and again for the value.
                for (int i=0;i<fileInfoList.getFileInfo().size();i++) {
                        //ecu列
                        cell = createCenteredCell(TextUtils.isEmpty(((FileInfo) fileInfoList.getFileInfo().get(i)).getEcu())? "/" :((FileInfo) fileInfoList.getFileInfo().get(i)).getEcu(), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //文件名列
                        cell = createCenteredCell(TextUtils.isEmpty(((FileInfo) fileInfoList.getFileInfo().get(i)).getFileName()) ? "/" : ((FileInfo) fileInfoList.getFileInfo().get(i)).getFileName(), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //文件类型列
                        cell = createCenteredCell(TextUtils.isEmpty(((FileInfo) fileInfoList.getFileInfo().get(i)).getFileType()) ? "/" : ((FileInfo) fileInfoList.getFileInfo().get(i)).getFileType(), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //地址列
                        cell = createCenteredCell(TextUtils.isEmpty(((FileInfo) fileInfoList.getFileInfo().get(i)).getFilePath()) ? "/" : ((FileInfo) fileInfoList.getFileInfo().get(i)).getFilePath(), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                }
                document.add(table);
            }else if (bean.getProcessTitle().equals(this.context.getResources().getString(R.string.chery_report_process_offline_upgrade_result))){
                //离线离线模式
                String result= (String) bean.getOntherInfo();
                // Malformed JSON raises org.json.JSONException. It is caught by the general
                // Exception handler, so the method returns false after the title and common block
                // were already written.
                JSONArray array=new JSONArray(result);
                if (array.length()>0){
                    // Eight columns with relative widths 2:2 and then six 3s. The first two
                    // columns, ECU and part number, are narrower than the version, state and info
                    // columns.
                    table = new PdfPTable(8);
                    table.setSpacingBefore(5f);
                    table.setWidthPercentage(100);
                    float addressInfoCellWidths[] = {2f,2f,3f,3f,3f,3f,3f,3f};
                    table.setWidths(addressInfoCellWidths);
                    Font addressInfoFont = new Font(baseFont, 8f, Font.BOLD);
                    String[] addressInfoCellTitles= {
                            this.context.getString(R.string.chery_vds_ecu_name),
                            this.context.getString(R.string.chery_vds_partnumber),
                            this.context.getString(R.string.chery_vds_before_flash_app_ver),
                            this.context.getString(R.string.chery_vds_after_flash_app_ver),
                            this.context.getString(R.string.chery_vds_before_flash_cal_ver),
                            this.context.getString(R.string.chery_vds_after_flash_cal_ver),
                            this.context.getString(R.string.chery_vds_upgrade_state),
                            this.context.getString(R.string.chery_vds_task_upgrade_info)
                    };
                    for (int i = 0; i < addressInfoCellTitles.length; i++) {
                        cell = createCenteredCell(addressInfoCellTitles[i], addressInfoFont);
                        cell.setBorder(PdfPCell.BOX);// 15
                        table.addCell(cell);
                    }
                    Font addressInfoCellFont = new Font(baseFont, 8f, Font.NORMAL);
                    for (int i=0;i<array.length();i++) {
                        // Every key is read with getString, which throws when the key is missing.
                        // One incomplete object therefore aborts the whole table: nothing from
                        // this table reaches the document, and the method returns false.
                        JSONObject json=array.getJSONObject(i);
                        //ecu列
                        cell = createCenteredCell(TextUtils.isEmpty(json.getString("EcuCode"))? "/" :json.getString("EcuCode"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //partnumber
                        cell = createCenteredCell(TextUtils.isEmpty( json.getString("PartNumber")) ? "/" : json.getString("PartNumber"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //before app
                        cell = createCenteredCell(TextUtils.isEmpty( json.getString("AppSoftWareVer")) ? "/" : json.getString("AppSoftWareVer"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //after app
                        cell = createCenteredCell(TextUtils.isEmpty( json.getString("TargetAppVer")) ? "/" : json.getString("TargetAppVer"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //before cal
                        cell = createCenteredCell(TextUtils.isEmpty( json.getString("CalSoftWareVer")) ? "/" : json.getString("CalSoftWareVer"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //after cal
                        cell = createCenteredCell(TextUtils.isEmpty( json.getString("TargetCalVer" )) ? "/" : json.getString("TargetCalVer"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //刷写结果
                        String update=json.getString("UpdateResult");
                        cell = createCenteredCell("1".equals(update)? this.context.getString(R.string.chery_vds_flash_succeed):this.context.getString(R.string.chery_vds_flash_failed), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                        //备注
                        cell = createCenteredCell(TextUtils.isEmpty(json.getString("Remarks")) ? "/" : json.getString("Remarks"), addressInfoCellFont);
                        cell.setBorder(PdfPCell.BOX);//15
                        table.addCell(cell);
                    }
                    document.add(table);
                }else //无刷写信息
                        return true;

            }
            // Reached after any branch completes, or when no branch matched the title.
            return true;
        } catch (DocumentException e) {
            // A DocumentException comes from iText while building or adding tables, for example a
            // widths array whose length does not match the column count. It is logged and the
            // method falls through to return false.
            e.printStackTrace();

        } catch (Exception e) {
            // Every other failure ends here as well: casts, JSON parsing, null fields, or a
            // missing document or context. The result is false, with any earlier output left in
            // the document.
            e.printStackTrace();
        }
        // false tells the caller that this step's output may be partial.
        return false;
    }

}
