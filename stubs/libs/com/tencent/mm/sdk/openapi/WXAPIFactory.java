/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (a sign-in and share service, not rebuilt):
 * createWXAPI returns an IWXAPI whose sendReq answers as the WeChat app would, by starting the
 * app's <package>.wxapi.WXEntryActivity with the answer in the intent extras. A share
 * (SendMessageToWX.Req) is answered ERR_OK; a sign-in (SendAuth.Req) is answered ERR_AUTH_DENIED,
 * since the stand-in signs no one in. handleIntent reads that answer back and calls onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {

        private static final String EXTRA_TYPE = "wx_resp_type";
        private static final String EXTRA_ERR_CODE = "wx_resp_err_code";

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            int errCode;
            if (req instanceof SendMessageToWX.Req) {
                errCode = BaseResp.ErrCode.ERR_OK;
            } else if (req instanceof SendAuth.Req) {
                errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            } else {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == SendAuth.TYPE) {
                // A sign-in answer carries a code only when granted, which never happens here.
                resp = new SendAuth.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
