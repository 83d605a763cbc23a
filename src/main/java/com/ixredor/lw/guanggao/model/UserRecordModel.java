/*
 * Holds one score, red-packet or promotion record: title, score, source activity id, issue number,
 * type, creation time, nickname and avatar. Unlike the other strings, activity_num has no default,
 * so it is null until set.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 一条积分/红包/推广记录
 */
public class UserRecordModel {
    /**
     * Stays 0 until set.
     */
    private int id;
    // 期号，可为 null
    private String activity_num;
    /**
     * A String, unlike the int scores in other models, so the value is kept exactly as set.
     */
    private String score = "";
    // 来源活动id，0 为无
    private int source_id;
    private String title = "";
    /**
     * A plain int starting at 0; nothing here limits its values.
     */
    private int type;
    /**
     * Kept as text exactly as set; nothing here parses it.
     */
    private String create_time = "";
    private String nickname = "";
    // 头像地址
    private String img_src = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }
}
