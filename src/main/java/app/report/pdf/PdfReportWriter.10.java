/*
 * Writes a vehicle diagnostic report into an iText PDF `Document` as a series of tables: a
 * vehicle-detail block in a full or compact form, an indicator-lamp section, and a five-column
 * system status comparison. Every method reads the shared `document`, fonts and flags, and reuses
 * the `table` and `cell` fields as scratch slots, so `document` must be open and the fonts
 * assigned before any method runs. Each section is appended in call order, so the caller decides
 * the layout of the page. The `context` field must be set as well, because section titles read it
 * while cell text reads the `Context` parameter.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.x431.diag.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import app.core.diag.module.report.compare.SystemStatusCompareBean;
import app.core.diag.module.report.compare.SystemStatusCompareData;
import app.adas.diag.AppUtils;
import app.core.diag.data.history.bean.CompareItem;
import app.core.diag.data.history.bean.ReportData;
import app.core.common.log.LogUtil;

/**
 * PDF报告生成工具类
 */
public class PdfReportWriter {
    // 数据成员
    public Context context;
    /**
     * Assigned nowhere in these methods.
     */
    public boolean initialized = false;
    /**
     * Target of every `document.add` call here; it must already be open, or adding a table fails.
     */
    public Document document;
    /**
     * Scratch slot that every section method overwrites, so after a method returns it holds that
     * method's last table, not a reusable one.
     */
    public PdfPTable table;        // 用于构建表格内容
    /**
     * Scratch slot for the most recent wrapper or system-name cell; like `table`, it is
     * overwritten freely.
     */
    public PdfPCell cell;          // 用于构建单元格
    public Font headerFont;
    public Font bodyFont;
    public Font boldFont;
    /**
     * Used for a system name whose system is not equipped or has any fault code on either side of
     * the comparison.
     */
    public Font abnormalFont;       // 异常数据字体
    public Font emphasisFont;
    public Font boldFont2;
    /**
     * When true, fault descriptions use each code's translated content instead of its raw content.
     */
    public boolean useTranslate;
    /**
     * Applied only to the header tables and ADAS image cells here; the detail body tables keep
     * their default direction.
     */
    public boolean rightToLeft = false;
    public int defaultFontSize = 14;
    /**
     * Reassigned on every ADAS row in the system table, so it holds the last loaded icon.
     */
    public Bitmap logoBitmap = null;

    /**
     * Adds a centred title table, then a one-column table holding a borderless cell that wraps a
     * nested list of label-plus-value rows, one row per field. Each row is a localized label
     * joined directly to the raw value, so a null value prints as the text null. Plate number,
     * make, date, both software versions and the operation path are always present; the other
     * fields depend on the branch below and on being non-empty.
     */
    public final void addVehicleDetailTable(Context context, ReportData reportData) throws DocumentException {
        table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.addCell(createCenteredCell(context.getString(R.string.golo_detial_title_car), headerFont));
        // Direction is set after the title cell is added, but it applies to the whole header table
        // when the table is rendered.
        if (rightToLeft) {
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        document.add(table);
        // A fresh table is needed because the header table has already been handed to
        // `document.add`.
        table = new PdfPTable(1);
        table.setWidthPercentage(100);

        PdfPTable inner = new PdfPTable(1);
        String strLicense = context.getString(R.string.diagnose_report_plate_number) + reportData.getDiagnoseReportPlatenumber();
        inner.addCell(createTextCell(strLicense, bodyFont));

        // Make-first order is make, model, year, VIN, mileage, with no engine size. The other
        // order is year, make, model, VIN, mileage, engine size. In that order `hideExtraCarInfo`
        // can also drop year, model and engine size even when they are filled in.
        if (AppUtils.isMakeFirst()) {
            strLicense = context.getString(R.string.Historical_records_make_txt) + reportData.getStrcarType();
            inner.addCell(createTextCell(strLicense, bodyFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                strLicense = context.getString(R.string.Historical_records_model_txt) + reportData.getStrCarMode();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                strLicense = context.getString(R.string.Historical_records_year_txt) + reportData.getStrCarYear();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                strLicense = context.getString(R.string.Historical_records_vin_txt) + reportData.getStrCarVin();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrODO())) {
                strLicense = context.getString(R.string.Historical_records_mileage_txt) + reportData.getStrODO();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
        } else {
            if (!TextUtils.isEmpty(reportData.getStrCarYear()) && !AppUtils.hideExtraCarInfo(context)) {
                strLicense = context.getString(R.string.Historical_records_year_txt) + reportData.getStrCarYear();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            strLicense = context.getString(R.string.Historical_records_make_txt) + reportData.getStrcarType();
            inner.addCell(createTextCell(strLicense, bodyFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode()) && !AppUtils.hideExtraCarInfo(context)) {
                strLicense = context.getString(R.string.Historical_records_model_txt) + reportData.getStrCarMode();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                strLicense = context.getString(R.string.Historical_records_vin_txt) + reportData.getStrCarVin();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrODO())) {
                strLicense = context.getString(R.string.Historical_records_mileage_txt) + reportData.getStrODO();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrEngineSize()) && !AppUtils.hideExtraCarInfo(context)) {
                strLicense = context.getString(R.string.report_engine_size) + reportData.getStrEngineSize();
                inner.addCell(createTextCell(strLicense, bodyFont));
            }
        }
        // These rows close the block whichever branch ran, so date and versions always follow the
        // vehicle fields.
        strLicense = context.getString(R.string.diagnose_report_date) + reportData.getStrTime();
        inner.addCell(createTextCell(strLicense, bodyFont));
        strLicense = context.getString(R.string.Historical_records_car_model_software_version_txt) + reportData.getStrSoftVer();
        inner.addCell(createTextCell(strLicense, bodyFont));
        strLicense = context.getString(R.string.Historical_records_diagnostic_software_version_txt) + reportData.getStrApkVer();
        inner.addCell(createTextCell(strLicense, bodyFont));
        strLicense = context.getString(R.string.diagloghistorydetail_userOperatePath) + reportData.getStrPath();
        inner.addCell(createTextCell(strLicense, bodyFont));

        // Wrapping the nested table in a borderless cell removes the frame that a direct table
        // cell would have.
        cell = new PdfPCell(inner);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        document.add(table);
    }

    /**
     * Same layout and field rules as `addVehicleDetailTable`, except that the car-model and
     * diagnostic software version rows are left out, so only date and operation path follow the
     * vehicle fields.
     */
    public final void addVehicleDetailCompact(Context context, ReportData reportData) throws DocumentException {
        LogUtil.log("jdoe", "1");
        table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPCell pdfPCell = createCenteredCell(context.getString(R.string.golo_detial_title_car), headerFont);
        table.addCell(pdfPCell);
        if (rightToLeft) {
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        document.add(table);
        table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPTable reportText = new PdfPTable(1);
        String strLicense = context.getString(R.string.diagnose_report_plate_number) + reportData.getDiagnoseReportPlatenumber();
        PdfPCell pdfPCell1 = createTextCell(strLicense, bodyFont);
        reportText.addCell(pdfPCell1);
        // Same make-first or year-first branching as the full detail table, including the
        // `hideExtraCarInfo` checks in the second branch.
        if (AppUtils.isMakeFirst()) {
            strLicense = context.getString(R.string.Historical_records_make_txt) + reportData.getStrcarType();
            reportText.addCell(createTextCell(strLicense, bodyFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                strLicense = context.getString(R.string.Historical_records_model_txt) + reportData.getStrCarMode();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                strLicense = context.getString(R.string.Historical_records_year_txt) + reportData.getStrCarYear();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                strLicense = context.getString(R.string.Historical_records_vin_txt) + reportData.getStrCarVin();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrODO())) {
                strLicense = context.getString(R.string.Historical_records_mileage_txt) + reportData.getStrODO();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
        } else {
            if (!TextUtils.isEmpty(reportData.getStrCarYear()) && !AppUtils.hideExtraCarInfo(context)) {
                strLicense = context.getString(R.string.Historical_records_year_txt) + reportData.getStrCarYear();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
            strLicense = context.getString(R.string.Historical_records_make_txt) + reportData.getStrcarType();
            reportText.addCell(createTextCell(strLicense, bodyFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode()) && !AppUtils.hideExtraCarInfo(context)) {
                strLicense = context.getString(R.string.Historical_records_model_txt) + reportData.getStrCarMode();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                strLicense = context.getString(R.string.Historical_records_vin_txt) + reportData.getStrCarVin();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }

            if (!TextUtils.isEmpty(reportData.getStrODO())) {
                strLicense = context.getString(R.string.Historical_records_mileage_txt) + reportData.getStrODO();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }

            if (!TextUtils.isEmpty(reportData.getStrEngineSize()) && !AppUtils.hideExtraCarInfo(context)) {
                strLicense = context.getString(R.string.report_engine_size) + reportData.getStrEngineSize();
                reportText.addCell(createTextCell(strLicense, bodyFont));
            }
        }

        strLicense = context.getString(R.string.diagnose_report_date) + reportData.getStrTime();
        reportText.addCell(createTextCell(strLicense, bodyFont));

        // The operation path is the last row; it prints even when empty, as a label with nothing
        // after it.
        strLicense = context.getString(R.string.diagloghistorydetail_userOperatePath) + reportData.getStrPath();

        reportText.addCell(createTextCell(strLicense, bodyFont));

        cell = new PdfPCell(reportText);
        cell.setBorder(Rectangle.NO_BORDER);

        table.addCell(cell);
        document.add(table);
    }

    /**
     * Always adds the section title. The lamp rows are added only when `getLampStatus()` is
     * non-null, so a report without lamp data shows a title with nothing beneath it.
     */
    public final void addLampStatusSection(Context context, ReportData reportData) throws DocumentException {
        // The title text comes from the `context` field, not the parameter, so that field must be
        // set before this call.
        table = createTitleTable(this.context.getString(R.string.lamp_engine_test));
        table.setSpacingAfter(5.0f);
        table.setSpacingAfter(5.0f);
        document.add(table);
        // Because of this guard, the `compareItem == null` branches below always pick their lamp
        // text.
        if (reportData.getLampStatus() != null) {
            CompareItem compareItem = reportData.getLampStatus();
            // Single column, so each label or status line fills a full-width row: an engine-off
            // heading, its actual status, then an engine-on heading with read and actual status.
            table = createColumnTable(1);
            table.addCell(createCell(context.getString(R.string.show_lamp_close), bodyFont));
            // A status of 0 prints the lamp-off text; any other value, including negative ones,
            // prints lamp-on.
            table.addCell(createCell(
                    context.getString(R.string.actual_mil)
                            + (compareItem == null ? "" : compareItem.getStillActualStatus() == 0 ? context.getString(R.string.lamp_off) : context.getString(R.string.lamp_on))
                    , bodyFont
            ));
            table.addCell(createCell(context.getString(R.string.show_lamp_open), bodyFont));
            // With the ignition on, the status read by the tool and the actual observed status
            // each get a row, using the same 0-means-off rule.
            table.addCell(createCell(context.getString(R.string.read_mil_status)
                            + (compareItem == null ? "" : compareItem.getIgnitionReadStatus() == 0 ? context.getString(R.string.lamp_off) : context.getString(R.string.lamp_on))
                    , bodyFont
            ));
            table.addCell(createCell(
                    context.getString(R.string.actual_mil)
                            + (compareItem != null ?
                            (compareItem.getIgnitionActualStatus() == 0 ? context.getString(R.string.lamp_off) : context.getString(R.string.lamp_on))
                            : "")
                    , bodyFont
            ));
            document.add(table);
        }
    }

    /**
     * Builds the comparison grid: a shaded header row, then five cells per system bean giving the
     * name, compare-side count, compare-side fault list, base-side count and base-side fault list.
     * `getSystemStatusCompareData()` is dereferenced without a check, so it must be non-null. A
     * null bean list still yields the header row.
     */
    public void addSystemStatusSection(Context context, ReportData reportData) throws DocumentException {
        document.add(createTitleTable(this.context.getString(R.string.system_status_diag_result)));
        SystemStatusCompareData compareData = reportData.getSystemStatusCompareData();
        table = new PdfPTable(5);
        // The relative widths sum to 8.2, so the name column gets about 22%, each count column
        // about 15% and each description column about 24% of the page width.
        table.setWidths(new float[]{1.8f, 1.2f, 2f, 1.2f, 2f});
        table.setWidthPercentage(100);
        // A dimension resource value, used as the padding for every header and body cell in the
        // grid.
        final float dp30 = context.getResources().getDimension(R.dimen.dp_3);
        // One RGB border colour shared by the header cells and every body cell, so the grid lines
        // match.
        final BaseColor borderColor = new BaseColor(221, 229, 240);
        PdfPCell pdfPCell1 = createShadedCell(context.getString(R.string.system_table_name), boldFont, borderColor, dp30);
        table.addCell(pdfPCell1);
        // The compare side sits in columns 2 and 3 and the base side in columns 4 and 5, each
        // headed by its repair-type label.
        pdfPCell1 = createShadedCell(ReportData.getRepairTypeString(context, compareData.getCompareRepairType()), boldFont, borderColor, dp30);
        table.addCell(pdfPCell1);
        pdfPCell1 = createShadedCell(context.getString(R.string.system_table_description), boldFont, borderColor, dp30);
        table.addCell(pdfPCell1);
        pdfPCell1 = createShadedCell(ReportData.getRepairTypeString(context, compareData.getBaseRepairType()), boldFont, borderColor, dp30);
        table.addCell(pdfPCell1);
        pdfPCell1 = createShadedCell(context.getString(R.string.system_table_description), boldFont, borderColor, dp30);
        table.addCell(pdfPCell1);
        if (compareData.getSystemStatusCompareBeanList() != null) {
            for (int i = 0; i < compareData.getSystemStatusCompareBeanList().size(); i++) {
                SystemStatusCompareBean bean = compareData.getSystemStatusCompareBeanList().get(i);
                // 系统未装备或存在故障码时使用异常字体
                Font nameFont;
                // The plain font is used only when both sides are equipped (status not -1) and
                // both fault lists are null or empty. For example, a base status of -1 with no
                // codes still gives the abnormal font.
                if (bean.getCompareStatus() != -1 && bean.getBaseStatus() != -1
                        && (bean.getCompareFaultCodeList() == null || bean.getCompareFaultCodeList().isEmpty())
                        && (bean.getBaseFaultCodeList() == null || bean.getBaseFaultCodeList().isEmpty())) {
                    nameFont = bodyFont;
                } else {
                    nameFont = abnormalFont;
                }
                cell = createTextCell(bean.getSystemName(), nameFont);
                // ADAS systems stack the name cell over an image row in a one-column table, and
                // that table becomes the name cell, so the border settings below apply to the
                // wrapper instead.
                if (bean.isAdasSystem()) {
                    PdfPTable adasTalbe = new PdfPTable(1);
                    adasTalbe.addCell(cell);
                    // The drawable is loaded again for every ADAS row and is not cached across
                    // rows.
                    logoBitmap = loadDrawableBitmap(context, R.drawable.sys_top_view_adas_no_scan);
                    PdfPCell imageCell = new PdfPCell(createAlignedImageTable(logoBitmap, 32, 0));
                    imageCell.setBorder(0);
                    imageCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    imageCell.setPaddingTop(8.0f);
                    imageCell.setPaddingLeft(4.0f);
                    if (rightToLeft) {
                        imageCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    }
                    adasTalbe.addCell(imageCell);
                    cell = createTableCell(adasTalbe);
                }
                // These settings run for both plain and ADAS name cells, so every name cell gets
                // the same framing.
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(borderColor);
                cell.setUseAscender(true);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setPadding(dp30);
                table.addCell(cell);

                // Defaults to the code-count text formatted with 0, which a row keeps when the
                // side is equipped but has no fault codes.
                String strTempCom = context.getString(R.string.code,0);
                StringBuilder stbResult = new StringBuilder();
                // A status of -1 wins over the fault list. A not-equipped side shows the
                // not-equipped text and an empty description, even if codes are present.
                if (bean.getCompareStatus() == -1) {
                    strTempCom = context.getString(R.string.tv_status_not_equipped);
                } else if (!(bean.getCompareFaultCodeList() == null || bean.getCompareFaultCodeList().isEmpty())) {
                    // Singular and plural use separate strings. For example, one code formats
                    // `code` with 1, while three codes format `codes` with 3.
                    if (bean.getCompareFaultCodeList().size() == 1) {
                        strTempCom = context.getString(R.string.code,1);
                    } else {
                        strTempCom = context.getString(R.string.codes,bean.getCompareFaultCodeList().size());
                    }
                    for (int k = 0; k < bean.getCompareFaultCodeList().size(); k++) {
                        BasicFaultCodeBean faultCodeBean = bean.getCompareFaultCodeList().get(k);
                        // When `useTranslate` is true, the translated content is used; otherwise
                        // the raw content is used.
                        String faultContent = useTranslate ? faultCodeBean.getTranslateContent() : faultCodeBean.getContext();
                        // Each entry reads as index, dot, title, colon, text, for example 1.P0100:
                        // description. A raw content of CONSULT HANDBOOK, in any letter case, is
                        // replaced by the localized handbook string whether or not `useTranslate`
                        // is set.
                        stbResult.append((k + 1)).append(".").append(faultCodeBean.getTitle()).append(": ").append(faultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK") ?
                                context.getString(R.string.diagnose_consult_handbook) : faultContent);
                        // Line breaks go only between entries, so two codes give exactly one
                        // newline and no trailing break.
                        if (k != bean.getCompareFaultCodeList().size() - 1) {
                            stbResult.append("\n");
                        }
                    }
                }
                table.addCell(createBorderedCell(strTempCom, bodyFont, borderColor, dp30));
                table.addCell(createBorderedCell(stbResult.toString(), bodyFont, borderColor, dp30));

                // Both the label and the builder are reset, so base-side text never carries over
                // from the compare side.
                strTempCom = context.getString(R.string.code,0);
                stbResult = new StringBuilder();
                // Mirrors the compare-side rules for the base side, including -1 taking precedence
                // over any fault codes.
                if (bean.getBaseStatus() == -1) {
                    strTempCom = context.getString(R.string.tv_status_not_equipped);
                } else if (!(bean.getBaseFaultCodeList() == null || bean.getBaseFaultCodeList().isEmpty())) {
                    if (bean.getBaseFaultCodeList().size() == 1) {
                        strTempCom = context.getString(R.string.code,1);
                    } else {
                        strTempCom = context.getString(R.string.codes,bean.getBaseFaultCodeList().size());
                    }
                    for (int k = 0; k < bean.getBaseFaultCodeList().size(); k++) {
                        BasicFaultCodeBean faultCodeBean = bean.getBaseFaultCodeList().get(k);
                        String faultContent = useTranslate ? faultCodeBean.getTranslateContent() : faultCodeBean.getContext();
                        stbResult.append((k + 1)).append(".").append(faultCodeBean.getTitle()).append(": ").append(faultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK") ?
                                context.getString(R.string.diagnose_consult_handbook) : faultContent);
                        if (k != bean.getBaseFaultCodeList().size() - 1) {
                            stbResult.append("\n");
                        }
                    }
                }
                // These two cells complete the five cells for the row, which keeps each bean on
                // one grid row.
                table.addCell(createBorderedCell(strTempCom, bodyFont, borderColor, dp30));
                table.addCell(createBorderedCell(stbResult.toString(), bodyFont, borderColor, dp30));

            }
        }
        // The table is added only after every row is built, so a failure partway leaves no partial
        // system table in the document.
        document.add(table);
    }
}
