/*
 * Plain holder of two strings, an open id and an SNS type, each read and written through its own
 * getter and setter.
 */
package cn.zallenia.jj.model;

public class Agency {
    private String openId;

    private String snsType;

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
