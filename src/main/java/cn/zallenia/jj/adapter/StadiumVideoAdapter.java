/*
 * Lists imported videos in a RecyclerView with an optional header, and supports an edit mode in
 * which items are ticked and then deleted. setEditMode rebinds every row. toggleChoosed flips one
 * item's flag and requests a partial rebind with a payload, which onBindViewHolder turns into an
 * updateCheckImage call alone. bindItemView shows the team, import status, thumbnail and tagging
 * users, rebuilding the avatar views on each bind. Data indexes and adapter positions differ by
 * one when mHeaderView is set, and each notify call here adds that offset.
 */
package cn.zallenia.jj.adapter;

import android.content.Context;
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
import cn.zallenia.jj.model.StadiumVideo;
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

/**
 * 球场视频Adapter
 */
public class StadiumVideoAdapter extends HeaderFooterAdapter<StadiumVideo> {
    /**
     * When true, rows show the check image and a tap toggles the item instead of opening the
     * detail screen.
     */
    private boolean editMode;

    /**
     * Rebinds every data row, starting after the header if there is one, so each row's check image
     * is shown or hidden for the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (mHeaderView != null) {
            notifyItemRangeChanged(1, items.size());
        } else {
            notifyItemRangeChanged(0, items.size());
        }
    }

    /**
     * position is a data index. The header offset is added only for the call to notifyItemChanged. The payload
     * string must match the one tested in onBindViewHolder(..., payloads) so that only the check image is
     * redrawn.
     */
    public void toggleChoosed(int position) {
        items.get(position).setChoosed(!items.get(position).isChoosed());

        notifyItemChanged(mHeaderView != null ? position + 1 : position, "refresh_check_img");
    }

    /**
     * Returns the vmeta of each ticked item in list order; the list is empty when nothing is
     * ticked.
     */
    public ArrayList getChoosedVideos() {
        ArrayList vmetas = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChoosed()) {
                vmetas.add(items.get(i).getVmeta());
            }
        }
        return vmetas;
    }

    public void deleteChoosed() {
        int size = items.size();

        ArrayList indexes = new ArrayList();

        indexes.clear();
        // Removing through the iterator keeps the walk in step with the shrinking list, and
        // indexes records the original index of each removed item in ascending order.
        Iterator<StadiumVideo> iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            if (iterator.next().isChoosed()) {
                iterator.remove();
                indexes.add(index);
            }

            index++;
        }

        // Subtracting j turns an original index into the adapter position at the moment of that
        // removal. Ticked items at 2 and 5 are reported removed at 2 and then 4, or at 3 and 5
        // with a header.
        for (int j = 0; j < indexes.size(); j++) {
           if (mHeaderView != null) {
               notifyItemRemoved((Integer) indexes.get(j) - j + 1);

               notifyItemChanged((Integer) indexes.get(j) - j + 1);
           } else {
               notifyItemRemoved((Integer) indexes.get(j) - j);

               notifyItemChanged((Integer) indexes.get(j) - j);
           }

        }

        // Rebinding over the old size gives every remaining row the fresh position that
        // bindItemView captures in its click listeners.
        if (mHeaderView != null) {
            notifyItemRangeChanged(1, size);
        } else {
            notifyItemRangeChanged(0, size);
        }

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_import_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Avatar size and per-avatar step, read once from application resources when the adapter is
     * created.
     */
    int user_height = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.video_tag_user_height);
    int _10dp = (int) MyApplication.getInstance().getResources().getDimension(R.dimen._10dp);

    /**
     * Both click listeners capture position and pass it to toggleChoosed as a data index.
     * deleteChoosed rebinds the remaining rows so these captured values follow the new indexes.
     */
    @Override
    public void bindItemView(RecyclerView.ViewHolder viewHolderTmp, final int position, final StadiumVideo video) {
        final VideoViewHolder viewHolder = (VideoViewHolder) viewHolderTmp;
        Context context = viewHolder.itemView.getContext();

        /** item点击事件**/
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode is read when the click happens, so a tap follows the current mode even
                // before the row is rebound.
                if (editMode) {
                    toggleChoosed(position);
                } else {
                    // Only a successfully imported video opens its detail screen.
                    if (video.getStatus() == 1) {
                        IntentHelper.startVideoDetailActivity(viewHolder.itemLayout.getContext(), video.getVmeta());
                    }
                }
            }
        });

        updateCheckImage(video, viewHolder);

        /** 选中按钮事件**/
        viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 toggleChoosed(position);
            }
        });

        /** 视频所属球队**/
        TextViewUtils.setTextIfNotEmpty(viewHolder.teamName, video.getTeamName());
        // The emptiness check guards substring, which throws on an empty string. When the name is
        // empty, the logo keeps whatever text the view already had.
        if (!TextUtils.isEmpty(video.getTeamName())) {
            String teamInitial = video.getTeamName().substring(0, 1);
            TextViewUtils.setTextIfNotEmpty(viewHolder.teamLogo, teamInitial);
        }

        /** 视频导入状态**/
        if (video.getStatus() == 1) {
            // 导入成功
            /** 导入时间**/
            viewHolder.createTime.setTextColor(context.getResources().getColor(R.color.text_black));
            TextViewUtils.setTextIfNotEmpty(viewHolder.createTime, TimeUtils.formatTime(video.getCreateTime()));
            // The user row is shown only for status 1. Statuses other than 1, 2 and 3 change
            // neither the time text nor this row's visibility.
            viewHolder.userLayout.setVisibility(View.VISIBLE);
        } else if (video.getStatus() == 2) {
            // 视频导入中
            viewHolder.createTime.setTextColor(context.getResources().getColor(R.color.text_red));
            viewHolder.createTime.setText("视频导入中，请稍等");
            viewHolder.userLayout.setVisibility(View.GONE);
        } else if (video.getStatus() == 3) {
            // 视频导入失败
            viewHolder.createTime.setTextColor(context.getResources().getColor(R.color.text_red));
            viewHolder.createTime.setText("视频导入失败");
            viewHolder.userLayout.setVisibility(View.GONE);
        }

        /** 视频图片**/
        ImageLoader.loadImageWithPlaceholder(viewHolder.videoImg, video.getImage(), R.drawable.video_default_img);

        /** 视频时间**/
        TextViewUtils.setTextIfNotEmpty(viewHolder.videoTime, video.getDate());

        /** 视频标题**/
        TextViewUtils.setTextIfNotEmpty(viewHolder.videoName, video.getTitle());

        /** 给视频打标签的人**/
        ArrayList<User> tagUserList = video.getTagUserList();
        if (tagUserList != null && tagUserList.size() > 0) {
            TextViewUtils.setTextIfNotEmpty(viewHolder.userName, "TA们对本视频打了标签");
            // Holders are recycled, so avatars from an earlier bind are cleared before this
            // video's avatars are added.
            viewHolder.userContainer.removeAllViews();

            for (int i = 0; i < tagUserList.size(); i++) {
                if (!TextUtils.isEmpty(tagUserList.get(i).getAvatar())) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(user_height, user_height);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    RoundImageView roundImageView = new RoundImageView(viewHolder.userContainer.getContext());
                    // Each avatar is pinned to the right and pushed left by i steps, and later
                    // avatars are drawn over earlier ones. With a 30px step they sit at right
                    // margins 0, 30 and 60. Users without an avatar are skipped but still use up
                    // their step.
                    layoutParams.rightMargin = _10dp * i;

                    ImageLoader.loadAvatar(tagUserList.get(i), roundImageView);
                    viewHolder.userContainer.addView(roundImageView, layoutParams);
                }
            }
        } else {
            TextViewUtils.setTextIfNotEmpty(viewHolder.userName, "本视频还未进行标签统计");
            // With no tagging users, a single tag icon replaces any avatars left from a previous
            // bind.
            viewHolder.userContainer.removeAllViews();
            ImageView img = new ImageView(viewHolder.userContainer.getContext());
            img.setImageResource(R.drawable.video_tag);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewHolder.userContainer.addView(img, layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        // With no payload, the call falls through to super.onBindViewHolder. Otherwise only the
        // "refresh_check_img" payload redraws the check image, and other payloads are ignored.
        if (payloads == null || payloads.size() < 1) {
            super.onBindViewHolder(viewHolder, position);
        } else {
            //对选中图标进行局部刷新
            for (Object payload:payloads) {
                if (payload instanceof String) {
                    if (((String) payload).equals("refresh_check_img")) {
                        final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
                        StadiumVideo video = items.get(getDataPosition(viewHolder));
                        updateCheckImage(video, videoViewHolder);
                    }
                }
            }
        }
    }

    /**
     * Shared by the full bind and the payload path, so both show the same state for editMode and
     * the item's flag.
     */
    private void updateCheckImage(StadiumVideo video, VideoViewHolder viewHolder) {
        if (editMode) {
            viewHolder.checkImg.setVisibility(View.VISIBLE);
            if (video.isChoosed()) {
                viewHolder.checkImg.setImageResource(R.drawable.video_choose);
            } else {
                viewHolder.checkImg.setImageResource(R.drawable.video_item_unchoose);
            }
        } else {
            viewHolder.checkImg.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the row to the screen width minus two _15dp paddings and gives the thumbnail a height
     * of 0.3623 of that width. On a 1080px screen with 45px padding, the width is 990 and the
     * height is 358.
     */
    class VideoViewHolder extends HeaderFooterViewHolder {
        private ImageView checkImg;
        private TextView teamLogo;
        private TextView teamName;
        private TextView createTime;
        private ImageView videoImg;
        private TextView videoName;
        private TextView videoTime;
        private final View itemLayout;
        private final View videoImgLayout;
        private TextView userName;
        private RelativeLayout userContainer;
        private View userLayout;

        public VideoViewHolder(View view) {
            super(view);
            checkImg = (ImageView) view.findViewById(R.id.check_img);
            teamLogo = (TextView) view.findViewById(R.id.team_logo);
            teamName = (TextView) view.findViewById(R.id.team_name);
            createTime = (TextView) view.findViewById(R.id.create_time_tv);
            videoImg = (ImageView) view.findViewById(R.id.video_img);
            videoName = (TextView) view.findViewById(R.id.video_name);
            videoTime = (TextView) view.findViewById(R.id.video_time);
            itemLayout = view.findViewById(R.id.item_lay);
            videoImgLayout = view.findViewById(R.id.video_img_lay);
            userName =  (TextView) view.findViewById(R.id.user_name);
            userContainer = (RelativeLayout) view.findViewById(R.id.user_container);
            userLayout = view.findViewById(R.id.user_lay);

            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            float padding = DisplayUtils.getDimension(itemLayout.getContext(), R.dimen._15dp);
            layoutParams.width = (int) (DisplayUtils.getScreenWidth(itemLayout.getContext()) - padding * 2);
            itemLayout.requestLayout();

            ViewGroup.LayoutParams videoImgLayoutParams = videoImgLayout.getLayoutParams();
            videoImgLayoutParams.width = (int) (DisplayUtils.getScreenWidth(videoImgLayout.getContext()) - padding * 2);
            videoImgLayoutParams.height = (int) (videoImgLayoutParams.width * 0.3623);
            videoImgLayout.requestLayout();
        }
    }
}
