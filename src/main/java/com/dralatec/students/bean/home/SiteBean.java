/*
 * Describes one practice ground: its name, the school it belongs to, and its map position as text.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 练车场地（/a/u/venues/list 返回）
 */
public class SiteBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized grounds readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /** 场地所属驾校，下单时作为 schoolId 发送 */
    private String schoolId;
    /** 纬度、经度（百度坐标） */
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Text, not a number, so it is sent as the schoolId value exactly as received.
     */
    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Both coordinates are strings, so they must be parsed before use as a map point, for example
     * "39.915" becomes 39.915.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
