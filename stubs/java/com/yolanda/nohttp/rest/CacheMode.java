/*
 * Replacement for the NoHttp library: with REQUEST_NETWORK_FAILED_READ_CACHE a request's good
 * reply is kept, and a later failure of the same request (method, url and parameters) is answered
 * from it.
 */
package com.yolanda.nohttp.rest;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
