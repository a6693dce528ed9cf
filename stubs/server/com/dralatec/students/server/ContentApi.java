package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/**
 * Stand-in backend: learning content. Driving-skill articles of subjects 2 and 3, exam points
 * (each with the ids of its related questions per subject), traffic signs by category, and the
 * reports of faulty questions (feedback). Pictures are served under /img/download/NAME.
 */
public class ContentApi {

    private final StubServer server;
    private final JSONObject seed;
    /** Feedback received, oldest first. */
    public final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<JSONObject>());

    ContentApi(StubServer server) {
        this.server = server;
        seed = server.data("content");
        for (Map.Entry<String, Object> picture : seed.getJSONObject("pictures").entrySet()) {
            server.images.put(picture.getKey(), StubServer.png(96, 96, Integer.parseInt((String) picture.getValue(), 16)));
        }
        server.route("GET", "/a/subject/content/list", this::articles);
        server.route("GET", "/a/subject/content/*", this::article);
        server.route("GET", "/a/u/sign/record", this::signRecord);
        server.route("GET", "/a/u/sign/list", this::signList);
        server.route("GET", "/a/u/sign/*", this::sign);
        server.route("GET", "/a/u/special", this::special);
        server.route("POST", "/a/u/feedback", this::feedback);
    }

    private String picture(String name) {
        return server.url() + "/img/download/" + name;
    }

    private static JSONObject find(JSONArray list, String key, Object value) {
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            if (String.valueOf(value).equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private JSONObject articles(StubServer.Call call) {
        int subject = call.intParam("subjectType", 0);
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("articles")) {
            JSONObject article = (JSONObject) o;
            if (article.getIntValue("subjectType") == subject) {
                JSONObject row = new JSONObject(true);
                row.put("id", article.get("id"));
                row.put("type", article.get("type"));
                row.put("title", article.get("title"));
                row.put("cover", picture(article.getString("cover")));
                out.add(row);
            }
        }
        return StubServer.ok(out);
    }

    private JSONObject article(StubServer.Call call) {
        JSONObject article = find(seed.getJSONArray("articles"), "id", call.id);
        if (article == null) {
            return StubServer.fail("文章不存在");
        }
        JSONObject out = new JSONObject(true);
        out.putAll(article);
        out.put("cover", picture(article.getString("cover")));
        return StubServer.ok(out);
    }

    private JSONObject signRecord(StubServer.Call call) {
        JSONArray categories = new JSONArray();
        for (Object o : seed.getJSONArray("signCategories")) {
            JSONObject category = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("name", category.get("name"));
            row.put("image", picture(category.getString("image")));
            row.put("number", signsOf(category.getString("name")).size());
            categories.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", seed.getJSONArray("signs").size());
        data.put("signsNumberList", categories);
        return StubServer.ok(data);
    }

    /** The signs of a category, or all of them for an empty one. */
    private List<JSONObject> signsOf(String signType) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : seed.getJSONArray("signs")) {
            JSONObject sign = (JSONObject) o;
            if (signType == null || signType.isEmpty() || signType.equals(sign.getString("signType"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", sign.get("id"));
                row.put("title", sign.get("title"));
                row.put("image", picture(sign.getString("image")));
                out.add(row);
            }
        }
        return out;
    }

    /** type 0: the exam-point labels ("special"); type 1: the signs of signType ("sign"). */
    private JSONObject signList(StubServer.Call call) {
        int size = call.intParam("size", 10);
        int page = call.intParam("page", 1);
        JSONObject data = new JSONObject(true);
        if (call.intParam("type", 0) == 0) {
            List<JSONObject> labels = new ArrayList<>();
            for (Object o : seed.getJSONArray("specials")) {
                JSONObject point = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("id", point.get("id"));
                row.put("title", point.get("title"));
                row.put("subjectType", point.get("subjectType"));
                labels.add(row);
            }
            data.put("special", StubServer.page(labels, page, size));
        } else {
            data.put("sign", StubServer.page(signsOf(call.param("signType")), page, size));
        }
        return StubServer.ok(data);
    }

    private JSONObject sign(StubServer.Call call) {
        JSONObject sign = find(seed.getJSONArray("signs"), "id", call.id);
        if (sign == null) {
            return StubServer.fail("该标志不存在");
        }
        JSONObject out = new JSONObject(true);
        out.putAll(sign);
        out.put("image", picture(sign.getString("image")));
        return StubServer.ok(out);
    }

    /** One exam point by title (when given) or id, with the number of its questions in the subject. */
    private JSONObject special(StubServer.Call call) {
        String title = call.param("title");
        JSONObject point = title != null && !title.isEmpty()
                ? find(seed.getJSONArray("specials"), "title", title)
                : find(seed.getJSONArray("specials"), "id", call.intParam("id", 0));
        if (point == null) {
            return StubServer.fail("该考点不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("id", point.get("id"));
        out.put("title", point.get("title"));
        out.put("subjectType", point.get("subjectType"));
        out.put("content", point.get("content"));
        out.put("total", server.learning.questionsOfPoint(call.intParam("subjectType", 1), point.getString("title")).size());
        return StubServer.ok(out);
    }

    private JSONObject feedback(StubServer.Call call) {
        int source = call.intParam("source", 0);
        if (source == 2 && call.intParam("spId", 0) <= 0) {
            return StubServer.fail("请传入题目id");
        }
        if (source == 2 && (call.param("scenes") == null || call.param("scenes").isEmpty())) {
            return StubServer.fail("请选择问题");
        }
        String description = call.param("description");
        if (description == null || description.trim().isEmpty()) {
            return StubServer.fail("请填写内容");
        }
        String mobile = call.param("mobile");
        if (mobile != null && !mobile.isEmpty() && !mobile.matches("1[3-9]\\d{9}")) {
            return StubServer.fail("手机号不合法");
        }
        String imgs = call.param("imgs");
        if (imgs != null && !imgs.isEmpty()) {
            for (String url : imgs.split(",")) {
                String prefix = server.url() + "/img/download/";
                if (!url.startsWith(prefix) || !server.images.containsKey(url.substring(prefix.length()))) {
                    return StubServer.fail("图片不存在，请重新上传");
                }
            }
        }
        JSONObject item = new JSONObject(true);
        item.put("id", server.nextId());
        item.put("uid", call.user.getString("uid"));
        item.put("source", source);
        item.put("spId", call.param("spId"));
        item.put("scenes", call.param("scenes"));
        item.put("description", description);
        item.put("imgs", imgs);
        item.put("mobile", mobile);
        item.put("createAt", System.currentTimeMillis());
        feedbacks.add(item);
        return StubServer.ok(null);
    }
}
