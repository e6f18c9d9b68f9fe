/*
 * Checks the fault-code web search that a diagnosis activity offers. The search intent must target
 * NormalWebActivity with the code in its url extra. That activity then loads exactly that URL, and
 * the back key steps through the WebView's history before closing the activity.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.FaultCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import launcher.AppHost;

/** The web search of a fault code from a diagnosis page opens the search in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class DtcSearchTest {
    @Test
    public void aFaultCodeSearchOpensTheSearchPage() throws Exception {
        // Called before any activity is built, so the diagnosis activity can be created outside
        // the launcher host.
        AppHost.allowEmbeddedScreens();
        DiagnoseActivity diagnosis = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("P0300");

        // The search is started through the fragment's static helper with the diagnosis activity,
        // so the intent is recorded on that activity's shadow.
        FaultCodeFragment.openAboutSearch(diagnosis, code, diagnosis);
        Intent search = shadowOf(diagnosis).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), search.getComponent().getClassName());
        // The url itself is the failure message, so a failed check shows the URL that was built.
        assertTrue(search.getStringExtra("url"), search.getStringExtra("url").contains("P0300"));

        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, search).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(search.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Two history entries stand for the results page and an opened result. The first back must
     * call goBack once and keep the activity open; the second back, on the results, finishes it.
     */
    @Test
    public void backFromAResultReturnsToTheSearchResults() throws Exception {
        AppHost.allowEmbeddedScreens();
        DiagnoseActivity diagnosis = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("P0171");
        FaultCodeFragment.openAboutSearch(diagnosis, code, diagnosis);
        Intent search = shadowOf(diagnosis).getNextStartedActivity();
        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, search).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        shadowOf(web).pushEntryToHistory(search.getStringExtra("url")); // the results, then a result opened
        shadowOf(web).pushEntryToHistory("https://www.example.com/p0171-system-too-lean");

        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed(); // on the results: the search screen closes
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search in child order that returns the first WebView, or null when the tree
     * holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
