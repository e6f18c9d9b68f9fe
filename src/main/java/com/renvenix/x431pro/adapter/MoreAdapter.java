/*
 * Grid adapter of the "more" pages (HD home more page, reset functions): one cell per ResetItem
 * with its icon and title. Icons of server entries (iconType 1) are read from their address on a
 * worker thread; local entries use their resources.
 */
package com.renvenix.x431pro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.diag.R;

import app.platform.main.data.model.ResetItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Binds each ResetItem to a grid cell: title, "new" mark and icon. convert picks the title from a
 * string resource or the item's text and the icon from a server address, a resource or the
 * placeholder. For a server icon, loadIcon tags the ImageView with the address, reads the image on
 * a new thread and posts it to the main thread through mainHandler, where it is shown only if the
 * view's tag still names that address.
 */
public class MoreAdapter extends BaseQuickAdapter<ResetItem, BaseViewHolder> {
    private final Context context;
    /**
     * Bound to the main looper, so the posted results run where views may be changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MoreAdapter(int layoutResId, List<ResetItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /** Shows a new list of entries. */
    public void updateData(List<ResetItem> items) {
        // Replaces the whole list instead of appending to it.
        setNewData(items);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResetItem item) {
        // A non-zero titleRes wins over titleText; with neither, the title is empty.
        if (item.titleRes != 0) {
            helper.setText(R.id.tv_more_title, context.getString(item.titleRes));
        } else {
            helper.setText(R.id.tv_more_title, item.titleText == null ? "" : item.titleText);
        }
        helper.setVisible(R.id.iv_more_new, item.isNew);
        ImageView icon = helper.getView(R.id.iv_more_icon);
        // An iconType 1 item with an empty address falls through to iconRes or the placeholder.
        if (item.iconType == 1 && !TextUtils.isEmpty(item.iconUrl)) {
            // The placeholder is set first, so a reused cell does not keep showing the previous
            // entry's icon while the new one loads.
            icon.setImageResource(R.drawable.l_placeholder_icon);
            loadIcon(icon, item.iconUrl);
        } else if (item.iconRes != 0) {
            icon.setImageResource(item.iconRes);
        } else {
            icon.setImageResource(R.drawable.l_placeholder_icon);
        }
    }

    /** Reads the icon from its address and shows it, unless the cell was reused meanwhile. */
    private void loadIcon(final ImageView icon, final String address) {
        // The tag records the address this view wants now; a later bind of the same view
        // overwrites it.
        icon.setTag(address);
        // Each bind of a server entry starts its own thread and reads the address again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Connecting and reading each give up after 5000 ms and end in the catch
                    // below.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream in = connection.getInputStream();
                    try {
                        // decodeStream gives null for data that is no image, which leaves the
                        // placeholder.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // Any failure leaves the placeholder in place.
                    bitmap = null;
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale results, e.g. a view bound to address A, then reused for B,
                        // ignores A's image because its tag is now B.
                        if (loaded != null && address.equals(icon.getTag())) {
                            icon.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }
}
