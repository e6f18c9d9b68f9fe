/*
 * The loading dialog: a spinner (or a 0-100 progress bar) with a message. Screens either hold
 * an instance, or use the static helpers, which keep one loading dialog per screen (the Activity
 * behind the given Context): show... opens it or updates its message, dismiss / hide closes it.
 * The helpers do nothing for a Context that belongs to no live Activity.
 * LoadingDialog3 and LoadingDialog are the same dialog under the names other screens use.
 */
package app.core.pro.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.Map;
import java.util.WeakHashMap;

public class LoadingDialog2 extends Dialog {
    /** The dialogs opened through the static helpers, one per Activity. */
    private static final Map<Activity, LoadingDialog2> SHOWN = new WeakHashMap<Activity, LoadingDialog2>();
    /** The Application whose activity destroys clear SHOWN. */
    private static Application watchedApplication;

    public ProgressBar spinner;
    /** The 0-100 progress bar, shown when the dialog was built with a progress bar. */
    public ProgressBar progressBar;
    public TextView messageView;

    /**
     * @param cancelable    whether the back key closes the dialog
     * @param message       the text beside the spinner; null keeps "Loading"
     * @param withProgress  true shows a 0-100 progress bar under the message instead of the spinner
     */
    public LoadingDialog2(Context context, boolean cancelable, String message, boolean withProgress) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        spinner = (ProgressBar) findViewById(R.id.loading_spinner);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        messageView = (TextView) findViewById(R.id.loading_message);
        spinner.setVisibility(withProgress ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(withProgress ? View.VISIBLE : View.GONE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        if (message != null) {
            setMessage(message);
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void watchDestroy(Activity activity) {
        if (activity.getApplication() == null || activity.getApplication() == watchedApplication) {
            return;
        }
        watchedApplication = activity.getApplication();
        watchedApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                SHOWN.remove(a);
            }
        });
    }

    /** Opens the screen's loading dialog with the message, or updates the one already open. */
    public static void show(Context context, CharSequence message, boolean cancelable) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        watchDestroy(activity);
        LoadingDialog2 dialog = SHOWN.get(activity);
        if (dialog == null) {
            dialog = new LoadingDialog2(activity, cancelable, null, false);
            SHOWN.put(activity, dialog);
        }
        dialog.setCancelable(cancelable);
        if (message != null) {
            dialog.setMessage(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void show(Context context, String message, boolean cancelable) {
        show(context, (CharSequence) message, cancelable);
    }

    public static void show(Context context) {
        Activity activity = activityOf(context);
        show(context, activity == null ? null : activity.getText(R.string.widget_loading), false);
    }

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    public static void show(Context context, int messageId) {
        Activity activity = activityOf(context);
        show(context, activity == null ? null : activity.getText(messageId), false);
    }

    public static void showLoading(Context context) {
        show(context);
    }

    public static void showLoading(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showDefault(Context context) {
        show(context);
    }

    public static void showProgress(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showProgress(Context context, String message, boolean cancelable) {
        show(context, message, cancelable);
    }

    public static void showMessage(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showWithRes(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showWithText(Context context, String message, boolean cancelable) {
        show(context, message, cancelable);
    }

    /** Closes the screen's loading dialog if one is open. */
    public static void dismiss(Context context) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        LoadingDialog2 dialog = SHOWN.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissLoading(Context context) {
        dismiss(context);
    }

    public static void dismissProgress(Context context) {
        dismiss(context);
    }

    public static void hide(Context context) {
        dismiss(context);
    }
}
