/*
 * Plain bean for one exam-plan entry. Because it is Serializable, it can be put into Bundle or
 * Intent extras as a whole.
 */
package com.dralatec.students.bean.practise;

import java.io.Serializable;

/**
 * 考试安排（/a/u/test/plan）
 */
public class TestPlanBean implements Serializable {
    private long time; //考试时间
    /**
     * TestPlanDetailAdapter maps these codes through its TYPES array, whose index 0 is empty; code
     * 3, for example, shows 科目一.
     */
    private int type; //1 体检 2 受理 3 科一 4 科二 5 科三 6 科四
    private String address; //考试地点

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
