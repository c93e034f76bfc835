/*
 * Builds a sectioned list in which each section is a TagType, its rows are that type's tags, and
 * its header shows the type name. Row and header views are recycled through holders kept in the
 * view tags. Each bind redraws a row entirely from its Tag. A row click toggles the tag's selected
 * flag in the shared data, notifies the listener, and updates the icon in place. applySelection
 * sets usability and selection in opposite directions for the first two sections, then refreshes
 * the whole list.
 */
package cn.zallenia.jj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.Tag;
import cn.zallenia.jj.model.TagType;
import cn.zallenia.jj.util.TimeUtils;

import java.util.ArrayList;

/**
 * 按标签类型分组的标签选择列表
 */
public class TagListAdapter extends SectionedAdapter {
    /**
     * Kept by reference, so clicks and applySelection change the caller's Tag objects directly;
     * setTagTypes swaps the list without notifying the view.
     */
    private ArrayList<TagType> tagTypes;
    private Context mContext;
    private LayoutInflater inflater;
    private OnTagSelectListener listener;
    private boolean hideZeroCount = false;

    public TagListAdapter(Context context, ArrayList<TagType> tags) {
        this.mContext = context;
        this.tagTypes = tags;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTagTypes(ArrayList<TagType> tagTypes) {
        this.tagTypes = tagTypes;
    }

    @Override
    public Object getItemInSection(int section, int position) {
        return tagTypes.get(section).getTagList().get(position);
    }

    @Override
    public long getItemIdInSection(int section, int position) {
        // Uses the position within the section as the id, so ids repeat from one section to the
        // next.
        return position;
    }

    @Override
    public int computeSectionCount() {
        return tagTypes.size();
    }

    @Override
    public int computeSectionItemCount(int section) {
        return tagTypes.get(section).getTagList().size();
    }

    /**
     * view 会复用 点击改变了view的布局  需要重新设置
     * @param section 分组
     * @param position 位置
     * @param convertView 可复用的view
     * @param parent 父容器
     * @return 标签条目的view
     */
    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final TagViewHolder holder;
        // A recycled view already carries its holder; a new view is inflated and gets a holder
        // attached before binding.
        if (convertView != null) {
            holder = (TagViewHolder) convertView.getTag();
        } else {
            holder = new TagViewHolder();
            convertView = inflater.inflate(R.layout.item_tag, parent, false);
            holder.tagName = (TextView) convertView.findViewById(R.id.tag_name);
            holder.useCount = (TextView) convertView.findViewById(R.id.tag_use_count);
            holder.tagTime = (TextView) convertView.findViewById(R.id.tag_data);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        }
        bindTagView(holder, section, position);
        // A new listener is set on each bind because it captures the current section and position,
        // and a recycled view must not keep the old ones.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags that cannot be used ignore clicks. For usable tags the icon is set directly
                // on the tapped view, using the same light and plain icons as bindTagView, with no
                // adapter refresh.
                if (tagTypes.get(section).getTagList().get(position).isCanUse()) {
                    tagTypes.get(section).getTagList().get(position).setSelected(!tagTypes.get(section).getTagList().get(position).isSelected());
                    if (listener != null) {
                        listener.onTagSelect(v, section, position, tagTypes.get(section).getTagList().get(position).isSelected());
                    }
                    ((ImageView) (v.findViewById(R.id.img_select))).setImageResource(tagTypes.get(section).getTagList().get(position).isSelected() ? R.mipmap.ic_select_light : R.mipmap.ic_select);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView != null) {
            holder = (HeaderViewHolder) convertView.getTag();
        } else {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.lv_customize_item_header, parent, false);
            holder.headerText = ((TextView) convertView.findViewById(R.id.lv_customize_item_header_text));
            convertView.setTag(holder);
        }
        // Headers are made non-clickable so taps on them do nothing.
        convertView.setClickable(false);
        holder.headerText.setText(tagTypes.get(section).getName());
        return convertView;
    }

    private void bindTagView(TagViewHolder holder, int section, int position) {
        Tag tag = tagTypes.get(section).getTagList().get(position);
        holder.tagName.setText(tag.getName());
        // The count gets the "个" suffix, so 5 shows "5个"; a count of 0 is hidden only while
        // hideZeroCount is set.
        holder.useCount.setText(tag.getUseCount() + "个");
        holder.useCount.setVisibility(hideZeroCount && tag.getUseCount() == 0 ? View.GONE : View.VISIBLE);
        if (tag.isSelected()) {
            // A selected tag that cannot be used shows the gray icon, marking it as fixed rather
            // than toggleable.
            holder.selectIcon.setImageResource(tag.isCanUse() ? R.mipmap.ic_select_light : R.mipmap.ic_ic_select_gray);
        } else {
            holder.selectIcon.setImageResource(R.mipmap.ic_select);
        }
        holder.tagName.setTextColor(Color.parseColor(tag.isCanUse() ? "#333333" : "#999999"));
        // The first row of each section hides its divider, and every later row shows one.
        boolean showLine = position != 0;
        holder.bottomLine.setVisibility(showLine ? View.VISIBLE : View.GONE);

        // Hidden first because views are recycled; only tags of type "userSelect" show their
        // creation time, in the given pattern.
        holder.tagTime.setVisibility(View.GONE);
        if("userSelect".equals(tag.getTagType())) {
            holder.tagTime.setText(TimeUtils.formatTime(tag.getCreateTime(), "yyyy年MM月dd日 HH:mm:ss"));
            holder.tagTime.setVisibility(View.VISIBLE);
        }

    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    public void setHideZeroCount(boolean hideZeroCount) {
        this.hideZeroCount = hideZeroCount;
    }
    public interface OnTagSelectListener{
        void onTagSelect(View v, int section, int position, boolean selected);
    }

    class HeaderViewHolder {
        private TextView headerText;
    }

    /**
     * With true, first-section tags become unusable and all selected, and second-section tags
     * become usable with their selection kept. With false, first-section tags become usable with
     * their selection kept, and second-section tags become unusable and all selected. Sections
     * after the second are untouched, and the list is refreshed even when tagTypes is null or
     * empty.
     */
    public void applySelection(boolean canUse) {
        if (tagTypes != null && tagTypes.size() > 0) {
            //第一层
            ArrayList<Tag> tagList = tagTypes.get(0).getTagList();
            for (Tag tag :tagList) {
                tag.setCanUse(!canUse);
                tag.setSelected(canUse ? true : tag.isSelected());
            }
            //第二层
            if (tagTypes.size() > 1) {
                tagList = tagTypes.get(1).getTagList();
                for (Tag tag :tagList) {
                    tag.setCanUse(canUse);
                    tag.setSelected(canUse ? tag.isSelected() : true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Row views are looked up once, when the view is inflated, and reused on every later bind
     * through the view tag.
     */
    class TagViewHolder {
        TextView tagName;
        ImageView selectIcon;
        TextView useCount;
        View bottomLine;
        TextView tagTime;
    }
}
