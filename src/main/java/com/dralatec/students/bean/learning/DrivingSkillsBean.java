package com.dralatec.students.bean.learning;

import java.io.Serializable;

/**
 * 驾驶技巧文章（/a/subject/content/list 与 /a/subject/content/{id} 返回），科目二、科目三
 */
public class DrivingSkillsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 文章id */
    private int id;
    /** 0 宫格显示，1 列表显示 */
    private int type;
    /** 标题 */
    private String title;
    /** 封面图片地址 */
    private String cover;
    /** 正文（HTML），详情里才有 */
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
