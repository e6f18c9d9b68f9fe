/*
 * Writes the sections of a diagnostic PDF report into one shared iText Document: a divider image
 * line, a symptom comparison table, per-system fault code tables, and a vehicle information block
 * with optional seal images. Each section method builds fresh PdfPTable objects and adds them to
 * the document, so sections appear in the order the methods are called. While building, the
 * current table and cell are held in the table and cell fields. Callers must assign and open
 * document and set the fonts and flags before writing. The initialized flag carries state between
 * fault section calls.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.google.gson.Gson;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.core.common.log.LogUtil;
import app.core.common.prefs.PrefsHelper;
import app.core.pro.module.history.model.FaultCodeGroup;
import app.core.pro.module.history.model.ReportData;
import app.core.pro.ui.diagnose.symptom.SymptomCompareData;
import app.core.pro.ui.diagnose.symptom.SymptomCompareItem;
import app.core.pro.ui.vehicle.VehicleInfo;
import app.adas.diag.AppUtils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Builds the sections of a diagnostic PDF report.
public class PdfReportWriter {
    public Context context;
    public boolean extraMode;
    /**
     * Scratch slots for the cell and table being built. Every section method overwrites them, so
     * after a call they only hold the last element that method added.
     */
    public PdfPCell cell;
    public PdfPTable table;
    public Rectangle pageSize;
    /**
     * Target of every add call. It must be assigned and already open before any section method
     * runs, otherwise iText rejects the first add with a DocumentException.
     */
    public Document document;

    /**
     * The section methods read these fonts directly, so each one used must be assigned before
     * writing: bodyFont for ordinary text, boldFont for headers, abnormalFont for fault text,
     * headerFont for the vehicle title, and highlightFont for values whose ReportData type flag
     * equals 1.
     */
    public Font bodyFont;
    public Font titleFont;
    public Font headerFont;
    public Font boldFont;
    public Font abnormalFont;
    public Font blueFont;
    public Font labelFont;
    public Font valueFont;
    public Font highlightFont;

    // Set once the "normal system" tip has been written
    public boolean initialized = false;
    // Right-to-left run direction for cells and tables
    public boolean useTranslate = false;
    public boolean extraOption = false;
    public BaseFont baseFont = null;
    public String extraText = "";

    public int smallFontSize = 12;
    public int defaultFontSize = 14;
    public int headerFontSize = 14;

    /**
     * Holds the most recently loaded drawable. addDividerLine and addVehicleInfoSection replace it
     * every time they load an image.
     */
    public Bitmap logoBitmap = null;

    /**
     * Gates the mileage row in addVehicleInfoSection. That row also needs a non-empty ODO string.
     */
    public boolean showMileage = false;
    public int conversionType = Integer.MAX_VALUE;
    public boolean diagnosticRecord = false;
    public BaseColor lightGrayColor = new BaseColor(238, 238, 238);
    /**
     * Picks the vehicle section layout. Values 1, 2, 4, 5 and 9 give a single-column table with no
     * seals. Any other value, including the default 0, gives three columns with two seal slots.
     */
    public int vehicleType = 0;
    /**
     * When true, the first seal slot is transparent and the second shows the aid seal, whatever
     * hideReportSeals says.
     */
    public boolean aidMode = false;
    public int defaultPercent = 90;
    public int faultSystemCount = 0;
    public int rowIndex = 0;

    /**
     * Appends a full-width row holding the report line image. When the global hideReportLine flag
     * or simple report mode is on, it returns before touching document, table, cell or logoBitmap.
     * widthPercentage is the outer table's share of the text width, for example 100 for full
     * width. The image cell has a fixed height of 30 points and 10 points of padding, so the line
     * sits centred in a band of constant height whatever the bitmap size.
     */
    public final void addDividerLine(Context context, float widthPercentage) throws DocumentException {
        if (GDApplication.hideReportLine || AppUtils.isSimpleReport(context)) {
            return;
        }
        this.table = new PdfPTable(1);
        this.table.setWidthPercentage(widthPercentage);

        this.logoBitmap = loadDrawableBitmap(context, R.drawable.report_line);
        PdfPTable innerTable = createImageTable(this.logoBitmap, 1000);
        this.cell = new PdfPCell(innerTable);
        this.cell.setBorder(Rectangle.NO_BORDER);
        this.cell.setFixedHeight(30.0f);
        this.cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        this.cell.setPadding(10.0f);

        this.table.addCell(this.cell);
        this.document.add(this.table);
    }

    /**
     * Writes a title row and then a three-column table comparing each symptom item's value under
     * two repair types. The report must return a non-null comparison object, because its items
     * field is read directly.
     */
    public void addSymptomSection(Context ctx, ReportData report) throws DocumentException {
        SymptomCompareData symptomData = report.getSymptomCompareData();
        ArrayList<SymptomCompareItem> compareList = symptomData.items;

        // A null list and an empty list both skip the whole section, title included.
        if (compareList != null && !compareList.isEmpty()) {
            this.table = createTitleTable(ctx.getString(R.string.report_symptoms_title));
            this.table.setWidthPercentage(100.0f);
            this.document.add(this.table);

            // The shade colour is used as the header background and is also passed to every data
            // cell. The padding is the dp_3 dimension converted to pixels for the current display.
            BaseColor shadeColor = new BaseColor(221, 229, 240);
            float padding = ctx.getResources().getDimension(R.dimen.dp_3);

            this.table = new PdfPTable(3);
            this.table.setWidthPercentage(100.0f);

            // Column headers
            this.table.addCell(createShadedCell(ctx.getString(R.string.tv_datastream_title), boldFont, shadeColor, padding));
            // getRepairTypeString turns each repair type code into a column label, so the compare
            // type heads the second column and the base type the third. This matches the value
            // order in the rows below.
            this.table.addCell(createShadedCell(ReportData.getRepairTypeString(ctx, symptomData.compareRepairType), boldFont, shadeColor, padding));
            this.table.addCell(createShadedCell(ReportData.getRepairTypeString(ctx, symptomData.baseRepairType), boldFont, shadeColor, padding));

            // Data rows
            for (int i = 0; i < symptomData.items.size(); i++) {
                SymptomCompareItem item = symptomData.items.get(i);
                this.table.addCell(createBorderedCell(item.getTitle(), bodyFont, shadeColor, padding));
                this.table.addCell(createBorderedCell(item.getCompareValue(), bodyFont, shadeColor, padding));
                this.table.addCell(createBorderedCell(item.getBaseValue(), bodyFont, shadeColor, padding));
            }

            this.document.add(this.table);
        }
    }

    /**
     * Parses the merged fault JSON into groups and writes one block per system. A system with
     * faults gets a header showing the fault count, a column header row and one row per fault. A
     * system without faults gets a plain name row, with the normal-system tip before it the first
     * time. A DocumentException from any table is caught here and printed, which stops the
     * remaining groups. Unless simple report mode is on, addReportLine runs at the end, even when
     * no groups were parsed.
     */
    public void addFaultCodeSection(Context ctx, ReportData report) {
        try {
            // Declared outside the inner try, so groups parsed before a JSON or Gson failure are
            // still written. A bad element truncates the list rather than aborting the section.
            ArrayList<FaultCodeGroup> faultGroups = new ArrayList<FaultCodeGroup>();
            try {
                LogUtil.log("devtag", "getStrMergedJson:" + report.getStrMergedJson());
                JSONArray jsonArr = new JSONArray(report.getStrMergedJson());
                Gson gson = new Gson();
                LogUtil.log("devtag", "data.length():" + jsonArr.length());

                for (int i = 0; i < jsonArr.length(); i++) {
                    // optJSONObject returns null for an element that is not an object. The
                    // toString call then throws, the exception is caught below, and parsing ends
                    // at that element.
                    JSONObject obj = jsonArr.optJSONObject(i);
                    faultGroups.add(gson.fromJson(obj.toString(), FaultCodeGroup.class));
                }
            } catch (Exception e) {
                LogUtil.log("devtag", e.getMessage());
                e.printStackTrace();
            }

            LogUtil.log("devtag", Integer.valueOf(faultGroups.size()));

            if (faultGroups.size() > 0) {
                for (int groupIdx = 0; groupIdx < faultGroups.size(); groupIdx++) {
                    FaultCodeGroup group = faultGroups.get(groupIdx);
                    // Only a non-null, non-empty list counts as faulty. Null and empty lists both
                    // take the normal-system branch.
                    if (group.faultCodes != null && group.faultCodes.size() > 0) {
                        // Group header with fault count
                        PdfPTable headerTable = new PdfPTable(1);
                        // systemName is trimmed, so it must be non-null. The fault count fills the
                        // reoort_error_number string: a system with 3 codes shows its trimmed
                        // name, a space, and that string filled with 3.
                        PdfPCell headerCell = createTextCell(
                                group.systemName.trim() + " " + ctx.getString(R.string.reoort_error_number, group.faultCodes.size()),
                                boldFont);
                        headerCell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                        headerTable.addCell(headerCell);

                        // The one-cell table sits inside a borderless cell of a full-width outer
                        // table, so the header spans the page with no outer frame.
                        this.cell = new PdfPCell(headerTable);
                        this.cell.setBorder(Rectangle.NO_BORDER);

                        this.table = new PdfPTable(1);
                        this.table.setWidthPercentage(100.0f);
                        this.table.addCell(this.cell);
                        this.document.add(this.table);

                        // Fault details table header
                        this.table = new PdfPTable(3);
                        float[] colWidths = {3.0f, 1.0f, 1.0f};
                        this.table.setWidths(colWidths);
                        this.table.setWidthPercentage(100.0f);

                        // Unlike the other labels in this class, these header labels are fixed
                        // literals and do not come from string resources.
                        PdfPCell nameHeader = createColoredTextCell("\u6545\u969c\u63cf\u8ff0", boldFont, false, null);
                        // All three header cells share the grey background, a full border in the
                        // same colour as the fault rows, centred text and dp_5 padding.
                        nameHeader.setBackgroundColor(new BaseColor(230, 230, 230));
                        nameHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                        nameHeader.setBorderColor(new BaseColor(221, 229, 240));
                        nameHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                        nameHeader.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                        this.table.addCell(nameHeader);

                        PdfPCell preFixHeader = createColoredTextCell("\u7ef4\u4fee\u524d", boldFont, false, null);
                        preFixHeader.setBackgroundColor(new BaseColor(230, 230, 230));
                        preFixHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                        preFixHeader.setBorderColor(new BaseColor(221, 229, 240));
                        preFixHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                        preFixHeader.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                        this.table.addCell(preFixHeader);

                        PdfPCell postFixHeader = createColoredTextCell("\u7ef4\u4fee\u540e", boldFont, false, null);
                        postFixHeader.setBackgroundColor(new BaseColor(230, 230, 230));
                        postFixHeader.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                        postFixHeader.setBorderColor(new BaseColor(221, 229, 240));
                        postFixHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                        postFixHeader.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                        this.table.addCell(postFixHeader);

                        this.document.add(this.table);

                        // Individual fault rows
                        for (int faultIdx = 0; faultIdx < group.faultCodes.size(); faultIdx++) {
                            this.table = new PdfPTable(3);
                            float[] rowWidths = {3.0f, 1.0f, 1.0f};
                            this.table.setWidths(rowWidths);
                            this.table.setWidthPercentage(100.0f);

                            // Code and description are joined with no separator. For example, code
                            // P0101 with description " MAF" prints as "P0101 MAF", and the space
                            // comes only from the description.
                            PdfPCell faultNameCell = createTextCell(
                                    group.faultCodes.get(faultIdx).code + group.faultCodes.get(faultIdx).description,
                                    abnormalFont);
                            faultNameCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                            faultNameCell.setBorderColor(new BaseColor(221, 229, 240));
                            faultNameCell.setUseAscender(true);
                            faultNameCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            faultNameCell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                            this.table.addCell(faultNameCell);

                            // State 0 maps to the cleared string. Every other value, including any
                            // unexpected code, maps to found. The post-repair cell below uses the
                            // same rule.
                            PdfPCell preFixCell = createTextCell(
                                    group.faultCodes.get(faultIdx).preRepairState == 0
                                            ? ctx.getString(R.string.system_code_compare_cleared)
                                            : ctx.getString(R.string.system_code_compare_found),
                                    bodyFont);
                            preFixCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                            preFixCell.setBorderColor(new BaseColor(221, 229, 240));
                            preFixCell.setUseAscender(true);
                            preFixCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            preFixCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            preFixCell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                            this.table.addCell(preFixCell);

                            PdfPCell postFixCell = createTextCell(
                                    group.faultCodes.get(faultIdx).postRepairState == 0
                                            ? ctx.getString(R.string.system_code_compare_cleared)
                                            : ctx.getString(R.string.system_code_compare_found),
                                    bodyFont);
                            postFixCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                            postFixCell.setBorderColor(new BaseColor(221, 229, 240));
                            postFixCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            postFixCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            postFixCell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
                            this.table.addCell(postFixCell);

                            this.document.add(this.table);
                        }
                    } else {
                        // System has no faults - show normal message
                        if (!this.initialized) {
                            PdfPCell normalCell = createNoteCell(
                                    ctx.getString(R.string.report_normal_system_tip), boldFont);
                            PdfPTable wrapper = createCellTable(normalCell, 100.0f);
                            this.document.add(wrapper);
                            this.initialized = true;
                        }

                        // A fault-free system is listed by its trimmed name in the body font, in
                        // the same nested borderless layout as the faulty-system header.
                        PdfPTable groupTable = new PdfPTable(1);
                        groupTable.addCell(createTextCell(group.systemName.trim(), bodyFont));

                        this.cell = new PdfPCell(groupTable);
                        this.cell.setBorder(Rectangle.NO_BORDER);

                        this.table = new PdfPTable(1);
                        this.table.setWidthPercentage(100.0f);
                        this.table.addCell(this.cell);
                        this.document.add(this.table);
                    }
                }
            }

            if (!AppUtils.isSimpleReport(ctx)) {
                addReportLine(ctx);
            }
        } catch (DocumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a centred title row and then the vehicle details, optionally followed by two seal
     * images. The layout table has one column for vehicle types 1, 2, 4, 5 and 9. Otherwise it has
     * three columns weighted 20:2:2, so the details take most of the width and each seal gets a
     * narrow slot. All detail lines go into a single-column infoTable, which becomes the first
     * cell of the layout table.
     */
    public final void addVehicleInfoSection(Context ctx, ReportData report) throws DocumentException {
        this.table = new PdfPTable(1);
        this.table.setWidthPercentage(100.0f);
        PdfPCell titleCell = createCenteredCell(ctx.getString(R.string.golo_detial_title_car), headerFont);
        this.table.addCell(titleCell);

        // Only the title table and the two seal cells get the right-to-left direction. infoTable
        // and the layout table keep the default.
        if (useTranslate) {
            this.table.setRunDirection(3);
        }
        this.document.add(this.table);

        // Choose single column or triple column layout based on vehicle type
        if (vehicleType == 2 || vehicleType == 1 || vehicleType == 4 || vehicleType == 5 || vehicleType == 9) {
            this.table = new PdfPTable(1);
        } else {
            this.table = new PdfPTable(3);
            float[] colWidths = {20.0f, 2.0f, 2.0f};
            this.table.setWidths(colWidths);
        }
        this.table.setWidthPercentage(100.0f);

        PdfPTable infoTable = new PdfPTable(1);

        // License plate number
        if (!TextUtils.isEmpty(report.getDiagnoseReportPlatenumber())) {
            PdfPCell plateCell = createTextCell(
                    ctx.getString(R.string.diagnose_report_plate_number) + report.getDiagnoseReportPlatenumber(),
                    bodyFont);
            infoTable.addCell(plateCell);
        }

        // In make-first order the make row is always added, even when empty. The year/model hiding
        // check, the type 9 rule, the Diagnew fields and the engine size row do not apply in this
        // branch.
        if (AppUtils.isMakeFirstOrder()) {
            // Make, model, year, VIN ordering
            infoTable.addCell(createTwoPartCell(
                    ctx.getString(R.string.Historical_records_make_txt),
                    bodyFont, report.getStrcarType(),
                    report.getMakeType() == 1 ? highlightFont : bodyFont));

            if (!TextUtils.isEmpty(report.getStrCarMode())) {
                infoTable.addCell(createTwoPartCell(
                        ctx.getString(R.string.Historical_records_model_txt),
                        bodyFont, report.getStrCarMode(),
                        report.getModelType() == 1 ? highlightFont : bodyFont));
            }

            if (!TextUtils.isEmpty(report.getStrCarYear())) {
                infoTable.addCell(createTwoPartCell(
                        ctx.getString(R.string.Historical_records_year_txt),
                        bodyFont, report.getStrCarYear(),
                        report.getYearType() == 1 ? highlightFont : bodyFont));
            }

            if (!TextUtils.isEmpty(report.getStrCarVin())) {
                infoTable.addCell(createTextCell(
                        ctx.getString(R.string.Historical_records_vin_txt) + report.getStrCarVin(),
                        bodyFont));
            }
        } else {
            // Default layout
            if (!TextUtils.isEmpty(report.getStrCarYear()) && !AppUtils.isYearModelHidden(ctx) || report.getType() == 9) {
                infoTable.addCell(createTwoPartCell(
                        ctx.getString(R.string.Historical_records_year_txt),
                        bodyFont, report.getStrCarYear(),
                        report.getYearType() == 1 ? highlightFont : bodyFont));
            }

            // Unlike year and model, the make row has no emptiness or hiding check in this branch.
            infoTable.addCell(createTwoPartCell(
                    ctx.getString(R.string.Historical_records_make_txt),
                    bodyFont, report.getStrcarType(),
                    report.getMakeType() == 1 ? highlightFont : bodyFont));

            if (!TextUtils.isEmpty(report.getStrCarMode()) && !AppUtils.isYearModelHidden(ctx) || report.getType() == 9) {
                infoTable.addCell(createTwoPartCell(
                        ctx.getString(R.string.Historical_records_model_txt),
                        bodyFont, report.getStrCarMode(),
                        report.getModelType() == 1 ? highlightFont : bodyFont));
            }

            // Extra fields from the stored Diagnew plate data
            if (AppUtils.isDiagnewEnabled()) {
                // The stored preference string is parsed by fillDataFromFile. Each non-empty field
                // then becomes a row made of its label, a fixed separator character and the value,
                // in the order below.
                String epcSfInfo = PrefsHelper.getInstance(ctx).getString("licensePlateNumberDiagnew");
                if (!TextUtils.isEmpty(epcSfInfo)) {
                    VehicleInfo vehicleInfo = new VehicleInfo();
                    vehicleInfo.fillDataFromFile(epcSfInfo);

                    if (!TextUtils.isEmpty(vehicleInfo.getProduceDate())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_produce_date) + "\uff1a" + vehicleInfo.getProduceDate(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getExpireDate())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_expire_date) + "\uff1a" + vehicleInfo.getExpireDate(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getMake())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_make) + "\uff1a" + vehicleInfo.getMake(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getModule())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_module) + "\uff1a" + vehicleInfo.getModule(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getOriginalID())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_original_id) + "\uff1a" + vehicleInfo.getOriginalID(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getEngineID())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_engine_id) + "\uff1a" + vehicleInfo.getEngineID(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getModuleID())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_module_id) + "\uff1a" + vehicleInfo.getModuleID(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getFunctionID())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_function_id) + "\uff1a" + vehicleInfo.getFunctionID(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getVin())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_vin) + "\uff1a" + vehicleInfo.getVin(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getOdo())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_odo) + "\uff1a" + vehicleInfo.getOdo(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getColor())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_color) + "\uff1a" + vehicleInfo.getColor(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getState())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_state) + "\uff1a" + vehicleInfo.getState(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getEpipodiumWeight())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_epipodium_weight) + "\uff1a" + vehicleInfo.getEpipodiumWeight(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getRearAxleWeight())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_rearAxle_weight) + "\uff1a" + vehicleInfo.getRearAxleWeight(),
                                bodyFont));
                    }
                    if (!TextUtils.isEmpty(vehicleInfo.getFuel())) {
                        infoTable.addCell(createTextCell(
                                ctx.getResources().getString(R.string.key_fuel) + "\uff1a" + vehicleInfo.getFuel(),
                                bodyFont));
                    }
                }
            }

            if (!TextUtils.isEmpty(report.getStrCarVin())) {
                infoTable.addCell(createTextCell(
                        ctx.getString(R.string.Historical_records_vin_txt) + report.getStrCarVin(),
                        bodyFont));
            }

            if (!TextUtils.isEmpty(report.getStrEngineSize())) {
                infoTable.addCell(createTextCell(
                        ctx.getString(R.string.report_engine_size) + report.getStrEngineSize(),
                        bodyFont));
            }
        }

        // Mileage
        if (showMileage && !TextUtils.isEmpty(report.getStrODO())) {
            infoTable.addCell(createTwoPartCell(
                    ctx.getString(R.string.Historical_records_mileage_txt),
                    bodyFont, report.getStrODO(),
                    report.getMileageType() == 1 ? highlightFont : bodyFont));
        }

        // Software versions
        if (!AppUtils.isSoftwareVersionHidden(ctx)) {
            // Both version rows are added without an emptiness check, so an empty version still
            // prints its label.
            infoTable.addCell(createTextCell(
                    ctx.getString(R.string.Historical_records_car_model_software_version_txt) + report.getStrSoftVer(),
                    bodyFont));
            infoTable.addCell(createTextCell(
                    ctx.getString(R.string.Historical_records_diagnostic_software_version_txt) + report.getStrApkVer(),
                    bodyFont));
        }

        // Report test path
        if (!TextUtils.isEmpty(report.getStrPath())) {
            infoTable.addCell(createTextCell(
                    ctx.getString(R.string.diagnose_report_testpath) + report.getStrPath(),
                    bodyFont));
        }

        // Comment and extra vehicle info
        if (AppUtils.isCommentInfoShown(ctx)) {
            if (!TextUtils.isEmpty(report.getStrComment())) {
                infoTable.addCell(createTextCell(
                        ctx.getString(R.string.comment) + report.getStrComment(),
                        bodyFont));
            }
            if (!TextUtils.isEmpty(report.getStrVehicleInfo())) {
                infoTable.addCell(createTextCell(
                        ctx.getString(R.string.vehicle_info) + report.getStrVehicleInfo(),
                        bodyFont));
            }
        }

        // Remark
        if (!TextUtils.isEmpty(report.getStrRemark()) && report.getType() != 9) {
            infoTable.addCell(createTextCell(
                    ctx.getString(R.string.diagloghistorydetail_remark) + report.getStrRemark(),
                    bodyFont));
        }

        // infoTable goes into a borderless cell added first, so in the three-column layout it
        // fills the wide 20-weight column.
        this.cell = new PdfPCell(infoTable);
        this.cell.setBorder(Rectangle.NO_BORDER);
        this.table.addCell(this.cell);

        // Seal / stamp images
        if (this.table.getNumberOfColumns() == 3) {
            // When the first seal is hidden it is replaced by a transparent image rather than
            // dropped. The column keeps its width and the row still gets three cells.
            if (aidMode || GDApplication.hideReportSeals) {
                this.logoBitmap = loadDrawableBitmap(ctx, R.drawable.full_transparency);
            } else {
                this.logoBitmap = loadDrawableBitmap(ctx, R.drawable.report_launch_seal);
            }

            PdfPTable sealTable = createImageTable(this.logoBitmap, 40);
            this.cell = new PdfPCell(sealTable);
            this.cell.setBorder(Rectangle.NO_BORDER);
            this.cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            this.cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            if (useTranslate) {
                this.cell.setRunDirection(3);
            }
            this.table.addCell(this.cell);

            // Second seal
            if (aidMode) {
                this.logoBitmap = loadDrawableBitmap(ctx, R.drawable.report__seal_aid);
            } else if (GDApplication.hideReportSeals) {
                this.logoBitmap = loadDrawableBitmap(ctx, R.drawable.full_transparency);
            } else {
                this.logoBitmap = loadDrawableBitmap(ctx, R.drawable.report_authority_seal);
            }

            PdfPTable authTable = createImageTable(this.logoBitmap, 40);
            this.cell = new PdfPCell(authTable);
            this.cell.setBorder(Rectangle.NO_BORDER);
            this.cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            this.cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            if (useTranslate) {
                this.cell.setRunDirection(3);
            }
            this.table.addCell(this.cell);
        }

        // The layout table is added last. In either layout its single row holds exactly as many
        // cells as it has columns.
        this.document.add(this.table);
    }
}
