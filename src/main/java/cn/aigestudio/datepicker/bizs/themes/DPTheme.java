/*
 * An abstract set of eleven int getters that every theme must supply. DPBaseTheme gives a fixed
 * value for each, and DPTManager forwards its own getters of the same names to them.
 */
package cn.aigestudio.datepicker.bizs.themes;

/**
 * Each implementation supplies eleven int values; DPTManager forwards each getter to whichever
 * implementation it currently holds.
 */
public abstract class DPTheme {
    public abstract int colorBackground();

    public abstract int colorPointerCircle();

    public abstract int colorTitleBackground();

    public abstract int colorTitleText();

    public abstract int colorMarkDot();

    public abstract int colorPointerText();

    public abstract int pQ();

    public abstract int colorWeekendText();

    public abstract int pS();

    public abstract int colorTodayText();

    public abstract int colorDayText();
}
