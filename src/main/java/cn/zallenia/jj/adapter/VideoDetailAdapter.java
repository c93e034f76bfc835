/*
 * Lists team activity entries under a video, showing the time, content, user name and avatar. The
 * entry type decides whether the avatar and a trailing arrow are shown. Avatars are loaded with
 * Picasso into the recycled ImageView.
 */
package cn.zallenia.jj.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.TeamDynamic;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;

import com.squareup.picasso.Picasso;

public class VideoDetailAdapter extends HeaderFooterAdapter<TeamDynamic> {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail_list, parent, false);
        return new VideoDetailHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int dataPosition, TeamDynamic teamDynamic) {
        VideoDetailHolder viewHolder = (VideoDetailHolder) holder;
        // Types 6 and 7 hide the avatar and show only the name, which is set only when non-empty.
        // Other types fall back to an empty name when there is no user.
        if (teamDynamic.getType() == 6 || teamDynamic.getType() == 7) {

            viewHolder.userHeadView.setVisibility(View.GONE);
            TextViewUtils.setTextIfNotEmpty(viewHolder.userNameView, teamDynamic.getUser().getNickname());
        } else {
            viewHolder.userHeadView.setVisibility(View.VISIBLE);
            viewHolder.userNameView.setText(teamDynamic.getUser() != null ? teamDynamic.getUser().getNickname() : "");
        }

        // Only type 2 shows the arrow; every other type hides it, so a recycled row does not keep
        // it.
        if (teamDynamic.getType() == 2) {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowView.setVisibility(View.GONE);
        }

        TextViewUtils.setTextIfNotEmpty(viewHolder.timeView, TimeUtils.formatTime(teamDynamic.getCreateTime()));
        viewHolder.contentView.setText(teamDynamic.getContent());
        // The avatar is requested only when there is a user with a non-empty URL. Otherwise the
        // view gets the default head, and a recycled row's pending request is dropped.
        if (teamDynamic.getUser() != null && !TextUtils.isEmpty(teamDynamic.getUser().getAvatar())) {

            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving each decoded
            // avatar's memory at the cost of the alpha channel.
            Picasso.with(viewHolder.itemView.getContext())
                    .load(teamDynamic.getUser().getAvatar())
                    .config(Bitmap.Config.RGB_565)
                    .into(viewHolder.userHeadView);
        } else {
            Picasso.with(viewHolder.itemView.getContext()).cancelRequest(viewHolder.userHeadView);
            viewHolder.userHeadView.setImageResource(R.drawable.user_head_default);
        }
    }

    /**
     * Child views are looked up once at creation and reused on each bind.
     */
    class VideoDetailHolder extends HeaderFooterViewHolder {
        private TextView timeView;
        private ImageView userHeadView;
        private TextView userNameView;
        private TextView contentView;
        private View arrowView;

        public VideoDetailHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            userHeadView = (ImageView) itemView.findViewById(R.id.user_head);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            arrowView = itemView.findViewById(R.id.arrow);
        }
    }
}
