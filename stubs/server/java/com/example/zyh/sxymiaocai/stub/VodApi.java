package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用后端的替身：点播课（详情、目录、推荐、评价、收藏、播放与观看记录）、收藏列表和特惠课。
 * 每个用户的观看记录和课程评价留在本模块里。特惠课的购买看订单：已付的、目标是特惠卡（seed 的 tehui.packages）的订单。
 */
final class VodApi {
    private final Store st;
    /** 用户 id → 课程 id（最近观看的在后）→ 观看记录 */
    private final Map<Integer, LinkedHashMap<Integer, Watch>> watches = new HashMap<>();
    /** 课程或直播 id → 评价（新的在前） */
    private final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final Map<Integer, Integer> vipWatchReports = new HashMap<>();

    /** 一门课的观看记录：最近看的章节，每章看到的秒数 */
    static final class Watch {
        int lastKpoint;
        final Map<Integer, Integer> seconds = new LinkedHashMap<>();

        int total() {
            int n = 0;
            for (int s : seconds.values()) {
                n += s;
            }
            return n;
        }
    }

    private VodApi(Store st) {
        this.st = st;
        for (JSONObject m : st.list("courseComments")) {
            comments.computeIfAbsent(m.getIntValue("courseId"), k -> new ArrayList<>()).add(0, m);
        }
    }

    static void register(StubServer s) {
        VodApi v = new VodApi(s.store());
        s.on("api/course_info", v::courseInfo);
        s.on("api/course_catalog", v::catalog);
        s.on("api/course_recommend", v::recommend);
        s.on("api/course_comments", v::comments);
        s.on("api/submit_comment", v::submitComment);
        s.on("api/add_favorite", r -> v.favorite(r, true));
        s.on("api/cancel_favorite", r -> v.favorite(r, false));
        s.on("api/check_login", v::checkLogin);
        s.on("api/play_record", v::playRecord);
        s.on("api/study_history", v::studyHistory);
        s.on("api/vip_watch_report", v::vipWatchReport);
        s.on("api/share_record", v::shareRecord);
        s.on("api/watch_record", v::watchRecords);
        s.on("api/delete_watch_record", v::deleteWatchRecords);
        s.on("api/favorite_list", v::favoriteCourses);
        s.on("api/delete_shoucang", v::deleteFavoriteCourses);
        s.on("api/favorite_read_list", v::favoriteReads);
        s.on("api/delete_favorite", v::deleteFavoriteReads);
        s.on("api/collect", v::collectRead);
        s.on("api/tehui_course", v::tehuiCourse);
        s.on("api/tehui_course_list", v::tehuiCourses);
    }

    private JSONObject course(Req r) {
        JSONObject c = st.find("courses", r.i("course_id", -1));
        if (c == null || (r.has("courseType") && !r.p("courseType").equals(c.getString("type")))) {
            throw new Reply.Stop(Reply.fail("课程不存在"));
        }
        return c;
    }

    /** 点播课或直播课 */
    private JSONObject anyCourse(int id) {
        JSONObject c = st.find("courses", id);
        c = c == null ? st.find("lives", id) : c;
        if (c == null) {
            throw new Reply.Stop(Reply.fail("课程不存在"));
        }
        return c;
    }

    private Watch watch(User u, int courseId) {
        LinkedHashMap<Integer, Watch> w = u == null ? null : watches.get(u.id);
        return w == null ? null : w.get(courseId);
    }

    private static List<JSONObject> videos(JSONObject c) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray chapters = c.getJSONArray("chapters");
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            JSONArray v = chapters.getJSONObject(i).getJSONArray("videos");
            for (int j = 0; j < v.size(); j++) {
                out.add(v.getJSONObject(j));
            }
        }
        return out;
    }

    private static int minutes(int seconds) {
        return (seconds + 59) / 60;
    }

    JSONObject courseInfo(Req r) {
        JSONObject c = course(r);
        User u = r.optUser("user_id");
        JSONObject t = st.find("teachers", c.getIntValue("teacherId"));
        JSONObject o = CourseApi.courseItem(c, u);
        o.put("title", c.getString("intro"));
        o.put("vipId", c.getIntValue("id"));
        o.put("sysSubject", new JSONObject().fluentPut("subjectName", st.find("subjects", c.getIntValue("subjectId")).getString("name")));
        o.put("eduTeacher", new JSONObject(true).fluentPut("id", t.getIntValue("id")).fluentPut("isStar", t.getIntValue("star"))
                .fluentPut("teacherName", t.getString("name")).fluentPut("picPath", t.getString("avatar")));
        return Reply.ok(Reply.pageOf(java.util.Collections.singletonList(o)));
    }

    JSONObject catalog(Req r) {
        JSONObject c = course(r);
        Watch w = watch(r.optUser("user_id"), c.getIntValue("id"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject v : videos(c)) {
            JSONObject o = new JSONObject(true);
            int kid = v.getIntValue("id");
            o.put("kId", kid);
            o.put("courseId", c.getIntValue("id"));
            o.put("kPointName", v.getString("name"));
            o.put("isfree", v.getBooleanValue("free") ? 1 : 2);
            o.put("audiotime", v.getBooleanValue("free") ? minutes(v.getIntValue("seconds")) : 0);
            o.put("isLook", String.valueOf(w != null && w.lastKpoint == kid));
            Integer sec = w == null ? null : w.seconds.get(kid);
            o.put("courseStudyHistory", new JSONObject().fluentPut("playTime", sec == null ? 0 : sec));
            JSONArray sources = new JSONArray();
            for (Object s : v.getJSONArray("sources")) {
                JSONObject src = (JSONObject) s;
                sources.add(new JSONObject(true).fluentPut("definition", src.getIntValue("definition")).fluentPut("url", st.abs(src.getString("url"))));
            }
            o.put("qCList", sources);
            items.add(o);
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject recommend(Req r) {
        JSONObject c = course(r);
        User u = r.optUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject o : st.list("courses")) {
            if (o != c && o.getBooleanValue("recommend") && o.getString("type").equals(c.getString("type"))) {
                items.add(CourseApi.courseItem(o, u));
            }
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject comments(Req r) {
        int id = anyCourse(r.i("course_id", -1)).getIntValue("id");
        User u = r.has("user_id") ? r.needUser("user_id") : null;
        List<JSONObject> all = comments.getOrDefault(id, new ArrayList<>());
        boolean assessed = false;
        for (JSONObject cm : all) {
            assessed |= u != null && cm.getIntValue("userId") == u.id;
        }
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject cm : Reply.page(all, r.i("start", 1), CourseApi.PAGE_SIZE)) {
            User by = st.userById(cm.getIntValue("userId"));
            JSONObject o = new JSONObject(true);
            o.put("content", cm.getString("content"));
            o.put("createTime", cm.getString("createTime"));
            o.put("grade", cm.getIntValue("grade"));
            String avatar = by == null ? cm.getString("avatar") : by.avatar.isEmpty() ? "" : st.abs(by.avatar);
            o.put("userExpand", new JSONObject().fluentPut("avatar", avatar));
            o.put("sXYUserInfo", new JSONObject().fluentPut("mobile", by == null ? cm.getString("mobile") : by.mobile));
            page.add(o);
        }
        JSONObject o = Reply.ok(Reply.pageOf(page));
        o.put("assessSum", all.size());
        o.put("isBuyPre", String.valueOf(u != null && tehuiEnds(u).containsKey(id)));
        o.put("isNotAssess", String.valueOf(u == null || assessed));
        o.put("isNotFavorites", String.valueOf(u != null && u.favoriteCourses.contains(id)));
        return o;
    }

    JSONObject submitComment(Req r) {
        User u = r.needUser("user_id");
        int id = anyCourse(r.i("course_id", -1)).getIntValue("id");
        String content = r.p("content");
        int grade = r.i("grade", 0);
        if (content.isEmpty()) {
            return Reply.fail("评论内容不能为空");
        }
        if (grade < 1 || grade > 5) {
            return Reply.fail("请选择评分");
        }
        List<JSONObject> list = comments.computeIfAbsent(id, k -> new ArrayList<>());
        for (JSONObject cm : list) {
            if (cm.getIntValue("userId") == u.id) {
                return Reply.fail("您已经评价过该课程");
            }
        }
        list.add(0, new JSONObject(true).fluentPut("userId", u.id).fluentPut("content", content)
                .fluentPut("grade", grade).fluentPut("createTime", Store.now()));
        return Reply.ok("发表成功", null);
    }

    JSONObject checkLogin(Req r) {
        r.needUser("user_id");
        return Reply.ok(null);
    }

    JSONObject favorite(Req r, boolean add) {
        User u = r.needUser("user_id");
        int id = anyCourse(r.i("course_id", -1)).getIntValue("id");
        if (add) {
            u.favoriteCourses.add(id);
            return Reply.ok("收藏成功", null);
        }
        u.favoriteCourses.remove(id);
        return Reply.ok("取消收藏成功", null);
    }

    private Watch touch(User u, int courseId, int kpointId) {
        LinkedHashMap<Integer, Watch> w = watches.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        Watch one = w.remove(courseId);
        one = one == null ? new Watch() : one;
        w.put(courseId, one);
        one.lastKpoint = kpointId;
        one.seconds.putIfAbsent(kpointId, 0);
        return one;
    }

    private int kpointOf(JSONObject c, Req r, String name) {
        int kid = r.i(name, -1);
        for (JSONObject v : videos(c)) {
            if (v.getIntValue("id") == kid) {
                return kid;
            }
        }
        throw new Reply.Stop(Reply.fail("章节不存在"));
    }

    JSONObject playRecord(Req r) {
        User u = r.needUser("user_id");
        JSONObject c = course(r);
        touch(u, c.getIntValue("id"), kpointOf(c, r, "kpointId"));
        return Reply.ok(null);
    }

    JSONObject studyHistory(Req r) {
        User u = r.needUser("user_id");
        JSONObject c = course(r);
        int kid = kpointOf(c, r, "kpoint_id");
        touch(u, c.getIntValue("id"), kid).seconds.put(kid, Math.max(0, r.i("play_time", 0)));
        return Reply.ok(null);
    }

    JSONObject vipWatchReport(Req r) {
        User u = r.needUser("user_id");
        course(r);
        if (!u.isVip()) {
            return Reply.fail("不是会员");
        }
        vipWatchReports.merge(u.id, 1, Integer::sum);
        return Reply.ok(null);
    }

    JSONObject shareRecord(Req r) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"imei", "type", "directId", "link", "platform", "verson"}) {
            o.put(k, r.p(k));
        }
        o.put("time", Store.now());
        shares.add(o);
        return Reply.ok(null);
    }

    private JSONObject courseBrief(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("name", c.getString("name"));
        o.put("logo", c.getString("logo"));
        o.put("sellType", c.getString("type"));
        o.put("isPay", CourseApi.isPay(c));
        return o;
    }

    JSONObject watchRecords(Req r) {
        User u = r.needUser("user_id");
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<Integer, Watch> e : watches.getOrDefault(u.id, new LinkedHashMap<>()).entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("courseId", e.getKey());
            o.put("playTime", e.getValue().total());
            o.put("eduCourse", courseBrief(st.find("courses", e.getKey())));
            all.add(0, o);
        }
        JSONObject data = Reply.pageData(all, r.i("start", 1), CourseApi.PAGE_SIZE);
        return Reply.ok(data);
    }

    JSONObject deleteWatchRecords(Req r) {
        User u = r.needUser("user_id");
        LinkedHashMap<Integer, Watch> w = watches.getOrDefault(u.id, new LinkedHashMap<>());
        for (String id : r.p("course_id").split(",")) {
            w.remove(Integer.valueOf(id.trim()));
        }
        return Reply.ok("删除成功", null);
    }

    JSONObject favoriteCourses(Req r) {
        User u = r.needUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (int id : u.favoriteCourses) {
            JSONObject c = anyCourse(id);
            boolean live = st.find("lives", id) == c;
            JSONObject course = courseBrief(c);
            course.put("liveBeginTime", live ? c.getString("beginTime") : "");
            course.put("pagePlaycount", c.getIntValue("playCount"));
            course.put("lookCount", c.getIntValue("lookCount"));
            JSONObject t = st.find("teachers", c.getIntValue("teacherId"));
            items.add(0, new JSONObject(true).fluentPut("courseId", id).fluentPut("eduCourse", course)
                    .fluentPut("eduTeacher", new JSONObject().fluentPut("teacherName", t.getString("name"))));
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject deleteFavoriteCourses(Req r) {
        User u = r.needUser("user_id");
        for (String id : r.p("course_id").split(",")) {
            u.favoriteCourses.remove(Integer.valueOf(id.trim()));
        }
        return Reply.ok("删除成功", null);
    }

    JSONObject favoriteReads(Req r) {
        User u = r.needUser("userid");
        List<JSONObject> items = new ArrayList<>();
        for (int id : u.favoriteArticles) {
            JSONObject a = st.find("articles", id);
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("fid", id);
            o.put("title", a.getString("title"));
            o.put("picUrl", a.getString("picUrl"));
            o.put("linkUrl", st.abs(a.getString("linkUrl")));
            o.put("status", a.getIntValue("status"));
            o.put("isNotFavorites", 1);
            items.add(0, o);
        }
        return Reply.ok(Reply.pageOf(items));
    }

    JSONObject deleteFavoriteReads(Req r) {
        User u = r.needUser();
        for (String id : r.p("ids").split(",")) {
            u.favoriteArticles.remove(Integer.valueOf(id.trim()));
        }
        return Reply.ok("删除成功", null);
    }

    JSONObject collectRead(Req r) {
        User u = r.needUser("userid");
        int id = r.i("commendid", -1);
        if (st.find("articles", id) == null) {
            return Reply.fail("文章不存在");
        }
        if (r.i("status", 0) == 1) {
            u.favoriteArticles.add(id);
            return Reply.ok("收藏成功", null);
        }
        u.favoriteArticles.remove(id);
        return Reply.ok("取消收藏成功", null);
    }

    /** 用户的特惠课 → 到期时间：会员看全部（到会员期满），非会员看已付特惠卡的课（到卡期满） */
    private Map<Integer, String> tehuiEnds(User u) {
        Map<Integer, String> ends = new LinkedHashMap<>();
        JSONArray packages = st.db().getJSONObject("tehui").getJSONArray("packages");
        for (int i = 0; i < packages.size(); i++) {
            JSONObject p = packages.getJSONObject(i);
            String end = u.isVip() ? u.vipEnd : null;
            for (JSONObject order : st.ordersOf(u)) {
                String kind = order.getString("kind");
                if ("SUCCESS".equals(order.getString("payState")) && order.getIntValue("targetId") == p.getIntValue("cardId")
                        && !"COURSE".equals(kind) && !"RECHARGE".equals(kind)) {
                    String e = plusDays(order.getString("payTime"), st.find("vipCards", p.getIntValue("cardId")).getIntValue("days"));
                    end = end == null || e.compareTo(end) > 0 ? e : end;
                }
            }
            for (Object id : p.getJSONArray("courseIds")) {
                if (end != null && end.compareTo(Store.now()) > 0 && end.compareTo(ends.getOrDefault((Integer) id, "")) > 0) {
                    ends.put((Integer) id, end);
                }
            }
        }
        return ends;
    }

    private static String plusDays(String time, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(time));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    JSONObject tehuiCourse(Req r) {
        User u = r.has("user_id") ? r.needUser("user_id") : null;
        JSONObject t = st.db().getJSONObject("tehui");
        JSONArray packages = t.getJSONArray("packages");
        int status = 0;
        for (int i = 0; u != null && i < packages.size(); i++) {
            status = tehuiEnds(u).keySet().containsAll(packages.getJSONObject(i).getJSONArray("courseIds")) ? i + 1 : status;
        }
        JSONObject o = new JSONObject(true);
        o.put("isBuyStatus", String.valueOf(status));
        o.put("videoUrl", st.abs(t.getString("videoUrl")) + ";" + t.getIntValue("freeMinutes"));
        for (String k : new String[]{"detailTopUrl", "courseUrl1", "courseUrl2", "teacherAvaUrl", "videoBGUrl", "courseContent", "courseProfit"}) {
            o.put(k, st.abs(t.getString(k)));
        }
        for (String k : new String[]{"courseBackGround", "teacherContent", "footerContent"}) {
            o.put(k, t.getString(k));
        }
        return Reply.ok(o);
    }

    JSONObject tehuiCourses(Req r) {
        User u = r.needUser("user_id");
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<Integer, String> e : tehuiEnds(u).entrySet()) {
            JSONObject c = st.find("courses", e.getKey());
            int seconds = 0;
            for (JSONObject v : videos(c)) {
                seconds += v.getIntValue("seconds");
            }
            Watch w = watch(u, e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("id", e.getKey());
            o.put("endDate", e.getValue());
            o.put("eduCourse", courseBrief(c));
            o.put("eduCourseKpoint", new JSONObject().fluentPut("courseMinutes", minutes(seconds)));
            o.put("courseStudyHistory", new JSONObject().fluentPut("playTime", w == null ? 0 : w.total()));
            items.add(o);
        }
        return Reply.ok(Reply.pageOf(items));
    }
}
