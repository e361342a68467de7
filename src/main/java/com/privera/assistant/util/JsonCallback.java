/*
 * Base OkHttp callback that reads the response body as a string, parses it with Gson into the type
 * argument a subclass names, and hands the result, or the network failure, to onSuccess or onError
 * on the shared Handler's thread. Parse failures never reach onError: they deliver null to
 * onSuccess instead.
 */
package com.privera.assistant.util;

import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class JsonCallback<T> implements Callback {
    private Handler handler;

    public JsonCallback() {
        // The Handler is captured at construction; if none exists yet, this call creates it on the
        // current thread.
        handler = HttpUtil.getInstance().getHandler();
    }

    public abstract void onSuccess(T t);
    public abstract void onError(Call call, IOException e);
    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body is read fully into memory, and the HTTP status is not checked, so an error
            // response body is parsed like any other.
            String content = response.body().string();
            // T is read from the direct superclass, so only a subclass that names a concrete type,
            // such as new JsonCallback<Foo>(){}, works; a raw subclass fails this cast and ends in
            // the catch below.
            Type[] types = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments();
            Type type = types[0];
            final T t = new Gson().fromJson(content, type);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        } catch (Exception e)  {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(null);

                }
            });
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, exception);
            }
        });
    }
}
