/*
 * Stand-in for the xUtils 2 HttpException: the error handed to RequestCallBack.onFailure for a
 * status of 300 or more or an I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
