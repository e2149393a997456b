/*
 * Holds the parts of one request and turns them into an okhttp3 Request on demand in
 * generateRequest, which RequestCall calls. The params and headers maps are stored as given and
 * read only at that moment, so changes made to them before then still show up.
 */
package com.norveren.teabusiness.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any method. Without a body the params go into the url's query for GET and HEAD,
 * or into a form body for the other methods; content, when given, is sent as plain text.
 */
public class OtherRequest {
    private final RequestBody requestBody;
    private final String content;
    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The id plays no part in building the request; it is only read back through here.
     */
    public int getId() {
        return id;
    }

    Request generateRequest() {
        // Exact, case-sensitive match: only "GET" and "HEAD" put params into the query and get no
        // built body.
        boolean noBody = method.equals("GET") || method.equals("HEAD");
        // HttpUrl.get throws IllegalArgumentException when url is not a valid http or https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (noBody) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                } else {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        // An explicit requestBody comes first, then content as text/plain, then the form; e.g. a
        // POST with params a=1 and no content sends the form body a=1, and with no params an empty
        // form.
        RequestBody body = requestBody;
        if (body == null && !noBody) {
            body = content != null ? RequestBody.create(MediaType.get("text/plain;charset=utf-8"), content) : form.build();
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag).method(method, body);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }
}
