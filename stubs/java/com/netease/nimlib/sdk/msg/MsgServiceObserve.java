// Stand-in for the NetEase IM SDK (not served by any registry): observers of the logged-in
// account's messages. register true adds the observer, false removes it.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {

    /** told of each message another account sends to the logged-in one */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** told when a sent message changes status (stored or failed) */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    /** told when a conversation changes: new message either way, unread count cleared */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
