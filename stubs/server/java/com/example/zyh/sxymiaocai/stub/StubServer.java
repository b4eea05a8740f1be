package com.example.zyh.sxymiaocai.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用后端的替身（stand-in for the app's backend）：本机 HTTP 服务，地址取自 ApiUrls.HOST。
 * 按路径把表单请求交给各接口，其余 GET 请求按图片或下载文件作答；测试用的方法只能在 Java 里调用。
 */
public class StubServer {
    public interface Endpoint {
        JSONObject handle(Req req);
    }

    private static final String SHARED_KEY = "com.example.zyh.sxymiaocai.stub.http";
    private static StubServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final String host;
    private final String basePath;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final LiveApi live;

    private StubServer(String host, HttpServer shared) throws IOException {
        this.host = host;
        URI uri = URI.create(host);
        String p = uri.getPath();
        basePath = p == null || p.isEmpty() ? "/" : p;
        store = new Store(host);
        AppApi.register(this);
        CourseApi.register(this);
        MyApi.register(this);
        AccountApi.register(this);
        ProfileApi.register(this);
        ConsultApi.register(this);
        InvoiceApi.register(this);
        VodApi.register(this);
        live = LiveApi.register(this);
        OrderApi.register(this);
        TeacherApi.register(this);
        InfoApi.register(this);
        ShareApi.register(this);
        ChatApi.register(this);
        if (shared != null) {
            http = shared;
            pool = null;
            http.removeContext("/");
        } else {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(pool);
        }
        http.createContext("/", this::serve);
    }

    public static synchronized StubServer start() {
        Properties global = System.getProperties();
        if (running != null && global.get(SHARED_KEY) != running.http) {
            // 端口已由另一个类加载器里的替身停下再开过：这一个不再监听，重新起一个
            running = null;
        }
        if (running == null) {
            synchronized (global) {
                Object shared = global.get(SHARED_KEY);
                try {
                    StubServer server = new StubServer(configuredHost(), (HttpServer) shared);
                    if (shared == null) {
                        server.http.start();
                        global.put(SHARED_KEY, server.http);
                    }
                    running = server;
                } catch (IOException e) {
                    throw new IllegalStateException("替身服务无法启动: " + e, e);
                }
            }
        } else {
            // 另一个类加载器里的替身可能已接管了端口：把请求交回这一个
            running.http.removeContext("/");
            running.http.createContext("/", running::serve);
        }
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            Properties global = System.getProperties();
            synchronized (global) {
                if (global.get(SHARED_KEY) == http) {
                    global.remove(SHARED_KEY);
                }
            }
            http.stop(0);
            if (pool != null) {
                pool.shutdownNow();
            }
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        StubServer server = start();
        System.out.println("替身服务已启动: " + server.host);
    }

    public JSONObject data() {
        return store.seed();
    }

    public String host() {
        return host;
    }

    void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    Store store() {
        return store;
    }

    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSmsCode(phone);
        }
    }

    public boolean markPaid(String orderId) {
        synchronized (store) {
            return store.markPaid(orderId);
        }
    }

    public String orderIdOfPrepay(String prepayId) {
        synchronized (store) {
            return store.orderIdOfPrepay(prepayId);
        }
    }

    public boolean refund(String orderId) {
        synchronized (store) {
            return store.refund(orderId);
        }
    }

    public void setBalance(int userId, double amount) {
        synchronized (store) {
            store.setBalance(userId, amount);
        }
    }

    /** 测试用：用户下一张未付的充值单，如同在微信里下单；返回 {订单号, 预支付号} */
    public String[] openRecharge(int userId, double amount) {
        synchronized (store) {
            JSONObject order = store.newOrder(store.userById(userId), "RECHARGE", 0, "余额充值", amount);
            return new String[]{order.getString("id"), order.getString("prepayId")};
        }
    }

    public void addCardCode(String code, String pwd) {
        synchronized (store) {
            store.addCardCode(code, pwd);
        }
    }

    public void addListenCode(String code) {
        synchronized (store) {
            store.addListenCode(code);
        }
    }

    /** 测试用：为用户下一个未付的订单（kind 为 COURSE、VIP 等，targetId 为课程或卡的 id），返回订单 id，可交给 markPaid */
    public String newOrderForTest(int userId, String kind, int targetId) {
        synchronized (store) {
            return store.newOrder(store.userById(userId), kind, targetId, kind + targetId, 0).getString("id");
        }
    }

    public LiveApi live() {
        return live;
    }

    public int userIdOf(String phone) {
        synchronized (store) {
            User u = store.userByPhone(phone);
            return u == null ? -1 : u.id;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith(basePath) ? path.substring(basePath.length()) : path.substring(1);
            Endpoint endpoint = routes.get(rel);
            if (endpoint != null) {
                Req req = new Req(ex, rel, store);
                JSONObject reply;
                synchronized (store) {
                    try {
                        reply = endpoint.handle(req);
                    } catch (Reply.Stop stop) {
                        reply = stop.reply;
                    }
                }
                if (reply.containsKey(Reply.TEXT)) {
                    byte[] text = reply.getString(Reply.TEXT).getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(200, text.length);
                    ex.getResponseBody().write(text);
                } else {
                    sendJson(ex, 200, reply);
                }
            } else if (Media.isDownload(rel)) {
                Media.download(ex, rel);
            } else if (Media.isPage(rel)) {
                Media.page(ex, rel, store);
            } else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                Media.image(ex, rel);
            } else {
                sendJson(ex, 404, Reply.fail("接口不存在: " + rel));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Reply.fail("服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String configuredHost() {
        return ApiUrls.HOST;
    }
}
