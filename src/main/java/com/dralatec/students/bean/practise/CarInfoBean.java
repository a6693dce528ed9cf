/*
 * Describes one of a coach's cars, listed under CoachBean.carInfo.
 */
package com.dralatec.students.bean.practise;

import java.io.Serializable;

/**
 * 教练的一辆车：id 在约车时作为 carManageId 发给服务器，车牌号用作选车标签。
 */
public class CarInfoBean implements Serializable {
    private int id; //车辆id
    private String plateNumber; //车牌号

    /**
     * An int here, while CoachBean.id is a String.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
