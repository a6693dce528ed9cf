/*
 * Plain bean with no logic. Every field keeps Java's default (0 or null) until its setter runs, so
 * a response that omits day leaves 0 bookable days.
 */
package com.dralatec.students.bean.practise;

/**
 * 约车配置：length 为我的未完成练车订单数，content 为约车须知，currentTime 为服务器当前时间（毫秒），
 * day 为可预约的天数。
 */
public class MakeTimeBean {
    private int length;
    private String content;
    /**
     * Milliseconds, like the other time fields in this package's beans.
     */
    private long currentTime;
    private int day;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
