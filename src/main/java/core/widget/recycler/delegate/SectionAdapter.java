/*
 * Report screen adapter: sections laid one after the other in a RecyclerView, each a small
 * adapter of its own (vlayout's DelegateAdapter with section names).
 */
package core.widget.recycler.delegate;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public class SectionAdapter extends DelegateAdapter {

    /** One section of the list. */
    public abstract static class Section<VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {
    }

    public SectionAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager, hasConsistItemType);
    }

    public void addSection(Section section) {
        addAdapter(section);
    }

    public int getSectionCount() {
        return getAdaptersCount();
    }

    public Section getSection(int index) {
        return (Section) findAdapterByIndex(index);
    }
}
