/*
 * Builds GET requests: build() passes the collected url, tag, headers, params and id to
 * OtherRequest with method GET, which puts the params into the url's query.
 */
package com.norveren.teabusiness.okhttp.builder;

import com.norveren.teabusiness.okhttp.request.OtherRequest;
import com.norveren.teabusiness.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request; its params go into the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "GET", url, tag, params, headers, id).build();
    }

    @Override
    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addParams(String key, String val) {
        // Created on first use; a LinkedHashMap keeps query parameters in the order added, and a
        // repeated key replaces the earlier value.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
