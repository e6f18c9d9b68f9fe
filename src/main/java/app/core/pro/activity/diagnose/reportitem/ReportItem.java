/*
 * One section of the diagnosis report screen: a single block of text lines that a subclass
 * builds from the data it was given. setScale enlarges the text in a split window.
 */
package app.core.pro.activity.diagnose.reportitem;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.List;

import core.widget.recycler.delegate.SectionAdapter;

public abstract class ReportItem extends SectionAdapter.Section<ReportItem.Holder> {
    public static final float TEXT_SIZE = 14f;

    public final Context mContext;
    public float scale = 1f;
    /** True when this section starts a report of another type than the one before it. */
    public boolean typeChanged;

    public static class Holder extends RecyclerView.ViewHolder {
        public final LinearLayout root;

        public Holder(LinearLayout root) {
            super(root);
            this.root = root;
        }
    }

    public ReportItem(Context context) {
        this.mContext = context;
    }

    /** Adds the section's lines to root. */
    public abstract void bind(LinearLayout root);

    public void setScale(float scale) {
        this.scale = scale;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 8, 24, 8);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.root.removeAllViews();
        bind(holder.root);
    }

    public TextView addLine(LinearLayout root, String text) {
        TextView view = new TextView(root.getContext());
        view.setText(text == null ? "" : text);
        view.setTextSize(TEXT_SIZE * scale);
        root.addView(view);
        return view;
    }

    public TextView addTitle(LinearLayout root, String text) {
        TextView view = addLine(root, text);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextSize((TEXT_SIZE + 2) * scale);
        return view;
    }

    public TextView addTitle(LinearLayout root, int resId) {
        return addTitle(root, mContext.getString(resId));
    }

    /** "label: value"; nothing when the value is empty. */
    public void addRow(LinearLayout root, int labelRes, String value) {
        if (!TextUtils.isEmpty(value)) {
            addLine(root, mContext.getString(labelRes) + ": " + value);
        }
    }

    /** One line per fault code: code, description (or its translation) and status. */
    public void addFaultCodes(LinearLayout root, List<BasicFaultCodeBean> codes, boolean translated) {
        if (codes == null) {
            return;
        }
        for (BasicFaultCodeBean code : codes) {
            String text = translated && !TextUtils.isEmpty(code.getTranslateContent())
                    ? code.getTranslateContent() : code.getContext();
            addLine(root, "  " + code.getTitle() + "  " + text
                    + (TextUtils.isEmpty(code.getStatus()) ? "" : "  " + code.getStatus()));
        }
    }
}
