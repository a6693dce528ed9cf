/*
 * Plain bean for one review with no logic of its own. CoachEvaluationAdapter reads every field to
 * fill one row: it shows createAt as a yyyy-MM-dd date and passes score to a RatingBarView as its
 * full count.
 */
package com.dralatec.students.bean.practise;

/**
 * 学员对教练的一条评价：学员昵称、头像、评分（0~5）、内容和评价时间（毫秒）。
 */
public class EvaluationBean {
    private String nick; //学员昵称
    private String img; //学员头像
    /**
     * Passed unchanged to RatingBarView.setFullCount; neither this bean nor the adapter clamps it
     * to the 0–5 range.
     */
    private int score; //评分
    private String content; //评价内容
    private long createAt; //评价时间

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
