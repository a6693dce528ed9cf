/*
 * Describes the newest app version published on the server: a numeric build, a display name, a
 * download address and release notes.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 最新版本信息（/a/version 返回）
 */
public class VersionInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized version info readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * versionNumber is compared with the app's versionCode; versionCode is the name shown to the
     * user, e.g. "1.0.1".
     */
    private int versionNumber;
    private String versionCode;
    /** 下载地址 */
    private String url;
    /** 更新说明 */
    private String content;

    /**
     * Because this is an int, it compares numerically: 10 ranks above 9, whereas the names
     * "1.0.10" and "1.0.9" would order the other way as plain strings.
     */
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * For display only; never compare these names to decide on an upgrade.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
