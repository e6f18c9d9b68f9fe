/*
 * Binds a list of AdasItem entries to single-text rows, reusing row views through a ViewHolder
 * kept in each view's tag. Callers may set textColor and backgroundRes after construction and
 * before the list is shown. Zero in either field leaves the row layout's own value.
 */
package app.adas.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.diag.data.model.AdasItem;

import java.util.List;

/**
 * ADAS二级页面列表适配器
 */
public class AdasItemAdapter extends BaseAdapter {

	/**
	 * 数据集
	 */
	public List<AdasItem> items;
	
	public LayoutInflater inflater;

	public int textColor;
	
	public int backgroundRes;
	
	public AdasItemAdapter(Context context, List<AdasItem> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter view requests no rows at all.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. Otherwise the holder stored in
		// its tag supplies the TextView without another findViewById.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.list_item_adas_secondary_page, parent, false);
			holder = new ViewHolder();
			holder.nameView = convertView.findViewById(R.id.tv_show_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(items.get(position).getShowText());
		if (textColor != 0) {
			holder.nameView.setTextColor(textColor);
		}
		if (backgroundRes != 0) {
			convertView.setBackgroundResource(backgroundRes);
		}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView nameView;
	}

}
