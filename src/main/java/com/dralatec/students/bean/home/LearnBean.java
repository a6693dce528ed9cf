/*
 * Describes the free trial-lesson offer: a picture, a JSON description and the time left until it
 * ends.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 免费试学活动（/a/experience）
 */
public class LearnBean implements Serializable {
    private String img; //图片地址
    private String content; //活动说明：[{"content":"..."}] 形式的JSON文本
    private int remainingSec; //距结束的毫秒数

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returned as raw JSON text; each array element's content entry is one line of the
     * description.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored as an int and passed through unchanged; no unit conversion happens here.
     */
    public int getRemainingSec() {
        return remainingSec;
    }

    public void setRemainingSec(int remainingSec) {
        this.remainingSec = remainingSec;
    }
}
