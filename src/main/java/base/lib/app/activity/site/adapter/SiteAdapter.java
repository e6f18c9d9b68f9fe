/*
 * Tiles of the repair-information site grid: each site's icon over its name. The site and icon
 * lists are paired by position (setData keeps the caller's lists, so notifyDataSetChanged shows
 * later changes); a site whose icon has not loaded yet shows no icon. The tile after the last
 * site adds a site (the page opens its add dialog at that position).
 */
package base.lib.app.activity.site.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import base.lib.app.util.model.SiteEntry;

import com.renvenix.x431.diag.R;

public class SiteAdapter extends BaseAdapter {
    private final Context context;
    private List<SiteEntry> sites = new ArrayList<SiteEntry>();
    private List<Drawable> icons = new ArrayList<Drawable>();

    public SiteAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SiteEntry> sites, List<Drawable> icons) {
        this.sites = sites != null ? sites : new ArrayList<SiteEntry>();
        this.icons = icons != null ? icons : new ArrayList<Drawable>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sites.size() + 1;
    }

    @Override
    public SiteEntry getItem(int position) {
        return position < sites.size() ? sites.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout tile;
        ImageView icon;
        TextView name;
        if (convertView instanceof LinearLayout) {
            tile = (LinearLayout) convertView;
            icon = (ImageView) tile.getChildAt(0);
            name = (TextView) tile.getChildAt(1);
        } else {
            tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER);
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tile.addView(icon, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            tile.addView(name);
        }
        if (position == sites.size()) {
            icon.setImageResource(android.R.drawable.ic_input_add);
            name.setText(R.string.setting_add_website);
            return tile;
        }
        icon.setImageDrawable(position < icons.size() ? icons.get(position) : null);
        name.setText(getItem(position).name);
        return tile;
    }
}
