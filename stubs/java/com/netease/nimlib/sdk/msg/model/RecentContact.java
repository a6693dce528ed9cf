// Stand-in for the NetEase IM SDK (not served by any registry): one conversation of the logged-in
// account in the recent-contact list, with its last message and unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {

    /** the other account */
    String getContactId();

    SessionTypeEnum getSessionType();

    /** who sent the last message */
    String getFromAccount();

    /** the last message's text; "[图片]" for a picture */
    String getContent();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    /** the last message's time, milliseconds since the epoch */
    long getTime();

    String getRecentMessageId();

    int getUnreadCount();
}
