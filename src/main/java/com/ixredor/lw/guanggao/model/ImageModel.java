/*
 * Holds one carousel picture: image url, title, the link id and the url opened on tap. It is a
 * plain getter and setter holder; strings start empty and ids at 0.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 首页轮播的一张图片
 */
public class ImageModel {
    // 链接的id（link_id）
    private int id;
    // 图片地址
    private String url = "";
    // 标题
    private String name = "";
    // 点击后打开的地址
    private String linkUrl = "";
    /**
     * A primitive, so it starts false and can never be null; its getter is named getIsShow.
     */
    private boolean isShow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
