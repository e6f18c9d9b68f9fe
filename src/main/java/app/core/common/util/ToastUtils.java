/*
 * Every public method ends in the four-argument show, with a duration (Toast.LENGTH_SHORT or
 * LENGTH_LONG) and a gravity, where 0 keeps the default place. On the main thread the toast is
 * shown at once. On any other thread a task that builds and shows it is posted to the shared
 * main-thread Handler. Resource ids are turned into text on the calling thread before this.
 */
package app.core.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts, from any thread (a call off the main thread is posted to it).
 * The callers use many names; they all hand on to {@link #show(Context, CharSequence, int, int)}.
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so it can be used from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /** Shows text for the given duration (Toast.LENGTH_*) with the given gravity (0 for the default place). */
    public static void show(final Context context, final CharSequence text, final int duration, final int gravity) {
        // A null context or null text shows nothing and gives no error.
        if (context == null || text == null) {
            return;
        }
        // Prefers the application context, so a task posted for later holds no reference to the
        // caller's activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, text, duration);
                // With gravity 0 the toast keeps its default position; any other gravity is placed
                // with zero offsets.
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        // A direct run shows the toast at once. A posted task runs after messages already queued
        // on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Shows text for the given duration, in the middle of the screen when centered. */
    public static void show(Context context, CharSequence text, int duration, boolean centered) {
        // Centered maps to Gravity.CENTER (17); false maps to 0, the default place.
        show(context, text, duration, centered ? Gravity.CENTER : 0);
    }

    /**
     * Resolves the resource on the caller's thread. A null context shows nothing.
     */
    private static void show(Context context, int resId, int duration, int gravity) {
        if (context != null) {
            show(context, context.getString(resId), duration, gravity);
        }
    }

    // ---- short ----

    public static void show(Context context, int resId) {
        // An int argument is taken as a string resource id, so showing a number as text needs
        // String.valueOf first.
        show(context, resId, Toast.LENGTH_SHORT, 0);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, 0);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShortText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showAlert(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        show(context, text);
    }

    // ---- long ----

    public static void showLong(Context context, int resId) {
        // Same path as the short methods, with Toast.LENGTH_LONG as the duration.
        show(context, resId, Toast.LENGTH_LONG, 0);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG, 0);
    }

    public static void showLongText(Context context, CharSequence text) {
        showLong(context, text);
    }

    public static void showToastLong(Context context, int resId) {
        showLong(context, resId);
    }

    public static void showToastLong(Context context, CharSequence text) {
        showLong(context, text);
    }

    // ---- placed ----

    /** A short toast at the given gravity (17 is Gravity.CENTER). */
    public static void showWithGravity(Context context, int resId, int gravity) {
        // Goes through the private int overload, so the resource is resolved before any posting.
        show(context, resId, Toast.LENGTH_SHORT, gravity);
    }

    public static void showWithGravity(Context context, CharSequence text, int gravity) {
        show(context, text, Toast.LENGTH_SHORT, gravity);
    }
}
