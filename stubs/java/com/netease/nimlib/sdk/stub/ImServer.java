// Part of the stand-in for the NetEase IM SDK (not served by any registry), not of the SDK's API:
// the in-memory IM server. It holds the accounts the app's backend issues (register), every
// message sent between them, and which incoming messages are still unread. Tests use deliver to
// make another account send a text and kickOut to log the app's account in elsewhere. The client
// side (login state, observers) is ImClient.
package com.netease.nimlib.sdk.stub;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImServer {

    /** all state, client side included, is guarded by this lock */
    static final Object LOCK = new Object();

    private static final Map<String, Account> accounts = new HashMap<>();
    /** every stored message, in the order (and time order) it was stored */
    private static final List<Record> records = new ArrayList<>();
    private static long lastTime;

    /**
     * Creates the IM account accid (or gives it a new token, name and avatar). The app's backend
     * calls this whenever it issues an IM account, for students and coaches alike.
     */
    public static void register(String accid, String token, String name, String avatar) {
        if (accid == null || accid.isEmpty()) {
            throw new IllegalArgumentException("accid is empty");
        }
        synchronized (LOCK) {
            Account a = new Account();
            a.accid = accid;
            a.token = token;
            a.name = name;
            a.avatar = avatar;
            accounts.put(accid, a);
        }
    }

    /**
     * The account fromAccid sends the text to toAccid. When toAccid is the account logged in on
     * the app, its receive-message and recent-contact observers are told (on this thread when it
     * is the main thread, else posted to the main looper).
     */
    public static void deliver(String fromAccid, String toAccid, String text) {
        Record r;
        synchronized (LOCK) {
            if (!accounts.containsKey(fromAccid) || !accounts.containsKey(toAccid)) {
                throw new IllegalArgumentException("unknown IM account: " + (accounts.containsKey(fromAccid) ? toAccid : fromAccid));
            }
            r = store(fromAccid, toAccid, MsgTypeEnum.text, text, null, null, null);
            // a message from the conversation open on screen is read at once
            r.read = ImClient.get().isChattingWith(toAccid, fromAccid);
        }
        ImClient.get().onIncoming(r);
    }

    /** Logs accid in on "another device": if the app is logged in as accid, it is put out (KICKOUT). */
    public static void kickOut(String accid) {
        ImClient.get().onKickOut(accid);
    }

    /** The conversation between viewer and peer, oldest first, as viewer sees it. */
    public static List<IMMessage> history(String viewer, String peer) {
        synchronized (LOCK) {
            List<IMMessage> list = new ArrayList<>();
            for (Record r : conversation(viewer, peer)) {
                list.add(StubMessage.view(r, viewer));
            }
            return list;
        }
    }

    /** How many messages from peer owner has not read yet. */
    public static int unreadCount(String owner, String peer) {
        synchronized (LOCK) {
            int n = 0;
            for (Record r : records) {
                if (!r.read && r.to.equals(owner) && r.from.equals(peer)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Forgets all accounts and messages and logs the client out (between tests). */
    public static void reset() {
        synchronized (LOCK) {
            accounts.clear();
            records.clear();
        }
        ImClient.get().reset();
    }

    // ---- used by ImClient ----

    static boolean checkLogin(String accid, String token) {
        Account a = accounts.get(accid);
        return a != null && a.token != null && a.token.equals(token);
    }

    static boolean exists(String accid) {
        return accid != null && accounts.containsKey(accid);
    }

    static Record find(String uuid) {
        for (Record r : records) {
            if (r.uuid.equals(uuid)) {
                return r;
            }
        }
        return null;
    }

    /** stores a message; its time is now, but always later than the one stored before */
    static Record store(String from, String to, MsgTypeEnum type, String content, MsgAttachment attachment,
                        CustomMessageConfig config, String uuid) {
        Record r = new Record();
        r.uuid = uuid != null ? uuid : UUID.randomUUID().toString();
        r.from = from;
        r.to = to;
        r.type = type;
        r.content = content != null ? content : "";
        r.attachment = attachment;
        r.config = config;
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        r.time = lastTime;
        records.add(r);
        return r;
    }

    static List<Record> conversation(String a, String b) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if ((r.from.equals(a) && r.to.equals(b)) || (r.from.equals(b) && r.to.equals(a))) {
                list.add(r);
            }
        }
        return list;
    }

    static List<IMMessage> query(String owner, IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<Record> conv = conversation(owner, anchor.getSessionId());
        int index = -1;
        for (int i = 0; i < conv.size(); i++) {
            if (conv.get(i).uuid.equals(anchor.getUuid())) {
                index = i;
            }
        }
        List<Record> side = new ArrayList<>();
        for (int i = 0; i < conv.size(); i++) {
            Record r = conv.get(i);
            boolean older = index >= 0 ? i < index : (anchor.getTime() <= 0 || r.time < anchor.getTime());
            boolean newer = index >= 0 ? i > index : r.time > anchor.getTime();
            if (direction == QueryDirectionEnum.QUERY_OLD ? older : newer) {
                side.add(r);
            }
        }
        // the limit messages nearest to the anchor
        int n = Math.max(0, Math.min(limit, side.size()));
        List<Record> picked = direction == QueryDirectionEnum.QUERY_OLD
                ? side.subList(side.size() - n, side.size()) : side.subList(0, n);
        List<IMMessage> list = new ArrayList<>();
        for (Record r : picked) {
            list.add(StubMessage.view(r, owner));
        }
        if (!asc) {
            Collections.reverse(list);
        }
        return list;
    }

    /** one contact per peer of owner, the latest conversation first */
    static List<RecentContact> recentContacts(String owner) {
        Map<String, Contact> byPeer = new LinkedHashMap<>();
        for (Record r : records) {
            String peer = r.from.equals(owner) ? r.to : r.to.equals(owner) ? r.from : null;
            if (peer == null) {
                continue;
            }
            Contact c = byPeer.get(peer);
            if (c == null) {
                c = new Contact();
                c.contactId = peer;
                byPeer.put(peer, c);
            }
            c.last = r;
            c.owner = owner;
            if (!r.read && r.to.equals(owner)) {
                c.unread++;
            }
        }
        List<RecentContact> list = new ArrayList<RecentContact>(byPeer.values());
        Collections.sort(list, new java.util.Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    static RecentContact recentContact(String owner, String peer) {
        for (RecentContact c : recentContacts(owner)) {
            if (c.getContactId().equals(peer)) {
                return c;
            }
        }
        return null;
    }

    /** marks the messages from peer to owner read; how many were unread */
    static int markRead(String owner, String peer) {
        int n = 0;
        for (Record r : records) {
            if (!r.read && r.to.equals(owner) && r.from.equals(peer)) {
                r.read = true;
                n++;
            }
        }
        return n;
    }

    static int totalUnread(String owner) {
        int n = 0;
        for (Record r : records) {
            if (!r.read && r.to.equals(owner)) {
                n++;
            }
        }
        return n;
    }

    static NimUserInfo userInfo(String accid) {
        Account a = accid != null ? accounts.get(accid) : null;
        return a == null ? null : new UserInfo(a.accid, a.name, a.avatar);
    }

    static void updateUser(String accid, String name, String avatar) {
        Account a = accounts.get(accid);
        if (a != null) {
            if (name != null) {
                a.name = name;
            }
            if (avatar != null) {
                a.avatar = avatar;
            }
        }
    }

    static class Account {
        String accid;
        String token;
        String name;
        String avatar;
    }

    /** a stored message; read tells whether its receiver has read it */
    static class Record {
        String uuid;
        String from;
        String to;
        MsgTypeEnum type;
        String content;
        MsgAttachment attachment;
        CustomMessageConfig config;
        long time;
        boolean read;
    }

    private static class Contact implements RecentContact {
        String owner;
        String contactId;
        Record last;
        int unread;

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return SessionTypeEnum.P2P;
        }

        @Override
        public String getFromAccount() {
            return last.from;
        }

        @Override
        public String getContent() {
            return last.type == MsgTypeEnum.image ? "[图片]" : last.content;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.type;
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return StubMessage.view(last, owner).getStatus();
        }

        @Override
        public long getTime() {
            return last.time;
        }

        @Override
        public String getRecentMessageId() {
            return last.uuid;
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public String toString() {
            return contactId + ": " + getContent() + " (" + unread + " unread)";
        }
    }

    private static class UserInfo implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;

        UserInfo(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
