/*
 * Shows a random verification code, digits only or digits mixed with ASCII letters, drawn once
 * into a cached bitmap with rotated, randomly coloured characters plus noise points and lines. The
 * constructor reads the XML attributes and then generates the code, so measuring already has text
 * to size against. onDraw builds the bitmap lazily; refresh swaps in a new code and drops the
 * bitmap so the next draw rebuilds it. verify compares input against the current code regardless
 * of letter case.
 */
package cn.zallenia.jj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.zallenia.jj.R;

import java.util.Random;

public class VerifyCode extends View {

    private String code;
    private int codeLength = 4;
    private Paint mPaint;
    private Rect textBounds;

    /**
     * 16sp converted to pixels with the current font scale; runs after super(), so getResources()
     * is ready.
     */
    private int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16f,getResources().getDisplayMetrics());
    private int backgroundColor = 0xFFFFFFFF;
    /**
     * false by default, which gives digits only.
     */
    private boolean includeLetters;
    private int noisePointCount = 100;
    private int noiseLineCount = 3;

    private Bitmap bitmap;


    /**
     * A view made in code takes the default for every attribute.
     */
    public VerifyCode(Context context) {
        this(context, null);
    }

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        initPaint();
    }
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerifyCode);
        // Only attributes present in XML are visited. A missing attribute keeps its field's
        // default, the same as given below, e.g. no code length gives a code of 4.
        int attrCount = array.getIndexCount();
        for (int i = 0; i<attrCount; i++){
            int attr = array.getIndex(i);
            switch (attr){
                case R.styleable.VerifyCode_vc_codeLength:
                    codeLength = array.getInteger(attr,4);
                    break;
                case R.styleable.VerifyCode_vc_includeLetters:
                    includeLetters = array.getBoolean(attr,false);
                    break;
                case R.styleable.VerifyCode_vc_pointNum:
                    noisePointCount = array.getInteger(attr,100);
                    break;
                case R.styleable.VerifyCode_vc_lineNum:
                    noiseLineCount = array.getInteger(attr,3);
                    break;
                case R.styleable.VerifyCode_vc_textSize:
                    textSize = array.getDimensionPixelSize(attr,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16f,getResources().getDisplayMetrics()));
                    break;
                case R.styleable.VerifyCode_vc_backgroundColor:
                    backgroundColor = array.getColor(attr, 0xFFFFFFFF);
                    break;
            }
        }
        // TypedArray must be returned to the pool after its last read.
        array.recycle();
    }
    private void initPaint() {
        // Generated before any measuring, since onMeasure sizes the view from this text.
        code = generateCode(codeLength,includeLetters);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        textBounds = new Rect();
        // Measured at the Paint's default size; onMeasure measures again at textSize.
        mPaint.getTextBounds(code,0,code.length(),textBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // With wrap_content or an unspecified size, the view hugs the tight text bounds plus
        // padding; an exact size is kept as given.
        if (widthSpecMode != MeasureSpec.EXACTLY){
            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(code,0,code.length(),textBounds);
            width = (int) (textBounds.width() + getPaddingLeft() + getPaddingRight());
        }
        if (heightSpecMode != MeasureSpec.EXACTLY){
            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(code,0,code.length(),textBounds);
            height = (int) (textBounds.height() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(width,height);
    }
    /**
     * Static, so these are shared by every instance. onDraw sets them just before it builds the
     * bitmap, and the static noise helpers read them.
     */
    private static int viewWidth;
    private static int viewHeight;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Built at the first draw size and then reused, until refresh drops it.
        if (bitmap == null){
            bitmap = drawCodeBitmap();
        }
        // Drawn at the view's origin, so padding does not shift the bitmap.
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
    }
    private Bitmap drawCodeBitmap() {
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Sized to the current view; a zero width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);

        //code
        mPaint.setStrokeWidth(3);
        mPaint.setTextSize(textSize);
        float totalCodeWidth = mPaint.measureText(code);
        // Gives each character an equal slot, e.g. 80 px total for 4 characters is 20 px each.
        float codeWidth = totalCodeWidth / code.length();
        for (int i = 1; i <= code.length(); i++){
            // Magnitude 0–14, negated half the time, so each character tilts between -14 and +14
            // degrees.
            int degrees = random.nextInt(15);
            if (random.nextInt(2) != 1) degrees = -degrees;
            canvas.save();
            // Rotates about the view's centre, not the character's own position.
            canvas.rotate(degrees, viewWidth / 2, viewHeight / 2);
            // Each channel is in 20–219, keeping text away from pure black and white.
            mPaint.setARGB(255,random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) +20);
            // E.g. slot 20 px and height 50: the third character goes at x = 2 × 20 + 5 = 45,
            // baseline y = 40.
            canvas.drawText(String.valueOf(code.charAt(i - 1)), (i - 1) * codeWidth + 5, viewHeight * 4 / 5f, mPaint);
            canvas.restore();//not accumulate the rotation
        }

        // One colour, picked once, serves all noise points and lines.
        mPaint.setARGB(255,random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) +20);
        mPaint.setStrokeWidth(1);
        for (int i = 0; i < noisePointCount; i++){
            drawNoisePoint(canvas, mPaint);
        }
        for (int i = 0;i < noiseLineCount; i++){
            drawNoiseLine(canvas, mPaint);
        }
        return bitmap;
    }
    private static Random random = new Random();
    private static void drawNoisePoint(Canvas canvas, Paint mPaint) {
        // Shifted by 10, so x falls in 10 to width+9 and some points land outside the bitmap.
        PointF pointF = new PointF(random.nextInt(viewWidth)+10, random.nextInt(viewHeight)+10);
        canvas.drawPoint(pointF.x, pointF.y, mPaint);
    }
    private static void drawNoiseLine(Canvas canvas, Paint mPaint) {
        canvas.drawLine(random.nextInt(viewWidth), random.nextInt(viewHeight), random.nextInt(viewWidth), random.nextInt(viewHeight), mPaint);
    }

    /**
     * generate string code
     */
    public String generateCode(int codeLength, boolean includeLetters){
        Random random = new Random();
        String code = "";
        for (int i = 0; i < codeLength; i++){
            if (includeLetters){
                // Each position is a letter or a digit with equal chance.
                String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
                if ("char".equalsIgnoreCase(charOrNum)){
                    // 65 and 97 are ASCII 'A' and 'a', so a letter is upper or lower case with
                    // equal chance.
                    int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                    code = code + (char) (random.nextInt(26) + temp);
                }else if ("num".equalsIgnoreCase(charOrNum)){
                    code = code + String.valueOf(random.nextInt(10));
                }
            }else {
                code = code + String.valueOf(random.nextInt(10));
            }
        }
        return code;
    }

    /**
     * @return whether code is equal to this.code or not.
     */
    public Boolean verify(String code){
        // Case is ignored, so "aB3x" matches "Ab3X"; a null argument yields false.
        return this.code.equalsIgnoreCase(code);
    }

    /**
     * Refresh the verify code
     */
    public void refresh() {
        // The new code applies to verify at once, even before the view redraws.
        code = generateCode(codeLength,includeLetters);
        // Rebuilt by the next onDraw, at this view's size then.
        bitmap = null;
        invalidate();
    }
}
