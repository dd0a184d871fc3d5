/*
 * Requests one page of products in a category for the selected city, optionally narrowed by the
 * current user's gender, age and job. Callers use execute(page, pageSize, categoryId), which
 * stores the three values in fields before calling the base execute() that builds the URL from
 * them. When the response arrives, the server's Date header is parsed and saved as the time of the
 * last product-list request.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.info.UserExtendInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;
import com.ralsano.zhuCore.log.Logger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class HomeProductListApi extends ZhuPostRequest<BaseListInfo<ProductInfo>>{

    private static final String URL = "product/list?page=%1$d&page.size=%2$d&search_EQ_status=0&" +
            "search_EQ_productCategory.id=%3$d&search_LIKE_cityIds=%4$s&search_LIKE_genders=%5$s&search_LIKE_ages=%6$s" +
            "&search_LIKE_jobs=%7$s";

    /**
     * These defaults apply only if the inherited no-argument execute() is called directly, and the
     * category id then stays 0.
     */
    private int page = 1;
    private int pageSize = 10;
    private int productCategoryId;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    public HomeProductListApi(BaseActivity baseActivity, UICallbackListener<BaseListInfo<ProductInfo>> uiCallbackListener) {
        super(baseActivity, uiCallbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<BaseListInfo<ProductInfo>>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        UserExtendInfo extendInfo = Constant.currentUserExtendInfo;
        // Without extended info, or with an id of 0 or less, the three profile placeholders get
        // empty strings. For example, page 2, size 10, category 3 and city 7 give
        // page=2&page.size=10&...productCategory.id=3&search_LIKE_cityIds=7&search_LIKE_genders=&search_LIKE_ages=&search_LIKE_jobs=.
        if(extendInfo == null || extendInfo.id <= 0){
            return String.format(URL, page, pageSize, productCategoryId, SharedPreferenceUtils.getInstance().getCurrentSelectCity().id + "", "", "", "");
        }
        return String.format(URL, page, pageSize, productCategoryId,
                SharedPreferenceUtils.getInstance().getCurrentSelectCity().id + "", String.valueOf(extendInfo.gender),
                String.valueOf(extendInfo.age), String.valueOf(extendInfo.job));
    }

    @Override
    protected long getCacheTime() {
        return 0;
    }

    @Override
    protected void getResponseHeader(Map<String, String> header) {
        super.getResponseHeader(header);
        String date = header.get("Date");
        // The US locale keeps English day and month names parseable whatever the device language
        // is. A parse failure is only printed, and the stored time is left unchanged.
        SimpleDateFormat format = new SimpleDateFormat("EEE,dd MMM yyyy HH:mm:ss z", Locale.US);
        try {
            Date d = format.parse(date);
            SharedPreferenceUtils.getInstance().setLastRequestProductListTime(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        logger.i("日期header：" + date);
    }

    public void execute(int page, int pageSize, int productCategoryId){
        this.page = page;
        this.pageSize = pageSize;
        this.productCategoryId = productCategoryId;
        super.execute();
    }
}
