/*
 * Builds position text, a SeekBar ranging from 0 to 1000, and duration text in code, and maps
 * between that range and ms. Outside calls set the duration and then move the position. The bar's
 * own callbacks track a drag, preview its time in the position text, and send one seek when the
 * thumb is released. The dragging flag stops playback updates from moving the thumb while the user
 * holds it.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 * Position text, seek bar and duration text under the tagging timeline. DynamicLine2 feeds the
 * duration and the playing position; letting go of the thumb asks the listener to seek there.
 */
public class SeekBarLinearLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface SeekBarListener {
        /**
         * @param positionMs position in the video, in ms
         */
        void seekTo(long positionMs);
    }

    /**
     * The bar works in thousandths of the duration, whatever the video's length in ms.
     */
    private static final int PROGRESS_MAX = 1000;
    private SeekBarListener listener;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private long duration;
    private boolean dragging;
    /**
     * One builder and one formatter are reused for every label; stringForTime empties the builder
     * before each use.
     */
    private StringBuilder formatBuilder = new StringBuilder();
    private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public SeekBarLinearLayout(Context context) {
        this(context, null);
    }

    public SeekBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(context, 10);
        setPadding(padding, 0, padding, 0);

        positionText = createTimeText(context);
        addView(positionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setMax(PROGRESS_MAX);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        durationText = createTimeText(context);
        addView(durationText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with both texts at 00:00 and the bar at 0.
        setDuration(0);
    }

    private TextView createTimeText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.text_grey));
        return textView;
    }

    public void setMySeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        durationText.setText(stringForTime(duration));
        // A new duration also resets the position to 0, except while a drag is under way.
        setPosition(0);
    }

    /**
     * Ignored while the user drags the thumb.
     */
    public void setPosition(long position) {
        if (dragging) {
            return;
        }
        positionText.setText(stringForTime(position));
        // Multiplying before dividing keeps precision: 30000 ms of 120000 ms gives 30000 * 1000 /
        // 120000 = 250. A position past the duration gives more than 1000, which the SeekBar caps
        // at its max.
        seekBar.setProgress(duration > 0 ? (int) (position * PROGRESS_MAX / duration) : 0);
    }

    private long positionValue(int progress) {
        // The inverse mapping: progress 250 of a 120000 ms video gives 30000 ms. Seek targets are
        // therefore duration / 1000 ms apart.
        return duration * progress / PROGRESS_MAX;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user update the text; when setPosition sets the progress, it has
        // already written the exact time.
        if (fromUser) {
            positionText.setText(stringForTime(positionValue(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared before seeking, so the next setPosition from playback moves the
        // thumb again.
        dragging = false;
        // With no known duration there is nothing to seek to, and the thumb stays where it was
        // dropped.
        if (listener != null && duration > 0) {
            listener.seekTo(positionValue(seekBar.getProgress()));
        }
    }

    private String stringForTime(long timeMs) {
        // Negative times show as 00:00.
        if (timeMs < 0) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Resetting the length empties the shared builder; without this, each label would be added
        // to the end of the previous one.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
