/*
 * Turns diagnostic report data into iText PDF content: fault-code system blocks, readiness rows, a
 * report header, vehicle info, symptoms, images and separator lines. Callers must first set
 * document, baseFont and the body, header and title fonts; the writing methods then add tables
 * straight into document. Text cells are built through one chain (createTextCell,
 * createStyledTextCell, createColoredTextCell and createAlignedTextCell all end in
 * createBorderedTextCell), which honors rightToLeft in one place. The fields table, cell and
 * logoBitmap are scratch state that many methods overwrite, so a caller must not keep them across
 * calls. createSystemTables alone returns its tables instead of adding them.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import app.report.pdf.sensing.SensingItem;
import app.report.pdf.sensing.SensingParser;
import app.util.StringUtils;
import app.util.bitmap.BitmapUtils;
import app.vds.diagnose.report.ReportData;
import app.vds.header.ReportHeaderInfo;
import app.vds.register.FlashReportInfo;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.diag.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;
import com.itextpdf.text.pdf.draw.LineSeparator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * write diagnose report to pdf file.
 */
public class PdfReportWriter {
    /**
     * Target of every document.add call here; it must be open before any writing method runs.
     */
    public Document document;
    /**
     * Scratch table reused by the add and write methods; each call replaces it, so its value after
     * a call is whatever that method built last.
     */
    public PdfPTable table;
    /**
     * Scratch cell shared the same way as table; createSystemTables, the header writers and
     * addSeparatorLine all overwrite it.
     */
    public PdfPCell cell;
    public boolean initialized = false;

    /**
     * Whether right to left.
     */
    public boolean rightToLeft = false;

    /**
     * Whether the translated fault code content is written instead of the original one.
     */
    public boolean useTranslate;

    /**
     * Font for body text.
     */
    public Font bodyFont;

    /**
     * Font for the vehicle info title.
     */
    public Font headerFont;

    /**
     * Font for report title.
     */
    public Font titleFont;

    /**
     * Base font for the report text.
     */
    public BaseFont baseFont = null;

    /**
     * The last bitmap loaded for an image table.
     */
    public Bitmap logoBitmap = null;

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
            setCellPadding(pdfCell, font.getSize());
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
            firstCell.setPaddingRight(5.0f);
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
        // The column count follows ReportStyles.pairColumnWidths, so the row is complete only when
        // that array has exactly two entries.
        PdfPTable pairTable = new PdfPTable(ReportStyles.pairColumnWidths.length);
        pairTable.setWidthPercentage(94f);
        pairTable.setWidths(ReportStyles.pairColumnWidths);
        pairTable.setSpacingBefore(7.0f);
        pairTable.setSpacingAfter(7.0f);
        pairTable.addCell(firstCell);
        pairTable.addCell(secondCell);
        document.add(pairTable);
    }
}
