/*
 * Writes the vehicle section of a diagnostic report into an iText PDF from a ReportData record and
 * Android string and drawable resources. appendCarInfo adds a title table and then an info table
 * straight to the shared document. The info table holds a nested one-column table of label rows
 * and, for most vehicle types, two seal image columns. addVehicleDetails builds a similar list of
 * label/value rows and hands it, with a vehicle picture cell, to addCellRow. Both methods read the
 * same configuration fields (fonts, rightToLeft, showMileage, vehicleType), so these must be set
 * before either is called.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import app.adas.diag.AdasUtils;
import app.diagnose.history.model.ReportData;
import app.report.vehicle.VehicleInfo;
import base.log.LogUtil;
import base.prefs.PrefsHelper;

public class PdfReportWriter {

    public boolean initialized = false;

    /**
     * 文档
     */
    public Document document;

    /**
     * 单元格
     */
    public PdfPCell cell;

    /**
     * 表格
     */
    public PdfPTable table;

    /**
     * 是否从右往左阅读
     */
    public boolean rightToLeft = false;

    /**
     * 基础字体
     */
    public BaseFont baseFont = null;

    /**
     * Used only for the title cell in appendCarInfo.
     */
    public Font headerFont;
    /**
     * Default font for labels and values; values are drawn in highlightFont instead when the
     * matching ReportData type flag equals 1.
     */
    public Font bodyFont;
    /**
     * Replaces bodyFont for a make, model, year or mileage value whose type flag (getMakeType,
     * getModelType and so on) is exactly 1; any other flag value keeps bodyFont.
     */
    public Font highlightFont;

    public int headerFontSize = 14;

    /**
     * 签章图片
     */
    public Bitmap logoBitmap = null;

    /**
     * Gates the mileage row in both methods; even when true, the row is added only if getStrODO is
     * non-empty.
     */
    public boolean showMileage = false;
    /**
     * Picks the appendCarInfo layout: values 1, 2, 4, 5 and 9 give a single info column, and every
     * other value, including the default 0, adds two seal image columns.
     */
    public int vehicleType = 0;

    /**
     * Adds two tables to document in order: a full-width one-cell title row, then the info table.
     * Because it reuses the cell, table and logoBitmap fields as scratch space, those fields hold
     * the last seal cell, the info table and the second seal bitmap afterwards. Any
     * DocumentException from setWidths or document.add propagates to the caller.
     */
    public final void appendCarInfo(Context context, ReportData reportData) throws DocumentException {
        LogUtil.log("report_dev", "appendCarInfo");
        // One column at 100% width makes the title span the page.
        table = new PdfPTable(1);
        table.setWidthPercentage(100);
        table.addCell(createCenteredCell(context.getString(R.string.golo_detial_title_car), headerFont));
        // Only the title table is switched to right-to-left here; the info table gets RTL only on
        // its seal cells further down.
        if (rightToLeft) {
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        document.add(table);

        // 这些类型只有信息列，其余类型另加两列签章图片
        if (vehicleType == 2
                || vehicleType == 1
                || vehicleType == 4
                || vehicleType == 5
                || vehicleType == 9) {
            // No seal columns, so the nested info table fills the whole row.
            table = new PdfPTable(1);
        } else {
            table = new PdfPTable(3);
            // Relative widths 20:2:2 give the info column 20/24, about 83% of the row, and each
            // seal column 2/24, about 8.3%.
            table.setWidths(new float[]{20f, 2f, 2f});
        }

        table.setWidthPercentage(100);
        // Each row below is added as a single cell, so rows stack vertically in the order the
        // checks run.
        PdfPTable carPdfPTable = new PdfPTable(1);

        // The plate row is first in both layouts and only appears when a plate number is present.
        if (!TextUtils.isEmpty(reportData.getDiagnoseReportPlatenumber())) {
            carPdfPTable.addCell(createTextCell(context.getString(R.string.diagnose_report_plate_number)
                    + reportData.getDiagnoseReportPlatenumber(), bodyFont));
        }

        // Make-first layout orders rows as make, model, year, VIN. The make row is added even when
        // the make string is empty, while model, year and VIN are skipped when empty.
        if (AdasUtils.isMakeFirstLayout()) {
            carPdfPTable.addCell(createTwoPartCell(
                    context.getString(R.string.Historical_records_make_txt), bodyFont,
                    reportData.getStrcarType(), reportData.getMakeType() == 1 ? highlightFont : bodyFont));

            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                carPdfPTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_model_txt), bodyFont,
                        reportData.getStrCarMode(), reportData.getModelType() == 1 ? highlightFont : bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                carPdfPTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_year_txt), bodyFont,
                        reportData.getStrCarYear(), reportData.getYearType() == 1 ? highlightFont : bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                carPdfPTable.addCell(createTextCell(context.getString(R.string.Historical_records_vin_txt)
                        + reportData.getStrCarVin(), bodyFont));
            }
        } else {
            // Otherwise the order is year, make, model, then optional licence data, VIN and engine
            // size. Year and model are also dropped when AdasUtils.isYearAndModelHidden returns
            // true; make is never dropped.
            if (!TextUtils.isEmpty(reportData.getStrCarYear()) && !AdasUtils.isYearAndModelHidden(context)) {
                carPdfPTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_year_txt), bodyFont,
                        reportData.getStrCarYear(), reportData.getYearType() == 1 ? highlightFont : bodyFont));
            }
            carPdfPTable.addCell(createTwoPartCell(
                    context.getString(R.string.Historical_records_make_txt), bodyFont,
                    reportData.getStrcarType(), reportData.getMakeType() == 1 ? highlightFont : bodyFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode()) && !AdasUtils.isYearAndModelHidden(context)) {
                carPdfPTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_model_txt), bodyFont,
                        reportData.getStrCarMode(), reportData.getModelType() == 1 ? highlightFont : bodyFont));
            }
            // Extra rows come from a stored preference string parsed by
            // VehicleInfo.fillDataFromFile, not from reportData. If the preference is empty, the
            // whole block is skipped.
            if (AdasUtils.isLicensePlateDiagEnabled()) {

                String strLicenseNew = PrefsHelper.getInstance(context).getString("licensePlateNumberDiagnew");
                if (!TextUtils.isEmpty(strLicenseNew)) {
                    VehicleInfo vehicleInfo = new VehicleInfo();
                    vehicleInfo.fillDataFromFile(strLicenseNew);

                    // Each licence field becomes one row of the form label + full-width colon +
                    // value and is added only if non-empty. The row order follows this sequence of
                    // checks, from produce date to fuel.
                    if (!TextUtils.isEmpty(vehicleInfo.getProduceDate())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_produce_date)
                                + "：" + vehicleInfo.getProduceDate(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getExpireDate())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_expire_date)
                                + "：" + vehicleInfo.getExpireDate(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getMake())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_make)
                                + "：" + vehicleInfo.getMake(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getModule())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_module)
                                + "：" + vehicleInfo.getModule(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getOriginalID())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_original_id)
                                + "：" + vehicleInfo.getOriginalID(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getEngineID())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_engine_id)
                                + "：" + vehicleInfo.getEngineID(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getModuleID())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_module_id)
                                + "：" + vehicleInfo.getModuleID(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getFunctionID())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_function_id)
                                + "：" + vehicleInfo.getFunctionID(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getVin())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_vin)
                                + "：" + vehicleInfo.getVin(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getOdo())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_odo)
                                + "：" + vehicleInfo.getOdo(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getColor())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_color)
                                + "：" + vehicleInfo.getColor(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getState())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_state)
                                + "：" + vehicleInfo.getState(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getEpipodiumWeight())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_epipodium_weight)
                                + "：" + vehicleInfo.getEpipodiumWeight(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getRearAxleWeight())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_rearAxle_weight)
                                + "：" + vehicleInfo.getRearAxleWeight(), bodyFont));
                    }

                    if (!TextUtils.isEmpty(vehicleInfo.getFuel())) {
                        carPdfPTable.addCell(createTextCell(context.getResources()
                                .getString(R.string.key_fuel)
                                + "：" + vehicleInfo.getFuel(), bodyFont));
                    }
                }
            }

            // VIN and engine size rows come after any licence rows, so in this layout a licence
            // VIN (if present) is listed before the report VIN.
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                carPdfPTable.addCell(createTextCell(context.getString(R.string.Historical_records_vin_txt)
                        + reportData.getStrCarVin(), bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrEngineSize())) {
                carPdfPTable.addCell(createTextCell(context.getString(R.string.report_engine_size)
                        + reportData.getStrEngineSize(), bodyFont));
            }
        }

        // The mileage and all later rows are shared by both layouts and always come after the
        // layout-specific rows.
        if (showMileage && !TextUtils.isEmpty(reportData.getStrODO())) {
            carPdfPTable.addCell(createTwoPartCell(
                    context.getString(R.string.Historical_records_mileage_txt), bodyFont, reportData.getStrODO()
                    , reportData.getMileageType() == 1 ? highlightFont : bodyFont));

        }

        // Label strings are concatenated directly with the value, so any separator must already be
        // part of the label resource.
        if (!TextUtils.isEmpty(reportData.getStrPath())) {
            carPdfPTable.addCell(createTextCell(context.getString(R.string.diagnose_report_testpath)
                    + reportData.getStrPath(), bodyFont));
        }

        // Comment and vehicle-info rows need the feature switch and a non-empty value; either one
        // can appear without the other.
        if (AdasUtils.isCommentInfoEnabled(context)) {
            if (!TextUtils.isEmpty(reportData.getStrComment())) {
                carPdfPTable.addCell(createTextCell(context.getString(R.string.comment) + reportData.getStrComment(), bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrVehicleInfo())) {
                carPdfPTable.addCell(createTextCell(context.getString(R.string.vehicle_info) + reportData.getStrVehicleInfo(), bodyFont));
            }
        }

        if (!TextUtils.isEmpty(reportData.getStrRemark())) {
            carPdfPTable.addCell(createTextCell(context.getString(R.string.diagloghistorydetail_remark)
                    + reportData.getStrRemark(), bodyFont));
        }

        // The nested table is wrapped in a borderless cell so it fills the first column of the
        // outer table without an extra frame.
        cell = new PdfPCell(carPdfPTable);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        // Holds exactly when vehicleType is outside 1, 2, 4, 5 and 9, because only the else branch
        // above creates three columns.
        if (table.getNumberOfColumns() == 3) {

            // When seals are suppressed a fully transparent image is used instead of leaving the
            // column empty, so the outer three-column row still receives exactly three cells and
            // keeps its width ratios.
            if (AdasUtils.isAidSealProduct(context) || AdasUtils.isAidSealVariant(context) || GDApplication.hideSeals) {
                logoBitmap = loadDrawableBitmap(context, R.drawable.full_transparency);
            } else {
                logoBitmap = loadDrawableBitmap(context, R.drawable.report_launch_seal);
            }

            //添加签章图片
            PdfPTable imageTableCar = createImageTable(logoBitmap, 40);
            // Seal images sit in the bottom-right corner of their column, so they line up with the
            // end of the info list whatever its height.
            cell = new PdfPCell(imageTableCar);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);

            if (rightToLeft) {
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            }
            // Cells must be added in column order: info, first seal, second seal. A missing cell
            // would leave the outer row incomplete.
            table.addCell(cell);

            // The second column has three cases: the aid-seal image for the aid product or
            // variant, transparency when GDApplication.hideSeals is set, and the authority seal
            // otherwise. Aid products therefore show one transparent seal and one aid seal.
            if (AdasUtils.isAidSealProduct(context) || AdasUtils.isAidSealVariant(context)) {
                logoBitmap = loadDrawableBitmap(context, R.drawable.report__seal_aid);
            } else if (GDApplication.hideSeals) {
                logoBitmap = loadDrawableBitmap(context, R.drawable.full_transparency);
            } else {
                logoBitmap = loadDrawableBitmap(context, R.drawable.report_authority_seal);
            }
            //添加盖章图片
            PdfPTable imageTableSecondCar = createImageTable(logoBitmap, 40);
            cell = new PdfPCell(imageTableSecondCar);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            if (rightToLeft) {
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            }
            table.addCell(cell);
        }
        // Adds the outer table whether it has one or three columns, so the info rows are always
        // written.
        document.add(table);
    }

    /**
     * Builds the vehicle rows as label/value cells with bold labels. Unlike appendCarInfo, it does
     * not add to document directly but passes the title, the rows cell and a picture cell to
     * addCellRow. It ignores vehicleType and has no seal images.
     */
    public final void addVehicleDetails(Context context, ReportData reportData) throws DocumentException {
        String title = context.getString(R.string.golo_detial_title_car);
        // A report type of 4385 changes the label of the path row and adds a date row; every other
        // type uses the test-path label and has no date row.
        boolean isDateReport = reportData.getType() == 4385;

        PdfPTable subTable = new PdfPTable(1);
        // Bold variant of baseFont, used for the label half of each two-part cell; the value half
        // still uses bodyFont or highlightFont.
        Font subFont = ReportStyles.styledFont(baseFont, Font.BOLD);

        if (!TextUtils.isEmpty(reportData.getDiagnoseReportPlatenumber())) {
            subTable.addCell(createLabelValueCell(context.getString(R.string.diagnose_report_plate_number),
                    reportData.getDiagnoseReportPlatenumber()));
        }

        // Same row order rules as appendCarInfo: make-first gives make, model, year, VIN, and the
        // make row is added even when empty.
        if (AdasUtils.isMakeFirstLayout()) {
            subTable.addCell(createTwoPartCell(
                    context.getString(R.string.Historical_records_make_txt), subFont,
                    reportData.getStrcarType(), reportData.getMakeType() == 1 ? highlightFont : bodyFont));

            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                subTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_model_txt), subFont,
                        reportData.getStrCarMode(), reportData.getModelType() == 1 ? highlightFont : bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                subTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_year_txt), subFont,
                        reportData.getStrCarYear(), reportData.getYearType() == 1 ? highlightFont : bodyFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                subTable.addCell(createLabelValueCell(context.getString(R.string.Historical_records_vin_txt),
                        reportData.getStrCarVin()));
            }
        } else {
            // Here year and model are not checked against isYearAndModelHidden, and there are no
            // licence-preference rows; only emptiness decides.
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                subTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_year_txt), subFont,
                        reportData.getStrCarYear(), reportData.getYearType() == 1 ? highlightFont : bodyFont));
            }
            subTable.addCell(createTwoPartCell(
                    context.getString(R.string.Historical_records_make_txt), subFont,
                    reportData.getStrcarType(), reportData.getMakeType() == 1 ? highlightFont : bodyFont));

            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                subTable.addCell(createTwoPartCell(
                        context.getString(R.string.Historical_records_model_txt), subFont,
                        reportData.getStrCarMode(), reportData.getModelType() == 1 ? highlightFont : bodyFont));
            }

            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                subTable.addCell(createLabelValueCell(context.getString(R.string.Historical_records_vin_txt),
                        reportData.getStrCarVin()));
            }

            if (!TextUtils.isEmpty(reportData.getStrEngineSize())) {
                subTable.addCell(createLabelValueCell(context.getString(R.string.report_engine_size),
                        reportData.getStrEngineSize()));
            }
        }


        // Mileage comes after the layout rows and before the software versions.
        if (showMileage && !TextUtils.isEmpty(reportData.getStrODO())) {
            subTable.addCell(createTwoPartCell(
                    context.getString(R.string.Historical_records_mileage_txt), subFont,
                    reportData.getStrODO(), reportData.getMileageType() == 1 ? highlightFont : bodyFont));
        }

        // Both version rows are added without an emptiness check, so they appear even when the
        // version strings are empty, unless the setting hides them.
        if (!AdasUtils.isSoftwareVersionHidden(context)) {
            subTable.addCell(createLabelValueCell(
                    context.getString(R.string.Historical_records_car_model_software_version_txt),
                    reportData.getStrSoftVer()));
            subTable.addCell(createLabelValueCell(
                    context.getString(R.string.Historical_records_diagnostic_software_version_txt),
                    reportData.getStrApkVer()));
        }
        // Same path value as in appendCarInfo, but for date reports its label becomes the user
        // operation path label.
        if (!TextUtils.isEmpty(reportData.getStrPath())) {
            subTable.addCell(createLabelValueCell(context.getString(isDateReport ?
                            R.string.diagloghistorydetail_userOperatePath : R.string.diagnose_report_testpath),
                    reportData.getStrPath()));
        }

        // The date row is added without checking getStrTime for emptiness.
        if (isDateReport) {
            subTable.addCell(createLabelValueCell(context.getString(R.string.diagnose_report_date),
                    reportData.getStrTime()));
        }

        if (AdasUtils.isCommentInfoEnabled(context)) {
            if (!TextUtils.isEmpty(reportData.getStrComment())) {
                subTable.addCell(createLabelValueCell(context.getString(R.string.comment), reportData.getStrComment()));
            }
            if (!TextUtils.isEmpty(reportData.getStrVehicleInfo())) {
                subTable.addCell(createLabelValueCell(context.getString(R.string.vehicle_info), reportData.getStrVehicleInfo()));
            }
        }

        if (!TextUtils.isEmpty(reportData.getStrRemark())) {
            subTable.addCell(createLabelValueCell(context.getString(R.string.diagloghistorydetail_remark),
                    reportData.getStrRemark()));
        }

        // The borderless wrapper lets addCellRow place the whole row list as one cell.
        PdfPCell subCell = new PdfPCell(subTable);
        subCell.setBorder(Rectangle.NO_BORDER);
        String imgPath = "file://" + reportData.getStrSelectImagePath();
        Bitmap fullBitmap;
        // A bundled picture is chosen by report kind: the motorcycle image for motorcycle reports,
        // the car image otherwise. The casts require both drawables to load as BitmapDrawable, or
        // a ClassCastException is thrown.
        if (reportData.isMotorcycleReport()) {
            fullBitmap = ((BitmapDrawable) context.getResources()
                    .getDrawable(R.drawable.report_motorcycle_info_picture)).getBitmap();
        } else {
            fullBitmap = ((BitmapDrawable) context.getResources()
                    .getDrawable(R.drawable.report_car_info_picture)).getBitmap();
        }
        // The title, the rows cell and the picture cell (built with the value 160) are combined
        // into one row by addCellRow, which also decides where the result is written.
        addCellRow(title, subCell, createBitmapTextCell(context, imgPath, 160, fullBitmap));
    }

}
