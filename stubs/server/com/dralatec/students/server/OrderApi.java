/*
 * Keeps enrolment orders, app pay reports and coupons in memory and serves the order, coupon, site
 * and contract routes it registers on the StubServer. An order is made by create, which prices the
 * class minus a usable coupon and fills in the school's side of the contract. The order is then
 * signed by sign, which stores the contract JSON, and given a pay way. alipayKey and wxKey hand
 * out pay parameters only after payable finds a signed, unpaid order of the caller. payResult
 * records each report it gets for one of the caller's orders. A result of 1 on a signed order
 * marks it paid, marks its coupon used and writes the enrolment onto the caller's user object.
 * Coupons are listed when they are owned, unused and unexpired, and redeem binds an unowned code
 * to the caller's mobile.
 */
package com.dralatec.students.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Stand-in backend: enrolment orders, their contract and payment, coupons, training sites and
 * "my contract". The user becomes a student (certification 1) only when the app reports a paid
 * order (result 1) for an order with a signed contract; the certification shows at the next login.
 * Seed data (sites, coupons) is in data/order.json; the classes and schools are HomeApi's.
 */
public class OrderApi {
    /** The stand-in merchant settings the pay parameters carry. */
    static final String ALIPAY_APP_ID = "2021000000000001";
    static final String WX_APP_ID = "wx0000000000000001";
    static final String WX_PARTNER_ID = "1900000001";
    static final String WX_API_KEY = "students0000000000000000000000wx";

    private final StubServer server;
    public final Map<Integer, JSONObject> orders = new ConcurrentHashMap<>();
    /** Every pay result the app reported, in order: {oid, result}. */
    public final List<JSONObject> payReports = new CopyOnWriteArrayList<>();
    /** Coupons by id: owned ones carry the owner's "mobile", unredeemed ones a "code". */
    public final Map<Integer, JSONObject> coupons = new ConcurrentHashMap<>();
    /** The app's Alipay private key (PKCS8, Base64), made at the first request for pay parameters. */
    private String alipayPrivateKey;

    OrderApi(StubServer server) {
        this.server = server;
        for (Object seed : server.data("order").getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) ((JSONObject) seed).clone();
            coupons.put(coupon.getIntValue("id"), coupon);
        }
        server.images.put("seal", seal());
        server.route("POST", "/a/u/order", this::create);
        server.route("PUT", "/a/u/order/contract/*", this::sign);
        server.route("PUT", "/a/u/order/pay/*", this::payWay);
        server.route("PUT", "/a/u/order/result/*", this::payResult);
        server.route("GET", "/a/u/order/alipay/key/*", this::alipayKey);
        server.route("GET", "/a/u/order/wx/key/*", this::wxKey);
        server.route("GET", "/a/u/card/list", this::cards);
        server.route("POST", "/a/u/card", this::redeem);
        server.route("GET", "/a/u/venues/list", this::sites);
        server.route("GET", "/a/u/contract", this::contract);
    }

    /** The user's order with this id, or null. */
    JSONObject order(StubServer.Call call) {
        JSONObject order = orders.get(Integer.valueOf(call.id));
        return order != null && order.getString("uid").equals(call.user.getString("uid")) ? order : null;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static boolean couponFits(JSONObject coupon, int classId) {
        JSONArray classIds = coupon.getJSONArray("classIds");
        return classIds == null || classIds.isEmpty() || classIds.contains(classId);
    }

    private boolean usable(JSONObject coupon, JSONObject user) {
        return coupon != null && user.getString("mobile").equals(coupon.getString("mobile"))
                && !coupon.getBooleanValue("used") && coupon.getLongValue("expireAt") > System.currentTimeMillis();
    }

    private JSONObject create(StubServer.Call call) {
        JSONObject cls = server.home.seed("classes", call.intParam("targetId", 0));
        if (cls == null) {
            return StubServer.fail("班型不存在");
        }
        JSONObject school = server.home.seed("schools", call.intParam("schoolId", 0));
        if (school == null) {
            return StubServer.fail("请选择一个练车场地");
        }
        int cid = call.intParam("cid", -1);
        double discount = 0;
        if (cid != -1) {
            JSONObject coupon = coupons.get(cid);
            if (!usable(coupon, call.user) || !couponFits(coupon, cls.getIntValue("id"))) {
                return StubServer.fail("该优惠券不可用");
            }
            discount = coupon.getDoubleValue("value");
        }
        double cost = Math.max(0, cls.getDoubleValue("cost") - discount);
        int oid = (int) server.nextId();
        long now = System.currentTimeMillis();
        JSONObject order = new JSONObject(true);
        order.put("oid", oid);
        order.put("orderNo", "XC" + now + oid);
        order.put("uid", call.user.getString("uid"));
        order.put("targetId", call.intParam("targetId", 0));
        order.put("schoolId", call.param("schoolId"));
        order.put("cid", cid);
        order.put("type", call.intParam("type", 0));
        order.put("payStatus", 0);
        // The seller's side of the contract: the school, with its seal, signed when the order is made.
        order.put("name", school.getString("name"));
        order.put("address", school.getString("location"));
        order.put("officeMobile", school.getString("school_officeMobile"));
        order.put("seal", server.url() + "/img/download/seal");
        order.put("sealTime", now);
        order.put("signTime", now);
        order.put("className", cls.getString("name"));
        order.put("cost", cost);
        order.put("examCost", cls.getDoubleValue("examCost"));
        order.put("actualPayment", money(cost));
        for (String key : new String[]{"allowModels", "subjectTwoHour", "subjectTwoNumbers", "subjectThreeHour", "subjectThreeNumbers", "costDetail"}) {
            order.put(key, cls.get(key));
        }
        orders.put(oid, order);
        return StubServer.ok(order);
    }

    private JSONObject sign(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        if (order.getIntValue("payStatus") == 1) {
            return StubServer.fail("合同已生效，不能重新签署");
        }
        String contract = call.param("contract");
        if (contract == null || contract.isEmpty()) {
            return StubServer.fail("合同内容为空");
        }
        JSONObject content;
        try {
            content = JSON.parseObject(contract);
        } catch (JSONException e) {
            return StubServer.fail("合同内容有误");
        }
        order.put("contract", contract);
        order.put("userSignImg", content.getString("userSignImg"));
        order.put("userPhone", content.getString("userPhone"));
        order.put("signTime", System.currentTimeMillis());
        return StubServer.ok(order);
    }

    private JSONObject payWay(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        int payWay = call.intParam("payWay", 0);
        if (payWay != 1 && payWay != 2) {
            return StubServer.fail("支付方式有误");
        }
        order.put("payWay", payWay);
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
        long now = System.currentTimeMillis();
        order.put("payStatus", 1);
        order.put("payTime", now);
        JSONObject coupon = coupons.get(order.getIntValue("cid"));
        if (coupon != null) {
            coupon.put("used", true);
        }
        // The enrolment shows in the profile (UserInfoBean) from now on.
        JSONObject user = call.user;
        user.put("certification", 1);
        user.put("classId", order.getIntValue("targetId"));
        user.put("className", order.getString("className"));
        user.put("cost", money(order.getDoubleValue("cost")));
        user.put("registrationDate", String.valueOf(now));
        user.put("schoolId", order.getIntValue("schoolId"));
        return StubServer.ok(null);
    }

    /** Null when the user may pay for the order now, else the failure reply. */
    private JSONObject payable(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        if (!order.containsKey("contract")) {
            return StubServer.fail("请先签署合同");
        }
        if (order.getIntValue("payStatus") == 1) {
            return StubServer.fail("订单已支付");
        }
        return null;
    }

    private JSONObject alipayKey(StubServer.Call call) throws NoSuchAlgorithmException {
        JSONObject error = payable(call);
        if (error != null) {
            return error;
        }
        JSONObject order = order(call);
        synchronized (this) {
            if (alipayPrivateKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                alipayPrivateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("appid", ALIPAY_APP_ID);
        data.put("privateKey", alipayPrivateKey);
        data.put("outTradeNo", order.getString("orderNo"));
        data.put("subject", order.getString("className"));
        data.put("body", order.getString("name") + " " + order.getString("className"));
        data.put("totalAmount", money(order.getDoubleValue("cost")));
        return StubServer.ok(data);
    }

    private JSONObject wxKey(StubServer.Call call) throws NoSuchAlgorithmException {
        JSONObject error = payable(call);
        if (error != null) {
            return error;
        }
        JSONObject order = order(call);
        JSONObject data = new JSONObject(true);
        data.put("appid", WX_APP_ID);
        data.put("partnerId", WX_PARTNER_ID);
        data.put("prepayId", "wx" + System.currentTimeMillis() + order.getIntValue("oid"));
        data.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat's MD5 sign: the fields sorted by name, then the merchant's API key.
        String text = "appid=" + WX_APP_ID + "&noncestr=" + data.getString("nonceStr") + "&package=Sign=WXPay&partnerid="
                + WX_PARTNER_ID + "&prepayid=" + data.getString("prepayId") + "&timestamp=" + data.getString("timeStamp")
                + "&key=" + WX_API_KEY;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        data.put("paySign", String.format("%032X", new BigInteger(1, md5)));
        return StubServer.ok(data);
    }

    /** A coupon as the app reads it (CouponsBean): the classes it is for as {id, name}. */
    private JSONObject couponView(JSONObject coupon) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"id", "title", "value", "description", "expireAt"}) {
            view.put(key, coupon.get(key));
        }
        JSONArray classes = new JSONArray();
        for (Object id : coupon.getJSONArray("classIds")) {
            JSONObject cls = server.home.seed("classes", (Integer) id);
            JSONObject item = new JSONObject(true);
            item.put("id", id);
            item.put("name", cls.getString("name"));
            classes.add(item);
        }
        view.put("drivingClassList", classes);
        return view;
    }

    private JSONObject cards(StubServer.Call call) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject coupon : coupons.values()) {
            if (usable(coupon, call.user)) {
                mine.add(couponView(coupon));
            }
        }
        mine.sort((a, b) -> a.getIntValue("id") - b.getIntValue("id"));
        return StubServer.ok(mine);
    }

    private JSONObject redeem(StubServer.Call call) {
        String code = call.param("pwd");
        if (code == null || code.trim().isEmpty()) {
            return StubServer.fail("请输入兑换码");
        }
        for (JSONObject coupon : coupons.values()) {
            if (code.trim().equalsIgnoreCase(coupon.getString("code"))) {
                if (coupon.containsKey("mobile")) {
                    return StubServer.fail("该兑换码已被使用");
                }
                coupon.put("mobile", call.user.getString("mobile"));
                return StubServer.ok(couponView(coupon));
            }
        }
        return StubServer.fail("兑换码不存在");
    }

    private JSONObject sites(StubServer.Call call) {
        int classId = call.intParam("classId", 0);
        int cityId = call.intParam("cityId", 0);
        JSONArray out = new JSONArray();
        for (Object item : server.data("order").getJSONArray("sites")) {
            JSONObject site = (JSONObject) item;
            if (site.getJSONArray("classIds").contains(classId) && (cityId == 0 || site.getIntValue("cityId") == cityId)) {
                JSONObject view = new JSONObject(true);
                for (String key : new String[]{"id", "name", "schoolId", "latitude", "longitude"}) {
                    view.put(key, site.get(key));
                }
                out.add(view);
            }
        }
        return StubServer.ok(out);
    }

    /**
     * My contract: the latest of my orders with a signed contract, a paid one first. The reply is
     * the order (OrderBean's fields) with "id" (the class), "contract" (the signed text) and
     * "userSignImg" (the signature's URL).
     */
    private JSONObject contract(StubServer.Call call) {
        JSONObject found = null;
        for (JSONObject order : orders.values()) {
            if (!order.getString("uid").equals(call.user.getString("uid")) || !order.containsKey("contract")) {
                continue;
            }
            if (found == null || order.getIntValue("payStatus") > found.getIntValue("payStatus")
                    || (order.getIntValue("payStatus") == found.getIntValue("payStatus") && order.getIntValue("oid") > found.getIntValue("oid"))) {
                found = order;
            }
        }
        if (found == null) {
            return StubServer.fail("您还没有签署合同");
        }
        JSONObject data = new JSONObject(true);
        data.putAll(found);
        data.put("id", found.getIntValue("targetId"));
        if (data.getString("userPhone") == null) {
            data.put("userPhone", call.user.getString("mobile"));
        }
        return StubServer.ok(data);
    }

    /** The schools' seal: a red ring, as a PNG. */
    private static byte[] seal() {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xD3, 0x2F, 0x2F));
        g.setStroke(new BasicStroke(8));
        g.drawOval(8, 8, 104, 104);
        g.fillOval(48, 48, 24, 24);
        g.dispose();
        return StubServer.png(image);
    }
}
