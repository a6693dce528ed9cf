/*
 * Describes one exam point, with its title, the number of related questions for the chosen
 * subject, and an HTML explanation.
 */
package com.dralatec.students.bean.learning;

import java.io.Serializable;

/**
 * 考点（/a/u/special 返回）
 */
public class ExaminationSiteBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized exam points readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /** 考点名称 */
    private String title;
    /** 该科目下的相关试题数 */
    private int total;
    /** 考点讲解（HTML） */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Depends on the subject of the request, so the same point can report different totals for
     * subject one and subject four.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
