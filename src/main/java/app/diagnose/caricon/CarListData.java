/*
 * The vehicle tiles of one page of the vehicle screen, in a RecyclerView: the "all" tile at
 * position 0, then one tile per CarIcon (item i at position i + 1) with its icon (ICONCN.PNG of the
 * installed software) and its name; a checked icon's tile is marked. Taps and long presses go to
 * the ItemSelectListener with the position. itemCount is the count the page's grid layout is sized for.
 */
package app.diagnose.caricon;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.renvenix.x431.diag.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adas.diag.model.CarIcon;
import app.diagnose.search.ItemController;

public class CarListData extends DelegateAdapter.Adapter<CarListData.TileHolder> implements ItemController {

    /** Receives taps and long presses on tiles. */
    public interface ItemSelectListener {
        /** Long press; true when handled. */
        boolean onItemLongClick(CarListData adapter, View view, int position);

        void onItemSelected(CarListData adapter, View view, int position);
    }

    public final Context context;
    /** Layout helper of the page grid (handed on to the page's layout manager). */
    public final Object layoutHelper;
    public final int itemCount;
    public final List<CarIcon> items = new ArrayList<>();
    public int spanCount = 1;
    /** Smaller tiles, for large screens. */
    public boolean compact;
    /** The items are built-in names without software: tiles show the name only. */
    public boolean useDefaultList;
    public Typeface typeface;
    public ItemSelectListener selectListener;

    public CarListData(Context context, Object layoutHelper, int itemCount) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.itemCount = itemCount;
    }

    @Override
    public void setItems(List<CarIcon> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Shows the entries of list whose name or local name holds search (any case); all when search is empty. */
    @Override
    public void filterItems(List<CarIcon> list, String search) {
        if (list == null || TextUtils.isEmpty(search)) {
            setItems(list);
            return;
        }
        String key = search.trim().toLowerCase(Locale.getDefault());
        List<CarIcon> found = new ArrayList<>();
        for (CarIcon icon : list) {
            String local = icon.getLocalName(context);
            if (icon.getName().toLowerCase(Locale.getDefault()).contains(key)
                    || (local != null && local.toLowerCase(Locale.getDefault()).contains(key))) {
                found.add(icon);
            }
        }
        setItems(found);
    }

    public void updateItems(List<CarIcon> list, Typeface typeface) {
        this.typeface = typeface;
        setItems(list);
    }

    public CarIcon getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        notifyDataSetChanged();
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        notifyDataSetChanged();
    }

    public void setUseDefaultList(boolean useDefaultList) {
        this.useDefaultList = useDefaultList;
    }

    public void setSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }

    /** True for the add and remove tiles of the commonly used page. */
    public static boolean isCommonlyUsedTile(CarIcon icon) {
        return "Commonly_used_add".equals(icon.softPackageId) || "Commonly_used_remove".equals(icon.softPackageId);
    }

    /** Shows the items of adapter whenever it changes (the commonly used page's remove mode works on that adapter). */
    public void follow(final CarIconAdapter2 adapter) {
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                setItems(adapter.items);
            }
        });
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper instanceof LayoutHelper ? (LayoutHelper) layoutHelper : null;
    }

    @Override
    public int getItemCount() {
        // the "all" tile at position 0 (the pages open the AI diagnosis with it), then the items
        return items.size() + 1;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_list_data_item, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        CarIcon icon = position == 0 ? new CarIcon("", "", context.getString(R.string.ai_diag)) : items.get(position - 1);
        String name = icon.getLocalName(context);
        holder.name.setText(TextUtils.isEmpty(name) ? icon.getName() : name.toUpperCase(Locale.getDefault()));
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, compact ? 12 : 14);
        if (typeface != null) {
            holder.name.setTypeface(typeface);
        }
        Bitmap bitmap = useDefaultList ? null : loadIcon(icon);
        holder.icon.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        holder.icon.setImageBitmap(bitmap);
        // the add and remove tiles of the commonly used page: their word and art, as on the grid
        boolean add = "Commonly_used_add".equals(icon.softPackageId);
        if (isCommonlyUsedTile(icon)) {
            holder.name.setText(add ? R.string.add_status : R.string.btn_del);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(add ? R.drawable.soft_commonly_add : R.drawable.soft_commonly_detele);
        }
        holder.itemView.setEnabled(icon.isEnabled());
        holder.itemView.setActivated(icon.checked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (selectListener != null && at != RecyclerView.NO_POSITION) {
                    selectListener.onItemSelected(CarListData.this, v, at);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int at = holder.getAdapterPosition();
                return selectListener != null && at != RecyclerView.NO_POSITION
                        && selectListener.onItemLongClick(CarListData.this, v, at);
            }
        });
    }

    /** The icon of the installed software (ICONCN.PNG or ICON_CN.PNG), or null. */
    private static Bitmap loadIcon(CarIcon icon) {
        String path = icon.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path, "ICONCN.PNG");
        if (!file.isFile()) {
            file = new File(path, "ICON_CN.PNG");
        }
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        TileHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.car_list_icon);
            name = (TextView) view.findViewById(R.id.car_list_name);
        }
    }
}
