/*
 * Checks how the ADAS grid opens its PDF documents. writePdf makes real PDFs with a chosen page
 * count, so the count in the viewer shows which file was loaded. The description tile hands its
 * local file to an outside app through a VIEW intent. The operation-guide tile lists the guides in
 * the grid, and the chosen guide opens in an in-app viewer dialog. When the device lacks the
 * guide, the test server's copy is downloaded, shown, and kept in the cache under an outLink_
 * name.
 */
package adas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;

import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * ADAS documents on this device: the description tile opens its PDF in the PDF app; the operation guide tile lists
 * the guides, and a guide opens in the PDF viewer dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class AdasDocumentsTest {
    @Test
    public void documentsOpenInThePdfViewers() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        AppHost.settings().edit().putString("is_support_adas_vedios", "true").commit();
        File pdfs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf");
        // The page counts differ (1 here, 2 for the guide, 3 for the server copy), so each count
        // identifies its file.
        writePdf(new File(pdfs, "adas_description_.pdf"), 1);
        writePdf(new File(pdfs, "adas_operate_guide_.pdf"), 2);
        ADASActivity adas = AdasScreens.openAdas();

        AdasScreens.click(adas, "ADAS description");
        Intent view = shadowOf(adas).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The intent carries the file's absolute path, so the file under files/pdf is passed
        // without being copied elsewhere.
        assertEquals(new File(pdfs, "adas_description_.pdf").getAbsolutePath(), view.getData().getPath());

        // a moment later (the tiles ignore a second click within a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdasScreens.click(adas, "ADAS operation guide");
        GridView guides = adas.findViewById(R.id.gridview_adas);
        // The guide list reuses the grid view, and the pick chooses the entry by its text.
        AdasScreens.pick(guides, "ADAS Pro");

        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(AdasScreens.texts(viewer), viewer.isShowing());
        assertTrue(AdasScreens.texts(viewer), AdasScreens.texts(viewer).contains("ADAS operation guide"));
        // Two pages, as written for adas_operate_guide_.pdf, show that the guide and not the
        // one-page description was opened.
        assertEquals("2", ((TextView) viewer.findViewById(R.id.page_count)).getText().toString());
    }

    @Test
    public void aGuideThatTheDeviceLacksIsDownloadedFromTheServerAndKept() throws Exception {
        AdasScreens.device(AdasScreens.CAR_SERIAL);
        AppHost.settings().edit().putString("is_support_adas_vedios", "true").commit();
        // Only the server holds the guide here, and nothing is written under files/pdf.
        writePdf(new File(AppHost.startServer().packagesDir(), "docs/adas_operate_guide_.pdf"), 3);
        ADASActivity adas = AdasScreens.openAdas();

        AdasScreens.click(adas, "ADAS operation guide");
        AdasScreens.pick((GridView) adas.findViewById(R.id.gridview_adas), "ADAS Pro");
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The download runs in the background, so the test waits until page_count reads 3, the
        // page count of the server's copy.
        AdasScreens.waitFor(() -> "3".equals(((TextView) viewer.findViewById(R.id.page_count)).getText().toString()));
        assertTrue("kept in the viewer's cache", new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "pdf/outLink_adas_operate_guide_.pdf").isFile());
    }

    private static void writePdf(File file, int pages) throws Exception {
        file.getParentFile().mkdirs();
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            // Pages count from 1, and newPage comes only before pages after the first, so the loop
            // writes exactly pages pages, each with a line of text.
            for (int i = 1; i <= pages; i++) {
                if (i > 1) {
                    document.newPage();
                }
                document.add(new Paragraph("ADAS operation guide, page " + i));
            }
            // Closing the document finishes the PDF before try-with-resources closes the stream.
            document.close();
        }
    }
}
