/*
 * Page changes of a vehicle screen's pager on phones: swiping to another page takes the focus from
 * the search box (or whatever view holds it) and closes the soft keyboard, which would cover the
 * new page.
 */
package app.diagnose.link;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PageChangeHandler implements ViewPager.OnPageChangeListener {
    private final Fragment fragment;

    public PageChangeHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            return;
        }
        focused.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
