/*
 * Lists a team's videos as cards, each with its cover, title, dates and the users who tagged the
 * video, and opens the video detail screen on tap. HeaderFooterAdapter calls createItemViewHolder
 * to inflate item_team_video into a TeamVideoHolder, whose constructor sizes the cover to the
 * screen width. bindItemView then fills that holder from a Vmeta.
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
import cn.zallenia.jj.model.User;
import cn.zallenia.jj.model.Vmeta;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.widget.RoundImageView;

import java.util.ArrayList;

public class TeamVideoAdapter extends HeaderFooterAdapter<Vmeta> {
    /**
     * Both sizes are read once per adapter from application resources and truncated to pixels.
     * They set the avatar size and spacing.
     */
    int user_height = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.video_tag_user_height);
    int _10dp = (int) MyApplication.getInstance().getResources().getDimension(R.dimen._10dp);
    
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_video, parent, false);
        return new TeamVideoHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, final Vmeta vmeta) {
        final TeamVideoHolder teamVideoHolder = (TeamVideoHolder)holder;

        // The creation time goes through TimeUtils.formatTime, and the video date is shown as
        // stored.
        TextViewUtils.setTextIfNotEmpty(teamVideoHolder.dynamicTimeTv, TimeUtils.formatTime(vmeta.getCreateTime()));
        TextViewUtils.setTextIfNotEmpty(teamVideoHolder.videoTime,vmeta.getDate());
        TextViewUtils.setTextIfNotEmpty(teamVideoHolder.videoName,vmeta.getTitle());
        ImageLoader.loadImageWithPlaceholder(teamVideoHolder.videoImg, vmeta.getImage(),R.drawable.video_default_img);
        // TA们对本视频打了标签
        ArrayList<User> tagUserList = vmeta.getTagUserList();
        if(tagUserList!=null&&tagUserList.size()>0){
            TextViewUtils.setTextIfNotEmpty(teamVideoHolder.userName,"TA们对本视频打了标签");
            // Clears avatars left over from the recycled holder's previous video before adding new
            // ones.
            teamVideoHolder.userContainer.removeAllViews();
            for(int i=0;i<tagUserList.size();i++){
                if(!TextUtils.isEmpty(tagUserList.get(i).getAvatar())){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(user_height, user_height);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    RoundImageView iv = new RoundImageView(teamVideoHolder.userContainer.getContext());
                    // Avatars are all anchored right and shifted left by 10dp per index, so they
                    // overlap. For example, the third user sits 20dp from the edge. Users without
                    // an avatar are skipped but still consume an index.
                    layoutParams.rightMargin = _10dp * i;
                    ImageLoader.loadAvatar(tagUserList.get(i),iv);
                    teamVideoHolder.userContainer.addView(iv, layoutParams);
                }
            }
        }else{
            // With no tagging users, a single video_tag icon replaces the avatars.
            TextViewUtils.setTextIfNotEmpty(teamVideoHolder.userName,"本视频还未进行标签统计");
            teamVideoHolder.userContainer.removeAllViews();
            ImageView imageView = new ImageView(teamVideoHolder.userContainer.getContext());
            imageView.setImageResource(R.drawable.video_tag);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            teamVideoHolder.userContainer.addView(imageView,layoutParams);
        }
        teamVideoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the video id is passed here, not the whole Vmeta.
                IntentHelper.startVideoDetailActivity(teamVideoHolder.itemView.getContext(),vmeta.getId());
            }
        });
    }

    class TeamVideoHolder extends HeaderFooterViewHolder {
        private final TextView dynamicTimeTv;
        private final ImageView videoImg;
        private final TextView userName;
        private final TextView videoTime;
        private final TextView videoName;
        private final RelativeLayout userContainer;
        private final View videoImgLayout;

        public TeamVideoHolder(View itemView) {
            super(itemView);
            dynamicTimeTv = (TextView) itemView.findViewById(R.id.dynamic_time_tv);
            videoImg = (ImageView)itemView.findViewById(R.id.video_img);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            videoTime = (TextView) itemView.findViewById(R.id.video_time);
            videoName = (TextView)itemView.findViewById(R.id.video_name);
            userContainer = (RelativeLayout)itemView.findViewById(R.id.user_container);
            videoImgLayout = itemView.findViewById(R.id.video_img_lay);

            // The cover spans the screen width minus 15dp on each side, and its height is 0.3623
            // of that width. For example, a width of 990 gives a height of 358.
            ViewGroup.LayoutParams videoImgLayoutParams = videoImgLayout.getLayoutParams();
            videoImgLayoutParams.width = (int)(DisplayUtils.getScreenWidth(videoImgLayout.getContext()) - 2 * DisplayUtils.getDimension(videoImgLayout.getContext(), R.dimen._15dp));
            videoImgLayoutParams.height = (int) (videoImgLayoutParams.width * 0.3623);
            videoImgLayout.requestLayout();
        }
    }
}
