package cn.aigestudio.datepicker.a.c;

/**
 * Chinese texts.
 */
public class a_2 extends b_2 {

    /**
     * Label drawn under today's number.
     */
    @Override
    public String pH() {
        return "今天";
    }

    /**
     * Week-day titles, Sunday first.
     */
    @Override
    public String[] pI() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }
}
