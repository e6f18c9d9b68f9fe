/*
 * Builds the sections of an iText PDF diagnostic report on Android, such as the logo and title
 * header, vehicle and insurance details, fault-code tables and per-system test results. Each
 * section is added straight to the shared `document`, usually as a `PdfPTable` made for that
 * section. The `table` and `cell` fields act as scratch slots that each method overwrites. The
 * font fields, `baseFont` and `document` are read but never assigned in this class, so they must
 * be set (and the document opened) before any section method runs. Methods returning boolean catch
 * every exception and report failure as false; the others pass `DocumentException` to the caller.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import app.adas.diag.AppUtils;
import app.common.text.format.StringUtils;
import app.vds.diagnose.report.InsuranceInfo;
import app.vds.diagnose.report.ReportData;
import app.vds.register.FlashReportInfo;
import app.vds.systemtest.ReportHeaderInfo;
import app.vds.systemtest.SystemTestReport;
import app.vds.systemtest.TestFaultCode;
import app.vds.systemtest.TestItem;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds layout state shared by every section writer: the target document, fonts and the flags that
 * choose layout variants. Because the section methods reuse `table` and `cell`, they are not meant
 * to run concurrently on one instance.
 */
public class PdfReportWriter {
    /**
     * Read only by `addInsuranceInfo`, which takes no context parameter, so this must be set
     * before that call; other methods use the context passed to them.
     */
    public Context context;
    /**
     * Every section is appended here in call order, so the order of method calls is the order of
     * sections in the PDF.
     */
    public Document document;
    /**
     * Scratch table overwritten by almost every method; a reference kept across calls will point
     * at whatever the last method built.
     */
    public PdfPTable table;
    /**
     * Scratch cell, also replaced by `createTitleTable`, so a caller must not build a cell, call
     * that method, and then expect `cell` unchanged.
     */
    public PdfPCell cell;

    public Font headerFont;
    public Font titleFont;
    public Font bodyFont;
    /**
     * Used only for the repair-type cell in the `addReportBody` logo row.
     */
    public Font boldFont2;

    public boolean initialized = false;
    /**
     * When set, `addReportBody` changes the document subject and routes title and attribution
     * paragraphs through `createParagraphCell` inside single-column tables instead of adding them
     * to the document directly.
     */
    public boolean rightToLeft = false;
    /**
     * Base for fonts built per call, such as the 10pt and 8pt fonts in `addSystemSection` and the
     * bold title font in `createTitleTable`.
     */
    public BaseFont baseFont = null;
    /**
     * Point size of the bold title font made by `createTitleTable`.
     */
    public int fontSize = 12;
    /**
     * Holds whichever drawable was loaded last, by `addSystemSection` or `addReportBody`; nothing
     * here reads it back after the image table is built.
     */
    public Bitmap logoBitmap = null;
    /**
     * Chooses translated fault-code text over raw text in `addFaultCodeTable`, before the ISO
     * override is applied.
     */
    public boolean useTranslate;
    /**
     * Adds an extra left-aligned logo row in `addReportBody`, but not in partner report style or
     * compact mode.
     */
    public boolean diagnosticRecord = false;
    public BaseColor backgroundColor = new BaseColor(238, 238, 238);
    /**
     * In `addReportBody`, values 0, 2 and 14 give a two-column logo header and the "report from"
     * attribution line; any other value gives a one-column header and no attribution.
     */
    public int vehicleType = 0;
    /**
     * Swaps the standard logo drawables for the aid variants in `addReportBody`.
     */
    public boolean aidMode = false;

    /**
     * Writes a title, a shaded column-header row, then one three-column table per fault code. An
     * empty or null list leaves only the title and header. The header is built first as a
     * three-column table, turned into a single cell by `createTableCell`, and then placed in a
     * one-column table so it gets the line-colour fill and 5pt spacing above and below.
     */
    public final void addFaultCodeTable(Context context, ReportData reportData, int repairType) throws DocumentException {
        document.add(createTitleTable(context.getString(R.string.fault_code) + ReportData.getRepairTypeString(context, repairType)));
        table = new PdfPTable(3);
        // Shared by the header and every row so the columns line up; with ratios 1:3:1 the value
        // column gets 3/5, i.e. 60%, of the 98% table width.
        float[] widths = {1f, 3f, 1f};
        table.setWidths(widths);
        table.setWidthPercentage(98);
        table.addCell(createCell(context.getString(R.string.fault_code), bodyFont));
        table.addCell(createCell(context.getString(R.string.tv_fault_value), bodyFont));
        table.addCell(createCell(context.getString(R.string.tv_fault_statue), bodyFont));
        // This must run before `table` is reassigned on the next step, because the cell is built
        // from the three-column header table still held there.
        cell = createTableCell(table);
        cell.setBackgroundColor(ReportStyles.lineColor);

        table = new PdfPTable(1);
        table.setWidthPercentage(98);
        table.setSpacingBefore(5);
        table.setSpacingAfter(5);
        table.addCell(cell);

        document.add(table);
        List<BasicFaultCodeBean> basicFaultCodeBeans = reportData.getFaultCodeBeanList();
        if (basicFaultCodeBeans != null && !basicFaultCodeBeans.isEmpty()) {
            for (BasicFaultCodeBean basicFaultCodeBean : basicFaultCodeBeans) {
                table = new PdfPTable(3);
                table.setWidths(widths);
                table.setWidthPercentage(98);

                String s = "";
                // The ISO title replaces the plain title whenever ISO display is on; a null ISO
                // title becomes an empty cell through the null check below.
                if (basicFaultCodeBean.isShowISO()) {
                    s = basicFaultCodeBean.getTitleISO();
                } else {
                    s = basicFaultCodeBean.getTitle().trim();
                }

                table.addCell(createTextCell(s == null ? "" : s, bodyFont));
                String code;
                if (useTranslate) {
                    code = basicFaultCodeBean.getTranslateContent();
                } else {
                    code = basicFaultCodeBean.getContext();
                }
                // The ISO content overrides the translated or raw text only when it is non-empty,
                // so an empty ISO value falls back to the earlier choice.
                if (basicFaultCodeBean.isShowISO()) {
                    if (!TextUtils.isEmpty(basicFaultCodeBean.getContextISO())) {
                        code = basicFaultCodeBean.getContextISO();
                    }
                }
                // Both the fixed English marker and its localized string are normalized to the
                // localized text. For example, raw content "CONSULT HANDBOOK" is shown in the
                // current UI language.
                if ("CONSULT HANDBOOK".equals(code) || context.getString(R.string.diagnose_consult_handbook).equals(code)) {
                    code = context.getString(R.string.diagnose_consult_handbook);
                }
                table.addCell(createTextCell(code == null ? "" : code, bodyFont));
                String status = basicFaultCodeBean.getStatus();
                table.addCell(createTextCell(status == null ? "" : status, bodyFont));
                document.add(table);
            }
        }
    }

    /**
     * Writes a centered title, then seven label/value rows from `flashReportInfo` in a 10pt black
     * font, then a divider. Any exception returns false, but sections already added before the
     * failure, such as the title, stay in the document.
     */
    public final boolean addVehicleInfo(Context context, FlashReportInfo flashReportInfo) {
        try {
            // ===== Title Paragraph =====
            Paragraph titleParagraph = new Paragraph();
            titleParagraph.setAlignment(Element.ALIGN_CENTER);
            titleParagraph.add(new Chunk(" " + context.getResources().getString(R.string.haomo_report_vehicle_info) + " ", headerFont));
            document.add(titleParagraph);

            // Built per call from `baseFont` rather than using `bodyFont`, so these rows have
            // their own size and colour.
            Font contentFont = new Font(baseFont, 10, Font.NORMAL);
            contentFont.setColor(0, 0, 0);

            // ===== Main Container Table (1 column) =====
            table = new PdfPTable(1);
            table.setWidthPercentage(100);

            // ===== Inner Table (1 column) for 7 rows =====
            PdfPTable contentTable = new PdfPTable(1);

            // Each row is a format-string resource with the report value substituted as its
            // argument, not a label joined with a value.
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_test_time, flashReportInfo.getReportTestTime()), contentFont));
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_device_serial_no, flashReportInfo.getReportDeviceSerialNo()), contentFont));
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_vehicle_type, flashReportInfo.getReportVehicleType()), contentFont));
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_test_item, flashReportInfo.getReportTestItem()), contentFont));
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_test_device_version, flashReportInfo.getReportDeviceVersion()), contentFont));
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_vehicle_soft_version, flashReportInfo.getReportVehicleSoftVersion()), contentFont));
            contentTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_vin_number, flashReportInfo.getReportVin()), contentFont));

            // Wrap inner table in a PdfPCell of the main container
            cell = new PdfPCell(contentTable);
            cell.setPaddingTop(5);
            cell.setBorder(0);

            table.addCell(cell);

            // Add container to document
            document.add(table);
            addDividerLine(context, 100);

        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads `this.context`, not a parameter, and writes seven insurance rows under a title table,
     * then a divider. Java string concatenation renders any null getter value as the text "null".
     */
    public final void addInsuranceInfo(ReportData reportData) throws DocumentException {
        document.add(createTitleTable(context.getString(R.string.insurance_information)));
        table = new PdfPTable(1);
        // Either flag narrows the table to 94% of the page width; otherwise it spans the full
        // width.
        if (GDApplication.narrowReportLayout || AppUtils.isCompactMode(context)) {
            table.setWidthPercentage(94);
        } else {
            table.setWidthPercentage(100);
        }
        InsuranceInfo bean = reportData.getInsuranceBean();
        table.addCell(createTextCell(context.getString(R.string.insured_name_colon) + bean.getInsuredName(), bodyFont));
        table.addCell(createTextCell(context.getString(R.string.contact_information_colon) + bean.getContactInformation(), bodyFont));
        table.addCell(createTextCell(context.getString(R.string.insurance_company_colon) + bean.getInsuranceCompany(), bodyFont));
        table.addCell(createTextCell(context.getString(R.string.diagnose_report_address) + bean.getInsuredAddress(), bodyFont));
        table.addCell(createTextCell(context.getString(R.string.city_state_zip_colon) + bean.getCityStateZip(), bodyFont));
        table.addCell(createTextCell(context.getString(R.string.claim_number_colon) + bean.getClaimNumber(), bodyFont));
        table.addCell(createTextCell(context.getString(R.string.primary_impact_colon) + bean.getPrimaryImpact(), bodyFont));
        document.add(table);
        addDividerLine(context, 100);
    }

    /**
     * set table border show
     */
    public final PdfPCell createBorderedCell(String value, Font font, BaseColor lineColor, float padding) {
        // Starts from an unfilled cell from `createColoredTextCell`, then adds a box border in the
        // given colour. The ascender setting lets middle alignment use the font's ascender height,
        // so the text sits centred between the padded borders.
        PdfPCell cell = createColoredTextCell(value, font, false, null);
        cell.setBorder(PdfPCell.BOX);
        cell.setBorderColor(lineColor);
        cell.setUseAscender(true);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(padding);
        return cell;
    }

    /**
     * Two equal columns at 98% width. The key and value are passed to `addTextRow` with
     * `ReportStyles.textColor` and a bold, white 12pt font.
     */
    public final void addTwoColumnRow(String key, String value) throws DocumentException {
        float[] columnWidths = new float[]{1f, 1f};
        addTextRow(98, columnWidths, new ArrayList<>(Arrays.asList(key, value)), ReportStyles.textColor, new Font(baseFont, 12, Font.BOLD, BaseColor.WHITE));
    }

    /**
     * Writes the report title in `titleFont`, then the report number centred in a 10pt blue font,
     * then a divider. It returns false on any exception, leaving any sections already added in
     * place.
     */
    public final boolean addReportHeader(Context context, ReportHeaderInfo reportInfo) {
        try {
            Paragraph headerParagraph = new Paragraph();
            headerParagraph.setAlignment(Element.ALIGN_CENTER);
            headerParagraph.add(new Chunk(" " + reportInfo.getReportTitle() + " ", titleFont));
            document.add(headerParagraph);

            Font textFont = new Font(baseFont, 10, Font.NORMAL);
            textFont.setColor(79, 197, 247);

            // Carriage returns are removed from the formatted number text so only its line feeds
            // affect how it wraps in the cell.
            cell = createCenteredCell(context.getString(R.string.haomo_report_number, reportInfo.getReportNumber()).replace("\r", ""), textFont);
            cell.setPaddingTop(8);
            table = new PdfPTable(1);
            table.setWidthPercentage(100);
            table.addCell(cell);
            document.add(table);

            addDividerLine(context, 100);

        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    public final PdfPCell createShadedCell(String value, Font font, BaseColor backgroundColor, float padding) {
        // The border colour equals the fill colour, so the box border matches the background while
        // keeping the padding box, and the text is centred horizontally.
        PdfPCell cell = createColoredTextCell(value, font, false, null);
        cell.setBackgroundColor(backgroundColor);
        cell.setBorder(PdfPCell.BOX);
        cell.setBorderColor(backgroundColor);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(padding);
        return cell;
    }

    /**
     * Writes one system block: a row with the system name and a line image, a column-header row,
     * then one row per test item, each followed by its fault codes when present. It returns false
     * on any exception, and rows already added stay in the document.
     */
    public final boolean addSystemSection(Context context, SystemTestReport system) {
        try {
            // -------- Header Section --------
            Font headerFont = new Font(baseFont, 10, Font.BOLD);
            headerFont.setColor(0, 0, 0);

            table = new PdfPTable(2);
            table.setSpacingBefore(15);
            table.setWidthPercentage(100);
            // A 1:6 split gives the system name one seventh of the width and the decorative line
            // image the remaining six sevenths.
            table.setWidths(new float[]{1f, 6f});

            cell = createTextCell(context.getResources().getString(R.string.haomo_report_system_name, system.getSystemName()), headerFont);
            table.addCell(cell);

            logoBitmap = loadDrawableBitmap(context, R.drawable.report_line);
            cell = new PdfPCell(createImageTable(logoBitmap, 500));
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(PdfPCell.NO_BORDER);
            table.addCell(cell);

            document.add(table);

            // -------- Test Items Header --------
            table = new PdfPTable(2);
            table.setSpacingBefore(3);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{2f, 1f});

            cell = createTextCell(context.getResources().getString(R.string.haomo_report_title_test_item), headerFont);
            table.addCell(cell);

            cell = createCenteredCell(context.getResources().getString(R.string.haomo_report_test_result), headerFont);
            table.addCell(cell);

            document.add(table);

            // -------- Test Items List --------
            Font normalFont = new Font(baseFont, 8, Font.NORMAL);
            normalFont.setColor(0, 0, 0);
            Font errorFont = new Font(baseFont, 8, Font.NORMAL);
            errorFont.setColor(BaseColor.RED);

            List<TestItem> items = system.getTestItems();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    TestItem item = items.get(i);
                    table = new PdfPTable(2);
                    table.setSpacingBefore(2);
                    table.setWidthPercentage(100);
                    table.setWidths(new float[]{2f, 1f});
                    String status;
                    Font itemFont = normalFont;
                    // Only the exact state "1" counts as a pass; any other value, including null,
                    // is shown as a failure in the red font.
                    if ("1".equals(item.getTestState())) {
                        status = context.getResources().getString(R.string.haomo_report_test_pass);
                    } else {
                        status = context.getResources().getString(R.string.haomo_report_test_no_pass);
                        itemFont = errorFont;
                    }
                    cell = createTextCell(item.getItemName(), itemFont);
                    table.addCell(cell);

                    cell = createCenteredCell(status, itemFont);
                    table.addCell(cell);
                    document.add(table);

                    // The fault-code block is written only when the item is marked as having fault
                    // codes and its list is non-empty. The block uses the item's font, so it is
                    // black for a passing item and red for a failing one.
                    if (item.isFaultCode() && item.getFaultCodeList() != null && item.getFaultCodeList().size() > 0) {
                        table = new PdfPTable(1);
                        table.setWidthPercentage(100);
                        StringBuilder errors = new StringBuilder();
                        // The codes are joined as code, three spaces, then description, with a
                        // newline between entries and none after the last. For example, two codes
                        // A and B give "A   a\nB   b".
                        for (int j = 0; j < item.getFaultCodeList().size(); j++) {
                            if (j == item.getFaultCodeList().size() - 1) {
                                errors.append(((TestFaultCode) item.getFaultCodeList().get(j)).getCode() + "   " + ((TestFaultCode) item.getFaultCodeList().get(j)).getDescription());
                            } else {
                                errors.append(((TestFaultCode) item.getFaultCodeList().get(j)).getCode() + "   " + ((TestFaultCode) item.getFaultCodeList().get(j)).getDescription() + "\n");
                            }
                        }
                        cell = createColoredTextCell(new String(errors), itemFont, false, null);
                        // The left padding indents the fault text under its test item row.
                        cell.setPaddingLeft(8);
                        table.addCell(cell);
                        document.add(table);
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    public final PdfPTable createListTable(List<String> values, Font font, BaseColor backgroundColor) {
        // Exactly three values give a 5:1:1 split, about 71%, 14% and 14% of the width; any other
        // count gives two equal columns, filled row by row from left to right.
        float[] columnWidths = values.size() == 3 ? new float[]{5, 1, 1} : new float[]{1f, 1f};
        PdfPTable table = new PdfPTable(columnWidths);
        table.setWidthPercentage(98);

        for (String text : values) {
            PdfPCell cell = createColoredTextCell(text, font, true, backgroundColor);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }
        return table;
    }

    /**
     * Writes the opening part of the report in a fixed order: document subject, optional logo row,
     * optional diagnostic-record logo, the title, and then either a subtitle or an attribution
     * line. In compact mode with vehicleType 0, 2 or 14 it returns before the attribution line is
     * written.
     */
    public final void addReportBody(Context context, ReportData reportData, Boolean isShowPngTitle) throws DocumentException {
        // The subject metadata is one of two fixed labels, chosen only by the text direction.
        if (rightToLeft) {
            document.addSubject("Arabic");
        } else {
            document.addSubject("Acme");
        }
        //app-icon
        if (isShowPngTitle) {
            // Merged reports and vehicle types other than 0, 2 and 14 get a one-column row holding
            // just the repair-type cell. Otherwise, for example with vehicleType 2 and an unmerged
            // report, the row has a logo taking 4/24, about 17%, of the width, and the repair type
            // in the rest.
            if (reportData.isMergerReport() || (vehicleType != 0 && vehicleType != 2 && vehicleType != 14)) {
                table = new PdfPTable(1);
            } else {
                table = new PdfPTable(2);
                table.setWidths(new float[]{4, 20});
            }
            if ((table.getNumberOfColumns() == 2)) {
                // Use helper method to load logo bitmap
                logoBitmap = aidMode ? loadDrawableBitmap(context, R.drawable.report_aid) : loadDrawableBitmap(context, R.drawable.report_431);
                cell = new PdfPCell(createAlignedImageTable(logoBitmap, 30, Element.ALIGN_LEFT));
                cell.setBorder(PdfPCell.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);
            }
            table.setWidthPercentage(100);
            // In compact mode, and for report types 7 and 9, the repair-type cell is replaced with
            // an empty one, so the row keeps its column count but shows no text.
            if (AppUtils.isCompactMode(context) || 7 == reportData.getType() || 9 == reportData.getType()) {
                cell = createColoredTextCell("", boldFont2, false, null);
            } else {
                cell = createTextCell(reportData.getStrRepairType(), boldFont2);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            }
            table.addCell(cell);
            document.add(table);
        }

        if (diagnosticRecord && !AppUtils.isPartnerReportStyle(context) && !AppUtils.isCompactMode(context)) {
            table = new PdfPTable(1);
            table.setWidthPercentage(100);
            logoBitmap = aidMode ? loadDrawableBitmap(context, R.drawable.report_aid) : loadDrawableBitmap(context, R.drawable.report_431);
            cell = new PdfPCell(createAlignedImageTable(logoBitmap, 30, Element.ALIGN_LEFT));
            cell.setBorder(PdfPCell.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
            document.add(table);
        }

        if (!TextUtils.isEmpty(reportData.getTitle())) {
            Paragraph titleParagraph = new Paragraph();
            titleParagraph.setAlignment(Element.ALIGN_CENTER);
            if (AppUtils.isCompactMode(context)) {
                titleParagraph.setSpacingBefore(5);
                titleParagraph.setSpacingAfter(10);
            }
            // The partner style draws its logo and title side by side at a 1:2 ratio instead of
            // using the centred paragraph built above, so that paragraph's spacing is not used in
            // this branch.
            if (AppUtils.isPartnerReportStyle(context)) {
                table = new PdfPTable(2);
                table.setWidths(new float[]{1F, 2F});
                table.setWidthPercentage(100);
                Bitmap logo = loadDrawableBitmap(context, AppUtils.usePartnerNewLogo(context) ? R.drawable.audatexnew_report_logo : R.drawable.rednew_report_logo);
                cell = new PdfPCell(createImageTable(logo, 100));
                cell.setBorder(PdfPCell.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
                // This resizes the shared `titleFont` itself, so every later use of it on this
                // instance, such as `addReportHeader`, also renders at 20pt.
                titleFont.setSize(20f);
                cell = createTextCell("\n" + reportData.getTitle() + "\n\n", titleFont);
                cell.setBorder(PdfPCell.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
                document.add(table);
            } else {
                titleParagraph.add(new Chunk(StringUtils.newBuilder(" ").append(reportData.getTitle()).append(" ").toString(), titleFont));
                if (!rightToLeft) {
                    document.add(titleParagraph);
                } else {
                    cell = createParagraphCell(titleParagraph);
                    table = new PdfPTable(1);
                    table.addCell(cell);
                    document.add(table);
                }
            }
        }
        // Report type 9 takes priority: it always gets the centred subtitle and never the
        // attribution line, whatever the vehicleType.
        if (9 == reportData.getType()) {
            cell = createCenteredCell(context.getString(R.string.adili_report_sub_title), bodyFont);
            table = new PdfPTable(1);
            table.addCell(cell);
            document.add(table);
        } else if (vehicleType == 0 || vehicleType == 2 || vehicleType == 14) {
            if (AppUtils.isCompactMode(context)) {
                return;
            }
            String name = context.getString(R.string.report_from);
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph.add(new Chunk(name + " ", bodyFont));
            // Local reports show the device logo, remote ones the remote-diagnosis logo
            if (!reportData.isRemoteReport() && !reportData.isWebRemote()) {
                if (AppUtils.isRrdEdition()) {
                    if (aidMode) {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_aid_provider, 130), 0, -8));
                    } else {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_launch_x431, 130), 0, -8));
                    }
                } else {
                    if (aidMode) {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_aid_provider, 100), 0, -8));
                    } else {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_launch_x431_en, 100), 0, -8));
                    }
                }
            } else {
                if (AppUtils.isRrdEdition()) {
                    if (aidMode) {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_aid_provider, 130), 0, -8));
                    } else {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_launch_rrd, 130), 0, -8));
                    }
                } else {
                    // Non-edition remote reports keep the image on the baseline with offset 0,
                    // unlike the other branches.
                    if (aidMode) {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_aid_provider, 100), 0, 0));
                    } else {
                        paragraph.add(new Chunk(createScaledImage(context, R.drawable.report_launch_rrd_en, 100), 0, 0));
                    }
                }
            }
            StringBuilder s = StringUtils.newBuilder(" ");
            // The offer text is the resource formatted with a single space as its argument, added
            // after the logo in the body font.
            String text = StringUtils.formatString(context, R.string.report_offer, s);
            paragraph.add(new Chunk(text, bodyFont));
            if (!rightToLeft) {
                document.add(paragraph);
            } else {
                cell = createParagraphCell(paragraph);
                table = new PdfPTable(1);
                table.addCell(cell);
                document.add(table);
            }
        }
    }

    /**
     * Returns a 98%-wide single-column title table with a bold font of `fontSize` points. The
     * colour passed as `backgroundColor` is used as the text colour, not as a fill.
     */
    public final PdfPTable createTitleTable(String title, BaseColor backgroundColor) {
        PdfPTable table = createSingleColumnTable(98);
        Font font = new Font(baseFont, fontSize, Font.BOLD);
        font.setColor(backgroundColor);
        // Assigns the shared `cell` field rather than a local, so calling this method discards any
        // cell a caller had left there.
        cell = createAlignedTextCell(title, font, true, null, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE);
        // Only the narrow layout gets the line-colour fill behind the title; otherwise the cell
        // keeps no fill.
        if (GDApplication.narrowReportLayout) {
            cell.setBackgroundColor(ReportStyles.lineColor);
        }
        cell.setPaddingTop(10);
        table.addCell(cell);
        return table;
    }

}
