package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用后端的替身：专家咨询（咨询首页、专家列表）。
 */
final class ConsultApi {
    static final int PAGE_SIZE = 10;

    private ConsultApi() {
    }

    static void register(StubServer s) {
        Store st = s.store();
        s.on("api/expert/list", r -> expertList(st, r));
    }

    static JSONObject consultHome(Store st, Req r) {
        User u = r.has("userId") ? r.needUser("userId") : null;
        JSONObject consult = st.db().getJSONObject("consult");
        JSONObject data = new JSONObject(true);
        List<JSONObject> banners = new ArrayList<>();
        for (int i = 0; i < consult.getJSONArray("banners").size(); i++) {
            String url = consult.getJSONArray("banners").getJSONObject(i).getString("bannerUrl");
            banners.add(new JSONObject(true).fluentPut("bannerUrl", st.abs(url)));
        }
        data.put("banners", banners);
        data.put("balance", String.format("%.2f", u == null ? 0.0 : u.balance));
        int ongoing = 0;
        for (JSONObject q : u == null ? new ArrayList<JSONObject>() : u.questions) {
            ongoing += q.getIntValue("qStatus") == 1 || q.getIntValue("qStatus") == 2 ? 1 : 0;
        }
        data.put("queCount", ongoing);
        data.put("userFreeAlert", consult.getString("userFreeAlert"));
        List<JSONObject> types = new ArrayList<>();
        for (JSONObject t : st.list("questionTypes")) {
            if (t.getIntValue("parentId") == 0) {
                JSONObject item = new JSONObject(true);
                item.put("id", t.getIntValue("id"));
                item.put("typeName", t.getString("typeName"));
                item.put("iconUrl", st.abs(t.getString("iconUrl")));
                types.add(item);
            }
        }
        data.put("questionTypes", types);
        List<JSONObject> specials = new ArrayList<>();
        for (int i = 0; i < consult.getJSONArray("serviceSpecials").size(); i++) {
            JSONObject sp = consult.getJSONArray("serviceSpecials").getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("title", sp.getString("title"));
            item.put("apiUrl", st.abs(sp.getString("apiUrl")));
            item.put("imgUrl", st.abs(sp.getString("imgUrl")));
            specials.add(item);
        }
        data.put("serviceSpecials", specials);
        return Reply.ok(data);
    }

    static JSONObject expertItem(Store st, JSONObject e) {
        JSONObject o = new JSONObject(true);
        o.put("id", e.getIntValue("id"));
        o.put("avatar", st.abs(e.getString("avatar")));
        o.put("username", e.getString("username"));
        o.put("level", e.getString("level"));
        o.put("labels", e.getJSONArray("labels"));
        o.put("serviceRange", e.getJSONArray("serviceRange"));
        o.put("serviceNums", e.getIntValue("serviceNums"));
        o.put("totalPrice", e.getDoubleValue("totalPrice"));
        o.put("feedbackPercent", e.getIntValue("feedbackPercent"));
        return o;
    }

    static List<Integer> typeTree(Store st, int typeId) {
        List<Integer> ids = new ArrayList<>();
        if (typeId != 0) {
            ids.add(typeId);
            for (JSONObject t : st.list("questionTypes")) {
                if (t.getIntValue("parentId") == typeId) {
                    ids.add(t.getIntValue("id"));
                }
            }
        }
        return ids;
    }

    static boolean servesCity(JSONObject e, String city) {
        JSONArray range = e.getJSONArray("serviceRange");
        return city.equals(e.getString("city")) || range.contains(city);
    }

    static JSONObject expertList(Store st, Req r) {
        List<JSONObject> found = new ArrayList<>();
        List<Integer> types = typeTree(st, r.i("qesTypeId", 0));
        String query = r.p("queryStr");
        for (JSONObject e : st.list("experts")) {
            if ((!"1".equals(r.p("recommend")) || e.getBooleanValue("recommend"))
                    && (!r.has("areaName") || servesCity(e, r.p("areaName")))
                    && (types.isEmpty() || !java.util.Collections.disjoint(types, e.getJSONArray("typeIds")))
                    && (query.isEmpty() || e.getString("username").contains(query)
                    || e.getJSONArray("labels").toString().contains(query))) {
                found.add(e);
            }
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject e : Reply.page(found, r.i("pageNum", 1), PAGE_SIZE)) {
            items.add(expertItem(st, e));
        }
        return Reply.ok(items);
    }
}
