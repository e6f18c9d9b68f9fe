/*
 * Page changes of the heavy-duty vehicle screen's pager on phones: swiping to another page takes
 * the focus from the search box and closes the soft keyboard, which would cover the new page.
 */
package app.suite.pro.diagnose.caricon;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.widget.ClearEditText;

public class CarIconPageListener implements ViewPager.OnPageChangeListener {
    private final CarIconFragmentForHDPRO fragment;

    public CarIconPageListener(CarIconFragmentForHDPRO fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ClearEditText searchText = fragment.searchEditText;
        if (searchText == null || fragment.getActivity() == null) {
            return;
        }
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
