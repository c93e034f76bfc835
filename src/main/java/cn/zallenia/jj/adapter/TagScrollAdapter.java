/*
 * Shows a list of Tag items as rounded labels, one per row, and reports taps through
 * TagClickListener together with the tapped position. RecyclerView's create and bind callbacks
 * forward to createTagHolder, bindTag and bindTagWithPayloads. Every bind path ends in
 * fillTagView, which rebuilds the row's single label from scratch. The adapter itself is the click
 * listener of every row: fillTagView stores the row position in the item view's tag, and onClick
 * reads it back. onClick and setSelectedPosition share selectedPosition, and setSelectedPosition
 * asks RecyclerView to rebind both the previous and the new row.
 */
package cn.zallenia.jj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.view.RoundedLabelView;

import java.util.ArrayList;
import java.util.List;

public class TagScrollAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * tags 列表用于展示
     */
    private ArrayList<Tag> tags;
    private LayoutInflater inflater;
    private Context context;
    private int tagCount;
    private TagClickListener listener;
    /**
     * Starts at row 0, so the first selection change also rebinds row 0. A value of -1 would make
     * setSelectedPosition skip the old row.
     */
    private int selectedPosition = 0;


    public interface TagClickListener{
        public void onTagClick(View view,int position);
    }

    public static class TagHolder extends RecyclerView.ViewHolder{
        LinearLayout contentLayout;

        public TagHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagHolder) holder,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindTagWithPayloads((TagHolder)holder,position,payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent,viewType);
    }

    public TagScrollAdapter(Context context,ArrayList<Tag> tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
        this.context = context;
        tagCount = (tags != null) ? tags.size() : 0;
    }

    @Override
    public int getItemCount() {
        return tags == null? 0 : tags.size();
    }

    public TagHolder createTagHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_scroll_tag,parent,false);
        TagHolder holder = new TagHolder(view);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        // A single listener, this adapter, serves every row, so onClick has to recover the
        // position from the view's tag.
        view.setOnClickListener(this);
        return holder;
    }

    public void bindTag(TagHolder holder, final int position) {
        fillTagView(holder,position);
    }

    private void fillTagView(TagHolder holder,final int position){

        // Refreshed on every bind because recycled views would otherwise report the position of
        // the tag they showed before.
        holder.itemView.setTag(position);
        Tag tag = tags.get(position);
        // The holder may be recycled from another tag, so the previous label is dropped before a
        // new one is added.
        holder.contentLayout.removeAllViews();
        RoundedLabelView playerTagLabel = new RoundedLabelView(context);
        if(TextUtils.isEmpty(tag.getName())){
            // A tag with no name still gets a blank label, sized to half the screen height,
            // instead of an empty row.
            playerTagLabel.setWidth(DisplayUtils.getScreenHeight(context)/2);
        }else{
            playerTagLabel.setText(tag.getName());
            playerTagLabel.setType(tag.getColor());
            playerTagLabel.setAlpha(0.5f);
        }
        holder.contentLayout.addView(playerTagLabel);

    }
    /**
     * Whether payloads are present or not, the row is rebuilt in full through fillTagView.
     */
    public void bindTagWithPayloads(TagHolder holder, final int position, List<Object> payloads) {
        if(payloads.isEmpty()){
            bindTag(holder,position);
        }else{
            fillTagView(holder,position);
        }
    }
    @Override
    public void onClick(View view) {
        // The selection is updated before the callback, so the listener receives the position that
        // was just tapped.
        setSelectedPosition((Integer) view.getTag());
        if(listener!=null){
            listener.onTagClick(view,selectedPosition);
        }
    }

    /**
     * Both the previously selected row and the new one are rebound with the payload "reflushView".
     * The old row is skipped only when it was -1.
     */
    public void setSelectedPosition(int position){
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        if(lastSelectedPosition !=-1)
            notifyItemChanged(lastSelectedPosition,"reflushView");
        notifyItemChanged(selectedPosition,"reflushView");
    }
}
