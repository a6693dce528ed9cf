/*
 * Describes one bookable time slot for a coach on one day, with its start, end and booking counts.
 */
package com.dralatec.students.bean.practise;

/**
 * 教练某天的一个可约时段：num 为可约人数，arrangeNum 为已约人数，起止时间为毫秒。
 */
public class CoachMakeBean {
    /**
     * Unlike most beans here it is not Serializable, so it cannot be passed in a Bundle as a
     * Serializable extra.
     */
    private int id; //时段id
    private long timeStart; //开始时间
    private long timeEnd; //结束时间
    private int num; //可约人数
    private int arrangeNum; //已约人数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Subtracting arrangeNum gives the seats left: with num 4 and arrangeNum 3, one seat remains.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Once this reaches num, the slot is full, so 4 of 4 leaves nothing to book.
     */
    public int getArrangeNum() {
        return arrangeNum;
    }

    public void setArrangeNum(int arrangeNum) {
        this.arrangeNum = arrangeNum;
    }
}
