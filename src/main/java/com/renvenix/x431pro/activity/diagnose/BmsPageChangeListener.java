/*
 * Page listener of the BMS car-icon pager: when the user starts swiping to another page, the soft
 * keyboard of the search box is closed, so it does not stay over the page that comes in.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

public class BmsPageChangeListener implements ViewPager.OnPageChangeListener {
    private final CarIconFragmentForBms fragment;

    public BmsPageChangeListener(CarIconFragmentForBms fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_DRAGGING || fragment.searchEditText == null
                || fragment.getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
        }
    }
}
