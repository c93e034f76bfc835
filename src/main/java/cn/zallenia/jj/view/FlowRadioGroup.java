/*
 * A RadioGroup that wraps its children into rows like flowing text, with a 10dp gap. onMeasure and
 * onLayout repeat the same row arithmetic: they add each child's width plus the gap to a running
 * x, start a new row when that passes the available width, and compute the row's bottom from the
 * current child's height. The measured height is the bottom of the last row, and the width is
 * always the full spec size.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import cn.zallenia.jj.util.DisplayUtils;

public class FlowRadioGroup extends RadioGroup {

    private int itemSpacing = 0;

    public FlowRadioGroup(Context context) {
        super(context);
        initSpacing();
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    private void initSpacing(){
        this.itemSpacing = DisplayUtils.dpToPx(getContext(),10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize   = MeasureSpec.getSize(widthMeasureSpec);

        int itemWidth = 0;
        int itemHeight = 0;
        int itemWidthCount = 0;
        int linesCount = 0;
        int currentLineHeight = 0;
        int totalHeight = 0;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if(child.getVisibility() != View.GONE){
                // A spec of 0 means UNSPECIFIED with size 0, so each child measures at its own
                // preferred size whatever the parent's limits.
                child.measure(0, 0);
                itemWidth = child.getMeasuredWidth();
                itemHeight = child.getMeasuredHeight();
                // Row n (from 0) ends at height*(n+1) + spacing*n, plus one more spacing after the
                // first row. Example: height 40 px and spacing 20 px give a bottom of 40+20+20...
                // for row 1: 80+20+20 = 120.
                currentLineHeight = itemHeight * (linesCount+1) + itemSpacing * linesCount + ( linesCount ==0 ? 0: itemSpacing);
                itemWidthCount += itemWidth + itemSpacing;
                // The test counts a gap after every item. Example: width 300 and items 90 wide
                // with a 20 gap give 110, 220, then 330 > 300, so the third item starts a new row.
                if(itemWidthCount > widthSpecSize){
                    itemWidthCount = itemWidth + itemSpacing;
                    linesCount ++;
                    currentLineHeight = itemHeight * (linesCount+1) + itemSpacing * linesCount + ( linesCount ==0 ? 0: itemSpacing);
                }
                totalHeight = currentLineHeight;
            }
        }

        setMeasuredDimension(widthSpecSize, totalHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = this.getChildCount();
        final int parentWidth = r - l;

        // 放置childview的当前横坐标
        int xPos = 0;

        // 放置childview的当前纵坐标
        int yPos = 0;

        int currentLine = 0;
        int currentLineHeight = 0;
        int itemHeight  = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // xPos becomes the child's right edge, so each child is drawn after a leading gap; the
            // first child 90 wide with a 20 gap spans 20..110.
            xPos += width + itemSpacing;
            currentLineHeight = height * (currentLine+1) + itemSpacing * currentLine + ( currentLine ==0 ? 0: itemSpacing);
            itemHeight = height;
            yPos = currentLineHeight;
            if (xPos > parentWidth) {
                xPos = width + itemSpacing;
                currentLine ++;
                currentLineHeight = height * (currentLine+1) + itemSpacing * currentLine + ( currentLine ==0 ? 0: itemSpacing);
                yPos = currentLineHeight;
            }

            // The child's top is its row's bottom minus its own height.
            child.layout(xPos - width, yPos - itemHeight, xPos, yPos);
        }
    }

}
