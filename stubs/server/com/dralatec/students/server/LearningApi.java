package com.dralatec.students.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


/**
 * Stand-in backend: the theory question bank (subjects 1 and 4) and what each student does with
 * it: answers (notes; a wrong answer goes into the wrong-answer book), favourites and mock exams.
 * Question pictures are served under /img/download/NAME. State is kept per student uid.
 */
public class LearningApi {
    /** Questions in one answer to /a/u/practice/portion/list. */
    private static final int PORTION = 5;
    private static final int MOCKS_PAGE = 10;

    private final StubServer server;
    /** The bank in id order. */
    private final List<JSONObject> questions = new ArrayList<>();
    /** Per uid: question id -> {practiceId, subjectType, result, wrong}. */
    private final Map<String, Map<Integer, JSONObject>> notes = new ConcurrentHashMap<>();
    /** Per uid: favourite question ids. */
    private final Map<String, Set<Integer>> favorites = new ConcurrentHashMap<>();
    /** Per uid: mock exams, oldest first. */
    private final Map<String, List<JSONObject>> mocks = new ConcurrentHashMap<>();

    LearningApi(StubServer server) {
        this.server = server;
        JSONObject seed = server.data("learning");
        for (Object q : seed.getJSONArray("questions")) {
            addQuestion((JSONObject) q);
        }
        for (Map.Entry<String, Object> picture : seed.getJSONObject("pictures").entrySet()) {
            server.images.put(picture.getKey(), StubServer.png(160, 120, Integer.parseInt((String) picture.getValue(), 16)));
        }
        for (Object o : seed.getJSONArray("notes")) {
            JSONObject n = (JSONObject) o;
            note(uidOf(n), question(n.getIntValue("practiceId")), n.getIntValue("result"), 1);
        }
        for (Object o : seed.getJSONArray("mocks")) {
            JSONObject m = new JSONObject(true);
            m.putAll((JSONObject) o);
            mocksOf(uidOf(m)).add(m);
            m.remove("mobile");
        }
        server.route("GET", "/a/u/practice/key/list", this::idList);
        server.route("GET", "/a/u/practice/portion/list", this::portion);
        server.route("GET", "/a/u/practice/list", this::byIds);
        server.route("POST", "/a/u/note", this::addNote);
        server.route("DELETE", "/a/u/note/error", this::clearWrong);
        server.route("POST", "/a/u/favorite", this::addFavorite);
        server.route("DELETE", "/a/u/favorite", this::cancelFavorite);
        server.route("POST", "/a/u/mocks", this::saveMock);
        server.route("GET", "/a/u/mocks/list", this::mockList);
        server.routeGuest("GET", "/a/u/exercised/record", this::record);
    }

    /** Adds a question to the bank (fields as in learning.json). */
    public void addQuestion(JSONObject question) {
        questions.add(question);
    }

    /** The questions of one subject whose exam point (the 2nd part of examinationPoint) is this title. */
    public List<JSONObject> questionsOfPoint(int subjectType, String title) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : questions(subjectType)) {
            String[] parts = q.getString("examinationPoint").split(",");
            if (parts.length > 1 && parts[1].equals(title)) {
                out.add(q);
            }
        }
        return out;
    }

    /** The ids of a student's wrong-answer book in one subject. */
    public List<Integer> wrongIds(String uid, int subjectType) {
        List<Integer> out = new ArrayList<>();
        for (JSONObject n : notesOf(uid).values()) {
            if (n.getIntValue("subjectType") == subjectType && n.getBooleanValue("wrong")) {
                out.add(n.getIntValue("practiceId"));
            }
        }
        Collections.sort(out);
        return out;
    }

    /** A student's last answer to a question ({practiceId, subjectType, result, wrong}), or null. */
    public JSONObject note(String uid, int practiceId) {
        return notesOf(uid).get(practiceId);
    }

    /** A student's favourite question ids. */
    public Set<Integer> favoriteIds(String uid) {
        return favoritesOf(uid);
    }

    /** A student's mock exams, oldest first. */
    public List<JSONObject> mocks(String uid) {
        return mocksOf(uid);
    }

    private String uidOf(JSONObject seed) {
        return server.users.get(seed.getString("mobile")).getString("uid");
    }

    private JSONObject question(int id) {
        for (JSONObject q : questions) {
            if (q.getIntValue("id") == id) {
                return q;
            }
        }
        return null;
    }

    /** The bank of one subject, in id order. */
    public List<JSONObject> questions(int subjectType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : questions) {
            if (q.getIntValue("subjectType") == subjectType) {
                out.add(q);
            }
        }
        return out;
    }

    private Map<Integer, JSONObject> notesOf(String uid) {
        return notes.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
    }

    private Set<Integer> favoritesOf(String uid) {
        return favorites.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private List<JSONObject> mocksOf(String uid) {
        return mocks.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A wrong answer puts the question in the wrong-answer book; a right one takes it out when isRemoved is 1. */
    private void note(String uid, JSONObject q, int result, int isRemoved) {
        Map<Integer, JSONObject> mine = notesOf(uid);
        int id = q.getIntValue("id");
        JSONObject n = mine.get(id);
        if (n == null) {
            n = new JSONObject(true);
            n.put("practiceId", id);
            n.put("subjectType", q.getIntValue("subjectType"));
            n.put("wrong", false);
            mine.put(id, n);
        }
        n.put("result", result);
        if (result == 0) {
            n.put("wrong", true);
        } else if (isRemoved == 1) {
            n.put("wrong", false);
        }
    }

    private static boolean validSubject(int subjectType) {
        return subjectType == 1 || subjectType == 4;
    }

    /** The questions of a practice set, in the order the student goes through them. */
    private List<JSONObject> set(String uid, int subjectType, int type, String special) {
        List<JSONObject> all = questions(subjectType);
        List<JSONObject> out = new ArrayList<>();
        Map<Integer, JSONObject> mine = notesOf(uid);
        switch (type) {
            case 0:
                return all;
            case 1:
                for (JSONObject q : all) {
                    if (!mine.containsKey(q.getIntValue("id"))) {
                        out.add(q);
                    }
                }
                return out;
            case 2:
                for (int id : wrongIds(uid, subjectType)) {
                    out.add(question(id));
                }
                return out;
            case 3:
                for (JSONObject q : all) {
                    if (favoritesOf(uid).contains(q.getIntValue("id"))) {
                        out.add(q);
                    }
                }
                return out;
            case 4:
                out.addAll(all);
                Collections.shuffle(out);
                return out;
            case 5:
                // a mock exam: 100 questions for subject 1, 50 for subject 4 (fewer when the bank is smaller)
                out.addAll(all);
                Collections.shuffle(out);
                int count = subjectType == 1 ? 100 : 50;
                return out.size() > count ? out.subList(0, count) : out;
            case 6:
                return questionsOfPoint(subjectType, special);
        }
        return out;
    }

    private JSONObject idList(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        int type = call.intParam("type", -1);
        if (!validSubject(subjectType)) {
            return StubServer.fail("科目不正确");
        }
        if (type < 0 || type > 6) {
            return StubServer.fail("练习类型不正确");
        }
        if (type == 6 && (call.param("special") == null || call.param("special").isEmpty())) {
            return StubServer.fail("请选择考点");
        }
        String uid = call.user.getString("uid");
        Map<Integer, JSONObject> mine = notesOf(uid);
        JSONArray out = new JSONArray();
        for (JSONObject q : set(uid, subjectType, type, call.param("special"))) {
            int id = q.getIntValue("id");
            JSONObject item = new JSONObject(true);
            item.put("practiceId", id);
            JSONObject n = mine.get(id);
            // A mock exam starts with every question unanswered.
            item.put("status", n == null || type == 5 ? 0 : (n.getIntValue("result") == 1 ? 1 : 2));
            item.put("isFavorite", favoritesOf(uid).contains(id) ? 1 : 0);
            out.add(item);
        }
        return StubServer.ok(out);
    }

    /** Up to PORTION questions of the set from practiceId on, forward (mode 1) or backward (mode 0). */
    private JSONObject portion(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        int practiceId = call.intParam("practiceId", -1);
        JSONObject q = question(practiceId);
        if (!validSubject(subjectType) || q == null || q.getIntValue("subjectType") != subjectType) {
            return StubServer.fail("题目不存在");
        }
        List<JSONObject> set = set(call.user.getString("uid"), subjectType, call.intParam("type", 0), call.param("special"));
        JSONArray out = new JSONArray();
        int at = set.indexOf(q);
        if (at < 0) {
            // no longer in the set (e.g. answered since): the question alone
            out.add(q);
            return StubServer.ok(out);
        }
        boolean forward = call.intParam("mode", 1) != 0;
        for (int i = at; i >= 0 && i < set.size() && out.size() < PORTION; i += forward ? 1 : -1) {
            out.add(set.get(i));
        }
        return StubServer.ok(out);
    }

    private JSONObject byIds(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        JSONArray out = new JSONArray();
        String ids = call.param("idList");
        if (ids == null || ids.isEmpty()) {
            return StubServer.fail("请选择题目");
        }
        for (String id : ids.split(",")) {
            JSONObject q = question(Integer.parseInt(id.trim()));
            if (q != null && q.getIntValue("subjectType") == subjectType) {
                out.add(q);
            }
        }
        return StubServer.ok(out);
    }

    private JSONObject addNote(StubServer.Call call) {
        JSONObject q = question(call.intParam("practiceId", -1));
        if (q == null) {
            return StubServer.fail("题目不存在");
        }
        int result = call.intParam("result", -1);
        if (result != 0 && result != 1) {
            return StubServer.fail("答题结果不正确");
        }
        note(call.user.getString("uid"), q, result, call.intParam("isRemoved", 1));
        return StubServer.ok(null);
    }

    private JSONObject clearWrong(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        if (!validSubject(subjectType)) {
            return StubServer.fail("科目不正确");
        }
        String uid = call.user.getString("uid");
        for (int id : wrongIds(uid, subjectType)) {
            notesOf(uid).remove(id);
        }
        return StubServer.ok(null);
    }

    private JSONObject addFavorite(StubServer.Call call) {
        int id = call.intParam("targetId", -1);
        if (question(id) == null) {
            return StubServer.fail("题目不存在");
        }
        favoritesOf(call.user.getString("uid")).add(id);
        return StubServer.ok(null);
    }

    private JSONObject cancelFavorite(StubServer.Call call) {
        if (!favoritesOf(call.user.getString("uid")).remove(call.intParam("targetId", -1))) {
            return StubServer.fail("没有收藏这道题");
        }
        return StubServer.ok(null);
    }

    private JSONObject saveMock(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        int right = call.intParam("rights", -1);
        int wrong = call.intParam("wrong", -1);
        long time;
        try {
            time = Long.parseLong(call.param("time"));
        } catch (RuntimeException e) {
            time = -1;
        }
        if (!validSubject(subjectType)) {
            return StubServer.fail("科目不正确");
        }
        if (right < 0 || wrong < 0 || time < 0) {
            return StubServer.fail("考试成绩不正确");
        }
        if (right + wrong == 0) {
            return StubServer.fail("未答题不能交卷");
        }
        JSONObject mock = new JSONObject(true);
        mock.put("subjectType", subjectType);
        mock.put("createAt", System.currentTimeMillis());
        mock.put("time", time);
        mock.put("right", right);
        mock.put("wrong", wrong);
        mocksOf(call.user.getString("uid")).add(mock);
        return StubServer.ok(mock);
    }

    /** The student's mock exams of one subject, newest first, MOCKS_PAGE a page. */
    private JSONObject mockList(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : mocksOf(call.user.getString("uid"))) {
            if (m.getIntValue("subjectType") == subjectType) {
                mine.add(0, m);
            }
        }
        return StubServer.ok(StubServer.page(mine, call.intParam("page", 1), MOCKS_PAGE));
    }

    /** The bank size, how many the student has right and in the wrong book, and the best mock score; zeros for a guest. */
    private JSONObject record(StubServer.Call call) {
        int subjectType = call.intParam("subjectType", 0);
        if (!validSubject(subjectType)) {
            return StubServer.fail("科目不正确");
        }
        JSONObject data = new JSONObject(true);
        data.put("total", questions(subjectType).size());
        int correct = 0, error = 0, best = 0;
        if (call.user != null) {
            String uid = call.user.getString("uid");
            for (JSONObject n : notesOf(uid).values()) {
                if (n.getIntValue("subjectType") == subjectType) {
                    if (n.getBooleanValue("wrong")) {
                        error++;
                    } else {
                        correct++;
                    }
                }
            }
            for (JSONObject m : mocksOf(uid)) {
                if (m.getIntValue("subjectType") == subjectType) {
                    best = Math.max(best, m.getIntValue("right") * (subjectType == 1 ? 1 : 2));
                }
            }
        }
        data.put("correct", correct);
        data.put("error", error);
        data.put("bestMockScore", best);
        return StubServer.ok(data);
    }

}
