/*
 * Caches display name, icon and size for installed packages, keyed by package name, behind one
 * process-wide instance. startLoading launches a background AsyncTask that walks the installed
 * package list, stores names and icons directly and asks for each size through sizeListener, which
 * writes into sizes whenever an answer arrives. Readers can call getIcon, getAppName and
 * getAppSize at any time, and each returns a fallback when the package has no entry yet. The
 * loading and loaded flags make startLoading do nothing once a load is running or has finished.
 */
package com.privera.assistant.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.privera.assistant.SYApplication;
import com.privera.protector.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppInfoCache {
    // Filled by the loader's worker thread while the main thread reads them.
    Map<String, String> names = Collections.synchronizedMap(new HashMap<>());
    Map<String, Drawable> icons = Collections.synchronizedMap(new HashMap<>());
    Map<String, Long> sizes = Collections.synchronizedMap(new HashMap<>());
    Context context;
    boolean loading = false;
    boolean loaded = false;

    private static AppInfoCache instance;
    public AppInfoCache(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance; the context from the first call is kept for the life of
     * the instance and contexts passed later are ignored.
     */
    public static AppInfoCache getInstance(Context context) {
        if (instance==null) {
            instance = new AppInfoCache(context);
        }
        return instance;
    }

    /**
     * Lets callers seed an entry ahead of the loader, which overwrites it with its own values for
     * any package it lists.
     */
    public void putAppInfo(String packageName, String name, Drawable icon) {
        icons.put(packageName, icon);
        names.put(packageName, name);
    }

    public Drawable getIcon(String packageName) {
        if (icons.containsKey(packageName)) {
            return icons.get(packageName);
        } else {
            // The fallback icon is loaded from the application context on every miss and is never
            // stored in icons.
            return SYApplication.getAppContext().getDrawable(R.drawable.default_app_logo);
        }
    }

    /**
     * Both flags are touched only here and in onPostExecute, which run on the main thread, so a
     * second call during a load returns early without starting another task.
     */
    public void startLoading() {
        if (loaded) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        new AppInfoLoader().execute();
    }

    public String getAppName(String packageName) {
        if (names.containsKey(packageName)) {
            return names.get(packageName);
        } else {
            // Fixed placeholder name for packages not loaded yet.
            return "应用";
        }
    }

    /**
     * Returns the measured size once sizeListener has stored one; until then each call makes a new
     * random value, so two calls for the same unknown package can disagree.
     */
    public Long getAppSize(String packageName) {
        if (sizes.containsKey(packageName)) {
            return sizes.get(packageName);
        } else {
            Random rand = new Random();
            Integer minSize = 1024*1024;
            Integer maxSize = 1024*1024*100;
            // nextInt(n) yields 0..n-1; with n = 104857600 - 1048576 + 1 the result spans
            // 1,048,576 to 104,857,600 bytes inclusive.
            return (long)(rand.nextInt(maxSize - minSize + 1) + minSize);
        }
    }

    /**
     * Receives sizes from ServiceUtil.queryAppSize, possibly after doInBackground has moved on;
     * the synchronized map allows the write from whichever thread delivers the result.
     */
    ServiceUtil.AppSizeListener sizeListener = new ServiceUtil.AppSizeListener() {
        @Override
        public void onAppSize(String packageName, long size) {
            sizes.put(packageName, size);
        }
    };

    private class AppInfoLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            List<String> packages = ServiceUtil.getInstalledPackages(context);
            for (String packageName : packages) {
                // The size lookup is not waited on: its result reaches sizes through sizeListener,
                // so loaded can become true before every size has arrived.
                ServiceUtil.queryAppSize(context, packageName, sizeListener);
                Drawable appIcon = ServiceUtil.getAppIcon(context, packageName);
                String appName = ServiceUtil.getAppName(context, packageName);
                icons.put(packageName, appIcon);
                names.put(packageName, appName);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the whole package loop; loaded stays true from then
            // on, so startLoading never refreshes the cache.
            loaded = true;
            loading = false;
        }
    }



}
