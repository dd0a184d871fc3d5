/*
 * Sends a POST to /apk/check and parses the reply into VersionInfo; no body or extra headers are
 * added.
 */
package com.selbevia.app.api;

import com.google.gson.reflect.TypeToken;
import com.selbevia.app.info.VersionInfo;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.http.ZhuPostRequest;

import java.lang.reflect.Type;

/**
 * 检查版本Api
 */

public class CheckVersionApi extends ZhuPostRequest<VersionInfo> {

    private static final String URL = "/apk/check";

    public CheckVersionApi(BaseActivity context, UICallbackListener<VersionInfo> callbackListener) {
        super(context, callbackListener);
    }

    @Override
    protected Type getParseType() {
        return new TypeToken<VersionInfo>(){}.getType();
    }

    @Override
    protected String getUrlPath() {
        return URL;
    }

    /**
     * Returns the base class's cache time unchanged, so caching works the same as in the base
     * class.
     */
    @Override
    protected long getCacheTime() {
        return super.getCacheTime();
    }
}
