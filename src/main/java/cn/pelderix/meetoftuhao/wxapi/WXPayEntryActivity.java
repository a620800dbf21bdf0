/*
 * Receives payment SDK callbacks: onCreate and onNewIntent hand the incoming intent to the API
 * object, which calls onResp. For pay responses onResp shows a toast chosen by errCode and sends a
 * broadcast limited to this package with an extra of 2, on failure also adding the error code as a
 * string and errStr. It then finishes the activity.
 */
package cn.pelderix.meetoftuhao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, StringDecrypter.decrypt(""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent when the running activity is
        // relaunched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type get no toast and no broadcast, and the activity does not
        // finish.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if(resp.errCode == 0 ){
                showToast(StringDecrypter.decrypt(""));
                sendBroadcast(new Intent(StringDecrypter.decrypt("")).setPackage(getPackageName()).putExtra(StringDecrypter.decrypt(""), 2));
            }else{
                // Codes -2 and -1 each get their own decrypted message, and any other nonzero code
                // gets the default one.
                switch (resp.errCode){
                    case -2:
                        showToast(StringDecrypter.decrypt(""));
                        break;
                    case -1:
                        showToast(StringDecrypter.decrypt(""));
                        break;
                    default:
                        showToast(StringDecrypter.decrypt(""));
                        break;
                }
                sendBroadcast(new Intent(StringDecrypter.decrypt(""))
                        .setPackage(getPackageName())
                        .putExtra(StringDecrypter.decrypt(""), 2)
                        .putExtra(StringDecrypter.decrypt(""), ""+resp.errCode)
                        .putExtra(StringDecrypter.decrypt(""), resp.errStr));
            }
            finish();
        }
    }
}
