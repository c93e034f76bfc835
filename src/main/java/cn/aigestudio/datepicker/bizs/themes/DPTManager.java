/*
 * Holds the theme that DatePicker reads on every onDraw, so calling setTheme and then redrawing
 * recolours the calendar. The private constructor installs a DPCNTheme, so the getters work before
 * any setTheme call. Eleven getters delegate one to one to the DPTheme methods of the same name;
 * pV and pW cast to DPCNTheme because only that class declares them.
 */
package cn.aigestudio.datepicker.bizs.themes;

/**
 * Single shared holder that starts with a DPCNTheme and forwards every getter to the current
 * DPTheme.
 */
public final class DPTManager {
    private static DPTManager instance;
    private DPTheme theme;

    private DPTManager() {
        setTheme(new DPCNTheme());
    }

    /**
     * Made on the first call and then shared, so a theme set by one caller applies to every
     * DatePicker.
     */
    public static DPTManager getInstance() {
        if (instance == null)
            instance = new DPTManager();
        return instance;
    }

    /**
     * Replaces the theme for every later call. With null, the forwarding getters throw
     * NullPointerException, while pV and pW return 0 because instanceof is false for null.
     */
    public void setTheme(DPTheme theme) {
        this.theme = theme;
    }

    public int colorTitleBackground() {
        return theme.colorTitleBackground();
    }

    public int colorBackground() {
        return theme.colorBackground();
    }

    public int colorPointerCircle() {
        return theme.colorPointerCircle();
    }

    public int colorTitleText() {
        return theme.colorTitleText();
    }

    public int colorMarkDot() {
        return theme.colorMarkDot();
    }

    public int colorPointerText() {
        return theme.colorPointerText();
    }

    public int pQ() {
        return theme.pQ();
    }

    public int colorWeekendText() {
        return theme.colorWeekendText();
    }

    public int pS() {
        return theme.pS();
    }

    public int colorTodayText() {
        return theme.colorTodayText();
    }

    public int colorDayText() {
        return theme.colorDayText();
    }

    /**
     * @return value from DPCNTheme, or 0 if the current theme is not a DPCNTheme
     */
    public int pV() {
        // A subclass of DPCNTheme also passes this check, and its overrides are what get returned.
        if (theme instanceof DPCNTheme) {
            return ((DPCNTheme) theme).pV();
        }
        return 0;
    }

    /**
     * @return value from DPCNTheme, or 0 if the current theme is not a DPCNTheme
     */
    public int pW() {
        if (theme instanceof DPCNTheme) {
            return ((DPCNTheme) theme).pW();
        }
        return 0;
    }
}
