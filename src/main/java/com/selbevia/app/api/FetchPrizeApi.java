/*
 * Sends a POST to /prize/fetch that collects a coupon at a machine. The JSON body carries the
 * coupon id and the machine password, and the reply is parsed as ErrorInfo.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.ErrorInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;
import com.ralsano.zhuCore.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 取券
 */

public class FetchPrizeApi extends ZhuPostRequest {

    // 乐券的id
    private String mPrizeId;
    // 机器密码
    private String mFetchPassword;
    // 取券接口
    private static final String URL = "/prize/fetch";
    public FetchPrizeApi(BaseActivity context, UICallbackListener callbackListener) {
        super(context, callbackListener);
    }
    @Override
    protected Type getParseType() {
        return new TypeToken<ErrorInfo>(){}.getType();
    }
    @Override
    protected String getUrlPath() {
        return URL;
    }
    public void setPrizeId(String mPrizeId) {
        this.mPrizeId = mPrizeId;
    }
    public void setFetchPassword(String mFetchPassword) {
        this.mFetchPassword = mFetchPassword;
    }

    @Override
    protected String getRequestParams() {
        // Body keys are id and fetchPassword, filled from the setters; a setter never called
        // leaves a null value.
        Map<String,String> params = new HashMap<>();
        params.put("id",mPrizeId);
        params.put("fetchPassword",mFetchPassword);
        return GsonUtils.toJson(params);
    }
}
