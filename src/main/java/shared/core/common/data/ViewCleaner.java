/*
 * Releases what a screen's views hold when the screen is destroyed: background and image
 * drawables are unhooked from their views and view groups are emptied. Screens register here
 * while they live; unregister drops the screen.
 */
package shared.core.common.data;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public final class ViewCleaner {
    private static ViewCleaner instance;
    private final List<Activity> screens = new ArrayList<Activity>();

    private ViewCleaner() {
    }

    public static synchronized ViewCleaner getInstance() {
        if (instance == null) {
            instance = new ViewCleaner();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        if (activity != null && !screens.contains(activity)) {
            screens.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        screens.remove(activity);
    }

    /** Unhooks the drawables of view and of every view below it. */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            if (image != null) {
                image.setCallback(null);
            }
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /** Removes the children of group (an adapter view keeps its children: its adapter owns them). */
    public static void unbindViewGroup(ViewGroup group) {
        if (group == null || group instanceof AdapterView) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                unbindViewGroup((ViewGroup) child);
            }
        }
        group.removeAllViews();
    }
}
