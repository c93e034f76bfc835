package cn.aigestudio.datepicker.a.d;

/**
 * Adds pV and pW on top of a_2's values. c_2 returns 0 for these two whenever its current theme is
 * some other d_2.
 */
public class b_2 extends a_2 {

    public int pV() {
        return -293042040;
    }

    public int pW() {
        return 1354006898;
    }
}
