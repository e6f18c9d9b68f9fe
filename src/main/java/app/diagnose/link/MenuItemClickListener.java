/*
 * Handles a tap on a second-level menu entry under the first-level menu at menuIndex. It marks
 * only the tapped entry checked, refreshes the menu adapter, refills softItems with that entry's
 * virtual diagnosis softs, and asks the fragment to filter those softs by the current search text.
 * The filtered result comes back through a callback and is copied into filteredSofts on the UI
 * thread before filterAdapter gets it. softItems and filteredSofts are shared lists that are
 * mutated in place, never replaced.
 */
package app.diagnose.link;

import android.view.View;
import android.widget.EditText;

import app.module.hdpro.model.CarFirstMenu;
import app.module.hdpro.model.CarSecondMenu;
import app.module.hdpro.model.CommerCarMenuResult;
import app.module.hdpro.model.VirtualVelreVo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.adapter.TraditionalDiagnosisHDPROAdapter;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;

import java.util.List;

public class MenuItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final CarIconFragmentForHDPRO hdFragment;
    private final CommerCarMenuResult menu;
    /**
     * Fixed at construction, so every tap uses the same first-level menu; the tap position indexes
     * its second-level list.
     */
    private final int menuIndex;
    private final TraditionalDiagnosisHDPROAdapter menuAdapter;
    private final List softItems;
    private final List filteredSofts;
    private final CarHDPRO2Adapter filterAdapter;

    public MenuItemClickListener(CarIconFragmentForHDPRO fragment, CommerCarMenuResult menu, int menuIndex, TraditionalDiagnosisHDPROAdapter menuAdapter, List softItems, List filteredSofts, CarHDPRO2Adapter filterAdapter) {
        this.hdFragment = fragment;
        this.menu = menu;
        this.menuIndex = menuIndex;
        this.menuAdapter = menuAdapter;
        this.softItems = softItems;
        this.filteredSofts = filteredSofts;
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EditText searchEditText = hdFragment.searchEditText;
        if (searchEditText != null) {
            searchEditText.clearFocus();
        }
        // All entries are unchecked before the tapped one is set, so exactly one stays checked;
        // tapping position 2 of 4 leaves only index 2 checked.
        for (int i = 0; i < ((CarFirstMenu) menu.getCommerCarMenus().get(menuIndex)).getCarSecondMenus().size(); i++) {
            ((CarSecondMenu) ((CarFirstMenu) menu.getCommerCarMenus().get(menuIndex)).getCarSecondMenus().get(i)).setChecked(false);
        }
        ((CarSecondMenu) ((CarFirstMenu) menu.getCommerCarMenus().get(menuIndex)).getCarSecondMenus().get(position)).setChecked(true);
        menuAdapter.notifyDataSetChanged();
        // Cleared and refilled instead of reassigned, so anything holding this list sees the new
        // contents.
        softItems.clear();
        softItems.addAll(((CarSecondMenu) ((CarFirstMenu) menu.getCommerCarMenus().get(menuIndex)).getCarSecondMenus().get(position)).getVirtualDiagSofts());
        // filterSofts receives the tapped entry's unfiltered softs and the search text as it reads
        // at tap time.
        hdFragment.filterSofts(((CarSecondMenu) ((CarFirstMenu) menu.getCommerCarMenus().get(menuIndex)).getCarSecondMenus().get(position)).getVirtualDiagSofts(), hdFragment.searchEditText.getText().toString(), new CarIconFragmentForHDPRO.ListCallback() {
            @Override
            public void onResult(final List<VirtualVelreVo> list) {
                // runOnUiThread runs the update at once when already on the UI thread and posts it
                // otherwise, so filteredSofts and filterAdapter change only there.
                hdFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MenuItemClickListener.this.filteredSofts.clear();
                        MenuItemClickListener.this.filteredSofts.addAll(list);
                        MenuItemClickListener.this.filterAdapter.setNewData(filteredSofts);
                    }
                });
            }
        });
    }
}
