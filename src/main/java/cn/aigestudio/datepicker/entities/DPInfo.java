/*
 * One day cell of the grid that DPCManager.monthCells builds and DatePicker reads. Only cells with
 * isInMonth true hold a number in dayText; DatePicker parses it with Integer.parseInt, and the
 * empty text of padding cells would not parse.
 */
package cn.aigestudio.datepicker.entities;

/**
 * Plain public fields with no initial values set, so the booleans start false and the strings
 * null.
 */
public class DPInfo {

    public String dayText;
    public String date;
    public boolean isInMonth;
    public boolean isToday;
    public boolean isWeekend;
    public boolean isMarked;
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
