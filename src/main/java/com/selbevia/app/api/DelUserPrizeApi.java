/*
 * Deletes a coupon by putting its id into the query string of /prize/delete; the reply is parsed
 * as ErrorInfo.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.ErrorInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

public class DelUserPrizeApi extends ZhuPostRequest {

    // 乐券接口
    private static final String URL = "/prize/delete?id=%1$s";

    private String id = "";

    public DelUserPrizeApi(BaseActivity context, UICallbackListener callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<ErrorInfo>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        // id starts as an empty string, so without setId the path ends in "?id=". The value is
        // inserted as given, without URL encoding.
        return String.format(URL, id);
    }

    public void setId(String id) {
        this.id = id;
    }
}
