/*
 * Depth-first search of a view tree for a visible TextView whose text equals a given string.
 */
package shell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds the visible view showing a text. */
final class Screens {
    private Screens() {
    }

    /**
     * Returns null at any view that is not VISIBLE without visiting its children, so text inside a
     * hidden or gone branch is never found. contentEquals compares against any CharSequence,
     * including styled text. Children are searched in index order and the first match wins.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
