/*
 * Replacement for the NoHttp library: runs queued requests on a fixed number of worker threads
 * and delivers onStart, onSucceed or onFailed, then onFinish on the main looper. A canceled
 * request delivers nothing more (a reply already on its way is dropped).
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final Map<String, String> memoryCache = new ConcurrentHashMap<>();
    private final ExecutorService workers;
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());

    public RequestQueue(int threadPoolSize, File cacheDir) {
        this.cacheDir = cacheDir;
        workers = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "NoHttp");
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        request.what = what;
        pending.add(request);
        workers.execute(() -> {
            if (request.canceled) {
                pending.remove(request);
            } else {
                run(what, request, listener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void run(int what, Request<T> request, OnResponseListener<T> listener) {
        post(request, () -> listener.onStart(what));
        String body = null;
        Exception error = null;
        try {
            body = request.execute();
            if (request.cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                putCache(request.cacheKey(), body);
            }
        } catch (Exception e) {
            error = e;
            if (request.cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                try {
                    body = getCache(request.cacheKey());
                } catch (IOException ignored) {
                }
            }
        }
        final boolean ok = body != null;
        final Response<T> response = new Response<>((T) body, ok ? null : error);
        post(request, () -> {
            if (ok) {
                listener.onSucceed(what, response);
            } else {
                listener.onFailed(what, response);
            }
        });
        mainHandler.post(() -> {
            pending.remove(request);
            if (!request.canceled) {
                listener.onFinish(what);
            }
        });
    }

    private void post(final Request<?> request, final Runnable callback) {
        mainHandler.post(() -> {
            if (!request.canceled) {
                callback.run();
            }
        });
    }

    /** Cancels every pending request queued under the what sign. */
    public void cancelBySign(int sign) {
        // Requests are matched by the int what they were queued under. In NoHttp the sign is
        // whatever object was given to the request's setCancelSign, so there it need not be the
        // what.
        synchronized (pending) {
            for (Request<?> r : pending) {
                if (r.what == sign) {
                    r.canceled = true;
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Request<?> r : pending) {
                r.canceled = true;
            }
        }
    }

    private File cacheFile(String key) {
        return new File(cacheDir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }

    private void putCache(String key, String body) {
        memoryCache.put(key, body);
        if (cacheDir != null) {
            try (OutputStream out = new FileOutputStream(cacheFile(key))) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the reply stays in memory
            }
        }
    }

    private String getCache(String key) {
        String body = memoryCache.get(key);
        if (body == null && cacheDir != null && cacheFile(key).isFile()) {
            try (InputStream in = new FileInputStream(cacheFile(key))) {
                body = new String(Request.readAll(in), StandardCharsets.UTF_8);
            } catch (IOException ignored) {
                // no cached reply
            }
        }
        return body;
    }
}
