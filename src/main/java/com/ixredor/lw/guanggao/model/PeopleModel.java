/*
 * Holds one participation record: the user's uid, avatar, nickname, join count, login position and
 * creation time. Field and accessor names keep snake_case, e.g. getImg_src and getLogin_position.
 * Strings start empty and ints at 0.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 一条参与记录（参与的用户）
 */
public class PeopleModel {
    /**
     * Stays 0 until set.
     */
    private int uid;
    // 头像地址
    private String img_src = "";
    private String nickname = "";
    // 参与人次
    private int count;
    // lat:lng
    private String login_position = "";
    /**
     * Kept as text exactly as set; nothing here parses it.
     */
    private String create_time = "";

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLogin_position() {
        return login_position;
    }

    public void setLogin_position(String login_position) {
        this.login_position = login_position;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
