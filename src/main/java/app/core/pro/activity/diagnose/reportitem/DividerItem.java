/*
 * Report section: a grey dividing line between sections (thicker when asked).
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import android.view.View;

public class DividerItem extends ReportItem {
    public final boolean thick;

    /**
     * The one-argument form gives the thin divider.
     */
    public DividerItem(Context context) {
        this(context, false);
    }

    public DividerItem(Context context, boolean thick) {
        super(context);
        this.thick = thick;
    }

    @Override
    public void bind(LinearLayout root) {
        View line = new View(root.getContext());
        line.setBackgroundColor(0xFFDDDDDD);
        // The height is in raw pixels, not dp: 8 px when thick and 2 px otherwise, always at full
        // width, in opaque light grey.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thick ? 8 : 2));
    }
}
