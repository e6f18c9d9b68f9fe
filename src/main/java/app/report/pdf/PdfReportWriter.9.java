/*
 * Builds a PDF diagnostic report with iText on Android. initStyles must run first because it
 * caches device settings, picks the font by language and creates the Document and every Font.
 * configureWriter then binds a PdfWriter to an output file before the document is opened. After
 * that, the section methods append titled tables in call order. They all write into the one shared
 * document and reuse the shared table and cell fields, so each section must be fully added before
 * the next one starts building.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicDataStreamWithSubItemBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean;
import com.renvenix.x431.diag.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import app.diag.common.prefs.PrefsHelper;
import app.vds.register.FlashProcessBean;
import app.vds.register.FlashReportInfo;
import app.diag.main.model.report.entity.DataStreamModel;
import app.diag.main.model.report.entity.EmissionReportInfo;
import app.diag.main.model.report.entity.ReportData;
import app.diag.main.model.system.ReportHeaderInfo;
import app.diag.main.model.system.SystemTestReport;
import app.adas.diag.AppUtils;
import app.diag.main.utils.PageEventHelper;
import app.diag.main.utils.image.BitmapUtils;
import app.util.text.builder.StringUtils;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Writes the diagnostic PDF report: setup (fonts, page, writer), the header and system sections,
// flash process, shop information and fault codes.
public class PdfReportWriter {

    public Context context;
    /**
     * Scratch cell that createTextCell2 overwrites on every call, so it only holds the most
     * recently built cell.
     */
    public PdfPCell cell;
    /**
     * Scratch table that the section methods reassign, so its value is only valid until the next
     * section starts.
     */
    public PdfPTable table;
    public Rectangle pageSize;
    public Document document;
    /**
     * All of these are created in initStyles from baseFont. They are null until initStyles returns
     * true.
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

    // state fields
    public boolean initialized = false;
    /**
     * Set only for Arabic or Farsi. When set, cell builders switch cells to right-to-left run
     * direction. initStyles never clears it.
     */
    public boolean rightToLeft = false;
    /**
     * When true, initStyles loads the cour font instead of droidsansfallback. Like rightToLeft, it
     * is only ever set to true, never reset.
     */
    public boolean isEnabled = false;
    public BaseFont baseFont = null;
    public String fontPath = "";
    public int fontSize = 12;
    public int defaultFontSize = 14;
    public int titleFontSize = 14;
    public Bitmap logoBitmap = null;
    public boolean showMile = false;
    /**
     * Stays at Integer.MAX_VALUE until initStyles reads the real conversion type.
     * addDataStreamSection copies it into the static BasicDataStreamBean.currconversionType before
     * reading each row.
     */
    public int currconversionType = Integer.MAX_VALUE;
    public int screenType = 0;
    public boolean isAidRepair = false;
    /**
     * Width of the shop-information table, as a percentage of the page content width.
     */
    public int widthPercentage = 90;

    /**
     * Runs the full flash report: styles, writer, open, header, vehicle info, then flash process.
     * It returns false at once if styles fail or any section reports failure.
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
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early false returns, so the output stream is
            // always closed and the logo bitmap freed.
            document.close();

            if (logoBitmap != null) {
                logoBitmap.recycle();
            }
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
            if (isAidRepair) {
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
        screenType = AppUtils.getScreenType(context);
        isAidRepair = AppUtils.isAidRepair(context);
        this.context = context;
        currconversionType = AppUtils.getConversionType(context);
        // The odometer flag defaults to true when the preference has never been stored.
        showMile = PrefsHelper.getInstance(context).getBoolean("is_show_odo", true);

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

        fontPath = isEnabled ? context.getResources().getString(R.raw.cour)
                : context.getResources().getString(R.raw.droidsansfallback);

        try {
            // IDENTITY_H uses horizontal Identity encoding so any Unicode glyph in the font can be
            // addressed. The false argument leaves the font unembedded.
            baseFont = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H, false);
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
        table = createColoredTitleTable(this.context.getString(R.string.report_test_institutions), new BaseColor(0x1b, 0xab, 0x30));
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

}
