/*
 * Fetches up to five posters for the currently selected city. The base POST request class asks
 * this subclass for the URL path, the Gson target type and a cache time, and parses the reply into
 * a list wrapper of ad items.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.AdInfo;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

public class HomeAdsApi extends ZhuPostRequest<BaseListInfo<AdInfo>> {

    private static final String URL = "poster/list?page.size=5&search_EQ_status=0&search_LIKE_cityIds=%1$s";

    public HomeAdsApi(BaseActivity baseActivity, UICallbackListener<BaseListInfo<AdInfo>> uiCallbackListener){
        super(baseActivity, uiCallbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<AdInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // The city id is appended to an empty string so it fills the %1$s placeholder as text, so
        // a selected city must already be stored.
        return String.format(URL, SharedPreferenceUtils.getInstance().getCurrentSelectCity().id + "");
    }

    @Override
    protected long getCacheTime() {
        return 0;
    }
}
