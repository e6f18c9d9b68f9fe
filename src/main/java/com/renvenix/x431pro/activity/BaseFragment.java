/*
 * Base of the app's fragments. It keeps the context and the content view that onCreateFragmentView
 * makes, runs the fragment's requests (doInBackground off the main thread, onSuccess / onFailure back
 * on it) and hands title-bar and bottom-bar changes on to the hosting BaseActivity. The hosting
 * activity calls onKeyDown, rightBottomClickEvent and onMultiWindowChange on the fragment it shows.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.base.net.http.RequestException;
import app.platform.main.ui.speech.model.SpeechResult;
import shared.core.app.listener.ItemClickListener;
import shared.core.common.net.request.CommonCallback;
import shared.core.common.net.request.RequestManager;

public class BaseFragment extends Fragment implements CommonCallback {
    public Context mContext;
    public View mContentView;
    /** Arguments handed over without setArguments (see getBundle). */
    public Bundle bundle;
    public int windowPercent;
    public boolean isMultiWindow;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        return mContentView;
    }

    /** The fragment's view; subclasses build it here. */
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The bundle handed over last (setBundle), else the arguments. */
    public Bundle getBundle() {
        return bundle != null ? bundle : getArguments();
    }

    /** Hands arguments over to a fragment that may already be added (getBundle reads them). */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public BaseActivity getHostActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /** Runs request code: doInBackground off the main thread, the answer back in onSuccess / onFailure. */
    public void request(int code) {
        request(code, true);
    }

    /** As request(code); checkNetwork first refuses the request when there is no network. */
    public void request(int code, boolean checkNetwork) {
        RequestManager.getInstance(mContext).request(code, checkNetwork, this);
    }

    @Override
    public Object doInBackground(int code) throws RequestException {
        return null;
    }

    @Override
    public void onSuccess(int code, Object result) {
    }

    @Override
    public void onFailure(int code, int errorCode, Object error) {
    }

    /** True when a server answer's code means success (0). */
    public boolean isSuccess(int code) {
        return code == 0;
    }

    /** A key the host did not handle; true when the fragment used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** A bottom-bar button of the host was pressed. */
    public void rightBottomClickEvent(int id, View view) {
    }

    /** The host's window changed between full screen and split screen. */
    public void onMultiWindowChange(int mode, int percent) {
        windowPercent = percent;
    }

    public int getWindowPercent() {
        BaseActivity host = getHostActivity();
        return host == null ? windowPercent : host.getWindowPercent();
    }

    public void setTitle(int resId) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setTitle(resId);
        }
    }

    public void replaceFragment(String fragmentName) {
        replaceFragment(fragmentName, null, true);
    }

    public void replaceFragment(String fragmentName, Bundle arguments) {
        replaceFragment(fragmentName, arguments, true);
    }

    /** mode 1 puts the page on the back stack (back returns here); any other value does not. */
    public void replaceFragment(String fragmentName, int mode) {
        replaceFragment(fragmentName, null, mode == 1);
    }

    public void replaceFragment(String fragmentName, Bundle arguments, int mode) {
        replaceFragment(fragmentName, arguments, mode == 1);
    }

    /** Shows fragment fragmentName in the host's page container in place of this one. */
    public void replaceFragment(String fragmentName, Bundle arguments, boolean addToBackStack) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.replaceFragment(fragmentName, arguments, addToBackStack);
        }
    }

    public void resetBottomRightEnable(int index, boolean enabled) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomButtonEnabled(index, enabled);
        }
    }

    public void setBottomRightCheck(int index, boolean checked) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomButtonBackgroundState(index, checked);
        }
    }

    public String getBottomRightViewText(int index) {
        BaseActivity host = getHostActivity();
        return host == null ? "" : host.getBottomButtonText(index);
    }

    public void setBottomMenuVisibility(boolean visible) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomLayoutVisible(visible);
        }
    }

    public void setBGNoTransparent(boolean opaque) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomContainerBackground(!opaque);
        }
    }

    public void setLetfMenuVisibility(int visibility) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setTitleLeftVisible(visibility == View.VISIBLE);
        }
    }

    public void resetTitleLeftMenu(int visibility) {
        setLetfMenuVisibility(visibility);
    }

    public void setTopRightMenuVisibility(boolean visible) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setTitleRightVisible(visible);
        }
    }

    public void resetRightTitleMenuVisible(boolean visible) {
        setTopRightMenuVisibility(visible);
    }

    public void setTopMiddleMenuVisibility(boolean visible) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setTitleMiddleVisible(visible);
        }
    }

    public void resetTitleMiddleMenu(LinearLayout menu) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.resetTitleMiddleMenu(menu);
        }
    }

    public void resetTitleRightMenu(RelativeLayout menu) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.resetTitleRightMenu(menu);
        }
    }

    public void resetTitleRightMenu(int... menuRes) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setRightMenuButtons(menuRes);
        }
    }

    /** Puts the home button on the right of the title bar. */
    public void addRightTopButtonHome() {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.showTitleMenuButtons(R.drawable.select_right_top_btn_home);
        }
    }

    /** Lets the host take the split-screen keys while this fragment is shown. */
    public void setEnableMultitasking(boolean enabled) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setZoomTipVisible(enabled);
        }
    }

    /** Shows the host's bottom bar with these left texts and these right buttons. */
    public void initBottomView(String[] titles, int... resIds) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.showBottomButtons(titles, resIds);
            host.setMenuListener(new ItemClickListener() { // the buttons' taps reach this fragment
                @Override
                public void onItemClick(int position, View view) {
                    rightBottomClickEvent(position, view);
                }
            });
        }
    }

    public void resetBottomRightViewText(int index, String text) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setButtonText(index, text);
        }
    }

    public void resetBottomRightVisibility(int index, boolean visible) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomButtonVisible(index, visible);
        }
    }

    public void resetBottomRightVisibilityByText(String text, boolean visible) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomButtonVisibleByText(text, visible);
        }
    }

    public void resetBottomRightEnableByText(String text, boolean enabled) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.setBottomButtonEnabledByText(text, enabled);
        }
    }

    /** The host's bottom button at index, or null. */
    public View getBottomRightView(int index) {
        BaseActivity host = getHostActivity();
        return host == null ? null : host.getBottomButton(index);
    }

    /** Replaces the left texts of the host's bottom bar. */
    public void updataBottomLeftText(String[] texts) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.showTitleTexts(texts);
        }
    }

    /** Leaves this page: the host's back stack goes one step back. */
    public void popBackStack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /** Shows fragment fragmentName over this one. */
    public void addFragment(String fragmentName, Bundle arguments) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.addFragment(fragmentName, arguments);
        }
    }

    /** A key event the host passes on; true when the fragment used it (onKeyDown(event) by default). */
    public boolean onKeyEvent(KeyEvent event) {
        return onKeyDown(event);
    }

    /** The same hook under the name some pages override; false: not used. */
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    /** Sort key of the page among its siblings; 0 by default. */
    public long getOrder() {
        return 0;
    }

    /** The page's title: the "title" argument, or "" without one. */
    public String getFragmentTitle() {
        Bundle arguments = getBundle();
        String title = arguments == null ? null : arguments.getString("title");
        return title == null ? "" : title;
    }

    /** Shows title as the host's title. */
    public void setTitle(String title) {
        BaseActivity host = getHostActivity();
        if (host != null) {
            host.applyTitle(title);
        }
    }

    /** Puts fragmentName in place of the shown page (the host's replaceFragment). */
    public void deleteAndAddFragment(String fragmentName, Bundle arguments, boolean addToBackStack) {
        replaceFragment(fragmentName, arguments, addToBackStack);
    }

    /**
     * Fills the page's own bottom bar with one text button per textResIds entry; a tap reports the
     * button's position and view to listener.
     */
    public void resetBottomRightMenuByFragment(ViewGroup bottomLayout, final ItemClickListener listener,
            int... textResIds) {
        if (bottomLayout == null) {
            return;
        }
        bottomLayout.removeAllViews();
        for (int i = 0; textResIds != null && i < textResIds.length; i++) {
            TextView button = new TextView(bottomLayout.getContext());
            button.setText(textResIds[i]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(20, 0, 20, 0);
            button.setBackgroundResource(R.drawable.bottom_btn_bg_press_selector);
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(5, 5, 5, 5);
            bottomLayout.addView(button, params);
        }
        bottomLayout.setVisibility(bottomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The host resets its pages. */
    public void onReset() {
    }

    /** Id of the fragment's current item; 0 when it has none. */
    public long getItemId() {
        return 0;
    }

    /** A request of this fragment finished (answered or failed). */
    public void onRequestFinished() {
    }

    /** A right title-bar button of the host was tapped. */
    public void rightTitleClickEvent(int id, View view) {
    }

    /** Voice assistant: tell what the screen shows. */
    public void speechPrintInfo() {
    }

    /** Voice assistant: open the diagnosis of the spoken software; null when this page cannot. */
    public SpeechResult speechGotoTraditionDiagnose(String softName) {
        return null;
    }

    /** Voice assistant: a command for this page; null when the page does not handle it. */
    public SpeechResult speechCMD(int cmd) {
        return null;
    }
}
