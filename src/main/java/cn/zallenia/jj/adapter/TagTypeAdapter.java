/*
 * Draws the tag types as rows whose look depends on one selected index, and tells a listener when
 * a row is tapped. The selection lives only in selectedPosition. Every change rebinds the old row
 * and the new row, so just one row shows the white background and title colour. A single click
 * listener, the adapter itself, serves all rows; it reads the row's position from the view tag set
 * at bind time.
 */
package cn.zallenia.jj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.TagType;

import java.util.ArrayList;

/**
 * The type column of the tag pickers: one row per tag type with its name and the number of its
 * selected tags. The current type is highlighted; a tap makes the tapped type current.
 */
public class TagTypeAdapter extends RecyclerView.Adapter<TagTypeAdapter.TagTypeViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TagType> tagTypes;
    /**
     * Starts at 0, so the first type is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private OnTagTypeClickListener listener;

    public TagTypeAdapter(Context context, ArrayList<TagType> tagTypes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tagTypes = tagTypes;
    }

    /**
     * This does not notify, so the caller must refresh the list after swapping it.
     */
    public void setTagTypes(ArrayList<TagType> tagTypes) {
        this.tagTypes = tagTypes;
    }

    public void setOnTagTypeClickListener(OnTagTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the type current and refreshes it (its count may have changed) and the former one.
     */
    public void notifyTypeChanged(int position) {
        setSelectedPosition(position);
    }

    /**
     * Both rows are rebound: previous loses its highlight and position gains it; when the two are
     * equal the same row is simply rebound twice.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return tagTypes.size();
    }

    @Override
    public TagTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tag_type, parent, false);
        view.setOnClickListener(this);
        return new TagTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagTypeViewHolder holder, int position) {
        TagType tagType = tagTypes.get(position);
        // The click handler reads this tag, so it always holds the position from the last bind.
        holder.itemView.setTag(position);
        holder.nameView.setText(tagType.getName());
        // The count is hidden at 0: a type with 3 selected tags shows "3", and one with none shows
        // nothing.
        holder.countView.setText("" + tagType.getSelectCount());
        holder.countView.setVisibility(tagType.getSelectCount() > 0 ? View.VISIBLE : View.GONE);
        boolean selected = position == selectedPosition;
        holder.itemView.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.page_bg_color));
        holder.nameView.setTextColor(context.getResources().getColor(selected ? R.color.title_bg_color : R.color.text_black));
    }

    @Override
    public void onClick(View v) {
        // Uses the position from the last bind, not the holder's current adapter position.
        int position = (Integer) v.getTag();
        // The highlight moves before the listener runs, so the listener already sees the new
        // selection.
        setSelectedPosition(position);
        if (listener != null) {
            listener.onTagTypeClick(v, position);
        }
    }

    public interface OnTagTypeClickListener {
        void onTagTypeClick(View v, int position);
    }

    static class TagTypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView countView;

        TagTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tag_type_name);
            countView = (TextView) itemView.findViewById(R.id.tag_type_count);
        }
    }
}
