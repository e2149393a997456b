/*
 * Base of the fluent request builders: each setter stores one field and returns this so calls can
 * chain, and a subclass's build() reads the fields to make a RequestCall.
 */
package com.norveren.teabusiness.okhttp.builder;

import com.norveren.teabusiness.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects what a request needs (url, tag, headers, params, id); build() turns it into a
 * RequestCall.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Stays 0 when id() is never called.
     */
    protected int id;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public OkHttpRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public OkHttpRequestBuilder addHeader(String key, String val) {
        // Created on first addHeader; a LinkedHashMap keeps insertion order, and a second value
        // for the same name replaces the first, so each name carries one value.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    public abstract RequestCall build();
}
