/*
 * Holds one offline store for the offline list adapters, which show name, address and the picture
 * from url. Its strings start empty rather than null.
 */
package com.ixredor.lw.guanggao.model;

/**
 * 线下体验店
 */
public class BrowseOfflineModel {
    /**
     * This id is what a tapped row sends as the "goodsId" extra.
     */
    private int id;
    private String name = "";
    private String address = "";
    // 图片地址
    private String url = "";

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
