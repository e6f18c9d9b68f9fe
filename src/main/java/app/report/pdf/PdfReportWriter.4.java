/*
 * Builds PDF diagnostic reports with iText. writeReport and writeComparisonReport point the writer
 * at the report's file name and open the shared document. They then choose a fixed sequence of
 * section methods from the report type and app-wide style flags. Each section builds nested
 * PdfPTable grids, reuses the table and cell fields as scratch, and appends them to the document,
 * so the page follows call order. The fonts, bfChinese and flags such as rightToLeft, showMileage
 * and isAidReport are read by the sections, and any exception during a write makes it return
 * false.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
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
import com.itextpdf.text.pdf.PdfWriter;
import app.common.text.util.StringUtils;
import app.diag.pro.model.report.info.AdasResultInfo;
import app.diag.pro.model.report.info.EmissionReportInfo;
import app.diag.pro.model.report.info.ReportData;
import app.adas.diag.AppUtils;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PdfReportWriter {
	/**
	 * Scratch cell and table, reassigned by every section; after a call they only hold the last
	 * piece built, which has already been added to the document.
	 */
	public PdfPCell cell;
	public PdfPTable table;
	/**
	 * Target of every add call; writeReport and writeComparisonReport open it after
	 * configureWriter and before any section adds content.
	 */
	public Document document;
	public Font tnrnew_10;
	public Font tnrnew_10b;
	public Font tnrnew_12b;
	public Font tnrnew_10red;
	public Font tnrnew_10grayBlod;
	/**
	 * Highlight font: year, make, model or mileage whose matching type flag equals 1 is printed
	 * with it instead of tnrnew_10.
	 */
	public Font tnrnew_10yellowBlod;
	public boolean m_isInitialized = false;
	/**
	 * When true, the logo cells in the car info and shop header blocks are laid out right to left.
	 */
	public boolean rightToLeft = false;
	/**
	 * Base font for the fonts built on the spot in the title and ADAS result sections, at 10, 12
	 * or 20 points.
	 */
	public BaseFont bfChinese = null;
	/**
	 * Point size of the success or failure label in the ADAS result header.
	 */
	public int size = 12;
	/**
	 * Holds the most recently loaded logo; each header section sets it to null before loading its
	 * own.
	 */
	public Bitmap bitmap = null;
	/**
	 * Gates the mileage row in the car info block; with false the odometer never prints.
	 */
	public boolean showMileage = false;
	public int types = Integer.MAX_VALUE;
	public boolean isHistoryReport = false;
	/**
	 * Only logged by the write methods in the code shown.
	 */
	public int flag = 0;
	/**
	 * Selects the provider logo in the title section; when true the aid provider drawable is kept
	 * in every language and remote branch.
	 */
	public boolean isAidReport = false;
	/**
	 * Systems with at least one fault code, counted by addCarInfoSection; being a field, it keeps
	 * counting across calls on the same writer.
	 */
	public int faultSystemCount = 0;
	/**
	 * Number of systems in the list, also used as the loop bound when counting faults.
	 */
	public int rowIndex = 0;

	/**
	 * Adds a three column block with vehicle identity on the left, diagnosis facts in the middle
	 * and a logo on the right; rows with empty values are left out, so the two text columns can
	 * differ in height.
	 */
	public final void addCarInfoSection(Context ctx, ReportData ri) throws DocumentException {

		table = new PdfPTable(3);

		// Relative widths 20:20:10 give 40%, 40% and 20% of a table that spans the full body
		// width.
		float[] columnWidths = {
				20,
				20,
				10
		};

		table.setWidths(columnWidths);
		table.setWidthPercentage(100);

		PdfPTable table2 = new PdfPTable(1);
		// Type 9 always takes the year, make and model line, even when the app would otherwise
		// show only the make.
		if (AppUtils.showCarTypeOnly(ctx) && ri.getType() != 9) {
			// Only the vehicle make is shown in the car info area
			if (!TextUtils.isEmpty(ri.getStrcarType())) {
				if (ri.getMakeType() == 1) {
					table2.addCell(createTextCell(ri.getStrcarType(), tnrnew_10yellowBlod));
				} else {
					table2.addCell(createTextCell(ri.getStrcarType(), tnrnew_10));
				}
			}
		} else {
			// Year, make and model on one line
			Paragraph paragraph = new Paragraph();

			if (!TextUtils.isEmpty(ri.getStrCarYear())) {
				// The chunks share one paragraph so the parts wrap as one line with their own
				// fonts; only make and model get a leading space, so a missing year leaves a space
				// before the make.
				Chunk stpart = new Chunk(ri.getStrCarYear(), ri.getYearType() == 1 ? tnrnew_10yellowBlod : tnrnew_10);
				paragraph.add(stpart);
			}

			if (!TextUtils.isEmpty(ri.getStrcarType())) {
				Chunk stpart = new Chunk(" " + ri.getStrcarType(), ri.getMakeType() == 1 ? tnrnew_10yellowBlod : tnrnew_10);
				paragraph.add(stpart);
			}

			if (!TextUtils.isEmpty(ri.getStrCarMode())) {
				Chunk stpart = new Chunk(" " + ri.getStrCarMode(), ri.getModelType() == 1 ? tnrnew_10yellowBlod : tnrnew_10);
				paragraph.add(stpart);
			}

			PdfPCell yearCell = new PdfPCell(paragraph);
			yearCell.setBorder(0);
			table2.addCell(yearCell);
		}

		if (!TextUtils.isEmpty(ri.getStrCarVin())) {
			table2.addCell(createTextCell(ctx.getString(R.string.Historical_records_vin_txt) + ri.getStrCarVin(), tnrnew_10));
		}

		if (!TextUtils.isEmpty(ri.getStrEngineSize())) {
			table2.addCell(createTextCell(ctx.getString(R.string.report_engine_size) + ri.getStrEngineSize(), tnrnew_10));
		}

		if (showMileage && !TextUtils.isEmpty(ri.getStrODO())) {
			// Label and value are separate parts so only the mileage value can take the highlight
			// font.
			table2.addCell(createTwoPartCell(ctx.getString(R.string.Historical_records_mileage_txt), tnrnew_10, ri
					.getStrODO(), ri.getMileageType() == 1 ? tnrnew_10yellowBlod : tnrnew_10));
		}

		if (!TextUtils.isEmpty(ri.getDiagnoseReportPlatenumber())) {
			table2.addCell(createTextCell(ctx.getString(R.string.diagnose_report_plate_number)
					+ ri.getDiagnoseReportPlatenumber(), tnrnew_10));
		}

		cell = new PdfPCell(table2);
		cell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
		cell.setBorder(0);
		table.addCell(cell);

		PdfPTable table1 = new PdfPTable(1);
		table1.addCell(createTextCell(ctx.getString(R.string.diagnose_report_repair_type) + ri.getStrRepairType(),
				tnrnew_10));
		// The fault summary row appears only for type 1 reports whose system list is not null.
		if (ri.getType() == 1) {
			ArrayList<BasicSystemStatusBean> list = ri.getSystemStateBeanList();
			if (list != null) {
				rowIndex = list.size();
				for (int i = 0; i < rowIndex; i++) {
					BasicSystemStatusBean bean = list.get(i);
					// A system counts once, however many codes it has.
					if (bean.getSystemFaultCodeBean().size() != 0) {
						faultSystemCount++;
					}
				}
				String str1 = ctx.getString(R.string.report_code_fault_in_all);
				String str2 = ctx.getString(R.string.report_code_fault_in_all_one);
				String showTxt = "";
				// Counts 0 and 1 use the singular string; for example 5 systems with 1 faulty
				// formats str2 with 1 and 5, while 3 faulty systems would use str1.
				if (faultSystemCount < 2) {
					showTxt = String.format(str2, String.valueOf(faultSystemCount), String.valueOf(rowIndex));
				} else {
					showTxt = String.format(str1, String.valueOf(faultSystemCount), String.valueOf(rowIndex));
				}
				table1.addCell(createTextCell(showTxt, tnrnew_10));
			}
		}
		table1.addCell(createTextCell(ctx.getString(R.string.report_diagnose_time) + ri.getStrReportTime(), tnrnew_10));
		if (!TextUtils.isEmpty(ri.getStrVoltage())) {
			table1.addCell(createTextCell(ctx.getString(R.string.diagnose_report_voltage) + ri.getStrVoltage(),
					tnrnew_10));
		}
		if (!TextUtils.isEmpty(ri.getStrTester())) {
			table1.addCell(createTextCell(ctx.getString(R.string.diagnose_report_tester) + ri.getStrTester(), tnrnew_10));
		}

		if (!TextUtils.isEmpty(ri.getOrderNo())) {
			table1.addCell(createTextCell(ctx.getString(R.string.order_no2) + ri.getOrderNo(), tnrnew_10));
		}
		cell = new PdfPCell(table1);
		cell.setBorder(0);
		cell.setPadding(ctx.getResources().getDimension(com.chad.library.R.dimen.dp_10));
		table.addCell(cell);

		// Cleared before loading so the helper never receives the logo from a previous section.
		bitmap = null;
		bitmap = loadLogoBitmap(ctx, ri.getStrSelectImagePath(), 80, bitmap);

		cell = new PdfPCell(createImageTable(bitmap, 80));
		cell.setBorder(0);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
		if (rightToLeft)
			cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
		cell.setPadding(ctx.getResources().getDimension(com.chad.library.R.dimen.dp_10));
		table.addCell(cell);

		// Only this add puts the block on the page; until then the three cells exist only in
		// memory.
		document.add(table);
	}

	/**
	 * Adds the shop header with the logo on the left and contact lines on the right; widths 4:8
	 * give the logo one third and the text two thirds.
	 */
	public final void addShopHeaderSection(Context ctx, ReportData ri) throws DocumentException {
		table = new PdfPTable(2);

		float[] columnWidths = {
				4,
				8
		};

		table.setWidths(columnWidths);
		table.setWidthPercentage(100);

		bitmap = null;
		bitmap = loadLogoBitmap(ctx, ri.getReportLogoPath(), 80, bitmap);

		cell = new PdfPCell(createImageTable(bitmap, 80));
		cell.setBorder(0);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
		if (rightToLeft)
			cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
		cell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
		table.addCell(cell);

		PdfPTable table1 = new PdfPTable(1);
		// The shop name is parsed as HTML and flattened to text, so markup or entities in it print
		// as plain characters.
		table1.addCell(createTextCell(Html.fromHtml(ri.getStrShopName()).toString(), tnrnew_10));
		
		String strShopAddressline = "";
		// Single line mode prints the stored address and then the zip code alone; otherwise the
		// two address lines are joined and a city, province and zip line follows, with Java
		// printing any null part as the text null.
		if (AppUtils.useSingleAddressLine()) {
			String strLine1 = ri.getStrAddr();
			table1.addCell(createTextCell(strLine1, tnrnew_10));
			strShopAddressline = ri.getStrZipCode();
		}
		else {
			String strLine1 = ri.getStrAddressLine1() + " " + ri.getStrAddressLine2();
			table1.addCell(createTextCell(strLine1, tnrnew_10));
			
			strShopAddressline = ri.getStrCity() + " " + ri.getStrProvince() + " " + ri.getStrZipCode();
			
		}
		table1.addCell(createTextCell(strShopAddressline, tnrnew_10));

		table1.addCell(createTextCell(ctx.getString(R.string.diagnose_report_tel) + ri.getStrPhone(), tnrnew_10));
		// Email is left out when the app hides it or the language is Chinese; the phone row always
		// prints, even with an empty value.
		if (!AppUtils.hideShopEmail(ctx) && !AppUtils.isChineseLanguage()) {
			table1.addCell(createTextCell(ctx.getString(R.string.diagnose_report_email) + ri.getStrEmail(), tnrnew_10));
		}
		
		if (!TextUtils.isEmpty(ri.getStrFax())) {
			table1.addCell(createTextCell(ctx.getString(R.string.diagnose_report_telmail) + ri.getStrFax(), tnrnew_10));
		}
		if (!TextUtils.isEmpty(ri.getStrRemark())) {
			table1.addCell(createTextCell(ctx.getString(R.string.diagloghistorydetail_remark) + ri.getStrRemark(), tnrnew_10));
		}
		
		cell = new PdfPCell(table1);
		cell.setBorder(0);
		cell.setPadding(ctx.getResources().getDimension(R.dimen.dp_5));
		table.addCell(cell);

		document.add(table);
	}

	/**
	 * Adds the emissions equipment report as titled blocks split by divider lines: device details,
	 * remark, result, then tester, date, report number and a signature label. The emission info is
	 * used without a null check.
	 */
	public final void addObdEquipmentSection(Context ctx, ReportData ri) throws DocumentException {
		EmissionReportInfo eri = ri.getAdiliEmissionReportInfo();

		table = createTitleTable(ctx.getString(R.string.obd_equipment));
		table.setSpacingAfter(5);
		table.setSpacingAfter(5);
		document.add(table);

		table = createColumnTable(1);
		table.addCell(createCell(ctx.getString(R.string.obd_compary) + "Acme Diagnostics", tnrnew_10));
		table.addCell(createCell(ctx.getString(R.string.obd_model) + eri.getAppName(ctx), tnrnew_10));
		table.addCell(createCell(ctx.getString(R.string.obd_sn) + ri.getStrSerialNo(), tnrnew_10));
		table.addCell(createCell(ctx.getString(R.string.obd_firmware_version) + eri.getFirmwareVersion(ctx, ri.getStrSerialNo()), tnrnew_10));
		document.add(table);

		addDividerLine(ctx, 100);
		table = createTitleTable(ctx.getString(R.string.diagloghistory_inputContent));
		table.setSpacingAfter(5);
		table.setSpacingAfter(5);
		document.add(table);

		table = createColumnTable(1);
		// A null remark prints as an empty value after the label.
		table.addCell(createCell(ctx.getString(R.string.diagloghistorydetail_remark)
				+ (ri.getStrRemark() == null ? "" : ri.getStrRemark()), tnrnew_10));

		document.add(table);

		addDividerLine(ctx, 100);
		table = createTitleTable(ctx.getString(R.string.result2));
		table.setSpacingAfter(5);
		table.setSpacingAfter(5);

		document.add(table);

		table = createColumnTable(1);
		String s = "";
		// 0 = pass, 1 = not passed, 2 = unrated
		switch (eri.getReportResult()) {
		case 0:
			s = ctx.getString(R.string.str_pass);
			break;
		case 1:
			s = ctx.getString(R.string.str_unpass);
			break;
		case 2:
			s = ctx.getString(R.string.str_unrated);
			break;
		}

		// The 10 point label and the 12 point bold verdict share one paragraph so they stay on one
		// line.
		Paragraph paragraph = new Paragraph();
		{
			Chunk stpart = new Chunk(ctx.getString(R.string.result), tnrnew_10);
			paragraph.add(stpart);
		}
		{
			Chunk stpart = new Chunk(s, tnrnew_12b);
			paragraph.add(stpart);
		}
		cell = createParagraphCell(paragraph);
		table.addCell(cell);
		document.add(table);

		addDividerLine(ctx, 100);
		table = createColumnTable(1);
		table.addCell(createCell(ctx.getString(R.string.obd_tester)
				+ (ri.getStrTester() == null ? "" : ri.getStrTester()), tnrnew_10));
		table.addCell(createCell(ctx.getString(R.string.my_customer_car_date) + eri.getReportTime(), tnrnew_10));
		table.addCell(createCell(ctx.getString(R.string.report_number)
				+ (!TextUtils.isEmpty(ri.getReportNo()) ? ri.getReportNo() : ""), tnrnew_10));
		table.addCell(createCell(ctx.getString(R.string.obd_signature), tnrnew_10));
		document.add(table);
	}

	/**
	 * Adds the title area: a right-aligned repair type, the report title, then a dark gray
	 * provider bar with white text and a logo. Type 4385 uses the fixed history title instead of
	 * the report's own.
	 */
	public final void addTitleSection(Context ctx, ReportData ri) throws DocumentException {
		document.addSubject("Acme Diagnostics");

		boolean isDiagHistory = ri.getType() == 4385;

		// The repair type line is skipped for type 4385, for type 7 and for merged reports.
		if(!isDiagHistory && 7 != ri.getType() && !ri.isMergerReport()) {
			PdfPCell repairTypeCell = createAlignedTextCell(ri.getStrRepairType(), new Font(bfChinese, 12, Font.BOLD,
					ReportStyles.darkGrayColor), true, null, PdfPCell.ALIGN_RIGHT, -1);
			document.add(createCellTable(repairTypeCell, 100));
		}

		if (isDiagHistory){
			PdfPCell titleCell = createStyledTextCell(ctx.getString(R.string.diagnostic_history), new Font(bfChinese, 20, Font.BOLDITALIC,
					ReportStyles.darkGrayColor), true);      
			document.add(createCellTable(titleCell, 100));
        }
        else if (!TextUtils.isEmpty(ri.getTitle())) {
            if (GDApplication.useStandardTitle) {
				PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
						ReportStyles.darkGrayColor), true);
				document.add(createCellTable(titleCell, 100));
			} else {
				if(7 == ri.getType() ){
					PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
							ReportStyles.darkGrayColor), true);
					document.add(createCellTable(titleCell, 100));
				}
				else if(2 == ri.getType()) {
					PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
							ReportStyles.darkGrayColor), true);
					document.add(createCellTable(titleCell, 100));
				}
				else if(10 ==  ri.getType()) {
					PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
							ReportStyles.darkGrayColor), true);
					document.add(createCellTable(titleCell, 100));
				}
				else {
                    PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
                            ReportStyles.darkGrayColor), true);
                    document.add(createCellTable(titleCell, 100));
				}
            }
        }

		Paragraph paragraph = new Paragraph();
		paragraph.setAlignment(Paragraph.ALIGN_RIGHT);
		Font whiteFont = new Font(bfChinese, 10, Font.NORMAL, BaseColor.WHITE);
		{
			// White text on the dark gray bar; type 4385 starts with the record label, other types
			// with the from label.
			Chunk stpart = new Chunk((isDiagHistory?ctx.getString(R.string.diag_record_str):ctx.getString(R.string.report_from)) + " ", whiteFont);
			paragraph.add(stpart);
		}

		int logoWidth = 90;
		int logoId = R.drawable.report_aid_provider;
		// Remote reports keep the logo on the baseline with y at 0; the others shift it by -7
		// relative to the text line.
		boolean isNoLogoRemoteReport = ri.isRemoteReport() || ri.isWebRemote();
		// vertical offset of the logo inside the line
		int y = -7;
		if (isNoLogoRemoteReport) {
			y = 0;
			if (AppUtils.isChineseLanguage()) {
				// Compound assignment narrows back to int, so 90 times 1.3 gives 117.
				logoWidth *= 1.3;
				logoId = isAidReport ? R.drawable.report_aid_provider:R.drawable.report_launch_rrd;
			} else {
				logoId = isAidReport ? R.drawable.report_aid_provider:R.drawable.report_launch_rrd_en;
			}
		} else if (AppUtils.isChineseLanguage()) {
			logoWidth *= 1.3;
			if (!isAidReport) {
				logoId = R.drawable.report_launch_x431;
			}
		} else {
			if (!isAidReport) {
				logoId = R.drawable.report_launch_x431_en;
			}
		}
		Image logoImage = createScaledImage(ctx, logoId, logoWidth);
		{
			Chunk stpart = new Chunk(logoImage, 0, y);
			paragraph.add(stpart);
		}
		{
			String strPart = StringUtils.formatString(ctx, R.string.report_offer, StringUtils.newBuilder(" "));
			Chunk stpart = new Chunk(strPart, whiteFont);
			paragraph.add(stpart);

		}
		PdfPCell providerCell = new PdfPCell(paragraph);
		// Bottom padding comes from the 10 point font size, and the minimum height from the scaled
		// logo, so the bar is at least as tall as the image.
		setCellPaddingBottom(providerCell, whiteFont.getSize());
		providerCell.setMinimumHeight(logoImage.getScaledHeight());
		providerCell.setBackgroundColor(ReportStyles.darkGrayColor);
		providerCell.setBorder(0);
		providerCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		providerCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);

		PdfPTable providerTable = createCellTable(providerCell, 100);
		providerTable.setSpacingAfter(5);
		document.add(providerTable);
	}

	/**
	 * Writes a full report and returns true once its sections are added, or false on any
	 * exception. Every branch returns, so the first match among type 4385, type 12, shop style,
	 * styled report and the default layout decides the sections.
	 */
	public boolean writeReport(Context ctx, ReportData ri) {
		try {
			configureWriter(ri.getPdfFileName());
			document.open();
			// Stores the report's base JSON in the PDF keywords field.
			document.addKeywords(ri.toBaseJson());
			// Type 4385 sets isHistoryReport before any section runs.
			if (ri.getType() == 4385) {
				isHistoryReport = true;
				if (GDApplication.useStyledReport) {
					addTitleSection(ctx, ri);
					addReportContentTable(ctx, ri);
					return true;
				}
				addAdasResultSection(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addHistoryContent(ctx, ri);
				addDividerLine(ctx, 100);
				return true;
			}
			if (ri.getType() == 12) {
				addAdasResultSection(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addCustomReportContent(ctx, ri);
				addDividerLine(ctx, 98);
				return true;
			}
			if (AppUtils.isShopReportStyle(ctx)) {
				addShopHeaderSection(ctx, ri);
				addAdasResultSection(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addCarInfoSection(ctx, ri);
				return true;
			}
			if (GDApplication.useStyledReport) {
				addTitleSection(ctx, ri);
				// Type 9 leaves out the vehicle block in both the styled and default layouts.
				if (ri.getType() != 9) {
					addVehicleInfoTable(ctx, ri);
				}
				addReportContentTable(ctx, ri);
				return true;
			}
			// Only the default layout passes true, so only there does the ADAS section start with
			// its own title table.
			addAdasResultSection(ctx, ri, Boolean.valueOf(true));
			addDividerLine(ctx, 100);
			Log.i("msp", "flag: " + flag);
			if (ri.getType() != 9) {
				addVehicleInfoSection(ctx, ri);
				addDividerLine(ctx, 100);
			}
			addReportContent(ctx, ri);
			addDividerLine(ctx, 100);
			return true;
		} catch (DocumentException e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the same dispatch as writeReport for comparison reports, but without the keywords
	 * metadata or the type 12 branch, and with the default divider helper.
	 */
	public boolean writeComparisonReport(Context ctx, ReportData ri) {
		try {
			configureWriter(ri.getPdfFileName());
			document.open();
			if (ri.getType() == 4385) {
				isHistoryReport = true;
				if (GDApplication.useStyledReport) {
					addTitleSection(ctx, ri);
					addReportContentTable(ctx, ri);
					return true;
				}
				addAdasResultSection(ctx, ri, Boolean.valueOf(false));
				addDefaultDividerLine(ctx);
				addHistoryComparisonContent(ctx, ri);
				addDefaultDividerLine(ctx);
				return true;
			}
			if (AppUtils.isShopReportStyle(ctx)) {
				// the maintenance comparison report has no shop header
				if (!ri.getTitle().trim().equals(ctx.getString(R.string.car_maintenance_comparison_report).trim())) {
					addShopHeaderSection(ctx, ri);
				}
				addAdasResultSection(ctx, ri, Boolean.valueOf(false));
				addDefaultDividerLine(ctx);
				addCarInfoSection(ctx, ri);
				return true;
			}
			addAdasResultSection(ctx, ri, Boolean.valueOf(true));
			addDefaultDividerLine(ctx);
			Log.i("msp", "flag: " + flag);
			addDefaultDividerLine(ctx);
			addComparisonContent(ctx, ri);
			addDefaultDividerLine(ctx);
			return true;
		} catch (DocumentException e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Adds the ADAS result: a header row with system and function, a success or failure label and
	 * the ADAS type, then one row per result item. Each grid is wrapped in a one cell table so its
	 * padding indents it, and widths 3:2:2 give about 43%, 29% and 29%.
	 */
	public final void addAdasResultSection(Context ctx, ReportData ri, boolean showTitle) throws DocumentException {
		if (showTitle) {
			document.add(createTitleTable(ctx.getString(R.string.adas_diag_result)));
		}
		AdasResultInfo adasResultInfo = ri.getAdasResultInfo();

		// header row: system and function, result, ADAS type
		table = new PdfPTable(3);
		table.setWidths(new float[]{3, 2, 2});
		table.setWidthPercentage(98);
		table.addCell(createCell(adasResultInfo.getSystemName() + " \u2014 \u2014 " + adasResultInfo.getFunctionName(), tnrnew_12b));
		Font resultFont = new Font(bfChinese, size, Font.BOLD);
		String resultText;
		BaseColor resultColor;
		// Only result 1 counts as success; any other value, including 0, shows the failure text in
		// red.
		if (adasResultInfo.getResult() == 1) {
			resultText = ctx.getString(R.string.success);
			resultColor = BaseColor.GREEN;
		} else {
			resultText = ctx.getString(R.string.failed);
			resultColor = BaseColor.RED;
		}
		resultFont.setColor(resultColor);
		cell = createCell(resultText, resultFont);
		cell.setPaddingLeft(24);
		table.addCell(cell);
		table.addCell(createTextCell(adasResultInfo.getAdasTypeShow(), tnrnew_12b));
		cell = new PdfPCell(table);
		cell.setPaddingBottom(10);
		cell.setPaddingLeft(10);
		cell.setBorder(0);
		table = new PdfPTable(1);
		table.setWidthPercentage(98);
		table.addCell(cell);
		document.add(table);

		// one row per item: title, value, expected value
		table = new PdfPTable(3);
		table.setWidths(new float[]{3, 2, 2});
		// The item grid is 94% wide against 98% for the header and is padded 24 units from the
		// left inside its wrapper, so it sits indented under the header.
		table.setWidthPercentage(94);
		for (AdasResultInfo.ResultItem item : adasResultInfo.getArrayList()) {
			table.addCell(createCell(item.getTitle(), tnrnew_10));
			table.addCell(createCell(item.getValue(), tnrnew_10));
			table.addCell(createCell(item.getExpectedValue(), tnrnew_10));
		}
		cell = new PdfPCell(table);
		cell.setPaddingLeft(24);
		cell.setBorder(0);
		table = new PdfPTable(1);
		table.setWidthPercentage(94);
		table.addCell(cell);
		document.add(table);
	}

}
