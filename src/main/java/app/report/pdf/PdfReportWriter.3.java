/*
 * Writes the sections of a vehicle diagnostic report into a shared iText Document: the
 * system-status results, the shop or test-institution details, and a fault-history table taken
 * from JSON. Each append method reads a ReportData, builds PdfPTable objects and adds them to the
 * document straight away, so the order of calls sets the order of sections in the PDF. The methods
 * share instance state. The document, fonts and base font must be assigned before any append runs.
 * The table, cell and logoBitmap fields are scratch slots that each call overwrites.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import app.model.report.bean.ReportData;
import app.report.diagnose.system.SystemStatusFilter;
import app.adas.diag.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and none is set up by the methods here, so the caller must assign
 * document, the fonts, baseFont and context before the first append call. Otherwise the first
 * document.add or label lookup fails.
 */
public class PdfReportWriter {
    public boolean initialized = false;
    /**
     * When true, image cells get the right-to-left run direction so icons line up with
     * right-to-left text.
     */
    public boolean rightToLeft = false;

    public Context context;

    public BaseFont baseFont = null;
    public Document document;
    public PdfPTable table;
    public PdfPCell cell;

    public String fontPath = "";

    public Font bodyFont;
    public Font titleFont;
    public Font headerFont;
    public Font boldFont;
    /**
     * Point size for the fonts built inside the non-table system-status layout. It defaults to 12.
     */
    public int fontSize = 12;
    /**
     * Used for the name of any system that has fault codes, and for every fault row in the list
     * layout.
     */
    public Font abnormalFont;
    /**
     * Overwritten with the ADAS icon on each ADAS row. appendFactoryInfo declares a local of the
     * same name, so its logo never touches this field.
     */
    public Bitmap logoBitmap = null;
    /**
     * Chooses which heading the shop sections use. The two shop methods test slightly different
     * sets of values.
     */
    public int vehicleType = 0;
    /**
     * When true, fault descriptions use the translated content instead of the raw content, except
     * for the handbook marker, which is always localized.
     */
    public boolean useTranslate;

    /**
     * Picks exactly one of three layouts. A bordered three-column table is used when
     * useTableStatusLayout is true. Otherwise grouped error and normal tables are used when
     * isGroupedSystemStatus is set. Otherwise the abnormal and normal systems are listed under
     * their own tip headings. repairType only changes the title text.
     */
    public final void appendSystemStatus(Context context, ReportData reportData, int repairType) throws DocumentException {

        // The title is the localized heading followed directly by the repair-type string, with no
        // separator added.
        Element systemTitle = createTitleTable(context.getString(R.string.system_status_diag_result) +
                ReportData.getRepairTypeString(context, repairType));
        document.add(systemTitle);

        if (AppUtils.useTableStatusLayout(context)) {
            // Relative widths of 2:1:3 across the full width. On a 600-point content width the
            // name column gets 200, status 100 and description 300.
            table = new PdfPTable(3);
            table.setWidths(new float[]{2f, 1f, 3f});
            table.setWidthPercentage(100);
            // This one color shades the header row and also serves as the border color of every
            // data cell.
            BaseColor greyColor = new BaseColor(221, 229, 240);
            // getDimension returns the resource scaled to device pixels, and that number is used
            // as the PDF padding in points.
            float padding = context.getResources().getDimension(R.dimen.dp_3);
            table.addCell(createShadedCell(context.getString(R.string.system_table_name), boldFont, greyColor, padding));
            table.addCell(createShadedCell(context.getString(R.string.system_table_status), boldFont, greyColor, padding));
            table.addCell(createShadedCell(context.getString(R.string.system_table_description), boldFont, greyColor, padding));

            // Data rows are written only for report types 0, 1 and 4 when the list is non-null.
            // Any other type yields a table with just the header row.
            if ((reportData.getType() == 1 || reportData.getType() == 0 || reportData.getType() == 4) && reportData.getSystemStateBeanList() != null) {
                for (int i = 0; i < reportData.getSystemStateBeanList().size(); i++) {
                    BasicSystemStatusBean bean = reportData.getSystemStateBeanList().get(i);
                    // A null fault list and an empty one both count as healthy, so the name is
                    // drawn in bodyFont.
                    if (bean.getSystemFaultCodeBean() == null || bean.getSystemFaultCodeBean().isEmpty()) {
                        cell = createTextCell(bean.getSystemName(), bodyFont);
                    } else {
                        cell = createTextCell(bean.getSystemName(), abnormalFont);
                    }
                    // For ADAS systems the name cell is wrapped in a one-column nested table with
                    // the icon below it. The cell variable is then replaced by a cell holding that
                    // table, so the border styling below lands on the wrapper and not on the inner
                    // name cell.
                    if (bean.isAdasSystem()) {
                        PdfPTable imageTable_1 = new PdfPTable(1);
                        imageTable_1.addCell(cell);
                        logoBitmap = loadDrawableBitmap(context, R.drawable.sys_top_view_adas_no_scan);
                        cell = new PdfPCell(createAlignedImageTable(logoBitmap, 32, 0));
                        cell.setBorder(PdfPCell.NO_BORDER);
                        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        cell.setPaddingTop(8);
                        cell.setPaddingLeft(4);
                        if (rightToLeft) {
                            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        }
                        imageTable_1.addCell(cell);
                        cell = createTableCell(imageTable_1);
                    }
                    // Borders on all four sides in the shared grey keep each row boxed in, because
                    // the cell factory's own border settings are replaced here.
                    cell.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.RIGHT);
                    cell.setBorderColor(greyColor);
                    cell.setUseAscender(true);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPadding(padding);
                    table.addCell(cell);
                    StringBuilder stringBuilder = new StringBuilder();
                    // The count label defaults to the singular format with 0. One code keeps the
                    // singular format with 1. More codes switch to the plural format, so 3 codes
                    // become codes(3).
                    String number = context.getString(R.string.code, 0);
                    if (bean.getSystemFaultCodeBean() != null && !bean.getSystemFaultCodeBean().isEmpty()) {
                        if (bean.getSystemFaultCodeBean().size() == 1) {
                            number = context.getString(R.string.code, 1);
                        } else if (bean.getSystemFaultCodeBean().size() > 1) {
                            number = context.getString(R.string.codes, bean.getSystemFaultCodeBean().size());
                        }
                        // Builds one line per fault as index, title, colon and text, joined by
                        // newlines with none after the last. Two faults titled A and B give "1.A:
                        // x" and "2.B: y" on two lines. A raw context equal to the handbook
                        // marker, in any letter case, is replaced by the localized string.
                        for (int k = 0; k < bean.getSystemFaultCodeBean().size(); k++) {
                            BasicFaultCodeBean basicFaultCodeBean = bean.getSystemFaultCodeBean().get(k);
                            String str = useTranslate ? basicFaultCodeBean.getTranslateContent() : basicFaultCodeBean.getContext();
                            stringBuilder.append((k + 1) + ".").append(basicFaultCodeBean.getTitle()).append(": ").append(basicFaultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK") ? context.getString(R.string.diagnose_consult_handbook) : str);
                            if (k != bean.getSystemFaultCodeBean().size() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    // These two cells complete the row begun by the name cell. A system with no
                    // faults gets the zero count and an empty description.
                    table.addCell(createBorderedCell(number, bodyFont, greyColor, padding));
                    table.addCell(createBorderedCell(stringBuilder.toString(), bodyFont, greyColor, padding));
                }
            }
            // The whole table is added once, after every row has been filled.
            document.add(table);
            if (!AppUtils.useTableStatusLayout(context)) {
                addDividerLine(context, 100);
            }
        } else if (GDApplication.isGroupedSystemStatus) {
            // Builds the error group first and the normal group second. Each group's heading shows
            // its size in parentheses, taken from the same list with null counted as 0. Three
            // abnormal systems give the heading text followed by "(3)".
            List<PdfPTable> systemTableListError = createSystemTables(context, reportData.getSystemStatusListErr(), ReportStyles.alertColor);
            int count = reportData.getSystemStatusListErr() == null ? 0 : reportData.getSystemStatusListErr().size();
            addTwoColumnRow(context.getString(R.string.tv_fault_errcode) + "(" + count + ")", context.getString(R.string.tv_status_abnormal));
            for (int i = 0; i < systemTableListError.size(); i++) {
                PdfPTable table = systemTableListError.get(i);
                // Only the last error table gets 5 points of space after it, which separates the
                // error group from the normal group's heading.
                if (i == systemTableListError.size() - 1) {
                    table.setSpacingAfter(5f);
                }
                document.add(table);
            }
            List<PdfPTable> data = createSystemTables(context, reportData.getSystemStatusListNormal(), ReportStyles.accentColor);
            int errorNum = reportData.getSystemStatusListNormal() == null ? 0 : reportData.getSystemStatusListNormal().size();
            addTwoColumnRow(context.getString(R.string.tv_fault_normalcode) + "(" + errorNum + ")", context.getString(R.string.tv_status_normal));
            for (PdfPTable section : data) {
                document.add(section);
            }
        } else {
            // Systems with state code 1 go under the error tip heading and those with code 2 under
            // the normal tip heading. Each heading is added only when its filtered list is
            // non-empty.
            List<BasicSystemStatusBean> systemStatusListErr = SystemStatusFilter.filterByState(reportData.getSystemStateBeanList(), 1);
            if (systemStatusListErr != null && !systemStatusListErr.isEmpty()) {
                table = createSingleColumnTable(100);
                PdfPCell titleCell = createCell(context.getString(R.string.report_error_system_tip), bodyFont);
                table.addCell(titleCell);
                document.add(table);
                for (BasicSystemStatusBean bean : systemStatusListErr) {
                    // A null fault list counts as 0. The plural format is chosen only when the
                    // count is above 1, so both 0 and 1 use the one-number format.
                    int errorNum = bean.getSystemFaultCodeBean() == null ? 0 : bean.getSystemFaultCodeBean().size();
                    PdfPTable table = createSingleColumnTable(100);
                    // ADAS systems switch to a two-column 2:1 table. The column-count check
                    // further down is what decides whether the icon is added, so the two always
                    // agree.
                    if (bean.isAdasSystem()) {
                        table = new PdfPTable(2);
                        table.setWidths(new float[]{2f, 1f});
                    }
                    PdfPCell nameCell = createTextCell2(bean.getSystemName() + " " + (errorNum > 1 ? context.getString(R.string.reoort_error_number, errorNum) : context.getString(R.string.reoort_error_one_number, errorNum)), bodyFont);
                    table.addCell(nameCell);
                    table.setHorizontalAlignment(Element.ALIGN_LEFT);
                    if (table.getNumberOfColumns() == 2) {
                        logoBitmap = loadDrawableBitmap(context, R.drawable.sys_top_view_adas_no_scan);
                        cell = new PdfPCell(createAlignedImageTable(logoBitmap, 30, 0));
                        cell.setBorder(PdfPCell.NO_BORDER);
                        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        cell.setPaddingLeft(4);
                        cell.setPaddingBottom(4);
                        if (rightToLeft) {
                            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        }
                        table.addCell(cell);
                    }
                    document.add(table);
                    // Each fault is its own two-column table at 98% width, with the description on
                    // the left and the fault status on the right, both in abnormalFont.
                    for (int index = 0; index < bean.getSystemFaultCodeBean().size(); index++) {
                        PdfPTable faultTable = new PdfPTable(2);
                        faultTable.setWidths(new float[]{2f, 1f});
                        faultTable.setWidthPercentage(98);
                        BasicFaultCodeBean basicFaultCodeBean = bean.getSystemFaultCodeBean().get(index);
                        String str = useTranslate ? basicFaultCodeBean.getTranslateContent() : basicFaultCodeBean.getContext();
                        // Here the title and the text are separated by a space, not by the colon
                        // used in the table layout.
                        PdfPCell leftCell = createStyledTextCell((index + 1) + "." + basicFaultCodeBean.getTitle() + " " + (basicFaultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK") ? context.getString(R.string.diagnose_consult_handbook) : str), abnormalFont, true);
                        faultTable.addCell(leftCell);
                        PdfPCell rightCell = createStyledTextCell(basicFaultCodeBean.getStatus(), abnormalFont, true);
                        faultTable.addCell(rightCell);
                        document.add(faultTable);
                    }
                }
            }

            List<BasicSystemStatusBean> systemStatusListNormal = SystemStatusFilter.filterByState(reportData.getSystemStateBeanList(), 2);
            if (systemStatusListNormal != null && !systemStatusListNormal.isEmpty()) {
                table = createSingleColumnTable(100);
                PdfPCell normalTitleCell = createCell(context.getString(R.string.report_normal_system_tip), bodyFont);
                table.addCell(normalTitleCell);
                document.add(table);
                // Normal systems are numbered from 1 within this filtered list, not by their
                // position in the full list.
                for (int i = 0; i < systemStatusListNormal.size(); i++) {
                    BasicSystemStatusBean bean = systemStatusListNormal.get(i);
                    PdfPTable table = createSingleColumnTable(100);
                    if (bean.isAdasSystem()) {
                        table = new PdfPTable(2);
                        table.setWidths(new float[]{2, 1});
                    }
                    // A new font with a fixed RGB color is built on every iteration at fontSize,
                    // separate from bodyFont.
                    Font font = new Font(baseFont, fontSize, Font.NORMAL);
                    font.setColor(new BaseColor(32, 152, 134));
                    PdfPCell statusCell = createStyledTextCell((i + 1) + "." + bean.getSystemName(), font, true);
                    table.addCell(statusCell);
                    table.setHorizontalAlignment(Element.ALIGN_LEFT);
                    if (table.getNumberOfColumns() == 2) {
                        logoBitmap = loadDrawableBitmap(context, R.drawable.sys_top_view_adas_no_scan);
                        cell = new PdfPCell(createAlignedImageTable(logoBitmap, 30, 0));
                        cell.setBorder(PdfPCell.NO_BORDER);
                        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        cell.setPaddingLeft(4);
                        cell.setPaddingBottom(4);
                        if (rightToLeft) {
                            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        }
                        table.addCell(cell);
                    }
                    document.add(table);
                }
            }
        }
    }

    /**
     * Writes a heading row, then one two-column row. The left column is a nested table of shop and
     * test fields, one per line. The right column holds the logo, or an empty cell when there is
     * no logo to show.
     */
    public final void appendFactoryInfo(Context context, ReportData reportData) throws DocumentException {
        Log.i("msp", "appendFactory: ");
        table = new PdfPTable(1);
        table.setWidthPercentage(100);
        // These report types show the testing institution heading instead of the test info heading
        if (vehicleType == 0 || vehicleType == 1 || vehicleType == 4
                || vehicleType == 14 || vehicleType == 9) {
            table.addCell(createCenteredCell(context.getString(R.string.report_test_institutions), headerFont));
        } else {
            table.addCell(createCenteredCell(context.getString(R.string.report_test_info), headerFont));
        }
        document.add(table);
        // Widths of 20:4 give the text about 83% of the width and the logo about 17%.
        table = new PdfPTable(2);
        table.setWidths(new float[]{20, 4});
        table.setWidthPercentage(100);
        // Optional fields are left out entirely rather than shown blank, so the number of lines
        // varies with the data.
        PdfPTable alarmTable = new PdfPTable(1);
        PdfPCell shopCell = createTextCell(context.getString(R.string.diagnose_report_repairplant) + reportData.getStrShopName(), bodyFont);
        alarmTable.addCell(shopCell);
        PdfPCell addressCell = createTextCell(context.getString(R.string.diagnose_report_address) + reportData.getStrAddr(), bodyFont);
        alarmTable.addCell(addressCell);
        // Zip code and email appear only when neither the compact nor the simple shop-info mode is
        // on. Fax needs simple mode off and a non-empty value.
        if (!AppUtils.isCompactShopInfo(context) && !AppUtils.isSimpleShopInfo()) {
            PdfPCell zipCodeCell = createTextCell(context.getString(R.string.diagnose_report_zipcode) + reportData.getStrZipCode(), bodyFont);
            alarmTable.addCell(zipCodeCell);
        }
        PdfPCell phoneCell = createTextCell(context.getString(R.string.diagnose_report_tel) + reportData.getStrPhone(), bodyFont);
        alarmTable.addCell(phoneCell);
        if (!AppUtils.isCompactShopInfo(context) && !AppUtils.isSimpleShopInfo()) {
            PdfPCell emailCell = createTextCell(context.getString(R.string.diagnose_report_email) + reportData.getStrEmail(), bodyFont);
            alarmTable.addCell(emailCell);
        }
        if (!AppUtils.isSimpleShopInfo() && !TextUtils.isEmpty(reportData.getStrFax())) {
            PdfPCell faxCell = createTextCell(context.getString(R.string.diagnose_report_telmail) + reportData.getStrFax(), bodyFont);
            alarmTable.addCell(faxCell);
        }
        // Type 9 reports stop after the shop fields and skip serial number, time, tester, order,
        // customer and remark.
        if (reportData.getType() != 9) {
            // When the brand is hidden or the build is OEM, one literal token is removed from the
            // serial-number label.
            PdfPCell serialNoCell = createTextCell(((AppUtils.isBrandHidden(this.context) || AppUtils.isOemBrand(this.context)) ? this.context.getString(R.string.report_test_sn).replace("X431", "") : this.context.getString(R.string.report_test_sn)) + reportData.getStrSerialNo(), bodyFont);
            alarmTable.addCell(serialNoCell);
            PdfPCell diagCell = createTextCell(context.getString(R.string.report_diagnose_time) + reportData.getStrTime(), bodyFont);
            alarmTable.addCell(diagCell);
            if (!TextUtils.isEmpty(reportData.getStrTester())) {
                PdfPCell testNameCell = createTextCell(context.getString(R.string.diagnose_report_tester) + reportData.getStrTester(), bodyFont);
                alarmTable.addCell(testNameCell);
            }
            if (!TextUtils.isEmpty(reportData.getOrderNo())) {
                PdfPCell orderCell = createTextCell(context.getString(R.string.order_no2) + reportData.getOrderNo(), bodyFont);
                alarmTable.addCell(orderCell);
            }
            if (!TextUtils.isEmpty(reportData.getStrCustomer())) {
                PdfPCell customerCell = createTextCell(context.getString(R.string.diagnose_report_customer) + reportData.getStrCustomer(), bodyFont);
                alarmTable.addCell(customerCell);
            }
            if (!TextUtils.isEmpty(reportData.getStrRemark())) {
                PdfPCell remarkCell = createTextCell(context.getString(R.string.diagloghistorydetail_remark) + reportData.getStrRemark(), bodyFont);
                alarmTable.addCell(remarkCell);
            }
        }
        // Wrapping the nested table in a borderless cell puts all the text lines in the left
        // column of the outer row.
        cell = new PdfPCell(alarmTable);
        cell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cell);
        // On this path an empty cell fills the second column, so the two-column row is complete
        // before the table is added. The method then returns without loading a logo.
        if (AppUtils.isDefaultLogoHidden(context) && TextUtils.isEmpty(reportData.getReportLogoPath())) {
            String iconPath = reportData.getReportLogoPath();
            File file = new File(iconPath);
            if (!file.exists()) {
                PdfPCell logoCell_1 = createColoredTextCell("", bodyFont, false, null);
                table.addCell(logoCell_1);
                document.add(table);
                return;
            }
        }
        // The logo is loaded at size 80 and aligned to the right and bottom, so it sits in the
        // lower right corner beside the text block.
        Bitmap logoBitmap = loadLogoBitmap(context, reportData.getReportLogoPath(), 80, null);
        PdfPTable imageTable_1 = createImageTable(logoBitmap, 80);
        cell = new PdfPCell(imageTable_1);
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        if (rightToLeft) {
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        table.addCell(cell);
        document.add(table);
    }

    /**
     * Collects the same kind of data as appendFactoryInfo but as label/value cells. It adds the
     * software version and service fee, and does not suppress any fields for type 9. The heading
     * text, logo cell and info cell are then handed to addCellRow as one composed row.
     */
    public final void appendShopDetails(Context context, ReportData reportData) throws DocumentException {
        String factoryInfo;
        // These report types show the testing institution heading instead of the test info heading
        if (vehicleType == 0 || vehicleType == 1 || vehicleType == 4
                || vehicleType == 5 || vehicleType == 9) {
            factoryInfo = context.getString(R.string.report_test_institutions);
        } else {
            factoryInfo = context.getString(R.string.report_test_info);
        }
        // Here the logo cell is requested at size 110, compared with 80 in appendFactoryInfo.
        PdfPCell logoCell = createBitmapTextCell(context, reportData.getReportLogoPath(), 110, null);
        PdfPTable infoTable = new PdfPTable(1);
        PdfPCell shopCell = createLabelValueCell(context.getString(R.string.diagnose_report_repairplant),
                reportData.getStrShopName());
        infoTable.addCell(shopCell);
        PdfPCell addressCell = createLabelValueCell(context.getString(R.string.diagnose_report_address),
                reportData.getStrAddr());
        infoTable.addCell(addressCell);
        if (!AppUtils.isSimpleShopInfo() && !TextUtils.isEmpty(reportData.getStrFax())) {
            PdfPCell zipCodeCell = createLabelValueCell(context.getString(R.string.diagnose_report_zipcode),
                    reportData.getStrZipCode());
            infoTable.addCell(zipCodeCell);
        }
        PdfPCell phoneCell = createLabelValueCell(context.getString(R.string.diagnose_report_tel),
                reportData.getStrPhone());
        infoTable.addCell(phoneCell);
        if (!AppUtils.isSimpleShopInfo() && !TextUtils.isEmpty(reportData.getStrFax())) {
            PdfPCell emailCell = createLabelValueCell(context.getString(R.string.diagnose_report_email),
                    reportData.getStrEmail());
            infoTable.addCell(emailCell);
        }
        if (!AppUtils.isSimpleShopInfo() && !TextUtils.isEmpty(reportData.getStrFax())) {
            PdfPCell faxCell = createLabelValueCell(context.getString(R.string.diagnose_report_telmail),
                    reportData.getStrFax());
            infoTable.addCell(faxCell);
        }
        // Uses the same label trimming for the serial number as appendFactoryInfo.
        String strSerialNo = (AppUtils.isBrandHidden(this.context) || AppUtils.isOemBrand(this.context)) ?
                this.context.getString(R.string.report_test_sn).replace("X431", "") :
                this.context.getString(R.string.report_test_sn);
        PdfPCell serialNoCell = createLabelValueCell(strSerialNo,
                reportData.getStrSerialNo());
        infoTable.addCell(serialNoCell);
        PdfPCell diagTimeCell = createLabelValueCell(context.getString(R.string.report_diagnose_time),
                reportData.getStrTime());
        infoTable.addCell(diagTimeCell);
        if (!TextUtils.isEmpty(reportData.getStrTester())) {
            PdfPCell testerCell = createLabelValueCell(context.getString(R.string.diagnose_report_tester),
                    reportData.getStrTester());
            infoTable.addCell(testerCell);
        }
        if (!TextUtils.isEmpty(reportData.getOrderNo())) {
            PdfPCell orderCell = createLabelValueCell(context.getString(R.string.order_no2),
                    reportData.getOrderNo());
            infoTable.addCell(orderCell);
        }
        if (!TextUtils.isEmpty(reportData.getStrCustomer())) {
            PdfPCell orderCell = createLabelValueCell(context.getString(R.string.diagnose_report_customer),
                    reportData.getStrCustomer());
            infoTable.addCell(orderCell);
        }
        if (!TextUtils.isEmpty(reportData.getStrSoftVer())) {
            PdfPCell orderCell = createLabelValueCell(context.getString(R.string.Historical_records_car_model_software_version_txt),
                    reportData.getStrSoftVer());
            infoTable.addCell(orderCell);
        }
        // The fee is shown with a fixed " USD" suffix, whatever the stored value holds.
        if (!TextUtils.isEmpty(reportData.getStrServiceFee())) {
            PdfPCell orderCell = createLabelValueCell(context.getString(R.string.diagnose_report_service_fee),
                    reportData.getStrServiceFee() + " USD");
            infoTable.addCell(orderCell);
        }
        // Unlike the other fields, the remark is drawn as a single concatenated text cell and not
        // as a label/value cell.
        if (!TextUtils.isEmpty(reportData.getStrRemark())) {
            PdfPCell remarkCell = createTextCell(context.getString(R.string.diagloghistorydetail_remark) +
                    reportData.getStrRemark(), bodyFont);
            infoTable.addCell(remarkCell);
        }
        PdfPCell infoCell = new PdfPCell(infoTable);
        // Bottom padding equals the body font size, so 12 points with a 12-point body font. This
        // leaves a gap under the info block.
        setCellPaddingBottom(infoCell, bodyFont.getSize());
        infoCell.setBorder(PdfPCell.NO_BORDER);
        addCellRow(factoryInfo, logoCell, infoCell);
    }

    /**
     * Parses the history JSON and writes a dark title bar, a grey header row and one row per
     * entry. Because getBoolean, getString and getJSONArray throw on missing keys, a missing
     * isShowSYS or TAB key stops the section with a JSONException partway through.
     */
    public final void appendHistoryDetail(Context context, ReportData reportData) throws DocumentException, JSONException {
        ArrayList<String> header_list = new ArrayList<>();
        header_list.add(context.getString(R.string.tv_fault_title));
        // The single-column title bar spans 98% of the width, with white bold 14-point text on
        // dark grey.
        addTextRow(98, new float[]{1}, header_list, ReportStyles.darkGrayColor, new Font(baseFont, 14, Font.BOLD, BaseColor.WHITE));
        JSONObject object = new JSONObject(reportData.getHistory_detail_json());
        boolean isShowSystem = object.getBoolean("isShowSYS");
        // Both width sets sum to 1. Three columns split 15/60/25 percent. With the system column
        // shown, the middle share becomes 35 and 20 and a fourth column of 30 is added.
        float[] widths = {0.15f, 0.6f, 0.25f};
        if (isShowSystem) {
            widths = new float[]{0.15f, 0.35f, 0.2f, 0.3f};
        }
        ArrayList<String> cellList = new ArrayList<>();
        cellList.add(object.getString("TAB_1"));
        cellList.add(object.getString("TAB_2"));
        cellList.add(object.getString("TAB_3"));
        if (isShowSystem) {
            cellList.add(object.getString("TAB_4"));
        }
        addTextRow(98, widths, cellList, ReportStyles.lightGrayColor, ReportStyles.strongFont(baseFont));
        // If the key no_dtc_data is present at all, whatever its value, no data rows are written.
        // Otherwise the data array is required.
        if (!object.has("no_dtc_data")) {
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<String> dataList = new ArrayList<>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                dataList.add(jsonObject.getString("TAB_1"));
                dataList.add(jsonObject.getString("TAB_2"));
                dataList.add(jsonObject.getString("TAB_3"));
                if (isShowSystem) {
                    dataList.add(object.getString("TAB_4"));
                }
                // Data rows have no background color and use a dark gray font, which sets them
                // apart from the shaded header.
                addTextRow(98, widths, dataList, null, ReportStyles.colorFont(baseFont, BaseColor.DARK_GRAY));
            }
        }
    }
}
