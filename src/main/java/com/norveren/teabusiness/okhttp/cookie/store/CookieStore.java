/*
 * Contract for keeping OkHttp cookies per request URL. Cookies can be added for a URL, read for
 * one URL or all at once, and removed one at a time or all together; each removal returns a
 * boolean result.
 */
package com.norveren.teabusiness.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl uri, List<Cookie> cookies);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
