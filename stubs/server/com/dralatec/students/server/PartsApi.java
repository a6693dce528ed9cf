package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend for the calls no screen makes yet: the province/city/area list, the class list
 * of a city and the user's payments (the paid enrolment orders).
 */
public class PartsApi {
    private final StubServer server;

    PartsApi(StubServer server) {
        this.server = server;
        server.route("GET", "/a/area/list", call -> StubServer.ok(server.data("area").getJSONArray("provinces")));
        server.route("GET", "/a/class/list", this::classes);
        server.route("POST", "/", this::payments);
    }

    /** The class types of the schools in the city (HomeApi's catalogue), paged. */
    private JSONObject classes(StubServer.Call call) {
        int cityId = call.intParam("cityId", 0);
        List<Object> list = new ArrayList<>();
        for (Object item : server.data("home").getJSONArray("classes")) {
            JSONObject school = server.home.seed("schools", ((JSONObject) item).getIntValue("schoolId"));
            if (school != null && school.getIntValue("cityId") == cityId) {
                list.add(item);
            }
        }
        return StubServer.ok(StubServer.page(list, call.intParam("page", 1), call.intParam("size", 10)));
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
