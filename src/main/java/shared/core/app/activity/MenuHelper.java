/*
 * Builds the buttons of a screen's title bar and bottom bar. A menu id is a resource: a string
 * gives a text button, a drawable an image button (getMenuType tells which). In split screen
 * (multiWindow) text shrinks with the share of the screen width the window takes.
 */
package shared.core.app.activity;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuHelper {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    /** A first extra below this is a button count, from it on a text size in pixels. */
    private static final int MIN_TEXT_SIZE_PX = 10;
    private static final int DEFAULT_TEXT_SIZE_SP = 18;

    public boolean multiWindow;
    private final Context context;
    private final LayoutInflater inflater;
    private int windowPercent = 100;

    public MenuHelper(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setWindowPercent(int percent) {
        windowPercent = percent <= 0 ? 100 : percent;
    }

    /** TYPE_TEXT for a string resource, TYPE_IMAGE for a drawable, TYPE_UNKNOWN otherwise. */
    public int getMenuType(int resId) {
        if (resId == 0) {
            return TYPE_UNKNOWN;
        }
        try {
            String type = context.getResources().getResourceTypeName(resId);
            if ("string".equals(type)) {
                return TYPE_TEXT;
            }
            if ("drawable".equals(type) || "mipmap".equals(type)) {
                return TYPE_IMAGE;
            }
        } catch (Resources.NotFoundException e) {
            // not a resource of this app
        }
        return TYPE_UNKNOWN;
    }

    /**
     * A button for resId. extra may carry a text size in pixels (a title) or the number of buttons
     * sharing the row (a bottom bar: a text button, its text the layout's first child).
     */
    public View createMenuView(int resId, int... extra) {
        if (getMenuType(resId) == TYPE_TEXT) {
            int sizePx = extra != null && extra.length > 0 && extra[0] >= MIN_TEXT_SIZE_PX ? extra[0] : 0;
            if (extra != null && extra.length > 0 && sizePx == 0) {
                return createTextButton(context.getString(resId));
            }
            return createTitleText(context.getString(resId), 0, sizePx);
        }
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (resId != 0) {
            view.setImageResource(resId);
        }
        view.setClickable(true);
        return view;
    }

    /** A text button of the bottom bar: a layout whose first child is the text. */
    public View createTextButton(String text) {
        TextView view = createTitleText(text, 0, 0);
        view.setPadding(20, 0, 20, 0);
        RelativeLayout button = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.addView(view, params);
        button.setClickable(true);
        return button;
    }

    /** A centred text in colour colorRes (0: the theme's) and size sizePx in pixels (none or 0: default). */
    public TextView createTitleText(String text, int colorRes, int... sizePx) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        if (colorRes != 0) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
        float size = sizePx != null && sizePx.length > 0 && sizePx[0] > 0 ? sizePx[0]
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(size));
        return view;
    }

    /** In split screen text shrinks with the window's share of the width, to half size at most. */
    private float scaled(float size) {
        if (!multiWindow || windowPercent >= 100) {
            return size;
        }
        return size * Math.max(50, windowPercent) / 100f;
    }
}
