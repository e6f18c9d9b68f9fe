/*
 * The tab strip of the custom-brand upgrade screen: tabs spread over the full width, the
 * selected title in the accent colour. Behaves as PagerSlidingTabStrip.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStripMatco extends PagerSlidingTabStrip {

    public PagerSlidingTabStripMatco(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripMatco(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldExpand(true);
        setCarIconTitleTheme(true);
    }
}
