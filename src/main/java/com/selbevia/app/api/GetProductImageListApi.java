/*
 * Requests one page of images for a product, filtered by image type, and parses it into
 * BaseListInfo of ProductImageInfo. All four query values are taken from fields that execute fills
 * just before the base request starts.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductImageInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 获取商品图片列表.
 */

public class GetProductImageListApi extends ZhuPostRequest<BaseListInfo<ProductImageInfo>> {

    // 获取商品图片列表api
    private static final String URL = "/productImage/list?page=%1$d&page.size=%2$d&search_EQ_product.id=%3$d&search_EQ_type=%4$d";

    /**
     * 当前请求的第几页
     */
    private int mPage;
    /**
     * 每页最多显示的条数
     */
    private int mPageSize;
    /**
     * 商品的id
     */
    private long mProductId;
    /**
     * 请求的图片类型
     */
    private int mType = 1;
    
    public GetProductImageListApi(BaseActivity context, UICallbackListener<BaseListInfo<ProductImageInfo>> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<ProductImageInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // Arguments follow the placeholder order page, size, product id, type. This differs from
        // the parameter order of execute.
        return String.format(URL,mPage,mPageSize,mProductId,mType);
    }

    /**
     * Takes type first. For example, execute(1, 1, 20, 42) builds
     * /productImage/list?page=1&page.size=20&search_EQ_product.id=42&search_EQ_type=1. Calling the
     * base execute directly would send the field defaults instead: page 0, size 0 and type 1.
     */
    public void execute(int type, int page, int pageSize, long productId) {
        mType = type;
        mPage = page;
        mPageSize = pageSize;
        mProductId = productId;
        super.execute();
    }
}
