/*
 * Shows a numbered list of points, and each row draws that point's tags as rounded labels. One row
 * is marked as selected: that row shows a play icon where its number would be. A row click reads
 * the position stored in the row's view tag, moves the selection, and tells the registered
 * listener. Moving the selection notifies only the old and new rows, with a payload, so only those
 * two rows are rebound.
 */
package cn.zallenia.jj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.tagEdit.MyPoint;
import cn.zallenia.jj.view.FlowRadioGroup;
import cn.zallenia.jj.view.RoundedLabelView;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private ArrayList<MyPoint> points;
    private Context context;
    /**
     * Starts at 0, so the first row shows the play icon before any click; setSelectedPosition
     * treats a previous value of -1 as no row to refresh.
     */
    private int selectedPosition = 0;
    private PlayItemSelectListener itemSelectListener;

    public PlayListAdapter(Context context, ArrayList<MyPoint> points) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.points = points;
    }

    @Override
    public int getItemCount() {
        return points.size();
    }


    @Override
    public PlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_tag_list_play, parent, false);
        PlayViewHolder holder = new PlayViewHolder(convertView);
        holder.tagGroup = ((FlowRadioGroup) convertView.findViewById(R.id.tage_radiogroup));
        holder.playIcon = ((ImageView) convertView.findViewById(R.id.img_play));
        holder.numberText = ((TextView) convertView.findViewById(R.id.tv_number));
        // The adapter is the single click listener for every row, and onClick depends on the
        // Integer tag that bindPlayItem puts on the row view.
        convertView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PlayViewHolder holder, int position) {
        bindPlayItem(holder, position);
    }

    private void bindPlayItem(PlayViewHolder holder, int position) {
        // Reset on every bind so that a recycled row view always carries its current position for
        // onClick.
        holder.itemView.setTag(Integer.valueOf(position));
        ArrayList<Tag> tags = points.get(position).getTags();
        // Recycled holders still hold the previous row's labels, so the group is cleared before
        // the labels are rebuilt.
        holder.tagGroup.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            RoundedLabelView tagView = new RoundedLabelView(context);
            tagView.setType(tags.get(i).getColor());
            tagView.setText(tags.get(i).getName());
            holder.tagGroup.addView(tagView);
            holder.tagGroup.invalidate();
        }
        // The shown number is 1-based, so position 0 displays "1".
        holder.numberText.setText(position + 1 + "");
        // The selected row shows only the icon, and every other row shows only its number.
        holder.playIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.numberText.setVisibility(position != selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(PlayViewHolder holder, int position, List<Object> payloads) {
        // Both branches end in bindPlayItem, so a "reflushView" payload still rebinds the whole
        // row in place.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindPlayItem(holder, position);
        }
    }

    @Override
    public void onClick(View v) {
        setSelectedPosition((Integer) v.getTag());
        if(itemSelectListener != null) {
            itemSelectListener.onItemSelected(v, selectedPosition);
        }
    }


    public interface PlayItemSelectListener {
        void onItemSelected(View view, int position);
    }

    public void setItemSelectListener(PlayItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    // 只刷新原选中项和新选中项
    public void setSelectedPosition(int selectedPosition) {
        // If the same position is passed again, that row is notified twice; each notification
        // rebinds it with the payload.
        int preSelectIndex = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if(preSelectIndex != -1) {
            notifyItemChanged(preSelectIndex, "reflushView");
        }
        notifyItemChanged(this.selectedPosition, "reflushView");
    }

    public static class PlayViewHolder extends RecyclerView.ViewHolder {
        FlowRadioGroup tagGroup;
        ImageView playIcon;
        TextView numberText;

        public PlayViewHolder(View itemView) {
            super(itemView);
        }
    }
}
