/*
 * Grid of the product news files (product consultation page): one cell per file with its name
 * without the extension.
 */
package app.core.main.ui.news.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductNewsAdapter extends BaseAdapter {
    private final Context context;
    private final List<File> files;

    public ProductNewsAdapter(Context context, List<File> files) {
        this.context = context;
        // A null list becomes an empty one; any other list is kept as given, not copied.
        this.files = files == null ? new ArrayList<File>() : files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell only when it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 12 dp to pixels for the screen density, for example 18 px at density 1.5.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        String name = files.get(position).getName();
        int dot = name.lastIndexOf('.');
        // Uses dot > 0 so a name that starts with a dot keeps its full text, and only the last
        // extension is cut: "guide.v2.pdf" shows as "guide.v2".
        view.setText(dot > 0 ? name.substring(0, dot) : name);
        return view;
    }
}
