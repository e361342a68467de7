package com.privera.assistant.util;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lazily built client, handler and cookie store shared by all requests.
 */
public class HttpUtil {
    private static e.u client;
    private static Handler handler;
    private static HttpUtil instance;
    private HttpUtil() {}


    public static void get(String url, e.f_2 callback) {
        HttpUtil.getClient().r(new e.x.b_2()
                .n(url)
                .g()).a(callback);
    }

    /**
     * Sends json as the body, labeled with the UTF-8 JSON content type.
     */
    public static void post(String url, String json, e.f_2 callback) {

        e.y body = e.y.c(e.t.c("application/json; charset=utf-8"), json);
        e.x request = new e.x.b_2()
                .n(url)
                .l(body)
                .g();
        HttpUtil.getClient().r(request).a(callback);
    }

    /**
     * new Handler() binds to the looper of the first thread that calls this, and every
     * JsonCallback result then runs there. That first call must come from a thread with a looper,
     * normally the main thread.
     */
    public static synchronized Handler getHandler() {
        if (null == handler) {
            handler = new Handler();
        }
        return handler;
    }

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

    public static synchronized e.u getClient() {
        if (null == client) {
            File cacheFile = new File(Environment.getExternalStorageDirectory(), "cache");
            // Cookies live only in memory, keyed by httpUrl.o(). Each save replaces the whole list
            // for its key, and an unknown key reads as an empty list, never null.
            final HashMap<String, List<e.l>> cookieStore = new HashMap<String, List<e.l>>();
            e.u.b_2 builder = new e.u.b_2();
            builder.c (new e.m() {
                @Override
                public void b(e.r httpUrl, List<e.l> cookies) {
                    cookieStore.put(httpUrl.o(), cookies);
                }

                @Override
                public List<e.l> a(e.r httpUrl) {
                    List<e.l> cookies = cookieStore.get(httpUrl.o());
                    return cookies != null ? cookies : new ArrayList<e.l>();
                }
            });
            builder.b(5, TimeUnit.SECONDS);
            builder.j(1, TimeUnit.MINUTES);
            builder.h(1, TimeUnit.MINUTES);
            client = builder.a();
        }
        return client;
    }
}
