/*
 * Holds one home-page banner as read from the server: an image, a title, and a content string
 * whose meaning depends on bannerType.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 首页轮播图（/a/banner/list）
 */
public class BannerBean implements Serializable {
    private String img; //图片地址
    private String title; //标题
    private String content; //类型0为文章内容，1为车型id，2为网页地址
    /**
     * Read together with content: for type 2 the content string is a web address, and for type 1
     * it is a car model id kept as text.
     */
    private int bannerType; //0 文章，1 车型，2 网页

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }
}
