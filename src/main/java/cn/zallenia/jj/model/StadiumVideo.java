/*
 * Adds only the read-only import status to the fields and selection mark inherited from TagVideo.
 */
package cn.zallenia.jj.model;

/**
 * A video the user imported from a stadium camera: a TagVideo with its import status (1 imported,
 * 2 importing, 3 failed).
 */
public class StadiumVideo extends TagVideo {

    private int status;

    public int getStatus() {
        return status;
    }
}
