/*
 * Holds one participation or winning record for a product issue: product id, name and picture, the
 * user's join count, total and remaining counts, order quantity, issue number, draw time, and the
 * winner's id, name, avatar and lucky number. All counts are plain ints starting at 0, and nothing
 * here checks them against each other. For example, with totalNum 100 and inNumber 30,
 * remain_people is whatever was set, not a computed 70.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 参与/中奖记录
 */
public class WinningRecordModel {
    /**
     * Stays 0 until set.
     */
    private int id;
    /**
     * Starts at 0 and is set separately from the product name and url.
     */
    private int productId;
    private String productName = "";
    private String productUrl = "";
    // 参与人次
    private int inNumber;
    // 总需人次
    private int totalNum;
    // 剩余人次
    private int remain_people;
    /**
     * Stored apart from inNumber; the two values are kept as set, with no link between them.
     */
    private int orderQuantity;
    // 期数
    private int numberOfPeriods;
    /**
     * Kept as text exactly as set; nothing here parses it.
     */
    private String theLotteryTime = "";
    /**
     * The winner's id, starting at 0 until set.
     */
    private int userId;
    private String userName = "";
    private String userHead = "";
    /**
     * A String, so a value such as "0012" keeps its leading zeros.
     */
    private String luckyNumber = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public int getInNumber() {
        return inNumber;
    }

    public void setInNumber(int inNumber) {
        this.inNumber = inNumber;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getRemain_people() {
        return remain_people;
    }

    public void setRemain_people(int remain_people) {
        this.remain_people = remain_people;
    }

    public int getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(int orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public int getNumberOfPeriods() {
        return numberOfPeriods;
    }

    public void setNumberOfPeriods(int numberOfPeriods) {
        this.numberOfPeriods = numberOfPeriods;
    }

    public String getTheLotteryTime() {
        return theLotteryTime;
    }

    public void setTheLotteryTime(String theLotteryTime) {
        this.theLotteryTime = theLotteryTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getLuckyNumber() {
        return luckyNumber;
    }

    public void setLuckyNumber(String luckyNumber) {
        this.luckyNumber = luckyNumber;
    }
}
