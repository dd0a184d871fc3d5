/*
 * Single holder of the WeChat API object and of one result callback that other code sets and
 * reads. init must run before sendWebPage, because mWXApi stays null until then. sendWebPage
 * builds one web-page message and sends it to a chat or to the timeline.
 */
package com.selbevia.app.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.selbevia.app.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralsano.zhuCore.utils.ToastUtil;

/**
 * Holds the WeChat API and the callback that receives the result of the last share.
 */
public class WXShareManager {
    private static WXShareManager sInstance;

    private IWXAPI mWXApi;
    private ISharedCallback mResultCallback;

    public interface ISharedCallback {
        void callback(int code);
    }

    private WXShareManager() {
    }

    public static synchronized WXShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new WXShareManager();
        }
        return sInstance;
    }

    public void init(Context context, String appId) {
        mWXApi = WXAPIFactory.createWXAPI(context, appId);
        // Registers the app id with WeChat, so later requests go out under it.
        mWXApi.registerApp(appId);
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    public void setResultCallback(ISharedCallback callback) {
        // Only one callback is kept; setting another replaces the last one.
        mResultCallback = callback;
    }

    public ISharedCallback getResultCallback() {
        return mResultCallback;
    }

    /**
     * Shares a web page with a thumbnail to a chat, or to the timeline.
     */
    public void sendWebPage(String url, String title, String description, Bitmap thumb, boolean isTimeline) {
        // Without WeChat installed the user gets a toast and nothing is sent.
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtil.showShort(R.string.no_wx);
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix makes each request's transaction distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // true posts to the timeline; otherwise the page goes to a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }
}
