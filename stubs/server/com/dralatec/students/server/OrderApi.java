package com.dralatec.students.server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend: enrolment orders, their contract and payment. The user becomes a student
 * (certification 1) only when the app reports a paid order (result 1) for an order with a signed
 * contract; the certification shows at the next login.
 */
public class OrderApi {
    private final StubServer server;
    public final Map<Integer, JSONObject> orders = new ConcurrentHashMap<>();
    /** Every pay result the app reported, in order: {oid, result}. */
    public final List<JSONObject> payReports = new CopyOnWriteArrayList<>();

    OrderApi(StubServer server) {
        this.server = server;
        server.route("POST", "/a/u/order", this::create);
        server.route("PUT", "/a/u/order/contract/*", this::sign);
        server.route("PUT", "/a/u/order/pay/*", this::payWay);
        server.route("PUT", "/a/u/order/result/*", this::payResult);
    }

    /** The user's order with this id, or null. */
    JSONObject order(StubServer.Call call) {
        JSONObject order = orders.get(Integer.valueOf(call.id));
        return order != null && order.getString("uid").equals(call.user.getString("uid")) ? order : null;
    }

    private JSONObject create(StubServer.Call call) {
        int oid = (int) server.nextId();
        JSONObject order = new JSONObject(true);
        order.put("oid", oid);
        order.put("orderNo", "XC" + System.currentTimeMillis() + oid);
        order.put("uid", call.user.getString("uid"));
        order.put("targetId", call.intParam("targetId", 0));
        order.put("schoolId", call.param("schoolId"));
        order.put("cid", call.intParam("cid", -1));
        order.put("type", call.intParam("type", 0));
        order.put("payStatus", 0);
        orders.put(oid, order);
        return StubServer.ok(order);
    }

    private JSONObject sign(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        String contract = call.param("contract");
        if (contract == null || contract.isEmpty()) {
            return StubServer.fail("合同内容为空");
        }
        order.put("contract", contract);
        order.put("signTime", System.currentTimeMillis());
        return StubServer.ok(order);
    }

    private JSONObject payWay(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        order.put("payWay", call.intParam("payWay", 0));
        return StubServer.ok(null);
    }

    private JSONObject payResult(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        int result = call.intParam("result", 2);
        JSONObject report = new JSONObject(true);
        report.put("oid", order.getIntValue("oid"));
        report.put("result", result);
        payReports.add(report);
        if (result != 1) {
            return StubServer.ok(null);
        }
        if (!order.containsKey("contract")) {
            return StubServer.fail("请先签署合同");
        }
        order.put("payStatus", 1);
        call.user.put("certification", 1);
        // the student now belongs to the order's school and class (profile schoolId, classId)
        call.user.put("schoolId", order.getIntValue("schoolId"));
        call.user.put("classId", String.valueOf(order.getIntValue("targetId")));
        return StubServer.ok(null);
    }
}
