/*
 * Requests a user's extended profile by device IMEI and parses it into UserExtendInfo.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.UserExtendInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 获取用户个性化的api
 */

public class GetUserExtendInfoApi extends ZhuPostRequest<UserExtendInfo> {

    public static String URL = "/user/userInfo?imei=%1$s";

    private String imei;

    public GetUserExtendInfoApi(BaseActivity context, UICallbackListener<UserExtendInfo> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<UserExtendInfo>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // String.format writes "null" for the IMEI if setImei was never called.
        return String.format(URL,imei);
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
