/*
 * onCreate reads the start, end and point times (ms) and the video path from the intent. It
 * derives a window of up to MAX_SPAN on each side of the point, cut to the video's length, and
 * maps both SeekBars to ms offsets from the window start. A FrameExtractThread fills a ten-cell
 * strip with frames from that window by posting messages to frameHandler, which loads each saved
 * file with Picasso in arrival order. onDestroy stops the thread, drops pending messages and
 * deletes the cached frame files.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;
import cn.zallenia.jj.video.FrameExtractThread;
import cn.zallenia.jj.video.VideoEditInfo;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Moves the start and the end of one tag clip of a local video around its tag point. A strip of
 * frames covers up to 15 s on each side of the point; the start bar and the end bar below it span
 * the same time, the start cannot pass the point and the end cannot come before it. "完成"
 * returns result 32 with the new startTime and endTime.
 */
public class AdjustmentTimeActivity extends BaseActivity {

    /**
     * How far the clip may reach on each side of the point, as the clip length setting (1-15 s).
     */
    private static final long MAX_SPAN = 15 * 1000;
    /**
     * The strip has ten cells; each extracted frame is one tenth of the screen width.
     */
    private static final int FRAME_COUNT = 10;

    private long startTime;
    private long endTime;
    private long pointTime;
    private String videoPath;
    /**
     * Time in ms at SeekBar progress 0; the window never starts before 0.
     */
    private long windowStart;

    private LinearLayout frameStrip;
    private SeekBar startSeekBar;
    private SeekBar endSeekBar;
    private TextView startTimeText;
    private TextView endTimeText;

    private FrameExtractThread extractThread;
    private File frameDir;
    /**
     * Next strip cell to fill; advanced once per frame message.
     */
    private int frameIndex = 0;

    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Frames arrive in time order, one message 0 each; a frame that did not decode has no
            // path and leaves its cell empty.
            if (msg.what == 0 && frameIndex < frameStrip.getChildCount()) {
                // Once all ten cells are filled, the child-count check above drops any further
                // messages.
                VideoEditInfo info = (VideoEditInfo) msg.obj;
                ImageView frameView = (ImageView) frameStrip.getChildAt(frameIndex++);
                if (info.path != null) {
                    // fit() waits for the cell's laid-out size, and centerCrop fills it without
                    // distortion.
                    Picasso.with(AdjustmentTimeActivity.this).load(new File(info.path)).fit().centerCrop().into(frameView);
                }
            }
        }
    };

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("时间调整");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustmentTimeActivity.this.finish();
            }
        });
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("完成");
        titleRightImage.setVisibility(View.GONE);
        titleRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both values are in ms, already limited by the SeekBar listeners.
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                setResult(32, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment_time);

        // Missing extras default to 0. startTime and endTime must be read before readDuration,
        // which falls back to endTime.
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        pointTime = getIntent().getLongExtra("pointTime", 0);
        videoPath = getIntent().getStringExtra("videoPath");

        // A point at 10000 gives windowStart 0, not -5000; a point at 40000 in a 50000 ms video
        // gives the window 25000..50000.
        windowStart = Math.max(0, pointTime - MAX_SPAN);
        long windowEnd = Math.min(readDuration(), pointTime + MAX_SPAN);

        frameStrip = (LinearLayout) findViewById(R.id.frame_strip);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startSeekBar = (SeekBar) findViewById(R.id.start_seek_bar);
        endSeekBar = (SeekBar) findViewById(R.id.end_seek_bar);

        // In that example, pointProgress is 40000 - 25000 = 15000 out of a max of 25000.
        final int pointProgress = (int) (pointTime - windowStart);
        // The window is at most 2 × MAX_SPAN = 30000 ms, so the int casts cannot overflow.
        startSeekBar.setMax((int) (windowEnd - windowStart));
        endSeekBar.setMax((int) (windowEnd - windowStart));
        startSeekBar.setProgress((int) (startTime - windowStart));
        endSeekBar.setProgress((int) (endTime - windowStart));
        startSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress(pointProgress) calls this listener again with pointProgress, which
                // passes the check and sets startTime to the point. Dragging past the point, for
                // example to 16000, therefore pins startTime at 40000.
                if (progress > pointProgress) {
                    seekBar.setProgress(pointProgress);
                    return;
                }
                startTime = windowStart + progress;
                showTimes();
            }
        });
        endSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same re-entry pins endTime at the point when the end bar is dragged below
                // it.
                if (progress < pointProgress) {
                    seekBar.setProgress(pointProgress);
                    return;
                }
                endTime = windowStart + progress;
                showTimes();
            }
        });
        // Shows the incoming times before any bar is moved.
        showTimes();

        // The pixel size given to the extractor; the cells themselves share the strip's width by
        // weight.
        int frameWidth = DisplayUtils.getScreenWidth(this) / FRAME_COUNT;
        int frameHeight = DisplayUtils.dpToPx(this, 60);
        for (int i = 0; i < FRAME_COUNT; i++) {
            ImageView frameView = new ImageView(this);
            // Zero width with weight 1 divides the strip evenly among the ten cells.
            frameStrip.addView(frameView, new LinearLayout.LayoutParams(0, frameHeight, 1));
        }
        // A private cache folder; its files are deleted in onDestroy.
        frameDir = new File(getCacheDir(), "adjust_frames");
        frameDir.mkdirs();
        // frameHandler was created on the main thread, so the thread's messages are handled there,
        // where frameStrip may be touched.
        extractThread = new FrameExtractThread(frameWidth, frameHeight, frameHandler, videoPath,
                frameDir.getAbsolutePath(), windowStart, windowEnd, FRAME_COUNT);
        extractThread.start();
    }

    /**
     * The video's length in ms; when the file does not tell it, the clip's end is taken as the
     * limit.
     */
    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null duration falls back to endTime; otherwise the metadata string holds the length in
        // ms.
        return duration == null ? endTime : Long.parseLong(duration);
    }

    private void showTimes() {
        startTimeText.setText("开始 " + formatTime(startTime));
        // The length shown is endTime - startTime, updated on each bar change.
        endTimeText.setText("结束 " + formatTime(endTime) + "  时长 " + formatTime(endTime - startTime));
    }

    /**
     * ms as mm:ss.t, e.g. 75300 as 01:15.3.
     */
    private String formatTime(long ms) {
        // Minutes are not wrapped at 60; for example, 3720000 ms shows as 62:00.0.
        return String.format(Locale.CHINA, "%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops new frames, and removing the queued messages keeps them from
        // reaching the strip of a destroyed activity.
        extractThread.cancel();
        frameHandler.removeCallbacksAndMessages(null);
        // listFiles returns null if the folder is missing or cannot be read, hence the check.
        File[] frames = frameDir.listFiles();
        if (frames != null) {
            for (File frame : frames) {
                frame.delete();
            }
        }
    }

    /**
     * Empty bodies for the two tracking callbacks, so the anonymous listeners above override only
     * onProgressChanged.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
