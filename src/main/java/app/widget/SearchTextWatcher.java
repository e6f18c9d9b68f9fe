/*
 * Base of the search box watchers: subclasses react in afterTextChanged, typically by scheduling
 * one delayed search for a burst of typing; the other two TextWatcher steps do nothing.
 */
package app.widget;

import android.text.TextWatcher;

public abstract class SearchTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
