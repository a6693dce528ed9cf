package com.dralatec.students.server;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.stub.ImServer;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend: accounts (register, login, verification codes, passwords), the city list and
 * picture upload. Verification codes stand in for the SMS gateway: each is printed on the console
 * and kept for its phone, where tests read it with lastCode.
 */
public class AccountApi {
    private final StubServer server;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    AccountApi(StubServer server) {
        this.server = server;
        for (Object seed : server.data("core").getJSONArray("users")) {
            addUser((JSONObject) seed);
        }
        server.route("POST", "/a/code/send", this::sendCode);
        server.route("POST", "/a/code/voice", this::sendCode);
        server.route("POST", "/a/register", this::register);
        server.route("POST", "/a/login", this::login);
        server.route("PUT", "/a/password/forget", this::forgetPassword);
        server.route("PUT", "/a/u/student/pwd", this::changePassword);
        server.route("GET", "/a/u/student/detail", call -> StubServer.ok(profile(server.practise.assign(call.user))));
        server.route("GET", "/a/city/list", call -> StubServer.ok(server.data("core").getJSONArray("cities")));
        server.route("POST", "/a/u/img/file", this::upload);
    }

    /** The last code made for this phone (any purpose), or null. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Adds a user with a fresh uid and IM account; the JSON holds mobile, pwd and profile fields. */
    public JSONObject addUser(JSONObject user) {
        String uid = String.valueOf(server.nextId());
        user.put("uid", uid);
        user.put("ImAccid", "stu" + uid);
        user.put("ImToken", UUID.randomUUID().toString());
        // Empty, not missing: the user tab compares img and name (no picture, no real name yet)
        // and hides 我的支付 for an empty cost (nothing paid yet).
        user.putIfAbsent("img", "");
        user.putIfAbsent("name", "");
        user.putIfAbsent("cost", "");
        if (!user.containsKey("nick")) {
            user.put("nick", "学员" + user.getString("mobile").substring(7));
        }
        ImServer.register(user.getString("ImAccid"), user.getString("ImToken"), user.getString("nick"), user.getString("img"));
        server.users.put(user.getString("mobile"), user);
        return user;
    }

    /** The user's profile as the app reads it: every field but the password. */
    public static JSONObject profile(JSONObject user) {
        JSONObject out = new JSONObject(true);
        out.putAll(user);
        out.remove("pwd");
        return out;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && code.equals(codes.get(mobile));
    }

    /** Checks a code made for this phone and uses it up (for other areas' endpoints). */
    public boolean useCode(String mobile, String code) {
        return checkCode(mobile, code) && codes.remove(mobile) != null;
    }

    private JSONObject sendCode(StubServer.Call call) {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            return StubServer.fail("手机号格式不正确");
        }
        String type = call.param("type");
        if ("register".equals(type) && server.users.containsKey(mobile)) {
            return StubServer.fail("该手机号已注册");
        }
        if ("password".equals(type) && !server.users.containsKey(mobile)) {
            return StubServer.fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stub server] " + call.path + " code for " + mobile + " (" + type + "): " + code);
        return StubServer.ok(null);
    }

    private JSONObject register(StubServer.Call call) {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            return StubServer.fail("手机号格式不正确");
        }
        if (server.users.containsKey(mobile)) {
            return StubServer.fail("该手机号已注册");
        }
        if (!checkCode(mobile, call.param("verify"))) {
            return StubServer.fail("验证码错误");
        }
        codes.remove(mobile);
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("pwd", call.param("pwd"));
        user.put("cityId", call.intParam("cityId", 0));
        user.put("certification", 0);
        addUser(user);
        return StubServer.ok(null);
    }

    private JSONObject login(StubServer.Call call) {
        JSONObject user = server.users.get(String.valueOf(call.param("mobile")));
        if (user == null || !user.getString("pwd").equals(call.param("pwd"))) {
            return StubServer.fail("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String old = user.getString("token");
        if (old != null) {
            server.sessions.remove(old);
        }
        user.put("token", token);
        server.sessions.put(token, user);
        return StubServer.ok(profile(server.practise.assign(user)));
    }

    private JSONObject forgetPassword(StubServer.Call call) {
        String mobile = call.param("mobile");
        JSONObject user = server.users.get(String.valueOf(mobile));
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!checkCode(mobile, call.param("verify"))) {
            return StubServer.fail("验证码错误");
        }
        codes.remove(mobile);
        user.put("pwd", call.param("newPwd"));
        return StubServer.ok(null);
    }

    private JSONObject changePassword(StubServer.Call call) {
        if (!call.user.getString("pwd").equals(call.param("oldPwd"))) {
            return StubServer.fail("原密码错误");
        }
        call.user.put("pwd", call.param("newPwd"));
        return StubServer.ok(null);
    }

    private JSONObject upload(StubServer.Call call) {
        byte[] bytes = call.files.get("file");
        if (bytes == null || bytes.length == 0) {
            return StubServer.fail("没有收到图片");
        }
        String id = String.valueOf(server.nextId());
        server.images.put(id, bytes);
        JSONObject data = new JSONObject();
        data.put("url", server.url() + "/img/download/" + id);
        return StubServer.ok(data);
    }
}
