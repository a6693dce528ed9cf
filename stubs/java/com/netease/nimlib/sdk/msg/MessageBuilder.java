// Stand-in for the NetEase IM SDK (not served by any registry): makes the outgoing messages of the
// logged-in account (text, image) and the empty anchor message of a history query.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.stub.ImClient;
import com.netease.nimlib.sdk.stub.StubMessage;

import java.io.File;

public class MessageBuilder {

    /** a message with no content, used only as the anchor of queryMessageListEx */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return StubMessage.outgoing(ImClient.get().getAccount(), sessionId, sessionType, MsgTypeEnum.undef,
                "", null, time);
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return StubMessage.outgoing(ImClient.get().getAccount(), sessionId, sessionType, MsgTypeEnum.text,
                text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               String displayName) {
        return StubMessage.outgoing(ImClient.get().getAccount(), sessionId, sessionType, MsgTypeEnum.image,
                "", new ImageAttachment(file, displayName), System.currentTimeMillis());
    }
}
