/*
 * Base of the app's dialogs: a title bar, a content area holding the message (or a view given by
 * a subclass through getContentView / createView) and up to three buttons. A button calls its
 * listener and, when asked, dismisses the dialog; subclasses may take over a button through
 * onPositive / onNegative / onNeutral / onButtonClick. The window is resized in updateLayout when
 * the dialog starts and when the configuration changes.
 */
package app.core.pro.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class BaseDialog extends Dialog {
    /** Button indexes passed to the button hooks and to setButtonTextColor. */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;
    public static final int BUTTON_NEUTRAL = 3;

    /** The context the dialog was built with, under both names its subclasses use. */
    public Context context;
    public Context mContext;

    public LinearLayout titleLayout;
    public ImageView iconView;
    public TextView titleView;
    /** The message view; messageText and contentText name the same view. */
    public TextView messageView;
    public TextView messageText;
    public TextView contentText;
    public ViewGroup contentLayout;
    public LinearLayout buttonLayout;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public View.OnClickListener neutralListener;
    public boolean dismissOnPositive = true;
    public boolean dismissOnNegative = true;
    public boolean dismissOnNeutral = true;
    /** The positive button's listener and dismiss flag under the names single-button dialogs read. */
    public View.OnClickListener confirmListener;
    public boolean autoDismiss = true;

    private boolean buttonsVisible = true;
    private int buttonCount = 3;
    private int windowPosition;
    private boolean contentAttached;

    private final ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            BaseDialog.this.onConfigurationChanged(newConfig);
        }

        @Override
        public void onLowMemory() {
        }
    };

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.mContext = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context); // the dialogs' buttons start screens on it
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        titleLayout = (LinearLayout) findViewById(R.id.view_title);
        iconView = (ImageView) findViewById(R.id.dialog_icon);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        messageText = messageView;
        contentText = messageView;
        contentLayout = (ViewGroup) findViewById(R.id.dialog_content);
        buttonLayout = (LinearLayout) findViewById(R.id.dialog_buttons);
        positiveButton = (Button) findViewById(R.id.button_positive);
        negativeButton = (Button) findViewById(R.id.button_negative);
        neutralButton = (Button) findViewById(R.id.button_neutral);
        titleLayout.setVisibility(View.GONE);
        positiveButton.setOnClickListener(new ButtonClick(BUTTON_POSITIVE));
        negativeButton.setOnClickListener(new ButtonClick(BUTTON_NEGATIVE));
        neutralButton.setOnClickListener(new ButtonClick(BUTTON_NEUTRAL));
        refreshButtons();
    }

    /** Content view of a subclass, put in place of the message; null keeps the message. */
    public View getContentView() {
        return null;
    }

    /** Second name of getContentView used by anonymous dialogs; asked when getContentView gives none. */
    public View createView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachContentView();
    }

    private void attachContentView() {
        if (contentAttached || contentLayout == null) {
            return;
        }
        View view = getContentView();
        if (view == null) {
            view = createView();
        }
        if (view != null) {
            contentAttached = true;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            messageView.setVisibility(View.GONE);
            contentLayout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
            titleLayout.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(context.getText(titleId));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(context.getText(messageId));
    }

    public void setPositiveButton(CharSequence text, boolean dismiss, View.OnClickListener listener) {
        positiveListener = listener;
        confirmListener = listener;
        dismissOnPositive = dismiss;
        autoDismiss = dismiss;
        positiveButton.setText(text);
        positiveButton.setTag(Boolean.TRUE);
        refreshButtons();
    }

    public void setPositiveButton(int textId, boolean dismiss, View.OnClickListener listener) {
        setPositiveButton(context.getText(textId), dismiss, listener);
    }

    public void setNegativeButton(CharSequence text, boolean dismiss, View.OnClickListener listener) {
        negativeListener = listener;
        dismissOnNegative = dismiss;
        negativeButton.setText(text);
        negativeButton.setTag(Boolean.TRUE);
        refreshButtons();
    }

    public void setNegativeButton(int textId, boolean dismiss, View.OnClickListener listener) {
        setNegativeButton(context.getText(textId), dismiss, listener);
    }

    public void setNeutralButton(CharSequence text, boolean dismiss, View.OnClickListener listener) {
        neutralListener = listener;
        dismissOnNeutral = dismiss;
        neutralButton.setText(text);
        neutralButton.setTag(Boolean.TRUE);
        refreshButtons();
    }

    public void setNeutralButton(int textId, boolean dismiss, View.OnClickListener listener) {
        setNeutralButton(context.getText(textId), dismiss, listener);
    }

    /** The confirm button is the positive button. */
    public void setConfirmButton(CharSequence text, boolean dismiss, View.OnClickListener listener) {
        setPositiveButton(text, dismiss, listener);
    }

    public void setConfirmButton(int textId, boolean dismiss, View.OnClickListener listener) {
        setPositiveButton(textId, dismiss, listener);
    }

    /** The cancel button is the negative button. */
    public void setCancelButton(CharSequence text, boolean dismiss, View.OnClickListener listener) {
        setNegativeButton(text, dismiss, listener);
    }

    public void setCancelButton(int textId, boolean dismiss, View.OnClickListener listener) {
        setNegativeButton(textId, dismiss, listener);
    }

    /** Fills the first free button: positive, then negative, then neutral. */
    public void addButton(int textId, boolean dismiss, View.OnClickListener listener) {
        if (!isButtonSet(positiveButton)) {
            setPositiveButton(textId, dismiss, listener);
        } else if (!isButtonSet(negativeButton)) {
            setNegativeButton(textId, dismiss, listener);
        } else {
            setNeutralButton(textId, dismiss, listener);
        }
    }

    public Button getButton(int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                return positiveButton;
            case BUTTON_NEGATIVE:
                return negativeButton;
            case BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    public void setButtonTextColor(int which, int color) {
        Button button = getButton(which);
        if (button != null) {
            button.setTextColor(color);
        }
    }

    /** Button mode 0 hides the button bar; any other mode shows the buttons that were set. */
    public void setButtonMode(int mode) {
        buttonsVisible = mode != 0;
        refreshButtons();
    }

    public void setShowMode(int mode) {
        setButtonMode(mode);
    }

    public void setAlertMode(int mode) {
        setButtonMode(mode);
    }

    public void setButtonVisibility(int mode) {
        setButtonMode(mode);
    }

    /** Shows at most count of the set buttons, taken in the order positive, negative, neutral. */
    public void setButtonCount(int count) {
        buttonCount = count;
        refreshButtons();
    }

    /**
     * Look of the dialog: style 1 gives the positive button the accent colour on white text,
     * style 2 centres the message; other values keep the plain look.
     */
    public void setButtonStyle(int style) {
        if (style == 1) {
            positiveButton.setBackgroundColor(context.getResources().getColor(R.color.widget_accent));
            positiveButton.setTextColor(context.getResources().getColor(R.color.widget_dialog_bg));
        } else {
            positiveButton.setTextColor(context.getResources().getColor(R.color.widget_accent));
        }
        messageView.setGravity(style == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public void setStyle(int style) {
        setButtonStyle(style);
    }

    public void setType(int style) {
        setButtonStyle(style);
    }

    public void setDialogType(int style) {
        setButtonStyle(style);
    }

    public void setMessageStyle(int style) {
        setButtonStyle(style);
    }

    public void setContentGravity(int style) {
        setButtonStyle(style);
    }

    /** Applies the brand's custom look: title and confirm button in the accent colour. */
    public void applyCustomStyle() {
        int accent = context.getResources().getColor(R.color.widget_accent);
        titleView.setTextColor(accent);
        positiveButton.setTextColor(accent);
    }

    /** Gravity of the message text (android.view.Gravity values). */
    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setMode(int gravity) {
        setMessageGravity(gravity);
    }

    /** Window position: 0 centred, 1 at the right edge, 2 at the left edge. */
    public void setWindowPosition(int position) {
        windowPosition = position;
        updateLayout();
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /** Sizes the window: 50% of the screen width in landscape, 85% in portrait. */
    public void updateLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        float ratio = dm.widthPixels > dm.heightPixels ? 0.5f : 0.85f;
        params.width = (int) (dm.widthPixels * ratio);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (windowPosition == 1) {
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else if (windowPosition == 2) {
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.CENTER;
        }
        window.setAttributes(params);
    }

    /** Called when the device configuration changes while the dialog is started. */
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        attachContentView();
        updateLayout();
        context.getApplicationContext().registerComponentCallbacks(configCallbacks);
    }

    @Override
    public void onStop() {
        context.getApplicationContext().unregisterComponentCallbacks(configCallbacks);
        super.onStop();
    }

    /** Positive button pressed; by default handled by onButtonClick. */
    public void onPositive(View button, int index) {
        onButtonClick(button, index);
    }

    /** Negative button pressed; by default handled by onButtonClick. */
    public void onNegative(View button, int index) {
        onButtonClick(button, index);
    }

    /** Neutral button pressed; by default handled by onButtonClick. */
    public void onNeutral(View button, int index) {
        onButtonClick(button, index);
    }

    /** Calls the pressed button's listener, then dismisses when that button asks for it. */
    public void onButtonClick(View button, int index) {
        View.OnClickListener listener;
        boolean dismiss;
        if (index == BUTTON_POSITIVE) {
            listener = positiveListener;
            dismiss = dismissOnPositive;
        } else if (index == BUTTON_NEGATIVE) {
            listener = negativeListener;
            dismiss = dismissOnNegative;
        } else {
            listener = neutralListener;
            dismiss = dismissOnNeutral;
        }
        if (listener != null) {
            listener.onClick(button);
        }
        if (dismiss) {
            dismiss();
        }
    }

    private static boolean isButtonSet(Button button) {
        return button.getTag() != null;
    }

    private void refreshButtons() {
        int shown = 0;
        Button[] order = {positiveButton, negativeButton, neutralButton};
        for (Button button : order) {
            boolean show = buttonsVisible && isButtonSet(button) && shown < buttonCount;
            button.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                shown++;
            }
        }
        buttonLayout.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
    }

    private final class ButtonClick implements View.OnClickListener {
        private final int which;

        ButtonClick(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            if (which == BUTTON_POSITIVE) {
                onPositive(v, which);
            } else if (which == BUTTON_NEGATIVE) {
                onNegative(v, which);
            } else {
                onNeutral(v, which);
            }
        }
    }
}
