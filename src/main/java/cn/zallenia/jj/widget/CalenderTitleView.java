/*
 * Draws a strip of five year-month titles, the current month with two neighbours on each side,
 * spaced half the view width apart, and animates a horizontal scroll when the date steps. setDate
 * jumps without animation and resets the slot offset. moveToDate shifts the offset by one slot,
 * recomputes the neighbours and scrolls so the new month is centred. The Scroller drives the
 * animation through computeScroll, and drawing uses the width captured in onSizeChanged.
 */
package cn.zallenia.jj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import cn.zallenia.jj.R;

/**
 * 日历标题，显示相邻的年月并可横向滑动
 */
public class CalenderTitleView extends View {
    private Scroller mScroller;
    private float width;
    private float height;

    private int bgColor = getResources().getColor(R.color.page_bg_color);
    private int selectedTextColor = getResources().getColor(R.color.text_black);
    private int normalTextColor = getResources().getColor(R.color.text_grey);
    private float textSize = getResources().getDimension(R.dimen._15dp);

    //绘图
    protected Paint mPaint = new Paint(Paint.LINEAR_TEXT_FLAG |
            Paint.DITHER_FLAG |
            Paint.ANTI_ALIAS_FLAG);

    //当前偏移(四分之一倍数)
    private int offset;
    //当前日期
    private int year, month;
    /**
     * Neighbour dates are filled by updateNeighbors from year and month and must be recomputed
     * whenever those change.
     */
    private int farLeftYear;

    private int farLeftMonth;
    private int leftYear;
    private int leftMonth;
    private int rightYear;
    private int rightMonth;
    private int farRightYear;
    private int farRightMonth;

    public CalenderTitleView(Context context) {
        super(context);
        init(context);
    }

    public CalenderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalenderTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void computeScroll() {
        //滑动动画用的computeScrollOffset
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
            //滑动完毕后触发onLayout
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        // Slot k (offset-2 to offset+2) starts at (2k+1)/4 of the width, and drawMonth centres the
        // text a further quarter in, so titles sit k half-widths apart. With offset 0 and width
        // 800, the current month is at 400 and its neighbours are at 0 and 800.
        drawMonthAt(canvas, (2 * (offset - 2) + 1) * width * 0.25f, 0, farLeftYear, farLeftMonth);
        drawMonthAt(canvas, (2 * (offset - 1) + 1) * width * 0.25f, 0, leftYear, leftMonth);
        drawMonthAt(canvas, (2 * (offset) + 1) * width * 0.25f, 0, year, month);
        drawMonthAt(canvas, (2 * (offset + 1) + 1) * width * 0.25f, 0, rightYear, rightMonth);

        drawMonthAt(canvas, (2 * (offset + 2) + 1) * width * 0.25f, 0, farRightYear, farRightMonth);
    }

    private void drawMonthAt(Canvas canvas, float tx, float ty, int y, int m) {
        canvas.save();
        canvas.translate(tx, ty);
        drawMonth(canvas, y, m);
        canvas.restore();
    }

    private void drawMonth(Canvas canvas, int y, int m) {

        // The highlight compares against the current date rather than the slot, so only the title
        // equal to year and month gets the selected colour.
        if (y == year && m == month) {
            mPaint.setColor(selectedTextColor);
        } else {
            mPaint.setColor(normalTextColor);
        }
        Rect rect = new Rect(0, 0, (int) (width / 2), (int) height);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Subtracting the mean of top and bottom centres the glyph box vertically; for height 100,
        // top -30 and bottom 8, the baseline is 50 + 15 - 4 = 61.
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(y + "年" + m + "月", rect.centerX(), baseLineY, mPaint);
    }

    private void smoothScrollTo(int destX, int destY) {
        // Distance is measured from the Scroller's final position, not the current scroll, so a
        // new target set during an animation still lands on destX.
        int scrollX = destX - mScroller.getFinalX();
        int scrollY = destY - mScroller.getFinalY();

        smoothScrollBy(scrollX, scrollY);
    }

    private void smoothScrollBy(int scrollX, int scrollY) {
        // Each animation runs for 500 ms; invalidate leads to computeScroll, which keeps scrolling
        // until the Scroller finishes.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), scrollX, scrollY, 500);
        invalidate();
    }

    /**
     * Months run from 1 to 12 and roll over into the adjacent year. Month 12 gives January and
     * February of the next year on the right, and month 2 gives January and then December of the
     * previous year on the left.
     */
    private void updateNeighbors() {
        farLeftYear = leftYear = rightYear = farRightYear = year;
        rightMonth = month + 1;
        leftMonth = month - 1;
        if (month == 12) {
            rightYear++;
            farRightYear++;
            rightMonth = 1;
        }
        if (month == 1) {
            leftYear--;
            farLeftYear--;
            leftMonth = 12;
        }
        farLeftMonth = leftMonth - 1;
        farRightMonth = rightMonth + 1;

        if (leftMonth == 1) {
            farLeftYear--;
            farLeftMonth = 12;
        }
        if (rightMonth == 12) {
            farRightYear++;
            farRightMonth = 1;
        }

    }

    public void setDate(int y, int m) {
        year = y;
        month = m;
        // Resetting offset to 0 draws the given month in slot 0; the scroll goes back to 0 with it.
        offset = 0;
        mScroller.setFinalX(0);
        mScroller.abortAnimation();
        scrollTo(0, 0);
        updateNeighbors();
        invalidate();
    }

    public void scrollHalfStep(int dx) {
        smoothScrollBy(dx / 2, 0);
    }

    public void moveToDate(int y, int m) {
        // Only the direction of the change matters: any later date moves one slot right, any
        // earlier date moves one slot left, and an equal date keeps the offset.
        if (y == year) {
            if (m > month) {
                offset++;
            } else if (m < month) {
                offset--;
            }
        } else if (y > year) {
            offset++;
        } else if (y < year) {
            offset--;
        }

        year = y;
        month = m;
        updateNeighbors();
        // The target reduces to offset times half the width, which brings the slot at offset back
        // to the centre; for example, offset 1 with width 800 scrolls to 400.
        smoothScrollTo((int) ((2 * offset + 1) * width * 0.25f - width * 0.25f), 0);
    }

}
