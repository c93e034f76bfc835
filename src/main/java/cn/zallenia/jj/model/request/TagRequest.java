/*
 * One constructor sets tagId and teamId, the other sets name, tagTypeId and teamId; fields a
 * constructor does not set stay null.
 */
package cn.zallenia.jj.model.request;

public class TagRequest {

    private String name;
    private String tagTypeId;
    private String teamId;

    private String tagId;

    public TagRequest(String tagId, String teamId) {
        this.tagId = tagId;
        this.teamId = teamId;
    }

    public TagRequest(String name, String tagTypeId, String teamId) {
        this.name = name;
        this.tagTypeId = tagTypeId;
        this.teamId = teamId;
    }


}
