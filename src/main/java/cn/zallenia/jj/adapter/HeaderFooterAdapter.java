/*
 * Wraps a list of items for a RecyclerView and places an optional header row before it and an
 * optional footer row after it. View types are fixed: 0 for the header, 1 for items and 2 for the
 * footer. getItemCount and getItemViewType must agree on where those rows sit, and getDataPosition
 * turns an adapter position back into an index into items. Subclasses supply only
 * createItemViewHolder and bindItemView, and header and footer rows are wrapped in
 * HeaderFooterViewHolder and never reach bindItemView.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View mFooterView;
    protected View mHeaderView;
    protected OnItemClickListener listener;
    /**
     * Public and shared with subclasses; setItems and addAllItems change this same list instance
     * rather than replacing it, then notify so the row count is recomputed.
     */
    public ArrayList<T> items = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null removes the header; every later position shifts by one, so the whole list is
     * refreshed rather than a single row.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void addAllItems(ArrayList<T> newItem) {
        items.addAll(newItem);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return 1;
        }
        if (mHeaderView == null && mFooterView != null) {
            if (position == items.size()) {
                return 2;
            } else {
                return 1;
            }
        }
        if (mHeaderView != null && mFooterView == null) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
        if (position == 0) {
            return 0;
        } else if (position == items.size() + 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == 0)
            return new HeaderFooterViewHolder(mHeaderView);
        if (mFooterView != null && viewType == 2)
            return new HeaderFooterViewHolder(mFooterView);
        return createItemViewHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are supplied ready-made, so only item rows are bound.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 2) return;
        final int dataPosition = getDataPosition(holder);
        final T item = items.get(dataPosition);

        bindItemView(holder, dataPosition, item);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data position and item are captured at bind time, so a click reports the
                    // values the row was last bound with.
                    listener.onItemClick(dataPosition, item);
                }
            });
        }
    }

    public abstract void bindItemView(RecyclerView.ViewHolder holder, int dataPosition, T t);

    public interface OnItemClickListener<T> {
        void onItemClick(int dataPosition, T t);
    }

    /**
     * Only the header shifts data indices; with a header, adapter position 1 maps to items index
     * 0.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int dataPosition = holder.getPosition();
        if (mHeaderView != null) {
            dataPosition--;
        }
        return dataPosition;
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null && mFooterView == null) {
            return items.size();
        } else if (mHeaderView != null && mFooterView != null) {
            return items.size() + 2;
        } else {
            return items.size() + 1;
        }
    }

    /**
     * Non-static so it can compare against the adapter's header and footer views; the item holders
     * of subclasses extend it.
     */
    public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
            } else if (itemView == mFooterView) {
            }
        }
    }
}
