/*
 * Lays out a RecyclerView list as header rows, then the rows of mData, then footer rows, and binds
 * each row through data binding. getItemViewType packs each row's kind into the low byte. For
 * headers and footers it also packs the index of the model's layout in modelLayouts into the bits
 * above. onCreateViewHolder unpacks that value to inflate either the model's layout or the
 * subclass's getItemLayoutId. onBindViewHolder sets one binding variable to the model data or data
 * item, then installs click listeners that forward to whichever listener interface is registered.
 * The list mutators each end with notifyDataSetChanged.
 */
package com.velnovel.singular.mobile.common.databinding.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnovel.singular.mobile.common.databinding.models.RecyclerModel;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once in the constructor from getStartMode; TYPE_CUSTOM makes data rows also go through
     * bindCustomData after the standard binding.
     */
    private int mMode;

    /**
     * Values for mMode only; they are compared with each other and with nothing else.
     */
    private final int TYPE_NORMAL = 17;
    private final int TYPE_CUSTOM = 18;
    /**
     * View-type values for header and footer rows, in the low byte of their view type; the bytes
     * above it number the row model's layout (see modelLayouts). getItemTypePosition must return
     * other values below 0x100 for data rows, or those rows take the header or footer branch in
     * onCreateViewHolder and onBindViewHolder. VIEW_BODYER is returned for positions past the end.
     */
    private final int VIEW_HEADER = 0x00000020;
    private final int VIEW_BODYER = 0x00000000;
    private final int VIEW_FOOTER = 0x00000022;
    /**
     * Example: a footer whose model uses the third distinct layout seen (index 2) gets 0x22 | 2 <<
     * 8 = 0x222; masking gives 0x22 (footer) and shifting right by 8 gives 2.
     */
    private final int ROW_KIND_MASK = 0xFF;
    private final int LAYOUT_SHIFT = 8;

    /**
     * Data rows sit between headers and footers, so data index = adapter position -
     * headViews.size(); the constructor swaps a null list for an empty one.
     */
    protected List<T> mData;
    /**
     * Header models in display order; a header's index here equals its adapter position.
     */
    private final List<RecyclerModel<T>> headViews;
    private final List<RecyclerModel<T>> footViews;
    /**
     * Every header and footer layout seen so far, never removed, so a view type always stands for
     * the same layout and a recycled holder only gets a model of its own layout.
     */
    private final List<Integer> modelLayouts = new ArrayList<>();

    private MyItemLongClickListener myItemLongClickListener;
    private MyItemClickListener myItemClickListener;
    private OnHeaderClickListener headerClickListener;
    private OnFooterClickListener footerClickListener;

    /**
     * getStartMode is called from this constructor, before any subclass constructor body runs, so
     * an override must not depend on subclass fields set there.
     */
    protected RecyclerBaseAdapter(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        headViews = new ArrayList<>();
        footViews = new ArrayList<>();
        if (getStartMode() != 0) {
            mMode = TYPE_CUSTOM;
        } else {
            mMode = TYPE_NORMAL;
        }
    }

    /**
     * Non-zero selects TYPE_CUSTOM, zero selects TYPE_NORMAL.
     */
    public abstract int getStartMode();

    /**
     * Receives a data row's view type as returned by getItemTypePosition and must return the
     * layout to inflate for it.
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * Receives the index into mData, not the adapter position; the value becomes the row's view
     * type.
     */
    public abstract int getItemTypePosition(int position);

    /**
     * Receives the data row's view type and returns the binding variable id that the item is
     * assigned to.
     */
    public abstract int getVariableId(int viewType);

    /**
     * Called in custom mode only, after the standard binding; position is the adapter position
     * (headers included), while obj is the matching mData item.
     */
    public abstract void bindCustomData(RecyclerViewHolder holder, int position, T obj);

    protected void init() {}

    /**
     * Keeps the caller's list reference as is, so add, delete and clearData later change that same
     * list.
     */
    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // A header or footer view type carries the number of its model's layout.
        if ((viewType & ROW_KIND_MASK) == VIEW_HEADER || (viewType & ROW_KIND_MASK) == VIEW_FOOTER) {
            // The bits above the low byte index modelLayouts, which getItemViewType filled before
            // the holder was created.
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), modelLayouts.get(viewType >> LAYOUT_SHIFT), parent, false);
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getItemLayoutId(viewType), parent, false);
        }
        // The holder keeps the binding so that onBindViewHolder can set variables on it without
        // inflating again.
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(binding.getRoot());
        viewHolder.setBinding(binding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;

        // Only the row-kind byte is switched on; the layout number above it does not matter for
        // binding.
        final int type = getItemViewType(position) & ROW_KIND_MASK;

        switch (type) {
            case VIEW_HEADER:
                // Headers come first, so the adapter position is the index into headViews.
                bindData(recyclerViewHolder, headViews.get(position).getVariableId(), headViews.get(position).getData());
                recyclerViewHolder.itemView.setOnClickListener(getHeaderClickListener(recyclerViewHolder.itemView, position));
                break;
            case VIEW_FOOTER:
                // Footer index comes from the holder's layout position; with 2 headers and 5
                // items, layout position 8 gives footer 8 - 7 = 1.
                bindData(recyclerViewHolder, footViews.get(getFooterPosition(recyclerViewHolder)).getVariableId(), footViews.get(getFooterPosition(recyclerViewHolder)).getData());
                holder.itemView.setOnClickListener(getFooterClickListener(recyclerViewHolder.itemView, getFooterPosition(recyclerViewHolder)));
                break;
            default:
                // Listeners are rebuilt on every bind so a recycled view reports its current data
                // index, not the one from an earlier row.
                recyclerViewHolder.itemView.setOnClickListener(getClickListener(recyclerViewHolder.itemView, getRealPosition(holder)));
                recyclerViewHolder.itemView.setOnLongClickListener(getLongClickListener(recyclerViewHolder.itemView, getRealPosition(holder)));
                switch (mMode) {
                    case TYPE_NORMAL:
                        // For data rows, the value from getItemViewType is exactly what
                        // getItemTypePosition returned, so the subclass gets back its own type.
                        bindData(recyclerViewHolder, getVariableId(getItemViewType(position)), mData.get(getRealPosition(recyclerViewHolder)));
                        break;
                    case TYPE_CUSTOM:
                        bindData(recyclerViewHolder, getVariableId(getItemViewType(position)), mData.get(getRealPosition(recyclerViewHolder)));
                        bindCustomData(recyclerViewHolder, position, mData.get(getRealPosition(recyclerViewHolder)));
                        break;
                    default:
                }
        }
    }

    private void bindData(RecyclerViewHolder holder, int variableId, T entity) {
        // executePendingBindings applies the variable right away instead of on the next frame, so
        // the view shows the new item before it is drawn.
        holder.getBinding().setVariable(variableId, entity);
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemViewType(int position) {
        if (null == headViews) {
            return getItemTypePosition(position);
        }
        // Example with 2 headers, 3 items and 1 footer: positions 0-1 are headers, 2-4 are data
        // indexes 0-2, and 5 is footer 0.
        if (position < headViews.size()) {
            // << binds tighter than |, so this is VIEW_HEADER | (layoutNumber << 8); calling
            // getLayoutNumber also registers a new layout on first use.
            return VIEW_HEADER | getLayoutNumber(headViews.get(position)) << LAYOUT_SHIFT;
        } else if (position < (getRealListSize() + headViews.size())) {
            return getItemTypePosition(position - headViews.size());
        } else if (footViews != null && position < getItemCount()) {
            return VIEW_FOOTER | getLayoutNumber(footViews.get(position - headViews.size() - getRealListSize())) << LAYOUT_SHIFT;
        }
        return VIEW_BODYER;
    }

    @Override
    public synchronized int getItemCount() {
        int count = 0;
        if (headViews != null) {
            count += headViews.size();
        }
        if (footViews != null) {
            count += footViews.size();
        }
        count += mData.size();
        return count;
    }

    public int getRealListSize() {
        return mData.size();
    }

    private int getFooterPosition(RecyclerView.ViewHolder holder) {
        int layoutPosition = holder.getLayoutPosition();
        if (footViews != null) {
            layoutPosition -= (headViews.size() + getRealListSize());
        }
        return layoutPosition;
    }

    /**
     * position is a data index; the whole list is rebound rather than a single insert being
     * animated.
     */
    public void add(int position, T data) {
        mData.add(position, data);
        notifyDataSetChanged();
    }

    public void addBodyerList(List<T> datas) {
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    public void delete(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears first, then fills the same list object, so two change notifications are posted.
     */
    public void setBodyerListData(List<T> datas) {
        clearData();
        mData.addAll(datas);
        notifyDataSetChanged();
    }
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }
    /**
     * Takes a data index, not an adapter position.
     */
    public T getItemObject(int position){
        return mData.get(position);
    }

    /**
     * Raw type: any model is accepted, and its layout is registered lazily on the next
     * getItemViewType for its row.
     */
    public void addHeadView (RecyclerModel recyclerModel){
        headViews.add(recyclerModel);
        notifyDataSetChanged();
    }

    /**
     * An empty header list is a no-op.
     */
    public void removeHeadView(int index) {
        if (headViews.size() == 0) {
            return;
        }
        headViews.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Linear search keeps one entry per layout; with layouts A and B registered, a model using B
     * returns 1. Because entries are never removed, that index stays valid.
     */
    private int getLayoutNumber(RecyclerModel<T> model) {
        if (!modelLayouts.contains(model.getLayoutId())) {
            modelLayouts.add(model.getLayoutId());
        }
        return modelLayouts.indexOf(model.getLayoutId());
    }

    public void addFootView (RecyclerModel recyclerModel){
        footViews.add(recyclerModel);
        notifyDataSetChanged();
    }

    /**
     * Does nothing when there are no footers; otherwise an index out of range throws from
     * List.remove.
     */
    public void removeFootView(int index) {
        if (footViews.size() == 0) {
            return;
        }
        footViews.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Layout position minus header count; header rows give negative results.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headViews == null ? position : position - headViews.size();
    }

    /**
     * Captures the position at bind time but reads myItemClickListener at click time, so a
     * listener set after binding still receives clicks.
     */
    private View.OnClickListener getClickListener(final View view, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != myItemClickListener) {
                    myItemClickListener.onItemClick(view, position);
                }
            }
        };
    }
    private View.OnLongClickListener getLongClickListener(final View view, final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != myItemLongClickListener) {
                    myItemLongClickListener.onItemLongClick(view, position);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        };
    }

    private View.OnClickListener getHeaderClickListener(final View view, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != headerClickListener) {
                    headerClickListener.headerClick(view, position);
                }
            }
        };
    }

    private View.OnClickListener getFooterClickListener(final View view, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != footerClickListener) {
                    footerClickListener.footerClick(view, position);
                }
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached; data rows take one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Headers and footers span the full row
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return ((getItemViewType(position) & ROW_KIND_MASK) == VIEW_HEADER
                            || (getItemViewType(position) & ROW_KIND_MASK) == VIEW_FOOTER)
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            // In a staggered grid, the row at layout position 0 and header and footer rows are made
            // full-span; other rows are not.
            int type = holder.getItemViewType() & ROW_KIND_MASK;
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(holder.getLayoutPosition() == 0
                    || type == VIEW_HEADER || type == VIEW_FOOTER);
        }
    }

    /**
     * Each setter keeps one listener; setting again replaces the old one, and null silences that
     * kind of click.
     */
    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setFooterClickListener(OnFooterClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    /**
     * Item clicks and long clicks report the data index; header clicks report the header index;
     * footer clicks report the footer index.
     */
    public interface MyItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHeaderClickListener {
        void headerClick(View view, int position);
    }

    public interface OnFooterClickListener {
        void footerClick(View view, int position);
    }


}
