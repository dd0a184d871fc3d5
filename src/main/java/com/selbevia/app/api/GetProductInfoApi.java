/*
 * Requests a single product by id, also requiring status 0 and the currently selected city among
 * its cityIds. The reply is parsed into BaseListInfo of ProductInfo with a page size of 1.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 获取商品信息的api
 */

public class GetProductInfoApi extends ZhuPostRequest<BaseListInfo<ProductInfo>> {

    // 获取商品信息的api
    private static final String URL = "product/list?page.size=1&search_EQ_id=%1$s&search_EQ_status=0&search_LIKE_cityIds=%2$s";
    // 商品ID
    private String mProductId;

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public GetProductInfoApi(BaseActivity context, UICallbackListener<BaseListInfo<ProductInfo>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<ProductInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // The city id is read from preferences each time the path is built, so a city change after
        // construction is picked up. If setProductId was never called, %s writes "null".
        return String.format(URL,mProductId,""+ SharedPreferenceUtils.getInstance().getCurrentSelectCity().id);
    }
}
