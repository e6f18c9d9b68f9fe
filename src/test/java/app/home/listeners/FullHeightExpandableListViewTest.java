/*
 * Measures FullHeightExpandableListView and a plain ExpandableListView with the same adapter of
 * twenty collapsed groups under the same 600 px exact width and 100 px AT_MOST height. The plain
 * list stops at the 100 px bound. The subclass must report at least twenty times the natural
 * height of one group row, which means it measures every row instead of respecting the bound.
 */
package app.home.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullHeightExpandableListViewTest {
    @Test
    public void measuresEveryRowInsteadOfTheParentBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Each group gets an empty child list, so with nothing expanded only the twenty group rows
        // add to the height.
        for (int i = 0; i < 20; i++) {
            groups.add(Collections.singletonMap("name", "group " + i));
            children.add(new ArrayList<>());
        }
        SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(activity,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1});
        FullHeightExpandableListView full = new FullHeightExpandableListView(activity);
        ExpandableListView plain = new ExpandableListView(activity);
        full.setAdapter(adapter);
        plain.setAdapter(adapter);

        int width = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        // AT_MOST 100 stands for a parent that offers only 100 px; the plain list fills exactly
        // that.
        int bound = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
        full.measure(width, bound);
        plain.measure(width, bound);

        assertEquals(100, plain.getMeasuredHeight());
        // A group row measured with UNSPECIFIED height gives its natural height, the unit for the
        // lower bound below.
        View row = adapter.getGroupView(0, false, null, plain);
        row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, if a row measures 48 px, the full list must report at least 960 px while
        // the plain one reports 100; the message carries the actual height if this fails.
        assertTrue("height " + full.getMeasuredHeight(), full.getMeasuredHeight() >= 20 * row.getMeasuredHeight());
    }
}
