/*
 * An EditText with a drop-down list of values: tapping the arrow at its right end (or the field,
 * when typing is off) opens the list under it, and a picked value is written into the target
 * view (the field itself unless setView names another).
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.ArrayList;
import java.util.List;

public class ListDropDownEditText extends EditText {
    private final List<String> items = new ArrayList<String>();
    private TextView target;
    private boolean editable = true;
    private ListPopupWindow popup;

    public ListDropDownEditText(Context context) {
        super(context);
    }

    public ListDropDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListDropDownEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view that receives a picked value. */
    public void setView(TextView view) {
        target = view;
    }

    /** The values of the list; the arrow shows while there are any. */
    public void setList(List<String> values) {
        items.clear();
        if (values != null) {
            items.addAll(values);
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable arrow = null;
        if (!items.isEmpty()) {
            arrow = getResources().getDrawable(R.drawable.widget_drop_down_icon);
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        }
        setCompoundDrawables(drawables[0], drawables[1], arrow, drawables[3]);
    }

    public void setDropDownData(List<String> values) {
        setList(values);
    }

    /** With false the value can only be picked from the list, not typed. */
    public void setEnableEdit(boolean enable) {
        editable = enable;
        setFocusable(enable);
        setFocusableInTouchMode(enable);
        setCursorVisible(enable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && !items.isEmpty()) {
            boolean onArrow = getCompoundDrawables()[2] != null
                    && event.getX() >= getWidth() - getTotalPaddingRight();
            if (onArrow || !editable) {
                showList();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void showList() {
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView targetView = target != null ? target : ListDropDownEditText.this;
                    targetView.setText(items.get(position));
                    popup.dismiss();
                }
            });
        }
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setWidth(getWidth());
        popup.show();
    }

    /** Position in the list of the value shown, -1 when the value is not one of the list's. */
    public int getSelectItemPostion() {
        TextView shown = target != null ? target : this;
        return items.indexOf(shown.getText().toString());
    }
}
