/*
 * Builds one 36dp round TextView per entry of SPEEDS and keeps selectedIndex as the single record
 * of which one is highlighted. The constructor adds the children in SPEEDS order and tags each
 * with its index, so onClick can map a tapped child back to its speed, and updateItems repaints
 * every child from selectedIndex. The listener hears only about changes: never about the starting
 * speed and never about a repeated tap.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;

/**
 * A row of round speed buttons; 1.0x is chosen at first. Tapping another speed marks it and tells
 * the listener.
 */
public class SpeedLinearLayout extends LinearLayout implements View.OnClickListener {

    public interface SpeedListener {
        void onSpeedChanged(View view, float speed);
    }

    /**
     * Order matters: each child's tag is its index here, and the starting selectedIndex of 1
     * points at 1.0f, so reordering the array changes the starting speed.
     */
    private static final float[] SPEEDS = {0.5f, 1.0f, 1.5f, 2.0f};
    private SpeedListener listener;
    /**
     * Indexes both SPEEDS and the children, which line up one to one because the constructor
     * creates both in the same loop.
     */
    private int selectedIndex = 1;

    public SpeedLinearLayout(Context context) {
        this(context, null);
    }

    public SpeedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = DisplayUtils.dpToPx(context, 36);
        int margin = DisplayUtils.dpToPx(context, 8);
        for (int i = 0; i < SPEEDS.length; i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // Concatenating a float gives labels such as "0.5x" and "1.0x".
            item.setText(SPEEDS[i] + "x");
            item.setTag(i);
            item.setOnClickListener(this);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(item, params);
        }
        // Draws the starting selection before any tap; without this call no item would have a
        // background.
        updateItems();
    }

    public void setSpeedListener(SpeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the children added in the constructor have this listener and an Integer tag, so the
        // cast holds.
        int index = (Integer) v.getTag();
        // A tap on the speed already chosen changes nothing and does not notify the listener.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        // The repaint comes before the callback, so the listener sees the new selection already
        // drawn.
        updateItems();
        if (listener != null) {
            listener.onSpeedChanged(v, SPEEDS[index]);
        }
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            // Each child gets a new drawable on every update, so no two children share one
            // background.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(selected ? getResources().getColor(R.color.title_bg_color) : Color.TRANSPARENT);
            circle.setStroke(DisplayUtils.dpToPx(getContext(), 1), getResources().getColor(selected ? R.color.title_bg_color : R.color.text_grey));
            item.setBackgroundDrawable(circle);
            item.setTextColor(selected ? Color.WHITE : getResources().getColor(R.color.text_grey));
        }
    }
}
