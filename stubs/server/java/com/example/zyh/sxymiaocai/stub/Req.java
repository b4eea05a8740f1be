package com.example.zyh.sxymiaocai.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用后端的替身：一个请求（表单和查询参数、miao-token 头）及其用户。
 */
public class Req {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final String token;
    /** 请求本身：multipart 上传由接口自己读请求体 */
    public final HttpExchange exchange;
    private final Store store;

    Req(HttpExchange ex, String path, Store store) {
        this.path = path;
        this.store = store;
        this.exchange = ex;
        String t = ex.getRequestHeaders().getFirst("miao-token");
        token = t == null ? "" : t.trim();
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(readBody(ex.getRequestBody()));
        }
    }

    private static String readBody(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public String any(String... names) {
        for (String n : names) {
            if (!p(n).isEmpty()) {
                return p(n);
            }
        }
        return "";
    }

    public boolean has(String name) {
        return !p(name).isEmpty();
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(String name, double def) {
        try {
            return Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public User user() {
        return store.userByToken(token);
    }

    public User needUser(String... userNames) {
        User u = user();
        if (u == null) {
            throw new Reply.Stop(Reply.tokenInvalid());
        }
        for (String n : userNames) {
            if (has(n) && !String.valueOf(u.id).equals(p(n))) {
                throw new Reply.Stop(Reply.tokenInvalid());
            }
        }
        return u;
    }

    public User optUser(String... userNames) {
        User u = user();
        if (u == null) {
            return null;
        }
        for (String n : userNames) {
            if (has(n) && !String.valueOf(u.id).equals(p(n))) {
                return null;
            }
        }
        return u;
    }
}
