/*
 * A row of tabs, one per page of a ViewPager (titles from the adapter's getPageTitle), that
 * follows the pager: an indicator line slides under the current tab and the row scrolls to keep
 * it in view; tapping a tab opens its page. Sizes are in pixels. A tab can carry a red mark
 * (setSelectedTab(index, true)), for example for expired software.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The tabs are the children of one LinearLayout in tab order, so a child index is a page index;
 * currentPosition and currentPositionOffset place the indicator and the scroll, while
 * selectedPosition styles the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexes of marked tabs. Being a set, marking twice leaves one mark; indexes beyond the tab
     * count are kept but not drawn.
     */
    private final Set<Integer> markedTabs = new HashSet<Integer>();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * One listener instance, so setViewPager can remove it before adding it and a repeated call
     * does not register it twice.
     */
    private final PageListener pageListener = new PageListener();

    private int tabCount;
    /**
     * The page a swipe starts from (the left one of the two pages shown); it differs from
     * selectedPosition while a swipe is under way.
     */
    private int currentPosition;
    private int selectedPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page.
     */
    private float currentPositionOffset;
    /**
     * The last scroll position applied; scrollToChild skips scrollTo when the new value is the
     * same.
     */
    private int lastScrollX;

    private int indicatorColor;
    private int underlineColor;
    private int dividerColor;
    private int markColor;
    private int textColor;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private boolean dividerShown = true;
    private boolean shouldExpand;
    private boolean sameWidth;
    private boolean selectedTextColored;
    private float textSize;
    private int tabPaddingLeftRight;
    private int tabPaddingTop;
    private int tabWidth;
    private int tabMarginRight;
    private int tabBackgroundRes;
    /**
     * How far left of the chosen tab's left edge the row stops, so part of the previous tab stays
     * in view.
     */
    private int scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless told otherwise, and the indicator, underline, dividers
        // and marks are all drawn there; fill viewport makes the tab row at least as wide as the
        // strip, which the expand rule needs.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorColor = getResources().getColor(R.color.widget_accent);
        underlineColor = getResources().getColor(R.color.widget_divider);
        dividerColor = getResources().getColor(R.color.widget_divider);
        markColor = getResources().getColor(R.color.widget_badge);
        textColor = getResources().getColor(R.color.widget_text);
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        // Stored in pixels and later applied with COMPLEX_UNIT_PX; setTextSize also expects
        // pixels, not sp.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        tabPaddingLeftRight = dp(20);
        scrollOffset = dp(52);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 and gives 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    /**
     * The pager's adapter must be set before this call, because the tabs are built from it right
     * away.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // Tabs are built only here and in notifyDataSetChanged, so a later change of the adapter's
        // pages needs notifyDataSetChanged again.
        notifyDataSetChanged();
    }

    /** The listener that also gets the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch; markedTabs is left as it is, so marks stay on the
        // same indexes.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // Both positions restart at the pager's current page; currentPositionOffset keeps its last
        // value.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Deferred to a later message of the UI thread, because the new tabs have not been laid
        // out yet and their getLeft values are still 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * Each tab's click handler keeps its own index; all tabs share the id R.id.tab_textview.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setId(R.id.tab_textview);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        // The loop adds tabs in index order, so inserting at position is the same as appending.
        tabsContainer.addView(tab, position);
    }

    /** Applies size, padding, colours and the selected state to every tab. */
    private void updateTabStyles() {
        // Width rules in order of precedence: a fixed tabWidth, then sameWidth with the widest
        // measured tab, then shouldExpand with equal weights, otherwise each tab wraps its text.
        int widest = 0;
        // The measuring pass is needed only for sameWidth without a fixed width; each tab is
        // styled first so its padding and text size count, and widths of 120, 180 and 150 px give
        // every tab 180.
        if (sameWidth && tabWidth <= 0) {
            for (int i = 0; i < tabCount; i++) {
                View tab = tabsContainer.getChildAt(i);
                styleTab(tab, i);
                tab.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                widest = Math.max(widest, tab.getMeasuredWidth());
            }
        }
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            styleTab(tab, i);
            LinearLayout.LayoutParams params;
            if (tabWidth > 0) {
                params = new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (sameWidth && widest > 0) {
                params = new LinearLayout.LayoutParams(widest, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (shouldExpand) {
                // Width 0 with weight 1 splits the row evenly among the tabs, after their right
                // margins are taken off.
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The margin is also set on the last tab.
            params.rightMargin = tabMarginRight;
            tab.setLayoutParams(params);
        }
    }

    private void styleTab(View tab, int position) {
        // The bottom padding is always 0.
        tab.setPadding(tabPaddingLeftRight, tabPaddingTop, tabPaddingLeftRight, 0);
        if (tabBackgroundRes != 0) {
            tab.setBackgroundResource(tabBackgroundRes);
        }
        // The selected state lets a state-list background set through setTabBackgroundNormal mark
        // the chosen tab.
        tab.setSelected(position == selectedPosition);
        if (tab instanceof TextView) {
            TextView text = (TextView) tab;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            boolean colored = selectedTextColored && position == selectedPosition;
            text.setTextColor(colored ? indicatorColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // This runs from a posted runnable and from pager callbacks, when the tabs may be empty or
        // fewer than position.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // offset is how many pixels of the current tab a swipe has passed.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest scrolls to exactly 0; any other target is moved left by
        // scrollOffset, so a tab at left 600 with scrollOffset 104 px gives 496, and
        // HorizontalScrollView clamps the value to its range.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or while currentPosition has no tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // During a swipe the indicator edges move linearly toward the next tab: offset 0.25
        // between a tab at 0 to 200 and the next at 200 to 400 gives a line from 50 to 250.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        if (indicatorHeight > 0) {
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }
        // Drawn after the indicator, so where the two overlap the underline covers the indicator's
        // lowest rows.
        if (underlineHeight > 0) {
            rectPaint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        }
        if (dividerShown) {
            dividerPaint.setColor(dividerColor);
            // One divider on the right edge of each tab except the last, inset dividerPadding from
            // top and bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
        // Marks are drawn whatever dividerShown says: a circle of radius 4 dp (truncated) whose
        // centre is two radii in from the tab's right edge and two radii down from its top.
        rectPaint.setColor(markColor);
        float radius = dp(4);
        for (Integer index : markedTabs) {
            if (index >= 0 && index < tabsContainer.getChildCount()) {
                View tab = tabsContainer.getChildAt(index);
                canvas.drawCircle(tab.getRight() - radius * 2, tab.getTop() + radius * 2, radius, rectPaint);
            }
        }
    }

    /** Opens the page of a tab (or only marks the tab selected when no pager is set). */
    public void selectTab(int position) {
        // With a pager, only the page changes here; the tab styles follow in onPageSelected and
        // the indicator in onPageScrolled.
        if (pager != null) {
            pager.setCurrentItem(position);
        } else {
            // Tabs are built only from a pager's adapter, so without a pager there are none to
            // restyle and this mainly stores the position.
            currentPosition = position;
            selectedPosition = position;
            updateTabStyles();
            invalidate();
        }
    }

    public void setCurrentTab(int position) {
        selectTab(position);
    }

    /**
     * Opens the page like selectTab, unlike the two-argument form, which only changes a mark.
     */
    public void setSelectedTab(int position) {
        selectTab(position);
    }

    /** Puts a red mark on a tab, or takes it off. */
    public void setSelectedTab(int position, boolean marked) {
        if (marked) {
            markedTabs.add(position);
        } else {
            // A Set has no remove-by-index, so position is boxed and removed as a value.
            markedTabs.remove(position);
        }
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // The indicator colour is also the text colour of the selected tab when that option is on,
        // so the tabs are restyled too.
        indicatorColor = getResources().getColor(resId);
        updateTabStyles();
        invalidate();
    }

    /**
     * Only drawing uses this height, so a redraw is enough and no layout is requested.
     */
    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        underlineHeight = heightPx;
        invalidate();
    }

    /** Whether the divider lines between tabs are drawn. */
    public void setIsdividerPaddingShow(boolean show) {
        dividerShown = show;
        invalidate();
    }

    /** Tabs share the full width of the strip. */
    public void setShouldExpand(boolean expand) {
        // Has no effect on width while a fixed tabWidth or sameWidth applies, since they come
        // first.
        shouldExpand = expand;
        updateTabStyles();
        requestLayout();
    }

    /** Every tab is as wide as the widest one. */
    public void setSameWidth(boolean same) {
        sameWidth = same;
        updateTabStyles();
        requestLayout();
    }

    public void setTextSize(float sizePx) {
        textSize = sizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public void setTabPaddingTop(int paddingPx) {
        tabPaddingTop = paddingPx;
        updateTabStyles();
    }

    /** A fixed width for every tab; 0 lets the other width rules apply. */
    public void setTabWidth(int widthPx) {
        // Zero or a negative value turns the fixed width off.
        tabWidth = widthPx;
        updateTabStyles();
        requestLayout();
    }

    public void setFixedTabWidth(int widthPx) {
        setTabWidth(widthPx);
    }

    /**
     * The margin sits in the LayoutParams, which updateTabStyles recreates for every tab.
     */
    public void setTabMarginRight(int marginPx) {
        tabMarginRight = marginPx;
        updateTabStyles();
    }

    public void setTabBackgroundNormal(int resId) {
        tabBackgroundRes = resId;
        updateTabStyles();
    }

    /** The car icon title theme writes the selected tab's title in the indicator colour. */
    public void setCarIconTitleTheme(boolean enabled) {
        selectedTextColored = enabled;
        updateTabStyles();
    }

    /** Customised style 1 writes the selected tab's title in the indicator colour; 0 turns it off. */
    public void setCustomize(int style) {
        // Any non-zero style turns the colouring on.
        setCarIconTitleTheme(style != 0);
    }

    /**
     * Each callback updates the strip first and then passes the same arguments on to
     * delegateListener, if one is set.
     */
    private final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page: halfway from page 2 to page 3 gives position 2 and offset
            // 0.5, and swiping back from 3 to 2 also gives 2 with a falling offset.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The row follows the finger: with a 200 px tab and offset 0.5 the target is 100
                // px past that tab's left edge.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest the row settles on the current page's tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the styling position changes here; the indicator keeps following
            // currentPosition.
            selectedPosition = position;
            updateTabStyles();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }
    }
}
