/*
 * Lays out three equal columns: the previous button, a centre stack with the "current/total"
 * number above the select button, and the next button. currentTagNumber is the shown position.
 * Taps go to the TagEditListener, which decides whether a move happened, and the number changes by
 * one only when it answers true. The number is redrawn after every tap. The total is not stored
 * here; it is read from MyApplication.getProject() on each redraw, so a changed tag count appears
 * on the next tap or setter call.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.util.DisplayUtils;

/**
 * Bottom bar of the tag editor: previous point, "current/total" with the tag-select button, next
 * point. Points are numbered from 1; the total is read from the shared TagProject.
 */
public class TagEditBottomLinearLayout extends LinearLayout implements View.OnClickListener {

    public interface TagEditListener {
        /**
         * @return true when the previous point was shown, so the number moves down by one
         */
        boolean onPreviousTag(int currentTagNumber);

        /**
         * @return true when the next point was shown, so the number moves up by one
         */
        boolean onNextTag(int currentTagNumber);

        void onSelectTag(int currentTagNumber);
    }

    private TagEditListener listener;
    /**
     * Starts at 1; this class does not keep it within 1..total, so the bounds depend on what the
     * listener returns.
     */
    private int currentTagNumber = 1;
    private TextView previousButton;
    private TextView nextButton;
    private TextView numberText;
    private TextView selectButton;

    public TagEditBottomLinearLayout(Context context) {
        this(context, null);
    }

    public TagEditBottomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagEditBottomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = DisplayUtils.dpToPx(context, 48);

        // Zero width with weight 1 splits the bar into three equal parts, whatever the label
        // lengths.
        previousButton = createButton(context, "上一个");
        addView(previousButton, new LayoutParams(0, height, 1));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        numberText = new TextView(context);
        numberText.setGravity(Gravity.CENTER);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numberText.setTextColor(getResources().getColor(R.color.text_black));
        center.addView(numberText);
        selectButton = createButton(context, "选择标签");
        selectButton.setTextColor(getResources().getColor(R.color.title_bg_color));
        center.addView(selectButton);
        // The centre column takes its height from its two lines of text rather than from the fixed
        // 48dp of the side buttons.
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        nextButton = createButton(context, "下一个");
        addView(nextButton, new LayoutParams(0, height, 1));
    }

    /**
     * Every button made here gets this view as its click listener, and onClick tells the buttons
     * apart by reference.
     */
    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(getResources().getColor(R.color.text_black));
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Also draws the number: the constructor never calls showNumber, so the number text stays
     * empty until this method or setCurrentTagNumber runs.
     */
    public void setComponentListener(TagEditListener listener) {
        this.listener = listener;
        showNumber();
    }

    public void setCurrentTagNumber(int currentTagNumber) {
        this.currentTagNumber = currentTagNumber;
        showNumber();
    }

    private void showNumber() {
        // The shared project must already be set when this runs; for example, number 3 with 10
        // tags shows "3/10".
        numberText.setText(currentTagNumber + "/" + MyApplication.getProject().getTagCount());
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored and the number is not redrawn either.
        if (listener == null) {
            return;
        }
        if (v == previousButton) {
            if (listener.onPreviousTag(currentTagNumber)) {
                currentTagNumber--;
            }
        } else if (v == nextButton) {
            if (listener.onNextTag(currentTagNumber)) {
                currentTagNumber++;
            }
        } else if (v == selectButton) {
            // Selecting leaves the number unchanged; the listener can move it through
            // setCurrentTagNumber.
            listener.onSelectTag(currentTagNumber);
        }
        // Runs after every button, so the total is refreshed even when the listener answered
        // false.
        showNumber();
    }
}
