/*
 * Pins a section header over a ListView by drawing a separate header view on top of the rows
 * instead of adding it as a child. The list registers itself as its own scroll listener. On every
 * onScroll it reuses or rebuilds the pinned view for the first visible row's section, measures and
 * lays it out, and works out how far the next header row pushes it up. dispatchDraw then paints it
 * after the rows at that offset, so it covers them.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of sections whose current section header stays pinned at the top. When the next
 * section's header row reaches the pinned one, it pushes it up. The adapter must implement
 * HeaderAdapter; a scroll listener set from outside still gets every scroll event.
 */
public class HaveHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Positions are list positions. getSectionHeaderView works like Adapter.getView and may fill
     * the convertView it is given.
     */
    public interface HeaderAdapter {
        int getCount();

        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionViewType(int section);
    }

    /**
     * The caller's listener. ListView's own listener slot always holds this view.
     */
    private OnScrollListener scrollListener;
    private HeaderAdapter headerAdapter;
    private View pinnedHeader;
    /**
     * -1 means no pinned view has been made yet, so the first header of any type is built fresh.
     */
    private int pinnedHeaderViewType = -1;
    /**
     * Zero or negative: how many px the pinned header is moved up. It never moves down.
     */
    private int pinnedHeaderOffset;

    public HaveHeaderListView(Context context) {
        this(context, null);
    }

    public HaveHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public HaveHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // super is called directly because this class's override only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter without HeaderAdapter turns pinning off. The old pinned view is dropped so
        // that it is never handed to the new adapter as a convertView.
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
        pinnedHeader = null;
        pinnedHeaderViewType = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The caller is told first. The header update then runs on every scroll event, whether or
        // not an outside listener is set.
        updatePinnedHeader(firstVisibleItem, visibleItemCount);
    }

    private void updatePinnedHeader(int firstVisibleItem, int visibleItemCount) {
        // With an empty list or no visible rows the header is cleared, and dispatchDraw then draws
        // nothing.
        if (headerAdapter == null || headerAdapter.getCount() == 0 || visibleItemCount == 0
                || firstVisibleItem < 0) {
            pinnedHeader = null;
            return;
        }
        int section = headerAdapter.getSectionForPosition(firstVisibleItem);
        int viewType = headerAdapter.getSectionViewType(section);
        // The pinned view is reused only for a header of the same type.
        View convertView = viewType == pinnedHeaderViewType ? pinnedHeader : null;
        pinnedHeader = headerAdapter.getSectionHeaderView(section, convertView, this);
        pinnedHeaderViewType = viewType;
        measureAndLayoutPinnedHeader(pinnedHeader);

        // The first header row below the top pushes the pinned header up as it comes closer.
        pinnedHeaderOffset = 0;
        int pinnedHeight = pinnedHeader.getMeasuredHeight();
        // Starting at 1 skips the first visible row, whose section is already pinned. Only the
        // first later header row is checked, and the loop stops there whether or not it overlaps.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (headerAdapter.isSectionHeader(position)) {
                View row = getChildAt(i);
                if (row != null && row.getTop() < pinnedHeight) {
                    // Example: a pinned height of 60 px and the next header's top at 40 px give an
                    // offset of -20, so 20 px of the pinned header slide out of view. At a top of
                    // 60 px or more, the offset stays 0.
                    pinnedHeaderOffset = row.getTop() - pinnedHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void measureAndLayoutPinnedHeader(View header) {
        // The header is as wide as the list's content area. Before the first layout getWidth is 0,
        // and max keeps the spec from going negative.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // A fixed height from the layout params is used as given. WRAP_CONTENT and MATCH_PARENT
        // are negative values, so they are measured freely at the content height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        // The header is laid out at the origin; dispatchDraw moves it into place with a canvas
        // translation.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && headerAdapter != null) {
            canvas.save();
            // The header is drawn after super so that it sits above the rows. The translation
            // applies the list's padding and the push offset, and the clip keeps drawing inside
            // the header's own bounds.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedHeaderOffset);
            canvas.clipRect(0, 0, pinnedHeader.getWidth(), pinnedHeader.getHeight());
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }
}
