// Stand-in for the NetEase IM SDK (not served by any registry): what a message carries. undef is
// the empty anchor message of a history query.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef,
    text,
    image
}
