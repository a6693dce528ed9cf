package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend for the calls no screen makes yet: the province/city/area list, the class list
 * of a city, marking all of the user's exam-affairs messages read, and the user's payments (the
 * paid enrolment orders).
 */
public class PartsApi {
    private final StubServer server;
    /** The seed messages, each with the receiver's "mobile" and its "readStatus" (1 read). */
    public final JSONArray messages;

    PartsApi(StubServer server) {
        this.server = server;
        messages = server.data("parts").getJSONArray("messages");
        server.route("GET", "/a/area/list", call -> StubServer.ok(server.data("area").getJSONArray("provinces")));
        server.route("GET", "/a/class/list", this::classes);
        server.route("PUT", "/a/u/message", this::readAll);
        server.route("POST", "/", this::payments);
    }

    private JSONObject classes(StubServer.Call call) {
        int cityId = call.intParam("cityId", 0);
        List<Object> list = new ArrayList<>();
        for (Object item : server.data("parts").getJSONArray("classes")) {
            if (((JSONObject) item).getIntValue("cityId") == cityId) {
                list.add(item);
            }
        }
        return StubServer.ok(StubServer.page(list, call.intParam("page", 1), call.intParam("size", 10)));
    }

    private JSONObject readAll(StubServer.Call call) {
        int type = call.intParam("messageType", 0);
        int target = call.intParam("targetReceive", 0);
        for (Object item : messages) {
            JSONObject message = (JSONObject) item;
            if (message.getString("mobile").equals(call.user.getString("mobile"))
                    && message.getIntValue("messageType") == type && message.getIntValue("targetReceive") == target) {
                message.put("readStatus", 1);
            }
        }
        return StubServer.ok(null);
    }

    private JSONObject payments(StubServer.Call call) {
        if (call.user == null) {
            JSONObject json = StubServer.fail("登录已失效，请重新登录");
            json.put("code", -2);
            return json;
        }
        JSONArray list = new JSONArray();
        for (JSONObject order : server.order.orders.values()) {
            if (order.getIntValue("payStatus") == 1 && order.getString("uid").equals(call.user.getString("uid"))) {
                list.add(order);
            }
        }
        return StubServer.ok(list);
    }
}
