/*
 * Builds the child view through the subclass's factory, places it under a hidden status line, and
 * watches each gesture as it is dispatched: ACTION_DOWN records the start Y, and ACTION_UP weighs
 * the vertical travel against a 60 dp limit, the mode and the subclass's edge checks. A pull that
 * passes shows the status line, sets the refreshing flag and calls the listener once. Later pulls
 * are ignored until onRefreshComplete clears the flag. Every event still goes on to the normal
 * dispatch, so the wrapped view scrolls as usual.
 */
package core.base.pro.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that wraps a scrollable view and reports a pull past its top (pull down) or past its end
 * (pull up) as a refresh request, showing a status line until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are reported. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Pull threshold in dp, turned into pixels at release: on a density-2 screen 60 × 2.0 gives
     * 120 px.
     */
    private static final float PULL_DISTANCE_DP = 60f;

    protected final T refreshableView;
    private final TextView statusView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private View scrollView;
    private boolean refreshing;
    /**
     * Y of the current gesture's ACTION_DOWN. The value -1 means there is no gesture, and both
     * ACTION_MOVE and ACTION_UP check for it.
     */
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The factory runs inside this constructor, before the subclass's own field initializers,
        // so createRefreshableView must not depend on them.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the wrapped view fill all the space below the status line.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        // Null becomes DISABLED, so neither pull is reported.
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** An outer scrolling view that must not take the touch while the user pulls. */
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        statusView.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any vertical movement while an outer scroll view is set asks the ancestors not
                // to intercept, so the outer view cannot take over the pull.
                if (scrollView != null && downY >= 0 && Math.abs(event.getY() - downY) > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release during a refresh, or with no listener, starts nothing.
                if (downY >= 0 && !refreshing && listener != null) {
                    // A positive value is a downward drag. For example, down at 100 and up at 250
                    // gives 150, which is past a 120 px limit.
                    float distance = event.getY() - downY;
                    float limit = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    boolean start = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
                    boolean end = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
                    if (start && distance > limit && isReadyForPullStart()) {
                        // The flag is set before the listener runs, so the listener sees
                        // isRefreshing() as true and may call onRefreshComplete at once.
                        startRefresh();
                        listener.onPullDownToRefresh(this);
                    } else if (end && -distance > limit && isReadyForPullEnd()) {
                        startRefresh();
                        listener.onPullUpToRefresh(this);
                    }
                }
                // The start point is cleared whether or not a refresh began.
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh() {
        refreshing = true;
        statusView.setText("\u2026");
        statusView.setVisibility(VISIBLE);
    }
}
