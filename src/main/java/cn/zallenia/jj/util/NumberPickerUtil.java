/*
 * Resizes the NumberPicker views found inside a container so that seven columns fit the screen
 * width. findNumberPickers walks the direct children and nested LinearLayouts, and setPickerWidth
 * gives each picker the same width with a gap on both sides.
 */
package cn.zallenia.jj.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.zallenia.jj.R;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerUtil {

	/**
	 * 调整NumberPicker布局宽度适应屏幕
     */
	public static void adjustNumberPickers(FrameLayout containerView, Context mContext) {
		for (NumberPicker numberPicker : findNumberPickers(containerView)) {
			setPickerWidth(numberPicker, mContext);
		}
	}

	private static List<NumberPicker> findNumberPickers(ViewGroup viewGroup){
		List<NumberPicker> npList = new ArrayList<>();
		if(viewGroup != null){
			for(int i = 0; i < viewGroup.getChildCount() ;i++){
				View child = viewGroup.getChildAt(i);
				if(child instanceof NumberPicker){
					npList.add((NumberPicker) child);
				}else if(child instanceof LinearLayout){
					List<NumberPicker> result = findNumberPickers((ViewGroup)child);
					// The first nested LinearLayout that holds pickers returns its own list at
					// once, leaving out any pickers already gathered at this level.
					if(result.size() > 0){
						return result;
					}
				}
			}
		}
		return npList;
	}


	private static void setPickerWidth(NumberPicker numberPicker, Context mContext) {
		int screenWidth = DisplayUtils.getScreenWidth(mContext);
		int gap = (int) mContext.getResources().getDimension(R.dimen._10dp);
		// A 1080 px screen with a 30 px gap gives (1080 - 180) / 7 = 128 px per picker.
		int pickerWidth = (screenWidth - gap * 6) / 7;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pickerWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(gap, 0, gap, 0);
		numberPicker.setLayoutParams(params);
	}
}
