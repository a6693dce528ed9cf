package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Stand-in backend: the home tab. Per city: banners, the free-trial offer (and its applications),
 * schools with their class types, news; the enrolment information articles; the student's exam
 * plans (by the school in the profile), hotline, learning tasks (done per user). The exam-affairs
 * messages and the IM accounts of the service desks are MessageApi's.
 * Seed pictures are plain colour PNGs served under /img/download/NAME.
 */
public class HomeApi {
    private final StubServer server;
    private final JSONObject data;
    private final long started = System.currentTimeMillis();
    /** Done task items per uid. */
    private final Map<String, Set<Integer>> doneTasks = new ConcurrentHashMap<>();
    /** Free-trial applications: {cityId, probationMobile}. */
    public final List<JSONObject> applications = new CopyOnWriteArrayList<>();

    HomeApi(StubServer server) {
        this.server = server;
        data = server.data("home");
        server.route("GET", "/a/banner/list", this::banners);
        server.route("GET", "/a/experience", this::experience);
        server.route("POST", "/a/experience", this::apply);
        server.route("POST", "/a/school/list", this::schools);
        server.route("GET", "/a/school/*", this::school);
        server.route("GET", "/a/schoolclass/list", this::classes);
        server.route("GET", "/a/class/*", this::classDetail);
        server.route("GET", "/a/info/list", this::infos);
        server.route("GET", "/a/info/*", call -> article("infos", call.id));
        server.route("GET", "/a/news/list", this::news);
        server.route("GET", "/a/content/*", call -> article("news", call.id));
        server.route("GET", "/a/u/test/plan", this::testPlans);
        server.route("GET", "/a/u/school/officemobile", this::hotline);
        server.route("GET", "/a/u/task/list", this::tasks);
        server.route("POST", "/a/u/task/record/*", this::recordTask);
    }

    /** The seed item of a list with this id, or null. */
    public JSONObject seed(String list, int id) {
        for (Object o : data.getJSONArray(list)) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Whether the user (by mobile) has ticked this task item done. */
    public boolean isTaskDone(String mobile, int itemId) {
        Set<Integer> done = doneTasks.get(server.users.get(mobile).getString("uid"));
        return done != null && done.contains(itemId);
    }

    /** The seed items of a list whose field equals the value. */
    private List<JSONObject> where(String list, String field, int value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : data.getJSONArray(list)) {
            if (((JSONObject) o).getIntValue(field) == value) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The absolute URL of a seed picture, made (a plain colour PNG) on first use. */
    private String picture(String name) throws IOException {
        if (!server.images.containsKey(name)) {
            server.images.put(name, StubServer.png(64, 48, Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f).getRGB()));
        }
        return server.url() + "/img/download/" + name;
    }

    private static long date(String day) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
    }

    private JSONObject banners(StubServer.Call call) throws IOException {
        JSONArray list = new JSONArray();
        for (JSONObject b : where("banners", "cityId", call.intParam("cityId", 0))) {
            JSONObject item = new JSONObject(true);
            item.putAll(b);
            item.put("img", picture(b.getString("img")));
            list.add(item);
        }
        return StubServer.ok(list);
    }

    private JSONObject experience(StubServer.Call call) throws IOException {
        List<JSONObject> offers = where("experiences", "cityId", call.intParam("cityId", 0));
        if (offers.isEmpty()) {
            return StubServer.fail("当前城市暂无试学活动");
        }
        JSONObject offer = offers.get(0);
        // An offer runs its days from the server's start, or to its own end time (epoch ms).
        long end = offer.containsKey("endAt") ? offer.getLongValue("endAt") : started + offer.getLongValue("days") * 24 * 3600 * 1000;
        JSONObject out = new JSONObject(true);
        out.put("img", picture(offer.getString("img")));
        out.put("content", offer.getJSONArray("content").toJSONString());
        out.put("remainingSec", Math.max(0, end - System.currentTimeMillis()));
        return StubServer.ok(out);
    }

    private JSONObject apply(StubServer.Call call) {
        String mobile = call.param("probationMobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StubServer.fail("手机号格式不正确");
        }
        if (where("experiences", "cityId", call.intParam("cityId", 0)).isEmpty()) {
            return StubServer.fail("当前城市暂无试学活动");
        }
        String code = server.account.lastCode(mobile);
        if (code == null || !code.equals(call.param("verify"))) {
            return StubServer.fail("验证码错误");
        }
        for (JSONObject a : applications) {
            if (a.getString("probationMobile").equals(mobile)) {
                return StubServer.fail("该手机号已申请过试学");
            }
        }
        JSONObject application = new JSONObject(true);
        application.put("cityId", call.intParam("cityId", 0));
        application.put("probationMobile", mobile);
        applications.add(application);
        return StubServer.ok(null);
    }

    /** A school as the app reads it: picture URL, distance from the caller's place if sent. */
    private JSONObject schoolBean(JSONObject s, StubServer.Call call) throws IOException {
        JSONObject out = new JSONObject(true);
        out.putAll(s);
        out.put("img", picture(s.getString("img")));
        String lat = call.param("lat");
        String lng = call.param("lng");
        if (lat != null && lng != null) {
            out.put("school_distance", String.format("%.1fkm", distance(Double.parseDouble(lat), Double.parseDouble(lng),
                    s.getDoubleValue("lat"), s.getDoubleValue("lng"))));
        } else {
            out.put("school_distance", "");
        }
        return out;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The city's schools, nearest first when the caller sends its place, a page of them. */
    private JSONObject schools(StubServer.Call call) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : where("schools", "cityId", call.intParam("cityId", 0))) {
            list.add(schoolBean(s, call));
        }
        if (call.param("lat") != null) {
            list.sort(Comparator.comparingDouble(s -> Double.parseDouble(s.getString("school_distance").replace("km", ""))));
        }
        return StubServer.ok(StubServer.page(list, call.intParam("page", 1), call.intParam("size", 10)));
    }

    private JSONObject school(StubServer.Call call) throws IOException {
        JSONObject s = seed("schools", parse(call.id));
        if (s == null) {
            return StubServer.fail("驾校不存在");
        }
        return StubServer.ok(schoolBean(s, call));
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A class type as the app reads it: pictures as URLs, cost details and promises as JSON text. */
    private JSONObject classBean(JSONObject c) throws IOException {
        JSONObject out = new JSONObject(true);
        out.putAll(c);
        out.put("listImg", picture(c.getString("listImg")));
        out.put("detailImg", picture(c.getString("detailImg")));
        out.put("costDetail", c.getJSONArray("costDetail").toJSONString());
        out.put("commitment", c.getJSONArray("commitment").toJSONString());
        return out;
    }

    private JSONObject classes(StubServer.Call call) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : where("classes", "schoolId", call.intParam("schoolId", 0))) {
            list.add(classBean(c));
        }
        return StubServer.ok(StubServer.page(list, call.intParam("page", 1), call.intParam("size", 10)));
    }

    private JSONObject classDetail(StubServer.Call call) throws IOException {
        JSONObject c = seed("classes", parse(call.id));
        if (c == null) {
            return StubServer.fail("班型不存在");
        }
        return StubServer.ok(classBean(c));
    }

    private static JSONObject articleBean(JSONObject a, boolean withContent) throws ParseException {
        JSONObject out = new JSONObject(true);
        out.put("id", a.getIntValue("id"));
        out.put("title", a.getString("title"));
        out.put("publishAt", date(a.getString("publishAt")));
        if (withContent) {
            out.put("content", a.getString("content"));
        }
        return out;
    }

    private JSONObject infos(StubServer.Call call) throws ParseException {
        JSONArray list = new JSONArray();
        for (JSONObject a : where("infos", "type", call.intParam("type", -1))) {
            list.add(articleBean(a, false));
        }
        return StubServer.ok(list);
    }

    private JSONObject article(String list, String id) throws ParseException {
        JSONObject a = seed(list, parse(id));
        if (a == null) {
            return StubServer.fail("文章不存在");
        }
        return StubServer.ok(articleBean(a, true));
    }

    /** The city's news, the latest first, a page of them. */
    private JSONObject news(StubServer.Call call) throws ParseException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : where("news", "cityId", call.intParam("cityId", 0))) {
            list.add(articleBean(a, false));
        }
        list.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("publishAt")).reversed());
        return StubServer.ok(StubServer.page(list, call.intParam("page", 1), call.intParam("size", 10)));
    }

    /**
     * The exam plans of the student's school between startTime and endTime. Seed plans are dated by
     * month (relative to the current one), day and time.
     */
    private JSONObject testPlans(StubServer.Call call) throws ParseException {
        long start = Long.parseLong(call.param("startTime"));
        long end = Long.parseLong(call.param("endTime"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : where("testPlans", "schoolId", call.user.getIntValue("schoolId"))) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, p.getIntValue("month"));
            day.set(Calendar.DAY_OF_MONTH, p.getIntValue("day"));
            String[] hm = p.getString("time").split(":");
            day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            day.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long time = day.getTimeInMillis();
            if (time >= start && time <= end) {
                JSONObject plan = new JSONObject(true);
                plan.put("time", time);
                plan.put("type", p.getIntValue("type"));
                plan.put("address", p.getString("address"));
                list.add(plan);
            }
        }
        list.sort(Comparator.comparingLong(p -> p.getLongValue("time")));
        return StubServer.ok(StubServer.page(list, 1, call.intParam("size", 10)));
    }

    /** The hotline and office hours of the student's school. */
    private JSONObject hotline(StubServer.Call call) {
        JSONObject s = seed("schools", call.user.getIntValue("schoolId"));
        if (s == null) {
            return StubServer.fail("您还没有报名驾校");
        }
        JSONObject out = new JSONObject(true);
        out.put("hotline", s.getString("school_officeMobile"));
        out.put("examContent", s.getString("examContent"));
        return StubServer.ok(out);
    }

    /** The learning-task stages with the user's done items and counts. */
    private JSONObject tasks(StubServer.Call call) {
        Set<Integer> done = doneTasks.getOrDefault(call.user.getString("uid"), new HashSet<Integer>());
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("tasks")) {
            JSONObject stage = new JSONObject(true);
            stage.putAll((JSONObject) o);
            JSONArray items = new JSONArray();
            int doneNum = 0;
            for (Object i : ((JSONObject) o).getJSONArray("itemList")) {
                JSONObject item = new JSONObject(true);
                item.putAll((JSONObject) i);
                item.put("isDone", done.contains(item.getIntValue("id")) ? 1 : 0);
                doneNum += item.getIntValue("isDone");
                items.add(item);
            }
            stage.put("itemList", items);
            stage.put("taskAllNum", items.size());
            stage.put("taskDoneNum", doneNum);
            list.add(stage);
        }
        return StubServer.ok(list);
    }

    private JSONObject recordTask(StubServer.Call call) {
        int id = parse(call.id);
        JSONObject item = null;
        for (Object o : data.getJSONArray("tasks")) {
            for (Object i : ((JSONObject) o).getJSONArray("itemList")) {
                if (((JSONObject) i).getIntValue("id") == id) {
                    item = (JSONObject) i;
                }
            }
        }
        if (item == null) {
            return StubServer.fail("任务不存在");
        }
        if (item.getIntValue("isEnable") != 1) {
            return StubServer.fail("该任务由驾校确认");
        }
        Set<Integer> done = doneTasks.computeIfAbsent(call.user.getString("uid"), k -> ConcurrentHashMap.newKeySet());
        if (call.intParam("isDone", 0) == 1) {
            done.add(id);
        } else {
            done.remove(id);
        }
        return StubServer.ok(null);
    }
}
