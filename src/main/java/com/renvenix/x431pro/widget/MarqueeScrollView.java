/*
 * One line of text that scrolls sideways when it is too long for its width (a row label of the
 * personal centre).
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeScrollView extends TextView {
    public MarqueeScrollView(Context context) {
        this(context, null);
    }

    public MarqueeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /** Keeps the marquee running while the view does not have focus. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
