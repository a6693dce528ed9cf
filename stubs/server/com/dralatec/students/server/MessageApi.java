package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.stub.ImServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in backend: the exam-affairs messages a user receives (list, unread count, mark read) and
 * the IM accounts of the service desks, which it registers with the IM stand-in. Messages belong to
 * a user by mobile and carry messageType and targetReceive, by which every call filters. An IM
 * account answers GET /a/u/im/account by type and id: 2 sales and 3 after-sales of a city (the
 * city's id), 4 the exam desk of a school (the school's id).
 */
public class MessageApi {
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> imAccounts = new ArrayList<>();

    MessageApi(StubServer server) {
        for (Object seed : server.data("message").getJSONArray("messages")) {
            messages.add(new JSONObject((JSONObject) seed));
        }
        for (Object seed : server.data("message").getJSONArray("imAccounts")) {
            JSONObject account = (JSONObject) seed;
            ImServer.register(account.getString("accid"), UUID.randomUUID().toString(), account.getString("name"), account.getString("avatar"));
            imAccounts.add(account);
        }
        server.route("GET", "/a/u/message/list", this::list);
        server.route("GET", "/a/u/message/unread", this::unread);
        server.route("GET", "/a/u/message/unread/list", this::unreadList);
        server.route("PUT", "/a/u/message/*", this::markRead);
        server.route("PUT", "/a/u/message", this::markAllRead);
        server.route("GET", "/a/u/im/account", this::imAccount);
    }

    /** Whether the message with this userMessageId has been read. */
    public synchronized boolean isRead(int userMessageId) {
        for (JSONObject m : messages) {
            if (m.getIntValue("userMessageId") == userMessageId) {
                return m.getIntValue("readStatus") == 1;
            }
        }
        throw new IllegalArgumentException("no message " + userMessageId);
    }

    /** The user's messages of the call's messageType and targetReceive, the latest first. */
    private List<JSONObject> mine(StubServer.Call call, boolean unreadOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages) {
            if (m.getString("mobile").equals(call.user.getString("mobile"))
                    && m.getIntValue("messageType") == call.intParam("messageType", 0)
                    && m.getIntValue("targetReceive") == call.intParam("targetReceive", 0)
                    && (!unreadOnly || m.getIntValue("readStatus") != 1)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("pushAt")).reversed());
        return out;
    }

    private static JSONObject bean(JSONObject m) {
        JSONObject out = new JSONObject(true);
        out.putAll(m);
        out.remove("mobile");
        out.remove("messageType");
        out.remove("targetReceive");
        return out;
    }

    private static JSONObject withList(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject m : list) {
            array.add(bean(m));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", array);
        return data;
    }

    private synchronized JSONObject list(StubServer.Call call) {
        List<JSONObject> all = mine(call, false);
        List<JSONObject> page = new ArrayList<>();
        for (Object m : StubServer.page(all, call.intParam("page", 1), call.intParam("size", 10))) {
            page.add((JSONObject) m);
        }
        JSONObject json = StubServer.ok(withList(page));
        json.put("numberOfUnread", mine(call, true).size());
        return json;
    }

    private synchronized JSONObject unread(StubServer.Call call) {
        JSONObject json = StubServer.ok(null);
        json.put("numberOfUnread", mine(call, true).size());
        return json;
    }

    private synchronized JSONObject unreadList(StubServer.Call call) {
        return StubServer.ok(withList(mine(call, true)));
    }

    private synchronized JSONObject markRead(StubServer.Call call) {
        for (JSONObject m : mine(call, false)) {
            if (m.getString("userMessageId").equals(call.id)) {
                m.put("readStatus", 1);
                JSONObject data = new JSONObject();
                data.put("id", call.id);
                return StubServer.ok(data);
            }
        }
        return StubServer.fail("消息不存在");
    }

    private synchronized JSONObject markAllRead(StubServer.Call call) {
        for (JSONObject m : mine(call, false)) {
            m.put("readStatus", 1);
        }
        return StubServer.ok(null);
    }

    private JSONObject imAccount(StubServer.Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject account : imAccounts) {
            if (account.getIntValue("type") == call.intParam("type", 0) && account.getIntValue("id") == call.intParam("id", 0)) {
                JSONObject item = new JSONObject(true);
                item.put("accid", account.getString("accid"));
                item.put("name", account.getString("name"));
                item.put("avatar", account.getString("avatar"));
                list.add(item);
            }
        }
        return StubServer.ok(list);
    }
}
