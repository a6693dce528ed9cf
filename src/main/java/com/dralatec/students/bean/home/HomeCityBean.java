/*
 * Describes one served city, with two separate identifiers and three contact numbers. Requests use
 * cityId, while id names the operations centre for online consultation.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 城市（/a/city/list 返回），当前城市存在 UserContext 里
 * A new instance has cityId 0, which the screens read as "city not served".
 */
public class HomeCityBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps a stored city readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 运营中心id，在线咨询时用 */
    private int id;
    /** 城市id，请求时作为 cityId 发送 */
    private int cityId;
    /** 城市名 */
    private String name;
    /** 电话 */
    private String mobile;
    /** 售前电话 */
    private String proMobile;
    /** 售后电话 */
    private String afterMobile;

    /**
     * Distinct from cityId: sending this value where a cityId is expected would name a different
     * record.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Callers test this for 0 to see whether the city is served, so a zero must never be replaced
     * by a real id.
     */
    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The three phone fields are independent and may be null when the server leaves them out.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProMobile() {
        return proMobile;
    }

    public void setProMobile(String proMobile) {
        this.proMobile = proMobile;
    }

    public String getAfterMobile() {
        return afterMobile;
    }

    public void setAfterMobile(String afterMobile) {
        this.afterMobile = afterMobile;
    }
}
