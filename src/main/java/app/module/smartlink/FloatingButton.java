/*
 * The round button shown over a diagnosis in smart-link mode; tapping it shows the link state.
 */
package app.module.smartlink;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class FloatingButton extends TextView {

    public FloatingButton(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC2196F3);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setText(R.string.smartlink_button);
    }
}
