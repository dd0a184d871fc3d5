/*
 * Requests one page of gifts with status 0 and parses it into BaseListInfo of GiftInfo. The page
 * number and page size go into the URL.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.GiftInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 获取礼品列表
 */

public class GetGiftListApi extends ZhuPostRequest<BaseListInfo<GiftInfo>> {

    // 获取礼品列表的api
    private static final String URL = "/gift/list?page=%1$d&page.size=%2$d&search_EQ_status=0";

    // 当前获取礼品列表的页数
    private int page = 1;
    // 当前每页需要显示
    private int pageSize = 10;

    public GetGiftListApi(BaseActivity context, UICallbackListener<BaseListInfo<GiftInfo>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<GiftInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        return String.format(URL,page,pageSize);
    }

    /**
     * Stores the paging values and then starts the request, so the path uses them. For example,
     * execute(2, 20) builds /gift/list?page=2&page.size=20&search_EQ_status=0. The plain execute()
     * reuses the last values, which start at page 1 and size 10.
     */
    public void execute(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        super.execute();
    }
}
