/*
 * Reserves gaps between RecyclerView items and can paint strips into them. getItemOffsets picks
 * linear or grid spacing from the layout manager. onDraw chooses among four painting routines by
 * layout manager type, orientation and the type field. spacing is the gap between neighbours and
 * edgeSpacing the gap at the outer edges; both are fixed in the constructor. Painting uses
 * divider, mPaint or both, and a strip is drawn only when at least one of them is non-null.
 */
package cn.zallenia.jj.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *
 * RecyclerView的间距与分割线
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels between neighbouring items, and also the thickness of every painted strip.
     */
    private int spacing ;
    /**
     * Outer gap at the list ends and grid borders. In a grid, 0 switches setGridOffsets to a split
     * with no outer border.
     */
    private int edgeSpacing;

    private Drawable divider;
    private int color = Color.WHITE;
    private Paint mPaint;
    /**
     * In the grid branch of onDraw, 0 selects drawGridDividerByType and any other value selects
     * drawGridDivider.
     */
    private int type;

    public SpacingItemDecoration(int spacing, int edgeLeftRightSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeLeftRightSpacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        if (parent.getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so grids must be excluded here to
            // fall through to the grid routines. Any other manager also lands in that branch and
            // is cast to GridLayoutManager, so this decoration expects one of these two managers.
            if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
                if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    drawHorizontalDivider(canvas, parent);
                } else {
                    drawVerticalDivider(canvas, parent);
                }
            } else {
                if (type == 0) {
                    drawGridDividerByType(canvas, parent);
                } else {
                    drawGridDivider(canvas, parent);
                }
            }
        }
    }

    /**
     * Paints a strip spacing wide in the gap to the right of each attached child, running the
     * padded height of the list.
     */
    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + spacing;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top,  right, bottom, mPaint);
            }
        }
    }

    /**
     * Paints a strip spacing high below each attached child, running the padded width of the list.
     */
    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + spacing;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Draws a line under every child before lastLineFirstPosition, and a line to the right of
     * every child except those matched by lastVerticalLine.
     */
    private void drawGridDividerByType(Canvas canvas, RecyclerView parent) {
        GridLayoutManager gridLayoutManager = ((GridLayoutManager) parent.getLayoutManager());
        final int childCount = parent.getChildCount();
        // rowNum is one less than the number of full rows, but at least 1. With spanCount 3 and 9
        // children it is 2, so children 0 to 5 get a bottom line; with 4 children it is 1, so
        // children 0 to 2 do.
        int rowNum = parent.getChildCount() / gridLayoutManager.getSpanCount() - 1;
        rowNum = rowNum < 1 ? 1 : rowNum;
        int lastLineFirstPosition = rowNum * gridLayoutManager.getSpanCount();
        // With fewer children than one row, every child falls before lastLineFirstPosition and
        // gets a bottom line.
        if (parent.getChildCount() < gridLayoutManager.getSpanCount()) {
            lastLineFirstPosition = parent.getChildCount();
        }
        int lastVerticalLine = gridLayoutManager.getSpanCount()-1;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lm = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (i < lastLineFirstPosition) {
                //                        (第一个 ) (中间各项)      （最后一项）
                //                        |........|........| ... |........|
                // 画水平横线
                final int aTop = child.getBottom() + lm.bottomMargin;
                final int aBottom = aTop + spacing;
                // The line's horizontal extent comes from the child index, the margins and the
                // measured width, not from the child's left edge.
                int aLeft = (lm.leftMargin + spacing) * (i+1);
                int aRight = (child.getMeasuredWidth() * (i+1) + aLeft) + (spacing * i);
                if (divider != null) {
                    divider.setBounds(aLeft, aTop, aRight, aBottom);
                    divider.draw(canvas);
                }

                if (mPaint != null) {
                    canvas.drawRect(aLeft, aTop, aRight, aBottom, mPaint);
                }
            }

            if (i != lastVerticalLine) { // 画垂直分隔线
                // The vertical extent is derived from the row index i / spanCount. With topMargin
                // 0, spacing 10 and height 100, row 1 gives top 20 and bottom (100 + 10) * 2 + 10
                // = 230.
                final int top = (lm.topMargin + spacing) * (i/gridLayoutManager.getSpanCount() + 1);
                final int bottom = (child.getMeasuredHeight() + spacing) * (i/gridLayoutManager.getSpanCount() + 1) + spacing;
                final int left = child.getRight() + lm.rightMargin;
                final int right = left + spacing;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }

                if (mPaint != null) {
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            } else {
                // lastVerticalLine starts at the last column index and moves on by 4 after each
                // skip, so with spanCount 4 the children at 3, 7 and 11 get no right line.
                lastVerticalLine += 4;
            }
        }
    }

    /**
     * Unlike drawGridDividerByType, this routine gives every child both a bottom line and a right
     * line, with no last-row or last-column exceptions.
     */
    private void drawGridDivider(Canvas c, RecyclerView parent) {
        GridLayoutManager gridLayoutManager = ((GridLayoutManager) parent.getLayoutManager());
        final int childCount = parent.getChildCount();
        // The first spanCount children also get a top line, and every child at i % spanCount == 0
        // also gets a left line.
        int spanCount = gridLayoutManager.getSpanCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lm =  ((RecyclerView.LayoutParams) child.getLayoutParams());

            // 画水平横线
            final int aTop = child.getBottom() + lm.bottomMargin;
            final int aBottom = aTop + spacing;
            // aLeft here starts from the child's left padding and does not scale with the index.
            int aLeft = lm.leftMargin + child.getPaddingLeft() + spacing;
            int aRight = (child.getMeasuredWidth() * (i + 1) + aLeft) + (spacing * i);

            if (divider != null) {
                divider.setBounds(aLeft, aTop, aRight, aBottom);
                divider.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(aLeft, aTop, aRight, aBottom, mPaint);
            }

            // 画垂直分割线
            final int top = (lm.topMargin + spacing) * (i/gridLayoutManager.getSpanCount() + 1);
            final int bottom = (child.getMeasuredHeight() + spacing) * (i/gridLayoutManager.getSpanCount() + 1) + spacing;
            final int left = child.getRight() + lm.rightMargin;
            final int right = left + spacing;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

            // The top line lies inside the child's top edge, running from getTop plus the top
            // margin down by spacing.
            if (i < spanCount) {
                final int cTop = child.getTop() + lm.topMargin;
                final int cBottom = child.getTop() + lm.topMargin + spacing;
                int cLeft = (lm.leftMargin + spacing) * (i + 1);
                int cRight = (child.getMeasuredWidth() * (i+1) + cLeft) + (spacing * i);
                if (divider != null) {
                    divider.setBounds(cLeft, cTop, cRight, cBottom);
                    divider.draw(c);
                }

                if (mPaint != null) {
                    c.drawRect(cLeft, cTop, cRight, cBottom, mPaint);
                }
            }

            if (i % spanCount == 0) {
                final int bTop = (lm.topMargin + spacing) * (i/gridLayoutManager.getSpanCount() + 1);
                final int bBottom = (child.getMeasuredHeight() + spacing) * (i/gridLayoutManager.getSpanCount() + 1) + spacing;
                // The left line starts at the child's left edge plus its left margin and is
                // spacing wide.
                final int bLeft = child.getLeft() + lm.leftMargin;
                final int bRight = bLeft + spacing;
                if (divider != null) {
                    divider.setBounds(bLeft, bTop, bRight, bBottom);
                    divider.draw(c);
                }

                if (mPaint != null) {
                    c.drawRect(bLeft, bTop, bRight, bBottom, mPaint);
                }
            }
        }
    }

    /**
     * Fills outRect for one item from its adapter position and the adapter's item count, so
     * parent.getAdapter() must not be null. GridLayoutManager is tested first because it is also a
     * LinearLayoutManager. With no layout manager, or a manager of another kind, outRect is left
     * as passed in.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view); // item position


        int itemCount = parent.getAdapter().getItemCount();  // item count

        if (layoutManager != null) {
            if (layoutManager instanceof GridLayoutManager) {
                final int orientation = ((GridLayoutManager) layoutManager).getOrientation();
                final int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                setGridOffsets(orientation, spanCount, outRect, position, itemCount);
            } else if (layoutManager instanceof LinearLayoutManager) {
                final int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                setLinearOffsets(orientation, outRect, position, itemCount);
            }
        }
    }

    /**
     * The first item gets edgeSpacing before it and the last item gets edgeSpacing after it; every
     * other item gets spacing after it. With spacing 8, edgeSpacing 16 and three horizontal items,
     * the right offsets are 8, 8 and 16, and item 0 also gets left 16. A single item matches
     * position 0 first, so its trailing gap is spacing, not edgeSpacing.
     */
    private void setLinearOffsets(int orientation, Rect outRect, int position, int itemCount) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (position == 0) {
                outRect.set(edgeSpacing, 0, spacing, 0);
            } else if (position == itemCount - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            } else {
                outRect.set(0, 0, spacing, 0);
            }
        } else {
            if (position == 0) {
                outRect.set(0, edgeSpacing, 0, spacing);
            } else if (position == itemCount - 1) {
                outRect.set(0, 0, 0, edgeSpacing);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }
    }

    /**
     * Divides a row's total horizontal spacing evenly, so every cell reserves the same itemWidth.
     * It then shifts that share between left and right by column, so that neighbouring gaps add up
     * to spacing.
     */
    private void setGridOffsets(int orientation, int spanCount, Rect outRect, int position, int itemCount) {
        // spacingAll : 总间距
        float spacingAll = spacing * (spanCount - 1) + edgeSpacing * 2;
        // itemWidth is each cell's share of the spacing, not the width of the cell.
        float itemWidth = spacingAll / spanCount;

        int column = position % spanCount;
        int row = position / spanCount;

        float left;
        float right;
        float top;
        float bottom;

        if (orientation == LinearLayoutManager.VERTICAL) {
            left = spacing;
            right = spacing;
            top = 0;
            bottom = spacing;
            // 如果edgeSpacing为0，则减去所需的 间距，重新计算
            if (edgeSpacing == 0) {
                // With spacing 10, spanCount 3 and edgeSpacing 0, itemWidth is 20 / 3 ≈ 6.67.
                // Columns 0, 1 and 2 get left 0, 3.33, 6.67 and right 6.67, 3.33, 0, so each inner
                // gap is 10 and the outer border is 0. With spanCount 1 the float division gives
                // NaN, which the int cast turns into 0.
                left = (column * itemWidth) / (spanCount - 1); // spanCount为GridLayoutManager的实际每行个数
                right = itemWidth - left;

                // The last item's row is the last row, full or not. With 7 items and span 3,
                // (7 - 1) / 3 = 2 is the row of position 6; with 9 items, (9 - 1) / 3 = 2 too.
                if ((itemCount - 1)/spanCount == row) { //如果是最后一行
                    bottom = 0;
                }
            } else {
                // The first-row test wins over the last-row test, so a grid with a single row gets
                // edgeSpacing on top and spacing below.
                if (position < spanCount) {
                    top = edgeSpacing;
                } else if ((itemCount - 1)/spanCount == row) { //如果是最后一行
                    bottom = edgeSpacing;
                }
                // With spacing 10, edgeSpacing 20 and spanCount 3, spacingAll is 60 and itemWidth
                // is 20. That gives left 20, 10, 0 and right 0, 10, 20: inner gaps of 10 and outer
                // borders of 20.
                left = (column * (itemWidth - edgeSpacing - edgeSpacing) / (spanCount - 1))+ edgeSpacing;
                right = itemWidth - left;
            }
        } else {
            // In a horizontal grid the same split is applied to top and bottom. The first and last
            // groups of spanCount positions take the outer gaps on the left and right.
            left = 0;
            right = spacing;
            top = 0;
            bottom = spacing;

            if (edgeSpacing == 0) {
                top = (column * itemWidth) / (spanCount - 1);
                bottom = itemWidth - top;
                // The last group of positions loses both its left and right offsets.
                if ((itemCount - 1)/spanCount == row) {
                    right = 0;
                    left = 0;
                }
            } else {
                if (position < spanCount) {
                    left = edgeSpacing;
                } else if ((itemCount - 1)/spanCount == row) {
                    right = edgeSpacing;
                }
                top = (column * (itemWidth - edgeSpacing - edgeSpacing) / (spanCount - 1))+ edgeSpacing;
                bottom = itemWidth - top;
            }
        }
        // The int casts truncate, so shares such as 3.33 become 3 and the gaps can differ by a
        // pixel.
        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }
}
