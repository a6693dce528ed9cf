/*
 * One class covers three responses: exam-point tags fill id, title and subjectType; sign
 * categories fill name, image and number; single signs fill title, content and image. Whichever
 * fields a response leaves out stay at null or 0.
 */
package com.dralatec.students.bean.learning;

import java.io.Serializable;

/**
 * 专项练习的考点标签、交通标志分类和交通标志（/a/u/sign/list、/a/u/sign/record、/a/u/sign/{id} 返回）
 */
public class MarkListBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized entries readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 考点或标志id */
    private int id;
    /** 考点或标志名称 */
    private String title;
    /** 考点所属科目：空或"0" 科一科四都有，"1" 科一，"4" 科四 */
    private String subjectType;
    /** 标志说明 */
    private String content;
    /** 标志分类名称 */
    private String name;
    /** 图片地址 */
    private String image;
    /** 分类下的标志数 */
    private int number;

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
     * A String, so compare it with equals. Null, "" and "0" all mean the tag belongs to both
     * subjects.
     */
    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Set only for categories; single signs and exam points leave it at 0.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
