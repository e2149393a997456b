/*
 * Callback contract for MyAsyncHttp requests. It reports start, finish, the parsed JSON response
 * or an error, each tagged with the request id.
 */
package com.norveren.teabusiness.tools.http;

import org.json.JSONObject;

public interface JsonCallback
{
    public void onBefore(int id);

    public void onAfter(int id);

    public void onResponse(JSONObject response, int id);

    public void onError(Exception e, int id) ;
}
