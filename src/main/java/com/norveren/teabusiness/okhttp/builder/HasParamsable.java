/*
 * Contract for request builders that take string parameters, either a whole map or one key and
 * value at a time.
 */
package com.norveren.teabusiness.okhttp.builder;

import java.util.Map;

public interface HasParamsable {

    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);

}
