// Part of the stand-in for the NetEase IM SDK (not served by any registry): the IMMessage the
// stand-in hands out, either built by MessageBuilder (outgoing) or made from a stored message as
// one account sees it.
package com.netease.nimlib.sdk.stub;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class StubMessage implements IMMessage {
    String uuid;
    String fromAccount;
    String sessionId;
    SessionTypeEnum sessionType;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct;
    MsgStatusEnum status;
    String content;
    long time;
    MsgAttachment attachment;
    AttachStatusEnum attachStatus;
    CustomMessageConfig config;

    /** a new message of the account from to the account sessionId, not sent yet */
    public static StubMessage outgoing(String from, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                       String content, MsgAttachment attachment, long time) {
        StubMessage m = new StubMessage();
        m.uuid = UUID.randomUUID().toString();
        m.fromAccount = from;
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = type;
        m.direct = MsgDirectionEnum.Out;
        m.status = MsgStatusEnum.sending;
        m.content = content;
        m.time = time;
        m.attachment = attachment;
        m.attachStatus = attachment != null ? AttachStatusEnum.transferring : AttachStatusEnum.def;
        return m;
    }

    /** the stored message r as the account viewer sees it */
    static StubMessage view(ImServer.Record r, String viewer) {
        StubMessage m = new StubMessage();
        boolean out = r.from.equals(viewer);
        m.uuid = r.uuid;
        m.fromAccount = r.from;
        m.sessionId = out ? r.to : r.from;
        m.sessionType = SessionTypeEnum.P2P;
        m.msgType = r.type;
        m.direct = out ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        m.status = out ? MsgStatusEnum.success : (r.read ? MsgStatusEnum.read : MsgStatusEnum.unread);
        m.content = r.content;
        m.time = r.time;
        m.attachment = r.attachment;
        m.attachStatus = r.attachment != null ? AttachStatusEnum.transferred : AttachStatusEnum.def;
        m.config = r.config;
        return m;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return direct + " " + sessionId + " [" + msgType + "] " + content;
    }
}
