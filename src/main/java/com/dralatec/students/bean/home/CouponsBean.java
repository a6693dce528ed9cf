/*
 * Describes one coupon from the server. The same class is reused for the entries of
 * drivingClassList, so those nested objects leave title, value and expireAt at their defaults
 * (null or 0). The order page reads id, value and the class list to decide whether the coupon fits
 * the chosen class type.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券（/a/u/card/list 返回）；drivingClassList 的元素只带班型 id 和 name
 */
public class CouponsBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized coupons readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 优惠券id，下单时作为 cid 发送 */
    private int id;
    private String title;
    /** 面值（元） */
    private double value;
    private String description;
    /** 有效期，毫秒 */
    private long expireAt;
    /** 可用的班型，为空时所有班型可用 */
    private List<CouponsBean> drivingClassList;
    /** 班型名称（drivingClassList 的元素） */
    private String name;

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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this coupon's
     * allowed class types.
     */
    public List<CouponsBean> getDrivingClassList() {
        return drivingClassList;
    }

    public void setDrivingClassList(List<CouponsBean> drivingClassList) {
        this.drivingClassList = drivingClassList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
