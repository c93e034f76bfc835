/*
 * Lists tags through HeaderFooterAdapter, showing each tag's name and a remove icon. The icon is
 * visible and wired to the shared click listener only when the tag can be removed. The icon
 * carries its row holder as a view tag, so the shared listener can tell which row was tapped. Long
 * presses go to a separate listener, and only while long clicks are enabled.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Tag;

public class TagLibDetailAdapter extends HeaderFooterAdapter<Tag> {
    private TagClickListener clickListener;
    private OnTagLongClickListener longClickListener;
    /**
     * Package-private and false by default, so long presses are ignored until
     * setLongClickEnabled(true) is called.
     */
    boolean longClickEnabled;

    public void setTagClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv_taglib_detail, parent, false);
        return new TagDetailViewHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, final Tag item) {
        TagDetailViewHolder vh = (TagDetailViewHolder) holder;
        vh.tagName.setText(item.getName());
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // a tag can be removed.
        vh.removeIcon.setVisibility(item.isCanRemove() ? View.VISIBLE : View.INVISIBLE);
        vh.removeIcon.setTag(holder);
        // Rows that cannot be removed get a null listener, so a recycled icon keeps no handler
        // from its previous row.
        vh.removeIcon.setOnClickListener(item.isCanRemove() ? clickListener : null);

        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickEnabled) {
                    if(longClickListener != null) {
                        longClickListener.onTagLongClick(item);
                    }
                }
                // Returns false even after notifying the listener, so the long press is reported
                // as not consumed.
                return false;
            }
        });
    }

    public class TagDetailViewHolder extends HeaderFooterViewHolder {
        private TextView tagName;
        private ImageView removeIcon;

        public TagDetailViewHolder(View itemView) {
            super(itemView);
            tagName = ((TextView) itemView.findViewById(R.id.user_number_name));
            removeIcon = ((ImageView) itemView.findViewById(R.id.img_remove_tag));
        }
    }

    /**
     * Declares no methods of its own; any implementation is simply a View.OnClickListener.
     */
    public interface TagClickListener<T> extends View.OnClickListener {
    }

    public interface OnTagLongClickListener {
        void  onTagLongClick(Tag tag);
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }
}
