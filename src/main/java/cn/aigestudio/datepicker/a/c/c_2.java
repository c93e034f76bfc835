package cn.aigestudio.datepicker.a.c;

/**
 * English texts.
 */
public class c_2 extends b_2 {

    /**
     * Label drawn under today's number.
     */
    @Override
    public String pH() {
        return "Today";
    }

    /**
     * Week-day titles, Sunday first.
     */
    @Override
    public String[] pI() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }
}
