/*
 * Builds and sends one OkHttp request, either GET with query parameters or POST with a form body,
 * and hands the JSON reply to a ResponseCallback on the thread that created the request. The
 * constructor fixes the URL, the method and the response type, which it reads from the callback's
 * generic superclass. addParam, addHeader and addCookie then fill the builders, and doNet adds the
 * cookie, token and check headers and enqueues the call. OkHttp's background callbacks post the
 * body or a failure to a Handler, which parses it and ends with onFinish.
 */
package com.example.zyh.sxylibrary.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.example.zyh.sxylibrary.base.BaseApplication;
import com.example.zyh.sxylibrary.util.ByteEncoder;
import com.example.zyh.sxylibrary.util.DesCipher;
import com.example.zyh.sxylibrary.util.PreferenceUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用途：用来处理请求的类
 */

public class HttpRequest implements Callback {
    public String url;
    public ResponseCallback callback;
    public Type dataType;
    private Call call;
    private OkHttpClient client;
    private FormBody.Builder formBuilder;
    private Request.Builder requestBuilder;
    private RequestParams2 params;
    private boolean isPost = false;  // 默认是get请求
    private Map<String, String> cookies;
    private boolean cookieSent;
    /**
     * Reads BaseApplication.appContext at construction, so that field must already be set.
     */
    private PreferenceUtil prefs = new PreferenceUtil(BaseApplication.appContext);

    public HttpRequest(String url, RequestParams2 params, ResponseCallback callback) {
        this(false, url, params, callback);
    }

    public HttpRequest(String url, ResponseCallback callback) {
        this(false, url, new RequestParams2(), callback);
    }

    public HttpRequest(boolean isPost, String url, RequestParams2 params, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
        this.params = params;
        this.isPost = isPost;
        client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        requestBuilder = new Request.Builder().url(url);
        // 获取回调类中的泛型
        Type type = callback.getClass().getGenericSuperclass();
        // The callback's class must directly extend a parameterized type: for an anonymous
        // subclass of a generic base with type argument User, dType is User. A class with a plain
        // superclass makes this cast throw ClassCastException.
        Type dType = ((ParameterizedType) type).getActualTypeArguments()[0];
        this.dataType = dType;
    }

    /**
     * 创建没有请求参数的请求
     *
     * @param isPost   是否以post方法提交
     * @param _url
     * @param callback
     */
    public HttpRequest(boolean isPost, String _url, ResponseCallback callback) {
        this(isPost, _url, new RequestParams2(), callback);
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, Object value) {
        params.addParam(key, String.valueOf(value));
    }

    /**
     * @param key
     */
    public void removeParam(String key) {
        params.removeParam(key);
    }

    /**
     * 替换参数
     *
     * @param key
     * @param value
     */
    public void replaceParam(String key, Object value) {
        // Same call as addParam: the map put overwrites any earlier value for the key, and a null
        // value becomes the text "null".
        params.addParam(key, String.valueOf(value));
    }

    /**
     * 添加请求头
     *
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {
        requestBuilder.header(key, String.valueOf(value));
    }

    /**
     * 添加cookie
     */
    public void addCookie(String key, String cookie) {
        if (cookies == null) {
            cookies = new HashMap<>();
        }
        cookies.put(key, cookie);
    }

    /**
     * 取消此次请求
     */
    public void cancel() {
        // isExecuted is true once doNet has enqueued the call, so cancel before doNet does
        // nothing.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    public void doNet() {
        formBuilder = new FormBody.Builder();
        if (isPost) {
            if (params == null || params.size() == 0) {

            } else {
                Map params_ = params.getParams();
                Set<String> keys = params_.keySet();
                for (String key : keys) {
                    formBuilder.add(key, String.valueOf(params_.get(key)));
                }
            }
        } else {
            if (params == null || params.size() == 0) {

            } else {
                Map params_ = params.getParams();
                Set<String> keys = params_.keySet();
                for (String key : keys) {
                    formBuilder.add(key, String.valueOf(params_.get(key)));
                }
            }
        }

        // 添加cookie
        if (cookies != null && cookies.size() != 0 && !cookieSent) {
            // 拼接cookie
            cookieSent = true;
            // This block runs once per instance; later doNet calls reuse the header already set on
            // the shared requestBuilder.
            Set<String> keys = cookies.keySet();
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                sb.append(key + "=" + cookies.get(key) + "; ");
            }
            // Example: {a=1, b=2} builds "a=1; b=2; ", and dropping the last two characters gives
            // "a=1; b=2". Pair order follows HashMap iteration.
            String cookie = sb.substring(0, sb.length() - 2);
            requestBuilder.header("Cookie", cookie);
        }

        // 获取存入跟随每个请求头的token
        String token = prefs.getData("token");
        requestBuilder.header("miao-token", token);

        // 添加固定请求头
        byte[] bytes_1 = ("sxyapp" + new Date().getTime()).getBytes();
        // The check value is the bytes of "sxyapp" plus the current epoch milliseconds passed
        // through DesCipher.encrypt, followed by the raw bytes of "@" plus the milliseconds, all
        // encoded as one string by ByteEncoder.
        bytes_1 = DesCipher.encrypt(bytes_1);
        byte[] bytes_2 = ("@" + new Date().getTime()).getBytes();
        byte[] bitBytes = new byte[bytes_1.length + bytes_2.length];
        System.arraycopy(bytes_1, 0, bitBytes, 0, bytes_1.length);
        System.arraycopy(bytes_2, 0, bitBytes, bytes_1.length, bytes_2.length);
        String check = ByteEncoder.encode(bitBytes);
        requestBuilder.header("miao-appcheckapisecurity", check);

        if (isPost) {
            requestBuilder.method("POST", formBuilder.build());
        } else {
            // Parameters go into the query string here; the form built above is not attached for
            // GET.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            requestBuilder.url(urlBuilder.build()).method("GET", null);
        }
        Request request = requestBuilder.build();
        call = client.newCall(request);
        // enqueue runs the request on OkHttp's threads and later calls onFailure or onResponse on
        // this object.
        call.enqueue(this);
    }

    /**
     * A Handler built with no Looper argument binds to the creating thread's Looper, so that
     * thread needs one, and every callback method runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                callback.onError();

            } else {
                try {
                    String json = (String) msg.obj;
                    // A body that does not parse into dataType lands in the catch and is reported
                    // through onError, not onSuccess.
                    Object data = JSON.parseObject(json, dataType);
                    callback.onSuccess(data);
                } catch (Exception e) {
                    callback.onError();
                }
            }
            // Runs after onError or onSuccess on both paths.
            callback.onFinish();
        }
    };

    @Override
    public void onFailure(Call call, IOException e) {
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any completed response is read as text whatever its HTTP status, so error pages reach
        // the parse step too.
        String res = response.body().string();
        Message msg = handler.obtainMessage();
        msg.obj = res;
        handler.sendMessage(msg);
    }
}
