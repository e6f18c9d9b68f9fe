/*
 * Stand-in for vlayout's DelegateAdapter (library not served): one RecyclerView adapter made of
 * sub-adapters placed one after the other. Each position is handed to the sub-adapter it falls
 * in, at that sub-adapter's own position; each sub-adapter's LayoutHelper is given its range of
 * positions and passed to the VirtualLayoutManager. With hasConsistItemType the sub-adapters'
 * view types are shared (same type, same views); otherwise each sub-adapter's types are its own.
 */
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A sub-adapter: a plain RecyclerView adapter that names the helper laying out its items. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    /** Start position of each sub-adapter; one entry more than adapters, the total count last. */
    private int[] offsets = {0};
    /** View type handed to RecyclerView -> {sub-adapter index, sub-adapter's own view type}. */
    private final SparseArray<int[]> viewTypes = new SparseArray<>();
    private final Map<Long, Integer> typeKeys = new HashMap<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this(layoutManager, true);
    }

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistItemType = hasConsistItemType;
    }

    public void addAdapter(Adapter adapter) {
        final Adapter sub = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                relayout();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                int index = adapters.indexOf(sub);
                if (index >= 0) {
                    notifyItemRangeChanged(offsets[index] + positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                int index = adapters.indexOf(sub);
                if (index >= 0) {
                    notifyItemRangeChanged(offsets[index] + positionStart, itemCount, payload);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        adapters.add(adapter);
        helpers.add(adapter.onCreateLayoutHelper());
        relayout();
        notifyDataSetChanged();
    }

    public int getAdaptersCount() {
        return adapters.size();
    }

    public Adapter findAdapterByIndex(int index) {
        return index >= 0 && index < adapters.size() ? adapters.get(index) : null;
    }

    /** Recounts the sub-adapters' ranges and hands the helpers to the layout manager. */
    private void relayout() {
        offsets = new int[adapters.size() + 1];
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            offsets[i + 1] = offsets[i] + count;
            LayoutHelper helper = helpers.get(i);
            if (helper != null) {
                helper.setRange(offsets[i], count);
            }
        }
        List<LayoutHelper> present = new ArrayList<>();
        for (LayoutHelper helper : helpers) {
            if (helper != null) {
                present.add(helper);
            }
        }
        layoutManager.setLayoutHelpers(present);
    }

    /** Index of the sub-adapter holding the position. */
    private int adapterIndex(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            if (position < offsets[i + 1]) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    @Override
    public int getItemCount() {
        return offsets[offsets.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        int index = adapterIndex(position);
        int ownType = adapters.get(index).getItemViewType(position - offsets[index]);
        if (hasConsistItemType) {
            if (viewTypes.get(ownType) == null) {
                viewTypes.put(ownType, new int[] {index, ownType});
            }
            return ownType;
        }
        long key = ((long) index << 32) | (ownType & 0xffffffffL);
        Integer type = typeKeys.get(key);
        if (type == null) {
            type = typeKeys.size();
            typeKeys.put(key, type);
            viewTypes.put(type, new int[] {index, ownType});
        }
        return type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] source = viewTypes.get(viewType);
        return adapters.get(source[0]).onCreateViewHolder(parent, source[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = adapterIndex(position);
        adapters.get(index).onBindViewHolder(holder, position - offsets[index]);
    }
}
