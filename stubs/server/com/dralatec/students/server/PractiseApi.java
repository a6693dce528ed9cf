/*
 * Loads coaches, reviews and seed lesson orders from the "practise" data and turns the seed day
 * offsets into times counted from today's midnight. It then registers the coach and lesson routes.
 * Booking checks the coach's status, that the slot belongs to the coach and car, the day window,
 * the rest weekday, the slot's start time, the capacity counted from orders that are not
 * cancelled, and a repeat booking; it then adds an order in state 2. cancel and evaluate move
 * orders between the states. evaluate also puts a new review first in the list, and coachOut
 * averages the reviews into the coach's score. assign fills in a certified user's class
 * arrangement when the profile is read.
 */
package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.stub.ImServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in backend: driving lessons. Coaches with their cars (searched by phone, followed per
 * subject, each with an IM account), the booking rules, each car's daily time slots with their
 * capacity and the coach's rest weekdays, the coach lists of classes, reviews, and the lesson
 * orders a booking makes.
 * <p>
 * Lesson order states (type): 1 the coach asks to cancel, 2 waits for the coach to confirm,
 * 3 confirmed, 4 the student asks to cancel, 5 finished and not yet rated, 7 rated, 8 cancelled.
 * The order list's tabs: 1 待处理 = 1, 2; 2 进行中 = 3, 4; 3 已完成 = 5, 7; 4 已销单 = 8.
 * <p>
 * Seed times are days from today ("days"), so the data stays current. The class of a student
 * (the class of the paid enrolment order) brings its distribution and coaches from "classes" when
 * the profile is read (assign).
 */
public class PractiseApi {
    private static final int SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private final StubServer server;
    private final JSONObject data;
    /** Coaches by id. */
    public final Map<String, JSONObject> coaches = new LinkedHashMap<>();
    /** Reviews of every coach, newest first. */
    public final List<JSONObject> reviews = new CopyOnWriteArrayList<>();
    /** Lesson orders by id. */
    public final Map<Integer, JSONObject> orders = new ConcurrentHashMap<>();

    PractiseApi(StubServer server) {
        this.server = server;
        data = server.data("practise");
        for (Object o : data.getJSONArray("coaches")) {
            JSONObject coach = (JSONObject) o;
            coaches.put(coach.getString("id"), coach);
            if (!coach.getString("imAccount").isEmpty()) {
                ImServer.register(coach.getString("imAccount"), UUID.randomUUID().toString(), name(coach), coach.getString("img"));
            }
        }
        for (Object o : data.getJSONArray("reviews")) {
            JSONObject review = (JSONObject) ((JSONObject) o).clone();
            review.put("createAt", day(review.getIntValue("days")) + 12 * 3600 * 1000);
            review.remove("days");
            reviews.add(review);
        }
        for (Object o : data.getJSONArray("orders")) {
            JSONObject seed = (JSONObject) o;
            JSONObject slot = slot(seed.getIntValue("slotId"));
            JSONObject order = newOrder(seed.getIntValue("id"), server.users.get(seed.getString("mobile")), slot, day(seed.getIntValue("days")));
            order.put("type", seed.getIntValue("type"));
            order.put("createAt", order.getLongValue("time") - DAY);
            order.put("cancel", seed.containsKey("cancel") ? seed.getString("cancel") : "");
            order.put("score", seed.containsKey("score") ? seed.getString("score") : "");
            order.put("comment", seed.containsKey("comment") ? seed.getString("comment") : "");
            if (seed.containsKey("cancelDays")) {
                order.put("cancelTime", day(seed.getIntValue("cancelDays")) + 12 * 3600 * 1000);
            }
            orders.put(order.getIntValue("id"), order);
        }
        server.route("GET", "/a/u/coach/search", this::search);
        server.route("POST", "/a/u/coach/attention/*", this::follow);
        server.route("GET", "/a/u/coach/*", this::detail);
        server.route("GET", "/a/u/constant", this::constant);
        server.route("GET", "/a/u/coach/arrange/*", this::arrange);
        server.route("GET", "/a/u/coach/class/search", this::classSearch);
        server.route("POST", "/a/u/arrange", this::book);
        server.route("GET", "/a/u/coach/evaluate/lhist/*", this::reviewList);
        server.route("GET", "/a/u/car/order/list", this::orderList);
        server.route("PUT", "/a/u/car/order/evaluate/*", this::evaluate);
        server.route("PUT", "/a/u/car/order/cancel/*", this::cancel);
    }

    /**
     * The school's arrangement for a student's class, applied when the profile is read: a
     * certified user whose class (classId, else the class of a paid enrolment order) is in
     * "classes" and who has no distribution yet gets the class id, its distributionType and its
     * assigned coaches. Returns the user.
     */
    public JSONObject assign(JSONObject user) {
        if (user.getIntValue("certification") != 1 || user.containsKey("distributionType")) {
            return user;
        }
        String classId = user.getString("classId");
        for (JSONObject order : server.order.orders.values()) {
            if (classId == null && order.getIntValue("payStatus") == 1 && order.getString("uid").equals(user.getString("uid"))) {
                classId = order.getString("targetId");
            }
        }
        for (Object o : data.getJSONArray("classes")) {
            JSONObject arrangement = (JSONObject) o;
            if (arrangement.getString("classId").equals(classId)) {
                user.put("classId", classId);
                user.put("distributionType", arrangement.getString("distributionType"));
                for (String key : new String[]{"sectionTwoCoachId", "sectionThreeCoachId"}) {
                    if (arrangement.containsKey(key)) {
                        user.put(key, arrangement.getString(key));
                    }
                }
            }
        }
        return user;
    }

    /** Midnight of today plus this many days, in ms. */
    static long day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }

    /** The time "HH:mm" on the day that starts at dayStart, in ms. */
    private static long at(long dayStart, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        return calendar.getTimeInMillis();
    }

    /** The weekday of a time, Monday 1 ... Sunday 7. */
    private static int week(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week == 0 ? 7 : week;
    }

    private static long longParam(StubServer.Call call, String name) {
        try {
            return Long.parseLong(call.param(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String name(JSONObject coach) {
        return coach.getString("name").isEmpty() ? coach.getString("nick") : coach.getString("name");
    }

    private JSONObject slot(int id) {
        for (Object o : data.getJSONArray("slots")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The coach as the app reads it; the score is the average of the coach's reviews. */
    private JSONObject coachOut(JSONObject coach) {
        JSONObject out = new JSONObject(true);
        out.putAll(coach);
        out.remove("restWeek");
        double sum = 0;
        int count = 0;
        for (JSONObject review : reviews) {
            if (review.getString("coachId").equals(coach.getString("id"))) {
                sum += review.getIntValue("score");
                count++;
            }
        }
        out.put("score", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
        return out;
    }

    private JSONArray coachList(List<JSONObject> list, StubServer.Call call) {
        JSONArray out = new JSONArray();
        for (Object coach : StubServer.page(list, call.intParam("page", 1), call.intParam("size", SIZE))) {
            out.add(coachOut((JSONObject) coach));
        }
        return out;
    }

    /** How many places of a slot are taken on a day (orders that are not cancelled). */
    private int booked(int slotId, long day) {
        int count = 0;
        for (JSONObject order : orders.values()) {
            if (order.getIntValue("arrangeId") == slotId && order.getLongValue("time") == day && order.getIntValue("type") != 8) {
                count++;
            }
        }
        return count;
    }

    private JSONObject newOrder(int id, JSONObject user, JSONObject slot, long day) {
        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("uid", user.getString("uid"));
        order.put("type", 2);
        order.put("coachId", slot.getString("coachId"));
        order.put("arrangeId", slot.getIntValue("id"));
        order.put("carManageId", slot.getIntValue("carManageId"));
        order.put("subject", slot.getIntValue("subject"));
        order.put("time", day);
        order.put("timeStart", at(day, slot.getString("start")));
        order.put("timeEnd", at(day, slot.getString("end")));
        order.put("createAt", System.currentTimeMillis());
        order.put("cancelTime", 0);
        order.put("cancel", "");
        order.put("score", "");
        order.put("comment", "");
        return order;
    }

    /** The user's lesson order with this id, or null. */
    private JSONObject order(StubServer.Call call) {
        JSONObject order = orders.get(Integer.valueOf(call.id));
        return order != null && order.getString("uid").equals(call.user.getString("uid")) ? order : null;
    }

    private JSONObject search(StubServer.Call call) {
        String mobile = call.param("mobile") == null ? "" : call.param("mobile").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject coach : coaches.values()) {
            if (!coach.getString("mobile").isEmpty() && coach.getString("mobile").contains(mobile)) {
                found.add(coach);
            }
        }
        return StubServer.ok(coachList(found, call));
    }

    /** Follows the coach for the subject, or unfollows when the user follows them already. */
    private JSONObject follow(StubServer.Call call) {
        JSONObject coach = coaches.get(call.id);
        if (coach == null) {
            return StubServer.fail("教练不存在");
        }
        int subject = call.intParam("subject", 0);
        if (!coach.getString("subject").equals("2") && !coach.getString("subject").equals(String.valueOf(subject))) {
            return StubServer.fail("该教练不教" + (subject == 0 ? "科目二" : "科目三"));
        }
        String key = subject == 0 ? "sectionTwoCoachId" : "sectionThreeCoachId";
        call.user.put(key, call.id.equals(call.user.getString(key)) ? "" : call.id);
        return StubServer.ok(null);
    }

    private JSONObject detail(StubServer.Call call) {
        JSONObject coach = coaches.get(call.id);
        return coach == null ? StubServer.fail("教练不存在") : StubServer.ok(coachOut(coach));
    }

    private JSONObject constant(StubServer.Call call) {
        String coachId = call.param("coachId");
        if (coachId != null && !coaches.containsKey(coachId)) {
            return StubServer.fail("教练不存在");
        }
        int length = 0;
        for (JSONObject order : orders.values()) {
            int type = order.getIntValue("type");
            if (order.getString("uid").equals(call.user.getString("uid")) && type >= 1 && type <= 4) {
                length++;
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("length", length);
        out.put("content", data.getJSONObject("rules").getString(String.valueOf(call.intParam("mSubjectType", 0))));
        out.put("currentTime", System.currentTimeMillis());
        out.put("day", data.getIntValue("days"));
        return StubServer.ok(out);
    }

    /** A coach's slots on one day for one car and subject, with the places taken; rest 1 on a rest weekday. */
    private JSONObject arrange(StubServer.Call call) {
        JSONObject coach = coaches.get(call.id);
        if (coach == null) {
            return StubServer.fail("教练不存在");
        }
        long day = longParam(call, "time");
        JSONArray timeList = new JSONArray();
        for (Object o : data.getJSONArray("slots")) {
            JSONObject slot = (JSONObject) o;
            if (slot.getString("coachId").equals(call.id) && slot.getString("subject").equals(call.param("subject"))
                    && slot.getString("carManageId").equals(call.param("carManageId"))) {
                JSONObject out = new JSONObject(true);
                out.put("id", slot.getIntValue("id"));
                out.put("timeStart", at(day, slot.getString("start")));
                out.put("timeEnd", at(day, slot.getString("end")));
                out.put("num", slot.getIntValue("num"));
                out.put("arrangeNum", booked(slot.getIntValue("id"), day));
                timeList.add(out);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("rest", coach.getJSONArray("restWeek").contains(call.intParam("type", 0)) ? 1 : 0);
        out.put("timeList", timeList);
        return StubServer.ok(out);
    }

    private JSONObject classSearch(StubServer.Call call) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : data.getJSONArray("classes")) {
            JSONObject arrangement = (JSONObject) o;
            if (arrangement.getString("classId").equals(call.param("classId"))) {
                for (Object id : arrangement.getJSONArray("coaches")) {
                    found.add(coaches.get(id));
                }
            }
        }
        return StubServer.ok(coachList(found, call));
    }

    /** Books a place in a slot on a day: a new order that waits for the coach to confirm. */
    private JSONObject book(StubServer.Call call) {
        JSONObject coach = coaches.get(String.valueOf(call.param("coachId")));
        if (coach == null) {
            return StubServer.fail("教练不存在");
        }
        if ("0".equals(coach.getString("status"))) {
            return StubServer.fail("教练已冻结，暂不能预约");
        }
        JSONObject slot = slot(call.intParam("arrangeId", 0));
        if (slot == null || !slot.getString("coachId").equals(coach.getString("id"))
                || !slot.getString("carManageId").equals(call.param("carManageId"))) {
            return StubServer.fail("预约的时段不存在");
        }
        long day = longParam(call, "time");
        int days = data.getIntValue("days");
        if (day < day(0) || day >= day(days)) {
            return StubServer.fail("只能预约" + days + "天内的练车");
        }
        if (coach.getJSONArray("restWeek").contains(week(day))) {
            return StubServer.fail("教练当天定休，不能预约");
        }
        if (at(day, slot.getString("start")) <= System.currentTimeMillis()) {
            return StubServer.fail("该时段已开始，不能预约");
        }
        if (booked(slot.getIntValue("id"), day) >= slot.getIntValue("num")) {
            return StubServer.fail("该时段已约满");
        }
        for (JSONObject order : orders.values()) {
            if (order.getString("uid").equals(call.user.getString("uid")) && order.getIntValue("arrangeId") == slot.getIntValue("id")
                    && order.getLongValue("time") == day && order.getIntValue("type") != 8) {
                return StubServer.fail("您已预约过该时段");
            }
        }
        JSONObject order = newOrder((int) server.nextId(), call.user, slot, day);
        orders.put(order.getIntValue("id"), order);
        return StubServer.ok(order);
    }

    private JSONObject reviewList(StubServer.Call call) {
        if (!coaches.containsKey(call.id)) {
            return StubServer.fail("教练不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject review : reviews) {
            if (review.getString("coachId").equals(call.id)) {
                found.add(review);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject review) -> review.getLongValue("createAt")).reversed());
        return StubServer.ok(StubServer.page(found, call.intParam("page", 1), call.intParam("size", SIZE)));
    }

    private JSONObject orderList(StubServer.Call call) {
        int tab = call.intParam("type", 1);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            int type = order.getIntValue("type");
            int orderTab = type <= 2 ? 1 : type <= 4 ? 2 : type <= 7 ? 3 : 4;
            if (order.getString("uid").equals(call.user.getString("uid")) && orderTab == tab) {
                JSONObject coach = coaches.get(order.getString("coachId"));
                JSONObject out = new JSONObject(true);
                out.putAll(order);
                out.put("coachName", name(coach));
                out.put("coachMobile", coach.getString("mobile"));
                found.add(out);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject order) -> order.getLongValue("timeStart")).reversed());
        return StubServer.ok(StubServer.page(found, call.intParam("page", 1), call.intParam("size", SIZE)));
    }

    /** Rates a finished lesson: the order becomes rated and the coach gets the review. */
    private JSONObject evaluate(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        if (order.getIntValue("type") != 5) {
            return StubServer.fail("该订单不能评价");
        }
        String content = call.param("content") == null ? "" : call.param("content").trim();
        if (content.isEmpty()) {
            return StubServer.fail("请填写评价内容");
        }
        int score = call.intParam("score", 0);
        if (score < 1 || score > 5) {
            return StubServer.fail("请为教练打分");
        }
        order.put("type", 7);
        order.put("score", String.valueOf(score));
        order.put("comment", content);
        JSONObject review = new JSONObject(true);
        review.put("coachId", order.getString("coachId"));
        review.put("nick", call.user.getString("nick"));
        review.put("img", call.user.getString("img"));
        review.put("score", score);
        review.put("content", content);
        review.put("createAt", System.currentTimeMillis());
        reviews.add(0, review);
        return StubServer.ok(null);
    }

    /**
     * type 1 accepts the coach's cancel request, 2 refuses it (the lesson stays confirmed), 3
     * cancels with a reason: at once while the coach has not confirmed, else it asks the coach.
     */
    private JSONObject cancel(StubServer.Call call) {
        JSONObject order = order(call);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        int type = call.intParam("type", 0);
        int state = order.getIntValue("type");
        if (type == 1 || type == 2) {
            if (state != 1) {
                return StubServer.fail("该订单没有待处理的取消申请");
            }
            order.put("type", type == 1 ? 8 : 3);
            if (type == 1) {
                order.put("cancelTime", System.currentTimeMillis());
            }
            return StubServer.ok(null);
        }
        if (type != 3) {
            return StubServer.fail("操作类型错误");
        }
        String reason = call.param("cancel") == null ? "" : call.param("cancel").trim();
        if (reason.isEmpty()) {
            return StubServer.fail("请填写取消理由");
        }
        if (state != 2 && state != 3) {
            return StubServer.fail("该订单不能取消");
        }
        order.put("cancelReason", reason);
        order.put("type", state == 2 ? 8 : 4);
        if (state == 2) {
            order.put("cancelTime", System.currentTimeMillis());
        }
        return StubServer.ok(null);
    }
}
