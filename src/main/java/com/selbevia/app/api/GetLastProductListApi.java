/*
 * Asks the server for at most one product with status 0 in the currently selected city that was
 * created at or after the last stored request time. When the response headers arrive, the server's
 * Date header is parsed and saved as the new request time. The next check therefore only covers
 * products created after this response. Caching is off so every check reaches the server.
 */
package com.selbevia.app.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 获取更新过机器的商品列表
 */

public class GetLastProductListApi extends ZhuPostRequest<BaseListInfo<ProductInfo>> {

    // 获取更新商品列表的urL
    private static final String URL = "product/list?page=1&page.size=1&search_EQ_status=0&search_LIKE_cityIds=%1$s&search_GTE_createTime=%2$s";
    public GetLastProductListApi(Context context, UICallbackListener<BaseListInfo<ProductInfo>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<ProductInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // The city id and the stored time, in milliseconds from getTime, are joined with empty
        // strings to turn them into text for the %s slots.
        return String.format(URL,""+SharedPreferenceUtils.getInstance().getCurrentSelectCity().id
                ,""+SharedPreferenceUtils.getInstance().getLastRequestProductListTime());
    }

    @Override
    protected void getResponseHeader(Map<String, String> header) {
        super.getResponseHeader(header);
        // 获取Date 的报文格式
        String date = header.get("Date");
        // The pattern reads an HTTP Date header, which uses English day and month names, so the
        // format is pinned to Locale.US.
        SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM yyyy HH:mm:ss z", Locale.US);
        try {
            Date d = format.parse(date);
            // The time comes from the server's clock rather than the device's, and it replaces the
            // earlier value.
            SharedPreferenceUtils.getInstance().setLastRequestProductListTime(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected long getCacheTime() {
        return 0;
    }
}
