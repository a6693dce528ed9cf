// Part of the stand-in for the NetEase IM SDK (not served by any registry), not of the SDK's API:
// the app's side of the in-memory IM. One object is every service NIMClient.getService hands out
// (auth, messages, users and their observers). It keeps the login state, the open conversation and
// the observers; the accounts and messages live in ImServer. Observers and callbacks run on the
// main thread: at once when the event happens there, otherwise posted to the main looper.
package com.netease.nimlib.sdk.stub;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImClient implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, UserService {

    private static final ImClient INSTANCE = new ImClient();

    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private String chattingAccount;

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();

    public static ImClient get() {
        return INSTANCE;
    }

    /** runs r on the main thread: now when already there (or when there is no main looper), else posted */
    static void onMain(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null || main.getThread() == Thread.currentThread()) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    private static <T> void tell(List<Observer<T>> observers, final T event) {
        for (final Observer<T> o : observers) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    o.onEvent(event);
                }
            });
        }
    }

    private static <T> void toggle(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** not logged in, no open conversation, no observers */
    public void reset() {
        synchronized (ImServer.LOCK) {
            status = StatusCode.UNLOGIN;
            account = null;
            chattingAccount = null;
        }
        statusObservers.clear();
        receiveObservers.clear();
        msgStatusObservers.clear();
        recentObservers.clear();
    }

    public StatusCode getStatus() {
        synchronized (ImServer.LOCK) {
            return status;
        }
    }

    /** the logged-in account, or null */
    public String getAccount() {
        synchronized (ImServer.LOCK) {
            return status == StatusCode.LOGINED ? account : null;
        }
    }

    boolean isChattingWith(String owner, String peer) {
        synchronized (ImServer.LOCK) {
            return status == StatusCode.LOGINED && owner.equals(account) && peer.equals(chattingAccount);
        }
    }

    /** a message ImServer stored for some account: tell the observers if it is ours */
    void onIncoming(ImServer.Record r) {
        IMMessage message;
        RecentContact contact;
        synchronized (ImServer.LOCK) {
            if (status != StatusCode.LOGINED || !r.to.equals(account)) {
                return;
            }
            message = StubMessage.view(r, account);
            contact = ImServer.recentContact(account, r.from);
        }
        tell(receiveObservers, Collections.singletonList(message));
        tell(recentObservers, Collections.singletonList(contact));
    }

    void onKickOut(String accid) {
        synchronized (ImServer.LOCK) {
            if (status != StatusCode.LOGINED || !accid.equals(account)) {
                return;
            }
            status = StatusCode.KICKOUT;
            account = null;
            chattingAccount = null;
        }
        tell(statusObservers, StatusCode.KICKOUT);
    }

    // ---- AuthService ----

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        boolean ok;
        StatusCode before;
        synchronized (ImServer.LOCK) {
            before = status;
            ok = info != null && ImServer.checkLogin(info.getAccount(), info.getToken());
            status = ok ? StatusCode.LOGINED : StatusCode.UNLOGIN;
            account = ok ? info.getAccount() : null;
            chattingAccount = null;
        }
        if (ok || before != StatusCode.UNLOGIN) {
            tell(statusObservers, ok ? StatusCode.LOGINED : StatusCode.UNLOGIN);
        }
        return ok ? StubFuture.success(info) : StubFuture.<LoginInfo>failed(302);
    }

    @Override
    public void logout() {
        StatusCode before;
        synchronized (ImServer.LOCK) {
            before = status;
            status = StatusCode.LOGOUT;
            account = null;
            chattingAccount = null;
        }
        if (before != StatusCode.LOGOUT) {
            tell(statusObservers, StatusCode.LOGOUT);
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        toggle(statusObservers, observer, register);
    }

    // ---- MsgService ----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        StubMessage m = (StubMessage) message;
        int failCode = 0;
        RecentContact contact = null;
        synchronized (ImServer.LOCK) {
            if (status != StatusCode.LOGINED) {
                failCode = 403;
            } else if (!ImServer.exists(m.sessionId)) {
                failCode = 404;
            } else {
                ImServer.Record r = ImServer.find(m.uuid);
                if (r == null) {
                    r = ImServer.store(account, m.sessionId, m.msgType, m.content, m.attachment, m.config, m.uuid);
                }
                m.fromAccount = account;
                m.time = r.time;
                contact = ImServer.recentContact(account, m.sessionId);
            }
            m.status = failCode == 0 ? MsgStatusEnum.success : MsgStatusEnum.fail;
            if (m.attachment != null) {
                m.attachStatus = failCode == 0 ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
            }
        }
        tell(msgStatusObservers, m);
        if (contact != null) {
            tell(recentObservers, Collections.singletonList(contact));
        }
        return failCode == 0 ? StubFuture.<Void>success(null) : StubFuture.<Void>failed(failCode);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        synchronized (ImServer.LOCK) {
            if (status != StatusCode.LOGINED || anchor == null) {
                return StubFuture.success(new ArrayList<IMMessage>());
            }
            return StubFuture.success(ImServer.query(account, anchor, direction, limit, asc));
        }
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (ImServer.LOCK) {
            if (status != StatusCode.LOGINED) {
                return StubFuture.success(new ArrayList<RecentContact>());
            }
            return StubFuture.success(ImServer.recentContacts(account));
        }
    }

    @Override
    public void clearUnreadCount(String peer, SessionTypeEnum sessionType) {
        RecentContact contact = null;
        synchronized (ImServer.LOCK) {
            if (status == StatusCode.LOGINED && peer != null && ImServer.markRead(account, peer) > 0) {
                contact = ImServer.recentContact(account, peer);
            }
        }
        if (contact != null) {
            tell(recentObservers, Collections.singletonList(contact));
        }
    }

    @Override
    public void setChattingAccount(String peer, SessionTypeEnum sessionType) {
        synchronized (ImServer.LOCK) {
            chattingAccount = peer;
        }
        clearUnreadCount(peer, sessionType);
    }

    @Override
    public int getTotalUnreadCount() {
        synchronized (ImServer.LOCK) {
            return status == StatusCode.LOGINED ? ImServer.totalUnread(account) : 0;
        }
    }

    // ---- MsgServiceObserve ----

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        toggle(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        toggle(msgStatusObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        toggle(recentObservers, observer, register);
    }

    // ---- UserService ----

    @Override
    public NimUserInfo getUserInfo(String accid) {
        synchronized (ImServer.LOCK) {
            return ImServer.userInfo(accid);
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        synchronized (ImServer.LOCK) {
            if (accounts != null) {
                for (String accid : accounts) {
                    NimUserInfo info = ImServer.userInfo(accid);
                    if (info != null) {
                        found.add(info);
                    }
                }
            }
        }
        // none of them exists: the caller would find nothing in a success list
        return found.isEmpty() ? StubFuture.<List<NimUserInfo>>failed(404) : StubFuture.success(found);
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        synchronized (ImServer.LOCK) {
            if (status != StatusCode.LOGINED) {
                return StubFuture.failed(403);
            }
            Object name = fields.get(UserInfoFieldEnum.Name);
            Object avatar = fields.get(UserInfoFieldEnum.AVATAR);
            ImServer.updateUser(account, name != null ? name.toString() : null,
                    avatar != null ? avatar.toString() : null);
            return StubFuture.success(null);
        }
    }
}
