/*
 * Sends form-style HTTP requests through one shared NoHttp request queue and turns each string
 * response into a JSONObject for a JsonCallback. Every entry point creates a string request, can
 * add store identity headers from the logged-in user, and can add form fields from a map. It then
 * queues the request under an integer sign, which serves as the id for cancelling it and for
 * routing its callbacks. For get and three of the post variants, a sign that is a multiple of 100
 * makes the request fall back to cached data when the network fails.
 */
package com.norveren.teabusiness.tools.http;

import com.norveren.teabusiness.base.TeaApplication;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.user.UserUtils;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAsyncHttp {

    /**
     * Shared by every request; stays null until getRequestQueue is first called.
     */
    private static RequestQueue requestQueue;

    /**
     * Creates the queue on first use with up to five concurrent requests and returns that same
     * instance on every later call.
     */
    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 参数是请求队列中并发请求的数量
            requestQueue = NoHttp.newRequestQueue(5);
        }
        return requestQueue;
    }

    /**
     * Cancels queued or running requests added under any of the given signs; called with no
     * arguments, the loop runs zero times and nothing is cancelled.
     */
    public static void stopHttpBySign(int... sign) {
        for (int key : sign) {
            getRequestQueue().cancelBySign(key);
        }
    }

    /**
     * Cancels every request in the shared queue, whatever its sign; if no queue exists yet, one is
     * created first.
     */
    public static void stopAllHttpBySign() {
        getRequestQueue().cancelAll();
    }

    /**
     * Uploads one file together with form fields. A type of 1 sends the file as the picture part,
     * 2 sends it as the file part, and any other value sends no file at all. No cache fallback is
     * set here, whatever the sign.
     */
    public static void postFile(String url, Map<String, String> map,
                                File file, int type, boolean isHaveHead,
                                int sign, final JsonCallback jsonCallback) {
        Request<String> request = NoHttp
                .createStringRequest(url, RequestMethod.POST);
        // The headers come from the current user bean, which must not be null since it is
        // dereferenced without a check. storeId is added only when it is non-empty, while
        // storeBusinessId and accessToken are added as they are.
        if (isHaveHead) {
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserBean()
                    .getStoreId())) { // 门店id
                request.addHeader("storeId", UserUtils.getInstance()
                        .getUserBean().getStoreId());
            }
            request.addHeader("storeBusinessId", UserUtils.getInstance()
                    .getUserBean().getStoreBusinessId()); // 商户id

            request.addHeader("accessToken", UserUtils.getInstance()
                    .getUserBean().getAccessToken()); // 令牌 tokenId
            request.addHeader("clientVersion",
                    Utils.getVersion(TeaApplication.getInstance()
                            .getApplicationContext()));
            request.addHeader("clientOs", "Android");
        }

        // A null map sends no form fields; inside the map every key and value must be non-null,
        // because toString is called on both.
        if (map != null) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                request.add(key.toString(), val.toString());
            }
        }

        if (type == 1)
            request.add("picture", new FileBinary(file));
        else if (type == 2) {
            request.add("file", new FileBinary(file));
        }
        // The same sign goes to the queue and to the listener, so the listener's what == sign
        // check passes for this request's own responses.
        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * Multi-file upload: each file is added under the same picture part name, in array order. A
     * null array sends only the fields and headers, and no cache fallback is set.
     */
    public static void postFile(String url, Map<String, String> map,
                                File[] files, boolean isHaveHead,
                                int sign, final JsonCallback jsonCallback) {
        Request<String> request = NoHttp
                .createStringRequest(url, RequestMethod.POST);
        if (isHaveHead) {
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserBean()
                    .getStoreId())) { // 门店id
                request.addHeader("storeId", UserUtils.getInstance()
                        .getUserBean().getStoreId());
            }
            request.addHeader("storeBusinessId", UserUtils.getInstance()
                    .getUserBean().getStoreBusinessId()); // 商户id

            request.addHeader("accessToken", UserUtils.getInstance()
                    .getUserBean().getAccessToken()); // 令牌 tokenId
            request.addHeader("clientVersion",
                    Utils.getVersion(TeaApplication.getInstance()
                            .getApplicationContext()));
            request.addHeader("clientOs", "Android");
        }

        if (map != null) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                request.add(key.toString(), val.toString());
            }
        }

        if (files != null) {
            for (File f : files) {
                request.add("picture", new FileBinary(f));
            }
        }

        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * The plainest form POST: no headers and no cache fallback. The map must be non-null, because
     * it is iterated without a check.
     */
    public static void post(String url, Map<String, String> map, int sign,
                            final JsonCallback jsonCallback) {
        Request<String> request = NoHttp
                .createStringRequest(url, RequestMethod.POST);
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            request.add(key.toString(), val.toString());
        }
        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * POST with headers supplied by the caller instead of the user headers; header must be
     * non-null, while map may be null.
     */
    public static void post(String url, Map<String, String> map,
                            Map<String, String> header, int sign,
                            final JsonCallback jsonCallback) {
        Request<String> request = NoHttp
                .createStringRequest(url, RequestMethod.POST);
        // Example: sign 300 gives 300 % 100 == 0, so a network failure falls back to the cached
        // response; sign 301 gives 1 and never reads the cache.
        if (sign % 100 == 0)
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        Iterator<Map.Entry<String, String>> iter = header.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            request.addHeader(key.toString(), val.toString());
        }

        if (map != null) {
            iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                request.add(key.toString(), val.toString());
            }
        }

        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * POST with the logged-in store's headers when isHaveHead is true, optional form fields, and
     * the same multiple-of-100 cache rule.
     */
    public static void post(String url, Map<String, String> map,
                            boolean isHaveHead, int sign, final JsonCallback jsonCallback) {
        Request<String> request = NoHttp
                .createStringRequest(url, RequestMethod.POST);
        if (sign % 100 == 0)
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        if (isHaveHead) {
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserBean()
                    .getStoreId())) { // 门店id
                request.addHeader("storeId", UserUtils.getInstance()
                        .getUserBean().getStoreId());
            }
            request.addHeader("storeBusinessId", UserUtils.getInstance()
                    .getUserBean().getStoreBusinessId()); // 商户id

            request.addHeader("accessToken", UserUtils.getInstance()
                    .getUserBean().getAccessToken()); // 令牌 tokenId
            request.addHeader("clientVersion",
                    Utils.getVersion(TeaApplication.getInstance()
                            .getApplicationContext()));
            request.addHeader("clientOs", "Android");
        }

        if (map != null) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                request.add(key.toString(), val.toString());
            }
        }
        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * POST with no fields or headers; only the url and the cache rule apply.
     */
    public static void post(String url, int sign, final JsonCallback jsonCallback)
    {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (sign % 100 == 0)
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * GET request that adds no fields, so any query has to be part of the url already.
     */
    public static void get(String url, int sign, final JsonCallback jsonCallback) {
        Request<String> request = NoHttp
                .createStringRequest(url, RequestMethod.GET);
        if (sign % 100 == 0)
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        getRequestQueue().add(sign, request,
                getMyResponseListener(sign, jsonCallback));
    }

    /**
     * Builds a new listener for each request and forwards NoHttp's start and finish events to
     * onBefore and onAfter. Successes are parsed into JSON, and failures are passed on as errors.
     */
    private static OnResponseListener getMyResponseListener(int sign,
                                                            final JsonCallback jsonCallback) {
        return new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // A response whose what differs from the sign captured for this listener is
                // dropped without calling onResponse or onError.
                if (what == sign) {
                    String result = response.get();
                    JSONObject jsonObject = null;
                    try {
                        // The body must be a JSON object; a JSON array or plain text throws here
                        // and is reported through onError.
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonCallback.onError(e,what);
                        // Returning here keeps onResponse from also being called for a body that
                        // failed to parse.
                        return;
                    }
                    jsonCallback.onResponse(jsonObject, what);
                }
            }

            @Override
            public void onStart(int what) {
                jsonCallback.onBefore(what);
            }

            @Override
            public void onFinish(int what) {
                jsonCallback.onAfter(what);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // The exception NoHttp recorded for the failure is passed on unchanged, together
                // with the request's what.
                Exception e = response.getException();
                jsonCallback.onError(e, what);
            }
        };
    }


}
