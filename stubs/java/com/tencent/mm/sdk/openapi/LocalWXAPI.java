package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat SDK: WeChat counts as installed when its package is, per the
 * PackageManager; sent requests are recorded (getSentRequests), and an answer WeChat puts into an
 * Intent's extras (BaseResp.toBundle) is handed to the handler.
 */
public class LocalWXAPI implements IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context mContext;
    private String mAppId;
    private final List<BaseReq> mSentRequests = new ArrayList<>();

    LocalWXAPI(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Records the request; true when WeChat is installed to take it. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null)
            return false;
        mSentRequests.add(req);
        return isWXAppInstalled();
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp = new SendMessageToWX.Resp();
        if (intent == null || handler == null || !resp.fromBundle(intent.getExtras()))
            return false;
        handler.onResp(resp);
        return true;
    }

    public String getAppId() {
        return mAppId;
    }

    /** The requests sent so far, oldest first. */
    public List<BaseReq> getSentRequests() {
        return Collections.unmodifiableList(mSentRequests);
    }
}
