/*
 * Replacement for the NoHttp library: the members the app calls, doing real HTTP over
 * HttpURLConnection.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.File;

public class NoHttp {

    private static File cacheDir;

    /**
     * Keeps the replies used by CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE under the app's cache
     * directory. Without it they are kept in memory only.
     */
    public static void initialize(Context context) {
        cacheDir = new File(context.getCacheDir(), "nohttp");
        cacheDir.mkdirs();
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize, cacheDir);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
