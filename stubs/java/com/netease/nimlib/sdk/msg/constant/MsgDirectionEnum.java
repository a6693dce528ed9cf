// Stand-in for the NetEase IM SDK (not served by any registry): whether the logged-in account sent
// a message (Out) or received it (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
