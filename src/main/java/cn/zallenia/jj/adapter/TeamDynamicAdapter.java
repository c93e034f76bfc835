/*
 * Binds team activity entries to one shared row layout whose sections are shown or hidden by the
 * entry's numeric type. Each bind sets the visibility of four layouts, then fills the time,
 * avatar, user name, content, team name and a one-character team logo. It then fills either the
 * add-tag video block or the main video block from the entry's video metadata. Row clicks open the
 * video detail screen only for types 1, 2 and 8 with metadata present. The holder sizes the video
 * block once, from the screen width, when it is created.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;

public class TeamDynamicAdapter extends HeaderFooterAdapter<TeamDynamic> {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_dynamic, parent, false);
        return new TeamDynamicHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, final int position, final TeamDynamic teamDynamic) {
        final TeamDynamicHolder viewHolder = (TeamDynamicHolder) holder;

        final int type = teamDynamic.getType();
        // User info is shown for every listed type. Types 1 and 8 add the large video block, type
        // 2 the add-tag block and type 4 the team name block, while types 3, 9 and 10 show user
        // info alone.
        switch (type) {
            case 1:
            case 8:
                viewHolder.videoImageLayout.setVisibility(View.VISIBLE);
                viewHolder.userLayout.setVisibility(View.VISIBLE);
                viewHolder.teamNameLayout.setVisibility(View.GONE);
                viewHolder.addTagTypeLayout.setVisibility(View.GONE);
                break;

            case 3:
            case 9:
            case 10:
                viewHolder.videoImageLayout.setVisibility(View.GONE);
                viewHolder.userLayout.setVisibility(View.VISIBLE);
                viewHolder.teamNameLayout.setVisibility(View.GONE);
                viewHolder.addTagTypeLayout.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.videoImageLayout.setVisibility(View.GONE);
                viewHolder.userLayout.setVisibility(View.VISIBLE);

                viewHolder.teamNameLayout.setVisibility(View.GONE);
                viewHolder.addTagTypeLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewHolder.videoImageLayout.setVisibility(View.GONE);
                viewHolder.userLayout.setVisibility(View.VISIBLE);

                viewHolder.teamNameLayout.setVisibility(View.VISIBLE);
                viewHolder.addTagTypeLayout.setVisibility(View.GONE);

                break;
        }
        TextViewUtils.setTextIfNotEmpty(viewHolder.timeView, TimeUtils.formatTime(teamDynamic.getCreateTime()));
        ImageLoader.loadAvatar(teamDynamic.getUser(), viewHolder.userHeadView);

        // An entry with no user gets an empty name, so a recycled row does not keep the previous
        // name.
        viewHolder.userNameView.setText(teamDynamic.getUser() != null ? teamDynamic.getUser().getNickname() : "");
        viewHolder.infoView.setText(teamDynamic.getContent());

        String teamName = teamDynamic.getTeamName();
        // The team name is always set, even when empty. The logo gets only its first character,
        // and the empty check keeps substring from throwing on an empty name.
        viewHolder.teamNameView.setText(teamName);
        if (!TextUtils.isEmpty(teamName)) {
            TextViewUtils.setTextIfNotEmpty(viewHolder.teamLogoView, teamName.substring(0, 1));
        } else {
            viewHolder.teamLogoView.setText("");
        }

        // Type 2 shows its video in the add-tag block and every other type in the main video
        // block; both read the same metadata fields for image, title and date.
        if (teamDynamic.getVmeta() != null) {
            if (type == 2) {
                ImageLoader.loadImageWithPlaceholder(viewHolder.addTagVideoImage, teamDynamic.getVmeta().getImage(), R.drawable.video_default_img);
                TextViewUtils.setTextIfNotEmpty(viewHolder.addTagVideoNameView, teamDynamic.getVmeta().getTitle());
                TextViewUtils.setTextIfNotEmpty(viewHolder.addTagVideoTimeView, teamDynamic.getVmeta().getDate());

            } else {
                ImageLoader.loadImageWithPlaceholder(viewHolder.videoImage, teamDynamic.getVmeta().getImage(), R.drawable.video_default_img);
                TextViewUtils.setTextIfNotEmpty(viewHolder.videoNameView, teamDynamic.getVmeta().getTitle());
                TextViewUtils.setTextIfNotEmpty(viewHolder.videoTimeView, teamDynamic.getVmeta().getDate());

            }
        }

        // A new listener is set on every bind, replacing the one from the row's previous use. It
        // uses the type and entry captured at bind time and does nothing for other types or
        // without metadata.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1 || type == 2 || type == 8) {
                    if (teamDynamic.getVmeta() != null) {
                        IntentHelper.startVideoDetailActivity(viewHolder.itemView.getContext(), teamDynamic.getVmeta().getId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Child views are looked up once per holder, so recycled rows skip findViewById on each bind.
     */
    class TeamDynamicHolder extends HeaderFooterViewHolder {
        private final TextView timeView;
        private final ImageView videoImage;
        private final ImageView userHeadView;
        private final TextView userNameView;
        private final TextView infoView;
        private final TextView teamNameView;
        private final View userLayout;
        private final View videoImageLayout;
        private final TextView teamLogoView;
        private final View teamNameLayout;
        private final TextView videoTimeView;
        private final TextView videoNameView;
        private final View addTagTypeLayout;
        private final ImageView addTagVideoImage;
        private final TextView addTagVideoNameView;
        private final TextView addTagVideoTimeView;

        public TeamDynamicHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.dynamic_time_tv);
            videoImage = (ImageView) itemView.findViewById(R.id.video_img);
            userHeadView = (ImageView) itemView.findViewById(R.id.user_haead_img);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            infoView = (TextView) itemView.findViewById(R.id.dynamic_info);
            teamNameView = (TextView) itemView.findViewById(R.id.team_name);
            userLayout = itemView.findViewById(R.id.user_lay);
            videoImageLayout = itemView.findViewById(R.id.video_img_lay);
            teamLogoView = (TextView) itemView.findViewById(R.id.team_logo);
            teamNameLayout = itemView.findViewById(R.id.team_name_lay);
            videoTimeView = (TextView) itemView.findViewById(R.id.video_time);
            videoNameView = (TextView) itemView.findViewById(R.id.video_name);
            addTagTypeLayout = itemView.findViewById(R.id.add_tag_type_lay);
            addTagVideoImage = (ImageView) itemView.findViewById(R.id.add_tag_video_img);
            addTagVideoNameView = (TextView) itemView.findViewById(R.id.add_tag_video_name);
            addTagVideoTimeView = (TextView) itemView.findViewById(R.id.add_tag_video_time);

            // Runs once per holder: width is the screen width minus twice the _15dp dimension, and
            // height is width × 0.3623. For a 1080 px screen and a 45 px dimension, width is 990
            // and height is (int) 358.677 = 358; requestLayout applies the new size.
            final View container = videoImageLayout;
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = (int) (DisplayUtils.getScreenWidth(container.getContext()) - DisplayUtils.getDimension(container.getContext(), R.dimen._15dp) * 2f);
            layoutParams.height = (int) (layoutParams.width * 0.3623);
            container.requestLayout();
        }
    }


}
