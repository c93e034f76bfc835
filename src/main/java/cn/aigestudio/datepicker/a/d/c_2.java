package cn.aigestudio.datepicker.a.d;

/**
 * Single shared holder that starts with a b_2 and forwards every getter to the current d_2.
 */
public final class c_2 {
    private static c_2 ahc;
    private d_2 ahd;

    private c_2() {
        a(new b_2());
    }

    public static c_2 pX() {
        if (ahc == null)
            ahc = new c_2();
        return ahc;
    }

    /**
     * Replaces the theme for every later call. With null, the forwarding getters throw
     * NullPointerException, while pV and pW return 0 because instanceof is false for null.
     */
    public void a(d_2 theme) {
        this.ahd = theme;
    }

    public int pM() {
        return ahd.pM();
    }

    public int pK() {
        return ahd.pK();
    }

    public int pL() {
        return ahd.pL();
    }

    public int pN() {
        return ahd.pN();
    }

    public int pO() {
        return ahd.pO();
    }

    public int pP() {
        return ahd.pP();
    }

    public int pQ() {
        return ahd.pQ();
    }

    public int pR() {
        return ahd.pR();
    }

    public int pS() {
        return ahd.pS();
    }

    public int pT() {
        return ahd.pT();
    }

    public int pU() {
        return ahd.pU();
    }

    /**
     * @return value from b_2, or 0 if the current theme is not a b_2
     */
    public int pV() {
        if (ahd instanceof b_2) {
            return ((b_2) ahd).pV();
        }
        return 0;
    }

    /**
     * @return value from b_2, or 0 if the current theme is not a b_2
     */
    public int pW() {
        if (ahd instanceof b_2) {
            return ((b_2) ahd).pW();
        }
        return 0;
    }
}
