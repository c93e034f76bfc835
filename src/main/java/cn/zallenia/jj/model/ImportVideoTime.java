/*
 * Holds one ruler interval with all four values fixed by the constructor. The width here is whole
 * pixels, unlike the float width of MyTime.
 */
package cn.zallenia.jj.model;

/**
 * One interval of the import ruler: its end time, label, width in px and x position.
 */
public class ImportVideoTime {

    private long time;
    private String timeText;
    private int width;
    private float nowX;

    public ImportVideoTime(long time, String timeText, int width, float nowX) {
        this.time = time;
        this.timeText = timeText;
        this.width = width;
        this.nowX = nowX;
    }
}
