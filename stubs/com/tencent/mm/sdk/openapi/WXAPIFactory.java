// Stand-in for the WeChat SDK (not served by any registry): WeChat is not installed, so nothing is paid.
// Test hook: WXAPIFactory.setWeChatForTest(installed, payErrCode) makes WeChat "installed"; a
// registered app's request then comes back to <package>.wxapi.WXPayEntryActivity with that errCode (default -2, cancelled; 0 = paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wxstub.resp.type";
    private static final String EXTRA_ERR_CODE = "wxstub.resp.errCode";
    private static final String EXTRA_ERR_STR = "wxstub.resp.errStr";

    private static boolean weChatInstalled = false;
    private static int payErrCode = -2;

    public static void setWeChatForTest(boolean installed, int errCode) {
        weChatInstalled = installed;
        payErrCode = errCode;
    }

    /** Keeps the context without touching it: callers create the API before their activity is attached. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatApi(context, appId);
    }

    private static final class WeChatApi implements IWXAPI {
        private final Context context;
        private String appId;

        WeChatApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!weChatInstalled || TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return weChatInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!weChatInstalled || req == null || TextUtils.isEmpty(appId)) {
                return false;
            }
            // Instead of opening WeChat, as WeChat's SDK does, this sends the app's own
            // WXPayEntryActivity the preset errCode straight away. Nothing is paid, and WeChat
            // shows no screen.
            String pkg = context.getPackageName();
            Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, payErrCode)
                    .putExtra(EXTRA_ERR_STR, payErrCode == 0 ? "" : "not paid");
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            // A missing code reads as -2, the same as a cancelled payment.
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
