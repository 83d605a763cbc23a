/*
 * Mutable data holder for one goods period: the goods id, name and tag id, the period number,
 * total and remaining head counts, a start time and an image. Each field has a getter and setter
 * that read or write it directly with no checks, so a value such as remain_people above sum_people
 * is stored as given.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 首页的图片轮播的记录
 */
public class ActivityModel {
    /**
     * Record id, kept apart from g_id, which names the goods item.
     */
    private int id;
    //商品id
    private int g_id;
    //商品name
    private String g_name;
    //商品标签id
    private int gt_id;
    //第几期
    private int periods_num;
    //总共人数
    private int sum_people;
    // 剩余人数
    private int remain_people;
    //开始时间
    private String start_time;
    /**
     * Image location kept as a raw string; its format is not checked here.
     */
    private String goods_img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getG_id() {
        return g_id;
    }

    public void setG_id(int g_id) {
        this.g_id = g_id;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public int getGt_id() {
        return gt_id;
    }

    public void setGt_id(int gt_id) {
        this.gt_id = gt_id;
    }

    public int getPeriods_num() {
        return periods_num;
    }

    public void setPeriods_num(int periods_num) {
        this.periods_num = periods_num;
    }

    public int getSum_people() {
        return sum_people;
    }

    public void setSum_people(int sum_people) {
        this.sum_people = sum_people;
    }

    public int getRemain_people() {
        return remain_people;
    }

    public void setRemain_people(int remain_people) {
        this.remain_people = remain_people;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }
}
