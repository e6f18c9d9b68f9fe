/*
 * A button with an icon (its compound drawables) and a text, used for the bottom and side
 * buttons of the car icon screens; its activated state shows which mode is on.
 */
package com.renvenix.x431pro.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
