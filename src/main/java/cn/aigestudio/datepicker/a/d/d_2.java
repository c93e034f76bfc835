package cn.aigestudio.datepicker.a.d;

/**
 * Each implementation supplies eleven int values; c_2 forwards each getter to whichever
 * implementation it currently holds.
 */
public abstract class d_2 {
    public abstract int pK();

    public abstract int pL();

    public abstract int pM();

    public abstract int pN();

    public abstract int pO();

    public abstract int pP();

    public abstract int pQ();

    public abstract int pR();

    public abstract int pS();

    public abstract int pT();

    public abstract int pU();
}
