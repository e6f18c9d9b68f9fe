/*
 * Runs whole diagnoses end to end under Robolectric through the Diagnosis helper. Diagnosis.run
 * writes the given steps, one "BeanName {json}" per line, into the software's description file,
 * opens the vehicle choice from the home screen, taps the vehicle and returns the diagnosis screen
 * once it runs, finishes or starts another activity. Each test then waits on the main looper for a
 * page, taps views by their text through Home, and checks what the page shows and the answers
 * VehicleSoftware recorded. Some tests first set a setting or a file of the test server, and some
 * build the report activity the run starts from its intent.
 */
package app.diagnose.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.vehicle.VehicleSoftware;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BatteryPackCheck2Fragment;
import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VMEncodingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.core.pro.widget.dialog.LoadingDialog2;
import home.Home;
import launcher.AppHost;

/** A diagnosis runs: the vehicle software's steps open their pages and the pages' answers go back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB-w1280dp-h800dp-xlarge-land-mdpi")
public class DiagnosisPagesTest {
    /** The battery-pack main menu (0x0100) of a software with one function and the state of charge. */
    public static final String BATTERY_MENU = "FunctionMainUiDataBean {\"sub_mode\":\"0x0100\",\"title\":\"Battery pack test\","
            + "\"functionDataBeanArrayList\":[{\"name\":\"Pack overview\",\"task_id\":7,\"funType\":33,\"enable\":true}],"
            + "\"functionInfoDataBeanArrayList\":[{\"funType\":3,\"name\":\"SOC\",\"value\":\"86\",\"unit\":\"%\"}]}";

    @After
    public void endBackgroundWork() throws Exception {
        AppHost.settle();
    }

    /**
     * Returns null until a page has been placed in the container, so the instanceof checks inside
     * waitFor stay false until the page arrives.
     */
    private static Fragment page(DiagnoseActivity diagnosis) {
        return diagnosis.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }

    /**
     * Reads only the activity window's decor view; dialogs have windows of their own, so the
     * reference dialog below is read from its own decor view.
     */
    private static List<String> texts(DiagnoseActivity diagnosis) {
        return AppHost.texts(diagnosis.getWindow().getDecorView());
    }

    /** Lets the clock of the main looper run on (the pages' delayed work). */
    public static void later(long millis) {
        // Diagnosis.waitFor only idles the looper at its current clock, so work posted with a
        // delay becomes due only when this moves the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A battery menu step followed by a cell step: the page lists the menu function, the SOC info
     * line and both cell values, and its answers carry the chosen task and the cell indexes.
     */
    @Test
    public void theBatteryPageShowsTheCellsOfTheSoftwareAndSendsItsFeedback() throws Exception {
        // Diagnosis.run returns once the screen is in its diagnosis, finishing or has started
        // another activity; the page itself can come later, hence the wait below.
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", BATTERY_MENU,
                "FunctionBatterybean {\"sub_mode\":\"0x0421\",\"s_type\":20,\"standarMaxValue\":\"3.9\",\"standarMinValue\":\"3.5\","
                        + "\"voltage_temperature_InfoArrayList\":[{\"dataType\":\"0x2000\",\"value\":\"3.712\",\"unit\":\"V\",\"index\":1},"
                        + "{\"dataType\":\"0x2000\",\"value\":\"3.698\",\"unit\":\"V\",\"index\":2}]}");
        assertTrue(Diagnosis.waitFor(() -> page(diagnosis) instanceof BatteryPackCheck2Fragment));
        later(500); // the page asks for its first function half a second after it opens
        // Value and unit are joined by one space: value 3.712 and unit V give the text 3.712 V.
        assertTrue(Diagnosis.waitFor(() -> texts(diagnosis).contains("3.712 V")));
        List<String> shown = texts(diagnosis);
        assertTrue(shown.toString(), shown.contains("Pack overview"));
        assertTrue(shown.toString(), shown.contains("3.698 V"));
        // The info line is name, newline, value, space, unit: SOC, 86 and % give "SOC\n86 %".
        assertTrue(shown.toString(), shown.contains("SOC\n86 %"));
        // the function chosen from the menu, then the cells whose values the page reads
        assertEquals("[{\"sub_mode\":\"0x0100\",\"task_id\":7}, {\"sub_mode\":\"0x0421\",\"indexs\":[1,2]}]",
                Diagnosis.answers().toString());

        // The tap should open a dialog, so its texts are read from the latest dialog's window
        // rather than from the diagnosis screen.
        Home.tap(diagnosis.getWindow().getDecorView(), "Reference V");
        List<String> reference = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The step's standarMaxValue 3.9 and standarMinValue 3.5 appear together in one text, on
        // two lines.
        assertTrue(reference.toString(), reference.contains("Maximum: 3.9\nMinimum: 3.5"));
    }

    @Test
    public void theBatteryPagesFaultCodesShowTheirButtonsWithWords() throws Exception {
        // dtcBtnType 70 is the sum 64 + 4 + 2, the three type values the button check below
        // expects.
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", BATTERY_MENU, "FunctionDTCInfoBean {\"sub_mode\":\"0x0540\","
                + "\"functionDTCArrayList\":[{\"title\":\"P0A80\",\"context\":\"Replace battery pack\",\"dtcBtnType\":70}]}");
        assertTrue(Diagnosis.waitFor(() -> page(diagnosis) instanceof BatteryPackCheck2Fragment));
        later(500);
        assertTrue(Diagnosis.waitFor(() -> texts(diagnosis).contains("P0A80")));
        // freeze frame (2), data stream (4) and clear (64) of the code's type, help and search always
        List<String> shown = texts(diagnosis);
        // Each label must be among the page's texts; on failure the message is the whole list of
        // texts.
        for (String button : new String[] {"Freeze frame", "Data stream", "Help", "Search the web", "Clear codes"}) {
            assertTrue(shown.toString(), shown.contains(button));
        }
    }

    /**
     * With external lookup switched on, the web search of a code names the run's make, which is
     * the package id EV_BMS, and the code of the row tapped.
     */
    @Test
    public void theExternalWebSearchOfACodeNamesTheVehicleOfTheRun() throws Exception {
        // Written before Diagnosis.run so the run already finds the flag; commit writes the
        // preference synchronously.
        AppHost.settings().edit().putBoolean("flag_uses_external_dtc_lookup", true).commit();
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", BATTERY_MENU, "FunctionDTCInfoBean {\"sub_mode\":\"0x0540\","
                + "\"functionDTCArrayList\":[{\"title\":\"P0A80\",\"context\":\"Replace battery pack\",\"dtcBtnType\":70}]}");
        assertTrue(Diagnosis.waitFor(() -> page(diagnosis) instanceof BatteryPackCheck2Fragment));
        later(500);
        assertTrue(Diagnosis.waitFor(() -> texts(diagnosis).contains("P0A80")));
        Home.tap(diagnosis.getWindow().getDecorView(), "Search the web");
        // getNextStartedActivity takes the intent the tap started; the address travels in its url
        // extra.
        String url = shadowOf(diagnosis).getNextStartedActivity().getStringExtra("url");
        // The trailing & in each check makes sure the value ends there, so a longer make or code
        // would not pass.
        assertTrue(url, url.contains("Make=EV_BMS&") && url.contains("DTC=P0A80&"));
    }

    /**
     * arrCodeData 10 and 27 show as the hex text 0A1B; arrBitData holds a single list, the bits of
     * the first byte, with Lamp at bitSn 0 and value 1.
     */
    @Test
    public void theVwCodingPageSendsTheBytesEditedByBit() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("VW", "BasicVWCodeWindowBean {\"content\":\"Central electrics coding\","
                + "\"arrCodeData\":[10,27],\"arrBitData\":[[{\"bitSn\":0,\"arrFunctionData\":[1],\"arrFunctionTitle\":[\"Lamp\"]},"
                + "{\"bitSn\":1,\"arrFunctionData\":[2],\"arrFunctionTitle\":[\"Horn\"]},"
                + "{\"bitSn\":3,\"arrFunctionData\":[8],\"arrFunctionTitle\":[\"Seat\"]}]]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Central electrics coding")));
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("0A1B"));
        // Ticking Lamp sets bit 0 of the first byte: 0x0A | 0x01 = 0x0B, so the bytes sent become
        // 0B1B while the second byte 1B stays as it was.
        Home.find(root, "Lamp").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Home.tap(root, "Confirm");
        // the coding's bytes after its length and count: 0A with bit 0 set, then 1B
        assertEquals("00000302" + "0B1B", Diagnosis.lastAnswer());
    }

    @Test
    public void theVwCodingPageSendsACodingTypedAndTakenByModify() throws Exception {
        // A step without arrBitData: no bit rows, only the coding text and its buttons.
        DiagnoseActivity diagnosis = Diagnosis.run("VW", "BasicVWCodeWindowBean {\"content\":\"Door coding\",\"arrCodeData\":[10,27]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Door coding")));
        ((TextView) root.findViewById(R.id.edit_encode)).setText("0C2D");
        // The typed 0C2D is taken by Modify coding; Confirm then sends it in place of 0A1B from
        // arrCodeData 10 and 27.
        Home.tap(root, "Modify coding");
        Home.tap(root, "Confirm");
        assertEquals("00000302" + "0C2D", Diagnosis.lastAnswer());
    }

    /**
     * A single coding step: its page must show with the start's loading dialog closed, and
     * confirming it must end the run.
     */
    @Test
    public void aRunFromTheTileShowsItsFirstPageWithoutWaitingAndEndsWithTheAnswerToItsLastStep() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("VW", "BasicVWCodeWindowBean {\"content\":\"Door coding\",\"arrCodeData\":[10]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Door coding")));
        // the checks' "Waiting..." closed when the first page showed
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every dialog shown so far is checked, not just the latest, so a LoadingDialog2 still
            // open under another dialog fails as well.
            assertFalse(dialog instanceof LoadingDialog2 && dialog.isShowing());
        }
        // This Confirm answers the only step, so the software has nothing left to run and the
        // screen should finish.
        Home.tap(root, "Confirm");
        // the software ran to its end: the run ends and the screen is left
        assertTrue(Diagnosis.waitFor(diagnosis::isFinishing));
        assertFalse(diagnosis.isInDiagnose());
    }

    @Test
    public void thePinPageSendsThePinsChosen() throws Exception {
        // The coding step comes first; after its Confirm the pin page takes its place, which the
        // check on the Confirm text below relies on.
        DiagnoseActivity diagnosis = Diagnosis.run("OBD", "BasicVWCodeWindowBean {\"content\":\"Gateway coding\",\"arrCodeData\":[10]}",
                "BasicSelectPINBean {\"title\":\"OBD pin scan\","
                + "\"context\":\"Choose the line and its pins\",\"arrPinData\":["
                + "{\"snPin\":6,\"enable\":true,\"pairSn\":14,\"lineType\":2,\"showMessage\":\"CAN H\"},"
                + "{\"snPin\":14,\"enable\":true,\"pairSn\":6,\"lineType\":2,\"showMessage\":\"CAN L\"},"
                + "{\"snPin\":7,\"enable\":true,\"lineType\":1,\"showMessage\":\"K\"}]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Gateway coding")));
        Home.tap(root, "Confirm");
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Choose the line and its pins")));
        // the coding page's Confirm left with its page
        assertFalse(AppHost.texts(root).toString(), AppHost.texts(root).contains("Confirm"));
        // Tapping CAN H picks pin 6 together with its pairSn 14, giving the pins 06 and 0E in the
        // answer, 14 being 0E in hex; the K pin is not chosen.
        Home.find(root, "CAN line").performClick();
        Home.tap(root, "CAN H");
        Home.tap(root, "Diagnose on the selected pins");
        // the selected-pins answer: no resistance, two pins, 6 and its pair 14
        assertEquals("00000502" + "00" + "02060E", Diagnosis.lastAnswer());
    }

    @Test
    public void thePinPageOffersNoTerminalResistanceTheSoftwareDoesNotHave() throws Exception {
        // The single pin carries no data for a terminal resistance, so once its line is chosen the
        // option must be absent.
        DiagnoseActivity diagnosis = Diagnosis.run("OBD", "BasicSelectPINBean {\"title\":\"OBD pin scan\",\"context\":\"Choose the line\","
                + "\"arrPinData\":[{\"snPin\":6,\"enable\":true,\"pairSn\":14,\"lineType\":2,\"showMessage\":\"CAN H\"}]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Choose the line")));
        Home.find(root, "CAN line").performClick();
        // the software offers no resistance on this line: the user cannot tick it (it would be sent)
        assertNull(Home.find(root, "Terminal resistance"));
    }

    @Test
    public void thePinPageShowsItsPinsAndButtonsOnTheScreen() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("OBD", "BasicSelectPINBean {\"title\":\"OBD pin scan\",\"context\":\"Choose the line\","
                + "\"arrPinData\":[{\"snPin\":6,\"enable\":true,\"pairSn\":14,\"lineType\":2,\"showMessage\":\"CAN H\"},"
                + "{\"snPin\":14,\"enable\":true,\"pairSn\":6,\"lineType\":2,\"showMessage\":\"CAN L\"}]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Choose the line")));
        // One more idle after the texts appear, so work still queued on the main looper runs
        // before the positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the pins of the socket's columns and the page's buttons have their place on the screen
        for (String shown : new String[] {"CAN H", "CAN L", "Return", "Diagnose on the selected pins"}) {
            // getGlobalVisibleRect returns false when no part of the view is visible, so each
            // label must hold some area on the screen.
            assertTrue(shown, Home.find(root, shown).getGlobalVisibleRect(new Rect()));
        }
    }

    /**
     * A system-status step with one faulty and one normal system; the run starts the report as
     * another activity, which the test builds from the started intent.
     */
    @Test
    public void theReportOfTheRunShowsTheSystemsAndCodesOfTheSoftware() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("AUDI", "BasicSystemStatusBean [{\"systemName\":\"Engine\","
                + "\"systemFaultCodeBean\":[{\"title\":\"P0101\",\"context\":\"Mass air flow range\",\"status\":\"Current\"}]},"
                + "{\"systemName\":\"Airbag\"}]");
        // Robolectric does not start the report on its own; the test waits for its intent and
        // builds ReportShowActivity from it.
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        Intent open = shadowOf(diagnosis).getNextStartedActivity();
        assertEquals(ReportShowActivity.class.getName(), open.getComponent().getClassName());
        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, open).setup().get();
        View root = report.getWindow().getDecorView();
        // A code row joins title, context and status with two spaces between each.
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("P0101  Mass air flow range  Current")));
        List<String> shown = AppHost.texts(root);
        // A system with codes, Engine, is listed as faulty; one without any, Airbag, as normal.
        assertTrue(shown.toString(), shown.contains("Engine  Faulty systems"));
        assertTrue(shown.toString(), shown.contains("Airbag  Normal systems"));
    }

    /**
     * Opening the vehicle choice from home during a run must not start a new diagnosis: the
     * diagnosis tab leads back to the same screen, whose run still reaches its report.
     */
    @Test
    public void theVehicleChoiceOpenedDuringARunLeavesTheRunItsTabAndItsReport() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("AUDI", "BasicVWCodeWindowBean {\"content\":\"Door coding\",\"arrCodeData\":[10]}",
                "BasicSystemStatusBean [{\"systemName\":\"Engine\","
                + "\"systemFaultCodeBean\":[{\"title\":\"P0101\",\"context\":\"Mass air flow range\",\"status\":\"Current\"}]}]");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Door coding")));
        // the user goes home, opens the vehicle choice, picks nothing and takes the diagnosis tab back
        MainActivity host = AppHost.startMain();
        Home.tap(host, "Local diagnosis");
        // Only the started intent is checked; the vehicle choice is never built, so no vehicle
        // gets picked.
        assertEquals(CarIconActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.selectTab(R.id.btn_diagnose);
        // assertSame requires the tab's intent to lead back to this very diagnosis object, not to
        // a new instance.
        assertSame(diagnosis, AppHost.follow(shadowOf(host).getNextStartedActivity(), diagnosis));
        // the run goes on to its report, which holds its systems
        Home.tap(root, "Confirm");
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, shadowOf(diagnosis).getNextStartedActivity()).setup().get();
        View shown = report.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(shown).contains("P0101  Mass air flow range  Current")));
    }

    /** The report the run opens, as its texts. */
    private static List<String> report(DiagnoseActivity diagnosis) throws Exception {
        // The wait for Engine Normal systems fits both callers, whose steps list one Engine system
        // without codes.
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, shadowOf(diagnosis).getNextStartedActivity()).setup().get();
        View root = report.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("Engine  Normal systems")));
        // the user leaves the report and the diagnosis
        diagnosis.finishDiagnose();
        diagnosis.onDestroy();
        return AppHost.texts(root);
    }

    /**
     * A VIN typed on the vehicle choice picks the vehicle the service maps it to and goes into
     * that run's report, while a later run of another vehicle from home must not carry that VIN.
     */
    @Test
    public void aTypedVinsVehicleIsDiagnosedWithItAndTheNextVehicleFromTheHomeIsNot() throws Exception {
        String systems = "BasicSystemStatusBean [{\"systemName\":\"Engine\"}]";
        // the edition whose vehicle choice has the VIN page; the vehicle service knows the VIN's BENZ
        AppHost.settings().edit().putString("text_ilinkHb1100", "true").commit();
        GDApplication.loadFlags(RuntimeEnvironment.getApplication());
        // The test server's vehicles.json maps this VIN to autoCode BENZ.
        Home.serverFile("vehicles.json", "[{\"vin\":\"1M8GDM9AXKP042788\",\"autoCode\":\"BENZ\"}]");
        Diagnosis.openChoice("BENZ", systems);
        // openChoice runs once per vehicle to install both softwares with their steps; each call
        // replaces Diagnosis.choice(), so the VW one stays open.
        Diagnosis.openChoice("VW", systems);
        // the user types the car's VIN on the VIN page: its BENZ is diagnosed
        View choice = Diagnosis.choice().getWindow().getDecorView();
        Home.tap(choice, "VIN");
        Home.tap(choice, "Enter VIN");
        ((EditText) choice.findViewById(R.id.et_input_vin)).setText("1M8GDM9AXKP042788");
        Home.tap(choice, "Confirm");
        // Confirming the VIN starts the diagnosis from the vehicle choice itself, so its intent is
        // taken from the choice and built here.
        assertTrue(Diagnosis.waitFor(() -> shadowOf(Diagnosis.choice()).peekNextStartedActivity() != null));
        List<String> first = report(Robolectric.buildActivity(DiagnoseActivity.class, shadowOf(Diagnosis.choice()).getNextStartedActivity()).setup().get());
        assertTrue(first.toString(), first.contains("Make: BENZ") && first.contains("VIN: 1M8GDM9AXKP042788"));
        // the run ends; home, "Local diagnosis", another car: it is not given that VIN
        Diagnosis.chooseFromHome();
        List<String> next = report(Diagnosis.tapAgain("VW"));
        assertTrue(next.toString(), next.contains("Make: VW"));
        assertFalse(next.toString(), next.contains("VIN: 1M8GDM9AXKP042788"));
    }

    /**
     * A save step then a search step on one data page: the record saved must turn up in the local
     * list and, through the test server, in the online list.
     */
    @Test
    public void theDataPageSavesARecordThatTheSearchFindsLocallyAndOnline() throws Exception {
        // One condition, sn 1 titled Engine code; the same list serves as local and online search
        // condition.
        String engineCode = "[{\"sn\":1,\"title\":\"Engine code\",\"conditionAtt\":2}]";
        DiagnoseActivity diagnosis = Diagnosis.run("DATA",
                "BasicSaveAndQueryWithConditionBean {\"title\":\"Save injector data\",\"subType\":1,\"dataType\":1,"
                        + "\"dataInfo\":\"Injector 1: 2.1 ms\",\"functionType\":5,\"arrCondition\":" + engineCode + "}",
                "BasicSaveAndQueryWithConditionBean {\"title\":\"Find injector data\",\"subType\":2,\"functionType\":5,"
                        + "\"arrCondition\":" + engineCode + ",\"arrOnlineCondition\":" + engineCode + "}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Engine code") != null));
        ((TextView) ((View) Home.find(root, "Engine code").getParent()).findViewById(R.id.edit_text)).setText("CJSA");
        Home.tap(root, "Confirm");
        // saved: the page ends with result 1 and the software asks for the search
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Online data") != null));
        assertEquals("00000101", Diagnosis.lastAnswer());
        // The cast holds only once the search step has replaced the save page, which the wait for
        // the Online data tab ensures.
        DataSaveAndSearchFragment search = (DataSaveAndSearchFragment) page(diagnosis);
        assertTrue(Diagnosis.waitFor(() -> search.localAdapter.getCount() == 1));
        assertEquals("CJSA", search.localAdapter.dataList.get(0).getConditionInfo(1));

        Home.tap(root, "Online data");
        ((TextView) search.onlineViews.get(0)).setText("CJSA");
        search.onlineSearchButton.performClick();
        assertTrue(Diagnosis.waitFor(() -> search.onlineAdapter.getCount() == 1));
        // The online hit carries the dataInfo text of the save step.
        assertEquals("Injector 1: 2.1 ms", search.onlineAdapter.dataList.get(0).getData_info());
        // back leaves the search with result 0
        diagnosis.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("00000100", Diagnosis.lastAnswer());
    }

    /**
     * Two saves then a search: a keyword narrows the online list to one row, and pulling for more
     * must neither find new rows nor lose the rows the keyword hides.
     */
    @Test
    public void theOnlineResultsAKeywordHidesStayWhenTheUserPullsForMore() throws Exception {
        String engineCode = "[{\"sn\":1,\"title\":\"Engine code\",\"conditionAtt\":2}]";
        // %s takes each save's dataInfo, so the two records differ only in that text.
        String save = "BasicSaveAndQueryWithConditionBean {\"title\":\"Save injector data\",\"subType\":1,\"dataType\":1,"
                + "\"dataInfo\":\"%s\",\"functionType\":5,\"arrCondition\":" + engineCode + "}";
        DiagnoseActivity diagnosis = Diagnosis.run("DATA", String.format(save, "Injector 1: 2.1 ms"), String.format(save, "Injector 2: 2.4 ms"),
                "BasicSaveAndQueryWithConditionBean {\"title\":\"Find injector data\",\"subType\":2,\"functionType\":5,"
                        + "\"arrCondition\":" + engineCode + ",\"arrOnlineCondition\":" + engineCode + "}");
        View root = diagnosis.getWindow().getDecorView();
        for (int saved = 1; saved <= 2; saved++) {
            // A final copy for each pass, since the lambda cannot capture the loop variable that
            // keeps changing.
            final int answers = saved;
            // Before the n-th Confirm exactly n - 1 answers exist: 0 before the first, 1 before
            // the second, which keeps the two taps on separate save steps.
            assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Engine code") != null && Diagnosis.answers().size() == answers - 1));
            ((TextView) ((View) Home.find(root, "Engine code").getParent()).findViewById(R.id.edit_text)).setText("CJSA");
            Home.tap(root, "Confirm");
        }
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Online data") != null));
        DataSaveAndSearchFragment search = (DataSaveAndSearchFragment) page(diagnosis);

        // both records are found online; the keyword shows the first only
        Home.tap(root, "Online data");
        ((TextView) search.onlineViews.get(0)).setText("CJSA");
        // The keyword 2.1 matches only the Injector 1: 2.1 ms record.
        search.onlineSearchEdit.setText("2.1");
        search.onlineSearchButton.performClick();
        // onlineData keeps both records found, while the adapter lists only the one that passes
        // the keyword.
        assertTrue(Diagnosis.waitFor(() -> search.onlineData.size() == 2 && search.onlineAdapter.getCount() == 1));
        // the user pulls the list up for more: there is none
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp, and the finger moves 350 pixels upward, from y 400 to y
        // 50.
        search.onlineList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        search.onlineList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
        // showedToast compares with the no_more_data string resource, resolved in the class's
        // en-rGB locale.
        assertTrue(Diagnosis.waitFor(() -> ShadowToast.showedToast(search.getString(R.string.no_more_data))));
        // without the keyword both records are listed again
        search.onlineSearchEdit.setText("");
        // Checked without any wait: clearing the keyword must bring both records back into the
        // adapter at once, with no new search.
        assertEquals(2, search.onlineAdapter.getCount());
    }

    @Test
    public void aSavedFileChosenInTheSearchIsHandedToTheSoftwareByItsPath() throws Exception {
        // The file named in dataInfo has to exist before the run starts, since the save step
        // refers to it only by its path.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "injector.txt");
        Files.write(log.toPath(), "Injector 1: 2.1 ms".getBytes(StandardCharsets.UTF_8));
        String engineCode = "[{\"sn\":1,\"title\":\"Engine code\",\"conditionAtt\":2}]";
        DiagnoseActivity diagnosis = Diagnosis.run("DATA",
                "BasicSaveAndQueryWithConditionBean {\"title\":\"Save injector file\",\"subType\":1,\"dataType\":2,"
                        + "\"dataInfo\":\"" + log.getPath() + "\",\"functionType\":5,\"arrCondition\":" + engineCode + "}",
                "BasicSaveAndQueryWithConditionBean {\"title\":\"Find injector file\",\"subType\":2,\"functionType\":5,"
                        + "\"arrCondition\":" + engineCode + "}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Engine code") != null));
        ((TextView) ((View) Home.find(root, "Engine code").getParent()).findViewById(R.id.edit_text)).setText("CJSA");
        Home.tap(root, "Confirm");
        // saved; the search lists the file, the user picks it and confirms
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Local data") != null));
        DataSaveAndSearchFragment search = (DataSaveAndSearchFragment) page(diagnosis);
        assertTrue(Diagnosis.waitFor(() -> search.localAdapter.getCount() == 1));
        // getRefreshableView gives the inner list, whose first row, position 0, is clicked
        // directly.
        search.localList.getRefreshableView().performItemClick(null, 0, 0);
        Home.tap(root, "Confirm");
        // the software is given the saved copy's path to open
        String saved = search.localAdapter.dataList.get(0).getDataInfoFilePath(true);
        // isFile confirms that the path handed over names a file that exists.
        assertTrue(saved, new File(saved).isFile());
        List<String> answers = Diagnosis.answers();
        // Only the newest answer is checked, for the saved path anywhere in its text.
        assertTrue(answers.toString(), answers.get(answers.size() - 1).contains(saved));
    }

    @Test
    public void aFileWhoseNameHasNoDotInAFolderWithOneIsSaved() throws Exception {
        // The only dot is in the folder name run.1; the file name injector has none.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "run.1/injector");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "Injector 1: 2.1 ms".getBytes(StandardCharsets.UTF_8));
        DiagnoseActivity diagnosis = Diagnosis.run("DATA",
                "BasicSaveAndQueryWithConditionBean {\"title\":\"Save injector file\",\"subType\":1,\"dataType\":2,"
                        + "\"dataInfo\":\"" + log.getPath() + "\",\"functionType\":5,\"arrCondition\":[]}");
        View root = diagnosis.getWindow().getDecorView();
        // An empty arrCondition leaves no field to fill, so the page can be confirmed as soon as
        // Confirm shows.
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Confirm") != null));
        Home.tap(root, "Confirm");
        assertTrue(Diagnosis.waitFor(() -> Diagnosis.answers().size() == 1));
        assertEquals("00000101", Diagnosis.lastAnswer());
    }

    @Test
    public void theDataSearchPageShowsItsLocalAndOnlineTabs() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("DATA", "BasicSaveAndQueryWithConditionBean {\"title\":\"Find injector data\","
                + "\"subType\":2,\"functionType\":5,\"arrCondition\":[{\"sn\":1,\"title\":\"Engine code\",\"conditionAtt\":2}]}");
        View root = diagnosis.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> Home.find(root, "Online data") != null));
        // An extra idle so work still queued on the main looper runs before the tabs' positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the tabs have their place on the screen (not squeezed out by the pages)
        assertTrue(Home.find(root, "Local data").getGlobalVisibleRect(new Rect()));
        assertTrue(Home.find(root, "Online data").getGlobalVisibleRect(new Rect()));
    }

    /**
     * A Bundle step that uploads a local file: the request must reach the test server, and its
     * answer must take the software on to its coding step.
     */
    @Test
    public void anOnlineRequestOfTheSoftwareReachesTheServerAndItsAnswerGoesBack() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "freeze.txt");
        Files.write(log.toPath(), "rpm=780".getBytes(StandardCharsets.UTF_8));
        // the file's name goes under the key the request reads it from
        DiagnoseActivity diagnosis = Diagnosis.run("UPLOAD",
                "Bundle {\"RequestCode\":60008,\"localPath\":\"" + log.getPath() + "\",\"\":\"freeze.txt\"}",
                "BasicVWCodeWindowBean {\"content\":\"0A1B\",\"arrCodeData\":[10,27]}");
        // the upload reached the server and its answer went back
        assertTrue(Diagnosis.waitFor(() -> VehicleSoftware.current().answerTypes.contains("93")));
        // The test server's request log must include the upload path.
        assertTrue(AppHost.startServer().requests().contains("/uploadLocalFile_url"));
        // The dialog shown last must be closed once the answer has gone back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the answer ("93") takes the software to its next step
        assertTrue(Diagnosis.waitFor(() -> page(diagnosis) instanceof VMEncodingFragment));
    }

    /**
     * A Bundle step whose data_type 86 holds online code entries: the code looked up through
     * online.json must show with description and status in the run's report.
     */
    @Test
    public void theFaultCodesAnOnlineLookupFindsAreShownInTheReportOfTheRun() throws Exception {
        // online.json, served by the test server, gives P0100 its description and status; the
        // step's codeID P0100 is the code looked up.
        Home.serverFile("online.json", "{\"dtcs\":{\"P0100\":{\"dtcCode\":\"P0100\",\"dtcDesc\":\"Mass air flow\",\"dtcStatus\":\"Current\"}}}");
        DiagnoseActivity diagnosis = Diagnosis.run("BENZ", "Bundle {\"RequestCode\":600015,\"data_type\":\"86\","
                + "\"data:BasicOnlineCodeLib\":[{\"codeID\":\"P0100\",\"helpID\":\"FFFF\",\"smallCode\":\"FFFFFFFF\"}]}");
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, shadowOf(diagnosis).getNextStartedActivity()).setup().get();
        View root = report.getWindow().getDecorView();
        // Here a report text only has to contain the joined row, unlike the exact matches used for
        // the other reports.
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).stream().anyMatch(text -> text.contains("P0100  Mass air flow  Current"))));
        // The run is closed by hand once the report is checked.
        diagnosis.finishDiagnose();
        diagnosis.onDestroy();
    }

    /**
     * The same lookup during the battery page: the codes found show on the page itself and no
     * report is started.
     */
    @Test
    public void theCodesAnOnlineLookupFindsOnTheBatteryPageAreShownOnThePage() throws Exception {
        Home.serverFile("online.json", "{\"dtcs\":{\"P0A80\":{\"dtcCode\":\"P0A80\",\"dtcDesc\":\"Replace battery pack\",\"dtcStatus\":\"Current\"}}}");
        DiagnoseActivity diagnosis = Diagnosis.run("EV_BMS", BATTERY_MENU, "Bundle {\"RequestCode\":600015,\"data_type\":\"86\","
                + "\"data:BasicOnlineCodeLib\":[{\"codeID\":\"P0A80\",\"helpID\":\"FFFF\",\"smallCode\":\"FFFFFFFF\"}]}");
        assertTrue(Diagnosis.waitFor(() -> page(diagnosis) instanceof BatteryPackCheck2Fragment));
        later(500); // the page asks for its first function, the software then looks its codes up
        assertTrue(Diagnosis.waitFor(() -> texts(diagnosis).contains("Replace battery pack")));
        assertTrue(texts(diagnosis).toString(), texts(diagnosis).contains("P0A80"));
        // A null here means the run started no activity, report or other.
        assertNull(shadowOf(diagnosis).peekNextStartedActivity());
    }

    /**
     * data_type 26 carries system-status entries with onlineFaultCodeList; Engine, whose looked-up
     * code is found, must be listed as faulty.
     */
    @Test
    public void theSystemsWhoseCodesAnOnlineLookupFindsAreTheSystemsOfTheReport() throws Exception {
        Home.serverFile("online.json", "{\"dtcs\":{\"P0100\":{\"dtcCode\":\"P0100\",\"dtcDesc\":\"Mass air flow\",\"dtcStatus\":\"Current\"}}}");
        DiagnoseActivity diagnosis = Diagnosis.run("BENZ", "Bundle {\"RequestCode\":600015,\"data_type\":\"26\","
                + "\"data:BasicSystemStatusBean\":[{\"systemName\":\"Engine\",\"onlineFaultCodeList\":"
                + "[{\"codeID\":\"P0100\",\"helpID\":\"FFFF\",\"smallCode\":\"FFFFFFFF\"}]}]}");
        assertTrue(Diagnosis.waitFor(() -> shadowOf(diagnosis).peekNextStartedActivity() != null));
        ReportShowActivity report = Robolectric.buildActivity(ReportShowActivity.class, shadowOf(diagnosis).getNextStartedActivity()).setup().get();
        View root = report.getWindow().getDecorView();
        assertTrue(Diagnosis.waitFor(() -> AppHost.texts(root).contains("P0100  Mass air flow  Current")));
        assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("Engine  Faulty systems"));
        diagnosis.finishDiagnose();
        diagnosis.onDestroy();
    }

    /**
     * With no steps, Diagnosis.steps writes nothing, so the software folder holds only its version
     * folder and no description; the run must end with the message below.
     */
    @Test
    public void aSoftwareFolderWithoutDescriptionEndsTheRunWithAMessage() throws Exception {
        DiagnoseActivity diagnosis = Diagnosis.run("AUDI");
        assertTrue(Diagnosis.waitFor(diagnosis::isFinishing));
        // getTextOfLatestToast reads the last toast shown; its English text follows from the
        // class's en-rGB qualifier.
        assertEquals("The diagnostic software could not be started.", ShadowToast.getTextOfLatestToast());
        assertFalse(diagnosis.isInDiagnose());
    }
}
