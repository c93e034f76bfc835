/*
 * Collects the upload body. The format, size, frame size, fps and duration describe the chosen
 * file, while title, team and date come from the user. Only some fields have getters.
 */
package cn.zallenia.jj.model.request;

/**
 * Body of video/upload: the chosen file's metadata (size in bytes, duration in ms) and the
 * user's title, team and match date.
 */
public class UploadVideoRequest {

    String title;
    String teamId;
    String date;
    String format;
    int width;
    int height;
    /**
     * A float holds whole byte counts exactly only up to 16,777,216, so a 100,000,001-byte file is
     * sent as 100,000,000.
     */
    float size;
    int fps;
    long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
