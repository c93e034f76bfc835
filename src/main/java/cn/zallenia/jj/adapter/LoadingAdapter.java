/*
 * Shows upload and download tasks as rows, each with a thumbnail, progress, and a status icon that
 * acts on the task when tapped. The item's type field picks how the row is bound: type 1 shows the
 * first frame of a local video file, and type 2 shows the team, the download time and a remote
 * image. Callers push changes with refreshProgress or refreshStatus, which redraw only part of a
 * row through the payload overload of onBindViewHolder. A long press asks for confirmation, then
 * deletes the task, removes the row and tells the listener.
 */
package cn.zallenia.jj.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.model.LoadingItem;
import cn.zallenia.jj.util.DialogHelper;
import cn.zallenia.jj.util.ImageLoader;
import cn.zallenia.jj.util.TextViewUtils;
import cn.zallenia.jj.util.TimeUtils;
import cn.zallenia.jj.video.VideoFile;

import java.util.ArrayList;
import java.util.List;

public class LoadingAdapter extends RecyclerView.Adapter<LoadingAdapter.LoadingHolder> {
    /**
     * Payload tokens passed to notifyItemChanged so a partial rebind can tell a progress update
     * (100) from a status update (99); they are only compared by value.
     */
    private final int progressPayload = 100;
    private final int statusPayload = 99;
    /**
     * The adapter's own list: the constructor and setItems copy the caller's elements into it, so
     * the adapter sees no later change to the caller's list until setItems is called again.
     */
    private ArrayList<LoadingItem> items = new ArrayList<>();
    private LoadingAdapter.OnLoadingChangeListener listener;

    public LoadingAdapter(ArrayList<LoadingItem> loadingItems) {
        super();
        this.items.addAll(loadingItems);
    }

    public void setItems(ArrayList<LoadingItem> loadingItems) {
        items.clear();
        items.addAll(loadingItems);
        notifyDataSetChanged();
    }

    /**
     * Redraws only the size text, percent text and bar of row pos, leaving the thumbnail and
     * status alone; there is no header here, so pos is also the index into items.
     */
    public void refreshProgress(int pos) {
        notifyItemChanged(pos,progressPayload);
    }

    /**
     * Redraws only the status label, icon and colours of row pos; the status icon's click handler
     * also calls this after acting on a task.
     */
    public void refreshStatus(int pos) {
        notifyItemChanged(pos, statusPayload);
    }

    @Override
    public LoadingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_list, parent, false);
        return new LoadingHolder(v);
    }

    @Override
    public void onBindViewHolder(LoadingHolder holder, int position) {
        // The item and position are copied into finals so the long-click listener below can
        // capture them.
        final LoadingItem loadingItem = items.get(position);
        final int pos = position;
        // The view type is the item's own type field: 1 is labelled 上传 and shows a local video
        // frame, and 2 is labelled 下载 and shows download details.
        int type = getItemViewType(position);

        // 视频文件
        if (type == 1) {
            holder.teamNameLayout.setVisibility(View.GONE);
            // Any failure opening the file or reading a frame is printed. The row is still bound,
            // just without a thumbnail, and an opened file is released either way.
            holder.videoImage.setImageBitmap(null);
            VideoFile video = null;
            try{
                video = new VideoFile(loadingItem.getVideoPath());
                Bitmap bm = video.getFrame();
                if(bm != null)
                    holder.videoImage.setImageBitmap(bm);
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                if(video != null)
                    video.release();
            }

        } else if (type == 2) { // 下载文件时可显示的特有信息
            // The team row is shown for downloads only, because a reused holder may come from a
            // type 1 row that hid it.
            holder.teamNameLayout.setVisibility(View.VISIBLE);
            TextViewUtils.setTextIfNotEmpty(holder.teamName,loadingItem.downloadItem.getTeamName());

            if (!TextUtils.isEmpty(loadingItem.downloadItem.getTeamName())) {
                // The logo is the first character of the team name; the isEmpty check keeps
                // substring(0,1) from running on a null or empty name.
                String logoString = loadingItem.downloadItem.getTeamName().substring(0,1);
                TextViewUtils.setTextIfNotEmpty(holder.teamLogo,logoString);
            }

            // 下载时间
            TextViewUtils.setTextIfNotEmpty(holder.timeText,"下载于" + TimeUtils.formatTime((long) loadingItem.downloadItem.getCreateTime()));

            ImageLoader.loadImage(holder.videoImage,loadingItem.downloadItem.getImageUrl());
        }
        // Status and progress are bound for every type, after the type-specific views.
        bindStatus(holder,items.get(position),position);
        bindProgress(holder,loadingItem);

        // 长按删除任务
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On confirm, the task is deleted through its item and removed from the list at
                // the position captured when this row was bound. The whole list is then redrawn,
                // and the listener is told last.
                DialogHelper.showTwoButtonDialog(v.getContext(), "", "确定删除吗?", "取消", null, "确定", new Runnable() {
                    @Override
                    public void run() {
                        loadingItem.deleteItem();
                        items.remove(pos);
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onItemsChanged();
                    }
                });
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * 局部刷新
     */
    @Override
    public void onBindViewHolder(LoadingHolder holder, int position, List<Object> payloads) {
        // No payload means RecyclerView wants a full bind. RecyclerView can merge several pending
        // updates into one list, so the loop can redraw both progress and status in one pass.
        if (payloads == null || payloads.size() < 1) {
            onBindViewHolder(holder, position);
        } else {
            for (Object obj : payloads) {
                if (obj instanceof Integer && (int) obj == progressPayload) {
                    bindProgress(holder, items.get(position));
                }
                if (obj instanceof Integer && (int) obj == statusPayload) {
                    bindStatus(holder,items.get(position),position);
                }
            }
        }
    }

    /**
     * One percent value feeds both text and bar: 42 gives "42%" and setProgress(42).
     */
    private void bindProgress(LoadingHolder holder, LoadingItem item) {
        TextViewUtils.setTextIfNotEmpty(holder.sizeText, item.getSizeProgress());
        TextViewUtils.setTextIfNotEmpty(holder.progressText, item.getPercent() + "%");
        holder.progressBar.setProgress(item.getPercent());
    }

    private void bindStatus(LoadingHolder holder, final LoadingItem item, final int position) {
        String status_text = "";
        // The label joins a prefix chosen by direction with a suffix chosen by status. For
        // example, type 2 with status 0 gives 下载中, and type 1 with status 2 gives 上传失败. Status 3
        // replaces the whole label with 等待中.
        if (item.type == 2) {
            status_text = "下载";
        } else if (item.type == 1) {
            status_text = "上传";
        }
        // The icon is made visible first because status 3 hides it, and the holder may be reused
        // for a row with another status.
        holder.statusImage.setVisibility(View.VISIBLE);
        // Status 0 shows the pause icon and status 1 the arrow. Statuses 2 and 5 show the retry
        // icon with red text, 4 shows the start icon, and 3 shows no icon with red text. Any other
        // code changes neither icon nor colours.
        if (item.getLoading_status() == 0) {
            status_text += "中";
            holder.progressText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_black));
            holder.statusText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_black));
            holder.statusImage.setImageResource(R.drawable.loading_pause);
        } else if (item.getLoading_status() == 1) {
            holder.progressText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_black));
            holder.statusText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_black));
            holder.statusImage.setImageResource(R.drawable.arrow_right);
            status_text += "完成";
        } else if (item.getLoading_status() == 2) {
            holder.statusImage.setImageResource(R.drawable.loading_retry);
            holder.progressText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_red));
            holder.statusText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_red));
            status_text += "失败";
        } else if (item.getLoading_status() == 4) {
            holder.statusImage.setImageResource(R.drawable.loading_begin);
            holder.progressText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_black));
            holder.statusText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_black));
            status_text += "已暂停";
        } else if (item.getLoading_status() == 5) {
            holder.statusImage.setImageResource(R.drawable.loading_retry);
            holder.progressText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_red));
            holder.statusText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_red));
            status_text += "失败";
        } else if (item.getLoading_status() == 3) {
            holder.statusImage.setVisibility(View.GONE);
            holder.progressText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_red));
            holder.statusText.setTextColor(holder.progressText.getContext().getResources().getColor(R.color.text_red));
            status_text = "等待中";
        }

        holder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time, so a tap acts on the current state: stop
                // when in progress, reload after either failure, and start when paused. Statuses 1
                // and 3 do nothing.
                if (item.getLoading_status() == 0) {
                    item.stopLoading();
                } else if (item.getLoading_status() == 1) {
                    // 已完成，无操作
                } else if (item.getLoading_status() == 2) {
                    item.reLoad();
                } else if (item.getLoading_status() == 4) {
                    item.startLoading();
                } else if (item.getLoading_status() == 5) {
                    item.reLoad();
                }
                // The status views are redrawn after every tap, even one that changed nothing,
                // using the position captured at bind time.
                refreshStatus(position);
            }
        });
        TextViewUtils.setTextIfNotEmpty(holder.statusText, status_text);
    }



    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, so rows of each type recycle only holders of
        // that type.
        LoadingItem item = items.get(position);
        return item.type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the row's views, looked up once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        private final TextView teamLogo;
        private final TextView teamName;
        private final View teamNameLayout;
        private final ImageView videoImage;
        private final TextView progressText;
        private final TextView sizeText;
        private final ProgressBar progressBar;
        private final TextView statusText;
        private final ImageView statusImage;
        private final TextView timeText;

        public LoadingHolder(View itemView) {
            super(itemView);
            teamLogo = (TextView) itemView.findViewById(R.id.team_logo);
            teamNameLayout = itemView.findViewById(R.id.team_name_lay);
            teamName = (TextView) itemView.findViewById(R.id.team_name);
            timeText = (TextView) itemView.findViewById(R.id.time);
            videoImage = (ImageView) itemView.findViewById(R.id.video_img);
            progressText = (TextView) itemView.findViewById(R.id.progress_tv);
            statusText = (TextView) itemView.findViewById(R.id.status_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loading_progressBar);
            sizeText = (TextView) itemView.findViewById(R.id.size_tv);

            statusImage = (ImageView) itemView.findViewById(R.id.status_img);
        }
    }

    /**
     * The listener is told only after a row is deleted through the long-press dialog; it may stay
     * null.
     */
    public void setListener(OnLoadingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnLoadingChangeListener {
        void onItemsChanged();
    }
}
