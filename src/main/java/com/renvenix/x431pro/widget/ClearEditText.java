/*
 * An EditText with a clear icon at its right end while it has text and focus. Tapping the icon
 * empties the field and tells the OnClearListener.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.diag.R;

/**
 * Keeps the clear icon in the right compound-drawable slot, and reads that slot to decide both
 * whether the icon shows and whether a tap clears the text.
 */
public class ClearEditText extends EditText {

    /** Told when the clear icon emptied the field. */
    public interface OnClearListener {
        void onClear();
    }

    /**
     * Bounds are set once in init; setCompoundDrawables needs them, or the icon draws with zero
     * size.
     */
    private Drawable clearIcon;
    private OnClearListener clearListener;
    /**
     * Holds the caller's focus listener separately, because init takes the view's own focus
     * listener slot.
     */
    private View.OnFocusChangeListener focusListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = getResources().getDrawable(R.drawable.widget_clear_icon);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Goes through super because the overridden setter only stores the listener. The internal
        // listener shows the icon on focus gain when there is text, hides it on focus loss, then
        // forwards the event.
        super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setClearIconVisible(hasFocus && length() > 0);
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changed while the field is unfocused, for example by setText, leaves the
                // icon as it is.
                if (hasFocus()) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts hidden whatever right drawable the layout gave, since this sets the right slot to
        // null.
        setClearIconVisible(false);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        // Stores the listener instead of replacing the internal one, so focus events still drive
        // the icon first and then reach this listener.
        focusListener = listener;
    }

    public void setOnClearLister(OnClearListener listener) {
        clearListener = listener;
    }

    /** Shows or hides the clear icon, keeping the other compound drawables. */
    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Indexes 0 to 3 are left, top, right and bottom; only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The reference comparison means taps act only while this exact icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearIcon) {
            // The hit area spans the drawable and its drawable padding: with width 400,
            // paddingRight 10 and total right padding 50, an up event at x from 350 to 390 clears
            // the text.
            int iconStart = getWidth() - getTotalPaddingRight();
            if (event.getX() >= iconStart && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
                // Returning here without calling super keeps the base EditText from handling this
                // up event.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
