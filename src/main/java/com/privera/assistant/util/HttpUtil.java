/*
 * Wraps one lazily built OkHttpClient shared by all requests, with asynchronous get and JSON post
 * helpers that enqueue calls and report through an OkHttp Callback on OkHttp's own threads.
 * getHandler supplies the Handler that JsonCallback uses to move results back to the thread that
 * first created it. The client keeps cookies in memory per host, so cookies set by one response
 * are sent on later requests to that host until the process ends.
 */
package com.privera.assistant.util;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {
    private static OkHttpClient client;
    private static Handler handler;
    private static HttpUtil instance;
    private HttpUtil() {}


    public static void get(String url, Callback callback) {
        HttpUtil.getClient().newCall(new Request.Builder()
                .url(url)
                .build()).enqueue(callback);
    }

    public static void post(String url, String json, Callback callback) {

        // The string is sent as it is with a UTF-8 JSON content type; no serialization happens
        // here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        HttpUtil.getClient().newCall(request).enqueue(callback);
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so the first caller decides where
     * every later posted callback runs, and that first call must come from a thread with a Looper,
     * such as the main thread.
     */
    public static synchronized Handler getHandler() {
        if (null == handler) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Every member is static, so this instance carries no state; it is created once under the
     * class lock.
     */
    public static HttpUtil getInstance() {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    public static synchronized OkHttpClient getClient() {
        if (null == client) {
            File cacheFile = new File(Environment.getExternalStorageDirectory(), "cache");
            // Cookies live only in memory, keyed by httpUrl.host(). Each save replaces the whole list
            // for its key, and an unknown key reads as an empty list, never null.
            final Map<String, List<Cookie>> cookieStore = Collections.synchronizedMap(new HashMap<String, List<Cookie>>());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Keying by host alone means cookies are shared across ports, schemes and paths of
            // that host and are handed back without filtering by path or expiry.
            builder.cookieJar (new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                    cookieStore.put(httpUrl.host(), cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                    List<Cookie> cookies = cookieStore.get(httpUrl.host());
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
            });
            // A short connect timeout fails fast when the host cannot be reached, while reads and
            // writes may each take up to a minute.
            builder.connectTimeout(5, TimeUnit.SECONDS);
            builder.readTimeout(1, TimeUnit.MINUTES);
            builder.writeTimeout(1, TimeUnit.MINUTES);
            client = builder.build();
        }
        return client;
    }
}
