/*
 * Renders an OBD inspection result from a ReportData into a PDF built from stacked iText tables,
 * and reports whether the whole file was written. writeObdReport checks its input and prepares
 * fonts through initStyles. It then opens the document for the report's file name and adds tables
 * in a fixed order: vehicle info, OBD info with communication and fault-lamp state, readiness,
 * other info, and the overall result. Two layouts, chosen by GDApplication flags, draw the same
 * data. The table and cell fields are scratch state that every section reuses, and ReportStyles
 * holds shared colors and font factories.
 */
package app.report.pdf;

import android.content.Context;
import android.text.TextUtils;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import app.core.common.log.LogUtil;
import app.core.module.model.diagnose.obd.ConnectionError;
import app.core.module.model.diagnose.obd.ReadyItem;
import app.core.module.model.diagnose.obd.ObdTestInfo;
import app.core.module.model.diagnose.obd.ReportData;
import app.core.module.util.file.AdasFileIo;

/**
 * Holds mutable layout state (document, table, cell) that writeObdReport overwrites section by
 * section, so one instance should run only one report at a time.
 */
public class PdfReportWriter {

    /**
     * The iText document the report is added to; writeObdReport opens it after configureWriter and
     * always closes it in its finally block.
     */
    public Document document;
    public Rectangle pageSize;
    /**
     * Font for labels and the result words, read throughout writeObdReport once initStyles has
     * returned true.
     */
    public Font boldFont;
    /**
     * Font for values, option captions and list entries, used alongside boldFont.
     */
    public Font bodyFont;
    public Font emphasisFont;
    /**
     * Scratch table: each section assigns a fresh table here, fills it and adds it to the
     * document, so after a call it holds only the last section.
     */
    public PdfPTable table;
    /**
     * Scratch cell, used when a finished table must be wrapped in a cell before being placed in
     * another table, as for the final result row.
     */
    public PdfPCell cell;
    public boolean initialized = false;
    public boolean rightToLeft = false;
    public int headerFontSize = 14;
    /**
     * Light gray (RGB 238 on each channel) behind the section header rows and behind the wrapped
     * check-result row.
     */
    public BaseColor backgroundColor = new BaseColor(238, 238, 238);

    /**
     * Returns true only when every table has been added without an exception; on failure it
     * removes the output file, and on invalid input it returns false before touching any file.
     */
    public boolean writeObdReport(Context paramActivity, ReportData obdMaintenanceRecordData) {
        // Without test info there is nothing to draw, so it returns early and neither opens a
        // document nor creates a file.
        if (obdMaintenanceRecordData == null || obdMaintenanceRecordData.getObdTestInfo() == null) {
            return false;
        }
        // Fonts must be ready before any cell is built; if style setup fails the method stops
        // before the writer is configured.
        if (!initStyles(paramActivity)) {
            return false;
        }
        // Stays false unless the whole try block completes, which makes the cleanup after the
        // finally block delete the file.
        boolean isSuccess = false;
        ObdTestInfo obdTestInfo = obdMaintenanceRecordData.getObdTestInfo();
        try {
            // The writer is bound to the report's file name before open, because content can only
            // be added to an opened document.
            configureWriter(obdMaintenanceRecordData.getPdfFileName());
            this.document.open();
            // The compact layout runs only when neither sectioned flag is set; otherwise the else
            // branch gives every section its own header row.
            if (!GDApplication.isSectionedReportEdition() && !GDApplication.isSectionedReportVariant()) {
                // Label columns beside nested result tables
                this.table = createColumnTable(1);
                // Full-width header row for the vehicle section, shaded with backgroundColor.
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.report_vehicle_info), boldFont, false, backgroundColor, null, -1, 1));
                this.document.add(this.table);
                // Four columns hold exactly label, value, label, value. iText leaves an incomplete
                // row out, so the cell count must stay a multiple of the column count.
                this.table = createColumnTable(4);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.title_vin), boldFont));
                // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
                // VIN or plate gives an empty cell rather than null text.
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getVinCode()) ? "" : obdTestInfo.getVinCode(), bodyFont));
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.print_license_plate_number_txt), boldFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getPlate()) ? "" : obdTestInfo.getPlate(), bodyFont));
                this.document.add(this.table);
                // Five cells in one row: a leading label, then CAL ID and CVN, each followed by
                // its value.
                this.table = createColumnTable(5);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.text_power_cu), bodyFont));
                this.table.addCell(createGrayCell("CAL ID", bodyFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getCalId()) ? "" : obdTestInfo.getCalId(), bodyFont));
                this.table.addCell(createGrayCell("CVN", bodyFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getCvn()) ? "" : obdTestInfo.getCvn(), bodyFont));
                this.document.add(this.table);
                this.table = createColumnTable(1);
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.title_obd_info), boldFont, false, backgroundColor, null, -1, 1));
                this.document.add(this.table);
                this.table = createColumnTable(2);
                // Relative widths: the label column gets 2/9 of the table width, about 22%, and
                // the nested result table gets the remaining 7/9.
                float[] widths_2_7 = {2.0F, 7.0F};
                this.table.setWidths(widths_2_7);
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.fault_lamp_status), bodyFont, false, null, BaseColor.LIGHT_GRAY, -1, 5));
                // Inner two-column grid that pairs each status label with a cell wrapping its
                // option table. It ends up with four cells, two rows.
                PdfPTable pdfPTable = createColumnTable(2);
                pdfPTable.addCell(createGrayCell(paramActivity.getString(R.string.obd_comunication_result), bodyFont));
                PdfPTable pdfPTable2 = createColumnTable(2);
                Paragraph paragraph2 = new Paragraph();
                paragraph2.setAlignment(Element.ALIGN_CENTER);
                // Each yes/no choice is drawn as two options whose icons are opposite: with a
                // successful connection the success option shows the checked icon and the failure
                // option shows the disabled one, and the reverse when it failed.
                paragraph2.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isConnState() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph2.add(new Chunk(paramActivity.getString(R.string.communicate_success), bodyFont));
                pdfPTable2.addCell(createParagraphCell(paragraph2));
                Paragraph paragraph3 = new Paragraph();
                paragraph3.setAlignment(Element.ALIGN_CENTER);
                paragraph3.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isConnState() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph3.add(new Chunk(paramActivity.getString(R.string.communicate_failed), bodyFont));
                pdfPTable2.addCell(createParagraphCell(paragraph3));
                // One column stacks the success/failure options, the failure-cause caption, and
                // the list of causes.
                PdfPTable pdfPTable3 = createColumnTable(1);
                pdfPTable3.addCell(createTableCell(pdfPTable2));
                pdfPTable3.addCell(createTextCell(paramActivity.getString(R.string.communication_failed_cause), bodyFont));
                Paragraph paragraph4 = new Paragraph();
                paragraph4.setAlignment(Element.ALIGN_CENTER);
                // Every connection error is listed: active ones get the checked icon, the rest the
                // disabled one, each name followed by two spaces as a separator. A null or empty
                // list leaves the paragraph empty, but its cell is still added so the stack keeps
                // three rows.
                if (obdTestInfo.getConnErrors() != null && !obdTestInfo.getConnErrors().isEmpty()) {
                    for (int i = 0; i < obdTestInfo.getConnErrors().size(); i++) {
                        ConnectionError connectionError = (ConnectionError) obdTestInfo.getConnErrors().get(i);
                        if (connectionError.isActive()) {
                            paragraph4.add(new Chunk(createScaledImage(paramActivity, R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                        } else {
                            paragraph4.add(new Chunk(createScaledImage(paramActivity, R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                        }
                        paragraph4.add(new Chunk(connectionError.getName(), bodyFont));
                        paragraph4.add(new Chunk("  ", bodyFont));
                    }
                }
                pdfPTable3.addCell(createParagraphCell(paragraph4));
                // The stacked communication block fills the second cell of the first row, next to
                // the communication label.
                pdfPTable.addCell(createColoredTableCell(pdfPTable3, BaseColor.LIGHT_GRAY));
                pdfPTable.addCell(createGrayCell(paramActivity.getString(R.string.obd_falut_lamp_light), bodyFont));
                PdfPTable pdfPTable4 = createColumnTable(2);
                paragraph2 = new Paragraph();
                paragraph2.setAlignment(Element.ALIGN_CENTER);
                // Fault lamp on checks the "yes" option; lamp off checks "no".
                paragraph2.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isFaultLightState() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph2.add(new Chunk(paramActivity.getString(R.string.yes), bodyFont));
                pdfPTable4.addCell(createParagraphCell(paragraph2));
                paragraph3 = new Paragraph();
                paragraph3.setAlignment(Element.ALIGN_CENTER);
                paragraph3.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isFaultLightState() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph3.add(new Chunk(paramActivity.getString(R.string.no), bodyFont));
                pdfPTable4.addCell(createParagraphCell(paragraph3));
                pdfPTable.addCell(createColoredTableCell(pdfPTable4, BaseColor.LIGHT_GRAY));
                // The whole inner grid becomes the second cell of the 2:7 row, beside the
                // lamp-status cell.
                this.table.addCell(createTableCell(pdfPTable));
                this.document.add(this.table);
                // Three cells: section label, the not-finished label, and the nested readiness
                // block.
                this.table = createColumnTable(3);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.diagnose_readystate), boldFont));
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.ready_not_finished), bodyFont));
                pdfPTable = createColumnTable(1);
                pdfPTable4 = createColumnTable(2);
                paragraph2 = new Paragraph();
                paragraph2.setAlignment(Element.ALIGN_CENTER);
                // The negation means "nothing" is checked when there are no unready items and
                // "have something" is checked when there are.
                paragraph2.add(new Chunk(createScaledImage(paramActivity, !obdTestInfo.isHasUnReadyItem() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph2.add(new Chunk(paramActivity.getString(R.string.nothing), bodyFont));
                pdfPTable4.addCell(createParagraphCell(paragraph2));
                paragraph3 = new Paragraph();
                paragraph3.setAlignment(Element.ALIGN_CENTER);
                paragraph3.add(new Chunk(createScaledImage(paramActivity, !obdTestInfo.isHasUnReadyItem() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph3.add(new Chunk(paramActivity.getString(R.string.have_somthing), bodyFont));
                pdfPTable4.addCell(createParagraphCell(paragraph3));
                pdfPTable.addCell(createTableCell(pdfPTable4));
                pdfPTable.addCell(createTextCell(paramActivity.getString(R.string.not_readyinfo_tip), bodyFont));
                paragraph4 = new Paragraph();
                paragraph4.setAlignment(Element.ALIGN_CENTER);
                // Only a null list is guarded here; an empty list runs the loop zero times and
                // leaves an empty paragraph.
                if (obdTestInfo.getReadyItems() != null) {
                    for (int i2 = 0; i2 < obdTestInfo.getReadyItems().size(); i2++) {
                        ReadyItem readyItem = (ReadyItem) obdTestInfo.getReadyItems().get(i2);
                        // The icon logic is inverted compared with the connection errors: a ready
                        // item gets the disabled icon and an item that is not ready gets the
                        // checked one, so checks mark the monitors still pending.
                        paragraph4.add(new Paragraph(new Chunk(createScaledImage(paramActivity, readyItem.isReady() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true)));
                        paragraph4.add(new Chunk(readyItem.getName(), bodyFont));
                        paragraph4.add(new Chunk("  ", bodyFont));
                    }
                }
                pdfPTable.addCell(createParagraphCell(paragraph4));
                this.table.addCell(createColoredTableCell(pdfPTable, BaseColor.LIGHT_GRAY));
                this.document.add(this.table);
                // Three cells: section label, mileage label, and the mileage value, empty when
                // missing.
                this.table = createColumnTable(3);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.other_info), boldFont));
                this.table.addCell(createGrayCell("MIL灯亮后行驶里程（km）", bodyFont));
                this.table.addCell(createGrayCell(!TextUtils.isEmpty(obdTestInfo.getMileage()) ? obdTestInfo.getMileage() : "", bodyFont));
                this.document.add(this.table);
                this.table = createColumnTable(2);
                // Same 2:7 split as the OBD row, so the result label lines up with the lamp-status
                // label column.
                widths_2_7 = new float[]{2.0F, 7.0F};
                this.table.setWidths(widths_2_7);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.title_check_result), boldFont));
                Paragraph paragraph = new Paragraph();
                // Exactly one of qualified/unqualified is checked, according to isTestOk, with
                // three spaces between the two options.
                paragraph.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isTestOk() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph.add(new Chunk(paramActivity.getString(R.string.qualified), boldFont));
                paragraph.add(new Chunk("   ", bodyFont));
                paragraph.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isTestOk() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph.add(new Chunk(paramActivity.getString(R.string.unqualified), boldFont));
                this.table.addCell(createParagraphCell(paragraph));
                // The finished two-column result table is wrapped into a single cell, and its
                // background is then set explicitly. This overrides whatever background
                // createColoredTableCell gave it and shades the whole result row.
                this.cell = createColoredTableCell(this.table, BaseColor.LIGHT_GRAY);
                this.cell.setBackgroundColor(backgroundColor);
                // The wrapped cell goes into a one-column table because only tables are added to
                // the document here; this replaces the table field, which until now held the
                // result table.
                this.table = createColumnTable(1);
                this.table.addCell(cell);
                this.document.add(this.table);
            }else{
                // Section headers, each followed by label/value rows
                this.table = createColumnTable(1);
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.report_vehicle_info), boldFont, false, backgroundColor, null, -1, 1));
                this.document.add(this.table);
                // The vehicle rows match the compact layout exactly; only the sections below are
                // laid out differently.
                this.table = createColumnTable(4);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.title_vin), boldFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getVinCode()) ? "" : obdTestInfo.getVinCode(), bodyFont));
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.print_license_plate_number_txt), boldFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getPlate()) ? "" : obdTestInfo.getPlate(), bodyFont));
                this.document.add(this.table);
                this.table = createColumnTable(5);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.text_power_cu), bodyFont));
                this.table.addCell(createGrayCell("CAL ID", bodyFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getCalId()) ? "" : obdTestInfo.getCalId(), bodyFont));
                this.table.addCell(createGrayCell("CVN", bodyFont));
                this.table.addCell(createGrayCell(TextUtils.isEmpty(obdTestInfo.getCvn()) ? "" : obdTestInfo.getCvn(), bodyFont));
                this.document.add(this.table);

                this.table = createColumnTable(1);
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.title_obd_info), boldFont, false, backgroundColor, null, -1, 1));
                this.document.add(this.table);

                // In this layout each subsection gets its own full-width title row in place of a
                // label column beside nested tables.
                this.table = createColumnTable(1);
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.fault_lamp_status), bodyFont, false,  null, null, -1, 5));
                this.document.add(this.table);

                PdfPTable fautTable = createColumnTable(2);
                // Relative widths 1:2 give labels one third of the width and values two thirds,
                // for example 100 and 200 points on a 300-point table. The same array is reused
                // for every two-column row below so they line up.
                float[] widths_1_2 = {1.0F, 2.0F};
                fautTable.setWidths(widths_1_2);
                fautTable.addCell(createGrayCell(paramActivity.getString(R.string.obd_comunication_result), bodyFont));
                PdfPTable commTable = createColumnTable(2);
                Paragraph paragraph5 = new Paragraph();
                paragraph5.setAlignment(Element.ALIGN_CENTER);
                paragraph5.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isConnState() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph5.add(new Chunk(paramActivity.getString(R.string.communicate_success), bodyFont));
                commTable.addCell(createParagraphCell(paragraph5));
                paragraph5 = new Paragraph();
                paragraph5.setAlignment(Element.ALIGN_CENTER);
                paragraph5.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isConnState() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph5.add(new Chunk(paramActivity.getString(R.string.communicate_failed), bodyFont));
                commTable.addCell(createParagraphCell(paragraph5));
                // Same three-row stack as the compact layout: option pair, failure-cause caption,
                // list of causes.
                PdfPTable errorsTable = createColumnTable(1);
                errorsTable.addCell(createTableCell(commTable));
                errorsTable.addCell(createTextCell(paramActivity.getString(R.string.communication_failed_cause), bodyFont));
                Paragraph paragraph6 = new Paragraph();
                paragraph6.setAlignment(Element.ALIGN_CENTER);
                if (obdTestInfo.getConnErrors() != null && !obdTestInfo.getConnErrors().isEmpty()) {
                    for (int i = 0; i < obdTestInfo.getConnErrors().size(); i++) {
                        ConnectionError connectionError = (ConnectionError) obdTestInfo.getConnErrors().get(i);
                        if (connectionError.isActive()) {
                            paragraph6.add(new Chunk(createScaledImage(paramActivity, R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                        } else {
                            paragraph6.add(new Chunk(createScaledImage(paramActivity, R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                        }
                        paragraph6.add(new Chunk(connectionError.getName(), bodyFont));
                        paragraph6.add(new Chunk("  ", bodyFont));
                    }
                }
                errorsTable.addCell(createParagraphCell(paragraph6));
                // Built directly rather than through a helper, so only the border color is set on
                // the wrapper cell.
                this.cell = new PdfPCell(errorsTable);
                this.cell.setBorderColor(BaseColor.LIGHT_GRAY);
                fautTable.addCell(this.cell);
                // Communication and fault lamp are separate tables here, each added as soon as it
                // has its two cells.
                document.add(fautTable);

                // A new table is needed because the previous one has already been added to the
                // document; widths_1_2 keeps the columns aligned with it.
                fautTable = createColumnTable(2);
                fautTable.setWidths(widths_1_2);
                fautTable.addCell(createGrayCell(paramActivity.getString(R.string.obd_falut_lamp_light), bodyFont));
                PdfPTable lampStateTable = createColumnTable(2);
                Paragraph paragraph7 = new Paragraph();
                paragraph7.setAlignment(Element.ALIGN_CENTER);
                paragraph7.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isFaultLightState() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph7.add(new Chunk(paramActivity.getString(R.string.yes), bodyFont));
                lampStateTable.addCell(createParagraphCell(paragraph7));
                paragraph7 = new Paragraph();
                paragraph7.setAlignment(Element.ALIGN_CENTER);
                paragraph7.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isFaultLightState() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph7.add(new Chunk(paramActivity.getString(R.string.no), bodyFont));
                lampStateTable.addCell(createParagraphCell(paragraph7));
                fautTable.addCell(createColoredTableCell(lampStateTable, BaseColor.LIGHT_GRAY));
                document.add(fautTable);

                this.table = createColumnTable(1);
                // The readiness title now has its own row, and the not-finished label moves into
                // the label column of the next table.
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.diagnose_readystate), boldFont, false,  null, null, -1, 5));
                document.add(this.table);

                this.table = createColumnTable(2);
                this.table.setWidths(widths_1_2);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.ready_not_finished), bodyFont));
                PdfPTable readyTable = createColumnTable(1);
                PdfPTable readyCountTable = createColumnTable(2);
                Paragraph paragraph8 = new Paragraph();
                paragraph8.setAlignment(Element.ALIGN_CENTER);
                paragraph8.add(new Chunk(createScaledImage(paramActivity, !obdTestInfo.isHasUnReadyItem() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph8.add(new Chunk(paramActivity.getString(R.string.nothing), bodyFont));
                readyCountTable.addCell(createParagraphCell(paragraph8));
                paragraph8 = new Paragraph();
                paragraph8.setAlignment(Element.ALIGN_CENTER);
                paragraph8.add(new Chunk(createScaledImage(paramActivity, !obdTestInfo.isHasUnReadyItem() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph8.add(new Chunk(paramActivity.getString(R.string.have_somthing), bodyFont));
                readyCountTable.addCell(createParagraphCell(paragraph8));
                readyTable.addCell(createTableCell(readyCountTable));
                readyTable.addCell(createTextCell(paramActivity.getString(R.string.not_readyinfo_tip), bodyFont));
                paragraph8 = new Paragraph();
                paragraph8.setAlignment(Element.ALIGN_CENTER);
                if (obdTestInfo.getReadyItems() != null) {
                    for (int i2 = 0; i2 < obdTestInfo.getReadyItems().size(); i2++) {
                        ReadyItem readyItem = (ReadyItem) obdTestInfo.getReadyItems().get(i2);
                        // Same inversion as the compact layout: items not yet ready carry the
                        // checked icon.
                        paragraph8.add(new Paragraph(new Chunk(createScaledImage(paramActivity, readyItem.isReady() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true)));
                        paragraph8.add(new Chunk(readyItem.getName(), bodyFont));
                        paragraph8.add(new Chunk("  ", bodyFont));
                    }
                }

                readyTable.addCell(createParagraphCell(paragraph8));
                this.table.addCell(createColoredTableCell(readyTable, BaseColor.LIGHT_GRAY));
                document.add(this.table);

                this.table = createColumnTable(1);
                this.table.addCell(createBorderedTextCell(paramActivity.getString(R.string.other_info), boldFont, false, null, null, -1, 5));
                document.add(this.table);

                // Mileage label and value share the 1:2 row widths used by the sections above.
                this.table = createColumnTable(2);
                this.table.setWidths(widths_1_2);
                this.table.addCell(createGrayCell( "MIL灯亮后行驶里程（km）", bodyFont));
                this.table.addCell(createGrayCell(!TextUtils.isEmpty(obdTestInfo.getMileage()) ? obdTestInfo.getMileage() : "", bodyFont));
                document.add(this.table);

                this.table = createColumnTable(2);
                // Ratio 2:4 is the same one-third/two-thirds split as 1:2, so the result row stays
                // aligned with the rows above.
                float[] widths_2_4 = {2.0F, 4.0F};
                this.table.setWidths(widths_2_4);
                this.table.addCell(createGrayCell(paramActivity.getString(R.string.title_check_result), boldFont));
                Paragraph paragraph9 = new Paragraph();
                paragraph9.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isTestOk() ? R.drawable.checkbox_red_cheched : R.drawable.checkbox_red_disable, 10), 0.0F, 0.0F, true));
                paragraph9.add(new Chunk(paramActivity.getString(R.string.qualified), boldFont));
                paragraph9.add(new Chunk("   ", bodyFont));
                paragraph9.add(new Chunk(createScaledImage(paramActivity, obdTestInfo.isTestOk() ? R.drawable.checkbox_red_disable : R.drawable.checkbox_red_cheched, 10), 0.0F, 0.0F, true));
                paragraph9.add(new Chunk(paramActivity.getString(R.string.unqualified), boldFont));
                this.table.addCell(createParagraphCell(paragraph9));
                // Same wrapping as the compact layout: the result table becomes one shaded cell
                // inside a one-column table.
                this.cell = createColoredTableCell(this.table, BaseColor.LIGHT_GRAY);
                this.cell.setBackgroundColor(backgroundColor);
                this.table = createColumnTable(1);
                this.table.addCell(this.cell);
                document.add(this.table);
            }
            // Reached only after every table was added; any exception above skips it.
            isSuccess = true;
        } catch (Exception e) {
            // Any failure while building or adding tables is logged and swallowed, so the boolean
            // result is the only signal callers get.
            e.printStackTrace();
            LogUtil.error("msp", e.getMessage());
        } finally {
            // Closed on both paths so the document is finished and released before the file may be
            // deleted below.
            this.document.close();
        }
        // On failure the file named by getPdfFileName, which was passed to configureWriter, is
        // deleted so no partial report remains.
        if (!isSuccess) {
            AdasFileIo.deleteFile(obdMaintenanceRecordData.getPdfFileName());
        }
        return isSuccess;
    }

    /**
     * Shared palette and font factories. Each factory returns a new Font, so callers can change
     * the result without affecting other users.
     */
    public static class ReportStyles {
        /**
         * Dark green-teal accent, also exposed as accentColor below.
         */
        public static final BaseColor primaryColor = new BaseColor(20, 98, 86);
        public static final BaseColor lightGrayColor = new BaseColor(220, 220, 220);
        public static final BaseColor darkGrayColor = new BaseColor(30, 30, 30);

        /**
         * Relative column ratio 2:3, which gives the first column 40% of the table width.
         */
        public static final int[] columnWidths = new int[]{2, 3};
        /**
         * Aliases refer to the same BaseColor instances as the palette fields, so lineColor and
         * lightGrayColor are one object.
         */
        public static final BaseColor lineColor = lightGrayColor;
        public static final BaseColor textColor = darkGrayColor;
        public static final BaseColor alertColor = BaseColor.RED;
        public static final BaseColor accentColor = primaryColor;

        /**
         * Style 1 is iText's bold flag: 14-point bold dark gray, the largest size offered here.
         */
        public static Font titleFont(BaseFont baseFont) {
            return new Font(baseFont, 14.0F, 1, BaseColor.DARK_GRAY);
        }

        /**
         * Same bold dark gray as titleFont, but at 12 points.
         */
        public static Font strongFont(BaseFont baseFont) {
            return new Font(baseFont, 12.0F, 1, BaseColor.DARK_GRAY);
        }

        /**
         * Style 0 is iText's normal flag: 11-point regular text in the color the caller passes.
         */
        public static Font colorFont(BaseFont baseFont, BaseColor baseColor) {
            return new Font(baseFont, 11.0F, 0, baseColor);
        }

        /**
         * Body text is colorFont fixed to dark gray, so changing colorFont's size also changes the
         * body size.
         */
        public static Font bodyFont(BaseFont baseFont) {
            return colorFont(baseFont, BaseColor.DARK_GRAY);
        }

        /**
         * 11-point dark gray with a caller-chosen style value, for example 1 for bold, matching
         * bodyFont's size.
         */
        public static Font styledFont(BaseFont baseFont, int fontStyle) {
            return new Font(baseFont, 11.0F, fontStyle, BaseColor.DARK_GRAY);
        }

        /**
         * 12-point bold like strongFont, but in plain gray so captions stand out less than labels.
         */
        public static Font captionFont(BaseFont baseFont) {
            return new Font(baseFont, 12.0F, 1, BaseColor.GRAY);
        }
    }
}
