package app.diag.main.utils;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

import com.renvenix.x431pro.activity.GDApplication;

/** Page events that draw the background of report PDF pages: a tiled image watermark or a plain tint. */
public final class PageEventHelper {

    private PageEventHelper() {
    }

    /** Backgrounds are drawn unless the edition prints reports on a white background. */
    public static boolean isBackgroundEnabled() {
        return !GDApplication.isWhiteReportBackground;
    }

    /** Tiles an image under the content of every page. */
    public static class ImageWatermark extends PdfPageEventHelper {
        private final Image image;

        public ImageWatermark(Image image) {
            this.image = image;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
                return;
            }
            PdfContentByte under = writer.getDirectContentUnder();
            Rectangle page = document.getPageSize();
            try {
                for (float y = 0; y < page.getHeight(); y += image.getHeight()) {
                    for (float x = 0; x < page.getWidth(); x += image.getWidth()) {
                        image.setAbsolutePosition(x, y);
                        under.addImage(image);
                    }
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }

    /** Tints every page with a light background colour. */
    public static class SimpleEvent extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfContentByte under = writer.getDirectContentUnder();
            Rectangle page = document.getPageSize();
            under.saveState();
            under.setColorFill(new Color(246, 248, 251));
            under.rectangle(0, 0, page.getWidth(), page.getHeight());
            under.fill();
            under.restoreState();
        }
    }
}
