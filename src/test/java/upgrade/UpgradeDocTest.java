/*
 * Tests the documents behind a package row's buttons in the upgrade centre. Attentions.pdf is
 * placed with the offered package and must be downloaded and shown in an UpgradeDocActivity.
 * Introduction.pdf sits in the installed version's folder and is handed over by path. The
 * tested-models document exists nowhere and must show the missing notice. writePdf builds the PDF
 * files with the com.lowagie Document and PdfWriter.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.mine.PDFReportFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeDocActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import launcher.AppHost;

import java.io.File;
import java.io.FileOutputStream;

/** The documents of a package, opened from the buttons of its row in the upgrade centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class UpgradeDocTest {
    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    @Test
    public void documentsOfThePackageAreDownloadedFromTheServerAndShown() throws Exception {
        UpgradeCentre.prepare();
        // "file" names the package's zip, BENZ_V10.20.zip, next to the folder that holds its
        // documents.
        UpgradeCentre.addPackage("BENZ_V10.20", "{\"softId\":\"1001\",\"softPackageId\":\"BENZ\","
                + "\"softName\":\"Benz\",\"version\":\"V10.20\",\"type\":3,\"file\":\"BENZ_V10.20.zip\"}", "Diagnose.ini", "x");
        // Attentions.pdf gets three pages, so the page count later shows the shown file is this
        // one.
        writePdf(new File(UpgradeCentre.packagesFolder(), "BENZ_V10.20/Attentions.pdf"), 3);
        UpgradeCentre.install("BENZ", "V10.10");
        // The introduction lies in the folder AppConfig gives for the installed V10.10 under
        // UpgradeCentre.SERIAL.
        File introduction = new File(new app.adas.diag.AppConfig(org.robolectric.RuntimeEnvironment.getApplication())
                .getVersionPath(UpgradeCentre.SERIAL, "BENZ", "V10.10"), "Introduction.pdf");
        writePdf(introduction, 1);
        UpgradeActivity activity = UpgradeCentre.open();
        View root = activity.getWindow().getDecorView();
        UpgradeCentre.waitFor("the list", () -> UpgradeCentre.findText(root, "Benz") != null);
        View row = UpgradeCentre.row(UpgradeCentre.findText(root, "Benz"));

        // The warnning button opens the attentions document in an UpgradeDocActivity.
        UpgradeCentre.click(row.findViewById(R.id.warnning));
        Activity doc = openDocument(activity);
        assertNotNull("titled by the document type", UpgradeCentre.findText(doc.getWindow().getDecorView(),
                doc.getString(R.string.text_attentions)));
        PDFReportFragment page = (PDFReportFragment) doc.getFragmentManager().findFragmentByTag(PDFReportFragment.class.getName());
        // pdfView is null until the document has been downloaded and loaded.
        UpgradeCentre.waitFor("the downloaded document", () -> page.pdfView != null);
        assertEquals(3, page.pdfView.getPageCount());

        // the introduction that the installed version holds
        UpgradeCentre.click(row.findViewById(R.id.soft_intro));
        // The introduction is not downloaded: the started intent carries the local file's path as
        // filePath.
        assertEquals(introduction.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("filePath"));

        // the tested models: a document the server does not have
        UpgradeCentre.click(row.findViewById(R.id.test_car_model));
        Activity models = openDocument(activity);
        // The title "Tested models" shows first, then the notice that the file is missing.
        assertTrue(AppHost.texts(models.getWindow().getDecorView()).contains("Tested models"));
        UpgradeCentre.waitFor("the notice", () -> UpgradeCentre.findText(models.getWindow().getDecorView(),
                models.getString(R.string.pdf_file_missing)) != null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next started
     * activity; the intent must target UpgradeDocActivity, which is then built from it and set up.
     */
    private static Activity openDocument(UpgradeActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeDocActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UpgradeDocActivity.class, started).setup().get();
    }

    /**
     * Each loop adds a page break and then a paragraph; a newPage on the still empty first page
     * adds no page, so pages = 3 yields three pages. document.close finishes the file before
     * try-with-resources closes the stream.
     */
    private static void writePdf(File file, int pages) throws Exception {
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            for (int i = 1; i <= pages; i++) {
                document.newPage();
                document.add(new Paragraph("Attentions, page " + i));
            }
            document.close();
        }
    }
}
