/*
 * Click listener of title buttons whose plain tag is their position: reports the position and the
 * view to the activity's title listener (dispatchTitleClick), as the title's other buttons do.
 */
package shared.core.app.activity;

import android.view.View;

import com.renvenix.x431pro.activity.BaseActivity;

public class TagClickListener implements View.OnClickListener {
    private final BaseActivity activity;

    public TagClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            activity.dispatchTitleClick((Integer) tag, v);
        }
    }
}
