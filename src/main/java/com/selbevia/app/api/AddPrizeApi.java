/*
 * Sends a POST to /prize/add that adds a coupon (乐券) for a product. The product id, device IMEI
 * and customer telephone come from the setters and are serialised to a JSON body. Fields are read
 * only when the request parameters are built, so the setters must be called before that. The
 * stored token goes in the X-AUTH-TOKEN header, and the reply is parsed as ErrorInfo.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;
import com.ralsano.zhuCore.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加乐券
 */

public class AddPrizeApi extends ZhuPostRequest {

    private String mProductId;
    private String mImei;
    private String mCustomerTelephone;
    // 乐券接口
    private static String URL = "/prize/add";
    // token tag
    private static final String TOKEN = "X-AUTH-TOKEN";

    public AddPrizeApi(BaseActivity context, UICallbackListener callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<ErrorInfo>(){}.getType();
    }

    @Override
    protected String getRequestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("productId",getProductId());
        params.put("imei",getImei());
        params.put("customerTelephone",getCustomerTelephone());
        // The three profile fields are sent all together or not at all, and 0 counts as unset. For
        // example, gender 1, age 2 and job 0 sends none of them.
        if (Constant.currentUserExtendInfo.gender > 0 &&
                Constant.currentUserExtendInfo.age > 0 && Constant.currentUserExtendInfo.job > 0) {
            // 性别等
            params.put("gender",Constant.currentUserExtendInfo.gender);
            params.put("age",Constant.currentUserExtendInfo.age);
            params.put("job",Constant.currentUserExtendInfo.job);
        }
        return GsonUtils.toJson(params);
    }

    @Override
    protected Map<String, String> getRequestHeaders(Map<String,String> header) {
        // The token is sent exactly as stored in preferences, even when no login has stored one.
        header.put(TOKEN, SharedPreferenceUtils.getInstance().getToken());
        return header;
    }

    @Override
    protected String getUrlPath() {
        return URL;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public String getImei() {
        return mImei;
    }

    public void setImei(String mImei) {
        this.mImei = mImei;
    }

    public String getCustomerTelephone() {
        return mCustomerTelephone;
    }

    public void setCustomerTelephone(String mCustomerTelephone) {
        this.mCustomerTelephone = mCustomerTelephone;
    }
}
