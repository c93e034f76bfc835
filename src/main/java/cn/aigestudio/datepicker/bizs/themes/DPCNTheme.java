/*
 * The theme DPTManager starts with; it keeps every inherited value. DPTManager reaches pV and pW
 * only through an instanceof check, because DPTheme does not declare them.
 */
package cn.aigestudio.datepicker.bizs.themes;

/**
 * Adds pV and pW on top of DPBaseTheme's values. DPTManager returns 0 for these two whenever its
 * current theme is some other DPTheme.
 */
public class DPCNTheme extends DPBaseTheme {

    public int pV() {
        return -293042040;
    }

    public int pW() {
        return 1354006898;
    }
}
