package com.norveren.teabusiness.okhttp.request;

import okhttp3.Request;

/**
 * What a builder hands back: the request, ready to be turned into an okhttp3 Request.
 */
public class RequestCall {
    private final OtherRequest okHttpRequest;

    public RequestCall(OtherRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public Request getRequest() {
        return okHttpRequest.generateRequest();
    }
}
