/*
 * Supplies the colours a DPTheme-based date picker paints with, mixing fixed ARGB constants with
 * colour resources looked up through the application instance, so the picker needs that instance
 * available whenever it asks for a colour.
 */
package cn.zallenia.jj.widget;

import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;

/**
 * Overrides the colour getters of DPTheme with fixed ARGB values or application colour resources,
 * read through MyApplication on every call.
 */
public class DatePickerTheme extends DPTheme {

    @Override
    public int colorBackground() {
        return MyApplication.getInstance().getResources().getColor(R.color.white);
    }
    @Override
    public int colorPointerCircle(){
        // Alpha byte 0x44 of 0xFF leaves the pointer circle about 27% opaque, so the day
        // underneath still shows through.
        return 0x44FC5F2E;
    }
    @Override
    public int colorTitleBackground() {
        return  MyApplication.getInstance().getResources().getColor(R.color.page_bg_color);
    }
    @Override
    public int colorTitleText() {
        return MyApplication.getInstance().getResources().getColor(R.color.text_grey);
    }

    @Override
    public int colorMarkDot() {
        return MyApplication.getInstance().getResources().getColor(R.color.title_bg_color);
    }

    @Override
    public int colorPointerText() {
        // Opaque white, drawn on top of the pointer circle.
        return 0xFFFFFFFF;
    }
    @Override
    public int pQ() {
        return 0xFF333333;
    }
    @Override
    public int colorWeekendText() {
        return 0xFF333333;
    }
    @Override
    public int pS() {
        return 0xFF333333;
    }
    @Override
    public int colorTodayText() {
        return  MyApplication.getInstance().getResources().getColor(R.color.text_red);
    }
    @Override
    public int colorDayText() {
        // Same opaque dark grey as the weekend text and the two other fixed-grey getters above.
        return 0xFF333333;
    }

}
