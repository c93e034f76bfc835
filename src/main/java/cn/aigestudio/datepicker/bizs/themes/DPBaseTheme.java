/*
 * Supplies the default theme as fixed int constants. DatePicker passes the colour getters straight
 * to Paint.setColor or Canvas.drawColor, so each value is used as a packed ARGB colour.
 */
package cn.aigestudio.datepicker.bizs.themes;

/**
 * Every method returns a fixed constant. DPCNTheme extends this class, so a change here also
 * changes what DPCNTheme returns unless DPCNTheme overrides that method.
 */
public class DPBaseTheme extends DPTheme {
    @Override
    public int colorBackground() {
        return -1;
    }

    @Override
    public int colorPointerCircle() {
        return 1140850688;
    }

    @Override
    public int colorTitleBackground() {
        return -788999;
    }

    @Override
    public int colorTitleText() {
        return -291923559;
    }

    @Override
    public int colorMarkDot() {
        return -1997309062;
    }

    @Override
    public int colorPointerText() {
        return -1;
    }

    @Override
    public int pQ() {
        return 3355443;
    }

    @Override
    public int colorWeekendText() {
        return -289371484;
    }

    @Override
    public int pS() {
        return -285769598;
    }

    @Override
    public int colorTodayText() {
        return -301989633;
    }

    @Override
    public int colorDayText() {
        return -2130782506;
    }
}
