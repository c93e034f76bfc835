/*
 * Builds a 48dp-high horizontal bar in code: a square back image, a title that takes all remaining
 * width, then a square image button and a padded text button on the right, both hidden at first.
 * Every clickable child has this view as its click listener. onClick sends the back image to
 * onBack and either right-hand child to onNext. Callers pick which right-hand control shows
 * through the visibility setters, and nothing stops both from showing at once. The text button's
 * enabled state sets both its colour and whether its taps reach the listener.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;

/**
 * Title bar of the player screens: a back button on the left, the title in the middle, and on the
 * right either an image button or a text button. Both right buttons call onNext.
 */
public class TopLinearLayout extends LinearLayout implements View.OnClickListener {

    public interface TopLinearLayoutListener {
        void onBack();

        void onNext();
    }

    private TopLinearLayoutListener listener;
    private ImageView backImage;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightTitle;

    public TopLinearLayout(Context context) {
        this(context, null);
    }

    public TopLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Keeps any background the superclass constructor applied from XML attributes; only a bar
        // with no background gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int padding = DisplayUtils.dpToPx(context, 15);
        int height = DisplayUtils.dpToPx(context, 48);

        backImage = new ImageView(context);
        backImage.setImageResource(R.drawable.arrow_right);
        // The only arrow in the resources points right; turned round it points back.
        backImage.setRotation(180);
        backImage.setScaleType(ImageView.ScaleType.CENTER);
        backImage.setOnClickListener(this);
        // Width equal to height makes the back image a square touch target.
        addView(backImage, new LayoutParams(height, height));

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(getResources().getColor(R.color.text_black));
        // Zero width with weight 1 lets the title fill whatever the side controls leave, so it
        // stays between them.
        addView(titleText, new LayoutParams(0, height, 1));

        rightImage = new ImageView(context);
        // Uses the platform's built-in save icon, not an app resource.
        rightImage.setImageResource(android.R.drawable.ic_menu_save);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setOnClickListener(this);
        rightImage.setVisibility(GONE);
        addView(rightImage, new LayoutParams(height, height));

        rightTitle = new TextView(context);
        rightTitle.setGravity(Gravity.CENTER);
        rightTitle.setPadding(padding, 0, padding, 0);
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTitle.setText("提交");
        rightTitle.setOnClickListener(this);
        rightTitle.setVisibility(GONE);
        // Added last, so when visible it sits at the far right, after the image button.
        addView(rightTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        // Sets the enabled colour at the start; without this call the text would keep the default
        // TextView colour until a caller changed it.
        setRightTitleCanUse(true);
    }

    public void setTopLinearLayListener(TopLinearLayoutListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setRightImageVisibilty(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setRightTitleVisibilty(int visibility) {
        rightTitle.setVisibility(visibility);
    }

    /**
     * Sets visibility and text in one call, for example to show the right button with a different
     * label.
     */
    public void setRightTitle(int visibility, String title) {
        rightTitle.setVisibility(visibility);
        rightTitle.setText(title);
    }

    /**
     * A right title that cannot be used is grey and ignores taps.
     */
    public void setRightTitleCanUse(boolean canUse) {
        rightTitle.setEnabled(canUse);
        rightTitle.setTextColor(getResources().getColor(canUse ? R.color.title_bg_color : R.color.button_grey));
    }

    @Override
    public void onClick(View v) {
        // Besides the missing-listener case, this check also stops a direct call to onClick for a
        // disabled view from reaching the listener.
        if (listener == null || !v.isEnabled()) {
            return;
        }
        if (v == backImage) {
            listener.onBack();
        } else if (v == rightImage || v == rightTitle) {
            listener.onNext();
        }
    }
}
