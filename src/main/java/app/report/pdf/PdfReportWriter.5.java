/*
 * Builds two sections of a diagnostic PDF report with iText and appends them to the shared
 * document: an I/M readiness section and a battery section. The readiness section has a row of
 * status tiles followed by a monitor table. The battery section has a SOC/SOH summary, voltage and
 * temperature groups, data stream tables, fault codes and check results. Each method adds its
 * tables in the order it builds them, so the order in which callers invoke the methods sets the
 * order on the page. The battery method reuses the table and cell fields as scratch slots,
 * reassigning each one before it is added. The document and the fonts must be assigned before
 * either method runs, because every cell is styled with them.
 */
package app.report.pdf;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431.diag.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import app.diag.austria.eobd.ImReadinessUtil;
import bms.report.BmsReportInfo;
import report.model.ImDataModel;
import report.model.ReportData;
import util.text.StringUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the output document, the shared fonts and the scratch table and cell used while report
 * sections are written.
 */
public class PdfReportWriter {
    public boolean initialized = false;
    /**
     * When true, each fault code row shows the code's translated content instead of its context
     * text.
     */
    public boolean useTranslate;
    /**
     * Used as the width percentage for every battery-section table, so those tables span 90
     * percent of the usable width; the readiness status row sets its own 98 instead.
     */
    public int rotation = 90;
    public boolean diagnosticRecord = false;
    /**
     * Every section writes here through add, so it must be assigned before either section method
     * is called.
     */
    public Document document;
    /**
     * Scratch table for the battery section: each block reassigns it, fills it and adds it to the
     * document before the next block overwrites it, so after a call it holds only the last table
     * written.
     */
    public PdfPTable table;
    /**
     * Scratch cell, reassigned for the SOC and SOH images and for each group header box before
     * being added to the table field.
     */
    public PdfPCell cell;
    /**
     * Font for group header cells and for the SOC and SOH captions.
     */
    public Font emphasisFont;
    /**
     * Font for battery rows whose range status is nonzero and for every exception check item.
     */
    public Font abnormalFont;
    /**
     * Base for the ReportStyles fonts in the readiness section and for the normal check-result
     * font in the battery section; must be set before those are built.
     */
    public BaseFont baseFont = null;
    /**
     * Default font for battery rows, data stream headers and fault code cells.
     */
    public Font bodyFont;
    /**
     * Point size of the normal check-result font built in the battery section; with the default
     * this gives a 12-point font.
     */
    public int fontSize = 12;

    /**
     * Always writes the title, whose text ends with the suffix for repairType. It then writes the
     * tile row and the monitor table, and skips either one when its selected list is empty.
     */
    public final void addImReadinessSection(Context context, ReportData reportData, int repairType) throws DocumentException {
        this.document.add(this.createTitleTable(context.getString(R.string.im_readiness_result) + ReportData.getRepairTypeString(context, repairType)));
        ImDataModel imDataModel = reportData.getImDataModel();
        // Status items and monitor items are both picked out of the same data list by
        // ImReadinessUtil; the tile row draws only items whose current number is 1, 2, 18 or 19.
        List imList = ImReadinessUtil.selectStatusItems(imDataModel.getImDataList());
        if (!imList.isEmpty()) {
            // One column per selected status item, so the tiles sit side by side with equal
            // widths; for example, four items give four columns of one quarter each.
            PdfPTable imStatusTable = new PdfPTable(imList.size());
            imStatusTable.setWidthPercentage(98.0F);
            imStatusTable.setSpacingBefore(5.0F);
            imStatusTable.setSpacingAfter(5.0F);

            // The cast is needed because selectStatusItems returns a raw List.
            for (BasicAITHDIMData imData : (List<BasicAITHDIMData>) imList) {
                BasicAITHDIMData data = new BasicAITHDIMData();
                data.setCurrNo(imData.getCurrNo());
                data.setUseValue(imData.getValue());
                String title = imData.getTitle();
                data.setValue(title);
                PdfPCell statusCell;
                // Tile for number 1: the item title in title font above a fixed localized caption,
                // both centered and borderless inside a one-column inner table.
                if ("1".equals(imData.getCurrNo())) {
                    PdfPCell valueCell = this.createStyledTextCell(title, ReportStyles.titleFont(this.baseFont), true);
                    valueCell.setHorizontalAlignment(1);
                    valueCell.setBorder(0);
                    PdfPCell captionCell = this.createStyledTextCell(context.getString(R.string.im_rediness_Title_1), ReportStyles.captionFont(this.baseFont), true);
                    captionCell.setHorizontalAlignment(1);
                    captionCell.setBorder(0);
                    // This local table shadows the table field, so the field keeps whatever it
                    // already held.
                    PdfPTable table = new PdfPTable(1);
                    table.setHorizontalAlignment(1);
                    table.addCell(valueCell);
                    table.addCell(captionCell);
                    // Wrapping the inner table in a cell lets the two stacked lines act as one
                    // tile in the status row.
                    statusCell = new PdfPCell(table);
                    // A fixed 60-point height keeps every tile the same height whatever its
                    // content.
                    statusCell.setFixedHeight(60.0F);
                    // Border value 8 is iText's right edge only. The 5-point white right border
                    // leaves a visible gap between this tile and the next on the gray background.
                    statusCell.setBorder(8);
                    statusCell.setBorderWidthRight(5.0F);
                    statusCell.setBorderColorRight(BaseColor.WHITE);
                } else if ("2".equals(imData.getCurrNo())) {
                    if (title.equals("16")) {
                        title = context.getString(R.string.im_mil_value_on);
                    } else if (title.equals("17")) {
                        title = context.getString(R.string.im_mil_value_off);
                    } else {
                        title = "";
                    }

                    PdfPCell textCell = this.createStyledTextCell(title, ReportStyles.captionFont(this.baseFont), true);
                    textCell.setHorizontalAlignment(1);
                    textCell.setBorder(0);
                    // The image goes into its own borderless centered cell, so it stacks above the
                    // text in the one-column inner table.
                    Image milImage = this.createScaledImage(context, R.drawable.report_im_mil, 30);
                    PdfPCell cellImg = new PdfPCell(milImage);
                    cellImg.setHorizontalAlignment(1);
                    cellImg.setBorder(0);
                    PdfPTable table = new PdfPTable(1);
                    table.setHorizontalAlignment(1);
                    table.addCell(cellImg);
                    table.addCell(textCell);
                    statusCell = new PdfPCell(table);
                    statusCell.setFixedHeight(60.0F);
                    statusCell.setBorder(8);
                    statusCell.setBorderWidthRight(5.0F);
                    statusCell.setBorderColorRight(BaseColor.WHITE);
                } else if ("18".equals(imData.getCurrNo())) {
                    PdfPCell textCell = this.createStyledTextCell(title, ReportStyles.captionFont(this.baseFont), true);
                    textCell.setHorizontalAlignment(1);
                    textCell.setBorder(0);
                    Image voltageImage = this.createScaledImage(context, R.drawable.report_im_voltage, 30);
                    PdfPCell cellImg = new PdfPCell(voltageImage);
                    cellImg.setHorizontalAlignment(1);
                    cellImg.setBorder(0);
                    PdfPTable table = new PdfPTable(1);
                    table.setHorizontalAlignment(1);
                    table.addCell(cellImg);
                    table.addCell(textCell);
                    statusCell = new PdfPCell(table);
                    statusCell.setFixedHeight(60.0F);
                    statusCell.setBorder(8);
                    statusCell.setBorderWidthRight(5.0F);
                    statusCell.setBorderColorRight(BaseColor.WHITE);
                } else if ("19".equals(imData.getCurrNo())) {
                    PdfPCell valueCell = this.createStyledTextCell(title, ReportStyles.titleFont(this.baseFont), true);
                    valueCell.setHorizontalAlignment(1);
                    valueCell.setBorder(0);
                    PdfPCell captionCell = this.createStyledTextCell(context.getString(R.string.im_rediness_Title_19), ReportStyles.captionFont(this.baseFont), true);
                    captionCell.setHorizontalAlignment(1);
                    captionCell.setBorder(0);
                    PdfPTable table = new PdfPTable(1);
                    table.setHorizontalAlignment(1);
                    table.addCell(valueCell);
                    table.addCell(captionCell);
                    statusCell = new PdfPCell(table);
                    statusCell.setFixedHeight(60.0F);
                    statusCell.setBorder(0);
                } else {
                    // Other items are not shown in the status row
                    continue;
                }

                // Styling shared by every tile built above: light gray fill, centered horizontally
                // (1) and vertically (5, iText's middle alignment).
                statusCell.setBackgroundColor(ReportStyles.lightGrayColor);
                statusCell.setHorizontalAlignment(1);
                statusCell.setVerticalAlignment(5);
                imStatusTable.addCell(statusCell);
            }

            // The row is added once, after all tiles are in place.
            this.document.add(imStatusTable);
        }

        List monitorDataList = ImReadinessUtil.selectMonitorItems(imDataModel.getImDataList());
        if (!monitorDataList.isEmpty()) {
            // buildMonitorList turns the selected monitor items into the rows drawn below, one row
            // per returned entry.
            List<BasicAITHDIMData> readinessList = ImReadinessUtil.buildMonitorList(context, monitorDataList);
            // When the data type equals "134", a status column goes between name and value in the
            // header and in every row. The header and the rows therefore always have matching
            // column counts, three instead of two.
            boolean isB6 = "134".equals(imDataModel.getImDataType());
            List<String> headers = new ArrayList<>();
            headers.add(context.getString(R.string.im_readiness_title_monitor));
            if (isB6) {
                headers.add(context.getString(R.string.str_status));
            }

            headers.add(context.getString(R.string.btn_value));
            // The header and each row are separate tables from createListTable: the header uses
            // strong font and the line color, the rows use body font and a null color.
            this.document.add(this.createListTable(headers, ReportStyles.strongFont(this.baseFont), ReportStyles.lineColor));

            for (BasicAITHDIMData item : readinessList) {
                List<String> row = new ArrayList<>();
                row.add(ImReadinessUtil.getMonitorName(context, item));
                if (isB6) {
                    row.add(ImReadinessUtil.getMonitorStatus(context, item));
                }

                row.add(ImReadinessUtil.getMonitorValue(context, item));
                this.document.add(this.createListTable(row, ReportStyles.bodyFont(this.baseFont), null));
            }
        }

    }

    /**
     * Writes nothing when the report has no BmsReportInfo. Otherwise it writes up to seven blocks
     * in fixed order, each behind its own null or empty check, so any subset may appear: summary,
     * voltage groups, temperature groups, voltage data stream, temperature data stream, fault
     * codes and check results. Every block title is green and ends with the reportType suffix.
     */
    public final void addBatteryInfoSection(Context context, ReportData reportData, int reportType) throws
            DocumentException {
        BmsReportInfo batteryInfo = reportData.getBatteryInfo();
        // Green used for every block title, for the group header backgrounds and for normal
        // check-result text.
        BaseColor color = new BaseColor(27, 171, 48);
        if (batteryInfo != null) {
            bms.report.BmsBatteryInfo bmsDiagEntity = batteryInfo.getBmsBatteryInfo();
            // The summary block requires a function info list. SOC and SOH may each be missing,
            // and then only their image is shown.
            if (bmsDiagEntity != null && bmsDiagEntity.getFunctionInfoList() != null) {
                this.table = this.createTitleTable(context.getString(R.string.battery_info) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.table.setWidthPercentage(this.rotation);
                this.document.add(this.table);
                // Five columns with widths 1, 1, 0.5, 1 and 1: empty, SOC, a narrow empty gap,
                // SOH, empty. This keeps the two images centered with a small gap between them.
                this.table = new PdfPTable(5);
                this.table.setWidthPercentage(this.rotation);
                this.table.setWidths(new float[]{1.0F, 1.0F, 0.5F, 1.0F, 1.0F});
                this.table.addCell(this.createColoredTextCell("", this.bodyFont, false, null));
                // The chunk is built with a -55 vertical offset and changeLeading true, so the
                // image sits lower and the line height follows it. The caption text added after it
                // begins with a newline, so it starts on the next line.
                Chunk imgSoc = new Chunk(this.createScaledImage(context, R.drawable.battery_soc, 40), 0.0F, -55.0F, true);
                Paragraph paragraph = new Paragraph(imgSoc);
                if (bmsDiagEntity.getSoc() != null) {
                    paragraph.add(new Chunk(StringUtils.newBuilder("\n").append(bmsDiagEntity.getSoc().getReportName()).append("\n").append(bmsDiagEntity.getSoc().getValueAndUnit()).toString(), this.emphasisFont));
                }

                this.cell = new PdfPCell(paragraph);
                this.cell.setBorder(0);
                this.cell.setHorizontalAlignment(1);
                this.table.addCell(this.cell);
                this.table.addCell(this.createColoredTextCell("", this.bodyFont, false, null));
                // The SOH image reuses the imgSoc variable and gets the same size and offset, so
                // both halves line up.
                imgSoc = new Chunk(this.createScaledImage(context, R.drawable.battery_soh, 40), 0.0F, -55.0F, true);
                paragraph = new Paragraph();
                paragraph.add(imgSoc);
                if (bmsDiagEntity.getSoh() != null) {
                    paragraph.add(new Chunk(StringUtils.newBuilder("\n").append(bmsDiagEntity.getSoh().getReportName()).append("\n").append(bmsDiagEntity.getSoh().getValueAndUnit()).toString(), this.emphasisFont));
                }

                this.cell = new PdfPCell(paragraph);
                this.cell.setBorder(0);
                this.cell.setHorizontalAlignment(1);
                this.table.addCell(this.cell);
                this.table.addCell(this.createColoredTextCell("", this.bodyFont, false, null));
                // The spacing of 55 points after this row equals the 55-point downward shift given
                // to both images above.
                this.table.setSpacingAfter(55.0F);
                this.document.add(this.table);
                // Function info items fill a two-column table in order, two per row, each showing
                // its report name followed directly by value and unit with no separator.
                this.table = new PdfPTable(2);
                this.table.setWidthPercentage(this.rotation);
                this.table.setWidths(new float[]{1.0F, 1.0F});

                for (FunctionInfoDataBean infoDataBean : bmsDiagEntity.getFunctionInfoList()) {
                    this.table.addCell(this.createTextCell(infoDataBean.getReportName() + infoDataBean.getValueAndUnit(), this.bodyFont));
                }

                this.document.add(this.table);
            }

            // Voltage groups: each group gets a green header box with its name and its max, min
            // and difference readings. A two-column table of per-cell values follows only when
            // that group has items.
            List batteryVolInfoList = batteryInfo.getBmsBatteryVolInfoList();
            if (batteryVolInfoList != null && !batteryVolInfoList.isEmpty()) {
                this.table = this.createTitleTable(context.getString(R.string.bms_report_voltage_title) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.table.setWidthPercentage(this.rotation);
                this.document.add(this.table);

                for (int i = 0; i < batteryVolInfoList.size(); ++i) {
                    // A one-column wrapper table gives the header box its 10-point padding and
                    // green background, with spacing above and below.
                    this.table = new PdfPTable(1);
                    this.table.setWidthPercentage(this.rotation);
                    this.table.setSpacingBefore(10.0F);
                    bms.report.BmsBatteryGroupInfo batteryInfo1 = (bms.report.BmsBatteryGroupInfo) batteryVolInfoList.get(i);
                    // Four equal columns. A null reading prints only its label, because the null
                    // is replaced by an empty string before concatenation.
                    PdfPTable bmsTable = new PdfPTable(4);
                    bmsTable.setWidths(new float[]{1.2F, 1.2F, 1.2F, 1.2F});
                    bmsTable.addCell(this.createTextCell(batteryInfo1.getGroupName(), this.emphasisFont));
                    bmsTable.addCell(this.createTextCell(context.getString(R.string.battery_max_voltage) + (batteryInfo1.getMaxVoltage() == null ? "" : batteryInfo1.getMaxVoltage()), this.emphasisFont));
                    bmsTable.addCell(this.createTextCell(context.getString(R.string.battery_min_voltage) + (batteryInfo1.getMinVoltage() == null ? "" : batteryInfo1.getMinVoltage()), this.emphasisFont));
                    bmsTable.addCell(this.createTextCell(context.getString(R.string.battery_diff_press) + (batteryInfo1.getDiffPress() == null ? "" : batteryInfo1.getDiffPress()), this.emphasisFont));
                    this.cell = new PdfPCell(bmsTable);
                    this.cell.setBackgroundColor(color);
                    this.cell.setBorder(0);
                    this.cell.setPadding(10.0F);
                    this.table.addCell(this.cell);
                    this.table.setSpacingAfter(10.0F);
                    this.document.add(this.table);
                    List batteryDataList = batteryInfo1.getBatteryInfoList();
                    if (batteryDataList != null && !batteryDataList.isEmpty()) {
                        PdfPTable dataTable = new PdfPTable(2);
                        // The name column gets one third of the width and the value column two
                        // thirds.
                        dataTable.setWidths(new int[]{1, 2});
                        dataTable.setWidthPercentage(this.rotation);
                        // Header row: a blank cell over the names and the voltage title over the
                        // values, with the same color and 8.0 arguments as the data cells.
                        dataTable.addCell(this.createBorderedCell("", this.bodyFont, ReportStyles.darkGrayColor, 8.0F));
                        dataTable.addCell(this.createBorderedCell(context.getString(R.string.bms_report_voltage_title), this.bodyFont, ReportStyles.darkGrayColor, 8.0F));

                        for (int j = 0; j < batteryDataList.size(); ++j) {
                            bms.report.BmsBatteryItem batteryData = (bms.report.BmsBatteryItem) batteryDataList.get(j);
                            // Range status 0 prints the row in body font, and any other value
                            // switches both cells of the row to the abnormal font.
                            Font font = batteryData.getRang_sta() == 0 ? this.bodyFont : this.abnormalFont;
                            dataTable.addCell(this.createBorderedCell(batteryData.getBatteryName(), font, ReportStyles.darkGrayColor, 8.0F));
                            dataTable.addCell(this.createBorderedCell(batteryData.getValueAndUnit() == null ? "" : batteryData.getValueAndUnit(), font, ReportStyles.darkGrayColor, 8.0F));
                        }

                        this.document.add(dataTable);
                    }
                }
            }

            // Temperature groups follow the voltage group layout, but the header box has three
            // columns (name, max, min) and 8-point padding.
            List batteryTempInfoList = batteryInfo.getBmsBatteryTempInfoList();
            if (batteryTempInfoList != null && !batteryTempInfoList.isEmpty()) {
                this.table = this.createTitleTable(context.getString(R.string.temperature) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.table.setWidthPercentage(this.rotation);
                this.document.add(this.table);

                for (int i = 0; i < batteryTempInfoList.size(); ++i) {
                    this.table = new PdfPTable(1);
                    this.table.setWidthPercentage(this.rotation);
                    this.table.setSpacingBefore(10.0F);
                    bms.report.BmsBatteryGroupInfo batteryInfo2 = (bms.report.BmsBatteryGroupInfo) batteryTempInfoList.get(i);
                    PdfPTable tempTable = new PdfPTable(3);
                    tempTable.setWidths(new float[]{1.2F, 1.2F, 1.2F});
                    tempTable.addCell(this.createTextCell(batteryInfo2.getGroupName(), this.emphasisFont));
                    tempTable.addCell(this.createTextCell(context.getString(R.string.battery_max_temp) + (batteryInfo2.getMaxTemp() == null ? "" : batteryInfo2.getMaxTemp()), this.emphasisFont));
                    tempTable.addCell(this.createTextCell(context.getString(R.string.battery_min_temp) + (batteryInfo2.getMinTemp() == null ? "" : batteryInfo2.getMinTemp()), this.emphasisFont));
                    this.cell = new PdfPCell(tempTable);
                    this.cell.setBackgroundColor(color);
                    this.cell.setPadding(8.0F);
                    this.cell.setBorder(0);
                    this.table.addCell(this.cell);
                    this.table.setSpacingAfter(10.0F);
                    this.document.add(this.table);
                    List dataList = batteryInfo2.getBatteryInfoList();
                    if (dataList != null && !dataList.isEmpty()) {
                        PdfPTable tempDetailTable = new PdfPTable(2);
                        tempDetailTable.setWidthPercentage(100.0F);
                        tempDetailTable.setWidths(new int[]{1, 2});
                        tempDetailTable.setWidthPercentage(this.rotation);
                        tempDetailTable.addCell(this.createBorderedCell("", this.bodyFont, ReportStyles.darkGrayColor, 8.0F));
                        tempDetailTable.addCell(this.createBorderedCell(context.getString(R.string.temperature), this.bodyFont, ReportStyles.darkGrayColor, 8.0F));

                        for (int k = 0; k < dataList.size(); ++k) {
                            bms.report.BmsBatteryItem batteryData = (bms.report.BmsBatteryItem) dataList.get(k);
                            // The same range-status rule as for voltage picks the font of each
                            // temperature row.
                            Font font = batteryData.getRang_sta() == 0 ? this.bodyFont : this.abnormalFont;
                            tempDetailTable.addCell(this.createBorderedCell(batteryData.getBatteryName(), font, ReportStyles.darkGrayColor, 8.0F));
                            tempDetailTable.addCell(this.createBorderedCell(batteryData.getValueAndUnit() == null ? "" : batteryData.getValueAndUnit(), font, ReportStyles.darkGrayColor, 8.0F));
                        }

                        this.document.add(tempDetailTable);
                    }
                }
            }

            // Voltage data stream: a header table and a separator, then one three-column table per
            // item, each followed by its own separator.
            List batteryVoltageInfoList = batteryInfo.getBmsBatteryVoltageInfoList();
            if (batteryVoltageInfoList != null && !batteryVoltageInfoList.isEmpty()) {
                this.table = this.createTitleTable(context.getString(R.string.bms_report_voltage_title) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.table.setWidthPercentage(this.rotation);
                this.document.add(this.table);
                this.table = new PdfPTable(3);
                this.table.setWidthPercentage(this.rotation);
                this.table.setWidths(new int[]{1, 1, 1});
                this.table.addCell(this.createTextCell(context.getString(R.string.data_stream), this.bodyFont));
                this.table.addCell(this.createTextCell(context.getString(R.string.tv_datastream_value), this.bodyFont));
                this.table.addCell(this.createTextCell(context.getString(R.string.tv_datastream_unit), this.bodyFont));
                this.document.add(this.table);
                // The separator after the header is given 0 and each separator after an item row
                // is given 1, so the header line and the row lines can be styled apart.
                this.addSeparatorLine(this.rotation, 20.0F, 0, null);

                for (FunctionBatteryInfoBean tempInfo : (List<FunctionBatteryInfoBean>) batteryVoltageInfoList) {
                    this.table = new PdfPTable(3);
                    this.table.setWidthPercentage(this.rotation);
                    this.table.setWidths(new int[]{1, 1, 1});
                    // A nonzero range status switches all three cells of this item to the abnormal
                    // font; null value or unit print as empty.
                    Font font = tempInfo.getRang_sta() == 0 ? this.bodyFont : this.abnormalFont;
                    this.table.addCell(this.createTextCell(tempInfo.getName(), font));
                    this.table.addCell(this.createTextCell(tempInfo.getValue() == null ? "" : tempInfo.getValue(), font));
                    this.table.addCell(this.createTextCell(tempInfo.getUnit() == null ? "" : tempInfo.getUnit(), font));
                    this.document.add(this.table);
                    this.addSeparatorLine(this.rotation, 20.0F, 1, null);
                }
            }

            // Temperature data stream, built the same way as the voltage data stream but from the
            // temperature information list.
            List batteryTempList = batteryInfo.getBmsBatteryTemperatureInfoList();
            if (batteryTempList != null && !batteryTempList.isEmpty()) {
                this.table = this.createTitleTable(context.getString(R.string.temperature) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.table.setWidthPercentage(this.rotation);
                this.document.add(this.table);
                this.table = new PdfPTable(3);
                this.table.setWidthPercentage(this.rotation);
                this.table.setWidths(new int[]{1, 1, 1});
                this.table.addCell(this.createTextCell(context.getString(R.string.data_stream), this.bodyFont));
                this.table.addCell(this.createTextCell(context.getString(R.string.tv_datastream_value), this.bodyFont));
                this.table.addCell(this.createTextCell(context.getString(R.string.tv_datastream_unit), this.bodyFont));
                this.document.add(this.table);
                this.addSeparatorLine(this.rotation, 20.0F, 0, null);

                for (FunctionBatteryInfoBean tempDataItem : (List<FunctionBatteryInfoBean>) batteryTempList) {
                    this.table = new PdfPTable(3);
                    this.table.setWidthPercentage(this.rotation);
                    this.table.setWidths(new int[]{1, 1, 1});
                    Font font = tempDataItem.getRang_sta() == 0 ? this.bodyFont : this.abnormalFont;
                    this.table.addCell(this.createTextCell(tempDataItem.getName(), font));
                    this.table.addCell(this.createTextCell(tempDataItem.getValue() == null ? "" : tempDataItem.getValue(), font));
                    this.table.addCell(this.createTextCell(tempDataItem.getUnit() == null ? "" : tempDataItem.getUnit(), font));
                    this.document.add(this.table);
                    this.addSeparatorLine(this.rotation, 20.0F, 1, null);
                }
            }

            // Fault codes in two columns: the code title and its description joined by a space,
            // then the status, or empty when the status is null.
            List<BasicFaultCodeBean> faultCodeList = batteryInfo.getBmsFaultcodeList();
            if (faultCodeList != null && !faultCodeList.isEmpty()) {
                this.table = this.createTitleTable(context.getString(R.string.fault_code) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.table.setWidthPercentage(this.rotation);
                this.document.add(this.table);
                PdfPTable faultTable = new PdfPTable(2);
                faultTable.setWidths(new int[]{1, 1});
                faultTable.setWidthPercentage(this.rotation);

                for (BasicFaultCodeBean faultCodeItem : faultCodeList) {
                    // useTranslate decides, for every row, whether the translated content or the
                    // context text is shown.
                    String description = this.useTranslate ? faultCodeItem.getTranslateContent() : faultCodeItem.getContext();
                    faultTable.addCell(this.createTextCell(faultCodeItem.getTitle() + " " + description, this.bodyFont));
                    faultTable.addCell(this.createTextCell(faultCodeItem.getStatus() == null ? "" : faultCodeItem.getStatus(), this.bodyFont));
                }

                this.document.add(faultTable);
            }

            // Check results: the title is written whenever the info object exists, even if both
            // lists then turn out to be empty.
            bms.report.BmsCheckResultInfo checkResultInfo = batteryInfo.getBmsCheckResultInfo();
            if (checkResultInfo != null) {
                this.table = this.createTitleTable(context.getString(R.string.data_stream) + ReportData.getRepairTypeString(context, reportType), color);
                this.table.setSpacingAfter(5.0F);
                this.document.add(this.table);
                List<bms.report.BmsCheckInfo> exceptionCheckInfoList = checkResultInfo.getExceptionCheckInfoList();
                List<bms.report.BmsCheckInfo> normalCheckInfoList = checkResultInfo.getNormalCheckInfoList();
                // The return ends the whole method. This block is last, so nothing else is skipped
                // now, but any block placed after it would also be skipped whenever both lists are
                // empty.
                if ((exceptionCheckInfoList == null || exceptionCheckInfoList.isEmpty()) && (normalCheckInfoList == null || normalCheckInfoList.isEmpty())) {
                    return;
                }

                // A header table and separator are shared by both lists, so exception and normal
                // items appear under one set of column names.
                this.table = new PdfPTable(3);
                this.table.setWidthPercentage(this.rotation);
                this.table.setWidths(new int[]{1, 1, 1});
                this.table.addCell(this.createTextCell(context.getString(R.string.data_stream), this.bodyFont));
                this.table.addCell(this.createTextCell(context.getString(R.string.tv_datastream_value), this.bodyFont));
                this.table.addCell(this.createTextCell(context.getString(R.string.tv_datastream_unit), this.bodyFont));
                this.document.add(this.table);
                this.addSeparatorLine(this.rotation, 20.0F, 0, null);
                // Exception items come first and always use the abnormal font, whatever their
                // values.
                if (exceptionCheckInfoList != null && !exceptionCheckInfoList.isEmpty()) {
                    for (bms.report.BmsCheckInfo checkInfo : exceptionCheckInfoList) {
                        this.table = new PdfPTable(3);
                        this.table.setWidthPercentage(this.rotation);
                        this.table.setWidths(new int[]{1, 1, 1});
                        this.table.addCell(this.createTextCell(checkInfo.getName(), this.abnormalFont));
                        this.table.addCell(this.createTextCell(checkInfo.getValue() == null ? "" : checkInfo.getValue(), this.abnormalFont));
                        this.table.addCell(this.createTextCell(checkInfo.getUnit() == null ? "" : checkInfo.getUnit(), this.abnormalFont));
                        this.document.add(this.table);
                        this.addSeparatorLine(this.rotation, 20.0F, 1, null);
                    }
                }

                if (normalCheckInfoList != null && !normalCheckInfoList.isEmpty()) {
                    // Normal items use a normal-style font of fontSize built on baseFont and
                    // colored the same green as the titles; with the defaults that is 12-point
                    // green text.
                    Font font = new Font(this.baseFont, this.fontSize, 0);
                    font.setColor(color);

                    for (bms.report.BmsCheckInfo checkInfo : normalCheckInfoList) {
                        this.table = new PdfPTable(3);
                        this.table.setWidthPercentage(this.rotation);
                        this.table.setWidths(new int[]{1, 1, 1});
                        this.table.addCell(this.createTextCell(checkInfo.getName(), font));
                        this.table.addCell(this.createTextCell(checkInfo.getValue() == null ? "" : checkInfo.getValue(), font));
                        this.table.addCell(this.createTextCell(checkInfo.getUnit() == null ? "" : checkInfo.getUnit(), font));
                        this.document.add(this.table);
                        this.addSeparatorLine(this.rotation, 20.0F, 1, null);
                    }
                }
            }
        }

    }

}
