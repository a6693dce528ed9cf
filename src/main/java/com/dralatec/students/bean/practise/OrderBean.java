/*
 * Plain bean that holds one order and validates nothing. type accepts any int, including codes the
 * class comment does not list such as 6, and subject accepts values other than 0 and 1. Callers
 * must therefore treat unlisted codes as unknown themselves.
 */
package com.dralatec.students.bean.practise;

/**
 * 练车订单。type 为订单状态：1 教练申请取消，2 待教练确认，3 教练已确认，4 学员申请取消中，
 * 5 已完成待评价，7 已评价，8 已取消。时间均为毫秒：time 为练车当天，timeStart/timeEnd 为时段。
 */
public class OrderBean {
    private int id; //订单id
    /**
     * An unlisted code such as 6 reaches callers unchanged, so a switch on this value needs a
     * default branch.
     */
    private int type; //订单状态
    private String coachName; //教练姓名
    private String coachMobile; //教练电话
    private int subject; //科目 0 科二 1 科三
    /**
     * time carries the day while timeStart and timeEnd carry the slot, so a display takes the date
     * from the first and the hours from the other two.
     */
    private long time; //练车日期
    private long timeStart; //开始时间
    private long timeEnd; //结束时间
    private long createAt; //下单时间
    /**
     * Stays 0 until set, so 0 means no cancel time was given.
     */
    private long cancelTime; //取消时间
    private String cancel; //教练取消的理由
    /**
     * A String, unlike the int score of EvaluationBean, so it must be parsed before any numeric
     * use.
     */
    private String score; //我的评分
    private String comment; //我的评价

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

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCoachMobile() {
        return coachMobile;
    }

    public void setCoachMobile(String coachMobile) {
        this.coachMobile = coachMobile;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
