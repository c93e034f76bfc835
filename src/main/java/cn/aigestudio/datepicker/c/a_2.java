package cn.aigestudio.datepicker.c;

/**
 * Plain public fields with no initial values set, so the booleans start false and the strings
 * null.
 */
public class a_2 {

    public String ahi;
    public String ahj;
    public boolean ahk;
    public boolean ahl;
    public boolean ahm;
    public boolean ahn;
    public boolean aho;
    public boolean ahp;
    public boolean ahq;
    public boolean ahr;
    public boolean ahs;
    public boolean aht;
    public boolean ahu;
    public boolean ahv;
    public boolean ahw;

}
