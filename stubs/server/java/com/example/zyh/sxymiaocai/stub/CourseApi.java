package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 应用后端的替身：课程、直播、科目和老师（课程页、直播页用的列表）。
 */
final class CourseApi {
    static final int PAGE_SIZE = 10;

    private CourseApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.on("api/course/list", r -> courseList(st, r));
        s.on("api/subject/top", r -> topSubjects(st));
        s.on("api/subject/second", r -> secondSubjects(st, r));
        s.on("api/teacher/all", r -> allTeachers(st, r));
        s.on("api/live/list", r -> liveList(st, r));
    }

    static int isPay(JSONObject c) {
        return c.getBooleanValue("free") ? 1 : 2;
    }

    static boolean hasTrial(JSONObject c) {
        JSONArray chapters = c.getJSONArray("chapters");
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            JSONArray videos = chapters.getJSONObject(i).getJSONArray("videos");
            for (int j = 0; j < videos.size(); j++) {
                if (videos.getJSONObject(j).getBooleanValue("free")) {
                    return true;
                }
            }
        }
        return false;
    }

    static int alreadyBuy(JSONObject c, User u) {
        return u != null && u.boughtCourses.contains(c.getIntValue("id")) ? 2 : 1;
    }

    static JSONObject courseItem(JSONObject c, User u) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("name", c.getString("name"));
        o.put("logo", c.getString("logo"));
        o.put("pagePlaycount", c.getIntValue("playCount"));
        o.put("currentPrice", c.getDoubleValue("price"));
        o.put("sourcePrice", c.getDoubleValue("sourcePrice"));
        o.put("isPay", isPay(c));
        o.put("isFree", hasTrial(c) ? 1 : 0);
        o.put("alreadyBuy", alreadyBuy(c, u));
        o.put("sellType", c.getString("type"));
        return o;
    }

    static JSONObject liveItem(Store st, JSONObject l, User u) {
        JSONObject o = new JSONObject(true);
        o.put("id", l.getIntValue("id"));
        o.put("name", l.getString("name"));
        o.put("logo", l.getString("logo"));
        o.put("liveBeginTime", l.getString("beginTime"));
        o.put("liveEndTime", l.getString("endTime"));
        o.put("currentPrice", l.getDoubleValue("price"));
        o.put("sourcePrice", l.getDoubleValue("sourcePrice"));
        o.put("isPay", isPay(l));
        o.put("alreadyBuy", alreadyBuy(l, u));
        o.put("lookCount", l.getIntValue("lookCount"));
        JSONObject t = st.find("teachers", l.getIntValue("teacherId"));
        o.put("eduTeacher", new JSONObject(true).fluentPut("id", t.getIntValue("id")).fluentPut("teacherName", t.getString("name")));
        o.put("sellType", l.getString("type"));
        return o;
    }

    static JSONObject teacherItem(Store st, JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.getIntValue("id"));
        o.put("teacherName", t.getString("name"));
        o.put("picPath", t.getString("avatar"));
        o.put("career", t.getString("career"));
        return o;
    }

    static String starName(JSONObject t) {
        return t.getIntValue("star") == 1 ? "权威导师" : "优秀讲师";
    }

    static int courseCountOf(Store st, int teacherId) {
        int n = 0;
        for (JSONObject c : st.list("courses")) {
            n += c.getIntValue("teacherId") == teacherId ? 1 : 0;
        }
        for (JSONObject l : st.list("lives")) {
            n += l.getIntValue("teacherId") == teacherId ? 1 : 0;
        }
        return n;
    }

    static List<JSONObject> upcomingLives(Store st) {
        String now = Store.now();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : st.list("lives")) {
            if (l.getString("endTime").compareTo(now) > 0) {
                out.add(l);
            }
        }
        out.sort(Comparator.comparing((JSONObject l) -> l.getString("beginTime")));
        return out;
    }

    static List<JSONObject> bySubject(Store st, List<JSONObject> items, Req r) {
        int subjectId = r.i("subjectId", 0);
        if (subjectId == 0) {
            return items;
        }
        Set<Integer> tree = st.subjectTree(subjectId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : items) {
            if (tree.contains(c.getIntValue("subjectId"))) {
                out.add(c);
            }
        }
        return out;
    }

    static JSONObject courseList(Store st, Req r) {
        User u = r.optUser("user_id");
        String type = r.has("courseType") ? r.p("courseType") : "COURSE";
        int payFilter = r.i("is_pay", 0);
        int teacherId = r.i("teacherId", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : bySubject(st, st.list("courses"), r)) {
            if (type.equals(c.getString("type"))
                    && (payFilter == 0 || isPay(c) == payFilter)
                    && (teacherId == 0 || c.getIntValue("teacherId") == teacherId)) {
                found.add(c);
            }
        }
        String sort = r.p("selectPage");
        if ("1".equals(sort)) {
            found.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
        } else if ("2".equals(sort)) {
            found.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("playCount")).reversed());
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : Reply.page(found, r.i("start", 1), PAGE_SIZE)) {
            items.add(courseItem(c, u));
        }
        JSONObject data = Reply.pageData(found, r.i("start", 1), PAGE_SIZE);
        data.put("page", items);
        return Reply.ok(data);
    }

    static JSONObject topSubjects(Store st) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject s : st.list("subjects")) {
            if (s.getIntValue("parentId") == 0) {
                items.add(subjectItem(s));
            }
        }
        return Reply.ok(Reply.pageOf(items));
    }

    static JSONObject secondSubjects(Store st, Req r) {
        int parent = r.i("queryTwoSubId", -1);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject s : st.list("subjects")) {
            if (s.getIntValue("parentId") == parent) {
                JSONObject item = subjectItem(s);
                List<JSONObject> third = new ArrayList<>();
                for (JSONObject t : st.list("subjects")) {
                    if (t.getIntValue("parentId") == s.getIntValue("id")) {
                        third.add(subjectItem(t));
                    }
                }
                item.put("thirdSub", third);
                items.add(item);
            }
        }
        return Reply.ok(items);
    }

    private static JSONObject subjectItem(JSONObject s) {
        return new JSONObject(true).fluentPut("subjectId", s.getIntValue("id")).fluentPut("subjectName", s.getString("name"));
    }

    static JSONObject allTeachers(Store st, Req r) {
        User u = r.optUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : st.list("teachers")) {
            items.add(teacherFull(st, t, u));
        }
        return Reply.ok(Reply.pageOf(items));
    }

    static JSONObject teacherFull(Store st, JSONObject t, User u) {
        JSONObject o = teacherItem(st, t);
        o.put("eduTeacherStar", new JSONObject(true).fluentPut("isStarName", starName(t)));
        o.put("isStar", t.getIntValue("star"));
        o.put("isNotAttention", String.valueOf(u != null && u.followedTeachers.contains(t.getIntValue("id"))));
        o.put("courseNum", courseCountOf(st, t.getIntValue("id")));
        return o;
    }

    static JSONObject liveList(Store st, Req r) {
        User u = r.optUser("user_id");
        List<JSONObject> found = bySubject(st, upcomingLives(st), r);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject l : Reply.page(found, r.i("start", 1), PAGE_SIZE)) {
            items.add(liveItem(st, l, u));
        }
        JSONObject data = Reply.pageData(found, r.i("start", 1), PAGE_SIZE);
        data.put("page", items);
        return Reply.ok(data);
    }
}
