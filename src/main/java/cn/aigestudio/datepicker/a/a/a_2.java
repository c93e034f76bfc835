package cn.aigestudio.datepicker.a.a;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared store of the marked days ("yyyy-M-d", no zero padding) and maker of a month's cells.
 */
public class a_2 {
    private static a_2 ahe;
    private Set<String> ahf = new HashSet<>();

    public static a_2 pG() {
        if (ahe == null) {
            ahe = new a_2();
        }
        return ahe;
    }

    /**
     * Marks these days in addition to the ones marked before.
     */
    public void l(List<String> dates) {
        ahf.addAll(dates);
    }

    /**
     * Forgets every marked day; a new picker starts without marks.
     */
    public void clearMarks() {
        ahf.clear();
    }

    /**
     * The month (1..12) as 6 weeks of 7 days, Sunday first. Cells outside the month have ahk
     * false and empty texts. In a day's cell: ahi the day number, ahj the date "yyyy-M-d", ahk
     * true, ahl today, ahm Saturday or Sunday, ahn marked.
     */
    public cn.aigestudio.datepicker.c.a_2[][] monthCells(int year, int month) {
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        cn.aigestudio.datepicker.c.a_2[][] cells = new cn.aigestudio.datepicker.c.a_2[6][7];
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                cn.aigestudio.datepicker.c.a_2 cell = new cn.aigestudio.datepicker.c.a_2();
                int day = row * 7 + column - firstColumn + 1;
                if (day >= 1 && day <= days) {
                    cell.ahi = String.valueOf(day);
                    cell.ahj = year + "-" + month + "-" + day;
                    cell.ahk = true;
                    cell.ahl = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month - 1
                            && today.get(Calendar.DAY_OF_MONTH) == day;
                    cell.ahm = column == 0 || column == 6;
                    cell.ahn = ahf.contains(cell.ahj);
                } else {
                    cell.ahi = "";
                    cell.ahj = "";
                }
                cells[row][column] = cell;
            }
        }
        return cells;
    }
}
