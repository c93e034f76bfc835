/*
 * Collects the import choices one step at a time. Each step sets its id and name pair or its
 * single value, and later steps can read earlier values back through the getters. Fields stay null
 * until their step sets them. Being Serializable with a fixed version, the half-filled body can be
 * written out and read back with its state intact.
 */
package cn.zallenia.jj.model.request;

import java.io.Serializable;

/**
 * Body of video/importStadium, filled along the import screens (team and stadium, half court,
 * time span and camera, title). startTime and endTime are epoch ms as strings.
 */
public class CompleteReeeVideoInfo implements Serializable {

    static final long serialVersionUID = 1L;

    String teamId;
    String teamName;
    String stadiumId;
    String stadiumName;
    String halfCourtId;
    String halfCourtName;
    /**
     * Epoch ms as text, for example String.valueOf(ms). Parse both times before comparing them,
     * because text order differs from number order for different lengths: "999" sorts after
     * "1000".
     */
    String startTime;
    String endTime;
    String cameraCode;
    String title;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getStadiumId() {
        return stadiumId;
    }

    public void setStadiumId(String stadiumId) {
        this.stadiumId = stadiumId;
    }

    public String getStadiumName() {
        return stadiumName;
    }

    public void setStadiumName(String stadiumName) {
        this.stadiumName = stadiumName;
    }

    public String getHalfCourtId() {
        return halfCourtId;
    }

    public void setHalfCourtId(String halfCourtId) {
        this.halfCourtId = halfCourtId;
    }

    public String getHalfCourtName() {
        return halfCourtName;
    }

    public void setHalfCourtName(String halfCourtName) {
        this.halfCourtName = halfCourtName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * cameraCode and title can be set, but they can only be read through the package-private
     * fields.
     */
    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
