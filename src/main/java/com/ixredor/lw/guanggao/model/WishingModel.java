/*
 * Holds one wish as a plain data object: its id, the poster's avatar URL, name and text, the two
 * vote counts and whether the current user has voted. The strings start as empty rather than null,
 * so a new model can be shown before every field is filled. The class does not enforce any
 * relation between votingNum and totalVoteNum.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 一条心愿
 */
public class WishingModel {
    private int id;
    private String headUrl = "";
    private String userName = "";
    private String content = "";
    // 已得赞数
    private int votingNum;
    // 需要的赞数
    private int totalVoteNum;
    // 当前用户是否已点赞
    private boolean isVote;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVotingNum() {
        return votingNum;
    }

    public void setVotingNum(int votingNum) {
        this.votingNum = votingNum;
    }

    public int getTotalVoteNum() {
        return totalVoteNum;
    }

    public void setTotalVoteNum(int totalVoteNum) {
        this.totalVoteNum = totalVoteNum;
    }

    public boolean getIsVote() {
        return isVote;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }
}
