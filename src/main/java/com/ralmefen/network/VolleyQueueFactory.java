/*
 * Builds and starts Volley RequestQueues that use a disk cache under the app's cache directory, an
 * HttpNetwork over the given stack or a default HurlStack, and four network dispatcher threads.
 * The two shorter factory methods funnel into createQueueWithCache, which takes null as the stack
 * and -1 as the size to mean defaults.
 */
package com.ralmefen.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyQueueFactory {

    // a size of -1 or less uses the default cache size
    public static RequestQueue createQueueWithCache(Context context, HttpStack stack, int size) {
        String packageName = context.getPackageName();
        // Example: package a.b gives the folder a.b/volley inside the app cache directory.
        File cacheDir = new File(context.getCacheDir(), packageName + "/volley");
        String userAgent = packageName + "/volley/0";
        try {
            String network = context.getPackageManager().getPackageInfo(packageName, 0).versionCode + "";
            userAgent = packageName + "/" + network;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A null stack falls back to HurlStack, which is the path createQueue always takes.
        if (stack == null)
            stack = new HurlStack();
        HttpNetwork network = new HttpNetwork(stack);
        RequestQueue queue;
        // Example: size 0 passes 0 to DiskBasedCache, while -1 takes its default-size constructor.
        if (size > -1) {
            queue = new RequestQueue(new DiskBasedCache(cacheDir, size), network, 4);
        } else {
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 4);
        }
        // Started here, so callers can add requests to the returned queue without calling start
        // themselves.
        queue.start();
        return queue;
    }

    public static RequestQueue createQueue(Context context) {
        return createQueueWithStack(context, null);
    }

    // uses the default cache size
    public static RequestQueue createQueueWithStack(Context context, HttpStack stack) {
        return createQueueWithCache(context, stack, -1);
    }
}
