/*
 * Passes a click on to an ItemClickCallback, giving the clicked view's tag as an index and the
 * HomeItemView's view. A null callback or a fast double click does nothing.
 */
package app.home.listeners;

import android.view.View;

import app.adas.diag.AppUtils;

public final class IndexedClickListener implements View.OnClickListener {
    public final ItemClickCallback listener;
    public final HomeItemView item;

    public IndexedClickListener(ItemClickCallback listener, HomeItemView item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (AppUtils.isFastDoubleClick()) return;
            // The tag must be non-null and its text a decimal integer, such as "3". Anything else
            // throws.
            listener.onItemClick(Integer.parseInt(view.getTag().toString()), item.getView());
        }
    }
}
