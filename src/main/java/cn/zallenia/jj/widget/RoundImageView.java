/*
 * Clips an ImageView's drawing to a rounded rectangle by compositing. An opaque white rounded
 * rectangle is drawn into an offscreen layer as a mask, then the normal ImageView drawing goes
 * into a second layer whose paint uses SRC_IN, so image pixels survive only where the mask is. The
 * layer bounds come from onLayout, and the corner radius starts at 45dp converted to pixels.
 */
package cn.zallenia.jj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final RectF bounds = new RectF();
    /**
     * Starts as 45 in dp units; init multiplies it by screen density, e.g. 45 × 2.0 = 90 px.
     */
    private float radius = 45;
    private final Paint imagePaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);
        radius=radius*getResources().getDisplayMetrics().density;
    }

    /**
     * Takes pixels as given, without the density scaling applied to the default.
     */
    public void setRectAdius(float radius){
        this.radius=radius;
        invalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the full spec size on both axes, so under wrap_content the view fills all the space
        // offered rather than following the drawable.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = getWidth();
        final int h = getHeight();
        // draw uses these bounds for both layers and the mask, so they stay empty until the first
        // layout.
        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        // When this layer is composited, imagePaint's SRC_IN keeps only image pixels that overlap
        // the white mask below.
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }
}
