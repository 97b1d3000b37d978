/*
 * Stand-in for the xUtils 2 HttpRequest class: only its HttpMethod enum, with the two methods the
 * app uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
