/*
 * Carries one article, used for both enrolment notes and news: an id, a title, an HTML body and a
 * publish time.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 文章：报名须知等资讯（/a/info）、新闻（/a/content）
 */
public class EnrolInstrBean implements Serializable {
    private int id; //文章id
    private String title; //标题
    private String content; //正文（HTML）
    /**
     * Held as a long, so a large timestamp such as 1,500,000,000,000 fits, where an int stops at
     * 2,147,483,647.
     */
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublishAt() {
        return publishAt;
    }

    public void setPublishAt(long publishAt) {
        this.publishAt = publishAt;
    }
}
