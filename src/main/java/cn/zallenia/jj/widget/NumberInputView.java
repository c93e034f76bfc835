/*
 * Collects a fixed number of digits from the soft keyboard and draws them one per rounded box,
 * without an EditText. Key presses land in onKeyDown, which edits the StringBuilder and redraws.
 * Once the buffer reaches count, it hides the keyboard and passes the digits to the finish
 * listener. Box width and height come from 50 dp defaults, or from the given size under an exact
 * measure spec. The keyboard is requested on construction and on every touch.
 */
package cn.zallenia.jj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import cn.zallenia.jj.R;
import cn.zallenia.jj.util.DisplayUtils;

public class NumberInputView extends View {

	/**
	 * Number of boxes and the maximum digit count; 4 unless set from attributes. The others also
	 * start at the defaults that the attributes fall back to.
	 */
	private int count = 4;
	private int textColor = getResources().getColor(R.color.text_black);
	private int borderColor = getResources().getColor(R.color.text_black);
	private int textSize = DisplayUtils.dip2px(getContext(), 10f);
	private int itemSpacing = DisplayUtils.dip2px(getContext(), 10f);
	private int itemWidth;
	private int itemHeight;

	/**
	 * Typed digits in order, cut back to count characters by key handling, setCurrentNumber and
	 * each draw.
	 */
	private StringBuilder inputBuffer = new StringBuilder();
	private Paint borderPaint = new Paint();
	private TextPaint textPaint = new TextPaint();
	private InputMethodManager inputMethodManager;
	/**
	 * Text baseline, computed on the first draw and then reused, so later height changes do not
	 * move it.
	 */
	private float baselineY = 0;

	public interface InputFinishListener{
		void onInputFinished(String checkCode);
	}
	
	private InputFinishListener finishListener;
	
	public void setOnInputFinishListener(InputFinishListener finishListener){
		this.finishListener = finishListener;
	}

	public NumberInputView(Context context) {
		this(context, null);
	}

	public NumberInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute values override the field defaults; the three-argument constructor repeats the
		// same reads.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.NumberInputView);
			count = a.getInteger(R.styleable.NumberInputView_niv_count, 4);
			textColor = a.getColor(R.styleable.NumberInputView_niv_textColor,
					getContext().getResources().getColor(R.color.text_black));
			borderColor = a.getColor(R.styleable.NumberInputView_niv_borderColor,
					getContext().getResources().getColor(R.color.text_black));
			textSize = a
					.getDimensionPixelSize(R.styleable.NumberInputView_niv_textSize,
							DisplayUtils.dip2px(getContext(), 10f));
			itemSpacing = a
					.getDimensionPixelSize(R.styleable.NumberInputView_niv_spacing,
							DisplayUtils.dip2px(getContext(), 10f));
			a.recycle();
		}
		init();
	}

	public NumberInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.NumberInputView);
			count = a.getInteger(R.styleable.NumberInputView_niv_count, 4);

			textColor = a.getColor(R.styleable.NumberInputView_niv_textColor,
					getContext().getResources().getColor(R.color.text_black));
			borderColor = a.getColor(R.styleable.NumberInputView_niv_borderColor,
					getContext().getResources().getColor(R.color.text_black));
			textSize = a
					.getDimensionPixelSize(R.styleable.NumberInputView_niv_textSize,
							DisplayUtils.dip2px(getContext(), 10f));
			itemSpacing = a
					.getDimensionPixelSize(R.styleable.NumberInputView_niv_spacing,
							DisplayUtils.dip2px(getContext(), 10f));
			a.recycle();
		}
		init();
	}

	private void init() {
		// Both box sizes start at 50 dp, and onMeasure replaces each one when its matching spec is
		// EXACTLY.
		itemWidth = DisplayUtils.dpToPx(getContext(), 50);
		itemHeight = DisplayUtils.dpToPx(getContext(), 50);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);

		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);

		inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		setFocusableInTouchMode(true);
		// The view is made focusable in touch mode before the keyboard request, so the delayed
		// requestFocus has a focusable view to act on.
		showKeyboard();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int wDefault = getDefaultWidth();
		int hDefault = getDefaultHeight();

		int width, height;
		switch (wSpecMode){
			case MeasureSpec.AT_MOST:
				// AT_MOST ignores the offered size and uses the box-based default.
				width = wDefault;

				break;
			case MeasureSpec.EXACTLY:
				width = wSpecSize;
				// An exact width is shared out after spacing: width 260, spacing 20 and count 4
				// give (260 - 60) / 4 = 50 per box. Count must be at least 1 here.
				itemWidth = (width - itemSpacing * (count - 1)) / count;
				break;
			case MeasureSpec.UNSPECIFIED:
				width = getDefaultWidth();
				break;
			default:
				width = wDefault;
				break;
		}
		switch (hSpecMode){
			case MeasureSpec.AT_MOST:
				height = hDefault;
				break;
			case MeasureSpec.EXACTLY:
				height = hSpecSize;
				itemHeight = height;
				break;
			case MeasureSpec.UNSPECIFIED:
				height = getDefaultHeight();
				break;
			default:
				height = hDefault;
				break;
		}
		setMeasuredDimension(width, height);  // 保存测试尺寸
	}

	private int getDefaultWidth() {
		return count * itemWidth + itemSpacing * (count - 1);
	}

	private int getDefaultHeight() {
		return itemHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBorders(canvas);
		
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float textHeight = metrics.bottom - metrics.top;
		if(baselineY == 0){
			// Centres the glyph box vertically in the view; for height 100 with top -30 and bottom
			// 8, the text height of 38 gives 100 - 31 - 8 = 61.
			baselineY = getHeight() - (getHeight() - textHeight) / 2 - metrics.bottom;
		}
		int x, y;
		x = itemWidth / 2;
		y = (int) baselineY;
		if (!TextUtils.isEmpty(inputBuffer)) {
			// 姑且认为用户想要的是第一个
			if(inputBuffer.length() > count){
				inputBuffer.delete(count, inputBuffer.length());
			}
			for (int i = 0; i < inputBuffer.length(); i++) {
				// Each digit is centred in box i at itemWidth/2 + i * (itemWidth + itemSpacing).
				canvas.drawText(inputBuffer.charAt(i) + "", x + itemWidth * i + itemSpacing * i, y,
						textPaint);
			}
		}
	}

	private void drawBorders(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			RectF rect = new RectF(
					(itemWidth + itemSpacing) * i,
					0,
					(itemWidth + itemSpacing) * i + itemWidth,
					getHeight());
			// Box height follows the view height, not itemHeight, with a corner radius of 10 px.
			canvas.drawRoundRect(rect, 10, 10, borderPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		showKeyboard();
		return super.onTouchEvent(event);
	}

	/**
	 * Delete removes the last digit. A digit key appends its value, keyCode minus KEYCODE_0, and
	 * is ignored once count digits are held. Reaching exactly count fires the listener once per
	 * fill, and the event is passed to the superclass either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 0-9
		if(keyCode == KeyEvent.KEYCODE_DEL && inputBuffer.length() > 0){
			inputBuffer.deleteCharAt(inputBuffer.length() - 1);
			invalidate();
		}else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			if(inputBuffer.length() >= count){
				// 输入长度超出我们允许的最大长度，丢弃掉
			}else{
				// 不超出，添加
				inputBuffer.append(keyCode - KeyEvent.KEYCODE_0);
				invalidate();
				if(inputBuffer.length() == count){
					hideKeyboard();
					if(finishListener != null){
						finishListener.onInputFinished(inputBuffer.toString());
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Asks the input method for a numeric keyboard.
		outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
		return super.onCreateInputConnection(outAttrs);
	}
	
	public String getCurrentNumber(){
		return inputBuffer.toString();
	}
	
	/**
	 * Replaces the digits, keeping only the first count characters; it does not notify the finish
	 * listener, and the redraw is posted to the view's message queue.
	 */
	public void setCurrentNumber(String currentNumber){
		if(!TextUtils.isEmpty(inputBuffer)){
			inputBuffer.delete(0, inputBuffer.length());
		}
		if(!TextUtils.isEmpty(currentNumber)){
			if(currentNumber.length() > count){
				currentNumber = currentNumber.substring(0, count);
			}
			inputBuffer.append(currentNumber);
		}
		post(new Runnable() {
			
			@Override
			public void run(){
				invalidate();
			}
		});
	}
	
	/**
	 * After a 100 ms delay, requests focus first and then asks the input method to show the
	 * keyboard for this view.
	 */
	private void showKeyboard(){
		// 弹出键盘
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				NumberInputView.this.requestFocus();
				inputMethodManager.viewClicked(NumberInputView.this);
		        inputMethodManager.showSoftInput(NumberInputView.this,
		        		InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}
	
	private void hideKeyboard(){
		post(new Runnable() {
			
			@Override
			public void run() {
				// Hides the keyboard only when an input method is active; the window token ties
				// the request to this view's window.
				if(inputMethodManager.isActive()){
					inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
				}
			}
		});
	}

}
