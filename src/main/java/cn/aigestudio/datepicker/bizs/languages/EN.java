/*
 * English strings for every default language other than zh; the seven titles line up with the
 * Sunday-first columns of DPCManager.monthCells.
 */
package cn.aigestudio.datepicker.bizs.languages;

/**
 * English texts.
 */
public class EN extends DPLManager {

    /**
     * Label drawn under today's number.
     */
    @Override
    public String titleToday() {
        return "Today";
    }

    /**
     * Week-day titles, Sunday first.
     */
    @Override
    public String[] titleWeek() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }
}
