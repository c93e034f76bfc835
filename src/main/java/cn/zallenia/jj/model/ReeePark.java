/*
 * Holds one stadium with read-only fields. When no status is set, the int stays 0, which reads as
 * not added.
 */
package cn.zallenia.jj.model;

/**
 * A stadium. status, for the team: -1 added, 0 not added, 2 application rejected, 3 application
 * under review.
 */
public class ReeePark {

    private String id;
    private String name;
    private String image;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }
}
