/*
 * Chooses the picker's text set once per process and caches it in a static field: CN for the zh
 * language, EN for every other one. Subclasses supply only the label for today and seven week-day
 * titles, which DatePicker reads on every draw.
 */
package cn.aigestudio.datepicker.bizs.languages;

import java.util.Locale;

/**
 * Holds one shared instance, picked from the default locale's language the first time
 * getInstance is called.
 */
public abstract class DPLManager {
    private static DPLManager instance;

    /**
     * Returns the shared instance, chosen by the language of the default locale.
     */
    public static DPLManager getInstance() {
        // The language is read only once, so a later change to the default locale keeps the first
        // choice.
        if (instance == null) {
            String language = Locale.getDefault().getLanguage();
            // Only the language part is compared, so a zh-TW locale also gets CN.
            if (language.toLowerCase().equals("zh")) {
                instance = new CN();
            } else {
                instance = new EN();
            }
        }
        return instance;
    }

    public abstract String titleToday();

    public abstract String[] titleWeek();
}
