/*
 * Holds a single constant; DatePicker reports a tapped day to its listener only when its mode
 * equals SINGLE.
 */
package cn.aigestudio.datepicker.cons;

/**
 * How the picker takes a tap on a day. SINGLE: the tapped day becomes the pointer day and is
 * reported at once.
 */
public enum DPMode {
    SINGLE
}
