/*
 * Robolectric tests that drive the report screen, ReportShowActivity, along each route that opens
 * it: the end of a diagnosis, the saved-report list, the before-and-after comparison, a web remote
 * report, the battery reports and a sample data stream. Most tests fill the report data of the
 * DiagnoseFlow singleton, build the screen from the intent its caller started, and tap "Save".
 * They then wait for the broadcasts that answer each ReportIntentService start and for a toast,
 * and read the written PDF back through PdfReader. The singleton is shared by all helpers, so
 * diagnosed must run before reportScreen or saveReport reads it. ReportSaver's static instance is
 * cleared before each test, so ReportSaver.query sees only this test's records.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.PDFReportFragment;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;
import com.renvenix.x431pro.activity.share.ShareActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;

import app.diagnose.link.Diagnosis;
import app.diagnose.link.DiagnosisPagesTest;
import home.Home;
import launcher.AppHost;

import org.junit.Before;
import org.junit.Test;
import com.renvenix.x431pro.activity.ecology.workOrder.StoreSettingActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adas.diag.AppConfig;
import app.adas.diag.model.CarIcon;
import app.diag.main.model.report.entity.DataStreamModel;
import app.diag.pro.model.report.info.ReportData;
import app.diagnose.flow.DiagnoseFlow;
import core.app.pro.utils.diagnose.ReportSaver;

/** The report screen, the report list and the routes of ReportShowActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w1280dp-h800dp-xlarge-land-mdpi")
public class ReportScreensTest {

    @Before
    public void device() throws Exception {
        // Prepares the device for the package Home.SERIAL, which diagnosed also uses as the
        // vehicle's software id.
        Home.prepare(Home.SERIAL, true);
        // the saved reports live in this test's app data: forget the database of an earlier test
        ReflectionHelpers.setStaticField(ReportSaver.class, "instance", null);
    }

    /** The tablet's free storage, in blocks of 4 KB. */
    private static void storage(int freeBlocks) {
        // Free and available blocks both get the given count out of 100000 in total; at 4096 bytes
        // a block, storage(1000) leaves about 4 MB, which the save below refuses as too little.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, freeBlocks, freeBlocks);
    }

    /**
     * Reads every page of the PDF at path and joins their text, one page a line, so assertions can
     * search across pages; the extractor runs runs of text together without spaces, which is why
     * expected strings such as "P0301Current" look glued.
     */
    private static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        // PdfReader numbers its pages from 1, so the loop runs from 1 up to and including the page
        // count.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        // Closes the reader once every page is read, so the file is no longer held open.
        reader.close();
        return text.toString();
    }

    /**
     * Builds one scanned system whose fault codes are the given codes, each with the context
     * "Fault " plus its code and the status "Current"; with no codes the system has an empty fault
     * list, which the reports show as a system without faults.
     */
    private static BasicSystemStatusBean system(String name, String... codes) {
        BasicSystemStatusBean system = new BasicSystemStatusBean();
        system.setSystemName(name);
        ArrayList<BasicFaultCodeBean> faults = new ArrayList<>();
        for (String code : codes) {
            BasicFaultCodeBean fault = new BasicFaultCodeBean();
            // The code is the title; the PDF prints it numbered, so system("Engine", "P0301",
            // "P0420") yields the lines "1.P0301 Fault P0301Current" and "2.P0420 Fault
            // P0420Current".
            fault.setTitle(code);
            fault.setContext("Fault " + code);
            fault.setStatus("Current");
            faults.add(fault);
        }
        system.setSystemFaultCodeBean(faults);
        return system;
    }

    /** A diagnosis as its run leaves it: the software chosen, the VIN read and the systems scanned. */
    private static void diagnosed(String vin, BasicSystemStatusBean... systems) {
        DiagnoseFlow flow = DiagnoseFlow.getInstance();
        // Clears what an earlier test left in the singleton before the new run's software, VIN and
        // systems are set.
        flow.reset();
        flow.selectSoft(RuntimeEnvironment.getApplication(), new CarIcon(Home.SERIAL, "VOLKSWAGEN", "Volkswagen"),
                "VOLKSWAGEN", Home.SERIAL);
        flow.updateVin(vin);
        ReportData report = flow.getReportData();
        report.setType(1);
        // The systems are copied into a new ArrayList, so the report holds a mutable list of its
        // own rather than the fixed-size list that Arrays.asList returns.
        report.setSystemStateBeanList(new ArrayList<>(Arrays.asList(systems)));
    }

    /**
     * Builds and sets up the screen from the given intent, then runs everything posted to the main
     * looper, so views filled after setup are present when the caller looks.
     */
    private static ReportShowActivity open(Intent intent) {
        ReportShowActivity screen = Robolectric.buildActivity(ReportShowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The report screen as the end of a diagnosis opens it. */
    private static ReportShowActivity reportScreen() {
        // A plain activity stands in for the diagnosis screen; it only needs to start the report
        // screen.
        Activity diagnosis = Robolectric.buildActivity(Activity.class).setup().get();
        // startNewReport records the report screen's intent on the given activity; the next line
        // reads that intent back and opens it.
        ReportShowActivity.startNewReport(diagnosis);
        return open(shadowOf(diagnosis).getNextStartedActivity());
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until every start of the report service (the host runs it) has answered, and delivers the answers. */
    private static void awaitReportService() throws InterruptedException {
        // Collects only the starts aimed at ReportIntentService, since the application may start
        // other services too.
        List<Intent> saves = new ArrayList<>();
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (ReportIntentService.class.getName().equals(started.getComponent().getClassName())) {
                saves.add(started);
            }
        }
        // With no start collected, the wait below would succeed at once on zero answers, so this
        // check keeps a tap that started nothing from passing.
        assertFalse("the report service was started", saves.isEmpty());
        // Each start is taken to answer with one ACTION_RESULT broadcast; the wait ends once the
        // broadcasts counted reach the number of starts, and the looper then delivers them to the
        // screen.
        Home.await(() -> answers() >= saves.size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the ACTION_RESULT broadcasts sent so far in this test.
     */
    private static int answers() {
        int answers = 0;
        try {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                answers += ReportIntentService.ACTION_RESULT.equals(sent.getAction()) ? 1 : 0;
            }
        } catch (java.util.ConcurrentModificationException e) {
            // Returning 0 only makes the caller's wait look again; the answer is counted on a
            // later pass.
            return 0; // the service's thread sent its answer meanwhile: counted at the next look
        }
        return answers;
    }

    /** Diagnoses a vehicle and saves its report from the report screen; the PDF's path. */
    private static String saveReport(String vin, BasicSystemStatusBean... systems) throws Exception {
        // The flow's report data is filled first, because the report screen opened next reads it.
        diagnosed(vin, systems);
        ReportShowActivity screen = reportScreen();
        Home.tap(root(screen), "Save");
        awaitReportService();
        awaitToast("Report saved");
        // The path comes from the flow's report data, which the save has filled with the written
        // PDF's file name.
        return DiagnoseFlow.getInstance().getReportData().getPdfFileName();
    }

    /** Lets the main looper run until a toast shows text (work on other threads posts it). */
    private static void awaitToast(String text) throws InterruptedException {
        // Polls for at most 200 rounds of 20 ms, about 4 seconds, running the main looper each
        // time so that toasts posted from background threads show; the assertion after the loop
        // reports the last toast's text if it never matched.
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the next intent the activity started; if it recorded none, the application's list is
     * read instead, for screens that start others through the application context.
     */
    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void saveWritesThePdfOfTheReportAndPrintAsksForAPrinter() throws Exception {
        // Two systems, Engine with two codes and ABS with none, so the PDF has numbered codes to
        // check.
        diagnosed("WVWZZZ1KZ8W123456", system("Engine", "P0301", "P0420"), system("ABS"));
        ReportShowActivity screen = reportScreen();
        // The third child of the title bar's right layout is the print button; it stays disabled
        // until a saved PDF exists.
        View print = screen.getRightTitleLayout().getChildAt(2);
        assertFalse("nothing to print before the report is saved", print.isEnabled());

        Home.tap(root(screen), "Save");
        awaitReportService();
        awaitToast("Report saved");
        String pdf = DiagnoseFlow.getInstance().getReportData().getPdfFileName();
        String text = pdfText(pdf);
        assertTrue(text, text.contains("WVWZZZ1KZ8W123456"));
        assertTrue(text, text.contains("1.P0301 Fault P0301Current"));
        assertTrue(text, text.contains("2.P0420 Fault P0420Current"));
        // The newest saved record is first in ReportSaver.query, and it must point at the PDF just
        // written.
        assertEquals(pdf, ReportSaver.query(screen).get(0).getPdfFileName());

        assertTrue(print.isEnabled());
        print.performClick();
        // No printer is connected in the test, so a print of the saved PDF ends at this toast.
        awaitToast("Connect a printer first");
    }

    /** A tablet without a network saves and prints its report: the print asks for a printer, as with one. */
    @Test
    public void printOfASavedReportNeedsNoNetwork() throws Exception {
        diagnosed("WVWZZZ1KZ8W123456", system("Engine", "P0301"));
        ReportShowActivity screen = reportScreen();
        // Clearing the active network info leaves the screen with no network before Save and print
        // are tapped.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Home.tap(root(screen), "Save");
        awaitReportService();
        awaitToast("Report saved");
        screen.getRightTitleLayout().getChildAt(2).performClick();
        awaitToast("Connect a printer first");
    }

    @Test
    public void theSavedPdfOfARunHoldsItsTestTimeAndMake() throws Exception {
        // The run's JSON lists only an Engine system with no codes; the assertions are about the
        // header fields.
        saveRun(Diagnosis.run("AUDI", "BasicSystemStatusBean [{\"systemName\":\"Engine\"}]"));
        ReportData report = DiagnoseFlow.getInstance().getReportData();
        // The test time must have the form of a four-digit year, then two-digit month, day, hours,
        // minutes and seconds, separated by dashes, a space and colons.
        assertTrue(report.getStrTime(), report.getStrTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        String text = pdfText(report.getPdfFileName());
        assertTrue(text, text.contains(report.getStrTime()));
        assertTrue(text, text.contains("Make: AUDI"));
        assertTrue(text, text.contains("Diagnostic app version: 1.0"));
    }

    /** The signed-in user is the tester of a run's report: on the report screen and on its saved PDF. */
    @Test
    public void theSignedInUserIsTheTesterOfARunsReport() throws Exception {
        // The signed-in user's name is read from this settings key; commit writes it before the
        // run starts.
        AppHost.settings().edit().putString("login_username", "mike.tech").commit();
        DiagnoseActivity diagnosis = Diagnosis.run("AUDI", "BasicSystemStatusBean [{\"systemName\":\"Engine\"}]");
        // Waits until the run has started its report screen; the intent is then opened as that
        // screen.
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        ReportShowActivity screen = open(shadowOf(diagnosis).getNextStartedActivity());
        // The screen labels the user "Tester" and the PDF labels the same user "Technician", as
        // the two assertions show.
        assertTrue(AppHost.texts(root(screen)).toString(), AppHost.texts(root(screen)).contains("Tester: mike.tech"));
        Home.tap(root(screen), "Save");
        awaitReportService();
        String text = pdfText(DiagnoseFlow.getInstance().getReportData().getPdfFileName());
        assertTrue(text, text.contains("Technician: mike.tech"));
    }

    /** The workshop typed in the personal centre's store settings heads the PDF of a later run. */
    @Test
    public void theWorkshopOfTheStoreSettingsIsOnTheSavedPdfOfARun() throws Exception {
        // The workshop is typed through the personal centre's screens before the run, so the PDF
        // must pick it up from what that screen saved.
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(root(mine), "Store settings");
        // Both fields are filled before Save is tapped; the PDF must show both values.
        type(root(mine), "Workshop name", "Harbour Garage");
        type(root(mine), "Phone", "01632 960123");
        Home.tap(root(mine), "Save");
        String text = pdfText(saveRun(Diagnosis.run("AUDI", "BasicSystemStatusBean [{\"systemName\":\"Engine\"}]")));
        assertTrue(text, text.contains("Workshop: Harbour Garage") && text.contains("Phone: 01632 960123"));
    }

    /** The store edition's store settings screen keeps the workshop typed there: it heads the PDF of a later run. */
    @Test
    public void theStoreEditionsStoreSettingsScreenSetsTheWorkshopOfThePdf() throws Exception {
        // The store edition flag is set before the host starts, so "Store settings" starts
        // StoreSettingActivity instead of showing the form in place.
        AppHost.settings().edit().putBoolean("flag_store_mode", true).commit();
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(root(mine), "Store settings");
        // Robolectric does not launch started activities, so the store settings screen is built
        // from the intent the personal centre started.
        Activity store = Robolectric.buildActivity(StoreSettingActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        type(root(store), "Workshop name", "Harbour Garage");
        Home.tap(root(store), "Save");
        String text = pdfText(saveRun(Diagnosis.run("AUDI", "BasicSystemStatusBean [{\"systemName\":\"Engine\"}]")));
        assertTrue(text, text.contains("Workshop: Harbour Garage"));
    }

    /** Types text into the field beside label. */
    private static void type(View root, String label, String text) {
        ((EditText) ((ViewGroup) Home.find(root, label).getParent()).getChildAt(1)).setText(text);
    }

    /** Saves the report the run opens at its end; the PDF's path. */
    private static String saveRun(DiagnoseActivity diagnosis) throws Exception {
        // Waits until the run starts its report screen, then opens that screen from the started
        // intent.
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        ReportShowActivity screen = open(shadowOf(diagnosis).getNextStartedActivity());
        Home.tap(root(screen), "Save");
        // Waits for the service's answer and the toast before the path is read, so the PDF is
        // complete when it is returned.
        awaitReportService();
        awaitToast("Report saved");
        return DiagnoseFlow.getInstance().getReportData().getPdfFileName();
    }

    /** Two runs of one vehicle (tapped again in the vehicle choice), each with its codes: each saves its own report. */
    @Test
    public void eachRunOfAVehicleSavesItsOwnReport() throws Exception {
        // The first run reports only P0301 in the engine.
        String first = saveRun(Diagnosis.run("AUDI",
                "BasicSystemStatusBean [{\"systemName\":\"Engine\",\"systemFaultCodeBean\":[{\"title\":\"P0301\"}]}]"));
        // Sets the steps the next run of AUDI replays: this time only C0035 in ABS.
        Diagnosis.steps("AUDI", "BasicSystemStatusBean [{\"systemName\":\"ABS\",\"systemFaultCodeBean\":[{\"title\":\"C0035\"}]}]");
        // Tapping the same vehicle again starts a second run, which must save a report of its own
        // rather than overwrite the first.
        String second = saveRun(Diagnosis.tapAgain("AUDI"));
        String firstText = pdfText(first);
        String secondText = pdfText(second);
        assertTrue(firstText, firstText.contains("P0301") && !firstText.contains("C0035"));
        assertTrue(secondText, secondText.contains("C0035") && !secondText.contains("P0301"));
        // Exactly two records in the database, one for each run.
        assertEquals(2, ReportSaver.query(RuntimeEnvironment.getApplication()).size());

        // the personal centre's report list shows both, and the comparison offers them
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Personal centre");
        Activity mine = AppHost.current(host);
        Home.tap(root(mine), "My reports");
        List<String> texts = AppHost.texts(root(mine));
        // ReportSaver.query lists the newest first, so index 1 is the first run and index 0 the
        // second; each row shows the file name, two spaces and the report's time.
        assertTrue(texts.toString(), texts.contains(new File(first).getName() + "  " + ReportSaver.query(mine).get(1).getStrTime()));
        assertTrue(texts.toString(), texts.contains(new File(second).getName() + "  " + ReportSaver.query(mine).get(0).getStrTime()));
        Home.tap(root(mine), "Comparison before and after repair");
        // The comparison screen is started from the report list; started also looks in the
        // application's list in case the list screen started it that way.
        ReportShowActivity compare = open(started(mine));
        Home.tap(root(compare), "Make comparison report");
        awaitReportService();
        // the comparison is the third report (made in the same second as the second run's, so found by its file)
        String comparison = pdfText(ReportSaver.query(compare).stream().map(ReportData::getPdfFileName)
                .filter(pdf -> !pdf.equals(first) && !pdf.equals(second)).findFirst().get());
        // Engine is absent from the second run and ABS from the first, so one side of each row
        // reads "Not equipped".
        assertTrue(comparison, comparison.contains("Engine\n Not\n equipped\n Codes: 1") && comparison.contains("ABS Codes: 1"));
    }

    /** The home tile "Diagnostic history": the diagnosis screen in its records mode, opened by the host as the launcher starts it. */
    private static DiagnoseActivity openHistory() throws Exception {
        MainActivity host = AppHost.startMain();
        // Drains every intent started earlier, so the next started intent read below is the one
        // the history tile starts.
        while (started(host) != null) {
            // screens started before (the runs' reports) are passed over
        }
        Home.tap(host, "Diagnostic history");
        // The history screen is built from the started intent, because Robolectric does not launch
        // it itself.
        DiagnoseActivity history = Robolectric.buildActivity(DiagnoseActivity.class, started(host)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** A run of a vehicle whose VIN the connector read, ending with its systems; the diagnosis is ended. */
    private static void runOf(String packageId, String vin, String systems) throws Exception {
        // Queues the run's steps; the systems JSON gets the BasicSystemStatusBean prefix the run's
        // data needs.
        Diagnosis.openChoice(packageId, "BasicSystemStatusBean " + systems);
        // The VIN must be set before the run starts, so the run records it.
        DiagnoseConstants.VIN_CODE = vin;
        DiagnoseActivity diagnosis = Diagnosis.tapAgain(packageId);
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        // Takes the report screen's intent out of the started list without opening it, so it is
        // not read later as another screen's intent.
        shadowOf(diagnosis).getNextStartedActivity(); // its report
        // Ending the diagnosis and destroying its screen closes the run; the history lists it only
        // after this.
        diagnosis.finishDiagnose();
        diagnosis.onDestroy();
    }

    /**
     * Diagnostic history: none recorded says so; the runs of two vehicles are listed newest first,
     * still after the app starts again, and a tap opens a run's history report, saved as its PDF.
     */
    @Test
    public void diagnosticHistoryListsTheRunsAndOpensTheHistoryReportOfOne() throws Exception {
        DiagnoseActivity history = openHistory();
        // With no runs yet, the history shows only this message.
        assertTrue(AppHost.texts(root(history)).contains("No diagnosis has been recorded yet."));
        // Finishes the empty history screen before the runs are recorded.
        history.finish();

        runOf("AUDI", "WAUZZZ8V0JA000001", "[{\"systemName\":\"Engine\",\"systemFaultCodeBean\":"
                + "[{\"title\":\"P0301\",\"context\":\"Misfire\",\"status\":\"Current\"}]}]");
        runOf("BENZ", "WDD2050421F123456", "[{\"systemName\":\"ABS\",\"systemFaultCodeBean\":[{\"title\":\"C0035\"}]}]");
        // the app starts again: the records are read from its database
        ReflectionHelpers.setStaticField(ReportSaver.class, "instance", null);
        history = openHistory();
        List<String> texts = AppHost.texts(root(history));
        assertFalse(texts.toString(), texts.contains("No diagnosis has been recorded yet."));
        String audi = texts.stream().filter(text -> text.contains("WAUZZZ8V0JA000001")).findFirst().get();
        String benz = texts.stream().filter(text -> text.contains("WDD2050421F123456")).findFirst().get();
        // The BENZ run came second, so it is listed above the AUDI run; the AUDI row begins with
        // its make.
        assertTrue(texts.toString(), texts.indexOf(benz) < texts.indexOf(audi) && audi.startsWith("AUDI"));

        Home.tap(root(history), audi);
        Intent report = started(history);
        ReportShowActivity screen = open(report);
        assertTrue(AppHost.texts(root(screen)).toString(), AppHost.texts(root(screen)).contains("VIN: WAUZZZ8V0JA000001"));
        Home.tap(root(screen), "Save");
        awaitReportService();
        awaitToast("Report saved");
        // The report's path is read from the "reportInfo" extra of the intent the history tap
        // started, since this report is not the flow's current one.
        String text = pdfText(((ReportData) report.getSerializableExtra("reportInfo")).getPdfFileName());
        assertTrue(text, text.contains("VIN: WAUZZZ8V0JA000001") && text.contains("Make: AUDI"));
        // Reports from the history have a four-column table of code, description, status and
        // system; the other vehicle's C0035 must be absent.
        assertTrue(text, text.contains("Fault codeDescriptionStatusSystem") && text.contains("P0301 Misfire Current Engine"));
        assertFalse(text, text.contains("C0035"));
        history.finish();
    }

    @Test
    public void saveWithoutStorageSpaceWritesNothing() {
        diagnosed("WVWZZZ1KZ8W123456", system("Engine", "P0301"));
        ReportShowActivity screen = reportScreen();
        // The storage is cut only after the screen has opened and before Save is tapped.
        storage(1000);
        Home.tap(root(screen), "Save");
        assertEquals("Not enough storage space", ShadowToast.getTextOfLatestToast());
        // Nothing was started: the check ran before any service call, and no PDF exists at the
        // report's path.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(new File(DiagnoseFlow.getInstance().getReportData().getPdfFileName()).exists());
    }

    /** The red edition's home screen, whose Report tile opens the report list. */
    private static MainActivity startRed() throws Exception {
        // All three flags are needed for the red edition's new home with a Report tile.
        AppHost.settings().edit().putBoolean("flag_red", true).putBoolean("flag_red_new_style", true)
                .putBoolean("flag_isReportEnable", true).commit();
        // The flags are loaded into the application before the host starts, since the home screen
        // is chosen from them.
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        return AppHost.startMain();
    }

    @Test
    public void reportListShowsOpensAndDeletesTheSavedReports() throws Exception {
        // Two reports of two vehicles, so the list can be checked for both and one of them
        // deleted.
        String first = saveReport("WVWZZZ1KZ8W000001", system("Engine", "P0301"));
        String second = saveReport("WVVOTH3OQ3A492193", system("ABS", "C0035"));
        MainActivity host = startRed();
        Home.tap(host, "Report");
        Activity list = AppHost.current(host);
        assertEquals("ReportsActivityForRed", list.getClass().getSimpleName());
        List<String> texts = AppHost.texts(root(list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("WVWZZZ1KZ8W000001", "WVVOTH3OQ3A492193")));
        // The row's name view sits two levels below the ListView, so its parent's parent is the
        // list; a count of 2 shows no report is listed twice.
        assertEquals("each saved report listed once", 2, ((android.widget.ListView) list.findViewById(com.renvenix.x431.diag.R.id.tv_report_name)
                .getParent().getParent()).getCount());

        Home.tap(root(list), "WVWZZZ1KZ8W000001");
        ReportShowActivity shown = open(started(list));
        // The shown report is a PDFReportFragment added under its class name as tag; its bundle
        // must hold the tapped report's file and its view must have pages.
        PDFReportFragment viewer = (PDFReportFragment) shown.getFragmentManager()
                .findFragmentByTag(PDFReportFragment.class.getName());
        assertEquals(first, viewer.getBundle().getString("filePath"));
        assertTrue(((PDFView) viewer.pdfView).getPageCount() > 0);

        // The delete control is looked up inside the second report's row only, so the first row's
        // Delete is not the one tapped.
        View secondRow = (View) Home.find(root(list), "WVVOTH3OQ3A492193").getParent();
        Home.tap(secondRow, "Delete");
        // The delete asks for confirmation in a dialog; OK removes the row, the PDF file and the
        // database record.
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        texts = AppHost.texts(root(list));
        assertFalse(texts.toString(), texts.contains("WVVOTH3OQ3A492193"));
        assertTrue(texts.toString(), texts.contains("WVWZZZ1KZ8W000001"));
        assertFalse(new File(second).exists());
        assertEquals(1, ReportSaver.query(list).size());
    }

    /** The back key on the red home's report list closes the list: the home screen shows again, the app stays open. */
    @Test
    public void backOnTheReportListReturnsToTheHomeScreen() throws Exception {
        MainActivity host = startRed();
        Home.tap(host, "Report");
        assertEquals("ReportsActivityForRed", AppHost.current(host).getClass().getSimpleName());
        // A key press is sent as a down and an up event, as a device sends it.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes only the list, which the home screen shows in its place; the host activity
        // is not finishing.
        assertFalse("the app stays open", host.isFinishing());
        assertEquals("HomePageActivityNew", AppHost.current(host).getClass().getSimpleName());
    }

    /** A volume key on the red home's report list leaves the list open. */
    @Test
    public void aVolumeKeyOnTheReportListKeepsTheList() throws Exception {
        MainActivity host = startRed();
        Home.tap(host, "Report");
        // A volume key, sent as a down and an up event, must not close the list.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ReportsActivityForRed", AppHost.current(host).getClass().getSimpleName());
    }

    /** The comparison screen turned to the other orientation shows its page once. */
    @Test
    public void theComparisonScreenTurnedShowsItsPageOnce() throws Exception {
        MainActivity host = startRed();
        Home.tap(host, "Report");
        Activity list = AppHost.current(host);
        Home.tap(root(list), "Comparison before and after repair");
        org.robolectric.android.controller.ActivityController<ReportShowActivity> compare =
                Robolectric.buildActivity(ReportShowActivity.class, started(list)).setup();
        // recreate destroys and rebuilds the screen, as a turn of the device does; the fragment
        // container must then hold one page, not two.
        compare.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) compare.get().findViewById(com.renvenix.x431.diag.R.id.layout_fragment_contanier)).getChildCount());
    }

    @Test
    public void comparisonReportSetsThePreRepairBesideThePostRepairReport() throws Exception {
        // Two reports of one VIN: the first, before repair, has Engine codes and ABS; the second,
        // after repair, has a clean Engine and an Airbag code.
        saveReport("WVWZZZ1KZ8W000003", system("Engine", "P0301", "P0420"), system("ABS"));
        saveReport("WVWZZZ1KZ8W000003", system("Engine"), system("Airbag", "B1001"));
        MainActivity host = startRed();
        Home.tap(host, "Report");
        Activity list = AppHost.current(host);
        Home.tap(root(list), "Comparison before and after repair");
        Intent intent = started(list);
        // The comparison route is marked by the "compare_flag" extra.
        assertTrue(intent.hasExtra("compare_flag"));
        ReportShowActivity compare = open(intent);
        Home.tap(root(compare), "Make comparison report");
        awaitReportService();
        awaitToast("Report saved");
        // Once the comparison is saved, the screen closes itself.
        assertTrue(compare.isFinishing());

        // The comparison is the newest record and is marked as a merged report.
        ReportData comparison = ReportSaver.query(compare).get(0);
        assertTrue(comparison.isMergerReport());
        String text = pdfText(comparison.getPdfFileName());
        assertTrue(text, text.contains("System (Post-repair) Fault codes(Pre-repair)Fault codes"));
        // Engine has 0 codes after the repair and 2 before, listed under the pre-repair column.
        assertTrue(text, text.contains("Engine Codes: 0Codes: 2\n 1.P0301: Fault P0301\n 2.P0420: Fault P0420"));
        // ABS was only in the first report, so it has no codes and is not equipped on the other
        // side; Airbag, only in the second, is the reverse in the next line.
        assertTrue(text, text.contains("ABS\n Not\n equipped\n Codes: 0"));
        assertTrue(text, text.contains("Airbag Codes: 1\n 1.B1001: Fault\n B1001\n Not\n equipped"));
    }

    @Test
    public void webRemoteReportShowsTheSystemsItWasMadeWith() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportShowActivity.class);
        // The report header, the vehicle model and the systems come as three JSON extras; the PDF
        // is named after "remote_report_name".
        intent.putExtra("reportJson", "{\"vin\":\"LSVAA4182E2184321\",\"car_series\":\"Skoda\",\"remote_report_name\":\"web_1\"}");
        intent.putExtra("inputjson", "{\"model\":\"Octavia\"}");
        intent.putExtra("systemJson", "[{\"system\":\"Engine\",\"dtcs\":[{\"id\":\"1\",\"code\":\"P0171\","
                + "\"fault_description\":\"System too lean\",\"status\":\"Current\",\"help\":\"\"}]},{\"system\":\"Airbag\",\"dtcs\":[]}]");
        ReportShowActivity screen = open(intent);
        // the screen shows the report once its PDF is written in the background
        for (int i = 0; i < 200 && screen.currentFragment == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = AppHost.texts(root(screen));
        assertTrue(texts.toString(), texts.contains("VIN: LSVAA4182E2184321"));
        assertTrue(texts.toString(), texts.contains("P0171  System too lean  Current"));
        // A system with an empty "dtcs" list is shown as normal.
        assertTrue(texts.toString(), texts.contains("Airbag  Normal systems"));
        // The PDF is written as web_1.pdf in the directory that AppConfig.getDirectory(1) returns.
        assertTrue(new File(AppConfig.getDirectory(1), "web_1.pdf").exists());
    }

    /**
     * Checks the battery report's PDF: the extractor joins a cell's name, value and unit, so "Cell
     * 1" with 3.712 V reads "Cell 13.712V".
     */
    private static void assertBatteryValues(String pdf) throws Exception {
        String text = pdfText(pdf);
        assertTrue(text, text.contains("86 %"));
        assertTrue(text, text.contains("Cell 13.712V"));
        assertTrue(text, text.contains("Cell 23.698V"));
    }

    /** The battery-pack page of a running diagnosis saves the battery report (type 12) as a PDF. */
    @Test
    public void batteryPackPageOfADiagnosisSavesTheBatteryReport() throws Exception {
        // %1$d reuses the first argument as the index, so String.format(cell, 1, "3.712") gives
        // the name "Cell 1", value "3.712" and index 1.
        String cell = "{\"dataType\":\"0x2000\",\"name\":\"Cell %d\",\"value\":\"%s\",\"unit\":\"V\",\"index\":%1$d}";
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", DiagnosisPagesTest.BATTERY_MENU,
                "FunctionBatterybean {\"sub_mode\":\"0x0411\",\"s_type\":20,\"allInfoArrayList\":["
                        + String.format(cell, 1, "3.712") + "," + String.format(cell, 2, "3.698") + "]}");
        Diagnosis.waitFor(() -> AppHost.texts(root(diagnosis)).contains("Report"));
        DiagnosisPagesTest.later(500);
        // The run must have received both queued answers before Report is tapped; otherwise the
        // battery page may not be complete.
        assertTrue(Diagnosis.waitFor(() -> Diagnosis.answers().size() == 2));
        Home.tap(root(diagnosis), "Report");
        // Report asks for confirmation in a dialog; Confirm starts the save.
        Home.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        awaitToast("Report saved");
        File[] reports = new File(AppConfig.getDirectory(1)).listFiles();
        // The report directory holds exactly one file, the battery report's PDF.
        assertEquals(1, reports.length);
        assertBatteryValues(reports[0].getPath());
    }

    /** The end of a battery check (its system handed over) opens the BMS check report of the check's values; saved as a PDF. */
    @Test
    public void batteryCheckOfADiagnosisOpensTheBmsCheckReport() throws Exception {
        // The run's steps are a pack test menu with SOC and SOH, then two cell voltages, then the
        // battery management system handed over.
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", "FunctionMainUiDataBean {\"sub_mode\":\"0x0100\",\"title\":\"Battery pack test\","
                        + "\"functionDataBeanArrayList\":[{\"name\":\"Pack overview\",\"task_id\":7,\"funType\":33,\"enable\":true}],"
                        + "\"functionInfoDataBeanArrayList\":[{\"funType\":3,\"name\":\"SOC\",\"value\":\"86\",\"unit\":\"%\"},"
                        + "{\"funType\":6,\"name\":\"SOH\",\"value\":\"97\",\"unit\":\"%\"}]}",
                "FunctionBatterybean {\"sub_mode\":\"0x0421\",\"s_type\":20,\"voltage_temperature_InfoArrayList\":["
                        + "{\"dataType\":\"0x2000\",\"value\":\"3.712\",\"unit\":\"V\",\"index\":1},"
                        + "{\"dataType\":\"0x2000\",\"value\":\"3.698\",\"unit\":\"V\",\"index\":2}]}",
                "BasicSystemStatusBean [{\"systemName\":\"Battery management system\"}]");
        Intent report = batteryReportOf(diagnosis);
        assertTrue(report.getBooleanExtra("is_batteryReport", false));
        // The cloud report flag is set before the screen opens, so the "QR code share" control
        // shows among its texts.
        AppHost.settings().edit().putBoolean("flag_cloud_report_enabled", true).commit();
        ReportShowActivity screen = open(report);
        List<String> texts = AppHost.texts(root(screen));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Battery system: Battery management system",
                "SOC: 86 %", "SOH: 97 %", "Voltage1: 3.712 V", "Voltage2: 3.698 V", "QR code share")));
        Home.tap(root(screen), "Save");
        awaitToast("Report saved");
        String pdf = pdfText(DiagnoseFlow.getInstance().getReportData().getPdfFileName());
        // The PDF joins labels and values as the extractor reads them, such as "SOC:86 %SOH:97 %".
        assertTrue(pdf, pdf.contains("SOC:86 %SOH:97 %") && pdf.contains("Voltage1 3.712 V") && pdf.contains("Voltage2 3.698 V"));
    }

    /** The report screen a battery check's run starts once its pack overview has shown. */
    private static Intent batteryReportOf(DiagnoseActivity diagnosis) throws Exception {
        Diagnosis.waitFor(() -> AppHost.texts(root(diagnosis)).contains("Pack overview"));
        DiagnosisPagesTest.later(500);
        Intent report = null;
        // Polls up to about 4 seconds for the report screen's intent; the result is null if none
        // was started in that time.
        for (int i = 0; i < 200 && (report = shadowOf(diagnosis).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return report;
    }

    /** An edition that shares reports by email: the saved BMS check report goes to the signed-in user's address. */
    @Test
    public void theBmsCheckReportIsSharedByEmailToTheSignedInUser() throws Exception {
        AppHost.settings().edit().putBoolean("flag_isEmailShare", true).commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        // The server answers the login with this user, whose email the share must use.
        Home.serverFile("users/8101.json", "{\"user_name\":\"bms81\",\"password\":\"bmspass123\",\"email\":\"bms81@example.com\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login fields are private, so they are reached by their field names and filled before
        // Log in is tapped.
        ReflectionHelpers.<EditText>getField(login, "userNameInput").setText("bms81");
        ReflectionHelpers.<EditText>getField(login, "passwordInput").setText("bmspass123");
        Home.tap(root(login), "Log in");
        // The login screen finishes once the login has succeeded.
        Home.await(login::isFinishing);
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", DiagnosisPagesTest.BATTERY_MENU,
                "FunctionBatterybean {\"sub_mode\":\"0x0421\",\"s_type\":20,\"voltage_temperature_InfoArrayList\":["
                        + "{\"dataType\":\"0x2000\",\"value\":\"3.712\",\"unit\":\"V\",\"index\":1}]}",
                "BasicSystemStatusBean [{\"systemName\":\"Battery management system\"}]");
        Intent report = batteryReportOf(diagnosis);
        // The run is ended in the finally block even when an assertion fails.
        try {
            ReportShowActivity screen = open(report);
            Home.tap(root(screen), "Save");
            awaitToast("Report saved");
            Home.tap(root(screen), "Share by email");
            awaitToast("Upload succeeded");
            // "%40" is the URL encoding of "@", so the upload request's path must carry the
            // signed-in user's email.
            assertTrue(AppHost.startServer().requests().stream()
                    .anyMatch(path -> path.contains("uploadTboxReport") && path.contains("bms81%40example.com")));
        } finally {
            diagnosis.finishDiagnose();
            diagnosis.onDestroy();
        }
    }

    @Test
    public void sampleDataStreamIsSharedAsAPdf() throws Exception {
        // A report with a VIN and no systems; the data stream sample is the content.
        diagnosed("WVWZZZ1KZ8W123456");
        BasicDataStreamBean rpm = new BasicDataStreamBean();
        rpm.setTitle("Engine speed");
        rpm.setValue("780");
        rpm.setUnit("rpm");
        DataStreamModel sample = new DataStreamModel();
        sample.setDataStreamList(new ArrayList<>(Arrays.asList(rpm)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportShowActivity.class);
        // The "fromSampleDS" extra opens the screen on a sample data stream instead of a fault
        // report.
        intent.putExtra("fromSampleDS", sample);
        ReportShowActivity screen = open(intent);
        assertTrue(AppHost.texts(root(screen)).contains("Engine speed  780 rpm"));
        Home.tap(root(screen), "Share");
        awaitReportService();
        // Share writes the PDF through the report service, then starts ShareActivity with the
        // file's path in the "FilePath" extra.
        Intent share = started(screen);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String text = pdfText(share.getStringExtra("FilePath"));
        assertTrue(text, text.contains("Engine speed"));
        assertTrue(text, text.contains("780"));
    }
}
