/*
 * Holds one shared-order post: the activity and product ids, the poster's id, name and avatar, the
 * text, two picture urls, a time string and a state. The activity id accessors are named getaId
 * and setaId. Strings start empty and ints at 0.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 一条晒单
 */
public class SunRecordModel {
    /**
     * Stays 0 until set.
     */
    private int id;
    // 活动id
    private int aId;
    // 商品id
    private int productId;
    /**
     * The poster's id, separate from the activity and product ids above.
     */
    private int userId;
    // 晒单内容
    private String message = "";
    /**
     * Two fixed picture slots, each starting empty.
     */
    private String sunImage1Url = "";
    private String sunImage2Url = "";
    /**
     * Kept as text exactly as set; nothing here parses it.
     */
    private String dateTime = "";
    private String userName = "";
    private String userHeadUrl = "";
    /**
     * A plain int starting at 0; nothing here limits its values.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSunImage1Url() {
        return sunImage1Url;
    }

    public void setSunImage1Url(String sunImage1Url) {
        this.sunImage1Url = sunImage1Url;
    }

    public String getSunImage2Url() {
        return sunImage2Url;
    }

    public void setSunImage2Url(String sunImage2Url) {
        this.sunImage2Url = sunImage2Url;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public void setState(int state) {
        this.state = state;
    }
}
