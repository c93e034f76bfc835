package cn.aigestudio.datepicker.a.c;

import java.util.Locale;

/**
 * Holds one shared instance, picked from the default locale's language the first time pJ is
 * called.
 */
public abstract class b_2 {
    private static b_2 ahb;

    /**
     * Returns the shared instance, chosen by the language of the default locale.
     */
    public static b_2 pJ() {
        // The language is read only once, so a later change to the default locale keeps the first
        // choice.
        if (ahb == null) {
            String language = Locale.getDefault().getLanguage();
            if (language.toLowerCase().equals("zh")) {
                ahb = new a_2();
            } else {
                ahb = new c_2();
            }
        }
        return ahb;
    }

    public abstract String pH();

    public abstract String[] pI();
}
