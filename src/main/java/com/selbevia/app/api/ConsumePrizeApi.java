/*
 * Sends a POST to /prize/buy that spends a coupon. The body carries the coupon id and its purchase
 * password, and the reply is parsed as ErrorInfo. Both setters should be called before the body is
 * built, because the map reads the fields at that moment.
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
 * 消费乐券
 */

public class ConsumePrizeApi extends ZhuPostRequest<ErrorInfo> {

    // 乐券消费接口
    private static String URL = "/prize/buy";
    // 乐券的id
    private String mPrizeId;
    // 乐券消费密码
    private String mConsumePassword;
    public ConsumePrizeApi(BaseActivity context, UICallbackListener<ErrorInfo> callbackListener) {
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

    @Override
    protected String getRequestParams() {
        // Body keys are id and buyPassword; a setter never called leaves its value null in the
        // map.
        Map<String,String> params = new HashMap<>();
        params.put("id",mPrizeId);
        params.put("buyPassword",mConsumePassword);
        return GsonUtils.toJson(params);
    }

    public void setPrizeId(String mPrizeId) {
        this.mPrizeId = mPrizeId;
    }

    public void setConsumePassword(String mConsumePassword) {
        this.mConsumePassword = mConsumePassword;
    }
}
