/*
 * Carries a team id, one int role and a list of integer jurisdictions; the list is stored by
 * reference.
 */
package cn.zallenia.jj.model.request;

import java.util.ArrayList;

public class SetJurisdictionRequset {

    private String teamId;

    private int role;

    private ArrayList<Integer> jurisdictions;

    public SetJurisdictionRequset(String teamId, int role, ArrayList<Integer> jurisdictions) {
        this.teamId = teamId;
        this.role = role;
        this.jurisdictions = jurisdictions;
    }
}
