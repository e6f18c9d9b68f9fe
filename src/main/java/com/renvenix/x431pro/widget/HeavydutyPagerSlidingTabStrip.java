/*
 * The tab strip of the heavy-duty pages: a red indicator over a thin underline, the selected
 * title in red, no dividers. Behaves as PagerSlidingTabStrip.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvenix.x431.diag.R;

public class HeavydutyPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public HeavydutyPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public HeavydutyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorColorResource(R.color.widget_heavyduty_indicator);
        setUnderlineHeight(2);
        setIsdividerPaddingShow(false);
        setCarIconTitleTheme(true);
    }
}
