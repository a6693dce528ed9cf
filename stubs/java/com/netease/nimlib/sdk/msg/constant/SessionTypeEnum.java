// Stand-in for the NetEase IM SDK (not served by any registry): the kind of conversation. The app
// only holds one-to-one (P2P) chats, so that is the only kind.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
