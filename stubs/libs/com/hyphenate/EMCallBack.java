/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack: the result of login and logout, delivered on
 * the main thread by the stand-in EMClient.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
