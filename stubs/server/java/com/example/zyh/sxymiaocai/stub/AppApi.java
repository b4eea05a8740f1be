/*
 * Each handler reads the Store's data and rebuilds it under the field names the app reads, passing
 * link fields through st.abs and list sections through Reply.pageOf; home puts every section into
 * one reply, with notices sorted by updateTime descending, at most four upcoming lives and only
 * recommended courses and articles.
 */
package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 应用后端的替身：启动和首页用的接口（版本、首页两种形状、特惠开关、会员商城地址、逆地理编码）。
 */
final class AppApi {
    private AppApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.on("api/version", r -> version(st));
        s.on("api/home", r -> home(st, r));
        s.on("api/pre_course", r -> preCourse(st));
        s.on("api/member_shop", r -> memberShop(st, r));
        s.on("geocoder", r -> geocode(st, r));
    }

    static JSONObject version(Store st) {
        JSONObject v = st.db().getJSONObject("version");
        JSONObject item = new JSONObject(true);
        item.put("pversion", v.getString("version"));
        item.put("pinstallurl", st.abs(v.getString("installUrl")));
        item.put("pforcetype", String.valueOf(v.getBooleanValue("force")));
        item.put("pcontent", v.getString("notes"));
        return Reply.ok(Reply.pageOf(java.util.Collections.singletonList(item)));
    }

    static JSONObject home(Store st, Req r) {
        User u = r.optUser("userid");
        JSONObject o = Reply.ok(null);

        List<JSONObject> banners = new ArrayList<>();
        for (JSONObject b : st.list("banners")) {
            JSONObject item = new JSONObject(true);
            item.put("title", b.getString("title"));
            item.put("imageUrl", b.getString("imageUrl"));
            item.put("linkAddress", st.abs(b.getString("linkAddress")));
            banners.add(item);
        }
        o.put("bannerData", Reply.pageOf(banners));

        List<JSONObject> notices = st.list("notices");
        notices.sort(Comparator.comparing((JSONObject n) -> n.getString("updateTime")).reversed());
        List<JSONObject> noticeItems = new ArrayList<>();
        for (JSONObject n : notices) {
            noticeItems.add(new JSONObject(true).fluentPut("id", n.getIntValue("id")).fluentPut("title", n.getString("title")));
        }
        o.put("noticeData", Reply.pageOf(noticeItems));

        List<JSONObject> buttons = new ArrayList<>();
        for (JSONObject b : st.list("quickButtons")) {
            JSONObject item = new JSONObject(true);
            item.put("name", b.getString("name"));
            item.put("url", st.abs(b.getString("icon")));
            item.put("webUrl", st.abs(b.getString("webUrl")));
            item.put("pagePath", b.getString("pagePath"));
            item.put("isMustLog", b.getBooleanValue("isMustLog"));
            buttons.add(item);
        }
        o.put("quickButtonData", Reply.pageOf(buttons));

        List<JSONObject> teachers = new ArrayList<>();
        for (JSONObject t : st.list("teachers")) {
            JSONObject item = CourseApi.teacherItem(st, t);
            item.put("courseNum", CourseApi.courseCountOf(st, t.getIntValue("id")));
            teachers.add(item);
        }
        o.put("teacherData", Reply.pageOf(teachers));

        List<JSONObject> lives = new ArrayList<>();
        for (JSONObject l : CourseApi.upcomingLives(st)) {
            if (lives.size() < 4) {
                lives.add(CourseApi.liveItem(st, l, u));
            }
        }
        o.put("liveData", Reply.pageOf(lives));

        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject c : st.list("courses")) {
            if ("COURSE".equals(c.getString("type")) && c.getBooleanValue("recommend")) {
                videos.add(CourseApi.courseItem(c, u));
            }
        }
        o.put("videoData", Reply.pageOf(videos));

        List<JSONObject> reads = new ArrayList<>();
        for (JSONObject a : st.list("articles")) {
            if (a.getIntValue("status") == 1 && a.getBooleanValue("recommend")) {
                JSONObject item = new JSONObject(true);
                item.put("id", a.getIntValue("id"));
                item.put("title", a.getString("title"));
                item.put("picUrl", a.getString("picUrl"));
                item.put("linkUrl", st.abs(a.getString("linkUrl")));
                item.put("isNotFavorites", u != null && u.favoriteArticles.contains(a.getIntValue("id")) ? 1 : 0);
                reads.add(item);
            }
        }
        o.put("commendReadData", Reply.pageOf(reads));
        return o;
    }

    static JSONObject preCourse(Store st) {
        JSONObject p = st.db().getJSONObject("settings").getJSONObject("preCourse");
        JSONObject data = new JSONObject(true);
        data.put("preCourseOnOff", p.getString("onOff"));
        data.put("coverUrl", st.abs(p.getString("coverUrl")));
        data.put("onclickUrl", st.abs(p.getString("onclickUrl")));
        return Reply.ok(data);
    }

    static JSONObject memberShop(Store st, Req r) {
        User u = r.needUser();
        return Reply.ok(st.abs(st.db().getJSONObject("settings").getString("memberShopUrl")) + "?userId=" + u.id);
    }

    /**
     * Answers with the stored city nearest the point rather than a looked-up address; distance is
     * squared degrees with longitude scaled by cos(latitude), so at latitude 60 one degree east
     * counts as half a degree north. A location that is not two comma-separated numbers gives
     * INVALID_PARAMETERS, and if no city is stored the answer is NO_RESULT.
     */
    static JSONObject geocode(Store st, Req r) {
        String[] ll = r.p("location").split(",");
        JSONObject o = new JSONObject(true);
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            o.put("status", "INVALID_PARAMETERS");
            return o;
        }
        JSONObject best = null;
        JSONObject bestProvince = null;
        double bestDist = Double.MAX_VALUE;
        for (JSONObject p : st.list("provinces")) {
            JSONArray cities = p.getJSONArray("cities");
            for (int i = 0; i < cities.size(); i++) {
                JSONObject c = cities.getJSONObject(i);
                double dLat = c.getDoubleValue("lat") - lat;
                double dLng = (c.getDoubleValue("lng") - lng) * Math.cos(Math.toRadians(lat));
                double dist = dLat * dLat + dLng * dLng;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = c;
                    bestProvince = p;
                }
            }
        }
        if (best == null) {
            o.put("status", "NO_RESULT");
            return o;
        }
        JSONObject component = new JSONObject(true);
        component.put("province", bestProvince.getString("name"));
        component.put("city", best.getString("name"));
        JSONObject result = new JSONObject(true);
        result.put("location", new JSONObject(true).fluentPut("lat", lat).fluentPut("lng", lng));
        result.put("addressComponent", component);
        o.put("status", "OK");
        o.put("result", result);
        return o;
    }
}
