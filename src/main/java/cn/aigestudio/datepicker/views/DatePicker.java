/*
 * Draws three months side by side (previous, current, next) shifted left by offsetX, under a fixed
 * header of week titles. Dragging changes offsetX; on lift, settle starts a Scroller toward
 * -width, 0 or width. computeScroll moves offsetX each frame, and finishSettle then shifts
 * year/month by the chosen page and resets offsetX to 0, which leaves the same picture on screen.
 * Cells come fresh from DPCManager on every draw and tap, so new marks appear after a redraw.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.languages.DPLManager;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.entities.DPInfo;

/**
 * Month calendar: a row of week-day titles over six weeks of days. Swiping sideways turns to the
 * previous or next month; a tap on a day makes it the pointer day and, in SINGLE mode, reports it.
 * Today, the pointer day and the marked days (DPCManager) are drawn in the colours of the current
 * theme (DPTManager), read at every draw.
 */
public class DatePicker extends View {

    /**
     * Told the tapped day as "yyyy-M-d".
     */
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    /**
     * Told each sideways drag step (px, positive towards the next month) and, when the finger
     * lets go, the month the calendar settles on.
     */
    public interface OnCalenderScrollListener {
        void onScroll(int dx);

        void onSettle(int year, int month);
    }

    /**
     * Told the month shown after a swipe has turned to another month.
     */
    public interface OnCalenderPageChangeListener {
        void onPageChanged(int year, int month);
    }

    /**
     * Length in ms of the settle animation given to Scroller.startScroll.
     */
    private static final int SETTLE_DURATION = 300;

    private int year, month;
    /**
     * Starts at 0/0/0, and month 0 never equals a real month 1..12, so no day is circled until
     * setPointerDay is called or a day is tapped.
     */
    private int pointerYear, pointerMonth, pointerDay;
    private boolean festivalDisplay = true;
    private boolean todayDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    /**
     * Null until setMode is called; taps still move the pointer but are reported only in SINGLE.
     */
    private DPMode mode;
    private OnDatePickedListener datePickedListener;
    private OnCalenderScrollListener scrollListener;
    private OnCalenderPageChangeListener pageChangeListener;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;
    private float smallTextSize;
    private int headerHeight;
    private float cellWidth;
    private float cellHeight;

    /**
     * Sideways shift of the months in px: 0 shows this month, the width shows the next.
     */
    private int offsetX;
    /**
     * Page chosen by settle (-1, 0 or 1); finishSettle applies it to year/month and resets it to
     * 0.
     */
    private int targetPage;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * downX is where the touch began and is used for the slop test; lastX is the previous event's
     * x and is used for the per-move deltas.
     */
    private float downX, lastX;
    private boolean dragging;
    /**
     * Both are scaled to the display density by ViewConfiguration.
     */
    private int touchSlop;
    private int minFlingVelocity;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15 sp and 9 sp converted to px with the display's scaled density.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
        // The header is 2.2 times the text size; for example, 15 sp at scale 2 is 30 px, giving a
        // 66 px header.
        headerHeight = Math.round(textSize * 2.2f);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is 0-based; adding 1 gives the 1..12 months used everywhere in this view.
        month = today.get(java.util.Calendar.MONTH) + 1;
        // Marks left by an earlier calendar belong to other data.
        DPCManager.getInstance().clearMarks();
    }

    /**
     * Shows this month (1..12).
     */
    public void setDate(int year, int month) {
        // Expects month to be 1..12. offsetX and the pointer day are left as they are.
        this.year = year;
        this.month = month;
        invalidate();
    }

    /**
     * Sets the pointer day.
     */
    public void setPointerDay(int year, int month, int day) {
        // Not validated: a day that does not exist simply never matches a cell in drawMonth.
        pointerYear = year;
        pointerMonth = month;
        pointerDay = day;
        invalidate();
    }

    /**
     * Redraws, for instance after days were marked.
     */
    public void redraw() {
        invalidate();
    }

    /**
     * There are no festival texts to show; kept for the callers' settings.
     */
    public void setFestivalDisplay(boolean festivalDisplay) {
        this.festivalDisplay = festivalDisplay;
        invalidate();
    }

    /**
     * Today in the theme's today colour with a label under its number.
     */
    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        invalidate();
    }

    /**
     * Weekends in the theme's weekend colour.
     */
    public void setHolidayDisplay(boolean holidayDisplay) {
        this.holidayDisplay = holidayDisplay;
        invalidate();
    }

    /**
     * There are no deferred (swapped) working days to show; kept for the callers' settings.
     */
    public void setDeferredDisplay(boolean deferredDisplay) {
        this.deferredDisplay = deferredDisplay;
        invalidate();
    }

    /**
     * Read only by pickDay.
     */
    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.datePickedListener = listener;
    }

    public void setOnCalenderPageChangeListener(OnCalenderPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnCalenderScrollListener(OnCalenderScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Wanted height is the header plus six rows of 0.8 × column width; for example, width 700
        // and header 66 give 66 + 80 × 6 = 546 px, before resolveSize applies the parent's limit.
        int height = resolveSize(headerHeight + Math.round(width / 7f * 0.8f) * 6, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = w / 7f;
        // Row height comes from the actual height, so a parent that clamps the height squeezes the
        // rows rather than cropping them.
        cellHeight = (h - headerHeight) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DPTManager theme = DPTManager.getInstance();
        // Theme colours are read on every draw, so a setTheme call shows on the next invalidate.
        canvas.drawColor(theme.colorBackground());
        drawWeekTitles(canvas, theme);
        int width = getWidth();
        canvas.save();
        // The clip keeps the sliding pages out of the header strip; translating by headerHeight
        // places row 0 just below it.
        canvas.clipRect(0, headerHeight, width, getHeight());
        // The month before, this one and the one after, side by side.
        for (int page = -1; page <= 1; page++) {
            int[] shown = addMonths(year, month, page);
            canvas.save();
            // With width 700 and offsetX 200 (dragged 200 px toward the next month), page -1 sits
            // at x -900, page 0 at -200 and page 1 at 500.
            canvas.translate(page * width - offsetX, headerHeight);
            drawMonth(canvas, theme, shown[0], shown[1]);
            canvas.restore();
        }
        canvas.restore();
    }

    private void drawWeekTitles(Canvas canvas, DPTManager theme) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(theme.colorTitleBackground());
        canvas.drawRect(0, 0, getWidth(), headerHeight, paint);
        paint.setColor(theme.colorTitleText());
        paint.setTextSize(textSize * 0.85f);
        String[] titles = DPLManager.getInstance().titleWeek();
        for (int column = 0; column < titles.length; column++) {
            // cellWidth is 0 until onSizeChanged has run; baseline centres the text vertically in
            // the header.
            canvas.drawText(titles[column], cellWidth * (column + 0.5f), baseline(headerHeight / 2f), paint);
        }
    }

    private void drawMonth(Canvas canvas, DPTManager theme, int year, int month) {
        DPInfo[][] cells = DPCManager.getInstance().monthCells(year, month);
        for (int row = 0; row < cells.length; row++) {
            for (int column = 0; column < cells[row].length; column++) {
                DPInfo cell = cells[row][column];
                // Padding cells draw nothing, so neighbouring pages never repeat each other's
                // days.
                if (!cell.isInMonth) {
                    continue;
                }
                float centerX = cellWidth * (column + 0.5f);
                float centerY = cellHeight * (row + 0.5f);
                // The pointer is compared with this page's own year/month, so it is circled only
                // on its own page, even while sliding.
                boolean pointer = year == pointerYear && month == pointerMonth
                        && Integer.parseInt(cell.dayText) == pointerDay;
                boolean today = todayDisplay && cell.isToday;
                if (pointer) {
                    paint.setColor(theme.colorPointerCircle());
                    // A radius of 0.42 of the smaller cell side keeps the circle inside the cell.
                    canvas.drawCircle(centerX, centerY, Math.min(cellWidth, cellHeight) * 0.42f, paint);
                }
                // Text colour precedence: pointer, then today, then weekend, then the plain day
                // colour.
                int textColor = theme.colorDayText();
                if (pointer) {
                    textColor = theme.colorPointerText();
                } else if (today) {
                    textColor = theme.colorTodayText();
                } else if (holidayDisplay && cell.isWeekend) {
                    textColor = theme.colorWeekendText();
                }
                paint.setColor(textColor);
                paint.setTextSize(textSize);
                // The number is lifted by 0.4 of the small text size to leave room beneath it for
                // the today label or the mark dot.
                canvas.drawText(cell.dayText, centerX, baseline(centerY - smallTextSize * 0.4f), paint);
                // For example, textSize 30 and smallTextSize 18 put the label or dot at centerY +
                // 16.5 + 9 = centerY + 25.5.
                float belowY = centerY + textSize * 0.55f + smallTextSize * 0.5f;
                // The today label takes the place of the mark dot; with todayDisplay off, a marked
                // today shows its dot instead. The label keeps the text colour set above.
                if (today) {
                    paint.setTextSize(smallTextSize);
                    canvas.drawText(DPLManager.getInstance().titleToday(), centerX, baseline(belowY), paint);
                } else if (cell.isMarked) {
                    // A day with recordings gets a dot under its number.
                    paint.setColor(theme.colorMarkDot());
                    canvas.drawCircle(centerX, belowY, smallTextSize * 0.3f, paint);
                }
            }
        }
    }

    private float baseline(float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyph box
        // on centerY. It uses the paint's current text size, which is why each caller sets the
        // text size first.
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }

    /**
     * The month that lies count months after year/month (1..12), as {year, month}.
     */
    private static int[] addMonths(int year, int month, int count) {
        // Counts months from year 0. Year Y, month 12, count 1 gives Y*12 + 12, which becomes
        // {Y+1, 1}; month 1 with count -1 gives Y*12 - 1, which becomes {Y-1, 12}.
        int index = year * 12 + (month - 1) + count;
        return new int[]{index / 12, index % 12 + 1};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // One tracker per gesture; it is recycled and nulled on UP or CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a settle cuts the animation short, and finishSettle applies the
                // pending page at once, so the new gesture starts from offset 0 on the new month.
                if (!scroller.isFinished()) {
                    // A settle still running is finished at once.
                    scroller.abortAnimation();
                    finishSettle();
                }
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger moves past the slop, the gesture can still be a tap; once
                // dragging starts, the parent is told not to intercept, so a scrolling parent
                // cannot take the swipe.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Positive when the finger moves left, toward the next month. lastX is updated
                    // on every move, including moves under the slop, so the slop distance itself
                    // never moves the page.
                    int dx = Math.round(lastX - event.getX());
                    offsetX += dx;
                    if (scrollListener != null) {
                        scrollListener.onScroll(dx);
                    }
                    invalidate();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in px per second; a negative x velocity means the finger was moving
                    // left.
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getXVelocity());
                } else {
                    // A lift without any drag is treated as a tap.
                    pickDay(event.getX(), event.getY());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag settles by position only, with no fling.
                    settle(0);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Always true, so the view receives the rest of every gesture it is shown.
        return true;
    }

    /**
     * Turns to the next month when dragged over a quarter of the width (or flung) that way, to the
     * previous one likewise, else back to this month.
     */
    private void settle(float velocityX) {
        int width = getWidth();
        // With width 700, the threshold is 175: offsetX 200 turns to the next month; offsetX 100
        // turns only when flung left faster than minFlingVelocity; otherwise it snaps back.
        if (offsetX > width / 4 || (velocityX < -minFlingVelocity && offsetX > 0)) {
            targetPage = 1;
        } else if (offsetX < -width / 4 || (velocityX > minFlingVelocity && offsetX < 0)) {
            targetPage = -1;
        } else {
            targetPage = 0;
        }
        int[] target = addMonths(year, month, targetPage);
        if (scrollListener != null) {
            // The listener is told the target before the animation runs.
            scrollListener.onSettle(target[0], target[1]);
        }
        // Scrolls from the current offset to page × width; for example, offsetX 200 toward page 1
        // scrolls by 500 to reach 700.
        scroller.startScroll(offsetX, 0, targetPage * width - offsetX, 0, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset also returns true on the final step, where isFinished becomes true,
        // so finishSettle runs exactly once per settle.
        if (scroller.computeScrollOffset()) {
            offsetX = scroller.getCurrX();
            if (scroller.isFinished()) {
                finishSettle();
            }
            invalidate();
        }
    }

    private void finishSettle() {
        // Page 1 drawn at offset width looks the same as the next month drawn at offset 0, so
        // resetting both together causes no jump.
        offsetX = 0;
        int page = targetPage;
        targetPage = 0;
        // Snapping back to page 0 changes nothing and tells no listener.
        if (page != 0) {
            int[] shown = addMonths(year, month, page);
            year = shown[0];
            month = shown[1];
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(year, month);
            }
        }
    }

    private void pickDay(float x, float y) {
        if (y < headerHeight) {
            return;
        }
        // Truncation picks the cell under the finger; a touch at the far right edge gives column
        // 7, which is rejected below.
        int column = (int) (x / cellWidth);
        int row = (int) ((y - headerHeight) / cellHeight);
        if (column < 0 || column > 6 || row < 0 || row > 5) {
            return;
        }
        // Taps always map to page 0, because ACTION_DOWN has already finished any settle and left
        // offsetX at 0.
        DPInfo cell = DPCManager.getInstance().monthCells(year, month)[row][column];
        if (!cell.isInMonth) {
            return;
        }
        // setPointerDay also invalidates, so the new circle shows whatever the mode.
        setPointerDay(year, month, Integer.parseInt(cell.dayText));
        if (mode == DPMode.SINGLE && datePickedListener != null) {
            // Reports the cell's date text in the yyyy-M-d form built by DPCManager.
            datePickedListener.onDatePicked(cell.date);
        }
    }
}
