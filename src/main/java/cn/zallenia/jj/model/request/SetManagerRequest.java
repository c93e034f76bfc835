/*
 * Holds a list of user ids and a team id; the list is stored as passed.
 */
package cn.zallenia.jj.model.request;

import java.util.ArrayList;

public class SetManagerRequest {

 private ArrayList<String> userIds;
    private String teamId;


    public SetManagerRequest(ArrayList<String> userIds, String teamId) {
        this.userIds = userIds;
        this.teamId = teamId;
    }
}
