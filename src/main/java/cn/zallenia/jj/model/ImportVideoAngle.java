/*
 * Holds one angle's display name and image URL. Both are fixed by the constructor, since the class
 * has no setters.
 */
package cn.zallenia.jj.model;

/**
 * One camera angle offered by the angle picker: its name and cover image.
 */
public class ImportVideoAngle {

    private String displayName;
    private String imageUrl;

    public ImportVideoAngle(String displayName, String imageUrl) {
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
