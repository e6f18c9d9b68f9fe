/*
 * Rows of the download screen: name, version, size, a progress bar and the state of each
 * DownloadItem, with a button that stops a running or waiting download and restarts a stopped or
 * failed one (reported by file name to actionListener). In portrait or in split screen the size is
 * left out. isOnlineInstall tells whether the device has an installer service that installs
 * downloaded apps by itself (it answers the "mia_control_installApp" broadcast).
 */
package app.launch.pro.ui.upgrade.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.List;
import java.util.Locale;

import app.launch.pro.module.upgrade.model.DownloadItem;

public class DownloadListAdapter extends BaseAdapter {

    /** Stop and restart of one row, named by the item's file name. */
    public interface ItemActionListener {
        /**
         * Rows are named only by file name, so two items that share a fileName cannot be told
         * apart by the listener.
         */
        void onStop(String fileName);

        void onRestart(String fileName);
    }

    /**
     * The constructor sets this to the application context. Keeping that context does not hold on
     * to an activity, and isOnlineInstall() returns false until an adapter has been built.
     */
    private static Context appContext;

    public List<DownloadItem> items;
    public ItemActionListener actionListener;
    public boolean isMultiWindow;
    /**
     * With this landscape default the size column shows until the caller sets portrait or
     * isMultiWindow.
     */
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;

    private final Context context;
    private final LayoutInflater inflater;

    public DownloadListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        appContext = context.getApplicationContext();
    }

    /** Whether an installer service on the device installs the downloaded apps. */
    public static boolean isOnlineInstall() {
        Context context = appContext;
        // True when at least one installed receiver matches the "mia_control_installApp" action.
        return context != null && !context.getPackageManager()
                .queryBroadcastReceivers(new Intent("mia_control_installApp"), 0).isEmpty();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never asked for a position
        // and need no null check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever items are added or removed.
        return position;
    }

    /**
     * Caches each row's views in the row's tag, so a reused row skips the findViewById lookups.
     */
    private static class Holder {
        TextView name;
        TextView version;
        TextView size;
        ProgressBar progress;
        TextView state;
        Button action;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.upgrade_download_list_item, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_download_name);
            holder.version = (TextView) convertView.findViewById(R.id.tv_download_version);
            holder.size = (TextView) convertView.findViewById(R.id.tv_download_size);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_download);
            holder.state = (TextView) convertView.findViewById(R.id.tv_download_state);
            holder.action = (Button) convertView.findViewById(R.id.btn_download_action);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DownloadItem item = items.get(position);
        // The software name is preferred, and name is used only when softName is null.
        holder.name.setText(item.softName != null ? item.softName : item.name);
        holder.version.setText(item.version);
        // The text is set even when the size is hidden. formatSize gives an empty string for a
        // size of zero or less.
        holder.size.setText(formatSize(item.fileSize));
        holder.size.setVisibility(isMultiWindow || orientation == Configuration.ORIENTATION_PORTRAIT
                ? View.GONE : View.VISIBLE);
        // A null state is treated as 0, waiting.
        int state = item.state == null ? 0 : item.state;
        // A done row (state 4) always shows a full bar, whatever progress holds.
        holder.progress.setProgress(state == 4 ? 100 : item.progress);
        holder.state.setText(stateText(state, item.progress));
        // Every branch sets both the visibility and the listener, because a reused row still
        // carries the button of the row it showed before.
        if (state == 0 || state == 1) {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.download_action_stop);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The listener captures the item of this binding, and the next getView
                        // replaces it.
                        actionListener.onStop(item.fileName);
                    }
                }
            });
        } else if (state == 3 || state == 7 || state == 10 || state == 11) {
            // These are the states that DownloadHandler also counts as retryable: failed 3, no
            // space 7, stopped 10 and MD5 mismatch 11.
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.download_action_retry);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onRestart(item.fileName);
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the row.
            holder.action.setVisibility(View.INVISIBLE);
            holder.action.setOnClickListener(null);
        }
        return convertView;
    }

    private String stateText(int state, int progress) {
        switch (state) {
            case 0:
                return context.getString(R.string.download_state_waiting);
            case 1:
                // The percentage is put into the string, for example progress 42 fills in 42.
                return context.getString(R.string.download_state_downloading, progress);
            case 2:
                return context.getString(R.string.download_state_manual_install);
            case 3:
                return context.getString(R.string.download_state_failed);
            case 4:
                return context.getString(R.string.download_state_done);
            case 5:
                return context.getString(R.string.download_state_install_failed);
            case 6:
            // Unpacking (6) and installing (9) show the same text.
            case 9:
                return context.getString(R.string.download_state_installing);
            case 7:
                return context.getString(R.string.download_state_no_space);
            case 8:
                return context.getString(R.string.download_state_checking);
            case 10:
                return context.getString(R.string.download_state_stopped);
            case 11:
                return context.getString(R.string.download_state_md5_failed);
            default:
                // Any state outside 0–11 shows no text.
                return "";
        }
    }

    /**
     * Sizes use binary units with one decimal and a dot separator (Locale.ROOT). For example, 1536
     * gives "1.5 KB" and 1048576 gives "1.0 MB", while 1048575 stays under the MB limit and prints
     * "1024.0 KB".
     */
    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "";
        }
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
    }
}
