/*
 * A playback control bar that inflates its own layout and forwards play, pause, full-screen and
 * seek actions to a PlayerControlListener. It mirrors player state back into a position label, a
 * duration label and a seek bar. Position and progress are converted on a fixed 0 to 1000 seek bar
 * scale against the duration stored by setTimeState, so setTimeState must supply a duration before
 * progress means anything. While the user drags the thumb, incoming position updates leave the
 * label and bar alone, and the seek is sent on release. The control area toggles on touch and
 * hides itself after showTimeoutMs, with the deadline kept in hideAtMs so it survives detach and
 * reattach.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.player.VideoPlayer;
import cn.zallenia.jj.util.LogUtils;

import java.util.Formatter;
import java.util.Locale;

public class TagPlayerSeekBarLayout extends LinearLayout
{

    // marks an unset time or duration
    private static final long TIME_UNSET = -9223372036854775807L;

    private View mView;
    private PlayerControlListener listener;
    private TextView positionText, durationText;
    private SeekBarClickListener clickListener;
    private SeekBar seekBar;
    private View controlContent;
    StringBuilder formatBuilder;
    private Formatter formatter;
    private View pauseButton, playButton;
    private boolean dragging;
    private ImageButton fullScreenButton;
    private VideoPlayer player;
    /**
     * In milliseconds, like currentPosition; it stays zero until setTimeState runs, which keeps
     * progressBarValue at 0.
     */
    private long videoDuration = 0;
    private long currentPosition = 0;

    public VideoPlayer getPlayer()
    {
        return player;
    }

    public void setPlayer(VideoPlayer player)
    {
        this.player = player;
    }

    public TagPlayerSeekBarLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }


    public TagPlayerSeekBarLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    public TagPlayerSeekBarLayout(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        clickListener = new SeekBarClickListener();
        LayoutInflater inflate = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Inflated without attaching so that the addView at the end of initView adds it exactly
        // once.
        mView = inflate.inflate(R.layout.reeejj_player_control_view,
                this, false);
        durationText = (TextView) mView.findViewById(R.id.tv_duration);
        positionText = (TextView) mView.findViewById(R.id.tv_position);
        seekBar = (SeekBar) mView.findViewById(R.id.seekbar_progress);
        controlContent = mView.findViewById(R.id.control_content_layou);
        controlContent.setOnClickListener(clickListener);
        seekBar.setOnSeekBarChangeListener(clickListener);
        // Progress runs from 0 to 1000 regardless of video length; positionValue and
        // progressBarValue scale through this range.
        seekBar.setMax(1000);
        playButton = mView.findViewById(R.id.player_play);
        if (playButton != null)
        {
            playButton.setOnClickListener(clickListener);
        }
        pauseButton = mView.findViewById(R.id.player_pause);
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(clickListener);
        }
        fullScreenButton = (ImageButton) mView.findViewById(R.id.imgb_full_screen);
        if (fullScreenButton != null)
        {
            fullScreenButton.setOnClickListener(clickListener);
        }
        this.addView(mView);
    }

    /**
     * 监听状态变化的监听器
     */
    public interface PlayerControlListener
    {
        void fullScreen();
        void pause();
        void play();
        void seekTo(long position);
    }

    public void setPlayerControlListener(PlayerControlListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch is consumed, and each press toggles the controls through show().
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            show();
        }

        return true;
    }

    public void updateButtons(boolean isFullScreen, boolean isPlaying)
    {
        if (fullScreenButton != null)
        {
            // The full-screen state shows ic_enlarge; otherwise ic_narrow is shown.
            fullScreenButton.setImageResource(isFullScreen ? R.mipmap.ic_enlarge : R.mipmap.ic_narrow);
        }
        if (playButton != null)
        {
            playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null)
        {
            pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 监听进度滑动的状态
     */
    private final class SeekBarClickListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Set while the thumb is held; setPosition and setSeekBarProgress then stop moving the
            // bar and label so they do not fight the finger.
            dragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Programmatic setProgress calls arrive with fromUser false and are ignored here.
            if (fromUser)
            {
                long position = positionValue(progress);
                if (positionText != null)
                {
                    positionText.setText(stringForTime(position));
                }

                // Changes made without a tracking gesture, such as key presses, seek at once;
                // during a drag the seek waits for onStopTrackingTouch.
                if (!dragging)
                {
                    if (listener != null)
                    {
                        listener.seekTo(position);
                    }
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            dragging = false;
            if (listener != null)
            {
                // Sends one seek for the final thumb position; for example, progress 250 with a
                // 90000 ms duration seeks to 22500.
                listener.seekTo(positionValue(seekBar.getProgress()));
            }
        }

        @Override
        public void onClick(View view)
        {
            // With no listener set, clicks do nothing, including taps on the control area.
            if (listener != null)
            {
                if (playButton == view)
                {
                    listener.play();
                } else if (pauseButton == view)
                {
                    listener.pause();
                } else if (fullScreenButton == view)
                {
                    listener.fullScreen();
                } else if (controlContent == view)
                {
                    show();
                }
            }
        }
    }

    public void setSeekBarProgress(long position)
    {

        if (!dragging && seekBar != null)
        {
            seekBar.setProgress(progressBarValue(position));
        }
    }

    public void setPosition(long position, boolean isPlaying)
    {
        Log.e("进度回调","播放中：position=" + position + ";videoDuration=" + videoDuration + ";isPlaying=" + isPlaying);
        // Stored even while dragging so that isPlaybackComplete sees the latest position.
        currentPosition = position;
        if (!dragging && positionText != null)
        {
            positionText.setText(stringForTime(position));
        }
        if (!dragging && seekBar != null)
        {
            seekBar.setProgress(progressBarValue(position));
        }

        if (playButton != null)
        {
            playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null)
        {
            pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }


    private void showDuration(long duration)
    {
        if (!dragging && durationText != null)
        {
            // Shows the stored videoDuration, which setTimeState assigns just before calling this.
            durationText.setText(stringForTime(videoDuration));
        }
    }

    /**
     * 监听视频状态变化
     */
    public void setTimeState(long videoDuration, long position, boolean isPlaying)
    {
        // The duration has to be stored before setPosition runs, because progressBarValue divides
        // by it.
        this.videoDuration = videoDuration;
        setPosition(position, isPlaying);
        showDuration(this.videoDuration);
    }

    public boolean isPlaybackComplete()
    {
        LogUtils.logEvent("","是否播放完毕:" + progressBarValue(currentPosition));
        // A value of 1000 means the position has reached the duration: with a 60000 ms duration,
        // 59990 gives 999 after integer division and is not complete, while 60000 gives 1000.
        return progressBarValue(currentPosition) >= 1000;
    }

    /**
     * Converts a seek bar progress (0-1000) into a playback position.
     */
    public long positionValue(int progress)
    {
        long duration = seekBar == null ? TIME_UNSET : this.videoDuration;
        // Integer scaling truncates; a duration of 0 or an unset duration yields position 0.
        return duration == TIME_UNSET ? 0 : (duration * progress) / 1000L;
    }

    /**
     * 获取进度条当前的位置
     */
    public int progressBarValue(long position)
    {
        long duration = seekBar == null ? TIME_UNSET : this.videoDuration;
        // A duration of 0 is checked to avoid dividing by zero; for example, position 30000 of
        // 120000 gives 250.
        return duration == TIME_UNSET || duration == 0 ? 0
                : (int) ((position * 1000L) / duration);
    }

    /**
     * 将播放的时间毫秒转换成时分秒
     */
    private String stringForTime(long timeMs)
    {
        if (timeMs == TIME_UNSET)
        {
            timeMs = 0;
        }
        // Adding 500 rounds to the nearest second; 3725400 ms becomes 3725 s, printed as 01:02:05.
        // Hours are not wrapped.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The formatter appends to formatBuilder, so the builder is cleared first; otherwise each
        // result would contain all previous ones.
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    private boolean isAttachedToWindow = true;
    /**
     * Uptime deadline for the pending hide; it starts at 0, so the first attach before any show()
     * sees the deadline as passed and hides the controls.
     */
    private long hideAtMs;

    private final Runnable hideAction = new Runnable()
    {
        @Override
        public void run()
        {
            hide();
        }
    };
    /**
     * Auto-hide delay in milliseconds; zero or less disables auto-hide in hideAfterTimeout.
     */
    private int showTimeoutMs = 5000;

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (hideAtMs != TIME_UNSET)
        {
            // Only the time left before the deadline is waited, so time spent detached still
            // counts.
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0)
            {
                hide();
            } else
            {
                removeCallbacks(hideAction);
                postDelayed(hideAction, delayMs);
            }
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // The deadline in hideAtMs is kept so that onAttachedToWindow can reschedule or apply it.
        removeCallbacks(hideAction);
    }

    /**
     * Shows the playback controls if they are hidden, otherwise hides them.
     */
    public void show()
    {
        // Showing starts a fresh auto-hide countdown; calling show() while visible hides instead.
        if (!isVisible())
        {
            controlContent.setVisibility(VISIBLE);
            hideAfterTimeout();
        } else
        {
            hide();
        }
    }

    /**
     * This records the hide deadline in hideAtMs and, while attached, posts the hide for then. A
     * timeout of zero or less clears it to TIME_UNSET.
     */
    public void hideAfterTimeout()
    {
        // Removing the pending hide first means each call restarts the countdown rather than
        // stacking hides.
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0)
        {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (isAttachedToWindow)
            {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else
        {
            hideAtMs = TIME_UNSET;
        }
    }

    /**
     * Hides the controller.
     */
    public void hide()
    {
        if (isVisible())
        {
            controlContent.setVisibility(GONE);
            // Clearing the deadline stops a later reattach from scheduling another hide.
            removeCallbacks(hideAction);
            hideAtMs = TIME_UNSET;
        }
    }

    /**
     * Returns whether the controller is currently visible.
     */
    public boolean isVisible()
    {
        return controlContent.getVisibility() == VISIBLE;
    }
}
