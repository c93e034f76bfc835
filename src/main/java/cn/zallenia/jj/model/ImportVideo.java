/*
 * Describes one imported video: camera code, image, URL, ids, recording times, a list of time
 * nodes and a chosen setup window. The setup window is set only through
 * setUpTimeStartAndSetUpTimeEnd, which checks its length. getEffectiveTime then measures how much
 * of that window the nodes cover. Recording start and end times pass through TimeUtils.adjustTime
 * when set, and adjustmentTime can re-adjust them later.
 */
package cn.zallenia.jj.model;

import android.util.Log;

import cn.zallenia.jj.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportVideo implements Serializable {
    private String cameraCode;
    private String image;
    private String url;
    private String vid;
    private long startTime;
    private long endTime;
    private String displayName;
    private ArrayList<ImportVideoNode> nodeList;//每个视频的时间节点
    private long recEndTime;
    private long recStartTime;
    private long setUpTimeStart;
    private long setUpTimeEnd;
    public String getCameraCode() {
        return cameraCode;
    }

    public void setCameraCode(String cameraCode) {
        this.cameraCode = cameraCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ImportVideoNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(ArrayList<ImportVideoNode> nodeList) {
        this.nodeList = nodeList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getRecEndTime() {
        return recEndTime;
    }

    /**
     * The stored value is the result of TimeUtils.adjustTime, so getRecEndTime returns the
     * adjusted time rather than the argument; setRecStartTime below does the same.
     */
    public void setRecEndTime(long recEndTime) {
        this.recEndTime = TimeUtils.adjustTime(recEndTime, false);
    }

    public long getRecStartTime() {
        return recStartTime;
    }

    public void setRecStartTime(long recStartTime) {
        this.recStartTime = TimeUtils.adjustTime(recStartTime, false);
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Re-applies TimeUtils.adjustTime to the stored values in place: the start with false, the end
     * with true.
     */
    public void adjustmentTime(){
        recStartTime = TimeUtils.adjustTime(recStartTime,false);
        recEndTime = TimeUtils.adjustTime(recEndTime,true);
    }

    public long getSetUpTimeEnd() {
        return setUpTimeEnd;
    }

    public void setSetUpTimeEnd(long setUpTimeEnd) {
        this.setUpTimeEnd = setUpTimeEnd;
    }

    public long getSetUpTimeStart() {
        return setUpTimeStart;
    }

    public void setSetUpTimeStart(long setUpTimeStart) {
        this.setUpTimeStart = setUpTimeStart;
    }

    /**
     * Sums, over every node, the length of the node's overlap with the setup window. Example:
     * window 100–500 with nodes 0–200 and 400–1000 gives 100 + 100 = 200.
     */
    public long getEffectiveTime(){
        // A bound of zero or less counts as no window set, so nothing is measured.
        if (setUpTimeStart <= 0 || setUpTimeEnd <= 0){
            return 0;
        }
        long totalTime = 0;
        if (nodeList != null) {
            for (ImportVideoNode node : nodeList){
                // A node counts only if it overlaps the window strictly; a node that merely
                // touches an edge adds nothing.
                if (setUpTimeStart < node.getEndTime()
                    && setUpTimeEnd > node.getStartTime()){
                    totalTime +=  Math.min(setUpTimeEnd, node.getEndTime())-Math.max(setUpTimeStart, node.getStartTime());
                }
            }
        }
        return totalTime;
    }

    /**
     * Times are in milliseconds, as 30 * 1000 for the 30-second limit shows. Returns null and
     * stores both values when they pass, or a Chinese error message and leaves the stored window
     * unchanged.
     */
    public String setUpTimeStartAndSetUpTimeEnd(long start, long endTime){
        Log.e("" , "===========================>start="+start+";endTime="+endTime
                + ";(endTime - start) > (2 * 60 * 1000 * 1000))=" + ((endTime - start) > (2 * 60 * 60 * 1000)));
        String errorMSG =null;
        // Both checks run in order. A nonzero end less than 30 s after start fails first; e.g.
        // start 1000, end 20000 gives 19000. Otherwise a nonzero start with a span over 7,200,000
        // ms (two hours) fails.
        if (endTime != 0
                && (endTime - start) < 30 * 1000) {
            errorMSG="结束时间一定要大于开始时间，并且大于30秒！";
        } else if (start != 0
                && (endTime - start) > (2 * 60 * 60 * 1000)) {
            errorMSG="所选择的总时间不能超过2小时！";
        }else {
            // Reached when both checks pass; a zero end skips the first check, and a zero start
            // skips the second.
            setSetUpTimeStart(start);
            setSetUpTimeEnd(endTime);
        }
        return errorMSG;
    }
}
