/*
 * Requests the store (vendor) list for one city id and parses the reply as a plain list of Vendor,
 * not a paged wrapper.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.Vendor;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取地址的api
 */

public class GetLocationAddressApi extends ZhuPostRequest<List<Vendor>> {

    // 获取门店列表的列表
    private static final String URL = "/product/vendor?cityId=%1$d";
    // 保存城市ID
    private long mCityId;

    public GetLocationAddressApi(BaseActivity context, UICallbackListener<List<Vendor>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<List<Vendor>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // %1$d takes the long city id. If setCityId was never called, the id defaults to 0 and the
        // path ends in cityId=0.
        return String.format(URL,mCityId);
    }

    public long getCityId() {
        return mCityId;
    }

    public void setCityId(long mCityId) {
        this.mCityId = mCityId;
    }
}
