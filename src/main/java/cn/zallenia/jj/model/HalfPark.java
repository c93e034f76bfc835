/*
 * Holds the id, name and image of one half court as the server sends them; it has getters only.
 */
package cn.zallenia.jj.model;

/**
 * A half court of a stadium (stadium/halfCourtList).
 */
public class HalfPark {

    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
