/*
 * Holds the current user's profile: id, nickname, phone, avatar url, balance and score as ints,
 * registration and last-login times as text, and the invite code. WelfareActivity reads getId from
 * it when it submits an invite code. The balance accessors are named geteMoney and seteMoney.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 当前登录的用户
 */
public class UserModel {
    /**
     * Stays 0 until set.
     */
    private int id;
    // 昵称
    private String name = "";
    /**
     * Kept as given; nothing here checks its format.
     */
    private String phone = "";
    // 头像地址
    private String imageHead = "";
    // 余额
    private int eMoney;
    // 积分
    private int score;
    // 注册时间
    private String regTime = "";
    // 最后登录时间
    private String lastLogin = "";
    // 邀请码
    private String invite_code = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageHead() {
        return imageHead;
    }

    public void setImageHead(String imageHead) {
        this.imageHead = imageHead;
    }

    public int geteMoney() {
        return eMoney;
    }

    public void seteMoney(int eMoney) {
        this.eMoney = eMoney;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
