package com.dralatec.students.bean.learning;

/**
 * 科二、科三技巧文章（/a/subject/content/list 与 /a/subject/content/{id} 返回）
 * type 0 shows in the grid with a round cover, type 1 in the list.
 */
public class DrivingSkillsBean {
    /** 文章id，详情请求时拼在路径后 */
    private int id;
    /** 0 宫格，1 列表 */
    private int type;
    /** 标题 */
    private String title;
    /** 封面图片地址 */
    private String cover;
    /** 正文（HTML） */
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
