/*
 * Activity that receives WeChat SDK callbacks: both onCreate and onNewIntent pass the intent to
 * the shared API's handleIntent with this handler. Requests just finish the activity. A response
 * is logged, passed as its raw code to the share manager's callback, and shown as a toast, and
 * then the activity finishes.
 */
package com.selbevia.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selbevia.app.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.log.Logger;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private Logger logger = new Logger("WXEntryActivity");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.i("WXEntryActivity oncreate...");
        WXShareManager.getInstance().getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.i("WXEntryActivity onNewIntent...");
        WXShareManager.getInstance().getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        logger.i("errorCode:" + resp.errCode);
        // 0 means no toast; errCode -2 leaves it at 0, while -4, 0 and any other code each map to
        // a string resource.
        int result = 0;
        switch (resp.errCode) {
            case -4:
                result = R.string.errcode_deny;
                break;
            case -2:
                break;
            case 0:
                result = R.string.errcode_success;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        WXShareManager.ISharedCallback callback = WXShareManager.getInstance().getResultCallback();
        if (callback != null) {
            // The callback gets the raw errCode, -2 included, before the toast appears.
            callback.callback(resp.errCode);
        }
        if (result != 0) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
