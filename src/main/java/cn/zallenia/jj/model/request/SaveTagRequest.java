/*
 * Bundles a teamId and a vmetaId with a list of MyPoint tag points; the list reference is stored
 * as given, not copied.
 */
package cn.zallenia.jj.model.request;

import cn.zallenia.jj.model.tagEdit.MyPoint;

import java.util.List;

public class SaveTagRequest {
    private String teamId;
    private String vmetaId;
    private List<MyPoint> tagList;

    public SaveTagRequest(String teamId, String vmetaId, List<MyPoint> tagList) {
        this.teamId = teamId;
        this.vmetaId = vmetaId;
        this.tagList = tagList;
    }
}
