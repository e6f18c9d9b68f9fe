/*
 * One button of a screen's bottom bar: its text and what a click on it does.
 */
package shared.core.app.activity;

import android.view.View;

public class ButtonItem {
    public String text;
    public View.OnClickListener clickListener;

    public ButtonItem(String text, View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
