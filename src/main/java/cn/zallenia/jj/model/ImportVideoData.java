package cn.zallenia.jj.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups the videos listed under one date; Serializable.
 */
public class ImportVideoData implements Serializable{

    public String date;
    public ArrayList<ImportVideo> videos;
}
