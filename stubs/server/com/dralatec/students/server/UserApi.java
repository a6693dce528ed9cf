package com.dralatec.students.server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend: the user centre. The newest app version, edits of the profile (real name and
 * ID number, nickname, phone with an SMS code, avatar) and messages to the student's salesman.
 * Feedback on the app is ContentApi's, the signed contract OrderApi's.
 */
public class UserApi {
    private final StubServer server;
    /** App versions by type (1 the student app) and os (2 Android), seeded from data/user.json. */
    public final List<JSONObject> versions = new CopyOnWriteArrayList<>();
    /** Messages to salesmen, in order: uid, salesmanId, source, scenes, imgs, description, mobile. */
    public final List<JSONObject> salesmanFeedbacks = new CopyOnWriteArrayList<>();

    UserApi(StubServer server) {
        this.server = server;
        for (Object version : server.data("user").getJSONArray("versions")) {
            versions.add((JSONObject) version);
        }
        server.route("GET", "/a/version", this::version);
        server.route("PUT", "/a/u/student/detail", this::putDetail);
        server.route("POST", "/a/u/salesmanfeedback", this::salesmanFeedback);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The newest version of the app of this type for this os. */
    private JSONObject version(StubServer.Call call) {
        int type = call.intParam("type", 1);
        int os = call.intParam("os", 2);
        JSONObject newest = null;
        for (JSONObject version : versions) {
            if (version.getIntValue("type") == type && version.getIntValue("os") == os
                    && (newest == null || version.getIntValue("versionNumber") > newest.getIntValue("versionNumber"))) {
                newest = version;
            }
        }
        return newest == null ? StubServer.fail("暂无版本信息") : StubServer.ok(newest);
    }

    /** Changes the fields sent non-empty; a new mobile needs the code sent to it. */
    private JSONObject putDetail(StubServer.Call call) {
        JSONObject user = call.user;
        String name = call.param("name");
        String identification = call.param("identification");
        String nick = call.param("nick");
        String mobile = call.param("mobile");
        String img = call.param("img");
        if (isEmpty(name) && isEmpty(identification) && isEmpty(nick) && isEmpty(mobile) && isEmpty(img)) {
            return StubServer.fail("没有要修改的资料");
        }
        if (!isEmpty(identification) && !identification.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return StubServer.fail("身份证号格式不正确");
        }
        if (!isEmpty(mobile)) {
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail("手机号格式不正确");
            }
            JSONObject owner = server.users.get(mobile);
            if (owner != null && owner != user) {
                return StubServer.fail("该手机号已被其他账号使用");
            }
            if (!server.account.useCode(mobile, call.param("verify"))) {
                return StubServer.fail("验证码错误");
            }
            server.users.remove(user.getString("mobile"));
            user.put("mobile", mobile);
            server.users.put(mobile, user);
        }
        if (!isEmpty(name)) {
            user.put("name", name);
        }
        if (!isEmpty(identification)) {
            user.put("identification", identification);
        }
        if (!isEmpty(nick)) {
            user.put("nick", nick);
        }
        if (!isEmpty(img)) {
            user.put("img", img);
        }
        return StubServer.ok(null);
    }

    private JSONObject salesmanFeedback(StubServer.Call call) {
        String salesmanId = call.user.getString("salesmanId");
        if (isEmpty(salesmanId)) {
            return StubServer.fail("您还没有专属业务员");
        }
        if (isEmpty(call.param("description"))) {
            return StubServer.fail("请输入反馈内容");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("uid", call.user.getString("uid"));
        feedback.put("salesmanId", salesmanId);
        feedback.put("source", call.intParam("source", 0));
        feedback.put("scenes", call.param("scenes"));
        feedback.put("imgs", call.param("imgs"));
        feedback.put("description", call.param("description"));
        feedback.put("mobile", call.param("mobile"));
        feedback.put("time", System.currentTimeMillis());
        salesmanFeedbacks.add(feedback);
        return StubServer.ok(null);
    }
}
