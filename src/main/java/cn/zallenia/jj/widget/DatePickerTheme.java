package cn.zallenia.jj.widget;

import cn.aigestudio.datepicker.a.d.d_2;
import cn.zallenia.jj.R;
import cn.zallenia.jj.application.MyApplication;

/**
 * Overrides the colour getters of d_2 with fixed ARGB values or application colour resources, read
 * through MyApplication on every call.
 */
public class DatePickerTheme extends d_2 {

    @Override
    public int pK() {
        return MyApplication.getInstance().getResources().getColor(R.color.white);
    }
    @Override
    public int pL(){
        // The alpha byte 0x44 is 68/255, about 27% opacity.
        return 0x44FC5F2E;
    }
    @Override
    public int pM() {
        return  MyApplication.getInstance().getResources().getColor(R.color.page_bg_color);
    }
    @Override
    public int pN() {
        return MyApplication.getInstance().getResources().getColor(R.color.text_grey);
    }

    @Override
    public int pO() {
        return MyApplication.getInstance().getResources().getColor(R.color.title_bg_color);
    }

    @Override
    public int pP() {
        return 0xFFFFFFFF;
    }
    @Override
    public int pQ() {
        return 0xFF333333;
    }
    @Override
    public int pR() {
        return 0xFF333333;
    }
    @Override
    public int pS() {
        return 0xFF333333;
    }
    @Override
    public int pT() {
        return  MyApplication.getInstance().getResources().getColor(R.color.text_red);
    }
    @Override
    public int pU() {
        return 0xFF333333;
    }

}
