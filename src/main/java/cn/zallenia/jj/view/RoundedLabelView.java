/*
 * Draws a text label on a solid rounded-rectangle background whose fill colour is a hex string,
 * with an orange value as the default. The other constructors chain to the three-argument one.
 * That constructor converts the dp sizes to pixels first, then builds the background, text style,
 * padding and layout params, so the padding fields are set before they are read.
 */
package cn.zallenia.jj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallenia.jj.util.DisplayUtils;

public class RoundedLabelView extends TextView{
    /**
     * Hex colour string passed to Color.parseColor on every background rebuild, so it must be in a
     * form that method accepts.
     */
    private String backgroundColor = "#FF8A21";   //设置颜色

    private int horizontalPadding;
    private int verticalPadding;
    private int marginSize;

    public RoundedLabelView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initDimens();
        initView();
    }

    public RoundedLabelView(Context context)
    {
        this(context, null);
    }

    public RoundedLabelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void initDimens()
    {
        horizontalPadding = DisplayUtils.dpToPx(getContext(), 13);
        verticalPadding = DisplayUtils.dpToPx(getContext(), 6);
        marginSize = DisplayUtils.dpToPx(getContext(), 10);
    }

    private void initView()
    {
        updateBackground();
        setTextSize(DisplayUtils.dpToPx(getContext(), 5));
        setTextColor(Color.parseColor("#333333"));

        // The layout params are LinearLayout ones: they fill the parent's width, wrap the content
        // height and centre by gravity.
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.CENTER;
        setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setLayoutParams(vlp);
    }

    private void updateBackground()
    {
        float rad = DisplayUtils.dpToPx(getContext(), 19);
        // RoundRectShape reads these eight values as x and y radii for the four corners, so every
        // corner gets the same 19 dp radius. The null inner rectangle makes the shape fully
        // filled.
        float[] floats = new float[] { rad, rad, rad, rad, rad, rad, rad, rad };
        RoundRectShape roundRectShape = new RoundRectShape(floats, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);

        drawable.getPaint().setColor(Color.parseColor(backgroundColor));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(drawable);
    }

    /**
     * An empty or null argument restores the default colour, and the whole background drawable is
     * rebuilt rather than recoloured.
     */
    public void setType(String backgroudColor)
    {
        backgroundColor=TextUtils.isEmpty(backgroudColor)?"#FF8A21":backgroudColor;
        updateBackground();
    }
}
