/*
 * Builds its children in code: a horizontal scroll area holding one text per day, and a fixed
 * button beside it. setDateList rebuilds the day items and containsDate sets the current day; both
 * then recolour the items and scroll the current one into view. Taps go through onClick, which
 * reports either a new day or a request for the calendar to the DateLayoutListener.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Strip of the days ("yyyy-MM-dd") that have recordings, with the current day marked, and a
 * "more" button at the end that asks for the month calendar.
 */
public class ImportVideoDateLayout extends LinearLayout implements View.OnClickListener {

    public interface DateLayoutListener {
        /**
         * @param date     the tapped day, or the current day when moreDate is true
         * @param moreDate true when the calendar is asked for
         */
        void onDateSelected(String date, boolean moreDate);
    }

    private DateLayoutListener listener;
    private ArrayList<String> dates = new ArrayList<>();
    /**
     * The day shown on screen. It may be missing from dates, and then no item is marked; it is
     * null until containsDate or a tap sets it.
     */
    private String currentDate;
    private HorizontalScrollView scrollView;
    private LinearLayout dateContainer;
    private TextView moreButton;

    public ImportVideoDateLayout(Context context) {
        this(context, null);
    }

    public ImportVideoDateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImportVideoDateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44 dp is the fixed height of both the scroll area and the button.
        int height = DisplayUtils.dpToPx(context, 44);

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        dateContainer = new LinearLayout(context);
        dateContainer.setOrientation(HORIZONTAL);
        scrollView.addView(dateContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        // Width 0 with weight 1 gives the scroll area all the space the button leaves, so the
        // button always stays visible at the right.
        addView(scrollView, new LayoutParams(0, height, 1));

        // The button is made by createItem too, so it gets the same padding and text size and uses
        // this view as its click listener; onClick tells it apart by identity.
        moreButton = createItem(context, "更多");
        moreButton.setTextColor(getResources().getColor(R.color.title_bg_color));
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
    }

    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        int padding = DisplayUtils.dpToPx(context, 15);
        item.setPadding(padding, 0, padding, 0);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setText(text);
        item.setOnClickListener(this);
        return item;
    }

    public void setDateLayoutListener(DateLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Takes date as the day now shown (it is marked when in the strip) and tells whether the
     * strip holds it.
     */
    public boolean containsDate(String date) {
        // The day is stored and marked even when the strip does not hold it; the caller learns
        // this from the result.
        currentDate = date;
        updateItems();
        return dates.contains(date);
    }

    /**
     * Shows these days; null shows none.
     */
    public void setDateList(ArrayList<String> dateList) {
        dates.clear();
        if (dateList != null) {
            dates.addAll(dateList);
        }
        dateContainer.removeAllViews();
        for (String date : dates) {
            // Items show characters 5 to 9 of a "yyyy-MM-dd" text, that is "MM-dd"; shorter texts
            // are shown whole. The full day is kept as the item's tag for matching and for clicks.
            TextView item = createItem(getContext(), date.length() >= 10 ? date.substring(5, 10) : date);
            item.setTag(date);
            dateContainer.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < dateContainer.getChildCount(); i++) {
            final TextView item = (TextView) dateContainer.getChildAt(i);
            // Every day item has a tag, so getTag is never null here; equals against a null
            // currentDate is false.
            boolean current = item.getTag().equals(currentDate);
            item.setTextColor(getResources().getColor(current ? R.color.title_bg_color : R.color.text_black));
            if (current) {
                // The scroll is posted because a newly added item has no left position until the
                // next layout pass.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(item.getLeft(), 0);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The calendar request carries the current day, which is null if none has been set.
        if (v == moreButton) {
            listener.onDateSelected(currentDate, true);
        } else {
            String date = (String) v.getTag();
            // The day already shown needs no reload.
            if (!date.equals(currentDate)) {
                // currentDate changes before the callback, so the listener sees the strip already
                // marking the tapped day.
                currentDate = date;
                updateItems();
                listener.onDateSelected(date, false);
            }
        }
    }
}
