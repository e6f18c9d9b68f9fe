/*
 * Tests PdfReportWriter's four writers, writeReport, writeComparisonReport, exportReport and
 * writeObdReport. Each test writes a PDF into the application's cache directory, reads its text
 * back page by page with PdfReader and PdfTextExtractor, and looks for expected fragments. The
 * report helper builds a ReportData with fixed vehicle, VIN and shop fields, and its type argument
 * selects the layout writeReport uses. Two pieces of global state change the layout: the static
 * GDApplication.useStyledReport flag, cleared after every test, and the stored
 * flag_shop_report_style preference. Failure cases check that a writer returns false and leaves no
 * file.
 */
package app.report.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import com.renvenix.x431pro.activity.GDApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.base.prefs.PrefsHelper;
import app.core.diag.data.history.bean.CompareItem;
import app.core.module.model.diagnose.obd.ObdTestInfo;
import app.core.pro.ui.diagnose.symptom.SymptomCompareData;
import app.core.pro.ui.diagnose.symptom.SymptomCompareItem;
import app.diag.pro.model.report.info.ReportData;
import app.vds.register.FlashProcessBean;
import app.vds.register.FlashReportInfo;
import bms.report.BmsBatteryInfo;
import bms.report.BmsReportInfo;

@RunWith(RobolectricTestRunner.class)
public class PdfReportWriterTest {
    /**
     * The Robolectric application; its cache directory holds every PDF the tests write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetStyle() {
        // useStyledReport is static, so a test that sets it and then fails would otherwise leave
        // the styled layout on for the tests that follow.
        GDApplication.useStyledReport = false;
    }

    /**
     * Joins the extracted text of all pages with newlines; cells of one table row come out run
     * together, which is why expected strings such as a code, its text and its status have no
     * separators.
     */
    private static String text(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private ReportData report(int type, String folder) {
        ReportData report = new ReportData();
        report.setType(type);
        // The path is cache/<folder>/report<type>.pdf; with an empty folder, new File(dir, "")
        // resolves to dir itself, so type 12 gives cache/report12.pdf.
        report.setPdfFileName(new File(new File(context.getCacheDir(), folder), "report" + type + ".pdf").getPath());
        report.setStrCarVin("LSVAA4182E2184321");
        report.setStrcarType("Volkswagen");
        report.setStrCarMode("Passat");
        report.setStrShopName("Lakeside Garage");
        return report;
    }

    /**
     * Puts the file straight into the cache directory, which always exists.
     */
    private ReportData report(int type) {
        return report(type, "");
    }

    private String writeReport(ReportData report) throws Exception {
        // The success check comes first, so a false return fails here instead of as an unreadable
        // file.
        assertTrue(new PdfReportWriter().writeReport(context, report));
        return text(report.getPdfFileName());
    }

    /**
     * Builds one name, value and unit reading for the battery section.
     */
    private static FunctionInfoDataBean reading(String name, String value, String unit) {
        FunctionInfoDataBean bean = new FunctionInfoDataBean();
        bean.setName(name);
        bean.setValue(value);
        bean.setUnit(unit);
        return bean;
    }

    @Test
    public void writeReportLaysOutEachReportType() throws Exception {
        // Type 0 is the diagnosis layout with its fault-code table.
        ReportData diagnosis = report(0);
        BasicFaultCodeBean fault = new BasicFaultCodeBean();
        fault.setTitle("P0301");
        fault.setContext("Cylinder 1 misfire detected");
        fault.setStatus("Current");
        diagnosis.setFaultCodeBeanList(new ArrayList<>(Arrays.asList(fault)));
        String text = writeReport(diagnosis);
        assertTrue(text, text.contains("VIN: LSVAA4182E2184321"));
        assertTrue(text, text.contains("Workshop: Lakeside Garage"));
        // The helper sets no ZIP code, yet the default shop block still prints the label.
        assertTrue(text, text.contains("ZIP code:"));
        assertTrue(text, text.contains("Fault code(Diagnosis)"));
        assertTrue(text, text.contains("P0301 Cylinder 1 misfire detectedCurrent"));

        // The styled layout writes the same sections with the shorter shop block.
        GDApplication.useStyledReport = true;
        text = writeReport(diagnosis);
        GDApplication.useStyledReport = false;
        assertTrue(text, text.contains("P0301 Cylinder 1 misfire detectedCurrent"));
        assertFalse(text, text.contains("ZIP code:"));

        // For type 4385 the table comes from history_detail_json: the TAB_1 to TAB_4 values give
        // the header row, and each entry of data supplies one row keyed the same way.
        ReportData history = report(4385);
        history.setHistory_detail_json("{\"isShowSYS\":true,\"TAB_1\":\"Code\",\"TAB_2\":\"Description\",\"TAB_3\":\"Date\","
                + "\"TAB_4\":\"System\",\"data\":[{\"TAB_1\":\"P0171\",\"TAB_2\":\"System too lean\",\"TAB_3\":\"2026-12-01\",\"TAB_4\":\"Engine\"}]}");
        text = writeReport(history);
        assertTrue(text, text.contains("Operation path:"));
        assertTrue(text, text.contains("Code Description Date System"));
        assertTrue(text, text.contains("P0171 System too lean2026-12-01Engine"));

        // Type 12 renders the battery readings as name:value unit.
        ReportData battery = report(12);
        BmsBatteryInfo pack = new BmsBatteryInfo();
        pack.setFunctionInfoList(new ArrayList<>(Arrays.asList(reading("Pack voltage", "356.2", "V"),
                reading("Pack current", "-1.5", "A"), reading("Insulation", "2.1", "MOhm"))));
        BmsReportInfo bms = new BmsReportInfo();
        bms.setBmsBatteryInfo(pack);
        battery.setBatteryInfo(bms);
        text = writeReport(battery);
        assertTrue(text, text.contains("Battery info(Diagnosis)"));
        assertTrue(text, text.contains("Pack voltage:356.2 VPack current:-1.5 A"));
        assertTrue(text, text.contains("Insulation:2.1 MOhm"));
        assertTrue(text, text.contains("Testing workshop"));

        // The preference stays set for the rest of this test; with it the shop block shows the
        // shop name and the type and model joined by a space, without the Testing workshop label.
        PrefsHelper.getInstance(context).putBoolean("flag_shop_report_style", true);
        text = writeReport(report(0));
        assertTrue(text, text.contains("Lakeside Garage"));
        assertTrue(text, text.contains("Volkswagen Passat"));
        assertFalse(text, text.contains("Testing workshop"));
    }

    @Test
    public void writeComparisonReportShowsBeforeAndAfterRepair() throws Exception {
        ReportData report = report(0);
        SymptomCompareData symptoms = new SymptomCompareData();
        // With base 0 and compare 1, the header reads Item (Post-repair) (Pre-repair), so each row
        // lists the compare value before the base value, e.g. Rough idle, No, then Yes.
        symptoms.baseRepairType = 0;
        symptoms.compareRepairType = 1;
        SymptomCompareItem idle = new SymptomCompareItem();
        idle.setTitle("Rough idle");
        idle.setBaseValue("Yes");
        idle.setCompareValue("No");
        symptoms.items.add(idle);
        report.setSymptomCompareData(symptoms);
        // The engine system has one fault code, so it prints with a count of 1; the ABS entry has
        // no faultCodes and is listed under Systems without faults.
        report.setStrMergedJson("[{\"systemName\":\"Engine\",\"faultCodes\":[{\"code\":\"P0301\",\"description\":\" Misfire\","
                + "\"preRepairState\":1,\"postRepairState\":0}]},{\"systemName\":\"ABS\"}]");
        // An empty CompareItem is enough for the lamp section to appear; without a lamp status it
        // is left out, as optionalSectionsAreLeftOut shows.
        report.setLampStatus(new CompareItem());
        assertTrue(new PdfReportWriter().writeComparisonReport(context, report));
        String text = text(report.getPdfFileName());
        assertTrue(text, text.contains("VIN: LSVAA4182E2184321"));
        assertTrue(text, text.contains("Item (Post-repair) (Pre-repair)"));
        assertTrue(text, text.contains("Rough idleNoYes"));
        assertTrue(text, text.contains("Engine fault codes: 1"));
        assertTrue(text, text.contains("P0301 Misfire"));
        assertTrue(text, text.contains("Systems without faults\n ABS"));
        assertTrue(text, text.contains("Fault lamp check"));
    }

    @Test
    public void exportReportWritesTheFlashSteps() throws Exception {
        FlashReportInfo info = new FlashReportInfo();
        info.setReportTitle("ECU flash report");
        info.setReportNumber("FR-0042");
        info.setReportVin("LSVAA4182E2184321");
        info.setReportVehicleType("Tiggo 8");
        info.setReportFilePath(new File(context.getCacheDir(), "flash.pdf").getPath());
        // The test never adds the step back to info, yet the exported PDF shows it, so the bean
        // returned for the key "auth" is the one info holds and is filled in place.
        FlashProcessBean step = info.getCheryFlashProcessBean("auth");
        step.setProcessTitle("Authorization");
        step.setRequestParams("{\"vin\":\"LSVAA4182E2184321\"}");
        step.setResponseBody("{\"code\":0}");
        step.setRequestResult("OK");
        assertTrue(new PdfReportWriter().exportReport(context, info));
        String text = text(info.getReportFilePath());
        // The report title must be the very first text of the first page.
        assertTrue(text, text.startsWith("ECU flash report"));
        assertTrue(text, text.contains("Report number: FR-0042"));
        assertTrue(text, text.contains("Vehicle type: Tiggo 8"));
        assertTrue(text, text.contains("VIN: LSVAA4182E2184321"));
        assertTrue(text, text.contains("Flash process"));
        assertTrue(text, text.contains("Authorization"));
        assertTrue(text, text.contains("Request: {\"vin\":\"LSVAA4182E2184321\"}"));
        assertTrue(text, text.contains("Result: OK"));
    }

    @Test
    public void writeObdReportShowsTheInspection() throws Exception {
        ReportData report = report(0);
        ObdTestInfo obd = new ObdTestInfo();
        obd.setVinCode("LSVAA4182E2184321");
        obd.setPlate("W-12345");
        obd.setCalId("CAL0815");
        obd.setCvn("A1B2C3D4");
        // With both connection and test flags true, the result row reads Qualified.
        obd.setConnState(true);
        obd.setTestOk(true);
        report.setObdTestInfo(obd);
        assertTrue(new PdfReportWriter().writeObdReport(context, report));
        String text = text(report.getPdfFileName());
        assertTrue(text, text.contains("VIN LSVAA4182E2184321"));
        assertTrue(text, text.contains("W-12345"));
        assertTrue(text, text.contains("CAL IDCAL0815CVNA1B2C3D4"));
        assertTrue(text, text.contains("OBD communication"));
        assertTrue(text, text.contains("Inspection resultQualified"));
    }

    @Test
    public void aMissingOutputFolderFailsEveryWriter() {
        // No test creates the missing subfolder, so every writer must fail on the path alone.
        ReportData report = report(0, "missing");
        // Test info is present so the OBD writer fails on the folder rather than on missing info,
        // which the noTest case checks separately.
        report.setObdTestInfo(new ObdTestInfo());
        FlashReportInfo flash = new FlashReportInfo();
        flash.setReportFilePath(report.getPdfFileName());
        assertFalse(new PdfReportWriter().writeReport(context, report));
        assertFalse(new PdfReportWriter().writeComparisonReport(context, report));
        assertFalse(new PdfReportWriter().exportReport(context, flash));
        assertFalse(new PdfReportWriter().writeObdReport(context, report));
        assertFalse(new File(report.getPdfFileName()).exists());
    }

    @Test
    public void optionalSectionsAreLeftOut() throws Exception {
        ReportData report = report(0);
        // A comparison report with no symptoms, merged JSON or lamp status still succeeds and only
        // leaves those sections out.
        assertTrue(new PdfReportWriter().writeComparisonReport(context, report));
        String text = text(report.getPdfFileName());
        assertTrue(text, text.contains("VIN: LSVAA4182E2184321"));
        assertFalse(text, text.contains("Symptoms"));
        assertFalse(text, text.contains("Fault lamp check"));

        ReportData noTest = report(9);
        // Without ObdTestInfo the OBD writer returns false before creating any file.
        assertFalse(new PdfReportWriter().writeObdReport(context, noTest));
        assertFalse(new File(noTest.getPdfFileName()).exists());
    }

    @Test
    public void theStyledShopBlockShowsZipCodeAndEmailOfAShopWithoutFax() throws Exception {
        ReportData report = report(0);
        // No fax number is set; the styled block must still show the ZIP code and the email.
        report.setStrZipCode("30159");
        report.setStrEmail("desk@lakeside.example");
        GDApplication.useStyledReport = true;
        String text = writeReport(report);
        assertTrue(text, text.contains("30159"));
        assertTrue(text, text.contains("desk@lakeside.example"));
    }
}
