package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用后端的替身：答复的形状 {result:"true"/"false", message, data} 和分页。
 */
public final class Reply {
    public static final String TOKEN_INVALID = "token无效或已过期";
    /** 答复里带这个键时，只把它的值作为纯文本发出 */
    public static final String TEXT = "text/plain";

    private Reply() {
    }

    public static class Stop extends RuntimeException {
        final JSONObject reply;

        public Stop(JSONObject reply) {
            super(reply.getString("message"), null, false, false);
            this.reply = reply;
        }
    }

    public static JSONObject ok(Object data) {
        return ok("操作成功", data);
    }

    public static JSONObject ok(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("result", "true");
        o.put("message", message);
        o.put("code", 1);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    public static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", "false");
        o.put("message", message);
        o.put("code", 0);
        return o;
    }

    public static JSONObject tokenInvalid() {
        return fail(TOKEN_INVALID);
    }

    public static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = (Math.max(pageNo, 1) - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static JSONObject pageData(List<?> all, int pageNo, int size) {
        JSONObject o = new JSONObject(true);
        o.put("page", new JSONArray(new ArrayList<Object>(page(all, pageNo, size))));
        o.put("pageNum", Math.max(pageNo, 1));
        o.put("pageSize", size);
        o.put("totalCount", all.size());
        o.put("totalPage", (all.size() + size - 1) / size);
        return o;
    }

    public static JSONObject pageOf(List<?> all) {
        JSONObject o = new JSONObject(true);
        o.put("page", new JSONArray(new ArrayList<Object>(all)));
        return o;
    }
}
