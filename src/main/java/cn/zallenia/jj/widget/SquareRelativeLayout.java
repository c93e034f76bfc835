/*
 * Measures a RelativeLayout with its width spec on both axes, so its height always follows its
 * width.
 */
package cn.zallenia.jj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is never consulted, so children get laid out against the
        // width limit on both axes.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); //高度与宽度一样
    }
}
