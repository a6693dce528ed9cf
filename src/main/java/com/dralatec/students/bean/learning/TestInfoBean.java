/*
 * Records one mock-exam result, either loaded from the history list or built locally on submit for
 * the result page. Times are in milliseconds, the counts give the score, and through marks an exam
 * that ran out of time.
 */
package com.dralatec.students.bean.learning;

import java.io.Serializable;

/**
 * 一次模拟考试的成绩（/a/u/mocks/list 返回；交卷时在本地生成后交给结果页）
 */
public class TestInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps a result passed between screens readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 考试时间（毫秒） */
    private long createAt;
    /** 用时（毫秒） */
    private long time;
    /** 答对题数 */
    private int right;
    /** 答错题数 */
    private int wrong;
    /** 分数，本地算出 */
    private int score;
    /** 1 表示用完了考试时间 */
    private int through;

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /**
     * Milliseconds, so a 45-minute exam is stored as 2,700,000.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * right plus wrong gives the number of answered questions, for example 90 right and 8 wrong
     * means 98 answered.
     */
    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * An int flag where 1 means the time ran out; any other value means the student submitted
     * early.
     */
    public int getThrough() {
        return through;
    }

    public void setThrough(int through) {
        this.through = through;
    }
}
