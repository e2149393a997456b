/*
 * Replacement for the NoHttp library: callbacks of a queued request, run on the main looper with
 * the what the request was queued under.
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
