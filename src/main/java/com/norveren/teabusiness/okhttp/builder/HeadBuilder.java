/*
 * Builds a HEAD request from the url, tag, params, headers and id collected by the GET builder,
 * with no body and no media type.
 */
package com.norveren.teabusiness.okhttp.builder;

import com.norveren.teabusiness.okhttp.request.OtherRequest;
import com.norveren.teabusiness.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder {

    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
