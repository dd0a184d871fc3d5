/*
 * Requests the first 100 coupons of the current user, including only those with status greater
 * than -2. The reply is parsed into BaseListInfo of PrizeInfo. The stored token is always sent in
 * the header, and when none is stored the device IMEI is added as a filter. Caching is off, so
 * every call reaches the server.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.PrizeInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.SystemUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;
import com.ralsano.zhuCore.utils.EmptyUtil;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 获取用户领取的乐券.
 */

public class GetUserPrizesApi extends ZhuPostRequest<BaseListInfo<PrizeInfo>> {

    // 获取用户乐券的api
    private static final String URL = "/user/prizes?page=%1$d&page.size=%2$d&search_GT_status=-2";
    // token 的tag
    private static final String TOKEN_TAG = "X-AUTH-TOKEN";

    // 设备码
    private static final String CONDITION = "&search_EQ_imei=%1$s";

    public GetUserPrizesApi(BaseActivity context, UICallbackListener<BaseListInfo<PrizeInfo>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<PrizeInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrlPath() {
        // With no token, the query adds search_EQ_imei=<device IMEI> after the page filter, so
        // coupons are matched by device. With a token, only the page query is sent. Either way it
        // is page 1 with size 100.
        if (EmptyUtil.isEmpty(SharedPreferenceUtils.getInstance().getToken())) {
            return String.format(URL, 1, 100) + String.format(CONDITION, SystemUtils.getIMEI());
        } else {
            return String.format(URL, 1, 100);
        }

    }

    /**
     * The token header is added even when the stored token is empty, the same case in which the
     * IMEI filter is used.
     */
    @Override
    protected Map<String, String> getRequestHeaders(Map<String, String> header) {
        // 获取Token保存值
        header.put(TOKEN_TAG, SharedPreferenceUtils.getInstance().getToken());
        return header;
    }

    @Override
    protected long getCacheTime() {
        // 这里不进行缓存
        return 0;
    }
}
