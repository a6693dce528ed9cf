// Stand-in for the NetEase IM SDK (not served by any registry): sending, history, recent contacts
// and unread counts of the logged-in account, kept in memory by stub.ImServer.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    /**
     * Stores the message (direction Out, status success) in its conversation; the peer sees it
     * too. Fails with 403 when nobody is logged in and 404 for an unknown peer.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Up to limit messages of the anchor's conversation, older (QUERY_OLD) or newer (QUERY_NEW)
     * than the anchor; an anchor with time 0 stands for "now". asc: oldest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    /** one entry per peer, the latest conversation first */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** marks the conversation's incoming messages read */
    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /**
     * The conversation on screen: its unread count is cleared, and messages from it are not
     * counted as unread while it stays open. A null account closes it.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();
}
