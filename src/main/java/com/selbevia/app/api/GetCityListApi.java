/*
 * Requests the city list in a single call: page 1 with up to 100 entries, filtered to status 0,
 * parsed into BaseListInfo of CityInfo.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.CityInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 获取城市列表的api
 */

public class GetCityListApi extends ZhuPostRequest<BaseListInfo<CityInfo>> {

    // 城市列表的url
    private static final String URL = "/city/list?page=1&page.size=100&search_EQ_status=0";

    public GetCityListApi(BaseActivity context, UICallbackListener<BaseListInfo<CityInfo>> callbackListener) {
        super(context, callbackListener);
    }
    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<CityInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        return URL;
    }

    /**
     * Returns the base class's cache time, so the city list is cached like any default request.
     */
    @Override
    protected long getCacheTime() {
        return super.getCacheTime();
    }
}
