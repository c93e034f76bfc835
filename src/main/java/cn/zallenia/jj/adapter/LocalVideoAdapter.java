/*
 * Lists downloaded videos below an optional header and lets the user pick several of them and
 * delete them. While selecting is off, tapping a row opens the video's detail screen. While it is
 * on, tapping a row or its check image flips that item's chosen flag and redraws only the check
 * image through the refresh_check_img payload. deleteChosen removes each chosen item's database
 * record, local file and list entry, then reports the removals with positions corrected for the
 * header and for earlier removals.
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
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.util.FileUtils;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.IntentHelper;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalVideoAdapter extends HeaderFooterAdapter<DownloadItem> {
    /**
     * When true, every row shows a check image, and tapping a row toggles its choice instead of
     * opening the video.
     */
    private boolean selecting;

    /**
     * Rebinds every item row so updateCheckState shows or hides the check images; item rows start
     * at adapter position 1 when a header view exists, else 0.
     */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
        if (mHeaderView != null)
            notifyItemRangeChanged(1, items.size());
        else
            notifyItemRangeChanged(0, items.size());
    }

    /**
     * pos is an index into items, and the adapter position is one higher when there is a header.
     * The string payload lets onBindViewHolder redraw just the check image instead of the whole
     * row.
     */
    public void toggleChoose(int pos) {
        items.get(pos).setChoosed(!items.get(pos).isChoosed());
        if (mHeaderView != null)
            notifyItemChanged(pos + 1, "refresh_check_img");
        else
            notifyItemChanged(pos, "refresh_check_img");
    }

    /**
     * Each chosen item loses its database record and local file and is dropped from items, and its
     * index before any removal is recorded.
     */
    public void deleteChosen() {
        int oldSize = items.size();
        List<Integer> removedIndexes = new ArrayList<>();
        removedIndexes.clear();
        Iterator<DownloadItem> iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            DownloadItem item = iterator.next();
            if (item.isChoosed()) {
                DownloadDbTool.delete(item.getKey());
                FileUtils.deleteFile(item.getLocalPath());
                iterator.remove();
                removedIndexes.add(index);
            }
            index++;
        }
        // Each earlier removal moves later rows up by one, so the i-th recorded index is lowered
        // by i. For example, chosen indexes 1 and 3 without a header give removals at 1 and then
        // 2; a header adds one to each.
        for (int i = 0; i < removedIndexes.size(); i++) {
            if (mHeaderView != null) {
                notifyItemRemoved(removedIndexes.get(i) - i + 1);
                notifyItemChanged(removedIndexes.get(i) - i + 1);
            } else {
                notifyItemRemoved(removedIndexes.get(i) - i);
                notifyItemChanged(removedIndexes.get(i) - i);
            }
        }
        // Rebinding the whole old range updates the positions captured by the click listeners of
        // rows that moved up.
        if (mHeaderView != null)
            notifyItemRangeChanged(1, oldSize);
        else
            notifyItemRangeChanged(0, oldSize);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video, parent, false);
        return new LocalVideoHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, final int position, final DownloadItem item) {
        final LocalVideoHolder localVideoHolder = (LocalVideoHolder) holder;
        // Tapping the row toggles its choice while selecting, and otherwise opens the detail
        // screen with the item's getVmetaId value.
        localVideoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selecting)
                    toggleChoose(position);
                else
                    IntentHelper.startVideoDetailActivity(localVideoHolder.itemView.getContext(), item.getVmetaId());
            }
        });

        updateCheckState(item, localVideoHolder);
        localVideoHolder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChoose(position);
            }
        });

        TextViewUtils.setTextIfNotEmpty(localVideoHolder.teamName, item.getTeamName());
        // The logo is the team name's first character; the isEmpty check keeps substring(0,1) from
        // running on a null or empty name.
        if (!TextUtils.isEmpty(item.getTeamName())) {
            String logoString = item.getTeamName().substring(0, 1);
            TextViewUtils.setTextIfNotEmpty(localVideoHolder.teamLogo, logoString);
        }

        TextViewUtils.setTextIfNotEmpty(localVideoHolder.createTimeText, "下载于" + TimeUtils.formatTime((long) item.getCreateTime()));

        TextViewUtils.setTextIfNotEmpty(localVideoHolder.timeText, item.getRaceTime());
        TextViewUtils.setTextIfNotEmpty(localVideoHolder.resolutionText, "分辨率" + item.getResolution());//分辨率
        // Bytes become megabytes shown with one decimal: 524288 bytes gives 0.5 and shows as
        // 0.5MB. The #0.0 pattern keeps the leading zero below one megabyte.
        float sizeMB = (float) item.getFileSize() / (1024 * 1024);
        DecimalFormat df = new DecimalFormat("#0.0");
        String tmp = df.format(sizeMB);
        TextViewUtils.setTextIfNotEmpty(localVideoHolder.sizeText, tmp + "MB");
        TextViewUtils.setTextIfNotEmpty(localVideoHolder.videoName, item.getTitle());
        ImageLoader.loadImage(localVideoHolder.videoImage, item.getImageUrl());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A full bind goes through the base class. The refresh_check_img payload only redraws the
        // check image, and finds the item with getDataPosition so a header row is not counted.
        if (payloads == null || payloads.size() < 1) {
            super.onBindViewHolder(holder, position);
        } else {
            for (Object obj : payloads) {
                if (obj instanceof String && ((String) obj).equals("refresh_check_img")) {
                    updateCheckState(items.get(getDataPosition(holder)), (LocalVideoHolder) holder);
                }
            }
        }
    }

    private void updateCheckState(DownloadItem item, LocalVideoHolder holder) {
        // The check image is hidden outside selecting mode whatever the chosen flag says, so flags
        // left set stay invisible until selecting is turned on again.
        if (selecting) {
            holder.checkImage.setVisibility(View.VISIBLE);
            if (item.isChoosed()) {
                holder.checkImage.setImageResource(R.drawable.video_choose);
            } else {
                holder.checkImage.setImageResource(R.drawable.video_item_unchoose);
            }
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }


    class LocalVideoHolder extends HeaderFooterAdapter.HeaderFooterViewHolder {
        private ImageView checkImage;
        private TextView teamLogo;
        private TextView teamName;
        private TextView createTimeText;
        private ImageView videoImage;
        private TextView videoName;
        private TextView resolutionText;
        private TextView sizeText;
        private TextView timeText;
        private final View itemLayout;
        private final View videoImageLayout;

        public LocalVideoHolder(View itemView) {
            super(itemView);
            checkImage = (ImageView) itemView.findViewById(R.id.check_img);
            teamLogo = (TextView) itemView.findViewById(R.id.team_logo);
            teamName = (TextView) itemView.findViewById(R.id.team_name);
            createTimeText = (TextView) itemView.findViewById(R.id.create_time_tv);
            videoImage = (ImageView) itemView.findViewById(R.id.video_img);
            videoName = (TextView) itemView.findViewById(R.id.video_name);
            resolutionText = (TextView) itemView.findViewById(R.id.video_resolution);
            sizeText = (TextView) itemView.findViewById(R.id.video_size);
            timeText = (TextView) itemView.findViewById(R.id.video_time);
            itemLayout = itemView.findViewById(R.id.item_lay);
            videoImageLayout = itemView.findViewById(R.id.video_img_lay);

            // The row is as wide as the screen less twice the _15dp dimension, and the image box
            // has that width with a height of 0.3623 times it. For example, a 1080 px screen and
            // 45 px margins give 990 px wide and 358 px high.
            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            final float commonLeftMaring = DisplayUtils.getDimension(itemLayout.getContext(), R.dimen._15dp);
            layoutParams.width = (int) (DisplayUtils.getScreenWidth(itemLayout.getContext()) - commonLeftMaring * 2);
            itemLayout.requestLayout();

            ViewGroup.LayoutParams videoImageLayoutParams = videoImageLayout.getLayoutParams();
            videoImageLayoutParams.width = (int) (DisplayUtils.getScreenWidth(videoImageLayout.getContext()) - commonLeftMaring * 2);
            videoImageLayoutParams.height = (int) ((videoImageLayoutParams.width) * 0.3623);
            videoImageLayout.requestLayout();
        }
    }


}
