/*
 * Holds one news row on the student home page: an id, used to open the article, a title and a
 * publish time.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 资讯（/a/news/list），学员首页的列表行
 */
public class HomeNewBean implements Serializable {
    private int id; //资讯id
    private String title; //标题
    private long publishAt; //发布时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A long, so millisecond-sized timestamps fit without int overflow.
     */
    public long getPublishAt() {
        return publishAt;
    }

    public void setPublishAt(long publishAt) {
        this.publishAt = publishAt;
    }
}
