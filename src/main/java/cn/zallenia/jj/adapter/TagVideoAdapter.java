/*
 * Lists tagged videos as cards and supports an edit mode in which rows can be chosen and removed.
 * setEditMode, toggleItemChoose and removeChoosedItems change items or editMode and then notify
 * RecyclerView. They shift adapter positions by one when mHeaderView is present. A toggle sends
 * the payload "refresh_check_img", and the onBindViewHolder override answers it by calling only
 * updateCheckState rather than rebinding the whole card. bindItemView fills the cover, title,
 * team, dates and tagging users, and its click handlers either toggle a choice or open the video,
 * depending on editMode. getChoosedVmetas lets a caller read the chosen videos before calling
 * removeChoosedItems.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.model.TagVideo;
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagVideoAdapter extends HeaderFooterAdapter<TagVideo> {
    /**
     * Read both by the row click handler, which toggles a choice or opens the video, and by
     * updateCheckState, which shows or hides the check image.
     */
    private boolean editMode;
    /**
     * Both sizes are read once per adapter from application resources and truncated to whole
     * pixels. They size and space the user avatars.
     */
    int user_height = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.video_tag_user_height);
    int _10dp = (int) MyApplication.getInstance().getResources().getDimension(R.dimen._10dp);
    /**
     * Rebinds every data row so updateCheckState shows or hides the check images. The range starts
     * at 1 when a header occupies adapter position 0.
     */
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        if(mHeaderView!=null)
            notifyItemRangeChanged(1,items.size());
        else
            notifyItemRangeChanged(0,items.size());
    }
    /**
     * position is an index into items. The adapter position is that index plus 1 when a header
     * exists.
     */
    public void toggleItemChoose(int position) {
        items.get(position).setChoosed(!items.get(position).isChoosed());
        //如果存在头布局
        if(mHeaderView!=null)
            //用adapter的viewholder位置,对头布局做了偏移的处理
            notifyItemChanged(position + 1, "refresh_check_img");
        else
            notifyItemChanged(position, "refresh_check_img");
    }
    /**
     * Collects the Vmeta of each chosen item in list order, and returns an empty list when nothing
     * is chosen.
     */
    public ArrayList getChoosedVmetas() {
        ArrayList arrayList = new ArrayList();
        for(int i=0;i<items.size();i++){
            if(items.get(i).isChoosed()){
                arrayList.add(items.get(i).getVmeta());
            }
        }
        return arrayList;
    }
    //移除已被选中的视频项
    public void removeChoosedItems(){
        // The original size is kept for the final range refresh, which must cover the rows that
        // existed before removal.
        int originItemSize = items.size();
        ArrayList<Integer> positions = new ArrayList<Integer>();
        positions.clear();
        // The iterator removes chosen items in place and records their original indexes in
        // ascending order.
        Iterator<TagVideo> iterator = items.iterator();
        int position = 0;
        while (iterator.hasNext()) {
            TagVideo tv = iterator.next();
            if (tv.isChoosed()) {
                iterator.remove();
                positions.add(position);
            }
            ++position;
        }
        // Each earlier removal moves later rows up by one, so the i-th recorded index is reduced
        // by i. For example, with rows B at 1 and D at 3 chosen, the notifications go to 1 and
        // then 2, or to 2 and 3 with a header.
        for (int i = 0; i < positions.size(); ++i) {
            if (mHeaderView != null) {
                notifyItemRemoved(positions.get(i) - i + 1);
                notifyItemChanged(positions.get(i) - i + 1);
            }
            else {
                notifyItemRemoved(positions.get(i) - i);
                notifyItemChanged(positions.get(i) - i);
            }
        }
        // Rebinding all remaining rows refreshes the positions captured by the click listeners in
        // bindItemView, which would otherwise point at indexes from before the removal.
        if(mHeaderView!=null)
            notifyItemRangeChanged(1,originItemSize);
        else
            notifyItemRangeChanged(0, originItemSize);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_video, parent, false);
        return new TagVideoHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, final int position, final TagVideo tagVideo) {
        final TagVideoHolder tagHolder = (TagVideoHolder) holder;
        tagHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // The bind-time position is passed as an items index. removeChoosedItems
                    // rebinds rows so this captured value stays current.
                    toggleItemChoose(position);
                } else {
                    // Opens the detail screen with the whole Vmeta object.
                    IntentHelper.startVideoDetailActivity(tagHolder.itemLayout.getContext(),tagVideo.getVmeta());

                }
            }
        });

        // The check image is reset on every bind because the holder may be recycled from a row
        // with a different choice state.
        updateCheckState(tagVideo, tagHolder);
        tagHolder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItemChoose(position);
            }
        });

        TextViewUtils.setTextIfNotEmpty(tagHolder.videoName,tagVideo.getTitle());
        tagHolder.teamNameTv.setText(tagVideo.getTeamName());
        // The logo shows only the first character of the team name, and nothing without one.
        if(!TextUtils.isEmpty(tagVideo.getTeamName())){
            String firsttext = tagVideo.getTeamName().substring(0,1);
            tagHolder.teamLogo.setText(firsttext);
        }else{
            tagHolder.teamLogo.setText("");
        }
        TextViewUtils.setTextIfNotEmpty(tagHolder.videoTime,tagVideo.getDate());
        // The creation time is formatted by TimeUtils before it is shown, while the video date is
        // shown as stored.
        TextViewUtils.setTextIfNotEmpty(tagHolder.createTimeTv,TimeUtils.formatTime((tagVideo.getCreateTime())));
        // 视频封面
        ImageLoader.loadImageWithPlaceholder(tagHolder.videoImg, tagVideo.getImage(),R.drawable.video_default_img);
        // TA们对本视频打了标签
        ArrayList<User> tagUserList = tagVideo.getTagUserList();
        if(tagUserList!=null&&tagUserList.size()>0){
            TextViewUtils.setTextIfNotEmpty(tagHolder.userName,"TA们对本视频打了标签");
            // Avatars left by the holder's previous video are cleared before new ones are added.
            tagHolder.userContainer.removeAllViews();
            for(int i=0;i<tagUserList.size();i++){
                if(!TextUtils.isEmpty(tagUserList.get(i).getAvatar())){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(user_height, user_height);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    RoundImageView iv = new RoundImageView(tagHolder.userContainer.getContext());
                    // Every avatar is anchored to the container's right edge and pushed left by
                    // 10dp per index, so they overlap. For example, i=0 sits at the edge and i=2
                    // sits 20dp in. A user without an avatar is skipped but still uses up an
                    // index, which leaves a gap.
                    layoutParams.rightMargin = _10dp * i;
                    ImageLoader.loadAvatar(tagUserList.get(i),iv);
                    tagHolder.userContainer.addView(iv, layoutParams);
                }
            }
        }else{
            // With no tagging users, the container shows a single video_tag icon instead of
            // avatars.
            TextViewUtils.setTextIfNotEmpty(tagHolder.userName,"本视频还未进行标签统计");
            tagHolder.userContainer.removeAllViews();
            ImageView imageView = new ImageView(tagHolder.userContainer.getContext());
            imageView.setImageResource(R.drawable.video_tag);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tagHolder.userContainer.addView(imageView,layoutParams);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payloads the row gets a full bind. Payloads other than "refresh_check_img" are
        // ignored, and a row that carries only those is left untouched.
        if (payloads == null || payloads.size() < 1) {
            super.onBindViewHolder(holder, position);
        } else {
            //只处理你要处理的payload类型
            for(Object payload : payloads) {
                if(payload instanceof String && ((String) payload).equals("refresh_check_img")) {
                    // getDataPosition maps the holder to its index in items, so the header offset
                    // is accounted for here.
                    TagVideo tagVideo = items.get(getDataPosition(holder));
                    updateCheckState(tagVideo, (TagVideoHolder)holder);
                }
            }
        }
    }

    /**
     * In edit mode the check image is shown, and its icon reflects isChoosed. Outside edit mode it
     * is hidden.
     */
    private void updateCheckState(TagVideo tagVideo, TagVideoHolder holder) {
        if(editMode){
            holder.checkImg.setVisibility(View.VISIBLE);
            if(tagVideo.isChoosed()){
                holder.checkImg.setImageResource(R.drawable.video_choose);
            }else{
                holder.checkImg.setImageResource(R.drawable.video_item_unchoose);
            }
        }else{
            holder.checkImg.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor fixes the card and cover sizes to the screen width, so binds never have to
     * resize them.
     */
    class TagVideoHolder extends HeaderFooterViewHolder {
        private final View itemLayout;
        private  ImageView checkImg; //选中状态 image
        private  TextView teamLogo;
        private  ImageView videoImg; // 视频 image
        private  TextView videoName; // video name
        private  TextView videoTime; // video time
        private  TextView userName;
        private  TextView teamNameTv;
        private  RelativeLayout userContainer;
        private  TextView createTimeTv;
        private final View videoImgLayout;

        public TagVideoHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_lay);
            checkImg = (ImageView) itemView.findViewById(R.id.check_img);
            teamLogo = (TextView) itemView.findViewById(R.id.team_logo);
            teamNameTv = (TextView) itemView.findViewById(R.id.team_name_tv);
            createTimeTv = (TextView) itemView.findViewById(R.id.create_time_tv);
            videoImg = (ImageView) itemView.findViewById(R.id.video_img);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            videoTime = (TextView) itemView.findViewById(R.id.video_time);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userContainer = (RelativeLayout) itemView.findViewById(R.id.user_container);
            videoImgLayout = itemView.findViewById(R.id.video_img_lay);
            //设置左右边距的通用方法
            ViewGroup.LayoutParams params =  itemLayout.getLayoutParams();
            float margin = DisplayUtils.getDimension(itemLayout.getContext(), R.dimen._15dp);
            // The card spans the screen width minus a 15dp margin on each side.
            params.width = (int) (DisplayUtils.getScreenWidth(itemLayout.getContext()) - 2 * margin);
            itemLayout.requestLayout();

            ViewGroup.LayoutParams videoImgLayoutParams = videoImgLayout.getLayoutParams();
            videoImgLayoutParams.width = (int)(DisplayUtils.getScreenWidth(videoImgLayout.getContext()) - 2 * margin);
            // The cover height is 0.3623 of its width. For example, a 1080px screen with 45px
            // margins gives a width of 990 and a height of 358.
            videoImgLayoutParams.height = (int) (videoImgLayoutParams.width * 0.3623);
            videoImgLayout.requestLayout();
        }
    }
}
