/*
 * Lists the available resolutions of a video. Each row shows the title with its size in MB, a
 * fixed description chosen by the title, and a cache or download status. The status comes first
 * from the video's cached flag, then from the download record found by its URL. Binding also
 * writes that record's state back into the Video through setDownload_Status.
 */
package cn.zallenia.jj.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.download.DownloadDbTool;
import cn.zallenia.jj.download.DownloadItem;
import cn.zallenia.jj.model.Video;
import cn.zallenia.jj.util.TextViewUtils;

import java.text.DecimalFormat;

public class VideoTypeAdapter extends HeaderFooterAdapter<Video> {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_type, parent, false);
        return new VideoTypeHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position, Video video) {
        VideoTypeHolder viewHolder = (VideoTypeHolder) holder;


        // Converts bytes to MB: 52428800 bytes is 50.0 and 1572864 bytes is 1.5, so the row reads
        // as the title, a space, then 50.0MB.
        float sizeInMb = (float) video.getSize() / (1024 * 1024);

        // The pattern keeps exactly one decimal and a leading zero, so 524288 bytes prints as 0.5.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        String sizeText = decimalFormat.format(sizeInMb);

        String content = video.getResolutionTitle() + " " + sizeText + "MB";


        TextViewUtils.setTextIfNotEmpty(viewHolder.resolutionView, content);
        //原始视频、高清、流畅 三种数据显示

        if (video.getResolutionTitle().equals("原始视频")) {
            viewHolder.contentView.setText("本地视频中已存在 无需缓存");
        } else if (video.getResolutionTitle().equals("高清")) {
            viewHolder.contentView.setText("适用于标记标签及观看视频");
        } else if (video.getResolutionTitle().equals("流畅")) {
            viewHolder.contentView.setText("适用于标记标签");
        }

        //视频状态显示
        if (video.getResolutionTitle().equals("原始视频")) {
            // Rows with the first title literal are greyed and never show a status. The other
            // titles get black text and a status worked out below.
            viewHolder.resolutionView.setTextColor(viewHolder.resolutionView.getContext().getResources().getColor(R.color.text_grey));
            //视频状态不显示
            viewHolder.statusView.setVisibility(View.GONE);

        } else {
            viewHolder.resolutionView.setTextColor(viewHolder.resolutionView.getContext().getResources().getColor(R.color.text_black));
            //高清和流畅显示缓存或下载状态
            if (video.isCached()) {

                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("已缓存");
                //显示中文     已缓存
            } else {
                //查找此url对应的下载信息并显示
                DownloadItem downloadItem = DownloadDbTool.find(video.getUrl());

                if (downloadItem != null) {
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    // States 0 to 4 each map to a visible label and are copied into the Video,
                    // while any other state stores -1 and hides the label. With no record at all,
                    // the label is hidden and the Video's download status is left as it was.
                    switch (downloadItem.getFileState()) {
                        case 0: {
                            video.setDownload_Status(0);
                            viewHolder.statusView.setText("下载中");
                            break;
                        }

                        case 1: {
                            video.setDownload_Status(1);
                            viewHolder.statusView.setText("下载成功");
                            break;
                        }

                        case 2: {
                            video.setDownload_Status(2);
                            viewHolder.statusView.setText("下载失败");
                            break;
                        }

                        case 3: {
                            video.setDownload_Status(3);
                            viewHolder.statusView.setText("下载等待");
                            break;
                        }

                        case 4: {
                            video.setDownload_Status(4);
                            viewHolder.statusView.setText("下载暂停");
                            break;
                        }

                        default: {
                            video.setDownload_Status(-1);
                            viewHolder.statusView.setVisibility(View.GONE);
                            break;
                        }
                    }


                } else {
                    //没有缓存 也没下载  就不显示 图标
                    viewHolder.statusView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Views are looked up once per holder; statusView is bound to the view with id choosed_img.
     */
    class VideoTypeHolder extends HeaderFooterViewHolder {
        private TextView resolutionView;
        private TextView contentView;
        private TextView statusView;

        public VideoTypeHolder(View itemView) {
            super(itemView);
            resolutionView = (TextView) itemView.findViewById(R.id.video_resolution);
            contentView = (TextView) itemView.findViewById(R.id.content);
            statusView = (TextView) itemView.findViewById(R.id.choosed_img);
        }
    }
}
