/*
 * Holds one message for VolleyMessageListAdapter, which shows content and date as plain text and
 * shows the unread label only when isCheck is 0.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 一条消息（t_messages 表的一行）
 */
public class MessageModel {
    private int id;
    private String content = "";
    private String date = "";
    /**
     * Stored with its accessors, but the message list adapter does not read it.
     */
    private int type;
    // 0 未读，1 已读
    private int isCheck;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
