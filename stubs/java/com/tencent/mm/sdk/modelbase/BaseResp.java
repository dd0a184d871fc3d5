package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK: WeChat's answer to a request, carried in an Intent's extras
 * (0 = success, -2 = cancelled by the user, -4 = denied).
 */
public class BaseResp {
    private static final String KEY_ERR_CODE = "wx.resp.errCode";
    private static final String KEY_ERR_STR = "wx.resp.errStr";
    private static final String KEY_TRANSACTION = "wx.resp.transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    /** Reads an answer written by toBundle; false when the bundle carries none. */
    public boolean fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_ERR_CODE))
            return false;
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
        return true;
    }
}
