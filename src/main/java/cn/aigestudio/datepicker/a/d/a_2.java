package cn.aigestudio.datepicker.a.d;

/**
 * Every method returns a fixed constant. b_2 extends this class, so a change here also changes
 * what b_2 returns unless b_2 overrides that method.
 */
public class a_2 extends d_2 {
    @Override
    public int pK() {
        return -1;
    }

    @Override
    public int pL() {
        return 1140850688;
    }

    @Override
    public int pM() {
        return -788999;
    }

    @Override
    public int pN() {
        return -291923559;
    }

    @Override
    public int pO() {
        return -1997309062;
    }

    @Override
    public int pP() {
        return -1;
    }

    @Override
    public int pQ() {
        return 3355443;
    }

    @Override
    public int pR() {
        return -289371484;
    }

    @Override
    public int pS() {
        return -285769598;
    }

    @Override
    public int pT() {
        return -301989633;
    }

    @Override
    public int pU() {
        return -2130782506;
    }
}
