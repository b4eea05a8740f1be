package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用后端的替身：名师和关注、课程与名师搜索（含热门搜索）、文章和收藏、公告、消息。
 * 阅读次数记在文章上；分享记录和搜索次数留在本模块里。
 */
public final class TeacherApi {
    static final int PAGE_SIZE = 10;

    private final Store st;
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();

    private TeacherApi(Store st) {
        this.st = st;
    }

    static void register(StubServer s) {
        TeacherApi a = new TeacherApi(s.store());
        s.on("api/teacher_list", a::teacherList);
        s.on("api/teacher_info", a::teacherInfo);
        s.on("api/teacher_courses", a::teacherCourses);
        s.on("api/attention_teacher", r -> a.follow(r, true));
        s.on("api/follow", r -> a.follow(r, true));
        s.on("api/cancel_attention_teacher", r -> a.follow(r, false));
        s.on("api/cancel_follow", r -> a.follow(r, false));
        s.on("api/focused_teacher_list", a::followedTeachers);
        s.on("api/focused_expert_list", a::followedExperts);
        s.on("api/cancel_focus_expert", a::unfollowExpert);
        s.on("api/search_course", a::searchCourses);
        s.on("api/search_teacher", a::searchTeachers);
        s.on("api/hot_search_course", r -> a.hotSearches());
        s.on("api/hot_search", r -> a.hotSearches());
        s.on("api/article_list", r -> a.articles(r, ""));
        s.on("api/recommend_search", r -> a.articles(r, r.p("title")));
        s.on("api/article_click_count", a::articleClick);
        s.on("api/notice/list", a::notices);
        s.on("api/notice/detail", a::notice);
        s.on("api/message_list", a::messages);
        s.on("api/change_msg_status", a::readMessages);
        s.on("api/delete_message", a::deleteMessages);
    }

    /** 测试用：让用户关注一位专家（应用里在专家详情页关注）。 */
    public static void followExpert(StubServer s, int userId, int expertId) {
        synchronized (s.store()) {
            s.store().userById(userId).followedExperts.add(expertId);
        }
    }

    /** 测试用：文章被阅读的次数。 */
    public static int clicksOf(StubServer s, int articleId) {
        synchronized (s.store()) {
            return s.store().find("articles", articleId).getIntValue("clickCount");
        }
    }

    private static JSONObject paged(List<JSONObject> items, Req r, int size) {
        return Reply.ok(Reply.pageData(items, r.i("start", 1), size));
    }

    private JSONObject teacherOrNull(int id) {
        return st.find("teachers", id);
    }

    private int fansOf(int teacherId) {
        int n = 0;
        for (int id = 10001; st.userById(id) != null; id++) {
            n += st.userById(id).followedTeachers.contains(teacherId) ? 1 : 0;
        }
        return n;
    }

    JSONObject teacherList(Req r) {
        User u = r.optUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : st.list("teachers")) {
            items.add(CourseApi.teacherFull(st, t, u));
        }
        return paged(items, r, PAGE_SIZE);
    }

    JSONObject teacherInfo(Req r) {
        User u = r.optUser("user_id");
        JSONObject t = teacherOrNull(r.i("teacherId", 0));
        if (t == null) {
            return Reply.fail("老师不存在");
        }
        JSONObject o = CourseApi.teacherFull(st, t, u);
        o.put("fansCount", fansOf(t.getIntValue("id")));
        Set<String> fields = new LinkedHashSet<>();
        for (JSONObject c : coursesOf(t.getIntValue("id"))) {
            JSONObject subject = st.find("subjects", c.getIntValue("subjectId"));
            if (subject != null) {
                fields.add(subject.getString("name"));
            }
        }
        o.put("isGoodField", String.join("、", fields));
        return Reply.ok(Reply.pageOf(java.util.Collections.singletonList(o)));
    }

    private List<JSONObject> coursesOf(int teacherId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : st.list("courses")) {
            if (c.getIntValue("teacherId") == teacherId) {
                out.add(c);
            }
        }
        for (JSONObject l : st.list("lives")) {
            if (l.getIntValue("teacherId") == teacherId) {
                out.add(l);
            }
        }
        return out;
    }

    /** 课程或直播的一行，带老师名（课程列表的行都读 eduTeacher）。 */
    private JSONObject courseRow(JSONObject c, User u) {
        if (c.containsKey("beginTime")) {
            return CourseApi.liveItem(st, c, u);
        }
        JSONObject o = CourseApi.courseItem(c, u);
        JSONObject t = teacherOrNull(c.getIntValue("teacherId"));
        o.put("eduTeacher", new JSONObject(true).fluentPut("id", t.getIntValue("id")).fluentPut("teacherName", t.getString("name")));
        return o;
    }

    JSONObject teacherCourses(Req r) {
        User u = r.optUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : coursesOf(r.i("teacherId", 0))) {
            items.add(courseRow(c, u));
        }
        return paged(items, r, PAGE_SIZE);
    }

    JSONObject follow(Req r, boolean on) {
        User u = r.needUser("userid");
        int teacherId = r.i("teacherid", 0);
        if (teacherOrNull(teacherId) == null) {
            return Reply.fail("老师不存在");
        }
        if (on) {
            u.followedTeachers.add(teacherId);
            return Reply.ok("关注成功", null);
        }
        u.followedTeachers.remove(teacherId);
        return Reply.ok("取消关注成功", null);
    }

    JSONObject followedTeachers(Req r) {
        User u = r.needUser("userid");
        List<JSONObject> items = new ArrayList<>();
        for (int id : u.followedTeachers) {
            JSONObject t = teacherOrNull(id);
            JSONObject o = new JSONObject(true);
            o.put("teacherid", id);
            o.put("eduTeacher", new JSONObject(true).fluentPut("teacherName", t.getString("name"))
                    .fluentPut("career", t.getString("career")).fluentPut("picPath", t.getString("avatar")));
            o.put("eduTeacherStar", new JSONObject(true).fluentPut("isStarName", CourseApi.starName(t)));
            items.add(o);
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject followedExperts(Req r) {
        User u = r.needUser("userId");
        List<JSONObject> items = new ArrayList<>();
        for (int id : u.followedExperts) {
            items.add(ConsultApi.expertItem(st, st.find("experts", id)));
        }
        return Reply.ok(Reply.page(items, r.i("pageNum", 1), PAGE_SIZE));
    }

    JSONObject unfollowExpert(Req r) {
        User u = r.needUser("userId");
        if (!u.followedExperts.remove(r.i("id", 0))) {
            return Reply.fail("您没有关注该专家");
        }
        return Reply.ok("取消关注成功", null);
    }

    private void counted(String word) {
        if (!word.isEmpty()) {
            searchCounts.merge(word, 1, Integer::sum);
        }
    }

    JSONObject searchCourses(Req r) {
        User u = r.optUser("user_id");
        String word = r.p("topName");
        counted(word);
        List<JSONObject> all = new ArrayList<>(st.list("courses"));
        all.addAll(st.list("lives"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : all) {
            if (c.getString("name").contains(word)) {
                items.add(courseRow(c, u));
            }
        }
        return paged(items, r, PAGE_SIZE);
    }

    JSONObject searchTeachers(Req r) {
        User u = r.optUser("user_id");
        String word = r.p("topName");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : st.list("teachers")) {
            if (t.getString("name").contains(word) || t.getString("career").contains(word)) {
                items.add(CourseApi.teacherFull(st, t, u));
            }
        }
        return paged(items, r, PAGE_SIZE);
    }

    /** 热门搜索：种子里的热词和用户搜过的词，按搜索次数排序。 */
    JSONObject hotSearches() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object w : st.db().getJSONArray("hotSearches")) {
            counts.put((String) w, 0);
        }
        searchCounts.forEach((w, n) -> counts.merge(w, n, Integer::sum));
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparingInt((String w) -> counts.get(w)).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (String w : words.subList(0, Math.min(10, words.size()))) {
            items.add(new JSONObject(true).fluentPut("sName", w));
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject articles(Req r, String title) {
        User u = r.optUser("userid");
        List<JSONObject> found = st.list("articles");
        found.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject a : found) {
            if (a.getIntValue("status") == 1 && a.getString("title").contains(title)) {
                JSONObject o = new JSONObject(true);
                o.put("id", a.getIntValue("id"));
                o.put("fid", a.getIntValue("id"));
                o.put("title", a.getString("title"));
                o.put("picUrl", a.getString("picUrl"));
                o.put("linkUrl", st.abs(a.getString("linkUrl")));
                o.put("status", a.getIntValue("status"));
                o.put("isNotFavorites", u != null && u.favoriteArticles.contains(a.getIntValue("id")) ? 1 : 0);
                items.add(o);
            }
        }
        return paged(items, r, Math.max(1, r.i("size", PAGE_SIZE)));
    }

    JSONObject articleClick(Req r) {
        JSONObject a = st.find("articles", r.i("id", 0));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        a.put("clickCount", a.getIntValue("clickCount") + 1);
        return Reply.ok(null);
    }

    private JSONObject noticeItem(JSONObject n) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"title", "description", "content", "updateTime"}) {
            o.put(k, n.getString(k));
        }
        o.put("id", n.getIntValue("id"));
        return o;
    }

    JSONObject notices(Req r) {
        List<JSONObject> found = st.list("notices");
        found.sort(Comparator.comparing((JSONObject n) -> n.getString("updateTime")).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : found) {
            items.add(noticeItem(n));
        }
        return paged(items, r, PAGE_SIZE);
    }

    JSONObject notice(Req r) {
        JSONObject n = st.find("notices", r.i("id", 0));
        List<JSONObject> items = new ArrayList<>();
        if (n != null) {
            items.add(noticeItem(n));
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject messages(Req r) {
        User u = r.needUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject m : st.list("messages")) {
            Boolean read = u.messages.get(m.getIntValue("id"));
            if (read != null) {
                JSONObject o = new JSONObject(true);
                o.put("id", m.getIntValue("id"));
                o.put("type", m.getIntValue("type"));
                o.put("status", read ? 1 : 0);
                o.put("title", m.getString("title"));
                o.put("content", m.getString("content"));
                o.put("addTime", m.getString("addTime"));
                o.put("activeurl", st.abs(m.getString("activeurl")));
                items.add(o);
            }
        }
        items.sort(Comparator.comparing((JSONObject m) -> m.getString("addTime")).reversed());
        return paged(items, r, PAGE_SIZE);
    }

    /** isNotRead=true：全部已读；否则把 id 这一条置为已读。 */
    JSONObject readMessages(Req r) {
        User u = r.needUser("user_id");
        if (Boolean.parseBoolean(r.p("isNotRead"))) {
            u.messages.replaceAll((id, read) -> true);
        } else if (u.messages.replace(r.i("id", 0), true) == null) {
            return Reply.fail("消息不存在");
        }
        return Reply.ok(null);
    }

    JSONObject deleteMessages(Req r) {
        User u = r.needUser("user_id");
        int n = 0;
        for (String id : r.p("id").split(",")) {
            try {
                n += u.messages.remove(Integer.parseInt(id.trim())) != null ? 1 : 0;
            } catch (NumberFormatException e) {
                return Reply.fail("消息编号有误");
            }
        }
        return n == 0 ? Reply.fail("消息不存在") : Reply.ok("删除成功", null);
    }
}
