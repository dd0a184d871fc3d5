/*
 * Requests page 1 of the constant list with at most 10 entries and parses it into BaseListInfo of
 * ConstantInfo.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ConstantInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 获取常量列表的api
 */

public class GetConstListApi extends ZhuPostRequest<BaseListInfo<ConstantInfo>> {

    // 获取常量列表的接口地址
    private static final String URL = "/const/list?page=1&page.size=10";

    public GetConstListApi(BaseActivity context, UICallbackListener<BaseListInfo<ConstantInfo>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<ConstantInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        return URL;
    }

    /**
     * Returns 0 instead of the base cache time, so the constant list is not cached.
     */
    @Override
    protected long getCacheTime() {
        // 这里不进行缓存设置
        return 0;
    }
}
