// Stand-in for the NetEase IM SDK (not served by any registry): the type of what
// IMMessage.getAttachment() returns; callers cast it to the concrete attachment (ImageAttachment).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
