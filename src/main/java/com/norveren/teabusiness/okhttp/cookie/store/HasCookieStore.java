/*
 * Implemented by anything that can hand out its CookieStore.
 */
package com.norveren.teabusiness.okhttp.cookie.store;

public interface HasCookieStore {

    CookieStore getCookieStore();

}
