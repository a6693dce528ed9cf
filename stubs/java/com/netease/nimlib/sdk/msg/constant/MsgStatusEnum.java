// Stand-in for the NetEase IM SDK (not served by any registry): a message's state. Outgoing:
// sending until sendMessage stores it, then success (or fail). Incoming: unread until the
// conversation's unread count is cleared, then read.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail,
    unread,
    read
}
