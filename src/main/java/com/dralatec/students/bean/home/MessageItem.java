/*
 * Holds the NetEase IM account id that the server assigns to the logged-in user.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 即时通讯账号（/a/u/im/account）
 */
public class MessageItem implements Serializable {
    private String accid; //云信账号

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
