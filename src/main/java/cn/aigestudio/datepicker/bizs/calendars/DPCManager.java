/*
 * Keeps one process-wide set of marked day strings and builds any month as a 6×7 grid of DPInfo
 * cells, which DatePicker uses both to draw and to find the tapped day. Marks are matched by exact
 * string, so a zero-padded month or day never matches a cell's date. addMarks and clearMarks
 * change only what later monthCells calls report, so a view must redraw before new marks show.
 */
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.aigestudio.datepicker.entities.DPInfo;

/**
 * Shared store of the marked days ("yyyy-M-d", no zero padding) and maker of a month's cells.
 */
public class DPCManager {
    private static DPCManager instance;
    private Set<String> marks = new HashSet<>();

    /**
     * Created on the first call; after that every caller gets the same instance and the same
     * marks.
     */
    public static DPCManager getInstance() {
        if (instance == null) {
            instance = new DPCManager();
        }
        return instance;
    }

    /**
     * Marks these days in addition to the ones marked before.
     */
    public void addMarks(List<String> dates) {
        // Because marks is a set, adding a day twice keeps one entry; a null list throws
        // NullPointerException from addAll.
        marks.addAll(dates);
    }

    /**
     * Forgets every marked day; a new picker starts without marks.
     */
    public void clearMarks() {
        marks.clear();
    }

    /**
     * The month (1..12) as 6 weeks of 7 days, Sunday first. Cells outside the month have
     * isInMonth false and empty texts. In a day's cell, date reads "yyyy-M-d" and isWeekend means
     * Saturday or Sunday.
     */
    public DPInfo[][] monthCells(int year, int month) {
        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so only year, month and day 1 are set; Calendar
        // months are 0-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Weekday of day 1 as a column from 0 (Sunday) to 6 (Saturday); for example, a month
        // starting on Wednesday gives 4 - 1 = 3.
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        DPInfo[][] cells = new DPInfo[6][7];
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                DPInfo cell = new DPInfo();
                // With firstColumn 3, cell (0,3) gets day 1 and cell (1,0) gets day 5; values
                // below 1 or above days become padding cells. Six rows always suffice: a 31-day
                // month starting on Saturday ends at row 5, column 1.
                int day = row * 7 + column - firstColumn + 1;
                if (day >= 1 && day <= days) {
                    cell.dayText = String.valueOf(day);
                    cell.date = year + "-" + month + "-" + day;
                    cell.isInMonth = true;
                    // today is read once per call, so a grid built just before midnight keeps the
                    // old day flagged until it is rebuilt.
                    cell.isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month - 1
                            && today.get(Calendar.DAY_OF_MONTH) == day;
                    cell.isWeekend = column == 0 || column == 6;
                    // Only cells inside the month look up marks, so a marked day never shows in
                    // the padding of a neighbouring month.
                    cell.isMarked = marks.contains(cell.date);
                } else {
                    cell.dayText = "";
                    cell.date = "";
                }
                cells[row][column] = cell;
            }
        }
        return cells;
    }
}
