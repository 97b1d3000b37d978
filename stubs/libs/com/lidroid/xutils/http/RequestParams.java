/*
 * Stand-in for the xUtils 2 RequestParams class: collects the query string and body parameters of
 * a request and joins each kind URL-encoded (UTF-8). A null value is sent as the name alone.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** Sent as an application/x-www-form-urlencoded body. */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The query parameters as "a=1&b=2", empty when there are none. */
    public String getQueryString() {
        return join(queryParams);
    }

    /** The body parameters, joined as the query parameters are. */
    public String getBodyString() {
        return join(bodyParams);
    }

    private static String join(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(param[0]));
            if (param[1] != null) {
                sb.append('=').append(encode(param[1]));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
