/*
 * Stand-in for the old WeChat SDK's BaseResp: the WeChat app's answer to a request, with its
 * error code and the type of the request it answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
