/*
 * Writes the sections of a diagnostic PDF report into one shared iText Document: a divider image
 * line, a symptom comparison table, per-system fault code tables, and a vehicle information block
 * with optional seal images. Each section method builds fresh PdfPTable objects and adds them to
 * the document, so sections appear in the order the methods are called. While building, the
 * current table and cell are held in the table and cell fields. Callers must assign and open
 * document and set the fonts and flags before writing. The initialized flag carries state between
 * fault section calls.
 *
 * Writes the vehicle section of a diagnostic report into an iText PDF from a ReportData record and
 * Android string and drawable resources. appendCarInfo adds a title table and then an info table
 * straight to the shared document. The info table holds a nested one-column table of label rows
 * and, for most vehicle types, two seal image columns. addVehicleDetails builds a similar list of
 * label/value rows and hands it, with a vehicle picture cell, to addTitledCellPair. Both methods read the
 * same configuration fields (fonts, rightToLeft, showMileage, vehicleType), so these must be set
 * before either is called.
 *
 * Writes the sections of a vehicle diagnostic report into a shared iText Document: the
 * system-status results, the shop or test-institution details, and a fault-history table taken
 * from JSON. Each append method reads a ReportData, builds PdfPTable objects and adds them to the
 * document straight away, so the order of calls sets the order of sections in the PDF. The methods
 * share instance state. The document, fonts and base font must be assigned before any append runs.
 * The table, cell and logoBitmap fields are scratch slots that each call overwrites.
 *
 * Builds PDF diagnostic reports with iText. writeReport and writeComparisonReport point the writer
 * at the report's file name and open the shared document. They then choose a fixed sequence of
 * section methods from the report type and app-wide style flags. Each section builds nested
 * PdfPTable grids, reuses the table and cell fields as scratch, and appends them to the document,
 * so the page follows call order. The fonts, bfChinese and flags such as rightToLeft, showMileage
 * and aidMode are read by the sections, and any exception during a write makes it return
 * false.
 *
 * Builds two sections of a diagnostic PDF report with iText and appends them to the shared
 * document: an I/M readiness section and a battery section. The readiness section has a row of
 * status tiles followed by a monitor table. The battery section has a SOC/SOH summary, voltage and
 * temperature groups, data stream tables, fault codes and check results. Each method adds its
 * tables in the order it builds them, so the order in which callers invoke the methods sets the
 * order on the page. The battery method reuses the table and cell fields as scratch slots,
 * reassigning each one before it is added. The document and the fonts must be assigned before
 * either method runs, because every cell is styled with them.
 *
 * Builds the sections of an iText PDF diagnostic report on Android, such as the logo and title
 * header, vehicle and insurance details, fault-code tables and per-system test results. Each
 * section is added straight to the shared `document`, usually as a `PdfPTable` made for that
 * section. The `table` and `cell` fields act as scratch slots that each method overwrites. The
 * font fields, `baseFont` and `document` are read but never assigned in this class, so they must
 * be set (and the document opened) before any section method runs. Methods returning boolean catch
 * every exception and report failure as false; the others pass `DocumentException` to the caller.
 *
 * Turns diagnostic report data into iText PDF content: fault-code system blocks, readiness rows, a
 * report header, vehicle info, symptoms, images and separator lines. Callers must first set
 * document, baseFont and the body, header and title fonts; the writing methods then add tables
 * straight into document. Text cells are built through one chain (createTextCell,
 * createStyledTextCell, createColoredTextCell and createAlignedTextCell all end in
 * createBorderedTextCell), which honors rightToLeft in one place. The fields table, cell and
 * logoBitmap are scratch state that many methods overwrite, so a caller must not keep them across
 * calls. createSystemTables alone returns its tables instead of adding them.
 *
 * Renders one step of a flashing/upgrade process as PDF content, appending it to an iText Document
 * held by the writer. writeProcess first writes the step's title with an image after it. It then
 * writes a block for the request parameters, response body and request result. Finally it chooses
 * a table by comparing the title with localized string resources: ECU details, upgrade tasks,
 * upgrade results, download addresses, offline file info, or an offline JSON result list. The
 * fields document, table and cell are shared scratch state: document must already be set, and
 * table and cell are overwritten by every step.
 *
 * Builds a PDF diagnostic report with iText on Android. initStyles must run first because it
 * caches device settings, picks the font by language and creates the Document and every Font.
 * configureWriter then binds a PdfWriter to an output file before the document is opened. After
 * that, the section methods append titled tables in call order. They all write into the one shared
 * document and reuse the shared table and cell fields, so each section must be fully added before
 * the next one starts building.
 *
 * Writes a vehicle diagnostic report into an iText PDF `Document` as a series of tables: a
 * vehicle-detail block in a full or compact form, an indicator-lamp section, and a five-column
 * system status comparison. Every method reads the shared `document`, fonts and flags, and reuses
 * the `table` and `cell` fields as scratch slots, so `document` must be open and the fonts
 * assigned before any method runs. Each section is appended in call order, so the caller decides
 * the layout of the page. The `context` field must be set as well, because section titles read it
 * while cell text reads the `Context` parameter.
 *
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
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.text.Html;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.google.gson.Gson;
import com.itextpdf.text.BaseColor;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.lowagie.text.BadElementException;
import com.lowagie.text.pdf.draw.DottedLineSeparator;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicDataStreamWithSubItemBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean;
import com.lowagie.text.PageSize;

import app.core.common.util.LogUtil;
import app.core.base.prefs.PrefsHelper;
import app.core.pro.module.history.model.FaultCodeGroup;
import app.diag.pro.model.report.info.ReportData;
import app.core.pro.ui.diagnose.symptom.SymptomCompareData;
import app.core.pro.ui.diagnose.symptom.SymptomCompareItem;
import app.report.vehicle.VehicleInfo;
import app.adas.diag.AppUtils;
import app.adas.diag.AdasUtils;
import app.report.diagnose.system.SystemStatusFilter;
import app.adas.diag.StringUtils;
import app.diag.pro.model.report.info.AdasResultInfo;
import app.diag.pro.model.report.info.EmissionReportInfo;
import app.diag.austria.eobd.ImReadinessUtil;
import bms.report.BmsReportInfo;
import report.model.ImDataModel;
import app.vds.diagnose.report.InsuranceInfo;
import app.vds.register.FlashReportInfo;
import app.vds.header.ReportHeaderInfo;
import app.vds.systemtest.SystemTestReport;
import app.vds.systemtest.TestFaultCode;
import app.vds.systemtest.TestItem;
import app.report.pdf.sensing.SensingItem;
import app.report.pdf.sensing.SensingParser;
import app.util.bitmap.BitmapUtils;
import app.vds.register.CheryEcuInfo;
import app.vds.register.EcuDetail;
import app.vds.register.EcuInfo;
import app.vds.register.FileInfo;
import app.vds.register.FileInfoList;
import app.vds.register.FlashProcessBean;
import app.vds.register.SoftDownloadBean;
import app.vds.register.SoftDownloadInfo;
import app.vds.register.UpgradeTaskInfo;
import app.diag.main.model.report.entity.DataStreamModel;
import app.diag.main.utils.PageEventHelper;
import app.core.diag.module.report.compare.SystemStatusCompareBean;
import app.core.diag.module.report.compare.SystemStatusCompareData;
import app.core.diag.data.history.bean.CompareItem;
import app.core.module.model.diagnose.obd.ConnectionError;
import app.core.module.model.diagnose.obd.ReadyItem;
import app.core.module.model.diagnose.obd.ObdTestInfo;
import app.launch.pro.utils.file.AdasFileIo;

import java.util.ArrayList;
import java.io.File;
import java.util.List;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

/**
 * Every field is public and none is set up by the methods here, so the caller must assign
 * document, the fonts, baseFont and context before the first append call. Otherwise the first
 * document.add or label lookup fails.
 *
 * Holds the output document, the shared fonts and the scratch table and cell used while report
 * sections are written.
 *
 * Holds layout state shared by every section writer: the target document, fonts and the flags that
 * choose layout variants. Because the section methods reuse `table` and `cell`, they are not meant
 * to run concurrently on one instance.
 *
 * write diagnose report to pdf file.
 *
 * Appends process steps to a caller-supplied iText Document. Only writeProcess is shown. It reads
 * document, baseFont and the context field, and overwrites table and cell as working variables on
 * every call.
 *
 * PDF报告生成工具类
 *
 * Holds mutable layout state (document, table, cell) that writeObdReport overwrites section by
 * section, so one instance should run only one report at a time.
 */
// Builds the sections of a diagnostic PDF report.
// Writes the diagnostic PDF report: setup (fonts, page, writer), the header and system sections,
// flash process, shop information and fault codes.
public class PdfReportWriter {
    // 数据成员
    /**
     * Read only by `addInsuranceInfo`, which takes no context parameter, so this must be set
     * before that call; other methods use the context passed to them.
     *
     * Used to look up the step-title strings that writeProcess compares against. It is separate
     * from the context parameter, which supplies most of the cell text, so both must be set.
     */
    public Context context;
    public boolean extraMode;
    /**
     * Scratch slots for the cell and table being built. Every section method overwrites them, so
     * after a call they only hold the last element that method added.
     *
     * 单元格
     *
	 * Scratch cell and table, reassigned by every section; after a call they only hold the last
	 * piece built, which has already been added to the document.
     *
     * Scratch cell, reassigned for the SOC and SOH images and for each group header box before
     * being added to the table field.
     *
     * Scratch cell, also replaced by `createTitleTable`, so a caller must not build a cell, call
     * that method, and then expect `cell` unchanged.
     *
     * Scratch cell shared the same way as table; createSystemTables, the header writers and
     * addSeparatorLine all overwrite it.
     *
     * The cell most recently built. It is reassigned for every header and body cell, so after a
     * call it holds only the last cell added.
     *
     * Scratch cell that createTextCell2 overwrites on every call, so it only holds the most
     * recently built cell.
     *
     * Scratch slot for the most recent wrapper or system-name cell; like `table`, it is
     * overwritten freely.
     *
     * Scratch cell, used when a finished table must be wrapped in a cell before being placed in
     * another table, as for the final result row.
     */
    public PdfPCell cell;
    /**
     * 表格
     *
     * Scratch table for the battery section: each block reassigns it, fills it and adds it to the
     * document before the next block overwrites it, so after a call it holds only the last table
     * written.
     *
     * Scratch table overwritten by almost every method; a reference kept across calls will point
     * at whatever the last method built.
     *
     * Scratch table reused by the add and write methods; each call replaces it, so its value after
     * a call is whatever that method built last.
     *
     * The table most recently built. Each section creates a fresh PdfPTable here and adds it to
     * the document before the next section replaces it. Two calls running at once on one instance
     * would overwrite each other's tables.
     *
     * Scratch table that the section methods reassign, so its value is only valid until the next
     * section starts.
     *
     * Scratch slot that every section method overwrites, so after a method returns it holds that
     * method's last table, not a reusable one.
     *
     * Scratch table: each section assigns a fresh table here, fills it and adds it to the
     * document, so after a call it holds only the last section.
     */
    public PdfPTable table;
    public Rectangle pageSize;
    /**
     * Target of every add call. It must be assigned and already open before any section method
     * runs, otherwise iText rejects the first add with a DocumentException.
     *
     * 文档
     *
	 * Target of every add call; writeReport and writeComparisonReport open it after
	 * configureWriter and before any section adds content.
     *
     * Every section writes here through add, so it must be assigned before either section method
     * is called.
     *
     * Every section is appended here in call order, so the order of method calls is the order of
     * sections in the PDF.
     *
     * Target of every document.add call here; it must be open before any writing method runs.
     *
     * Target of every document.add call. It must be assigned, and in a state that accepts content,
     * before writeProcess runs; otherwise the call fails inside the try block and returns false.
     *
     * Target of every `document.add` call here; it must already be open, or adding a table fails.
     *
     * The iText document the report is added to; writeObdReport opens it after configureWriter and
     * always closes it in its finally block.
     */
    public Document document;

    /**
     * The section methods read these fonts directly, so each one used must be assigned before
     * writing: bodyFont for ordinary text, boldFont for headers, abnormalFont for fault text,
     * headerFont for the vehicle title, and highlightFont for values whose ReportData type flag
     * equals 1.
     *
     * Default font for labels and values; values are drawn in highlightFont instead when the
     * matching ReportData type flag equals 1.
     *
     * Default font for battery rows, data stream headers and fault code cells.
     *
     * Font for body text.
     *
     * Font for values, option captions and list entries, used alongside boldFont.
     */
    public Font bodyFont;
    /**
     * Font for labels and the result words, read throughout writeObdReport once initStyles has
     * returned true.
     */
    public Font boldFont;
    /**
     * Used for the name of any system that has fault codes, and for every fault row in the list
     * layout.
     *
     * Font for battery rows whose range status is nonzero and for every exception check item.
     *
     * Used for a system name whose system is not equipped or has any fault code on either side of
     * the comparison.
     */
    public Font abnormalFont;
    public Font labelFont;
    public Font valueFont;
    /**
     * Replaces bodyFont for a make, model, year or mileage value whose type flag (getMakeType,
     * getModelType and so on) is exactly 1; any other flag value keeps bodyFont.
     */
    public Font highlightFont;

    // Set once the "normal system" tip has been written
    public boolean initialized = false;
    public boolean extraOption = false;
    /**
     * 基础字体
     *
     * Base for the ReportStyles fonts in the readiness section and for the normal check-result
     * font in the battery section; must be set before those are built.
     *
     * Base for fonts built per call, such as the 10pt and 8pt fonts in `addSystemSection` and the
     * bold title font in `createTitleTable`.
     *
     * Base font for the report text.
     *
     * Base font for every Font built in writeProcess. Callers set it before writing so that the
     * report text is drawn in that font.
     */
    public BaseFont baseFont = null;
    public String extraText = "";

    public int smallFontSize = 12;
    public int defaultFontSize = 14;
    public int headerFontSize = 14;

    /**
     * Holds the most recently loaded drawable. addDividerLine and addVehicleInfoSection replace it
     * every time they load an image.
     *
     * 签章图片
     *
     * Overwritten with the ADAS icon on each ADAS row. appendFactoryInfo declares a local of the
     * same name, so its logo never touches this field.
     *
     * Holds whichever drawable was loaded last, by `addSystemSection` or `addReportBody`; nothing
     * here reads it back after the image table is built.
     *
     * The last bitmap loaded for an image table.
     *
     * Reassigned on every ADAS row in the system table, so it holds the last loaded icon.
     */
    public Bitmap logoBitmap = null;

    /**
     * Gates the mileage row in addVehicleInfoSection. That row also needs a non-empty ODO string.
     *
     * Gates the mileage row in both methods; even when true, the row is added only if getStrODO is
     * non-empty.
     *
	 * Gates the mileage row in the car info block; with false the odometer never prints.
     */
    public boolean showMileage = false;
    /**
     * Adds an extra left-aligned logo row in `addReportBody`, but not in partner report style or
     * compact mode.
     */
    public boolean diagnosticRecord = false;
    public BaseColor lightGrayColor = new BaseColor(238, 238, 238);
    /**
     * Picks the vehicle section layout. Values 1, 2, 4, 5 and 9 give a single-column table with no
     * seals. Any other value, including the default 0, gives three columns with two seal slots.
     *
     * Picks the appendCarInfo layout: values 1, 2, 4, 5 and 9 give a single info column, and every
     * other value, including the default 0, adds two seal image columns.
     *
     * Chooses which heading the shop sections use. The two shop methods test slightly different
     * sets of values.
     *
     * In `addReportBody`, values 0, 2 and 14 give a two-column logo header and the "report from"
     * attribution line; any other value gives a one-column header and no attribution.
     */
    public int vehicleType = 0;
    /**
     * When true, the first seal slot is transparent and the second shows the aid seal, whatever
     * hideReportSeals says.
     *
	 * Selects the provider logo in the title section; when true the aid provider drawable is kept
	 * in every language and remote branch.
     *
     * Swaps the standard logo drawables for the aid variants in `addReportBody`.
     */
    public boolean aidMode = false;
    public int defaultPercent = 90;
    /**
	 * Systems with at least one fault code, counted by addCarInfoSection; being a field, it keeps
	 * counting across calls on the same writer.
     */
    public int faultSystemCount = 0;
    /**
	 * Number of systems in the list, also used as the loop bound when counting faults.
     */
    public int rowIndex = 0;

    // Right-to-left run direction for cells and tables
    /**
     * 是否从右往左阅读
     *
     * When true, image cells get the right-to-left run direction so icons line up with
     * right-to-left text.
     *
	 * When true, the logo cells in the car info and shop header blocks are laid out right to left.
     *
     * When set, `addReportBody` changes the document subject and routes title and attribution
     * paragraphs through `createParagraphCell` inside single-column tables instead of adding them
     * to the document directly.
     *
     * Whether right to left.
     *
     * Set only for Arabic or Farsi. When set, cell builders switch cells to right-to-left run
     * direction. initStyles never clears it.
     *
     * Applied only to the header tables and ADAS image cells here; the detail body tables keep
     * their default direction.
     */
    public boolean rightToLeft = false;

    public String fontPath = "";
    /**
     * Point size for the fonts built inside the non-table system-status layout. It defaults to 12.
     *
     * Point size of the normal check-result font built in the battery section; with the default
     * this gives a 12-point font.
     *
     * Point size of the bold title font made by `createTitleTable`.
     */
    public int fontSize = 12;
    /**
     * When true, fault descriptions use the translated content instead of the raw content, except
     * for the handbook marker, which is always localized.
     *
     * When true, each fault code row shows the code's translated content instead of its context
     * text.
     *
     * Chooses translated fault-code text over raw text in `addFaultCodeTable`, before the ISO
     * override is applied.
     *
     * Whether the translated fault code content is written instead of the original one.
     *
     * When true, fault descriptions use each code's translated content instead of its raw content.
     */
    public boolean useTranslate;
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
	public boolean isHistoryReport = false;
	/**
	 * Only logged by the write methods in the code shown.
	 */
	public int flag = 0;
    /**
     * Used as the width percentage for every battery-section table, so those tables span 90
     * percent of the usable width; the readiness status row sets its own 98 instead.
     */
    public int rotation = 90;
    /**
     * Font for group header cells and for the SOC and SOH captions.
     */
    public Font emphasisFont;
    /**
     * Used only for the repair-type cell in the `addReportBody` logo row.
     */
    public Font boldFont2;
    /**
     * Light gray (RGB 238 on each channel) behind the section header rows and behind the wrapped
     * check-result row.
     */
    public BaseColor backgroundColor = new BaseColor(238, 238, 238);
    /**
     * All of these are created in initStyles from baseFont. They are null until initStyles returns
     * true.
     *
     * headerFont:
     * Used only for the title cell in appendCarInfo.
     *
     * headerFont:
     * Font for the vehicle info title.
     *
     * titleFont:
     * Font for report title.
     */
    public Font normalFont,
            headerFont,
            titleFont,
            largeBoldFont,
            redFont,
            whiteFont,
            grayFont,
            blueFont,
            orangeFont;
    /**
     * When true, initStyles loads the cour font instead of droidsansfallback. Like rightToLeft, it
     * is only ever set to true, never reset.
     */
    public boolean isEnabled = false;
    public int titleFontSize = 14;
    /**
     * Stays at Integer.MAX_VALUE until initStyles reads the real conversion type.
     * addDataStreamSection copies it into the static BasicDataStreamBean.currconversionType before
     * reading each row.
     */
    public int currconversionType = Integer.MAX_VALUE;
    /**
     * Width of the shop-information table, as a percentage of the page content width.
     */
    public int widthPercentage = 90;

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
                            PdfPCell normalCell = createCell(
                                    ctx.getString(R.string.report_normal_system_tip), boldFont);
                            PdfPTable wrapper = wrapCellInTable(normalCell, 100.0f);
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
        if (rightToLeft) {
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
            if (rightToLeft) {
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
            if (rightToLeft) {
                this.cell.setRunDirection(3);
            }
            this.table.addCell(this.cell);
        }

        // The layout table is added last. In either layout its single row holds exactly as many
        // cells as it has columns.
        this.document.add(this.table);
    }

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
     * addTitledCellPair. It ignores vehicleType and has no seal images.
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

        // The borderless wrapper lets addTitledCellPair place the whole row list as one cell.
        PdfPCell subCell = new PdfPCell(subTable);
        subCell.setBorder(Rectangle.NO_BORDER);
        String imgPath = reportData.getStrSelectImagePath();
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
        // into one row by addTitledCellPair, which also decides where the result is written.
        addTitledCellPair(title, subCell, createBitmapTextCell(context, imgPath, 160, fullBitmap));
    }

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
                            String faultText = useTranslate ? basicFaultCodeBean.getTranslateContent() : basicFaultCodeBean.getContext();
                            stringBuilder.append((k + 1) + ".").append(basicFaultCodeBean.getTitle()).append(": ").append(basicFaultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK") ? context.getString(R.string.diagnose_consult_handbook) : faultText);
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
                table = createWidthTable(100);
                PdfPCell titleCell = createCell(context.getString(R.string.report_error_system_tip), bodyFont);
                table.addCell(titleCell);
                document.add(table);
                for (BasicSystemStatusBean bean : systemStatusListErr) {
                    // A null fault list counts as 0. The plural format is chosen only when the
                    // count is above 1, so both 0 and 1 use the one-number format.
                    int errorNum = bean.getSystemFaultCodeBean() == null ? 0 : bean.getSystemFaultCodeBean().size();
                    PdfPTable table = createWidthTable(100);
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
                        String faultText = useTranslate ? basicFaultCodeBean.getTranslateContent() : basicFaultCodeBean.getContext();
                        // Here the title and the text are separated by a space, not by the colon
                        // used in the table layout.
                        PdfPCell leftCell = createStyledTextCell((index + 1) + "." + basicFaultCodeBean.getTitle() + " " + (basicFaultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK") ? context.getString(R.string.diagnose_consult_handbook) : faultText), abnormalFont, true);
                        faultTable.addCell(leftCell);
                        PdfPCell rightCell = createStyledTextCell(basicFaultCodeBean.getStatus(), abnormalFont, true);
                        faultTable.addCell(rightCell);
                        document.add(faultTable);
                    }
                }
            }

            List<BasicSystemStatusBean> systemStatusListNormal = SystemStatusFilter.filterByState(reportData.getSystemStateBeanList(), 2);
            if (systemStatusListNormal != null && !systemStatusListNormal.isEmpty()) {
                table = createWidthTable(100);
                PdfPCell normalTitleCell = createCell(context.getString(R.string.report_normal_system_tip), bodyFont);
                table.addCell(normalTitleCell);
                document.add(table);
                // Normal systems are numbered from 1 within this filtered list, not by their
                // position in the full list.
                for (int i = 0; i < systemStatusListNormal.size(); i++) {
                    BasicSystemStatusBean bean = systemStatusListNormal.get(i);
                    PdfPTable table = createWidthTable(100);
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
            if (TextUtils.isEmpty(iconPath) || !new File(iconPath).exists()) {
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
     * text, logo cell and info cell are then handed to addTitledCellPair as one composed row.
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
        if (!AppUtils.isSimpleShopInfo() && !TextUtils.isEmpty(reportData.getStrZipCode())) {
            PdfPCell zipCodeCell = createLabelValueCell(context.getString(R.string.diagnose_report_zipcode),
                    reportData.getStrZipCode());
            infoTable.addCell(zipCodeCell);
        }
        PdfPCell phoneCell = createLabelValueCell(context.getString(R.string.diagnose_report_tel),
                reportData.getStrPhone());
        infoTable.addCell(phoneCell);
        if (!AppUtils.isSimpleShopInfo() && !TextUtils.isEmpty(reportData.getStrEmail())) {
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
        addTitledCellPair(factoryInfo, logoCell, infoCell);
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
                    dataList.add(jsonObject.getString("TAB_4"));
                }
                // Data rows have no background color and use a dark gray font, which sets them
                // apart from the shaded header.
                addTextRow(98, widths, dataList, null, ReportStyles.colorFont(baseFont, BaseColor.DARK_GRAY));
            }
        }
    }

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
					if (bean.getSystemFaultCodeBean() != null && bean.getSystemFaultCodeBean().size() != 0) {
						faultSystemCount++;
					}
				}
				String manyFaultsFormat = ctx.getString(R.string.report_code_fault_in_all);
				String oneFaultFormat = ctx.getString(R.string.report_code_fault_in_all_one);
				String showTxt = "";
				// Counts 0 and 1 use the singular string; for example 5 systems with 1 faulty
				// formats oneFaultFormat with 1 and 5, while 3 faulty systems would use manyFaultsFormat.
				if (faultSystemCount < 2) {
					showTxt = String.format(oneFaultFormat, String.valueOf(faultSystemCount), String.valueOf(rowIndex));
				} else {
					showTxt = String.format(manyFaultsFormat, String.valueOf(faultSystemCount), String.valueOf(rowIndex));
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
			document.add(wrapCellInTable(repairTypeCell, 100));
		}

		if (isDiagHistory){
			PdfPCell titleCell = createStyledTextCell(ctx.getString(R.string.diagnostic_history), new Font(bfChinese, 20, Font.BOLDITALIC,
					ReportStyles.darkGrayColor), true);      
			document.add(wrapCellInTable(titleCell, 100));
        }
        else if (!TextUtils.isEmpty(ri.getTitle())) {
            if (GDApplication.useStandardTitle) {
				PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
						ReportStyles.darkGrayColor), true);
				document.add(wrapCellInTable(titleCell, 100));
			} else {
				if(7 == ri.getType() ){
					PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
							ReportStyles.darkGrayColor), true);
					document.add(wrapCellInTable(titleCell, 100));
				}
				else if(2 == ri.getType()) {
					PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
							ReportStyles.darkGrayColor), true);
					document.add(wrapCellInTable(titleCell, 100));
				}
				else if(10 ==  ri.getType()) {
					PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
							ReportStyles.darkGrayColor), true);
					document.add(wrapCellInTable(titleCell, 100));
				}
				else {
                    PdfPCell titleCell = createStyledTextCell(ri.getTitle(), new Font(bfChinese, 20, Font.BOLDITALIC,
                            ReportStyles.darkGrayColor), true);
                    document.add(wrapCellInTable(titleCell, 100));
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
				logoId = aidMode ? R.drawable.report_aid_provider:R.drawable.report_launch_rrd;
			} else {
				logoId = aidMode ? R.drawable.report_aid_provider:R.drawable.report_launch_rrd_en;
			}
		} else if (AppUtils.isChineseLanguage()) {
			logoWidth *= 1.3;
			if (!aidMode) {
				logoId = R.drawable.report_launch_x431;
			}
		} else {
			if (!aidMode) {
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

		PdfPTable providerTable = wrapCellInTable(providerCell, 100);
		providerTable.setSpacingAfter(5);
		document.add(providerTable);
	}

	/**
	 * Writes a full report and returns true once its sections are added, or false on any
	 * exception. Every branch returns, so the first match among type 4385, type 12 (or battery
	 * info attached), shop style,
	 * styled report and the default layout decides the sections.
	 */
	public boolean writeReport(Context ctx, ReportData ri) {
		// initStyles creates the document, fonts and flags that configureWriter and the sections use.
		if (!initStyles(ctx)) {
			return false;
		}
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
				addReportBody(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addHistoryContent(ctx, ri);
				addDividerLine(ctx, 100);
				return true;
			}
			// A battery report: type 12, or a report the BMS check attached its battery info to.
			if (ri.getType() == 12 || ri.getBatteryInfo() != null) {
				addReportBody(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addCustomReportContent(ctx, ri);
				addDividerLine(ctx, 98);
				return true;
			}
			if (AppUtils.isShopReportStyle(ctx)) {
				addShopHeaderSection(ctx, ri);
				addReportBody(ctx, ri, Boolean.valueOf(false));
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
			// Only the default layout passes true, so only there does the report body start with
			// its logo and repair-type row.
			addReportBody(ctx, ri, Boolean.valueOf(true));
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
		finally {
			document.close();
		}
	}

	/**
	 * Uses the same dispatch as writeReport for comparison reports, but without the keywords
	 * metadata or the type 12 branch, and with full-width dividers only.
	 */
	public boolean writeComparisonReport(Context ctx, ReportData ri) {
		// initStyles creates the document, fonts and flags that configureWriter and the sections use.
		if (!initStyles(ctx)) {
			return false;
		}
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
				addReportBody(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addHistoryComparisonContent(ctx, ri);
				addDividerLine(ctx, 100);
				return true;
			}
			if (AppUtils.isShopReportStyle(ctx)) {
				// the maintenance comparison report has no shop header
				if (!ri.getTitle().trim().equals(ctx.getString(R.string.car_maintenance_comparison_report).trim())) {
					addShopHeaderSection(ctx, ri);
				}
				addReportBody(ctx, ri, Boolean.valueOf(false));
				addDividerLine(ctx, 100);
				addCarInfoSection(ctx, ri);
				return true;
			}
			addReportBody(ctx, ri, Boolean.valueOf(true));
			addDividerLine(ctx, 100);
			Log.i("msp", "flag: " + flag);
			addDividerLine(ctx, 100);
			addComparisonContent(ctx, ri);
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
		finally {
			document.close();
		}
	}

    /**
     * Default layout content, after the report body and the vehicle block: the shop or test
     * institution block, the insurance details when present, then the sections of the report.
     */
    public final void addReportContent(Context ctx, ReportData ri) throws DocumentException {
        appendFactoryInfo(ctx, ri);
        addDividerLine(ctx, 100);
        if (ri.getInsuranceBean() != null) {
            addInsuranceInfo(ri);
        }
        addReportSections(ctx, ri);
    }

    /**
     * Styled layout content, after the title section (and the vehicle table for types other than
     * 9). A history report (type 4385) gets the vehicle table and the fault history; the others
     * get the shop details, the insurance details when present, then the sections of the report.
     */
    public final void addReportContentTable(Context ctx, ReportData ri) throws DocumentException, JSONException {
        if (ri.getType() == 4385) {
            addVehicleInfoTable(ctx, ri);
            appendHistoryDetail(ctx, ri);
            return;
        }
        appendShopDetails(ctx, ri);
        if (ri.getInsuranceBean() != null) {
            addInsuranceInfo(ri);
        }
        addReportSections(ctx, ri);
    }

    /**
     * Styled vehicle block: the vehicle rows beside the vehicle picture, under one title.
     */
    public final void addVehicleInfoTable(Context ctx, ReportData ri) throws DocumentException {
        addVehicleDetails(ctx, ri);
    }

    /**
     * Custom report (type 12, battery check) content: the vehicle block, the battery sections,
     * then the test institution block with its seal.
     */
    public final void addCustomReportContent(Context ctx, ReportData ri) throws DocumentException {
        addVehicleInfoSection(ctx, ri);
        addDividerLine(ctx, 100);
        addBatteryInfoSection(ctx, ri, -1);
        addShopInfoSection(ctx, ri);
    }

    /**
     * Diagnostic history (type 4385) content: the vehicle details with date and operation path,
     * then the fault history table.
     */
    public final void addHistoryContent(Context ctx, ReportData ri) throws DocumentException, JSONException {
        addVehicleDetailTable(ctx, ri);
        addDividerLine(ctx, 100);
        appendHistoryDetail(ctx, ri);
    }

    /**
     * Comparison report content: the vehicle block, then the before/after repair sections.
     */
    public final void addComparisonContent(Context ctx, ReportData ri) throws DocumentException {
        addVehicleInfoSection(ctx, ri);
        addDividerLine(ctx, 100);
        addComparisonSections(ctx, ri);
    }

    /**
     * History comparison (type 4385) content: the compact vehicle details, then the before/after
     * repair sections.
     */
    public final void addHistoryComparisonContent(Context ctx, ReportData ri) throws DocumentException {
        addVehicleDetailCompact(ctx, ri);
        addDividerLine(ctx, 100);
        addComparisonSections(ctx, ri);
    }

    /**
     * The sections of the report's type, then, for a merged report, those of each merged report
     * under its own repair type, then the symptoms (written only when the report has any). A
     * single report passes repair type -1, as the report screen does.
     */
    private void addReportSections(Context ctx, ReportData ri) throws DocumentException {
        if (!ri.isMergerReport()) {
            addTypeSections(ctx, ri, -1);
        } else {
            addTypeSections(ctx, ri, ri.getRepairType());
            if (ri.getMergerList() != null) {
                for (Object item : ri.getMergerList()) {
                    ReportData merged = (ReportData) item;
                    addDividerLine(ctx, 100);
                    addTypeSections(ctx, merged, merged.getRepairType());
                }
            }
        }
        addSymptoms(ctx, ri);
    }

    /**
     * One report's sections by type, as the report screen lists them: 0 and 4386 fault codes,
     * 1 system status (the comparison grid in compact mode when compare data exists), 2 and 10
     * data stream, 3 I/M readiness, 7 ADAS result, 9 emission inspection (lamp, readiness, fault
     * codes, then equipment, result and signature), 12 battery.
     */
    private void addTypeSections(Context ctx, ReportData ri, int repairType) throws DocumentException {
        switch (ri.getType()) {
            case 0:
            case 4386:
                addFaultCodeTable(ctx, ri, repairType);
                break;
            case 1:
                if (AppUtils.isCompactMode(ctx) && ri.getSystemStatusCompareData() != null) {
                    addSystemStatusSection(ctx, ri);
                } else {
                    appendSystemStatus(ctx, ri, repairType);
                }
                break;
            case 2:
            case 10:
                addRepairTypeSection(ctx, ri, repairType);
                break;
            case 3:
                addImReadinessSection(ctx, ri, repairType);
                break;
            case 7:
                addAdasResultSection(ctx, ri, true);
                break;
            case 9:
                addLampStatusSection(ctx, ri);
                addImReadinessSection(ctx, ri);
                addFaultCodeSection2(ctx, ri);
                addObdEquipmentSection(ctx, ri);
                break;
            case 12:
                addBatteryInfoSection(ctx, ri, repairType);
                break;
            default:
                break;
        }
    }

    /**
     * Before/after repair sections, each only when the report holds its data: symptoms, system
     * status, fault codes and the fault lamp.
     */
    private void addComparisonSections(Context ctx, ReportData ri) throws DocumentException {
        if (ri.getSymptomCompareData() != null) {
            addSymptomSection(ctx, ri);
        }
        if (ri.getSystemStatusCompareData() != null) {
            addSystemStatusSection(ctx, ri);
        }
        if (!TextUtils.isEmpty(ri.getStrMergedJson())) {
            addFaultCodeSection(ctx, ri);
        }
        if (ri.getLampStatus() != null) {
            addLampStatusSection(ctx, ri);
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
                // An odd last item is kept: its row is filled up with an empty cell.
                this.table.completeRow();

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
        PdfPTable table = createWidthTable(98);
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

    /**
     * Builds one title table per system and then one row table per fault code, all in display
     * order, so the caller can add the list to the document as is. Returns an empty list when
     * systemBeanList is null.
     */
    public final List<PdfPTable> createSystemTables(Context context, List<BasicSystemStatusBean> systemBeanList,
                                                    BaseColor baseColor) throws DocumentException {
        List<PdfPTable> mSystemTables = new ArrayList<>();
        PdfPTable mTable;
        if (systemBeanList != null) {
            for (BasicSystemStatusBean mStatusBean : systemBeanList) {
                String content;
                ArrayList<BasicFaultCodeBean> mFaultCodeBeans = mStatusBean.getSystemFaultCodeBean();
                if (mFaultCodeBeans == null) {
                    mFaultCodeBeans = new ArrayList<>();
                }
                // The plural string is used only for two or more codes; zero and one both use the
                // singular resource, formatted with the real count. For example, 3 codes give the
                // plural text with 3, and 0 codes give the singular text with 0.
                if (mFaultCodeBeans.size() > 1) {
                    content = mStatusBean.getSystemName() + " " +
                            context.getString(R.string.reoort_error_number, mFaultCodeBeans.size());
                } else {
                    content = mStatusBean.getSystemName() + " " +
                            context.getString(R.string.reoort_error_one_number, mFaultCodeBeans.size());
                }

                //Status Title Part
                mTable = new PdfPTable(1);
                // ADAS systems get a second column for an icon. The widths 5 and 1 give the title
                // 5/6 of the row and the icon 1/6.
                if (mStatusBean.isAdasSystem()) {
                    mTable = new PdfPTable(2);
                    mTable.setWidths(new float[]{5, 1});
                }
                mTable.setWidthPercentage(94f);
                // The title cell is nested in its own 94% table, so the text gets padding by font
                // size from createColoredTextCell while the outer cell stays borderless.
                cell = new PdfPCell(wrapCellInTable(createColoredTextCell(content,
                        ReportStyles.colorFont(baseFont, baseColor), true, null), 94f));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                // The outer cell needs its own run direction, because the inner cell only sets it
                // for its own text.
                if (rightToLeft) {
                    cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                }
                mTable.addCell(cell);

                // True only for the ADAS branch above, so the icon cell fills exactly the second
                // column.
                if (mTable.getNumberOfColumns() == 2) {
                    // Replaces the shared logoBitmap with the ADAS icon, which is then scaled to
                    // 30 points wide and right aligned.
                    logoBitmap = loadDrawableBitmap(context, R.drawable.sys_top_view_adas_no_scan);
                    cell = new PdfPCell(createAlignedImageTable(logoBitmap, 30, Element.ALIGN_RIGHT));
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    cell.setPadding(4);
                    if (rightToLeft) {
                        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    }
                    mTable.addCell(cell);
                }
                mSystemTables.add(mTable);

                for (int i = 0; i < mFaultCodeBeans.size(); i++) {
                    BasicFaultCodeBean mFaultCodeBean = mFaultCodeBeans.get(i);
                    String text;
                    // useTranslate picks the translated or the original fault text for every row.
                    if (useTranslate) {
                        text = mFaultCodeBean.getTranslateContent();
                    } else {
                        text = mFaultCodeBean.getContext();
                    }
                    // The check reads the original content, not the chosen text. A code whose
                    // original content is this marker shows the localized handbook string even
                    // when the translated text is in use.
                    if (mFaultCodeBean.getContext().equalsIgnoreCase("CONSULT HANDBOOK")) {
                        text = context.getString(R.string.diagnose_consult_handbook);
                    }
                    // Numbering starts at 1 within each system. For example, the second code
                    // titled P0101 gives "2.P0101 " followed by its text.
                    content = (i + 1) + "." + mFaultCodeBean.getTitle() + " " + text;
                    String status = mFaultCodeBean.getStatus();

                    //Code Content Part.
                    mTable = new PdfPTable(new float[]{5, 1});
                    mTable.setWidthPercentage(90f);

                    PdfPCell titleCell = createColoredTextCell(content, ReportStyles.colorFont(baseFont,
                            ReportStyles.darkGrayColor), true, null);
                    // The status is right aligned in the system's color. The vertical alignment
                    // argument -1 keeps the cell's default.
                    PdfPCell statusCell =
                            createAlignedTextCell(status, ReportStyles.colorFont(baseFont, baseColor),
                                    true, null, Element.ALIGN_RIGHT, -1);

                    mTable.addCell(titleCell);
                    mTable.addCell(statusCell);
                    mSystemTables.add(mTable);
                }
            }
        }

        // None of these tables have been added to document yet; that is left to the caller.
        return mSystemTables;
    }

    /**
     * Writes the readiness title, a shaded header row, and then one two-column row per fault code
     * straight into document. Each data row uses the same 3:1 widths as the header, so the columns
     * line up.
     */
    public final void addReadinessSection(Context context, ReportData reportData, int reportType)
            throws DocumentException {
        String current =
                context.getString(R.string.im_readiness_result) + ReportData.getRepairTypeString(context, reportType);
        // The title combines the readiness result label with the repair type text that ReportData
        // derives from reportType.
        table = createTitleTable(current);
        table.setSpacingAfter(5.0f);
        table.setSpacingAfter(5.0f);
        document.add(table);

        table = new PdfPTable(2);
        // Kept in a local because each fault-code row below reuses it. The first column gets 3/4
        // of the width and the second 1/4.
        float rateWidth[] = new float[]{3, 1};
        table.setWidths(rateWidth);
        table.setWidthPercentage(98f);
        cell = createCell(context.getString(R.string.tv_datastream_title), bodyFont);
        table.addCell(cell);

        cell = createCell(context.getString(R.string.tv_datastream_value), bodyFont);
        table.addCell(cell);

        cell = createCell(context.getString(R.string.tv_datastream_value), bodyFont);
        table.addCell(cell);

        // Header row wrapped in a full width cell with a background color
        cell = createTableCell(table);
        cell.setBackgroundColor(ReportStyles.lineColor);
        table = new PdfPTable(1);
        table.setWidthPercentage(98f);
        table.setSpacingBefore(5.0f);
        table.setSpacingAfter(5.0f);
        table.addCell(cell);
        document.add(table);

        List<BasicFaultCodeBean> mFaultCodeBeans = reportData.getFaultCodeBeanList();
        if (mFaultCodeBeans != null && !mFaultCodeBeans.isEmpty()) {
            for (BasicFaultCodeBean mFaultCodeBean : mFaultCodeBeans) {
                table = new PdfPTable(2);
                table.setWidths(rateWidth);
                table.setWidthPercentage(98f);

                String title;
                // When the ISO flag is set, the ISO title is used as is; otherwise the plain title
                // is trimmed.
                if (mFaultCodeBean.isShowISO()) {
                    title = mFaultCodeBean.getTitleISO();
                } else {
                    title = mFaultCodeBean.getTitle().trim();
                }
                // A null or empty title becomes an empty string, so the row always gets both cells
                // and stays two columns wide.
                table.addCell(createTextCell((TextUtils.isEmpty(title) ? "" : title), bodyFont));

                String content;
                // The ISO content set below overrides this choice only when the ISO flag is on and
                // that content is non-empty; otherwise the translated or original text stays.
                if (useTranslate) {
                    content = mFaultCodeBean.getTranslateContent();
                } else {
                    content = mFaultCodeBean.getContext();
                }
                if (mFaultCodeBean.isShowISO() && !TextUtils.isEmpty(mFaultCodeBean.getContextISO())) {
                    content = mFaultCodeBean.getContextISO();
                }
                table.addCell(createTextCell(TextUtils.isEmpty(content) ? "" : content, bodyFont));

                document.add(table);
            }
        }
    }

    /**
     * Write the report header text to file.
     *
     * @param context The context
     * @param bean    The bean
     * @return true if written, false on error
     */
    public final boolean writeReportHeader(Context context, FlashReportInfo bean) {
        // Any exception while building or adding the header is printed and reported as false.
        // Elements added before the failure stay in document.
        try {
            Paragraph mTitle = new Paragraph();
            mTitle.setAlignment(Element.ALIGN_CENTER);
            // Spaces on both sides pad the centered title chunk.
            Chunk chunk = new Chunk(" " + bean.getReportTitle() + " ", titleFont);
            mTitle.add(chunk);
            document.add(mTitle);

            // The report number is written as 10-point text in a fixed light blue, in a full-width
            // table below the title.
            Font mFont = new Font(baseFont, 10, Font.NORMAL);
            mFont.setColor(79, 197, 247);
            String mText = context.getString(R.string.haomo_report_number, bean.getReportNumber());
            // Carriage returns are removed from the formatted resource string before it goes into
            // the cell.
            mText = mText.replace("\r", "");
            cell = createCenteredCell(mText, mFont);

            cell.setPaddingTop(8);
            table = new PdfPTable(1);
            table.setWidthPercentage(100);
            table.addCell(cell);
            document.add(table);
            // Ends the header block with a full-width divider.
            addDividerLine(context, 100);
            return true;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Write the vehicle info to the pdf file.
     *
     * @param context The context
     * @param bean    The bean
     * @return true if written, false on error
     */
    public final boolean writeVehicleInfo(Context context, ReportHeaderInfo bean) {
        // Uses the same error handling as writeReportHeader: any exception is printed and returns
        // false, leaving earlier additions in place.
        try {
            Paragraph mTitle = new Paragraph();
            mTitle.setAlignment(Element.ALIGN_CENTER);
            Chunk chunk = new Chunk(" " + context.getResources().getString(R.string.haomo_report_vehicle_info) + " ", headerFont);
            mTitle.add(chunk);
            document.add(mTitle);

            Font mFont = new Font(baseFont, 10, Font.NORMAL);
            mFont.setColor(0, 0, 0);
            table = new PdfPTable(1);
            table.setWidthPercentage(100);
            // The eight info lines go into an inner single-column table. That table is then placed
            // in one borderless cell of the full-width outer table, with 5 points of top padding.
            PdfPTable mTable = new PdfPTable(1);
            // Each line fills its resource format with one value from the header bean, in the
            // order shown, in 10-point black text.
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_test_time, bean.getReportTestTime()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_device_serial_no, bean.getReportDeviceSerialNo()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_vehicle_type, bean.getReportVehicleType()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_mileage_value, bean.getReportMeliageValue()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_test_item, bean.getReportTestItem()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_test_device_version, bean.getReportDeviceVersion()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_vehicle_soft_version, bean.getReportVehicleSoftVersion()), mFont));
            mTable.addCell(createTextCell(context.getResources().getString(R.string.haomo_report_vin_number, bean.getReportVin()), mFont));
            cell = new PdfPCell(mTable);
            cell.setPaddingTop(5.0F);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);
            document.add(table);
            addDividerLine(context, 100);
            return true;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Load drawable bitmap.
     *
     * @param context  The context.
     * @param drawable The drawable.
     * @return The bitmap in drawable.
     */
    public Bitmap loadDrawableBitmap(Context context, int drawable) {
        BitmapDrawable bitmapDrawable;
        // The resource must be a bitmap drawable; any other drawable type makes this cast throw
        // ClassCastException.
        bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(drawable);
        return bitmapDrawable.getBitmap();
    }

    /**
     * Create scaled image image.
     *
     * @param context       The context.
     * @param resId         The bitmap resource id.
     * @param requiredWidth The required image width.
     * @return The new scaled image.
     */
    public Image createScaledImage(Context context, int resId, int requiredWidth) {
        // Returns null only when the drawable yields no bitmap.
        Bitmap bitmap = loadDrawableBitmap(context, resId);
        if (bitmap == null) {
            return null;
        }
        Image image = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Width and height are divided by the same factor, so the aspect ratio is kept. For
        // example, a 400x200 bitmap with requiredWidth 100 gives scale 4 and a 100x50 image; the
        // int casts drop fractions.
        float scale = (float) width / requiredWidth;
        width = (int) (width / scale);
        height = (int) (height / scale);

        // The bitmap is turned into bytes by BitmapUtils.toBytes, and iText decodes those bytes
        // into the image.
        byte[] logo = BitmapUtils.toBytes(bitmap);
        try {
            image = Image.getInstance(logo);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        image.setAlignment(Element.ALIGN_CENTER);
        image.scaleAbsolute(width, height);
        return image;
    }

    /**
     * Create a borderless pdf cell holding the bitmap built by loadLogoBitmap, scaled to the given width.
     *
     * @param context the android context
     * @param text    the text
     * @param width   the logo bitmap width.
     * @param input   the source bitmap
     * @return The pdf cell with the image.
     */
    public final PdfPCell createBitmapTextCell(Context context, String text, int width, Bitmap input) {
        // The bitmap comes from loadLogoBitmap. It is then scaled to width and centered by
        // createImageTable, and the table is wrapped in one borderless cell.
        PdfPTable imageTable = createImageTable(loadLogoBitmap(context, text, width, input), width);
        PdfPCell cell = new PdfPCell(imageTable);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    /**
     * Create a pdf cell with a pdf paragraph.
     *
     * @param paragraph The paragraph
     * @return The cell with paragraph
     */
    public PdfPCell createParagraphCell(Paragraph paragraph) {
        // Borderless paragraph cell that follows rightToLeft, like the text cell helpers.
        PdfPCell pdfCell = new PdfPCell(paragraph);
        pdfCell.setBorder(Rectangle.NO_BORDER);
        if (rightToLeft) {
            pdfCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        return pdfCell;
    }

    /**
     * Create a pdf cell with a pdf table.
     *
     * @param table The table.
     * @return The cell with table.
     */
    public PdfPCell createTableCell(PdfPTable table) {
        // Used to nest one table inside another without adding a border around it.
        PdfPCell cell = new PdfPCell(table);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Create a pdf cell with a pdf table and a color.
     *
     * @param table the pdf table
     * @param color the color
     * @return The pdf cell with table and a color.
     */
    public PdfPCell createColoredTableCell(PdfPTable table, BaseColor color) {
        // Unlike createTableCell, this keeps the default border and only changes its color.
        PdfPCell cell = new PdfPCell(table);
        cell.setBorderColor(color);
        return cell;
    }

    /**
     * Create a pdf cell with text.
     *
     * @param text the text
     * @param font the text font
     * @return The pdf cell with text
     */
    public PdfPCell createTextCell(String text, Font font) {
        // Plain variant with no padding and no background; it ends in createBorderedTextCell like
        // the other text helpers.
        return createColoredTextCell(text, font, false, null);
    }

    /**
     * Create a pdf cell with two parts of text.
     *
     * @param biggerFontContent The first part of text with bigger font.
     * @param biggerFont        The first part of text font.
     * @param smallerFontContent The second part of text
     * @param smallerFont       The second part of text font
     * @return The pdf cell with tow parts of text
     */
    public PdfPCell createTwoPartCell(String biggerFontContent, Font biggerFont, String smallerFontContent,
                                      Font smallerFont) {
        // Empty or null parts are skipped, so one missing part leaves only the other chunk. Both
        // missing gives an empty borderless cell.
        Paragraph mPara = new Paragraph();
        if (!TextUtils.isEmpty(biggerFontContent)) {
            mPara.add(new Chunk(biggerFontContent, biggerFont));
        }
        if (!TextUtils.isEmpty(smallerFontContent)) {
            mPara.add(new Chunk(smallerFontContent, smallerFont));
        }

        PdfPCell cell = new PdfPCell(mPara);
        cell.setBorder(Rectangle.NO_BORDER);
        if (rightToLeft) {
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        return cell;
    }

    /**
     * Create a pdf cell with text.
     *
     * @param text        the text
     * @param font        the text font
     * @param paddingLeft true to pad the cell by the font size, false otherwise.
     * @return The pdf cell with text.
     */
    public PdfPCell createStyledTextCell(String text, Font font, boolean paddingLeft) {
        // Same as createColoredTextCell with no background color.
        return createColoredTextCell(text, font, paddingLeft, null);
    }

    /**
     * Create a pdf cell with text.
     *
     * @param text        the text
     * @param font        the text font
     * @param paddingLeft true to pad the cell by the font size, false otherwise.
     * @param color       the cell background color
     * @return The pdf cell with a text
     */
    public PdfPCell createColoredTextCell(String text, Font font, boolean paddingLeft, BaseColor color) {
        // Passes a null border color, so the cell is borderless, and -1 for both alignments, so
        // iText defaults apply.
        return createBorderedTextCell(text, font, paddingLeft, color, null, -1, -1);
    }

    /**
     * Create a pdf cell with text.
     *
     * @param text       the text
     * @param font       the text font
     * @param paddingBot true to pad the cell by the font size, false otherwise.
     * @param color      the cell background color
     * @param hAlign     the horizontal text alignment, or -1 to keep the default
     * @param vAlign     the vertical text alignment, or -1 to keep the default
     * @return The pdf cell with a text.
     */
    public PdfPCell createAlignedTextCell(String text, Font font, boolean paddingBot, BaseColor color, int hAlign,
                                          int vAlign) {
        // Like createColoredTextCell but with alignments; the border is still off.
        return createBorderedTextCell(text, font, paddingBot, color, null, hAlign, vAlign);
    }

    /**
     * Create a pdf cell with text.
     *
     * @param text        the text
     * @param font        the text font
     * @param paddingBot  true to pad the cell by the font size, false otherwise
     * @param color       the cell background color
     * @param borderColor the cell border color, or null for no border
     * @param hAlign      the horizontal text alignment, or -1 to keep the default
     * @param vAlign      the vertical text alignment, or -1 to keep the default
     * @return The pdf cell with a text.
     */
    public PdfPCell createBorderedTextCell(String text, Font font, boolean paddingBot, BaseColor color,
                                           BaseColor borderColor, int hAlign, int vAlign) {
        // Every text cell helper ends here, so RTL handling, padding and the -1 alignment rule
        // hold for all of them.
        Paragraph mPara = new Paragraph(text, font);
        PdfPCell pdfCell = new PdfPCell(mPara);
        // A null border color turns the border off completely; any other color keeps the default
        // box border in that color.
        if (borderColor == null) {
            pdfCell.setBorder(Rectangle.NO_BORDER);
        } else {
            pdfCell.setBorderColor(borderColor);
        }

        if (rightToLeft) {
            pdfCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }

        // The padding amount is the font size. For example, a 10-point font calls setCellPadding
        // with 10.
        if (paddingBot) {
            setCellPaddingBottom(pdfCell, font.getSize());
        }

        if (color != null) {
            pdfCell.setBackgroundColor(color);
        }
        // The test is > -1 rather than > 0 because iText's ALIGN_LEFT is 0 and must still be
        // applied; only -1 means "leave default".
        if (hAlign > -1) {
            pdfCell.setHorizontalAlignment(hAlign);
        }
        if (vAlign > -1) {
            pdfCell.setVerticalAlignment(vAlign);
        }
        return pdfCell;
    }

    /**
     * Create a single column table.
     *
     * @param widthPercentage the table width percentage
     * @return The empty table.
     */
    public final PdfPTable createWidthTable(float widthPercentage) {
        // Empty single-column table; the caller adds the cells.
        PdfPTable pdfTable = new PdfPTable(1);
        pdfTable.setWidthPercentage(widthPercentage);
        return pdfTable;
    }

    /**
     * Create a full width table with preset relative column widths for one to five columns.
     *
     * @param columns the column count
     * @return The empty table.
     */
    public final PdfPTable createColumnTable(int columns) throws DocumentException {
        // Callers must pass 1 to 5. For any other count, the one-entry default array does not
        // match the column count, and iText's setWidths throws DocumentException.
        PdfPTable pdfTable = new PdfPTable(columns);
        float[] widths = {1.0F};
        switch (columns) {
            case 2:
                widths = new float[]{3, 4};
                break;
            case 3:
                // Widths are relative. For 3 columns, {2, 3, 4} gives 2/9, 3/9 and 4/9 of the full
                // width.
                widths = new float[]{2, 3, 4};
                break;
            case 4:
                widths = new float[]{2, 3, 1, 3};
                break;
            case 5:
                widths = new float[]{2, 1, 2, 1, 3};
                break;
            default:
                break;
        }
        pdfTable.setWidths(widths);
        pdfTable.setWidthPercentage(100f);
        return pdfTable;
    }

    /**
     * Create a table holding the bitmap scaled to the given width, centered.
     *
     * @param bitmap        the bitmap
     * @param requiredWidth the required image width
     * @return The table with the image.
     */
    public PdfPTable createImageTable(Bitmap bitmap, int requiredWidth) {
        // Centered form of createAlignedImageTable.
        return createAlignedImageTable(bitmap, requiredWidth, Element.ALIGN_CENTER);
    }

    /**
     * Create a table holding the bitmap scaled to the given width.
     *
     * @param bitmap        the bitmap
     * @param requiredWidth the required image width
     * @param hAlign        the horizontal alignment of the image cell
     * @return The table with the image.
     */
    public PdfPTable createAlignedImageTable(Bitmap bitmap, int requiredWidth, int hAlign) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scaling works as in createScaledImage, and it can also enlarge. For example, a
        // 500-pixel-wide bitmap with requiredWidth 1000 gives scale 0.5, so both sides double.
        float scale = (float) width / requiredWidth;
        width = (int) (width / scale);
        height = (int) (height / scale);

        byte[] bytes = BitmapUtils.toBytes(bitmap);
        Image image;
        try {
            image = Image.getInstance(bytes);
        } catch (BadElementException e) {
            e.printStackTrace();
            image = null;
        } catch (IOException e) {
            e.printStackTrace();
            image = null;
        }
        // The image is centered within itself, while hAlign on the cell below sets where it sits
        // in the column; createSystemTables passes ALIGN_RIGHT.
        image.setAlignment(Element.ALIGN_CENTER);
        image.scaleAbsolute(width, height);
        PdfPTable imageTable = new PdfPTable(1);
        PdfPCell imageCell = new PdfPCell(image);
        imageCell.setHorizontalAlignment(hAlign);
        imageCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        imageCell.setBorder(Rectangle.NO_BORDER);
        imageTable.addCell(imageCell);
        return imageTable;
    }

    /**
     * Wrap a cell into a single column table.
     *
     * @param pdfCell         the cell
     * @param widthPercentage the table width percentage
     * @return The table with the cell.
     */
    public PdfPTable wrapCellInTable(PdfPCell pdfCell, float widthPercentage) {
        // createSystemTables uses this to nest its system title cell at 94% width.
        PdfPTable pdfTable = new PdfPTable(1);
        pdfTable.setWidthPercentage(widthPercentage);
        pdfTable.addCell(pdfCell);
        return pdfTable;
    }

    /**
     * Create a title table in black.
     *
     * @param title the title text
     * @return The title table.
     */
    public final PdfPTable createTitleTable(String title) {
        // Delegates to the two-argument overload with black.
        return createTitleTable(title, BaseColor.BLACK);
    }

    /**
     * Add a horizontal separator line to the document.
     *
     * @param widthPercentage the line width percentage
     * @param height          the row height, 0 for the default of 30
     * @param style           0 for a solid line, any other value for a dotted line
     * @param lineColor       the line color, or null for the default
     */
    public final void addSeparatorLine(float widthPercentage, float height, int style, BaseColor lineColor)
            throws DocumentException {
        // Each call adds its own one-row table to document and replaces the shared table and cell
        // fields.
        table = new PdfPTable(1);
        table.setWidthPercentage(widthPercentage);
        Paragraph paragraph = new Paragraph();
        LineSeparator separator;
        // DottedLineSeparator is a subclass of LineSeparator, so both styles share one variable
        // and the same color setting.
        if (style == 0) {
            separator = new LineSeparator();
        } else {
            separator = new DottedLineSeparator();
        }
        if (lineColor != null) {
            separator.setLineColor(lineColor);
        }
        paragraph.add(new Chunk(separator));
        // A height of exactly 0 means the default of 30 points; any other value, negative ones
        // included, is used as is.
        float fixedHeight = height == 0.0F ? 30.0F : height;
        cell = new PdfPCell(paragraph);
        cell.setFixedHeight(fixedHeight);
        cell.setBorder(Rectangle.NO_BORDER);
        // Vertical middle alignment places the line in the middle of the fixed-height row.
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);
        document.add(table);
    }

    /**
     * Add a row of text cells to the document.
     *
     * @param widthPercentage the table width percentage
     * @param widths          the relative column widths
     * @param texts           the cell texts
     * @param color           the cell background color
     * @param font            the text font
     */
    public final void addTextRow(float widthPercentage, float[] widths, List<String> texts, BaseColor color, Font font)
            throws DocumentException {
        // The column count comes from widths.length, so texts should have as many entries for the
        // row to be complete.
        PdfPTable rowTable = new PdfPTable(widths.length);
        rowTable.setWidthPercentage(widthPercentage);
        rowTable.setWidths(widths);
        rowTable.setSpacingAfter(5.0f);
        // With one text, the cell is centered. With two, the first stays left and the second is
        // right aligned, like a label and value pair. With three or more, each cell gets 5 points
        // of left padding.
        if (texts.size() == 1) {
            rowTable.addCell(createAlignedTextCell(texts.get(0), font, true, color, Element.ALIGN_CENTER, -1));
        } else if (texts.size() == 2) {
            PdfPCell firstCell = createColoredTextCell(texts.get(0), font, true, color);
            firstCell.setPaddingLeft(5.0f);
            PdfPCell secondCell = createAlignedTextCell(texts.get(1), font, true, color, Element.ALIGN_RIGHT, -1);
            secondCell.setPaddingRight(5.0f);
            rowTable.addCell(firstCell);
            rowTable.addCell(secondCell);
        } else {
            for (String text : texts) {
                PdfPCell textCell = createColoredTextCell(text, font, true, color);
                textCell.setPaddingLeft(5.0f);
                rowTable.addCell(textCell);
            }
        }
        document.add(rowTable);
    }

    /**
     * Add the report line image to the document.
     *
     * @param context the context
     */
    public final void addReportLine(Context context) throws DocumentException {
        // Adds the report line drawable as a full-width row and replaces the shared logoBitmap.
        table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        logoBitmap = loadDrawableBitmap(context, R.drawable.report_line);
        // The image is scaled to 1000 points wide. The cell below fixes the row at 20 points high
        // with 10 points of padding whatever the scaled height.
        cell = new PdfPCell(createImageTable(logoBitmap, 1000));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(20.0f);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(10.0f);
        table.addCell(cell);
        document.add(table);
    }

    /**
     * Add the symptoms section to the document, if the report has any.
     *
     * @param context    the context
     * @param reportData the report data
     */
    public void addSymptoms(Context context, ReportData reportData) throws DocumentException {
        // Without any symptom text the section, title included, is skipped completely.
        if (StringUtils.isEmpty(reportData.getStrSensing())) {
            return;
        }
        table = createTitleTable(context.getString(R.string.report_symptoms_title));
        table.setWidthPercentage(100f);
        document.add(table);
        // The symptom text is parsed as JSON into items.
        List<SensingItem> sensingList = SensingParser.parseJson(reportData.getStrSensing()).getSensingList();
        // One column per item, so all symptoms sit side by side in a single row. For example,
        // three items give three equal columns.
        table = new PdfPTable(sensingList.size());
        table.setWidthPercentage(100f);
        for (int i = 0; i < sensingList.size(); i++) {
            // Html.fromHtml strips the markup, so the cell shows plain text.
            cell = createTextCell(Html.fromHtml(sensingList.get(i).getHtmlText()).toString(), bodyFont);
            cell.setBorder(Rectangle.BOX);
            cell.setBorderColor(new BaseColor(221, 229, 240));
            cell.setUseAscender(true);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // The dimension resource resolves to pixels, and that number is used directly as the
            // padding in points.
            cell.setPadding(context.getResources().getDimension(com.chad.library.R.dimen.dp_10));
            table.addCell(cell);
        }
        document.add(table);
    }

    /**
     * Add a title followed by a row of two cells to the document.
     *
     * @param title      the title text
     * @param firstCell  the first cell
     * @param secondCell the second cell
     */
    public final void addTitledCellPair(String title, PdfPCell firstCell, PdfPCell secondCell)
            throws DocumentException {
        // The title table goes first, then the pair row with 7 points of spacing above and below.
        document.add(createTitleTable(title));
        // The column count follows ReportStyles.columnWidths, so the row is complete only when
        // that array has exactly two entries.
        PdfPTable pairTable = new PdfPTable(ReportStyles.columnWidths.length);
        pairTable.setWidthPercentage(94f);
        pairTable.setWidths(ReportStyles.columnWidths);
        pairTable.setSpacingBefore(7.0f);
        pairTable.setSpacingAfter(7.0f);
        pairTable.addCell(firstCell);
        pairTable.addCell(secondCell);
        document.add(pairTable);
    }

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

    /**
     * Runs the full flash report: styles, writer, open, header, vehicle info, then flash process.
     * It returns false at once if styles fail, the file cannot be written or any section reports
     * failure.
     */
    public boolean exportReport(Context context, FlashReportInfo flashReportInfo) {
        if (!initStyles(context)) {
            return false;
        }

        // Font built at fontSize with white colour from the baseFont that initStyles just loaded.
        Font watermarkFont = new Font(baseFont, fontSize);
        watermarkFont.setStyle(Font.NORMAL);
        watermarkFont.setColor(BaseColor.WHITE);

        try {
            // The writer must be attached before document.open(), or the document has no output
            // target.
            configureWriter(flashReportInfo.getReportFilePath());

            document.open();

            // A false result from a section skips the rest of the sections. The finally block
            // below still closes the document.
            if (!writeReportHeader(context, flashReportInfo)) {
                return false;
            }

            if (!addVehicleInfo(context, flashReportInfo)) {
                return false;
            }

            if (!addFlashProcessSection(context, flashReportInfo)) {
                return false;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early false returns, so the output stream is
            // always closed and the logo bitmap reference dropped.
            document.close();
            logoBitmap = null;
        }
        return true;
    }

    /**
     * Adds a centred results title, then one section per system test in list order. The first
     * system whose section fails aborts the loop with false. Any exception is logged and also
     * yields false.
     */
    public final boolean addReportSystems(Context context, ReportHeaderInfo info) {
        try {
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(Element.ALIGN_CENTER);
            // The title is padded with one space on each side and set in titleFont.
            paragraph.add(new Chunk(" " + context.getResources().getString(R.string.haomo_report_test_result) + " ", titleFont));
            document.add(paragraph);

            List<SystemTestReport> systemTestReports = info.getReportSystems();
            // A null or empty system list leaves only the title in the document and still returns
            // true.
            if (systemTestReports != null && systemTestReports.size() > 0) {
                for (int i = 0; i < systemTestReports.size(); i++) {
                    SystemTestReport systemTestReport = info.getReportSystems().get(i);
                    if (!addSystemSection(context, systemTestReport)) {
                        return false;
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @param logoPath   图片路径
     * @param imageScale 目标宽度，用于计算采样率
     * @param useThis    默认图片
     * @return 加载到的图片，失败时为默认图片
     */
    public Bitmap loadLogoBitmap(Context context, String logoPath, int imageScale, Bitmap useThis) {
        // Start from the caller's bitmap. The built-in drawable is only used when none is
        // supplied.
        Bitmap logo = useThis;
        Drawable drawable = null;

        if (logo == null) {
            // Either brand check selects the alternate built-in logo drawable.
            if (AppUtils.usesAlternateLogo(context) || AppUtils.isAlternateBrand(context)) {
                drawable = context.getResources().getDrawable(R.drawable.u2_normal_topdon);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.u2_normal);
            }

            logo = ((BitmapDrawable) drawable).getBitmap();
        }

        // A file on disk replaces the default only when the path is non-empty, the file exists and
        // it decodes successfully.
        if (!TextUtils.isEmpty(logoPath) && StringUtils.fileExists(logoPath)) {
            //取bitmap宽度
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image dimensions into options, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(logoPath, options);
            options.inJustDecodeBounds = false;
            int be = options.outWidth;
            // Integer division gives the downsampling factor. For example, an 800-pixel-wide file
            // with imageScale 200 gives 4, so the image is decoded at roughly a quarter of its
            // width.
            int widthLogo = be / imageScale;

            // A file narrower than imageScale gives 0, and so does a failed bounds read (outWidth
            // -1 divided by 200 truncates to 0). Both fall back to full-size decoding.
            if (widthLogo <= 0) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = widthLogo;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(logoPath, options);
            // If the second decode fails, the default logo is kept rather than returning null.
            if (bitmap != null) {
                logo = bitmap;
            }
        }

        return logo;
    }

    /**
     * Sets bottom padding to 40 percent of the given size, so a 12-point font gives 4.8. The same
     * cell is returned for chaining.
     */
    public PdfPCell setCellPaddingBottom(PdfPCell cell, float paddingBottom) {
        cell.setPaddingBottom(paddingBottom * 0.4f);
        return cell;
    }

    /**
     * create left-aligned text cell without border
     */
    public PdfPCell createTextCell2(String text, Font font) {
        // Reassigns the shared cell field instead of a local, so a previously returned reference
        // from this method is no longer held by the field.
        cell = new PdfPCell(new Paragraph(StringUtils.surround("", text, " "), font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // Fixed 30-point height: longer text does not grow the row.
        cell.setFixedHeight(30);
        if (rightToLeft) {
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }

        return cell;
    }

    /**
     * Returns one borderless cell holding a bold label followed by a normal-weight value. Its
     * bottom padding is scaled from the value font's size.
     */
    public final PdfPCell createLabelValueCell(String label, String value) {
        Font labelFont = ReportStyles.styledFont(baseFont, Font.BOLD);
        Font valueFont = ReportStyles.styledFont(baseFont, Font.NORMAL);
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(label, labelFont));
        // The value is joined with a space through StringUtils.concat and then added as a separate
        // chunk, so both styles share one paragraph.
        paragraph.add(new Chunk(StringUtils.concat(" ", value), valueFont));
        PdfPCell cell = new PdfPCell(paragraph);
        cell.setBorder(Rectangle.NO_BORDER);
        if (rightToLeft) {
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        }
        setCellPaddingBottom(cell, valueFont.getSize());
        return cell;
    }

    /**
     * Adds a title table made of the diagnosis-result label plus the repair-type text, then the
     * data-stream table for the same report data.
     */
    public final void addRepairTypeSection(Context context, ReportData reportData, int repairType) throws DocumentException {
        table = createTitleTable(context.getString(R.string.data_stream_diag_result) + ReportData.getRepairTypeString(context, repairType));
        table.setSpacingAfter(5);
        table.setSpacingAfter(5);
        document.add(table);

        addDataStreamSection(context, reportData);
    }

    /**
     * Opens the output file and attaches the PdfWriter to the shared document. Page background
     * events are added only when PageEventHelper enables backgrounds. It reads this.context, so
     * initStyles must have run first.
     */
    public final void configureWriter(String reportPath) throws FileNotFoundException, DocumentException {
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(reportPath));
        if (PageEventHelper.isBackgroundEnabled()) {
            if (aidMode) {
                Drawable tempDrawable = context.getResources().getDrawable(R.drawable.report_background_repeat_aid);
                // The drawable bitmap is converted to bytes because iText's Image.getInstance
                // takes encoded image data here, not an Android Bitmap.
                byte[] bmpData = BitmapUtils.toByteArray(((BitmapDrawable) tempDrawable).getBitmap());
                try {
                    Image image = Image.getInstance(bmpData);
                    writer.setPageEvent(new PageEventHelper.ImageWatermark(image));
                } catch (IOException e) {
                    // On an IOException the exception is only printed. No page event is
                    // registered, and the report is written without the watermark.
                    e.printStackTrace();
                }

            } else {
                writer.setPageEvent(new PageEventHelper.SimpleEvent());
            }
        }
    }

    /**
     * Caches device settings, chooses the font by language, then creates the A4 document and all
     * fonts. It returns false only when the base font cannot be created; in that case document and
     * fonts stay unset.
     */
    public boolean initStyles(Context context) {
        vehicleType = AppUtils.getScreenType(context);
        aidMode = AppUtils.isAidRepair(context);
        this.context = context;
        currconversionType = AppUtils.getConversionType(context);
        // The odometer flag defaults to true when the preference has never been stored.
        showMileage = PrefsHelper.getInstance(context).getBoolean("is_show_odo", true);

        // these languages use the cour font instead of droidsansfallback
        String language = AppUtils.getLanguage();

        if (language.equalsIgnoreCase("ES")) {
            isEnabled = true;
        }

        // Arabic and Farsi need both the alternate font and right-to-left cell direction.
        if (language.equalsIgnoreCase("AR") || language.equalsIgnoreCase("FA")) {
            isEnabled = true;
            rightToLeft = true;
        }

        if (language.equalsIgnoreCase("CS")) {
            isEnabled = true;
        }

        if (language.equalsIgnoreCase("SV")) {
            isEnabled = true;
        }

        if (language.equalsIgnoreCase("DE")) {
            isEnabled = true;
        }

        if (language.equalsIgnoreCase("FR")) {
            isEnabled = true;
        }

        int fontRes = isEnabled ? R.raw.cour : R.raw.droidsansfallback;
        fontPath = context.getResources().getResourceEntryName(fontRes) + ".ttf";

        try {
            // IDENTITY_H uses horizontal Identity encoding so any Unicode glyph in the font can be
            // addressed. The font is read from the raw resource's bytes and embedded.
            baseFont = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true,
                    RandomAccessFileOrArray.InputStreamToArray(context.getResources().openRawResource(fontRes)), null);
        } catch (Exception e) {
            e.printStackTrace();
            StringUtils.logError(e, new StringBuilder().append("err1:"), "XEE");
            return false;
        }

        pageSize = new Rectangle(PageSize.A4);
        // A4 page with 20-point margins on all four sides.
        document = new Document(pageSize, 20, 20, 20, 20);
        normalFont = new Font(baseFont, fontSize);
        normalFont.setStyle(Font.NORMAL);
        normalFont.setColor(BaseColor.BLACK);
        largeBoldFont = new Font(baseFont, fontSize);
        largeBoldFont.setStyle(Font.BOLD);
        largeBoldFont.setColor(BaseColor.BLACK);
        // Title and header fonts use the 14-point sizes. All other fonts use fontSize, 12.
        titleFont = new Font(baseFont, defaultFontSize);
        titleFont.setStyle(Font.BOLD);
        titleFont.setColor(BaseColor.BLACK);
        headerFont = new Font(baseFont, titleFontSize);
        headerFont.setStyle(Font.BOLD);
        headerFont.setColor(BaseColor.BLACK);
        redFont = new Font(baseFont, fontSize);
        redFont.setStyle(Font.NORMAL);
        redFont.setColor(BaseColor.RED);
        whiteFont = new Font(baseFont, fontSize);
        whiteFont.setStyle(Font.BOLDITALIC);
        whiteFont.setColor(BaseColor.WHITE);
        grayFont = new Font(baseFont, fontSize);
        grayFont.setStyle(Font.NORMAL);
        grayFont.setColor(BaseColor.GRAY);
        blueFont = new Font(baseFont, fontSize);
        blueFont.setStyle(Font.BOLD);
        blueFont.setColor(BaseColor.BLUE);
        orangeFont = new Font(baseFont, fontSize);
        orangeFont.setStyle(Font.NORMAL);
        // Custom orange, RGB 230, 122, 26.
        orangeFont.setColor(new BaseColor(230, 122, 26));
        // The section methods read these fonts under their own names; they share the fonts above.
        bodyFont = normalFont;
        boldFont = largeBoldFont;
        boldFont2 = largeBoldFont;
        abnormalFont = redFont;
        emphasisFont = largeBoldFont;
        highlightFont = orangeFont;
        bfChinese = baseFont;
        tnrnew_10 = new Font(baseFont, 10, Font.NORMAL, BaseColor.BLACK);
        tnrnew_10b = new Font(baseFont, 10, Font.BOLD, BaseColor.BLACK);
        tnrnew_12b = new Font(baseFont, 12, Font.BOLD, BaseColor.BLACK);
        tnrnew_10red = new Font(baseFont, 10, Font.NORMAL, BaseColor.RED);
        tnrnew_10grayBlod = new Font(baseFont, 10, Font.BOLD, BaseColor.GRAY);
        tnrnew_10yellowBlod = new Font(baseFont, 10, Font.BOLD, new BaseColor(230, 122, 26));
        return true;
    }

    /**
     * Adds a centred flash-process title, then writes one process block per map entry. Blocks
     * appear in the map's own key iteration order. The first block that fails stops the loop and
     * returns false.
     */
    public boolean addFlashProcessSection(Context context, FlashReportInfo reportInfo) {
        try {
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph.add(new Chunk(" " + context.getResources().getString(R.string.chery_flash_process) + " ", titleFont));
            document.add(paragraph);

            Map<String, FlashProcessBean> reportFlashProcess = reportInfo.getReportFlashProcess();
            // A null or empty process map leaves only the title and returns true.
            if (reportFlashProcess != null && reportFlashProcess.size() > 0) {

                for (String key : reportFlashProcess.keySet()) {
                    FlashProcessBean flashProcessBean = reportFlashProcess.get(key);
                    if (!writeProcess(context, flashProcessBean)) {
                        return false;
                    }
                }

            }
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public PdfPCell createCenteredCell(String content, Font font) {
        // Delegates to createAlignedTextCell with centred horizontal and middle vertical
        // alignment.
        return createAlignedTextCell(content, font, false, null, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE);
    }

    public PdfPCell createGrayCell(String content, Font font) {
        // Delegates to createBorderedTextCell with a light gray background and middle vertical
        // alignment.
        return createBorderedTextCell(content, font, false, null, BaseColor.LIGHT_GRAY, -1, Element.ALIGN_MIDDLE);
    }

    public PdfPCell createCell(String content, Font font) {
        return createAlignedTextCell(content, font, false, null, -1, Element.ALIGN_MIDDLE);
    }

    /**
     * Same steps as addRepairTypeSection: a title table made of the diagnosis-result label plus
     * the repair-type text, then the data-stream table.
     */
    public final void addRepairSection(Context context, ReportData reportData, int repairType) throws DocumentException {
        table = createTitleTable(context.getString(R.string.data_stream_diag_result) + ReportData.getRepairTypeString(context, repairType));
        table.setSpacingAfter(5);
        table.setSpacingAfter(5);
        document.add(table);
        addDataStreamSection(context, reportData);
    }

    /**
     * Writes a header row and then one row per data-stream item. When the model reports standard
     * values ("1"), the table has four columns; otherwise it has three.
     */
    public final void addDataStreamSection(Context context, ReportData reportData) throws DocumentException {
        String strIsStandard = reportData.getDataStreamModel().getHaveStandValue();
        float[] widhts;
        // Each width set sums to 1.0. Four columns: name .3, value .23, range .24, unit .23. Three
        // columns: name .4, value .4, unit .2.
        if ("1".equals(strIsStandard)) {
            widhts = new float[]{.3f, .23f, .24f, .23f};
        } else {
            widhts = new float[]{.4f, .4f, .2f};
        }
        ArrayList<String> strs = new ArrayList<String>();
        strs.add(context.getString(R.string.tv_datastream_title));
        strs.add(context.getString(R.string.tv_datastream_value));
        // The header and every data row add the range column under the same "1" test, so each
        // row's cell count always matches the width array.
        if ("1".equals(strIsStandard)) {
            strs.add(context.getString(R.string.tv_datastream_stand_range));
        }
        strs.add(context.getString(R.string.tv_datastream_unit));
        addTextRow(98f, widhts, strs, ReportStyles.lightGrayColor, ReportStyles.strongFont(baseFont));
        // The static conversion type is first set from current settings. Each item branch below
        // then resets it to the value cached by initStyles before reading values.
        BasicDataStreamBean.currconversionType = AppUtils.getConversionType(context);
        DataStreamModel dataStreamModel = reportData.getDataStreamModel();
        if (dataStreamModel.getDataStreamList() != null && dataStreamModel.getDataStreamList().size() > 0) {
            for (BasicDataStreamBean obj : dataStreamModel.getDataStreamList()) {
                // A grouped item is written as a one-column title bar first, followed by one row
                // for each of its sub-items.
                if (obj instanceof BasicDataStreamWithSubItemBean) {
                    BasicDataStreamBean.currconversionType = currconversionType;
                    Font mFont = ReportStyles.colorFont(baseFont, BaseColor.DARK_GRAY);
                    {
                        ArrayList<String> titles = new ArrayList<String>();
                        // Shows the translated title when present, otherwise the raw title.
                        titles.add(TextUtils.isEmpty(obj.getTranslation_title()) ? obj.getTitle() : obj.getTranslation_title());
                        table = new PdfPTable(1);
                        table.setWidthPercentage(98f);
                        table.setSpacingAfter(5);
                        table.addCell(createStyledTextCell(titles.get(0), mFont, true));
                        document.add(table);
                    }
                    for (BasicDataStreamBean basicBean : ((BasicDataStreamWithSubItemBean) obj).getArrSubItemDataStream()) {
                        // A sub-item is drawn dark gray only when its status is "0". Any other
                        // status, including null, is drawn red.
                        Font mFont2 = ReportStyles.colorFont(baseFont, "0".equalsIgnoreCase(basicBean.getValuestatus()) ? BaseColor.DARK_GRAY : BaseColor.RED);
                        ArrayList<String> row = new ArrayList<String>();
                        row.add(TextUtils.isEmpty(basicBean.getTranslation_title()) ? basicBean.getTitle() : basicBean.getTranslation_title());
                        row.add(basicBean.getValue());
                        if ("1".equals(strIsStandard)) {
                            row.add(basicBean.getStandardvalue());
                        }
                        row.add(basicBean.getUnit());
                        addTextRow(98f, widhts, row, null, mFont2);
                    }
                } else {
                    BasicDataStreamBean.currconversionType = currconversionType;
                    // A top-level item is drawn red only when its status is "1". Any other status,
                    // including null, is drawn dark gray.
                    Font mFont = ReportStyles.colorFont(baseFont, "1".equalsIgnoreCase(obj.getValuestatus()) ? BaseColor.RED : BaseColor.DARK_GRAY);

                    ArrayList<String> row = new ArrayList<String>();
                    row.add(TextUtils.isEmpty(obj.getTranslation_title()) ? obj.getTitle() : obj.getTranslation_title());
                    row.add(obj.getValue());
                    if ("1".equals(strIsStandard)) {
                        row.add(obj.getStandardvalue());
                    }
                    row.add(obj.getUnit());
                    addTextRow(98f, widhts, row, null, mFont);
                }
            }
        }
    }

    /**
     * Always adds the readiness title. The support, executed and result lines follow only when the
     * report data holds emission info.
     */
    public final void addImReadinessSection(Context context, ReportData reportData) throws DocumentException {
        table = createTitleTable(this.context.getString(R.string.str_im_readness));
        table.setSpacingAfter(5);
        table.setSpacingAfter(5);
        document.add(table);
        if (reportData.getAdiliEmissionReportInfo() != null) {

            EmissionReportInfo imReadiness = reportData.getAdiliEmissionReportInfo();
            table = createColumnTable(1);

            // A null supported or executed value is shown as an empty string after its label.
            table.addCell(createTextCell(context.getString(R.string.support)
                    + (imReadiness.getImSupported() == null ? "" : imReadiness.getImSupported()), normalFont));
            table.addCell(createTextCell(context.getString(R.string.has_execute)
                    + (imReadiness.getImReadied() == null ? "" : imReadiness.getImReadied()), normalFont));
            table.addCell(createTextCell(context.getString(R.string.result) + imReadiness.getImResult(), normalFont));

            document.add(table);
        }
    }

    /**
     * Adds a green-titled block (RGB 27, 171, 48) with two equal-width columns, then a seal image.
     * Customer and tester lines appear only when they are non-empty.
     */
    public final void addShopInfoSection(Context context, ReportData info) throws DocumentException {
        table = createTitleTable(this.context.getString(R.string.report_test_institutions), new BaseColor(0x1b, 0xab, 0x30));
        document.add(table);
        table = new PdfPTable(2);
        table.setWidths(new float[]{1, 1});
        table.setWidthPercentage(widthPercentage);

        // The left column is a nested one-column table holding name, phone, time and the optional
        // customer line.
        PdfPTable t = new PdfPTable(1);
        t.addCell(createTextCell(context.getString(R.string.diagnose_report_repairplant) + info.getStrShopName(), normalFont));
        t.addCell(createTextCell(context.getString(R.string.diagnose_report_tel) + info.getStrPhone(), normalFont));
        t.addCell(createTextCell(context.getString(R.string.report_diagnose_time) + info.getStrTime(), normalFont));
        if (!TextUtils.isEmpty(info.getStrCustomer())) {
            t.addCell(createTextCell(context.getString(R.string.diagnose_report_customer) + info.getStrCustomer(), normalFont));
        }
        table.addCell(createTableCell(t));

        PdfPTable t2 = new PdfPTable(1);
        t2.setWidthPercentage(100);
        t2.addCell(createTextCell(context.getString(R.string.diagnose_report_address) + info.getStrAddr(), normalFont));
        String serial = "";
        // Under either brand check, a fixed prefix is removed from the serial-number label before
        // the serial is appended.
        if (AppUtils.hidesProductPrefix(this.context) || AppUtils.isAlternateBrand(this.context)) {
            serial = this.context.getString(R.string.report_test_sn).replace("X431", "");
        } else {
            serial = this.context.getString(R.string.report_test_sn);
        }
        t2.addCell(createTextCell(serial + info.getStrSerialNo(), normalFont));

        if (!TextUtils.isEmpty(info.getStrTester())) {
            t2.addCell(createTextCell(context.getString(R.string.diagnose_report_tester) + info.getStrTester(), normalFont));
        }

        table.addCell(createTableCell(t2));
        document.add(table);


        Image image = createScaledImage(this.context, R.drawable.report_launch_seal, 60);
        // The seal image is scaled by createScaledImage with 60 and placed in a chunk offset 350
        // points horizontally. document.bottom() is used as the vertical offset.
        Chunk chunk = new Chunk(image, 350, document.bottom());
        Paragraph p = new Paragraph(chunk);
        document.add(p);
    }

    /**
     * Always adds the fault-code title. The count line and code rows follow only when emission
     * info exists, and the code rows also require a non-empty fault list.
     */
    public final void addFaultCodeSection2(Context context, ReportData reportData) throws DocumentException {
        table = createTitleTable(this.context.getString(R.string.fault_code));
        table.setSpacingAfter(5);
        table.setSpacingAfter(5);
        document.add(table);
        if (reportData.getAdiliEmissionReportInfo() != null) {

            EmissionReportInfo imReadiness = reportData.getAdiliEmissionReportInfo();
            table = createColumnTable(1);
            table.addCell(createCell(context.getString(R.string.obd_fault_code_count) + imReadiness.getFaultCount(), normalFont));
            if (imReadiness.getFaultCodeInfoList() != null && !imReadiness.getFaultCodeInfoList().isEmpty()) {
                // The heading row lists the same slash-separated fields as the data rows, with an
                // "x" placeholder in the number slot, and is set in the bold font.
                table.addCell(createCell(StringUtils.appendString(context, R.string.obd_fault_status, new StringBuilder()
                        .append(context.getString(R.string.fault_code_numbering, "x")).append(" / ").append(context.getString(R.string.module))
                        .append(" / ").append(context.getString(R.string.obd_fault_code2)).append(" / ").append(context.getString(R.string.obd_fault_content))
                        .append(" / ")
                ), largeBoldFont));
                // Rows are numbered from 1: the first entry, at index 0, is formatted with "1".
                for (int i = 0; i < imReadiness.getFaultCodeInfoList().size(); i++) {
                    EP_FreezeBean data = imReadiness.getFaultCodeInfoList().get(i);
                    // Each row reads number / system id / title / content / status. An empty
                    // content or status is shown as the unknown label.
                    table.addCell(
                            createCell(new StringBuilder().append(context.getString(R.string.fault_code_numbering, String.valueOf(i + 1))).append(" / ")
                                    .append(data.getSysID()).append(" / ").append(data.getTitle()).append(" / ")
                                    .append(TextUtils.isEmpty(data.getContext()) ? context.getString(R.string.unknown) : data.getContext())
                                    .append(" / ").append(TextUtils.isEmpty(data.getStatus()) ? context.getString(R.string.unknown) : data.getStatus()).toString(),
                                    normalFont)

                    );
                }
            }
            document.add(table);
        }
    }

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
