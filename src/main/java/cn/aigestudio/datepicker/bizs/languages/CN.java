/*
 * Simplified Chinese strings, returned by DPLManager when the default locale's language is zh.
 */
package cn.aigestudio.datepicker.bizs.languages;

/**
 * Chinese texts.
 */
public class CN extends DPLManager {

    /**
     * Label drawn under today's number.
     */
    @Override
    public String titleToday() {
        return "今天";
    }

    /**
     * Week-day titles, Sunday first.
     */
    @Override
    public String[] titleWeek() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }
}
